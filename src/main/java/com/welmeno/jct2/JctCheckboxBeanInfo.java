package com.welmeno.jct2;

import com.welmeno.jct.JctBaseBeanInfo;

/**
 * Bean info class for checkbox.
 */
public class JctCheckboxBeanInfo extends JctBaseBeanInfo {
}
