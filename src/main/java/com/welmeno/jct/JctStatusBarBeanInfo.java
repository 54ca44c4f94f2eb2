package com.welmeno.jct;

/**
 * Bean information for JctStatusBar.
  */
public class JctStatusBarBeanInfo extends JctBaseBeanInfo {


}
