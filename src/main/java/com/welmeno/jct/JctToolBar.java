/*
 * A 3D-bordered panel that lays out its children with JctFlowLayout, either horizontally or
 * vertically, and in handle mode draws a two-bar grip along its leading edge. insets reserves room
 * for that grip so the layout keeps children off it, and setDragLookEnable invalidates the panel
 * so that the reserved room is worked out again.
 */
package com.welmeno.jct;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
* A Jct Toolbar
*/

public class JctToolBar extends Jct3DPanel {
    private boolean ivDragEnable = false;
    private int ivOrientation = JctToolBar.ORIENTATION_HORIZONTAL;
    private boolean ivHandleMode = true;
    private JctDockingArea ivPotentialDock;
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    public JctToolBar() {
        // setOrientation installs the flow layout, so a toolbar always starts with one even though
        // the superclass constructor sets none here.
        super(2, 1, 2, 0, 0, "");
        setOrientation(ivOrientation);
                    setDragMode(true);
        setFloatMode(true);
    }

    /**
     * Adds 1 pixel at the bottom, plus 6 on the left for a horizontal grip or 8 at the top for a
     * vertical one; any other orientation value reserves no grip space.
     */
    public Insets insets() {
        Insets inset = super.insets();
        inset.bottom++;

        if (ivHandleMode) {
            if (ivOrientation == JctToolBar.ORIENTATION_HORIZONTAL) {
                inset.left += 6;
            } else if (ivOrientation == JctToolBar.ORIENTATION_VERTICAL) {
                inset.top += 8;
            }
        }
        return inset;
    }

    /**
     * A value other than the two constants is still stored, but the previous layout is kept.
     */
    public void setOrientation(int orientation) {
        ivOrientation = orientation;

        if (orientation == JctToolBar.ORIENTATION_VERTICAL) {
            super.setLayout(new JctFlowLayout(42, 5, 2, 2));

        } else if (orientation == JctToolBar.ORIENTATION_HORIZONTAL) {
            super.setLayout(new JctFlowLayout(0, 5, 2, 2));
        }
    }

    /**
     * For a horizontal toolbar 30 pixels high, the grip bars sit at x=4 and x=7, each 2 wide,
     * running from y=4 with height 30-8=22; a vertical toolbar swaps the axes.
     */
    public void paintG(Graphics g) {
        super.paintG(g);

        if (ivHandleMode) {
            int wStart = 4;
            int bWidth = 2;
            int bHspace = 4;
            Rectangle rect1 = new Rectangle();
            Rectangle rect2 = new Rectangle();

            Dimension thisSize = getSize();

            if (ivOrientation == JctToolBar.ORIENTATION_HORIZONTAL) {
                rect1.reshape(wStart, bHspace, bWidth, thisSize.height - (2 * bHspace));

                rect2.reshape(bWidth + wStart + 1, bHspace, bWidth, thisSize.height - (2 * bHspace));
            } else if (ivOrientation == JctToolBar.ORIENTATION_VERTICAL) {
                rect1.reshape(bHspace, wStart, thisSize.width - (2 * bHspace), bWidth);

                rect2.reshape(bHspace, bWidth + wStart + 1, thisSize.width - (2 * bHspace), bWidth);
            }

            JctDrawUtil.draw3DRect(g, rect1.x, rect1.y, rect1.width, rect1.height, getHighlightColor(), getShadowColor(), true);
            JctDrawUtil.draw3DRect(g, rect2.x, rect2.y, rect2.width, rect2.height, getHighlightColor(), getShadowColor(), true);
        }
    }

    public void setDragLookEnable(boolean val) {
        ivHandleMode = val;

        invalidate();
		repaint(10L);
    }

    public boolean getDragLookEnable() {
        return ivHandleMode;
    }

    public int getOrientation() {
        return ivOrientation;
    }

    /**
     * A null layout is ignored, so the toolbar keeps whatever layout setOrientation installed.
     */
    public void setLayout(LayoutManager layout) {
        if (layout != null) {
            super.setLayout(layout);
        }
    }
}
