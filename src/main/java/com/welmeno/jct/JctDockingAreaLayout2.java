package com.welmeno.jct;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Each row in the docking area is represented by a vector
 * of components laid out horizontally left to right.
 */
class JctDockingAreaLayout2 implements LayoutManager, Serializable {
	/**
	 * Empty as we maintain a list of rows.
	 */
	public void addLayoutComponent(String n, Component c) {
	}
	/**
	 * Add a new component to the existing rows.
	 */
	private void addComponent(Component a_comp, Container a_owner) {
		// get parent visible space (rectangle)
		Dimension parentSize = a_owner.size();
		// Insets are subtracted so that row fitting is checked against the inner area only.
		Insets ins = a_owner.insets();
		parentSize.width  -= (ins.left + ins.right);
		parentSize.height -= (ins.top + ins.bottom);
		// a new component should go in one of the existing rows
		// if possible (the first row that still has room).
		boolean done = false;
		// try to add it to one of the existing rows
		if (ivRows.size() > 0) {
			for (int index = 0; index < ivRows.size(); index++) {
				Vector vect = (Vector) ivRows.elementAt(index);
				int maxWidth = maxRowWidth(vect);
				// First fit: a row takes the component if its width plus one spacer plus the new
				// width fits. With an inner width of 200, a row of 150 and a spacer of 3, a width
				// of 47 fits and 48 starts a new row.
				if (maxWidth + iHSpacer + a_comp.preferredSize().width <= parentSize.width) {
					vect.addElement(a_comp);
					done = true;
					break;
				}
			}
		}
		// if not able to add elsewhere, add a new row
		if (! done) {
			Vector vect = addRow();
			vect.addElement(a_comp);
		}
	}
	/**
	 * Add a new row.
	 */
	private Vector addRow() {
		Vector vect = new Vector();
		ivRows.addElement(vect);
		return vect;
	}
	/**
	 * Check if given component was already added to any of the rows.
	 */
	private boolean isComponentLayed(Component a_comp) {
		for (int rowIndex = 0; rowIndex < ivRows.size(); rowIndex++) {
			Vector vect = (Vector) ivRows.elementAt(rowIndex);
			Enumeration iter = vect.elements();
			while (iter.hasMoreElements()) {
				Component c = (Component) iter.nextElement();
				if (c == a_comp)
					return true;
			}
		}
		return false;
	}
	/**
	 * This is needed for the docking area drag&drop functionality.
	 * Add a dropped component to the docking area
	 * after the droppedOn component or at the beginning if droppedon is null.
	 */
	public void addLayoutComponent(Component dropped, Vector row,
	    Component droppedOn) {
		// add at the beginning
		if (droppedOn == null)
			row.insertElementAt(dropped, 0);
		// add after the droppedOn component
		else { // droppedOn != null
			boolean good = false;
			// If droppedOn is not in the row, indexOf gives -1 and the component goes to the
			// front.
			int afterIndex = row.indexOf(droppedOn);
			row.insertElementAt(dropped, afterIndex + 1);
		}
	}
	/**
	 * This is needed for the docking area drag&drop functionality.
	 */
	public Vector addLayoutComponentAfterRow(Component dropped,
	    Vector afterRow, Component droppedOn) {
		Vector insertRow;
		// add at the first row (which might be just built)
		if (afterRow == null) {
			if (ivRows.size() == 0) {
				insertRow = new Vector();
				ivRows.addElement(insertRow);
			}
			else
				insertRow = (Vector) ivRows.elementAt(0);
		}
		// add after the given row
		else {
			// An afterRow not found here gives -1, so the first existing row is used.
			int afterIndex = ivRows.indexOf(afterRow);
			// the dropped row is after the last row
			if (afterIndex + 1 >= ivRows.size()) {
				insertRow = new Vector();
				ivRows.addElement(insertRow);
			}
			// use the row following the given row
			else {
				insertRow = (Vector) ivRows.elementAt(afterIndex + 1);
			}
		}
		// insert the dropped component (to its row at its position)
		addLayoutComponent(dropped, insertRow, droppedOn);
		return insertRow;
	}
	/**
	 * Get the yth row index, -1 if undefined.
	 */
	public int getRowIndex(int y) {
		int YPos = 0;
		for (int index = 0; index < ivRows.size(); index++) {
			Vector vect = (Vector) ivRows.elementAt(index);
			int YMax = maxRowHeight(vect);
			// Both bounds are strict, so a y exactly on a row edge, such as 0, matches no row and
			// yields -1.
			if (y > YPos && y < YPos + YMax)
				return index;
			YPos += YMax;
		}
		return -1;
	}
	/**
	 * Get the yth row, null if undefined. 
	 */
	public Vector getRow(int y) {
		int row = getRowIndex(y);
		if (row < 0)
			return null;
		return (Vector) ivRows.elementAt(row);
	}
	/**
	 * Get the num of rows.
	 */
	public int getNumRows() {
		return ivRows.size();
	}
	/**
	 * Get the row at index.
	 */
	public Vector getRowAt(int index) {
		return (Vector) ivRows.elementAt(index);
	}
	/**
	 * Lay out the components horizontally -
	 * based on the order in which they were added.
	 */
	public void layoutContainer(Container owner) {
		// add yet undefined components to rows
		int index;
		// Children not yet in any row are placed in child order. Children already in a row keep
		// it, so dropped positions survive relayout.
		for (index = 0; index < owner.countComponents(); index++) {
			Component comp = owner.getComponent(index);
			if (! isComponentLayed(comp))
				addComponent(comp, owner);
		}
		// lay out row by row
		Insets ins = owner.insets();
		int XPos = ins.left;
		int YPos = ins.top;
		for (index = 0; index < ivRows.size(); index++) {
			Vector vect = (Vector) ivRows.elementAt(index);
			YPos = layoutRow(vect, XPos, YPos);
		}
	}
	private int maxRowHeight(Vector vect) {
		int maxHeight = 0;
		for (int index = 0; index < vect.size(); index++) {
			Component comp = (Component) vect.elementAt(index);
			Dimension compSize = comp.preferredSize();
			maxHeight = Math.max(compSize.height, maxHeight);
		}
		return maxHeight;	
	}
	private int maxRowWidth(Vector vect) {
		int maxWidth = 0;
		for (int index = 0; index < vect.size(); index++) {
			Component comp = (Component) vect.elementAt(index);
			Dimension compSize = comp.preferredSize();
			maxWidth += compSize.width + iHSpacer;
		}
		// lose the last spacer
		maxWidth -= iHSpacer;
		return maxWidth;	
	}
	private int layoutRow(Vector vect, int a_XPos, int a_YPos) {
		// get max row height
		int maxHeight = maxRowHeight(vect);
		int XPos = a_XPos;
		for (int index = 0; index < vect.size(); index++) {
			Component comp = (Component) vect.elementAt(index);
			Dimension compSize = comp.preferredSize();
			// Every component is stretched to the tallest in its row, less one pixel.
			comp.reshape(XPos, a_YPos, compSize.width, maxHeight - 1);
			// This advances by width plus spacer, so widths 40 and 60 start at x+0 and x+43.
			XPos += compSize.width += iHSpacer;
		}
		// The returned value is the top of the next row.
		return a_YPos + maxHeight;
	}
	/**
	 * Get the min required size (here - preferred size).
	 */
    public Dimension minimumLayoutSize(Container owner) {
		return preferredLayoutSize(owner);
    }
	/**
	 * Get the preferred size, actually do full layout calculation.
	 */
	public Dimension preferredLayoutSize(Container owner) {
		// Asking for a size also assigns new children to rows and reshapes all of them. The width
		// is the widest row and the height is the sum of row heights.
		layoutContainer(owner);
		Dimension thisSize = new Dimension(0, 0); 
		Enumeration iter = ivRows.elements();
		while (iter.hasMoreElements()) {
			Vector vect = (Vector) iter.nextElement();
			thisSize.width = Math.max(thisSize.width, maxRowWidth(vect));
			thisSize.height += maxRowHeight(vect);
		}
		Insets ins = owner.insets();
		thisSize.width += ins.left + ins.right;
		thisSize.height += ins.top + ins.bottom;
		return thisSize;
	}
	/**
	 * used to remove removed components
	 */
	public void removeLayoutComponent(Component comp) {
		// Only the first row holding the component loses it. Emptied rows stay in ivRows, count in
		// getNumRows and have height 0.
		for (int rowIndex = 0; rowIndex < ivRows.size(); rowIndex++) {
			Vector vect = (Vector) ivRows.elementAt(rowIndex);
			if (vect.contains(comp)) {
				vect.removeElement(comp);
				return;
			}
		}
	}
	private Vector	ivRows = new Vector();
	/**
	 * horizontal space between the components of a row.
	 */
	private int	iHSpacer = 3;
}
