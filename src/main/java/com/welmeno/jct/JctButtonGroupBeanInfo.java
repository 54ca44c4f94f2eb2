package com.welmeno.jct;

/**
 * Bean info for JctButtonGroup
 */
public class JctButtonGroupBeanInfo extends JctBaseBeanInfo {
    public JctButtonGroupBeanInfo() {
        super( "JctPanelIcon.gif" );
    }
}
