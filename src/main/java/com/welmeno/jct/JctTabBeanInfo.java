/*
 * Bean info class that only inherits JctBaseBeanInfo behavior, adding no members.
 */
package com.welmeno.jct;

public class JctTabBeanInfo extends JctBaseBeanInfo {
    public JctTabBeanInfo() {
        super();
    }
}
