package com.welmeno.jct;

/**
 * Bean information for JctSpinButton.
 */
public class JctSpinButtonBeanInfo extends JctBaseBeanInfo {
  
}
