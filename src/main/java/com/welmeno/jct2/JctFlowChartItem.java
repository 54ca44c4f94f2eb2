/*
 * Base model item holding a name and the list of connectors attached to it. Connectors add and
 * remove themselves through the package-private methods when their ends change, and the public
 * getters walk that list by index.
 */
package com.welmeno.jct2;

import java.io.Serializable;
import java.util.Vector;

public class JctFlowChartItem implements Serializable
{
    public void setName(String name)
    {
        ivName = name;
    }
    
    public String getName()
    {
        return ivName;
    }
        
    void addConnector(JctFlowChartConnector net)
    {
        ivNets.addElement(net);
    }
    
    void removeConnector(JctFlowChartConnector net)
    {
        ivNets.removeElement(net);
    }
    
    public int getNumConnectors()
    {
        return ivNets.size();
    }
    
    /**
     * An index outside 0 to getNumConnectors()-1 makes the Vector throw
     * ArrayIndexOutOfBoundsException.
     */
    public JctFlowChartConnector getConnectorAt(int index)
    {
        return (JctFlowChartConnector)ivNets.elementAt(index);
    }
    
    public String toString()
    {
        return new StringBuffer().append("JctFlowChartItem. ").append(getName()).toString();
    }
    
    private String ivName;
    private Vector ivNets = new Vector();
}
