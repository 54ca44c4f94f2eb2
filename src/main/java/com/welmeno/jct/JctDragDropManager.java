package com.welmeno.jct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

/**
 * JctDragDropManager.
 * Listens to mouse events from UI components and tracks the drag source,
 * the latest component under the mouse and its frame.
 * Optional drag animation with a window moving on screen.
 */
public class JctDragDropManager
implements	MouseListener,
			MouseMotionListener,
			Serializable {
	/**
	 * drag drop is currently active.
	 */
	private boolean ivDragActive = false;
	/**
	 * the component that originated the drag action.
	 */
	private Component ivDragSource;
	/**
	 * the item that will be dragged.
	 */
	private Object ivDragItem;
	/**
	 * the position of mouse at the time of starting the drag.
	 */
	private Point ivDragSourceLocation = new Point(0, 0);
	/**
	 * the frame of the latest component.
	 */
	private Frame ivLatestFrame;
	/**
	 * the latest component that was under the mouse.
	 */
	private Component ivLatestComponent;
	/**
	 * a Window object used for dragging animation.
	 */
	private Window ivDragWindow;
	/**
	 * the sum of the bounds origins of the drag source
	 * and all its parents up the hierarchy.
	 */
	private Point ivOriginToDeskDelta = new Point(0, 0);
	/**
	 * the offset of the dragging window from the mouse position.
	 */
	private Point ivMouseOffset = new Point(5, 5);
	/**
	 * drag with a window moving on screen.
	 */
	private boolean ivWinAnimate = false;
	/**
	 * The one and only instance.
	 */
	private static JctDragDropManager ivManager =
		new JctDragDropManager();
	/**
	 * block public construction.
	 */
	private JctDragDropManager() {
		super();
	}
	/**
	 * Get a preinitialized instance.
	 */
	public static JctDragDropManager getDragDropManager() {
		return ivManager;
	}
	public void beginDrag(MouseEvent mouseEvt, Object a_itm) {
		// cannot start a new drag while still in one
		if (ivDragActive)
			return;
		ivDragSource     = (Component) mouseEvt.getSource();
		ivDragItem       = a_itm;
		ivDragSourceLocation.x = mouseEvt.getX();
		ivDragSourceLocation.y = mouseEvt.getY();
		ivDragActive = true;
		Frame f = JctDrawUtil.getParentFrame(ivDragSource);
		setTarget(ivDragSource);
		setFrame(f);
		// set origin to desktop delta for dragEvt
		int dstX=0, dstY=0;
		Component parent = ivDragSource;
		while (parent != null) {
			Rectangle bnd = parent.bounds();
			dstX += bnd.x;
			dstY += bnd.y;
			parent = parent.getParent();
		}
		ivOriginToDeskDelta.x = dstX;
		ivOriginToDeskDelta.y = dstY;
		// open dragging window
		if (ivWinAnimate) {
			ivDragWindow = new Window(f);
			ivDragWindow.setBackground(Color.red);
			Dimension sourceDim = ivDragSource.size();
			ivDragWindow.reshape(
			    ivOriginToDeskDelta.x + mouseEvt.getX() + ivMouseOffset.x,
			    ivOriginToDeskDelta.x + mouseEvt.getY() + ivMouseOffset.y,
			    sourceDim.width, sourceDim.height);
			ivDragWindow.show();
		}
	}
	private void setFrame(Frame f) {
		ivLatestFrame = f;
	}
	private void setTarget(Component comp) {
		ivLatestComponent = comp;
	}
	private void notifyDragEnter(Component comp, int x, int y) {
	}
	private void notifyDragLeave(Component comp, int x, int y) {
	}
	public void mouseClicked(MouseEvent e) {
	}
	public void mousePressed(MouseEvent e) {
	}
	public void mouseReleased(MouseEvent e) {
		if (! ivDragActive)
			return;
		ivDragActive = false;
		ivDragSource = null;
		ivDragItem = null;
		ivLatestFrame = null;
		ivLatestComponent = null;
		// close dragging window
		if (ivDragWindow != null && ivWinAnimate) {
			ivDragWindow.hide();
			ivDragWindow.dispose();
		}
	}
	public void mouseEntered(MouseEvent e) {
		if (! ivDragActive)
			return;
		// set latest component
		if (e.getSource() != ivLatestComponent) {
			setTarget((Component) e.getSource());
			notifyDragEnter((Component) e.getSource(), e.getX(), e.getY());
		}
		Frame f = JctDrawUtil.getParentFrame(ivLatestComponent);
		if (f != ivLatestFrame)
			setFrame(f);
	}
	public void mouseExited(MouseEvent e) {
		if (! ivDragActive)
			return;
		setTarget(null);
		setFrame(null);
		notifyDragLeave((Component) e.getSource(), e.getX(), e.getY());
	}
	public void mouseDragged(MouseEvent e) {
		JctDebugFrame.out.println("JctDragDropManager: Drag =>" + e.getSource());
		if (! ivDragActive)
			return;
		// calc the new pos in target's coor sys
		int orgX=0, orgY=0;
		Component parent;
		if (ivLatestComponent != null) {
			// get the "desktop" pos of current mouse pos
			orgX = e.getX();
			orgY = e.getY();
			parent = (Component) e.getSource();
			while (parent != null) {
				Rectangle bnd = parent.bounds();
				orgX += bnd.x;
				orgY += bnd.y;
				parent = parent.getParent();
			}
			// get the delta of the latest component in virtual desktop
			int dstX=0, dstY=0;
			parent = ivLatestComponent;
			while (parent != null) {
				Rectangle bnd = parent.bounds();
				dstX += bnd.x;
				dstY += bnd.y;
				parent = parent.getParent();
			}
		}
		// calculate mouse pos in desktop
		int deskX = e.getX() + ivOriginToDeskDelta.x + ivMouseOffset.x;
		int deskY = e.getY() + ivOriginToDeskDelta.y + ivMouseOffset.y;
		// move dragging window
		if (ivDragWindow != null && ivWinAnimate) {
			ivDragWindow.move(deskX, deskY);
		}
	}
	public void mouseMoved(MouseEvent e) {
	}
}
