/*
 * Records a table cell's row and column and how many rows and columns it spans, as one rectangle.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctCellRectangle;

import java.io.Serializable;

public class HTMLTableCellSpec implements Serializable {
    public HTMLTableCellSpec (int row, int column, int numRowsSpanned, int numColumnsSpanned) {
        ivBounds = new JctCellRectangle(row, column, numRowsSpanned, numColumnsSpanned);
    }

    public JctCellRectangle getCellBounds () {
        // Returns a new rectangle on each call, so a caller changing it leaves the stored bounds
        // unchanged.
        return new JctCellRectangle ( ivBounds.row, ivBounds.column, ivBounds.numRows, ivBounds.numColumns );
    }

    private JctCellRectangle ivBounds;
}
