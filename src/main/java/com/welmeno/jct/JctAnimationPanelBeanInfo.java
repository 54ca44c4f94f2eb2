/*
 * Declares no members; all its bean information comes from JctBaseBeanInfo.
 */
package com.welmeno.jct;

public class JctAnimationPanelBeanInfo extends JctBaseBeanInfo {
}
