/*
 * A named box item of a flow chart; toString gives Component[name].
 */
package com.welmeno.jct2;

public class JctFlowChartComponent extends JctFlowChartItem
{
    public JctFlowChartComponent(String name)
    {
        setName(name);
    }
    
    public String toString()
    {
        return new StringBuffer().append("Component[").append(getName()).append("]").toString();
    }    
}
