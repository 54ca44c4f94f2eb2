package com.welmeno.jct;

/**
 * Bean info for JctCanvas
 */
public class JctCanvasBeanInfo extends JctBaseBeanInfo {
}
