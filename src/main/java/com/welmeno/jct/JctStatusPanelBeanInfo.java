/*
 * Adds nothing to JctBaseBeanInfo; its constructor only calls super.
 */
package com.welmeno.jct;

public class JctStatusPanelBeanInfo extends JctBaseBeanInfo {
    public JctStatusPanelBeanInfo() {
        super();
    }
}
