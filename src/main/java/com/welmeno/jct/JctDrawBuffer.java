package com.welmeno.jct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.io.Serializable;

/******************************************************************************
* A swappable painting buffer for JctDrawBufferable components.
* Paints the owner into an offscreen image and copies it to the screen,
* or paints directly when buffering is off.
******************************************************************************/

public class JctDrawBuffer implements Serializable {
	/**
	 * no drawing buffering: always paint without swapping.
	 */
	public static final int MODE_NONE = 1;
	/**
	 * draw to buffer, then swap to screen image.
	 */
	public static final int MODE_BUFFER = 2;
	/**
	 * draw to buffer, then redraw buffered child drawing, then swap to screen.
	 */
	private static final int MODE_BUFFER_CHILD = 3;
	/**
	 * buffer mode for parents of buffered children.
	 */
	private static final int MODE_BUFFER_PARENT = 4;
	/**
	 * the buffer mode.
	 */
	private int ivBufferMode = MODE_BUFFER;
	/**
	 * The image and the dirty flag are not serialized. After deserializing, the image is null and
	 * is recreated on the next paint.
	 */
	private transient Image ivImage;
	/** the buffer image has to be repainted. */
	private transient boolean ivDirty;
	private JctDrawBufferable ivOwner;
	/**
	 * sets the required buffer border size.
	 */
	private Dimension ivBorder = new Dimension(0, 0);
	/**
	 * determines if always paint or not, even when the owner is not showing.
	 */
	private boolean ivAlwaysDraw = false;
	public JctDrawBuffer(JctDrawBufferable comp) {
		ivOwner = comp;
	}
	/**
	 * Set the buffer mode.
	 * Setting MODE_NONE releases the buffer image.
	 */
	public void setBufferMode(int m) {
		ivBufferMode = m;
		if (ivBufferMode == MODE_NONE && ivImage != null) {
			ivImage.flush();
			ivImage = null;
		}
	}
	public int getBufferMode() {
		return ivBufferMode;
	}
	/**
	 * call this if you change your state and want the buffer repainted.
	 */
	public void setDirty()	{
		ivDirty = true;
	}
	/**
	 * Cause JctDrawBuffer to immediately redraw itself.
	 */
	public void paintNow() {
		setDirty();
		update(null);
	}
	/**
	 * update; paints the owner.
	 */
	public void update(Graphics target) {
		paintIt(target, true);
	}
	/**
	 * paint; paints the owner.
	 */
	public void paint(Graphics graphics) {
		paintIt(graphics, false);
	}
	/**
	 * Internal paint routine.
	 * Uses the given graphics only for printing, otherwise the owner's graphics.
	 */
	private void paintIt(Graphics target, boolean clear) {
		// Nothing is painted while the owner is hidden, unless alwaysDraw is set.
		if (! ((Component)ivOwner).isShowing() && ! ivAlwaysDraw)
			return;
		Dimension d = ((Component)ivOwner).size();
		updateImageSize();
		// using either target or g
		Graphics g;
		// Only a printing target is drawn on. Any other target, including the null from paintNow,
		// is replaced by the owner's own graphics.
		if (target instanceof PrintGraphics)
			g = target;
		else
			g = ((Component) ivOwner).getGraphics();
		if (g == null)
			return;
		// Painting goes direct when buffering is off or no image exists, for example at zero size.
		if (ivBufferMode == MODE_NONE || ivImage == null) {
			// clear exposed target
			g.setColor(ivOwner.getActualBackground());
			// The cleared area covers the owner size plus the buffer border.
			g.fillRect(0, 0, d.width + ivBorder.width, d.height + ivBorder.height);
			g.setColor(Color.black);
			ivOwner.paintG(g);
		}
		else {
			// The image is only repainted when dirty. Otherwise the old image is copied as is, so
			// state changes need setDirty first.
			if (ivDirty) {
				// clear exposed image
				Graphics gBuff = ivImage.getGraphics();
				gBuff.setColor(ivOwner.getActualBackground());
				gBuff.fillRect(0, 0, d.width + ivBorder.width, d.height + ivBorder.height);
				gBuff.setColor(Color.black);
				ivOwner.paintG(gBuff);
				if (ivBufferMode == MODE_BUFFER_PARENT && ivOwner instanceof Container)	{
				}
				// clear dirty flag
				ivDirty = false;
				gBuff.dispose();
			}
			// draw to screen
			g.drawImage(ivImage, 0, 0, (Component) ivOwner);
		}
		// resource clean up
		if (g != target)
			g.dispose();
	}
	/**
	 * determines if always paint or not, even when the owner is not showing.
	 */
	public void setAlwaysDraw(boolean a_val) {
		ivAlwaysDraw = a_val;		
	}
	public boolean getAlwaysDraw() {
		return ivAlwaysDraw;
	}
	/** 
	 * this forces all children buffering now, again.
	 */
	private void prePaintComps(Component parent)	{
		if (! (parent instanceof Container))
			return;
		Container container = (Container)parent;
		for (int index = 0; index < container.countComponents(); index++)	{
			Component curComp = container.getComponent(index);
			if (curComp instanceof JctDrawBufferable)	{
				// force redrawing and buffering immediately
				curComp.paint(null);
				prePaintComps(curComp);
			}
		}
	}
	/**
	 * sets the required buffer border size.
	 */
	public void setBufferBorder(Dimension a_border) {
		ivBorder = a_border;
	}
	/**
	 * return the private image.
	 */
	public Image getBufferImage() {
		return ivImage;
	}
	/**
	 * create or resize the buffer image to the owner's size plus the border.
	 */
	private void updateImageSize() {
		Dimension d = ((Component)ivOwner).size();
		// A zero or negative size drops the image, so the next paint goes direct.
		if (ivBufferMode == MODE_NONE || d.width <= 0 || d.height <= 0) {
			ivImage = null;
		}
		else if (ivImage == null) {
			ivImage = ((Component) ivOwner).createImage(
				d.width + ivBorder.width, d.height + ivBorder.height);
			// A new image has no content yet, so it must be painted before it is shown.
			ivDirty = true;
		}
		else if (ivImage.getWidth((Component) ivOwner) != d.width + ivBorder.width ||
			 ivImage.getHeight((Component) ivOwner) != d.height + ivBorder.height) {
			// A change in owner size or border releases the old image and builds one of the new
			// size.
			ivImage.flush();
			// recreate
			ivImage = ((Component) ivOwner).createImage(
				d.width + ivBorder.width, d.height + ivBorder.height);
			ivDirty = true;
		}
	}
}
