/*
 * Mutable row and column pair naming one cell; toString gives, for example, JctCell:2,5 for row 2,
 * column 5.
 */
package com.welmeno.jct;

import java.io.Serializable;

public class JctCell implements Serializable {
    public int row;
    public int column;

    public JctCell( int rowVal, int colVal ) {
        row = rowVal;
        column = colVal;
    }

    public String toString() {
        return (new StringBuffer( "JctCell:" ).append( row ).append( "," ).append( column )).toString();
    }

}
