/*
 * Stores a width, height and depth as public floats, makes an independent copy on request, and
 * prints them as a bracketed triple.
 */
package com.welmeno.util;

public class JctFloatDimension3D {
public float width;
public float height;
public float depth;

public JctFloatDimension3D(float pWidth,float pHeight,float pDepth) {
	width=pWidth;
	height=pHeight;
	depth=pDepth;
	}

/*---------------------------------------------------------------------------------------------------------------*/
public com.welmeno.util.JctFloatDimension3D duplicate() {
	return( new JctFloatDimension3D(width,height,depth) );
	}

public String toString() {
	// For width 1, height 2.5 and depth 0 this yields "(1.0,2.5,0.0)".
	return( new StringBuffer("(").append(width).append(",").append(height).append(",").append(depth).append(")").toString() );
	}

}
