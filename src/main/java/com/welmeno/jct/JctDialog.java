package com.welmeno.jct;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;

public class JctDialog extends Dialog {
/**
 *
 * JCT version of a dialog. Contains addititional features to the regular dialog
 */
	public JctDialog(Frame owner, boolean modal) {
		super(owner,modal);
	}
	
	public JctDialog(Frame owner, String title) {
		super(owner,title);
	}

	public JctDialog(Frame owner, String title, boolean modal) {
		super(owner,title,modal);
	}

/**
 * 	useful method for packing and positioning the dialog in the parent
 */
	
	public void packInParent() {
		/* Pack */ pack();
		/* Center in the parent */
		Rectangle parent = getParent().getBounds();
		Dimension thisbnd = this.getSize();
		this.move(parent.x + parent.width/2  - thisbnd.width/2,
				  parent.y + parent.height/2 - thisbnd.height/2);
	}
	
	public boolean isShowing() {
		return (isVisible());
	}
}
