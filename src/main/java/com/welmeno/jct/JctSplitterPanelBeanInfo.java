package com.welmeno.jct;

/**
 * Bean information for JctSplitterPanel.
  */
public class JctSplitterPanelBeanInfo extends JctBaseBeanInfo {
  

}
