package com.welmeno.jct2;

import com.welmeno.jct.JctBaseBeanInfo;

/**
 * Customized bean info
 */
public class JctComboBoxBeanInfo extends JctBaseBeanInfo {
}
