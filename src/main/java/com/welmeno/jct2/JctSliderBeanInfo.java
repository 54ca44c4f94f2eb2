package com.welmeno.jct2;

import com.welmeno.jct.JctBaseBeanInfo;

/**
 * The beaninfo class for the slider.
 *
 */
public class JctSliderBeanInfo extends JctBaseBeanInfo
{

}
