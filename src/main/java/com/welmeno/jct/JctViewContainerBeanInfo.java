/*
 * Bean info class that only inherits JctBaseBeanInfo behavior, adding no members.
 */
package com.welmeno.jct;

public class JctViewContainerBeanInfo extends JctBaseBeanInfo {
    public JctViewContainerBeanInfo() {
        super();
    }
}
