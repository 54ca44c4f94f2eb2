package com.welmeno.jct;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Represents a pane in a multi-pane canvas object.
 * The MultiPanel canvas uses this class to facilitate
 * a scrollable canvas that not only scrolls but also
 * manages multiple panes that make up a big canvas.
 */
public class JctMultiPane implements Serializable
{
	JctMultiPane(int x, int y, int width, int height, Component owner)
	{
		reset (x, y, width, height, owner);
	}

	void reset(int x, int y, int width, int height, Component owner)
	{
		// set the new bounds
		ivBounds.x = x;
		ivBounds.y = y;
		ivBounds.width = width;
		ivBounds.height = height;
		ivOwner = owner;
		ivKey = new StringBuffer().append(x).append(",").append(y).toString();

		if (ivImage != null)
		{
			// If image changed sizes, the old image is kept
			if (ivImage.getHeight (owner) != height ||
				ivImage.getWidth (owner) != width)
			{
				// KEEP OLD IMAGE (that's up to client)
			}
		}

		// We're dirty and need refresh
		setDirty(true);

		// And our data is blank
		ivUserData = null;
	}

	/**
	 * Get the image in this pane.
	 * The image is created on first use.
	 * @return Image off-screen image
	 */
	public Image getImage()
	{
		if (ivImage != null)
			return ivImage;

		ivImage = ivOwner.createImage(ivBounds.width, ivBounds.height);
		return ivImage;
	}

	/**
	 * Retrieve the bounds of this pane.
	 * @return Rectangle bounds of this pane
	 */
	public Rectangle getBounds()
	{
		return new Rectangle(ivBounds.x, ivBounds.y, ivBounds.width, ivBounds.height);
	}

	/**
	 * Retrieve client data associated with this pane.
	 * @return Object user data
	 */
	public Object getUserData()
	{
		return ivUserData;
	}

	/**
	 * Set client data associated with this pane.
	 * @param data Object user data
	 */
	public void setUserData(Object data)
	{
		ivUserData = data;
	}

	synchronized void dispose()
	{
		// Dispose this object's image
		if (ivImage != null)
		{
			ivImage.flush();
			ivImage = null;
		}
	}

	// Dirty flag, if TRUE then the pane must be redrawn
	void setDirty(boolean val)
	{
		ivDirty = val;
		ivCleanArea.x = ivBounds.x;
		ivCleanArea.y = ivBounds.y;
		ivCleanArea.width = 0;
		ivCleanArea.height = 0;
	}

	boolean isDirty()
	{
		return ivDirty;
	}

	// Key built from the pane's position
	String getKey()
	{
		return ivKey;
	}

	public String toString()
	{
		String res = new StringBuffer(String.valueOf(ivThisID)).append(":").append(ivKey).toString();
		if (ivDirty)
			res = new StringBuffer(String.valueOf(res)).append(" Dirty").toString();
		else
			res = new StringBuffer(String.valueOf(res)).append(" Clean").toString();
		return res;
	}

	synchronized Thread getDrawThread()
	{
		return ivThread;
	}

	synchronized void setDrawThread(Thread th)
	{
		ivThread = th;
	}

	synchronized void setBusy(boolean val)
	{
		ivBusy = val;
	}

	synchronized boolean isBusy()
	{
		return ivBusy;
	}

	// ===================Members ===================

	private Thread ivThread;
	private boolean ivBusy = false;
	private Rectangle ivBounds = new Rectangle();
	private Component   ivOwner;
	private Image ivImage;
	private boolean ivDirty = true;
	private String ivKey;
	private Object ivUserData;
	private Rectangle ivCleanArea = new Rectangle();
	private int ivThisID = ivNum++;
	private static int ivNum;

}
