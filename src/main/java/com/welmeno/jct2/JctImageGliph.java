/*
 * Draws an image as a gliph inside a JctGliphRenderPanel. On each paint it first settles any
 * missing dimensions by waiting for the image to load, registers the image with the container,
 * then draws it either scaled to the stored size or tiled across the gliph, and finally lets the
 * superclass paint. Preferred and minimum sizes are the stored dimensions, or 50x50 while either
 * is unknown.
 */
package com.welmeno.jct2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

class JctImageGliph extends JctGliph
{

  public JctImageGliph(Image im, Integer width, Integer height, GraphicsState gs)
  {
    super(gs);
    setLayout( new JctHTMLLayout() );
    ivWidth = width;
    ivHeight = height;
    ivImage = im;
  }

  public void setTileMode(boolean val)
  {
    ivTile = val;
  }

  public boolean isTileMode()
  {
    return ivTile;
  }

  public Dimension preferredSize()
  {
    // Both dimensions are needed, so a gliph given only a width still reports 50x50 until the
    // first paint fills both in.
    if ( ivWidth != null && ivHeight != null )
      return new Dimension(ivWidth.intValue(), ivHeight.intValue());
    else
      return new Dimension(50, 50);
  }

  public Dimension minimumSize()
  {
    return preferredSize();
  }

  private void paintTiled(Graphics g)
  {

    Container comp = getContainer();
    Dimension size = getSize();
    Dimension imageSize = new Dimension(ivImage.getWidth(comp), ivImage.getHeight(comp));
    // An image that failed to load has no usable size to step by.
    if ( imageSize.width <= 0 || imageSize.height <= 0 )
      return;
    // Steps by the image's natural size rather than the stored one, so a 30-wide image in a
    // 100-wide gliph is drawn at x = 0, 30, 60 and 90, with the last copy clipped.
    for ( int i = 0; i < size.width; i += imageSize.width )
    {
      for ( int j = 0; j < size.height; j += imageSize.height )
      {
        g.drawImage(ivImage, i, j, comp);
      }
    }
  }

  private void enusreImageSize()
  {
    // Once both sizes are set, later paints skip the blocking wait. If only one size was given,
    // both are overwritten with the loaded image's size.
    if ( ivWidth == null || ivHeight == null )
    {
      Container cont = getContainer();
      MediaTracker tracker = new MediaTracker(cont);
      tracker.addImage(ivImage, 0);
      try
      {
        // Blocks the painting thread until the image finishes loading.
        tracker.waitForAll();
      }
      catch ( Exception e )
      {
        e.printStackTrace();
      }
      ivWidth = new Integer(ivImage.getWidth(cont));
      ivHeight = new Integer(ivImage.getHeight(cont));
    }
  }

  public void paint(Graphics g)
  {
    Component comp = getContainer();
    enusreImageSize();
    ( (JctGliphRenderPanel)comp ).registerImage( ivImage, this);
    if ( ivImageNotReady )
    {
      g.setColor( Color.blue);
      g.fillRect(0, 0, ivWidth.intValue(), ivHeight.intValue());
    }
    else
    {
      if ( ivTile == false )
      {
        g.drawImage(ivImage, 0, 0, ivWidth.intValue(), ivHeight.intValue(), comp);
      }
      else
      {
        paintTiled(g);
      }
    }
    // Runs after the image is drawn, so whatever the superclass paints appears on top of it.
    super.paint(g);
  }

  public String toString()
  {
    String str = "JctImageGliph:";
    if ( ivWidth != null )
    {
      str += ivWidth.intValue() + "," + ivHeight.intValue();
    }
    else
      str += "Size unknown";
    return str;
  }

  private boolean ivTile = false;
  private boolean ivImageNotReady = false;
  private Image ivImage;
  private Integer ivWidth;
  private Integer ivHeight;
}
