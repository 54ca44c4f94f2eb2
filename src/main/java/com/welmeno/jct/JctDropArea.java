package com.welmeno.jct;

import java.awt.Component;

/**
 * A component that takes part in drag and drop.
 * MODE_val: 1 over, 2 drop, 3 enter, 4 leave, 5 begun, 6 ended (the JctDragDropEvent EVT_ ids).
 */
public interface JctDropArea {

	public void dragAndDrop(Component comp, int MODE_val, int x, int y);
}
