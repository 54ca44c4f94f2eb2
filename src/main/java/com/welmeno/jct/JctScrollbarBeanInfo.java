/*
 * Declares no members of its own, so all behavior comes from JctBaseBeanInfo.
 */
package com.welmeno.jct;

public class JctScrollbarBeanInfo extends JctBaseBeanInfo{
}
