/*
 * A button that shows whether a group of updates will be applied or removed. adjust reads the
 * counts from a BunchOfUpdates and picks one of the shared status images, a caption, an integer
 * state and an info string. It then stores the group's text and ID, which the getters later hand
 * to callers. The stored text, not the caption, drives the preferred and minimum size and the text
 * drawn by paintOnSurface, so adjust should run before layout for the sizes to match the group.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;

public class UpdateJB extends JctButton {

	/**
	 * Values for state, which adjust copies from the group's apply or remove state; a new button
	 * starts at STATE_DISABLED.
	 */
	public static final int STATE_CHECKED = 0;
	public static final int STATE_UNCHECKED = 1;
	public static final int STATE_MIXED = 2;
	public static final int STATE_DISABLED = 3;
	public static final int CHECK_TYPE = 1;
	public static final int INFO_TYPE = 2;
	public static final int DETAIL_TYPE = 3;

	/**
	 * Shared by all instances and loaded when the class is initialized; adjust uses the apply set
	 * when dApply is true and the remove set otherwise.
	 */
	public static Image applyOne = WorkGroupMgrApp.getImage("gifs/ApplyDo.gif");
	public static Image applyNotOne = WorkGroupMgrApp.getImage("gifs/ApplyDont.gif");
	public static Image applySome = WorkGroupMgrApp.getImage("gifs/ApplySome.gif");
	public static Image applyAll = WorkGroupMgrApp.getImage("gifs/ApplyAll.gif");
	public static Image applyNone = WorkGroupMgrApp.getImage("gifs/ApplyNone.gif");
	public static Image removeOne = WorkGroupMgrApp.getImage("gifs/RemoveDo.gif");
	public static Image removeNotOne = WorkGroupMgrApp.getImage("gifs/RemoveDont.gif");
	public static Image removeSome = WorkGroupMgrApp.getImage("gifs/RemoveSome.gif");
	public static Image removeAll = WorkGroupMgrApp.getImage("gifs/RemoveAll.gif");
	public static Image removeNone = WorkGroupMgrApp.getImage("gifs/RemoveNone.gif");
	
	String info;	
	String text;
	String id;
	int buttonType;
	
  
/**
 * The caption serves as the initial text and ID until adjust replaces them.
 */
public UpdateJB(String stringName, Image image, Dimension minSize, Dimension reqSize, int borderWidth, String stringName2, URL upURL, URL overURL) {
	super(stringName, image, minSize, reqSize, borderWidth, stringName2, upURL, overURL);	
	text = stringName;
	info = "";
	buttonType = 0;
	id = text;
}
	int state = UpdateJB.STATE_DISABLED;
	boolean isApply = true;

/**
 * Sets image, caption, state and info of this button from the given updates.
 */
public void adjust(BunchOfUpdates bou, boolean dApply) {	
	Image base = null;	
	isApply = dApply;
	// For example, 0 of 3 applicable gives applyNone, 0 of 1 gives applyNotOne, 3 of 3 gives
	// applyAll, 1 of 1 gives applyOne, and 2 of 5 gives applySome with caption (2/5); in the other
	// cases the caption keeps its old value.
	if (isApply) {
		if (bou.getWillBeApplied() < 1) {
			if (bou.getCanBeApplied() > 1) {
				base = applyNone;
			} else {
				base = applyNotOne;
			}
		}
		else {
			if (bou.getWillBeApplied() == bou.getCanBeApplied()) {
				if (bou.getCanBeApplied() > 1) {
					base = applyAll;
				} else {
					base = applyOne;
				}
			}
			else {
				base = applySome;
				setCaption("(" + bou.getWillBeApplied() + "/" + bou.getCanBeApplied()+ ")");
			}
		}
		
		setiState(bou.getApplyState());
		setiInfo(bou.getApplyInfo());		
		
	  // Checked after the image choice, so a group with nothing applicable ends up disabled, with
	  // a blank caption and no image, whatever was picked above.
	  if (bou.getCanBeApplied()==0) {
		setCaption(" ");
		setEnabled(false);
		base = null;
	  	setBorderWidth(1);
	  }
	
	} else {
		if (bou.getWillBeRemoved() < 1) {
			if (bou.getCanBeRemoved() > 1) {
				base = removeNone;
			} else {
				base = removeNotOne;
			}
		}
		else {
			if (bou.getWillBeRemoved() == bou.getCanBeRemoved()) {
				if (bou.getCanBeRemoved() > 1) {
					base = removeAll;
				} else {
					base = removeOne;
				}
			}
			else {
				base = removeSome;
				setCaption("(" + bou.getWillBeRemoved() + "/" + bou.getCanBeRemoved()+ ")");
			}
		}
		
		setiState(bou.getRemoveState());
		setiInfo(bou.getRemoveInfo());		
		
	  if (bou.getCanBeRemoved()==0) {
		setCaption(" ");
		setEnabled(false);
		base = null;
	  	setBorderWidth(1);
	  }	
	}	
	
	setImage(base);
	setiText(bou.getText());
	setiID(bou.getID());
	
	setTextPosition(3);
	setBackground(Color.lightGray);
}
public String getiText() {
	return text;	
}
public void setiText(String s) {
	text = s;	
}
public String getiID() {
	return id;	
}
public void setiID(String s) {
	id = s;	
}
public String getiInfo() {
	return info;	
}
public void setiInfo(String s) {
	info = s;	
}
public int getButtonType() {
	return this.buttonType;
}
public void setButtonType(int i) {
	buttonType = i;
}

/**
 * Joins with a space, so appending x to the empty initial info gives " x".
 */
public void addiInfo(String s) {
	info = info + " " + s;	
}
public int getiState() {
	return state;	
}
public void setiState(int i) {
	state = i;	
}
public boolean isApplyButton() {
	return isApply;
}
public void setiType(int i) {
	state = i;	
}


public Dimension getPreferredSize() {
	FontMetrics fm = this.getFontMetrics(this.getFont());

	// Sized from the stored text, not the caption, plus 10 pixels each way: text 60 pixels wide in
	// a 15-pixel-high font gives 70 by 25.
	return new Dimension(fm.stringWidth(text)+10, fm.getHeight()+10);
}


public Dimension getMinimumSize() {
	FontMetrics fm = this.getFontMetrics(this.getFont());

	return new Dimension(fm.stringWidth(text)+10, fm.getHeight()+10);
}


    
    public boolean isEditable() {
    	return false;
    }
/**
 * @return java.lang.String
 */
public String getSortString() {
    return text;
}
public void paintOnSurface(Graphics g, Component c, int i){
	// Falls back to the component's own graphics when none is given, and draws the text at that
	// component's location, which is in its parent's coordinates.
	if (g == null) {
		g = c.getGraphics();
	}
	Point p = c.getLocation();
	g.drawString(text, p.x, p.y);
}
}
