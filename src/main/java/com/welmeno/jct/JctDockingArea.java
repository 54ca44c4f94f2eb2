package com.welmeno.jct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 *
 * JctDockingArea - an area where toolbars can be dragged onto and
 * dropped. The JctDockingArea supports 2 orientations
 * Horizontal - where a toolbar can be dropped into
 * Vertical - also the same as in Horizontal mode
 *
 * To implement a Toolbar area, place a few DockingAreas in North/South/East/West
 *
 * When auto-orient is on, dropped toolbars/button groups are re-oriented to
 * match the docking area's orientation.
 *
 * When the docking-area is empty - it will only take 1 pixel.
 * The docking area will also expand itself a little bit more when something is dragged
 * onto it to make adding a toolbar easier.
 * 
 */

public class JctDockingArea extends Jct3DPanel {
  	public static final int 
  		ORIENTATION_VERTICAL	= 1,
  		ORIENTATION_HORIZONTAL	= 2;
  public JctDockingArea() {
  	super(1,0,2,0,0,null);
  	setBufferMode(1);
  	ivLayout = new JctDockingAreaLayout2();
  	setLayout(ivLayout);
  }
  
  public Insets insets() {
  	Insets ins = super.insets();
  	ins.top++; ins.bottom++;
  	return ins;
  }
  
  /**
   * Require a certain orientation
   * when inserting components. In Vertical mode
   * toolbars are inserted VERTICALLY
   * @return void
   * @param orient int
   */
  public void setOrientation(int orient) {
  	ivOrientation = orient;
  }
  
  /**
   * Return the required orientation
   *@return int
   */
  public int getOrientation() {
  	return ivOrientation;
  }
  
  /**
   * Change orientation on insert of subcomponent
   * @param val boolean
   */
  public void setAutoOrient(boolean val) {
  	ivAutoOrient = val;
  }
  
  /**
   * Change orientation on insert of subcomponent
   * @return boolean
   */
  public boolean getAutoOrient() {
  	return ivAutoOrient;
  }
  
  /**
   * re-orient the given component to match the required orientation
   * @param comp java.awt.Container
   */
  private void orient(Container comp) {
  	if (comp instanceof JctToolBar)
  		((JctToolBar)comp).setOrientation(ivOrientation);
  	else if (comp instanceof JctButtonGroup)
  		((JctButtonGroup)comp).setOrientation(ivOrientation);

  	for(int index = 0; index < comp.countComponents(); index++) {
  		Component com = comp.getComponent(index);
  		if (com instanceof Container)
  			orient((Container)com);
  	}
  }
  
  /**
   * returns the preferred size - in case we don't have any subcomponents
   * return the docking-area as Height=1
   */
  
  public Dimension preferredSize() {
  	Dimension d = super.preferredSize();
  	if ((ivOrientation == JctDockingArea.ORIENTATION_HORIZONTAL) && (getComponentCount()==0))
  		d.height = 1;
  	else if ((ivOrientation == JctDockingArea.ORIENTATION_VERTICAL) && (getComponentCount()==0))
  		d.width = 1;  		
  	return d;
  }
  
  /**
   * expand the docking area to 
   * compensate for the incoming component typically
   * expand 30 pixels to the left/right/up/down
   * @return void
   */
  private void expand() {
  	Rectangle rect = this.getBounds();
  	ivPrevBounds = rect;
  	if ((ivOrientation == JctDockingArea.ORIENTATION_HORIZONTAL) && (rect.height == 1)) {
  		if (rect.y == 0) reshape(rect.x,rect.y,rect.width,0+30);
  		else			 reshape(rect.x,rect.y-30,rect.width,30+1);
  	} else if ((ivOrientation == JctDockingArea.ORIENTATION_VERTICAL) && (rect.width == 1)) {
  		if (rect.x == 0) reshape(rect.x,rect.y,0+30,rect.height);
  		else			 reshape(rect.x-30,rect.y,30+1,rect.height);
  	}
  }
  
  /**
   * Shrink this docking area back to the bounds it had before expand()
   * @return void
   */
  private void collapse() {
  	reshape(ivPrevBounds.x,ivPrevBounds.y,ivPrevBounds.width,ivPrevBounds.height);
  	ivPrevBounds = null;	
  }
  
  private Container getTopLevelContainer(Component comp) {
  	Component parent = comp;
  	while (parent.getParent() != null)
  		parent = parent.getParent();
  	if (parent instanceof Container)
  		return((Container)parent);  	
  	else 
  		return null;
  }
  
  /**
   * Override the drag and drop method so we will show that we are droppable and we
   * aren't. if the cursor is in a good position and the drop can be allowed.
   * @return void
   * @param comp java.awt.Component
   * @param mode int
   * @param x int
   * @param y int
   */
  public void dragAndDrop(Component comp, int mode, int x, int y) {
  	super.dragAndDrop(comp,mode,x,y);
  	Dimension compSize = comp.getSize();
  	if ( mode == 2) {			// Move the subcomponent in the new area
  		if(comp.getParent() instanceof Container) {
  			getTopLevelContainer(comp);
  			comp.invalidate(); 
			  		comp.getParent().remove(comp);
					add(comp);
		if ((comp instanceof Container) && (ivAutoOrient)) {
					orient((Container)comp);
					comp.invalidate();
			}
			getTopLevelContainer(comp).validate();
			repaint();
  		}
  	} else if ( mode == 3) {	// Start - check for allowable insert
		expand(); 
		ivAnimSize.width = compSize.width;
		ivAnimSize.height = compSize.height;
  	} else if ( mode == 4) {		// End --> Stop
  		collapse();
  	} else if ( mode == 1) {
  		calcPotentialPosition(x,y);
  	}
  }

  protected void highlight() {
	Graphics g = getGraphics();
	Dimension d = size();
	g.setColor(Color.blue);
	g.setXORMode(Color.red);
	g.fillRect(0,0,d.width-1,d.height-1);
	g.setPaintMode();
	g.dispose();  
  }
  
  void requestPosition(JctToolBar comp,int x,int y) {
  }
  /**
   * find a place to insert the POSSIBLE component into by scouring thru all the
   * components and determine a segment
   * @param x,y
   */
  void calcPotentialPosition(int x, int y)  {
  	calcPontentialRow(y);
  }
  
  int calcPontentialRow(int y) {
  	ivLayout.getNumRows();
  	int possibleRow = ivLayout.getRowIndex(y);
  	
  	if (possibleRow == -1 && ivLayout.getNumRows()==0)
  		possibleRow = 0;

  return possibleRow;
  }
  private int 		ivOrientation = ORIENTATION_HORIZONTAL;
  private boolean	ivAutoOrient  = true;
  private Rectangle ivPrevBounds;
  private Rectangle ivPrevRect = new Rectangle();

  private JctDockingAreaLayout2	ivLayout;
  private Dimension ivAnimSize = new Dimension(0,0);
  private boolean   ivAnimBeginFlag = false;
}
