/*
 * Holds a count of rows and a count of columns as public mutable fields, with no checks, so even
 * negative counts are accepted.
 */
package com.welmeno.jct;

import java.io.Serializable;

public class JctCellsDimension implements Serializable {
    public int numRows;
    public int numColumns;

    public JctCellsDimension( int numRowsVal, int numColumnsVal ) {
        numRows = numRowsVal;
        numColumns = numColumnsVal;
    }
}
