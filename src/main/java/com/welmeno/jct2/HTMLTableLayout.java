/*
 * AWT layout manager that reports a fixed 25 by 25 preferred and minimum size for any container.
 * Its add, remove and layout methods take no action, so components keep the bounds they already
 * have.
 */
package com.welmeno.jct2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Vector;

public class HTMLTableLayout implements LayoutManager, Serializable {
    public HTMLTableLayout() {
    }

    /**
     * Overload taking a cell spec in place of a name; it ignores its arguments, as the String form
     * does.
     */
    public void addLayoutComponent (Component comp, HTMLTableCellSpec spec) {
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return new Dimension(25, 25);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return new Dimension(25, 25);
    }

    public void layoutContainer(Container parent) {
    }

    private Vector ivRowDescs=new Vector();
    private Vector ivColDescs=new Vector();
}
