/*
 * Draws a connector as a straight line between two end points and tests rectangles against that
 * line. setEndPoints stores the points, derives a bounding box at least ivSlop wide and tall, and
 * computes slope m and intercept b or a vertical flag; intersects and hitTest depend on those, so
 * setEndPoints must run before either.
 */
package com.welmeno.jct2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class JctFlowChartConnectorView extends JctFlowChartItemView
{
    public JctFlowChartConnectorView(JctFlowChartConnector con)
    {
        ivConnector = con;
    }
    
    /**
     * Coordinates are made relative to the bounds origin because the caller translates the
     * Graphics there; the name is drawn at the line's midpoint.
     */
    public void paint(Graphics g, Component surface)
    {
        g.setColor(Color.orange);
        
        int fx = ivX1 - ivBounds.x;
        int fy = ivY1 - ivBounds.y;
        int tx = ivX2 - ivBounds.x;
        int ty = ivY2 - ivBounds.y;
        
        int cx = (fx+tx)/2;
	    int cy = (fy+ty)/2;
	    
	    Color col = Color.yellow;
	    Color textColor = Color.black;
        
        if (isSelected())
        {
            col = Color.green;
            textColor = col;
        }
	    else
	    {
	    
   	        // Unselected lines are colored by bounds shape: pink when taller than wide, red when
   	        // wider, blue when square; 40,40 to 220,40 gives bounds 180 by 4, so red.
   	        if (ivBounds.width < ivBounds.height)
        	    col = Color.pink;
	        else if (ivBounds.width > ivBounds.height)
        	    col = Color.red;
        	else if (ivBounds.width == ivBounds.height)
        	    col = Color.blue;
        }

        g.setColor(col);
        g.drawLine(fx,fy,tx,ty);
	    
        g.setColor(textColor);	    
	    g.drawString(ivConnector.getName(),cx,cy);
	}        	    
	    
    public JctFlowChartConnector getConnector()
    {
        return ivConnector;
    }
    
    public Rectangle getBounds()
    {
        return ivBounds;
    }
    
    /**
     * After a bounding-box check, a vertical line must pass strictly between the rectangle's left
     * and right edges; otherwise the line is evaluated at the rectangle's side edges when shallow,
     * or its top and bottom edges when steep, and must land strictly inside the other span.
     */
    public boolean intersects(Rectangle rect)
    {
        if(!ivBounds.intersects(rect))
            return false;
            
        if (ivVertical)
        {
            if (rect.x < ivX1 && rect.x+rect.width > ivX1)
                return true;
            return false;
        }
        else if (ivBounds.width > ivBounds.height)
        {
            // E.g. m 0.5, b 20 and a rectangle spanning x 96..104, y 66..74 give y1 68, inside, so
            // true.
            int y1 = (int)(m*rect.x+b);
            int y2 = (int)(m*(rect.x+rect.width)+b);    
            if (y1 > rect.y && y1 < rect.y+rect.height)
                return true;
            else if (y2 > rect.y && y2 < rect.y+rect.height)
                return true;
            return false;    
        }
        else if (ivBounds.width <= ivBounds.height)
        {
            int x1 = (int)((rect.y-b)/m);
            int x2 = (int)((rect.y+rect.height-b)/m);
            if (x1 > rect.x && x1 < rect.x+rect.width)
                return true;
            else if (x2 > rect.x && x2 < rect.x+rect.width)
                return true;
            return false;    
        }
        
        // shouldn't get here
        return false;
    }
    
    /**
     * Tests an 8 by 8 square centered on the point, e.g. 100,50 becomes 96,46; synchronized
     * because the square is a shared field.
     */
    public synchronized boolean hitTest(int x, int y)
    {   
        /* note ivSlop serves two purposes - minimum size of the
           bounds and tolerance of the hit area */
        int moreSlop = ivSlop;
        ivHit.x = x-moreSlop;
        ivHit.y = y-moreSlop;
        ivHit.width = 2 * moreSlop;
        ivHit.height = 2 * moreSlop;
        
        return intersects(ivHit);        
    }
    
    /**
     * E.g. 40,40 to 220,130 gives bounds at 40,40 sized 180 by 90, while 10,10 to 10,10 gives
     * 10,10 sized 4 by 4.
     */
    public void setEndPoints(int x1, int y1, int x2, int y2)
    {
        ivX1 = x1;
        ivY1 = y1;
        ivX2 = x2;
        ivY2 = y2;        
        
        ivBounds.x = Math.min(ivX1,ivX2);
        ivBounds.y = Math.min(ivY1,ivY2);      
            
        int xMax = Math.max(ivX1,ivX2);
        int yMax = Math.max(ivY1,ivY2);
        
        ivBounds.width = Math.max(xMax - ivBounds.x,ivSlop);
        ivBounds.height = Math.max(yMax - ivBounds.y,ivSlop);
        
        calcLineParams();
    }
        
    public String toString()
    {
        return new StringBuffer().append("JctFlowChartConnectorView:").append(getBounds()).append(" Points:").append(ivX1).append(",").append(ivY1).
            append("-").append(ivX2).append(",").append(ivY2).toString();
    }
    
    /**
     * Fits y = m*x + b; 40,40 to 220,130 gives m 0.5 and b 20.
     */
    private void calcLineParams()
    {
        if (ivX1 == ivX2)
        {
            ivVertical = true;    
        }
        else
        {
            ivVertical = false;
            m = (float)(ivY2-ivY1)/(float)(ivX2-ivX1);
            b = ivY1 - m*ivX1;
        }
    }
    
    /**
     * Separate from the base class bounds; getBounds, intersects and hitTest here all use it, so
     * only setEndPoints positions this view.
     */
    private Rectangle ivBounds = new Rectangle();   
	private int ivX1, ivY1, ivX2, ivY2;
	private JctFlowChartConnector ivConnector;
    private float m,b;
    private boolean ivVertical;	
	/**
	 * Minimum bounds size and half the side of the hit square.
	 */
	private int ivSlop = 4;
    private Rectangle ivHit = new Rectangle();
}
