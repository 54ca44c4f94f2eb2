/*
 * Adds nothing to JctBaseBeanInfo; its constructor only calls super.
 */
package com.welmeno.jct;

public class JctTooltipContainerBeanInfo extends JctBaseBeanInfo {
    public JctTooltipContainerBeanInfo() {
        super();
    }
}
