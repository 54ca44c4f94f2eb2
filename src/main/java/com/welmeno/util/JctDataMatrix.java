package com.welmeno.util;

import java.util.Vector;

/**
JctDatamatrix implements a two dimensional matrix of objects.
<p>The matrix size is defined in the constructor,
additional rows and columns become accessible using the insert Row ,insertColumn 
The matrix implementation is a vector of vectors.
*/

public class JctDataMatrix {

/*---------------------------------------------------------------------------------------------------------------*/
public JctDataMatrix(int rows,int columns) {

	ivSize.numRows=rows;
	ivSize.numColumns=columns;

	ivData=new Vector();

	// Create a vector to contain the vectors of rows...
	int row;
	for(row=0;row<rows;row++) {
		Vector vect=new Vector();
		vect.setSize(columns);
		ivData.addElement(vect);
		}
	}
/*---------------------------------------------------------------------------------------------------------------*/
public void setAt(int row,int col, Object val) {
	((Vector)ivData.elementAt(row)).setElementAt(val,col);
	}
/*---------------------------------------------------------------------------------------------------------------*/
public Object getAt(int row,int col) {
	return( ((Vector)ivData.elementAt(row)).elementAt(col));
	}

/*---------------------------------------------------------------------------------------------------------------*/
/**
Inserts a new Row at position .
<br>Existing rows and columns remain unaffected.
<br>Caution is required as no data integrity checking is performed.
<br>The new row will contain null values for each colum.
*/
public void insertRow(int at) {

	Vector v=new Vector();
	int index;
	for(index=0;index<ivSize.numColumns;index++) {
		v.addElement(null);
		}
	// append when inserting at the end, insert otherwise
	if (ivData.size()==at) ivData.addElement(v);
	else ivData.insertElementAt(v,at);
	ivSize.numRows++;
	}

/*---------------------------------------------------------------------------------------------------------------*/
/**
Inserts a new column at position at.
<br>Existing rows and columns remain unaffected.
<br>Caution is required as no data integrity checking is performed.
<br>The new colum will contain null values for each row
*/
public void insertColumn(int at) {

	int row;

	for(row=0;row<ivSize.numRows;row++) {
		Vector rowVect=(Vector)ivData.elementAt(row);
		if (rowVect.size()==at)
			rowVect.addElement(null);
		else
			rowVect.insertElementAt(null,at);
		}
	ivSize.numColumns++;
	}

//---------------------------------------------------------------------------------------------------------------
public void deleteRow(int at)
{
	ivData.removeElementAt(at);
	ivSize.numRows--;
}
//---------------------------------------------------------------------------------------------------------------
public void deleteColumn(int at)
{
int row;;
for (row=0;row<ivSize.numRows;row++)
	((Vector)ivData.elementAt(row)).removeElementAt(at);
ivSize.numColumns--;
}

/*---------------------------------------------------------------------------------------------------------------*/
public int getNumColumns() {
	return ivSize.numColumns;
	}
/*---------------------------------------------------------------------------------------------------------------*/
public int getNumRows() {
	return ivSize.numRows;
	}
//-----------------------------

private JctCellsDimension ivSize=new JctCellsDimension(0,0);
private Vector ivData;
}
