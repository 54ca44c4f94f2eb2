package com.welmeno.jct;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.List;
import java.awt.TextComponent;
import java.io.Serializable;

/**
 This class is used  to sort a JctGrid by a specific column. Rows are ordered by the content
 of the cell at that column.
 */ 
public class JctGridSorter implements JctSorter, Serializable {
	
	/** 
	 Constructor
	 @param grid - the grid to sort
	 */ 
	public JctGridSorter(JctGrid grid){
		ivGrid= grid;
	}

	/** 
	 Update the significant column to be used for ordering
	 @param nextIndex - the column index (0 based) to use the cell for ordering rows. The cell at that column shall be compared for ordering.
	 */ 
	public void setSortDataColumn(int nextIndex){
		ivColumn= nextIndex;
	}

	/**
	 Compare two objects given, and return a negative, zero or positive value. For us, this is used 
	 to order two datasets (records).
	 @return int - the value of the compare
	 @param a - the first object to compare
	 @param b - the second object to compare
	 */ 
	public int compareTo(Object a, Object b){
		// Get the data maps (rows). Then, get the 
		// significant cell out of them.
		Component aComp= ivGrid.getAt(((JctGridDesc)a).getDataMap(), ivColumn);
		// Both arguments must be JctGridDesc row descriptors, as getAt returns; anything else
		// throws ClassCastException.
		Component bComp= ivGrid.getAt(((JctGridDesc)b).getDataMap(), ivColumn);
		String aStr= objToString(aComp);
		String bStr= objToString(bComp);
		// Ordering is plain String.compareTo, which compares UTF-16 code units: "Zeta" sorts
		// before "apple", and "10" sorts before "9".
		return aStr.compareTo(bStr);
	}

	/** 
	 i couldn't find a similar convenience way to turn objects into strings,
	 so this method is our own creation (hack).
	 @return String - the appropriate spruced up string.
	 @param a - the object to use
	 */ 
	private String objToString(Object a){
		// JctGridComponent is checked first, so its sort string is used even if the component also
		// extends one of the AWT types below.
		if (a instanceof JctGridComponent)
			return ((JctGridComponent)a).getSortString();
		if (a instanceof TextComponent)
			return ((TextComponent)a).getText();
		if (a instanceof Choice) 
			return ((Choice)a).getSelectedItem();
		if (a instanceof Checkbox)
			return ((Checkbox)a).getLabel();
		if (a instanceof Button)
			return ((Button)a).getLabel();
		if (a instanceof List)
			return ((List)a).getSelectedItem() == null ? "" : ((List)a).getSelectedItem();
		if (a instanceof Label)
			return ((Label)a).getText();
		if (a instanceof JctButton)
			return ((JctButton) a).getCaption();
		if (a instanceof JctNodeWrap)
			return ((JctNodeWrap) a).getNode().getCaption();
		// Any other type, and a null cell, gets this same fixed string, so such cells all tie with
		// each other.
		return "hohoho";
	}

	/**
	 Swap the object with a given index with another object (with a given index)
	 @param indexA
	 @param indexB - the index of the second
	 */ 
	public void swap(int indexA, int indexB){
		// Get at A the desc of B, and at B the desc of A.
		JctGridDesc tmp= ivGrid.getRowDescriptor(indexA);
		// The descriptor at indexA is held in tmp before it is overwritten here.
		ivGrid.setRowDescriptor(indexA, ivGrid.getRowDescriptor(indexB));
		ivGrid.setRowDescriptor(indexB, tmp);
	}

	/** Set the row descriptor at the given index.
		@param index - the index of the object
		@param obj - the actual object, a JctGridDesc
		*/
	public void setAt(int index, Object obj){
		ivGrid.setRowDescriptor(index, (JctGridDesc)obj);
	}

	/**
	 The base of the contract. A sortable class ought to provide that
	 @return the requested object
	 @param index - the index in the container for that object (0 based)
	 */ 
	public Object getAt(int index){
		return ivGrid.getRowDescriptor(index);
	}

	/**
	 The closing of the contract. A sortable class ought to provide that
	 @return int - # of records in the bucket
	 */ 
	public int getNumElements(){
		return ivGrid.getNumRows();
	}

	// Instance Vars
	private JctGrid ivGrid;	// the creator of the sorter (parent)
	private int ivColumn;			// the column to use ordering objects
}
