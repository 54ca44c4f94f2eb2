package com.welmeno.jct2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.Serializable;

/**
Implements a window layout object.
*/
public class JctWindowLayout implements Serializable {

/**
Sets the container assigned with this WinLayout object.
*/
public void setContainer(Container cont) {
	ivContainer = cont;
	}

/**
Gets the container assigned with this WinLayout object.
*/
public Container getContainer() {
	return ivContainer;
	}

/**
Cascades the InnerFrames in ivContainer, provided ivContainer's component count is >0.
The layout of the windows is cascading in a diagonal manner.
*/
public void cascadeWindows() {
	// Each window is offset 20 pixels right and down from the one before it.
	int displace=20;

	Rectangle clientArea=getAreaForLayout();
	int refX,refY,width,height;
	refX=clientArea.x;
	refY=clientArea.y;
	// The size shrinks by the total offset so the last window still ends at the client edge, but
	// never below displace. Example: a 400x300 area with 5 windows gives steps 4, size 320x220,
	// and the last window at offset 80.
	int steps=Math.max(ivContainer.getComponentCount()-1,0);
	width=Math.max(clientArea.width-displace*steps,displace);
	height=Math.max(clientArea.height-displace*steps,displace);
	int index;
	for(index=0;index<ivContainer.getComponentCount();index++)
		{
		Component comp=ivContainer.getComponent(index);
		comp.reshape(refX,refY,width,height);
		refX+=displace;
		refY+=displace;
		// The position wraps to the client origin only once a window would overflow, which happens
		// only after the size was clamped to displace.
		if(refX+width>clientArea.width+clientArea.x)
			{
			refX=clientArea.x;
			}
		if(refY+height>clientArea.height+clientArea.y)
			{
			refY=clientArea.y;
			}
		}
	}
/**
Minimizes the windows in ivContainer, provided ivContainer's component count is >0.
*/
public void minimizeWindows() {
	int index;
	for(index=0;index<ivContainer.getComponentCount();index++)
		{
		Component comp=ivContainer.getComponent(index);
		// Only the size drops to zero; the location is kept.
		comp.resize(0,0);
		}
	}

/**
Maximizes the windows in ivContainer, provided ivContainer's component count is >0.
Resize's the window to the height and width of the client area of the Container.
*/
public void maximizeWindows() {
	int index;
	Rectangle r=getAreaForLayout();
	for(index=0;index<ivContainer.getComponentCount();index++)
		{
		Component comp=ivContainer.getComponent(index);
		comp.reshape(r.x,r.y,r.width,r.height);
		}
	}

/**
Hides the windows in ivContainer.
*/
public void hideWindows() {
	int index;
	for(index=0;index<ivContainer.getComponentCount();index++)
		{
		Component comp=ivContainer.getComponent(index);
		comp.hide();
		}
	}

/**
Shows the windows in ivContainer.
*/
public void showWindows() {
	int index;
	for(index=0;index<ivContainer.getComponentCount();index++)
		{
		Component comp=ivContainer.getComponent(index);
		comp.show();
		}
	}

/**
Tiles the windows in ivContainer in columns, meaning:<P>
Components are taken in container order.<BR>
Each column is filled from top to bottom, the columns from left to right.<BR>
The number of columns follows from ivMaxWindowsPerRow, a column holds at most 4 windows.<P>
If the last column holds fewer windows, its cells are made taller to fill the client area.
*/
public void tileWindowsHorizontal() {
	int numComps,row,column;
	numComps=ivContainer.getComponentCount();
	if(numComps==0)return;
	int displace=50;
	Rectangle clientArea=getAreaForLayout();

	// Example: 10 windows give 3 columns and 4 rows; the last column holds 2 windows, each half
	// the client height.
	int numColumns=numComps/ivMaxWindowsPerRow;
	if(numComps%ivMaxWindowsPerRow>0)numColumns++;
	int numRows=numComps/numColumns;
	if(numComps%numColumns>0)numRows++;
	numRows=Math.min(numRows,4);

	int refX,refY;
	int width,height;

	refX=clientArea.x;
	refY=clientArea.y;
	// Float division is truncated to int, so up to numColumns-1 pixels stay unfilled at the right
	// edge.
	width=(int)((float)clientArea.width/numColumns);
	height=(int)((float)clientArea.height/numRows);

	row=0;
	column=0;
	for(column=0;column<numColumns;column++) {
		// This holds only for the last, partly filled column.
		if(numComps-column*numRows < numRows)
			{
			height=(int)((float)clientArea.height/(numComps-column*numRows));
			}
		refX=column*width+clientArea.x;
		refY=clientArea.y;
		for(row=0;row<numRows;row++) {
			int index=column*numRows+row;
			if(index<numComps) {
				Component comp=ivContainer.getComponent(index);
				comp.reshape(refX,refY,width,height);
				comp.validate();
				bringToFront(comp);
				refY+=height;
				}
			}
		}
	}

/**
Tiles the windows in ivContainer in rows, meaning:<P>
Components are taken in container order.<BR>
Each row is filled from left to right, the rows from top to bottom.<BR>
The number of rows follows from ivMaxWindowsPerColumn, a row holds at most 4 windows.<P>
If the last row holds fewer windows, its cells are made wider to fill the client area.
*/
public void tileWindowsVertical() {
	int numComps,row,column;
	numComps=ivContainer.getComponentCount();
	if(numComps==0)return;
	int displace=50;
	Rectangle clientArea=getAreaForLayout();

	// Example: 5 windows give 2 rows and 3 columns; the second row holds 2 windows, each half the
	// client width.
	int numRows=numComps/ivMaxWindowsPerColumn;
	if(numComps%ivMaxWindowsPerColumn>0)numRows++;
	int numColumns=numComps/numRows;
	if(numComps%numRows>0)numColumns++;
	numColumns=Math.min(numColumns,4);

	int refX,refY;
	int width,height;

	refX=clientArea.x;
	refY=clientArea.y;
	width=(int)((float)clientArea.width/numColumns);
	height=(int)((float)clientArea.height/numRows);

	row=0;
	column=0;
	for(row=0;row<numRows;row++) {
		// This holds only for the last, partly filled row.
		if(numComps-row*numColumns < numColumns)
			{
			width=(int)((float)clientArea.width/(numComps-row*numColumns));
			}
		refX=clientArea.x;
		refY=clientArea.y+row*height;
		for(column=0;column<numColumns;column++) {
			int index=row*numColumns+column;
			if(index<numComps) {
				Component comp=ivContainer.getComponent(index);
				comp.reshape(refX,refY,width,height);
				bringToFront(comp);
				refX+=width;
				}
			}
		}
	}

/**
Bring the passed component to the front of the windowing system.
<br>Is used when windows are reshaped.
Currently only implements JctInnerFrame
*/
public void bringToFront(Component comp) {
	if(comp instanceof JctInnerFrame)
		{
		((JctInnerFrame)comp).moveToFront();
		}
	}

/**
Gets the clientArea from ivClientArea2 or from ivContainer.getBounds()
*/
private Rectangle getAreaForLayout() {
	Rectangle clientArea;
	if(ivClientArea2!=null)
		{
		// The stored rectangle itself is returned, not a copy.
		return ivClientArea2;
		}

	if(ivContainer!=null)
		{
		// Component coordinates are relative to the container, so the origin is reset to 0,0 and
		// only the size is kept.
		clientArea=ivContainer.getBounds();
		clientArea.x=0;
		clientArea.y=0;
		return clientArea;
		}
	// Every layout method also reads ivContainer directly, so a container must be set before any
	// of them is called.
	return null;
	}

/**
Stores clientArea rectangle.
<BR>Usually this is derived from ivContainer.getBounds()
*/
public void setClientArea(Rectangle client) {
	ivClientArea2=client;
	}

/**
Gets the clientArea rectangle.
<BR>Usually this is derived from ivContainer.getBounds()
*/
public Rectangle getClientArea() {
	return ivClientArea2;
	}

private int ivMaxWindowsPerColumn=4;
private int ivMaxWindowsPerRow=4;

private Container ivContainer;
private Rectangle ivClientArea2;

}
