/*
 * A named edge between two flow chart items, with a direction flag. Setting either end unregisters
 * this connector from the previous item and registers it on the new one, so each item's connector
 * list tracks its current edges.
 */
package com.welmeno.jct2;

public class JctFlowChartConnector extends JctFlowChartItem
{
    public static final int DIR_IN = (1);
    public static final int DIR_OUT = (2);
    /**
     * Both bits set: 1|2 gives 3.
     */
    public static final int DIR_BYDIR = (DIR_IN|DIR_OUT);
    
    /**
     * Leaves both ends null; they must be set before JctFlowChart lays out a view of this
     * connector.
     */
    public JctFlowChartConnector()
    {
        setName("Connector");                
    }
    
    public JctFlowChartConnector(String name, JctFlowChartItem from,
                                 JctFlowChartItem to, int direction)
    {
        setName(name);
        
        setFromItem(from);
        setToItem(to);
        setDirection(direction);                               
    }
    
    public void setDirection(int direction)
    {
        ivDirection = direction;
    }
    
    public int getDirection()
    {
        return ivDirection;
    }
    
    public void setFromItem(JctFlowChartItem item)
    {
        // The item must not be null, since addConnector is called on it; setting the same item
        // again removes and re-adds it, so no duplicate appears.
        if (ivFrom != null)
            ivFrom.removeConnector(this);
        ivFrom = item;
        ivFrom.addConnector(this);        
    }        
    
    public JctFlowChartItem getFromItem()
    {
        return ivFrom;
    }
    
    public void setToItem(JctFlowChartItem item)
    {
        if (ivTo != null)
            ivTo.removeConnector(this);
        ivTo = item;
        ivTo.addConnector(this);
    }
    
    public JctFlowChartItem getToItem()
    {
        return ivTo;
    }
    
    public String toString()
    {
        return new StringBuffer().
            append("Connector:[").
            append(getName()).
            append("] ").
            append(ivFrom).
            append("--").
            append(ivTo).toString();
    }        
        
    /**
     * Direction defaults to DIR_OUT.
     */
    private int ivDirection = DIR_OUT;
    private JctFlowChartItem ivFrom;
    private JctFlowChartItem ivTo;    
}
