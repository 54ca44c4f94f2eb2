package com.welmeno.jct;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Drag and drop implementation.
 */
public class JctDragDropUtil implements Serializable {
	/**
	 * drag state. mouse not active.
	 */
	private static int STATE_NONE = 0;
	/**
	 * drag state. mouse enter.
	 */
	private static int STATE_MOUSE_ENTERED = 1;
	/**
	 * drag state. drag enabled.
	 */
	private static int STATE_DRAG_ENABLED = 2;
	/**
	 * drag state.
	 */
	private int ivState = STATE_NONE;
	/**
	 * drag enabled flag.
	 */
	private boolean ivDragMode = false;
	/**
	 * drop area to use.
	 */
	private JctDropArea ivOwner;
/**
 * constructor
 */
	public JctDragDropUtil(JctDropArea owner) {
		ivOwner = owner;
	}
	/**
	 * drag enabled.
	 */
	public void setDragMode(boolean val) {
		ivDragMode = val;
	}
	/**
	 * drag enabled get.
	 */
	public boolean getDragMode() {
		return ivDragMode;
	}
	/**
	 * drag enabled get.
	 */
	public boolean isDragMode() {
		return ivDragMode;
	}
/**
 * mouse clicked.
 */
	public void mouseClicked(MouseEvent e)	{
	}
/**
 * mouse pressed.
 */
	public void mousePressed(MouseEvent e) {
		if(JctManager.getManager().isDragActive())
			return;
		if (e.getClickCount() == 1 && ivDragMode) {
			JctManager.getManager().beginDrag((Component) ivOwner,
				e.getX(), e.getY(), (Component) ivOwner);
			// 5: drag begun
			ivOwner.dragAndDrop(
				JctManager.getManager().getDragged(),
				5, 0, 0);
		}
	}
/**
 * mouse released.
 */
	public void mouseReleased(MouseEvent e) {
		if (JctManager.getManager().isDragActive())
			{
			// get x,y relative to child comp
			Point childXY = new Point(0, 0);
			Component comp = childHitTest(e.getX(), e.getY(), childXY);
			// drop on the current target
			comp = JctManager.getManager().getTarget();
			if (comp instanceof JctDropArea)
				{
				// chain a dropped event (2: drop)
				((JctDropArea) comp).dragAndDrop(
					JctManager.getManager().getDragged(),
					2,
					childXY.x, childXY.y);
				}
            ivState = STATE_NONE;
            JctManager.getManager().endDrag();
			}
	}
/**
 * mouse entered.
 * updates the manager with the mouse position.
 */
	public void mouseEntered(MouseEvent e)	{
		if (JctManager.getManager().isDragActive())
			{
			// set the new location
			updateManager(e.getX(), e.getY());
			JctManager.getManager().getTarget();
			}
	}
/**
 * mouse exited.
 */
	public void mouseExited(MouseEvent e) {
	}
/**
 * mouse dragged.
 */
	public void mouseDragged(MouseEvent e) {
		if (JctManager.getManager().isDragActive()) {
			// get x,y relative to child comp
			Point childXY = new Point(0, 0);
			Component toComp = childHitTest(e.getX(), e.getY(), childXY);
			if (toComp instanceof JctDropArea) {
				if (JctManager.getManager().getTarget() != toComp) {
					// 4: drag leave
					if (JctManager.getManager().getTarget() != null) {
						((JctDropArea) JctManager.getManager().getTarget()).
							dragAndDrop(JctManager.getManager().getDragged(),
							4,
							0, 0);
					}
					// 3: drag enter
					((JctDropArea) toComp).dragAndDrop(
						JctManager.getManager().getDragged(),
						3,
						childXY.x, childXY.y);
					updateComponent(toComp);
				}
				else { // target == comp
					// 1: drag over
					((JctDropArea) toComp).dragAndDrop(
						JctManager.getManager().getDragged(),
						1, childXY.x, childXY.y);
					}
				}
			updateManager(e.getX(), e.getY());
			}
	}
/**
 * mouse moved.
 */
	public void mouseMoved(MouseEvent e) { 
		// if dragging activated
		if (JctManager.getManager().isDragActive()) {
			// get x, y relative to child comp
			Point childXY = new Point(0, 0);
			Component toComp = childHitTest(e.getX(), e.getY(), childXY);
			// if mouse moved to the child comp
			if (toComp instanceof JctDropArea) {
				if (JctManager.getManager().getTarget() != toComp) {
					// 4: drag leave
					if (JctManager.getManager().getTarget() != null) {
						 ((JctDropArea) JctManager.getManager().getTarget()).
							dragAndDrop(JctManager.getManager().getDragged(),
							4,
							0, 0);
					}
					// 3: drag enter
					((JctDropArea) toComp).dragAndDrop(
						JctManager.getManager().getDragged(),
						3,
						childXY.x, childXY.y);
					updateComponent(toComp);
				}
			}
		}
		// translate to parent comp
		updateManager(e.getX(), e.getY());
	}
	/**
	 * Performs a child hit test.
	 * Returns the component at given coor system
	 * and updates the childXY to the relative location in this child.
	 */
	private Component childHitTest(int clickX, int clickY, Point childXY) {
		Component parent = (Component) ivOwner;
		int tx = clickX, ty = clickY;
		while (parent.getParent() != null) {
			Rectangle bnd = parent.bounds();
			tx += bnd.x;
			ty += bnd.y;
			parent = parent.getParent();
		}
		// get the child component at me
		Component comp = JctDrawUtil.iterativeHitTest(tx, ty,
			(Container) parent, childXY);
		return comp;
	}
	/**
	 * Pass the mouse position to the manager if it is in the owner's parent space.
	 */
	private void updateManager(int x, int y) {
		if (JctDrawUtil.isParentSpace(x, y, (Container) ivOwner)) {
			JctManager.getManager().updateMousePos(x, y, (Component) ivOwner);
		}
	}
	/**
	 * Set the manager's drop target.
	 */
	private void updateComponent(Component comp) {
		JctManager.getManager().setTarget(comp);
	}
}
