/*
 * Holds a row count and a column count in public fields that callers read and change directly.
 */
package com.welmeno.util;

public class JctCellsDimension {

public int numRows;
public int numColumns;

/*---------------------------------------------------------------------------------------------------------------*/
public JctCellsDimension(int numRowsVal,int numColumnsVal) {
	numRows=numRowsVal;
	numColumns=numColumnsVal;
	}

}
