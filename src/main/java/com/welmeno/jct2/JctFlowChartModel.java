package com.welmeno.jct2;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.Vector;

public class JctFlowChartModel implements Serializable {
	public void JctFlowChartModel() {
	}
	
	// Add a flowchart item to the model
	public void addItem(JctFlowChartItem item) {
		ivItems.addElement(item);
	}
	
	// Remove a flowchart item from the model
	public void removeItem(JctFlowChartItem item) {
		ivItems.removeElement(item);
	}

	// Get a flowchart item by index
	public JctFlowChartItem getItemAt(int index) {
		return (JctFlowChartItem)ivItems.elementAt(index);
	}
	
	// Get the number of flowchart items
	public int getNumItems() {
		return ivItems.size();
	}
	
	// For debug
	public void dumpState(PrintStream stream) {
		for (int i = 0; i < getNumItems(); i++) {
			JctFlowChartItem item = getItemAt(i);
			stream.println(item);
		}
	}

	// Short string for debugging
	public String toString() {
		return "JctFlowChartModel. Num Items:" + ivItems.size();
		}

	/*
	 * Member data - private
	 */
	private Vector ivItems = new Vector();
}
