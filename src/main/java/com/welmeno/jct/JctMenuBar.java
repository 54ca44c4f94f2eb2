package com.welmeno.jct;

import java.awt.Menu;
import java.awt.MenuBar;

/**
 * The JctMenuBar class, a menu bar that can look up menus by label.  
 * 
 */
public class JctMenuBar extends MenuBar
{

	public Menu getMenu(String strTag){
		
		for (int i=0; i<countMenus(); i++) {
			if (getMenu(i).getLabel().equals(strTag)) {
				return getMenu(i);
			}
		}
		return null;
	}
}
