package com.welmeno.jct;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A Frame that closes on its close box; 300x300 until sized or packed.
 */
public class JctFrame extends Frame {

	public JctFrame(String title) {
		super(title);
		resize(300, 300);  // JctDesktop shows it without packing
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}
}
