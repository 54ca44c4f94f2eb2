/*
 * Arranges a container's children in a grid of equal cells, each as large as the biggest child's
 * preferred width and height. Children fill a column top to bottom before moving to the next
 * column, and the row count comes from the child count and the configured column count. Layout and
 * preferred-size calls both recompute the shared cell size and grid counts first.
 */
package com.welmeno.jct2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * This is the VERY simple class implementing grid layout with given cell size.
 * If the parent is wider than the preferred size of the matrix, the cells are
 * widened to fill it.
 */
public class JctCellLayout implements LayoutManager, Serializable {
    public void setMode(int val) {
        ivMode = val;
    }
    public void addLayoutComponent(String name, Component comp) {
    }
    public int getCellWidth() {
        return ivCellSize.width;
    }
    public int getCellHeight() {
        return ivCellSize.height;
    }

    /**
     * Takes the largest preferred width and height over all children, then rounds rows up. For
     * example, 7 children in 3 columns gives 2.33, which truncates to 2 and is then raised to 3.
     */
    private void updateCellSize(Container parent) {
        ivCellSize.width = 0;
        ivCellSize.height = 0;

        Dimension prefSize;

        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            prefSize = comp.preferredSize();

            ivCellSize.width = Math.max(ivCellSize.width, prefSize.width);
            ivCellSize.height = Math.max(ivCellSize.height, prefSize.height);
        }

        ivNumColumns = ivColumns;
        float numRows = ((float) parent.getComponentCount()) / ivNumColumns;
        ivNumRows = (int) numRows;
        if (numRows > ivNumRows) {
            ivNumRows++;
        }
    }

    public void setNumberColumns(int val) {
        ivColumns = val;
    }
    public int getNumberColumns() {
        return ivColumns;
    }

    public void layoutContainer(Container parent) {
        Dimension parentSize = parent.getSize();

        int col = 0;
        int row = 0;
        int h, w;

        updateCellSize(parent);

        // Cells widen only when the gapped grid is narrower than the parent. For example, with
        // 50-wide cells, gap 2, 3 columns and a 300-wide parent, 156 < 300, so each cell becomes
        // (300 - 6) / 3 = 98.
        if ((ivCellSize.width + ivHGap) *
            ivNumColumns < parentSize.width) {

            w = ivCellSize.width;

            ivCellSize.width =
                (((parentSize.width -
                   (ivNumColumns * ivHGap)) / ivNumColumns));

        }

        w = ivHGap + ivCellSize.width;
        h = ivVGap + ivCellSize.height;
        int x = ivHGap;
        int y = ivVGap;

        // Steps down one cell height plus gap per child, and after ivNumRows children returns to
        // the top and shifts right. With 3 rows, children 0-2 fill column 0.
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component comp = parent.getComponent(i);
            comp.reshape(x, y, ivCellSize.width, ivCellSize.height);
            row++;
            y += h;
            if (row >= ivNumRows) {
                row = 0;
                y = ivVGap;
                col++;
                x += w;
            }
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        // Minimum layout size is fixed
        return new Dimension(100, 100);
    }

    public Dimension preferredLayoutSize(Container parent) {
        // Preferred size is EXACTLY number rows/cols multiplied by max column size

        updateCellSize(parent);

        // One extra gap gives a margin on both edges. For example, 3 columns of 50 gives 3 * 52 +
        // 2 = 158.
        return new Dimension(Math.max(ivNumColumns *
                                      (ivCellSize.width + ivHGap) +
                                      ivHGap, 1),
                             Math.max(ivNumRows *
                                      (ivCellSize.height + ivVGap) +
                                      ivVGap, 1));
    }

    public void removeLayoutComponent(Component comp) {
    }

    private int ivMode;
    public static int MODE_TOP_DOWN = 1;
    public static int MODE_LEFT_RIGHT = 2;
    public int ivColumns = 1;
    public int ivNumColumns;
    public int ivNumRows;
    private Dimension ivCellSize = new Dimension(0, 0);
    private int ivHGap = 2;
    private int ivVGap = 2;
}
