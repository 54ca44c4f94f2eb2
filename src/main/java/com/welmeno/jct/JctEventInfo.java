/*
 * Works out, once in the constructor, where a mouse event falls in grid world coordinates and
 * which cells its viewport covers. A MultiPanelScroll source adds its viewport origin to the
 * point, and the grid maps that viewport to cells. Any other source keeps the raw point and uses
 * the whole grid.
 */
package com.welmeno.jct;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Where a mouse event on a JctGrid happened: the point in grid world coordinates
 * and the cells of the viewport it happened in.
 */
class JctEventInfo {
	private Point ivPoint;
	private JctCellRectangle ivCellViewport;

	JctEventInfo(MouseEvent e, JctGrid grid) {
		// getWorldPoint fills the Point it is given and returns it.
		ivPoint = getWorldPoint(e, new Point(0, 0));
		Rectangle viewport = getWorldViewPort(e);
		// Without a viewport the range spans from (0,0) to (rows-1, columns-1), for example
		// (0,0,9,4) for 10 rows and 5 columns.
		if (viewport != null)
			ivCellViewport = grid.areaToCells(viewport);
		else
			ivCellViewport = new JctCellRectangle(0, 0, grid.getNumRows()-1, grid.getNumColumns()-1);
	}

	Point getPoint() {
		return ivPoint;
	}

	JctCellRectangle getCellViewport() {
		return ivCellViewport;
	}

	private Point getWorldPoint(MouseEvent e, Point p) {
		if (e.getSource() instanceof MultiPanelScroll) 
		{
			Rectangle viewport = ((MultiPanelScroll)e.getSource()).getViewport();
			// For example, a click at (5,7) in a viewport whose origin is (100,40) gives the world
			// point (105,47).
			p.x = e.getX()+viewport.x;
			p.y = e.getY()+viewport.y;
		}
		else {
			p.x = e.getX();
			p.y = e.getY();
		}
		return p;
	}

	private Rectangle getWorldViewPort(MouseEvent e) {
		if (e.getSource() instanceof MultiPanelScroll) 
		{
			Rectangle viewport = ((MultiPanelScroll)e.getSource()).getViewport();
			return viewport;
		}
		return null;
	}
}
