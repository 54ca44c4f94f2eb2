/*
 * Mutable block of cells given by a starting row and column plus counts of rows and columns, with
 * no checks on values; toString prints all four in order, so 1, 2, 3, 4 gives [1,2,3,4].
 */
package com.welmeno.jct;

import java.io.Serializable;

public class JctCellRectangle implements Serializable {

    public int row;
    public int column;
    public int numRows;
    public int numColumns;

    public JctCellRectangle( int rowVal, int columnVal, int numRowsVal, int numColumnsVal ) {
        row = rowVal;
        column = columnVal;
        numRows = numRowsVal;
        numColumns = numColumnsVal;
    }

    public String toString() {
        return (new StringBuffer( "[" ).append( row ).append( "," ).append( column ).append( "," ).append( numRows ).append( "," ).append( numColumns ).append( "]" )).toString();
    }

}
