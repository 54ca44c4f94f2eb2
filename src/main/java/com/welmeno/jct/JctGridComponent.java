package com.welmeno.jct;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A cell component the JctGrid paints itself on its own surface.
 */
public interface JctGridComponent {

	/**
	 * Sizing and painting both take the grid's surface, not a parent container.
	 */
	public void paintOnSurface(Graphics g, Component surface, int ALIGN_val);

	public Dimension preferredSize(Component surface);

	public boolean isEditable();

	public String getSortString();
}
