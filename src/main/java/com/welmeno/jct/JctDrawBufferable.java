package com.welmeno.jct;

import java.awt.Color;
import java.awt.Graphics;

/**
 * JctDrawBufferable. for using the drawbuffer on components.
 */
public interface JctDrawBufferable	{
	/**
	 * equivalent of paint(Graphics g)
	 */
	public void paintG(Graphics g)	;
	/**
	 * the background color used to clear before painting.
	 */
	public Color getActualBackground();
}
