/*
 * Panel that scrolls by moving itself; its virtual size is its preferred size, and its display
 * size is its parent's size.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctScrollable;

import java.awt.Dimension;
import java.awt.Panel;
import java.io.Serializable;

class JctHPanel extends Panel implements JctScrollable, Serializable {
public Dimension getVirtualSize() {
	Dimension pref = preferredSize();
	return pref;
}

// return display size

public Dimension getDisplaySize() {
	return getParent().getSize();
}

// scroll to x, y

public void scroll(int x, int y) {
	move(x,y);
}
}
