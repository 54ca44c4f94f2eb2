package com.welmeno.jct;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 *
 * JCT Desktop. A frame which is sized the size of the screen.
 * Usefull for using the Desktop component, when containing it's components in a
 * full screen 
 */

class JctDeskTop extends Frame {
	public JctDeskTop(String s) {
		super(s);
	}
	public boolean handleEvent(Event event) {
		Toolkit deftool = Toolkit.getDefaultToolkit();
		Dimension screensize = deftool.getScreenSize();
		Rectangle b = bounds();
		if ((b.x != 0) || (b.y != 0) || (b.width != screensize.width) ||  (b.height != screensize.height)) {
			if ( ! ivDone ) {
				ivDone = true;
				reshape(0,0,screensize.width,screensize.height);
			}
		}
		return super.handleEvent(event);
	}
	private boolean ivDone = false;
}
