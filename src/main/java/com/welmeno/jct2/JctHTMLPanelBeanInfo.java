/*
 * Declares an empty bean-info class; all behaviour comes from JctBaseBeanInfo.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctBaseBeanInfo;

public class JctHTMLPanelBeanInfo extends JctBaseBeanInfo
{
}
