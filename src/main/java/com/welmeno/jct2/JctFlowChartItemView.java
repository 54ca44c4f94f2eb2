/*
 * Base view holding bounds, a selection flag and a fixed 80 by 80 preferred size; paint draws
 * nothing here. Hit and intersection tests use the bounds rectangle, and getBounds returns that
 * rectangle itself, so callers share the view's live bounds.
 */
package com.welmeno.jct2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

public class JctFlowChartItemView implements Serializable
{    
    public void paint(Graphics g, Component surface)
    {
    }
    
    public void setSelected(boolean selected)
    {
        ivSelected = selected;
    }
    
    public boolean isSelected()
    {
        return ivSelected;
    }
    
    public void setBounds(int x, int y, int width, int height)
    {
        ivBounds.reshape(x,y,width,height);
    }
    
    public boolean hitTest(int x, int y)
    {
        // A point on the bounds counts as a hit only if it lies inside the rectangle.
        return ivBounds.contains(x,y);
    }
    
    public boolean intersects(Rectangle rect)
    {
        return ivBounds.intersects(rect);
    }
    
    public Rectangle getBounds()
    {
        return ivBounds;
    }
    
    public Dimension preferredSize()
    {
        return ivPrefSize;
    }
    
    public String toString()
    {
        return new StringBuffer().append("JctFlowChartItemView:").append(ivBounds).toString();
    }
    
    private Rectangle ivBounds = new Rectangle();
    private Dimension ivPrefSize = new Dimension(80,80);
    private boolean ivSelected = false;
}
