/*
 * Paints a component item as a light gray box with a black border and its name centered, adding
 * corner squares when selected. Its preferred size is fixed at 80 by 80, which JctFlowChart's grid
 * layout uses as the box bounds.
 */
package com.welmeno.jct2;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class JctFlowChartComponentView extends JctFlowChartItemView
{
    public JctFlowChartComponentView(JctFlowChartComponent comp)
    {
        ivComponent = comp;
    }
    
    public void paint(Graphics g, Component surface)
    {   
        Rectangle thisBounds = getBounds();
    
        g.setColor(Color.lightGray);
        g.fillRect(0,0,thisBounds.width,thisBounds.height);
        g.setColor(Color.black);
        // Width and height minus one keep the right and bottom border lines inside the box.
        g.drawRect(0,0,thisBounds.width-1,thisBounds.height-1);
        FontMetrics fm = surface.getFontMetrics(surface.getFont());
        // The name is centered horizontally with its baseline the font descent above mid-height;
        // in an 80 wide box a 30 pixel name starts at x 25.
        g.drawString(ivComponent.getName(),
                thisBounds.width/2 - fm.stringWidth(ivComponent.getName())/2,
                thisBounds.height/2 - fm.getDescent());
        
        if (isSelected())
        {
            g.setColor(Color.black);
            // Selection shows 4 by 4 black squares in the four corners.
            int side = 4;
            g.fillRect(0,0,side,side);
            g.fillRect(0,thisBounds.height-side,side,side);
            g.fillRect(thisBounds.width-side,0,side,side);
            g.fillRect(thisBounds.width-side,thisBounds.height-side,side,side);
        }
    }
    
    public JctFlowChartComponent getComponent()
    {
        return ivComponent;
    }
        
    public Dimension preferredSize()
    {
        return ivPrefSize;
    }
    
    public String toString()
    {
        return new StringBuffer().append("JctFlowChartComponenView:").append(getBounds()).toString();
    }
    
    private Dimension ivPrefSize = new Dimension(80,80);
    private JctFlowChartComponent ivComponent;
}
