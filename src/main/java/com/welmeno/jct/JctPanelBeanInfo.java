package com.welmeno.jct;

/**
 * JctPanelBeanInfo
 *
 * BeanInfo for JctPanel.
 */
public class JctPanelBeanInfo extends JctBaseBeanInfo {

}
