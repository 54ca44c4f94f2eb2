/*
 * Adds nothing to JctBaseBeanInfo; its constructor only calls super.
 */
package com.welmeno.jct;

public class JctToolbarBeanInfo extends JctBaseBeanInfo {
    public JctToolbarBeanInfo() {
        super();
    }
}
