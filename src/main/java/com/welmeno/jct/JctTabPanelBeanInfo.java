/*
 * Bean info class that only inherits JctBaseBeanInfo behavior, adding no members.
 */
package com.welmeno.jct;

public class JctTabPanelBeanInfo extends JctBaseBeanInfo {
    public JctTabPanelBeanInfo() {
        super();
    }
}
