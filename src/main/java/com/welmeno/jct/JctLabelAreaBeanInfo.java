package com.welmeno.jct;

// This is the bean descriptor for the Class JctLabelArea
public class JctLabelAreaBeanInfo extends JctBaseBeanInfo {
} // class JctLabelAreaBeanInfo
