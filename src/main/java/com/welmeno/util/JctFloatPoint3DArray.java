/*
 * Keeps a set of 3D points as three parallel float arrays, one per coordinate, so point i is
 * ivX[i], ivY[i], ivZ[i]. setSize gives all three arrays one shared length, and callers fetch the
 * arrays to read or write coordinates in place.
 */
package com.welmeno.util;

public class JctFloatPoint3DArray {

/*---------------------------------------------------------------------------------------------------------------*/
public JctFloatPoint3DArray() {
	}

/*---------------------------------------------------------------------------------------------------------------*/
public JctFloatPoint3DArray(int size) {
	setSize(size);
	}

/*---------------------------------------------------------------------------------------------------------------*/
/**
@param size sets (and implicitly resets) the array data to size
<p>Each deimensions x,y,z will have the same size.
*/
public void setSize(int size) {
	// Each call allocates fresh zero-filled arrays and discards earlier coordinates; arrays
	// fetched before the call keep pointing at the old data.
	ivX=new float[size];
	ivY=new float[size];
	ivZ=new float[size];
	ivNumPoints=size;
	}

/*---------------------------------------------------------------------------------------------------------------*/
public int getSize() {
	return(ivNumPoints);
	}
/*---------------------------------------------------------------------------------------------------------------*/
public float[] getXArray() {
	// Returns the live array rather than a copy, so writes through it change the stored points.
	return(ivX);
	}

/*---------------------------------------------------------------------------------------------------------------*/
public float[] getYArray() {
	return(ivY);
	}
/*---------------------------------------------------------------------------------------------------------------*/
public float[] getZArray() {
	return(ivZ);
	}

/*---------------------------------------------------------------------------------------------------------------*/
private float[] ivX;
private float[] ivY;
private float[] ivZ;
private int ivNumPoints;
	
}
