package com.welmeno.jct;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This interface should be implemented by any class that will use the
 * JctBufferedScroll infrastructure to paint an image.
 */
public interface JctBufferedScrollOwner
{
    //Called when a specific section of the panel needs to be displayed
    public void paintSection( Rectangle area, Graphics gr );
    public void beforePaint( JctBufferedScroll calling );
    public void afterPaint( JctBufferedScroll calling );
}
