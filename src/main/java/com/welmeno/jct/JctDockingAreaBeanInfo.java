/*
 * Declares bean info with no members of its own; all behavior comes from JctBaseBeanInfo.
 */
package com.welmeno.jct;

public class JctDockingAreaBeanInfo extends JctBaseBeanInfo {
}
