/*
 * Declares a bean-info class that takes all its behaviour from JctBaseBeanInfo.
 */
package com.welmeno.jct;

public class JctProgressBarBeanInfo extends JctBaseBeanInfo 
{ 
}
