/*
 * Describes a 3D box by two corner points and derives each extent as the second coordinate minus
 * the first.
 */
package com.welmeno.util;

public class JctFloatRectangle3D {
public float x1;
public float y1;
public float z1;
public float x2;
public float y2;
public float z2;

public JctFloatRectangle3D(float px1,float py1,float pz1,float px2,float py2,float pz2) {
	x1=px1;
	y1=py1;
	z1=pz1;
	x2=px2;
	y2=py2;
	z2=pz2;
	}

/*---------------------------------------------------------------------------------------------------------------*/
public float getWidth() {
	// Nothing orders the corners, so x1 of 5 and x2 of 2 give a width of -3.
	return(x2-x1);
	}
/*---------------------------------------------------------------------------------------------------------------*/
public float getHeight() {
	return(y2-y1);
	}

/*---------------------------------------------------------------------------------------------------------------*/
public float getDepth() {
	return(z2-z1);
	}

}
