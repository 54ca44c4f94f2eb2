/*
 * Holds a mutable float x/y pair in public fields, filled by the constructor.
 */
package com.welmeno.util;

public class JctFloatPoint {
public float x;
public float y;

public JctFloatPoint(float px,float py) {
	x=px;
	y=py;
	}

}
