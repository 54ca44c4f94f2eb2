/*
 * Declares an empty subclass that takes all its behavior from JctBaseBeanInfo unchanged.
 */
package com.welmeno.jct;

public class JctDockingPanelBeanInfo extends JctBaseBeanInfo {
}
