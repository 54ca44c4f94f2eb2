/*
 * Keeps grid cells as a Vector of row Vectors, each padded to the column count, and after every
 * cell write or row/column insert or delete it calls the matching inherited fire method. ivSize
 * holds the row and column counts apart from the vectors, so each structural change updates it
 * together with the data.
 */
package com.welmeno.jct;

import java.io.Serializable;
import java.util.Vector;

public class JctDataGrid extends JctGridModel implements Serializable {

	public JctDataGrid(int rows, int columns) {
		super (rows,columns);
		ivSize.numRows		= rows;		
		ivSize.numColumns	= columns;
	// Create one row vector per row, each sized to the number of columns
		ivData = new Vector();
		// Vector.setSize pads each row with nulls, so every cell can be read or written at once.
		for(int row = 0; row < rows; row++) {
			Vector vect = new Vector();
			vect.setSize(columns);
			ivData.addElement(vect);
		}
	}	
    
	public void  setAt(int row, int col, Object val) {
		((Vector)ivData.elementAt(row)).setElementAt(val,col);
		fireChangeCell(row,col);
	}
	
	public Object getAt(int row, int col)		   {
		return((Vector)ivData.elementAt(row)).elementAt(col);
	}
	
	public void ensureCapacity(int rows, int columns) {
		ivData.ensureCapacity(rows);
		// The column hint only sets aside space in rows inserted later; existing rows are not
		// resized.
		ivEnsureColumns = columns;
	}
	
	public void insertRow(int at) {
		Vector v = new Vector();
		// With the default hint of 1, extra space is set aside only once a larger hint is given.
		if(ivEnsureColumns > ivSize.numColumns) 
			v.ensureCapacity(ivEnsureColumns);
		v.setSize(ivSize.numColumns);
		// If at equals the row count, the row is appended at the end; any larger index fails
		// inside the Vector.
		if(ivData.size() == at)
			ivData.addElement(v);
		else
			ivData.insertElementAt(v,at);
		ivSize.numRows++;
		fireAddRow(at);
	}
	
	public void insertColumn(int at) {
		// Every row gets a null at the same index, so all rows keep the same width.
		for(int row = 0; row < ivSize.numRows; row++) {
			Vector rowVect = (Vector)ivData.elementAt(row);
			if(rowVect.size() == at ) {
				rowVect.addElement(null);
			} else {
				rowVect.insertElementAt(null,at);
			}
		}
		ivSize.numColumns++;
		fireAddColumn(at);
	}
	
	public void deleteRow(int at) {
		ivData.removeElementAt(at);
		ivSize.numRows--;
		fireRemoveRow(at);
	}
	
	public void deleteColumn(int at) {
		// Later cells in each row shift one place left.
		for(int row = 0; row < ivSize.numRows; row++)
			((Vector)ivData.elementAt(row)).removeElementAt(at);
		ivSize.numColumns--;
		fireRemoveColumn(at);
	}
	
	public int getNumColumns() {
		return ivSize.numColumns;
	}
	
	public int getNumRows() {
		return ivSize.numRows;
	}

	
	private Vector ivData;
	private JctCellsDimension ivSize = new JctCellsDimension(0,0);
	private int ivEnsureColumns = 1;
}
