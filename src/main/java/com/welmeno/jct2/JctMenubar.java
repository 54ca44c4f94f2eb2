/*
 * Builds a menubar as a left-aligned row of buttons with no gaps, one per added popup menu. Each
 * popup is attached to this panel, and its button gets a listener built from that popup. A help
 * menu can be stored and read back but is never placed in the row.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctPanel;

import java.awt.FlowLayout;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.SystemColor;
import java.util.Vector;

/**
 * A menubar.
 *
 */
public class JctMenubar extends JctPanel {

	public JctMenubar() {
		this.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
		setBackground(SystemColor.control);
	}

	/**
	 * Add a new menu.
	 */
	public void add(PopupMenu pm) {
		// The popup is attached to this panel first, because an AWT popup menu must belong to a
		// component before it can be shown.
		super.add(pm);
		JctButton but=new JctButton(pm.getLabel());
		but.setViewStyle(2);
		but.addActionListener(new IActionAdapter(pm));
		this.add(but);
	}
	
	public void setHelpMenu(Menu menu) {
		ivHelpMenu=menu;
	}
	
	public Menu getHelpMenu() {
		return ivHelpMenu;
	}

	private Vector ivMenus=new Vector();
	private Menu ivHelpMenu;

}
