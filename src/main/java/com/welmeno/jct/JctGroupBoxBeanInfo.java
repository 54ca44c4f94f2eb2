package com.welmeno.jct;

/**
	Bean information for the JctGroupBox.
 */
 
public class JctGroupBoxBeanInfo extends JctBaseBeanInfo {

}
