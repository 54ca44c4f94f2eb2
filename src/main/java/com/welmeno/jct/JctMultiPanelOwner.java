package com.welmeno.jct;

import java.awt.Graphics;

/**
 * This interface contains callback methods used to draw multipanels
 * by the MultiPanelScroll class.
 * <p>
 * To use this interface, implement the panel draw callbacks as needed.
 */
public interface JctMultiPanelOwner
{

	/**
	 * Call method to draw panel.
	 * @param sender Object that is requesting this service
	 * @param pane JctMultiPane pane that user should paint in now
	 */
	void drawPanel(MultiPanelScroll sender, JctMultiPane pane);

	// See drawPanel(MultiPanelScroll, JctMultiPane)
	void drawPanel(MultiPanelScroll sender, JctMultiPane pane, Graphics g);

	/**
	 * Set up graphics before beginning a drawPanel()
	 * @param sender Object that is requesting this service
	 * @param g Graphics the client is about to paint with
	 */
	void beforeMultiPanelDraw(MultiPanelScroll sender, Graphics g);

	/**
	 * Clean up graphics after concluding a drawPanel()
	 * @param sender Object that is requesting this service
	 * @param g Graphics the client is done painting with
	 */
	void afterMultiPanelDraw(MultiPanelScroll sender, Graphics g);

}
