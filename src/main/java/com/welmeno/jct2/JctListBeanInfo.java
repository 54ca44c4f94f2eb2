package com.welmeno.jct2;

import com.welmeno.jct.JctBaseBeanInfo;

/**************************************************************************
* JavaBean interface to JCT's List component.
**************************************************************************/
public class JctListBeanInfo extends JctBaseBeanInfo {
}
