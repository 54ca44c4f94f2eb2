/*
 * Two-dimensional store of objects, kept as a Vector of row Vectors where each row is padded with
 * nulls to the column count. Row and column inserts and deletes reshape the row Vectors and adjust
 * the counts in ivSize to match. ensureCapacity only reserves space: its row figure goes to the
 * outer Vector, and its column figure is kept for rows that insertRow creates later.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctCellsDimension;

import java.io.Serializable;
import java.util.Vector;

// does very little error checking, asssumes valid indexes
class DataGrid implements Serializable {
    private Vector ivData; // row of vectors containing items

    public DataGrid(int rows, int columns) {
        super();
        ivSize.numRows = rows;
        ivSize.numColumns = columns;
        ivData = new Vector();
        for (int i = 0; i < rows; i++) {
            Vector vect = new Vector();
            // Padding with nulls lets setAt write any column below the count, and makes getAt
            // return null for cells never set.
            vect.setSize(columns);
            ivData.addElement(vect);
        }
    }

    public void setAt(int row, int col, Object val) {
        ((Vector) ivData.elementAt(row)).setElementAt(val, col);
    }

    public Object getAt(int row, int col) {
        return ((Vector) ivData.elementAt(row)).elementAt(col);
    }

    public void ensureCapacity(int rows, int columns) {
        ivData.ensureCapacity(rows);
        ivEnsureColumns = columns;
    }

    public void insertRow(int at) {
        Vector v = new Vector();
        // After ensureCapacity(10, 8) on a 3-column grid, each new row gets capacity 8 but size 3,
        // so later insertColumn calls on that row need not grow its array.
        if (ivEnsureColumns > ivSize.numColumns) {
            v.ensureCapacity(ivEnsureColumns);
        }
        v.setSize(ivSize.numColumns);
        // When at equals the current row count, the row is appended; otherwise it is inserted, and
        // later rows shift down by one.
        if (ivData.size() == at) {
            ivData.addElement(v);
        } else {
            ivData.insertElementAt(v, at);
        }
        ivSize.numRows++;
    }

    public void insertColumn(int at) {
        for (int i = 0; i < ivSize.numRows; i++) {
            Vector rowVect = (Vector)ivData.elementAt(i);
            // Each row is handled the same way: append when at is past its last cell, otherwise
            // insert a null and shift later cells right.
            if (rowVect.size() == at) {
                rowVect.addElement(null);
            } else {
                rowVect.insertElementAt(null,at);
            }
        }
        ivSize.numColumns++;
    }

    public void deleteRow(int at) {
        ivData.removeElementAt(at);
        ivSize.numRows--;
    }

    public void deleteColumn(int at) {
        for (int i = 0; i < ivSize.numRows; i++) {
            ((Vector)ivData.elementAt(i)).removeElementAt( at );
        }
        ivSize.numColumns--;
    }

    public void setSize(int rows, int columns) {
        ivSize.numColumns = columns;
        ivSize.numRows = rows;
    }

    public int getNumColumns() {
        return ivSize.numColumns;
    }

    public int getNumRows() {
        return ivSize.numRows;
    }

    private JctCellsDimension ivSize = new JctCellsDimension(0,0);
    /**
     * Starts at 1, so insertRow reserves extra room only once ensureCapacity has asked for more
     * columns than the grid has.
     */
    private int               ivEnsureColumns = 1;
}
