package com.welmeno.jct;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 *
 * JctDockingAreaLayout - layout manager for the docking-area. it starts building new
 * rows when adding new components. and wraps to a new row if there's a margin and the
 * new component doesn't fit to the current row.
 * Example:
 * 	RowA xxxxx xxx xx x xx
 * 	RowB xxxxxxxxx xxx xxx
 */
class JctDockingAreaLayout implements LayoutManager, Serializable {

	public void addLayoutComponent(String name, Component comp) {
		
	}
	/**
	 * Calculate the max row size and try to place the component inside a row
	 * @param comp java.awt.Component
	 * @param parent java.awt.Container
	 */
	private void addComponent(Component comp, Container parent) {
		Dimension parentSize = parent.size();
		boolean done = false;
		if (ivRows.size() > 0)		// If we already have rows ...
	  	for(int index = 0; index < ivRows.size(); index++) { // try to fit it into an existing row ...
  	    Vector vect = (Vector)ivRows.elementAt(index);

    		int maxWidth = maxRowWidth(vect);
    		if (maxWidth < parentSize.width)	{	// row is not full - so we add here
    			vect.addElement(comp);
		    	done = true;
		    	break;
    		}
	  	}
  	// if no row had room, start a new one
		if(!done) {
    		Vector vect = new Vector();
    		vect.addElement(comp);
    		ivRows.addElement(vect);
  	  }
	}
	
	private boolean isComponentLayed(Component comp) {
		for (int index = 0; index < ivRows.size(); index++) {
			Vector vect = (Vector)ivRows.elementAt(index);
			Enumeration iter = vect.elements();
			while (iter.hasMoreElements()) {
				Component c = (Component)iter.nextElement() ;
				if (c == comp)
					return true;
			}		
		}
		return false;
	}
	
	public void addLayoutComponent(Component newComp, Vector row, Component afterThisComp) {
		if(afterThisComp==null)
			row.insertElementAt(newComp,0);
		else {
		  boolean good = false;
		  int afterIndex = row.indexOf(afterThisComp);
		  row.insertElementAt(newComp,afterIndex+1);
		}
	}
	/**
	 * add a component to an existing/new row in the docking area
	 * @return Vector - new row
	 * @param afterRow Vector
	 * @param afterThisComp Component
	 */
	public Vector addLayoutComponentAfterRow(Component newComp, Vector afterRow, Component afterThisComp) {
		Vector insertRow;
		if(afterRow == null)	{
	    if (ivRows.size() == 0) { 
	      insertRow = new Vector();
	      ivRows.addElement(insertRow);
	    } else
	      insertRow = (Vector)ivRows.elementAt(0);
		} else {
	    // find the index of this row ...
	    int afterIndex = ivRows.indexOf(afterRow);
	    // use the next row, or create one if there is none
	    if ((afterIndex+1) >= ivRows.size()) {
	      insertRow = new Vector();
	      ivRows.addElement(insertRow);
	    } else
	    		  insertRow = (Vector) ivRows.elementAt(afterIndex+1);
		}
		addLayoutComponent(newComp,insertRow,afterThisComp);
		return insertRow;
	}
	
	/**
	 * get row for y position
	 * @param y int
	 * @return java.util.Vector
	 */
	public Vector getRow(int y) {
		int YPos=0;
		for(int index=0; index < ivRows.size();index++) {
			Vector vect = (Vector)ivRows.elementAt(index);
			int YMax = maxRowHeight(vect);

			if ((y > YPos) && (y < YPos + YMax))
				return vect;
			YPos += YMax;
		}
	    return null;	
	}
	
	public int getNumRows() {
		return ivRows.size();
	}
	
	public Vector getRowAt(int index) {
		return ((Vector)ivRows.elementAt(index));
	}
	
	
	/**
	 * layout ALL the components
	 */
	public void layoutContainer(Container parent) {
		int index;
		for (index=0;index < parent.countComponents(); index++) {
			Component comp = parent.getComponent(index);
			if(!isComponentLayed(comp))
				addComponent(comp,parent);
		}

		int XPos = 0,YPos =0;
		for (index=0; index < ivRows.size(); index++) {
			Vector vect = (Vector)ivRows.elementAt(index);
			YPos = layoutRow(vect,XPos,YPos);
		}
	}

	//	@param vect java.util.Vector
	
	private int maxRowHeight(Vector vect) {
		int maxHeight = 0;
		for(int index=0; index < vect.size(); index++) {
			Component comp = (Component)vect.elementAt(index);
			Dimension compSize = comp.preferredSize();
			maxHeight = java.lang.Math.max(compSize.height,maxHeight);
		}
		return maxHeight;
	}
	
	/**
	 * Get the total preferred width of a row
	 */

	private int maxRowWidth(Vector vect) {
		int maxWidth = 0;
		for(int index=0; index < vect.size(); index++) {
			Component comp = (Component)vect.elementAt(index);
			Dimension compSize = comp.preferredSize();
			maxWidth += compSize.width;
		}
		return maxWidth;
	}
	
	/**
	 * Layout a single row.
	 * @param vect java.util.Vector
	 */
	private int layoutRow(Vector vect,int XPos, int YPos) {
		int maxHeight = maxRowHeight(vect);
		
		for(int index=0; index < vect.size(); index++) {
			Component comp = (Component)vect.elementAt(index);
			Dimension compSize = comp.preferredSize();
			comp.reshape(XPos,YPos,compSize.width,maxHeight-1);
				XPos += (compSize.width+=3);
		}
		return YPos+maxHeight;
	}


	/**
	 * Get minimum Container layout size
	 */ 
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}
	/**
	 * Get Preferred Layout Size
	 */
  	public Dimension preferredLayoutSize(Container parent) {
  		layoutContainer(parent);
	  	Dimension thisSize = new Dimension(0,0);
  
  		Enumeration iter = ivRows.elements();
  		while (iter.hasMoreElements()) {
  			Vector vect = (Vector)iter.nextElement();
  			thisSize.width = java.lang.Math.max(thisSize.width,maxRowWidth(vect));
  			thisSize.height += maxRowHeight(vect);
  		}
  		return thisSize;
  	}
  	
  	public void removeLayoutComponent(Component comp) {
  		for(int index1=0; index1 < ivRows.size(); index1++)	{
  			Vector vect = (Vector)ivRows.elementAt(index1);
	  		if(vect.contains(comp))	{
  				vect.removeElement(comp);
  				return;
  			}
  		}
  	}
  	
  	private Vector ivRows = new Vector();
}
