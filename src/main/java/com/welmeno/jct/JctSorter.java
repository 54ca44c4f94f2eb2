package com.welmeno.jct;

/**
 * This interface defines the abilities of a class which holds a data set to be sorted.
 */
public interface JctSorter  {
	
	/**
	 * Determines the relative value of two objects.
	 * @param val1 First object
	 * @param val2 Second object
	 * @return &lt;0 if val1 is considered smaller, 0 if they are equal, and &gt;0 if val1 is considered bigger then val2
	 */
	public int compareTo(Object val1, Object val2);
		
	/**
	 * Swap the contents of two rows.
	 * @param row1 Index of first row
	 * @param row2 Index of second row
	 */
	public void swap(int row1, int row2);
	
	/** 
	 * Set an object at the given row
	 * @param row Row index
	 * @param val Object to place
	 */
	public void setAt(int row, Object val);
	
	/**
	 * Get the object at the given row
	 * @param row Row index
	 * @return The object at that row
	 */
	public Object getAt(int row);
	
	/**
	 * Get the number of elements in this sorter
	 * @return Number of elements in the dataset being sorted
	 */
	public int getNumElements();
}
