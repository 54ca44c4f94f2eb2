/*
 * Stores a float rectangle as two corners in public fields; width and height are the plain
 * coordinate differences.
 */
package com.welmeno.util;

public class JctFloatRectangle {
public float x1;
public float y1;
public float x2;
public float y2;

public JctFloatRectangle(float px1,float py1,float px2,float py2) {
	x1=px1;
	y1=py1;
	x2=px2;
	y2=py2;
	}

/*---------------------------------------------------------------------------------------------------------------*/
public float getWidth() {
	// Corners are not ordered, so x1=5 and x2=2 give a width of -3.
	return(x2-x1);
	}
/*---------------------------------------------------------------------------------------------------------------*/
public float getHeight() {
	return(y2-y1);
	}

}
