package com.welmeno.jct;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;

/** 
This panel places a raised/lowered border around the panel.
It matches the style with which purely flat components are drawn.
There is three borders
all is a part of the border that is calculated as a part of border insets

1. 3D Border Bevel
2. a flat part
3. a 3D inverted bevel

it is much like stacking three borders on top of each other.

It also has support for a caption.
*/


public class Jct3DPanel extends JctPanel { 

	public final static int MODE_LOWERED = 1;
	public final static int MODE_RAISED = 2;

	public final static int CAPTION_CENTER = 1;
	public final static int CAPTION_TOP = 2;
	public final static int CAPTION_LEFT = 3;
	public final static int CAPTION_RIGHT = 4;


	public Jct3DPanel() {
		super(true);
		init();
		setBackground(SystemColor.control);
	}

	Jct3DPanel(int DrawBuffer) {
		super(DrawBuffer);
		init();
	}

	public Jct3DPanel(int BevelOuter, int BevelOuterWidth,int BevelInner, int BevelInnerWidth, int FlatWidth, String Caption) {
		super(true);
		init();
		ivBorderW = FlatWidth;
		ivBevelOuterW = BevelOuterWidth;
		ivBevelInnerW = BevelInnerWidth;
		ivBevelOuter = BevelOuter;
		ivBevelInner = BevelInner;
		ivCaptionMode = CAPTION_CENTER;
		ivCaption = Caption;
	}

	public Jct3DPanel(String Caption) {
		super(true);
		init();
		ivCaption = Caption;
		ivCaptionMode = CAPTION_CENTER;
	}

	private void init() {
		setBackground(SystemColor.control);
	}

	/**
	sets the width of the outer bevel
	*/
	public void setWBevelOuter(int WInt) {
		ivBevelOuterW = WInt;
		repaint(10);
	}

	/**
	gets the width of the outer bevel
	*/
	public int getWBevelOuter() {
		return ivBevelOuterW;
	}

	/**
	gets the width of the inner bevel
	*/
	public int getWBevelInner() {
		return ivBevelInnerW;
	}

	/**
	sets the width of the inner bevel
	*/
	public void setWBevelInner(int WInt) {
		ivBevelInnerW = WInt;
		repaint(10);
	}

	/**
	sets the mode of the outer bevel, lowered or raised
	*/
	public void setModeBevelOuter(int BevelMode) {
		ivBevelOuter = BevelMode;
		repaint(10);
	}

	/**
	gets the mode of the outer bevel, lowered or raised
	*/
	public int getModeBevelOuter() {
		return ivBevelOuter;
	}

	/**
	gets the mode of the inner bevel, lowered or raised
	*/
	public int getModeBevelInner() {
		return ivBevelInner;
	}

	/**
	sets the mode of the inner bevel, lowered or raised
	*/
	public void setModeBevelInner(int BevelMode) {
		ivBevelInner = BevelMode;
		repaint(10);
	}


	/**
	sets the width of the flat part of the border
	*/
	public void setWFlat(int WInt) {
		ivBorderW = WInt;
		repaint(10);
	}

	public int getWFlat() {
		return ivBorderW;
	}

	public String getCaption() {
		return ivCaption;
	}

	public void setCaption(String caption) {
		ivCaption = caption;
		repaint(10);
	}

	
	/**
	the insets are the border widths; with a top caption the caption height is
	added to the top, calling updateCaptionExtent to get it
	*/
	public Insets insets() {
		updateCaptionExtent();
		int WInt = ivBorderW+ivBevelOuterW+ivBevelInnerW;
		if ((ivCaption != null) && (!ivCaption.equals("")) && (ivCaptionMode == CAPTION_TOP))
			return new Insets(WInt+ivRectText.y+ivRectText.height,
							  WInt,  WInt, WInt);
		else
			return new Insets(WInt,  WInt, WInt, WInt);
	}

	/*
	draws the caption string according to whether the panel is enabled in the same style as the other drawings
	*/
	private void drawBoxString(Graphics g, String s, int x, int y) {
		if (isEnabled() == false) {
			g.setColor(getShadowColor());
			g.drawString(s, x, y);
			g.setColor(getHighlightColor());
			g.drawString(s, x+1, y+1);
		}
		else
			g.drawString(s, x, y);
	}

	public void printAll(Graphics g) {
		super.printAll(g);
	}
	public void print(Graphics g) {
		super.print(g);
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

	public void paintG(Graphics g) {

		super.paintG(g);
		g.setColor(Color.lightGray);
		Dimension d = size();

		//if we are drawing the caption on the top of the panel we must move the edges down
		//by the height of the caption, 
		//otherwise the caption will crash in to the 3d border
			updateCaptionExtent();
		int dTextY = 0; //holds y displacement due to caption
		if (ivCaptionMode == CAPTION_TOP)
			dTextY = ivRectText.y + ivRectText.height/2;	

		//draw the outer bevel
		boolean Bevel = false;
		if (ivBevelOuter == MODE_RAISED)
			Bevel = true;
		else if (ivBevelOuter == MODE_LOWERED) {
			Bevel = false;
		}
		for (int i = 0 ; i < ivBevelOuterW; i++) {
			JctDrawUtil.draw3DRect(g, i,i+dTextY, d.width-1-2*i, d.height-1-2*i-dTextY, 
						getHighlightColor(), getShadowColor(), Bevel);
		}

		//draw the inner bevel
		if (ivBevelInner == MODE_RAISED)
			Bevel = true;
		else if (ivBevelInner == MODE_LOWERED)
			Bevel = false;
		for (int i = ivBevelOuterW+ivBorderW; i < ivBevelInnerW+ivBevelOuterW+ivBorderW; i++) {
			JctDrawUtil.draw3DRect(g, i,i+dTextY, d.width-1-2*i, d.height-1-2*i-dTextY, 
						getHighlightColor(), getShadowColor(), Bevel);
		}

		//draw the caption string
		if ((ivCaption == null) || (ivCaption.equals(""))) ;
		else {
			g.setColor(Color.black);
			if (ivCaptionMode == CAPTION_TOP) {
				//Paint a rect behind the caption so the border erases at the caption
				g.setColor(getActualBackground());
				g.fillRect(ivRectText.x-ivInsetText.left
						  ,ivRectText.y-ivInsetText.top
						  ,ivRectText.width+ivInsetText.right+ivInsetText.left
						  ,ivRectText.height+ivInsetText.bottom+ivInsetText.top);

				g.setColor(getForeground());
				drawBoxString(g, ivCaption
							 ,ivRectText.x
							 ,ivRectText.y+ivRectText.height);
			}
			else if ((ivCaptionMode == CAPTION_CENTER) ||
					 (ivCaptionMode == CAPTION_LEFT) ||
					 (ivCaptionMode == CAPTION_RIGHT)) {
					g.setColor(getForeground());
					drawBoxString(g, ivCaption
									,ivRectText.x
									,ivRectText.y+(int)((float)ivRectText.height*(5.0/6.0)));
			}
		}
	}

	public void setCaptionMode(int CAPTION_Val) {
		ivCaptionMode = CAPTION_Val;
		repaint(10);
	}

	public int getCaptionMode() {
		return ivCaptionMode;
	}

	/*
	updates the caption text rect extents according to caption string and caption mode 
	*/
	private void updateCaptionExtent() {
		Dimension d = size();
		int buttonDelta = 0;

		if ((ivCaption == null) || (ivCaption.equals(""))) ;
		else {
			Dimension tSize = JctDrawUtil.getTextExtent(this, ivCaption);
			//if we are drawing the caption on the top of the panel we must move the edges down
			//by the height of the caption, 
			//otherwise the caption will crash in to the 3d border

			if (ivCaptionMode == CAPTION_TOP) {
				ivRectText.reshape(20,0,tSize.width,tSize.height);
			}
			else {
				//X and Y coordinates for the centered or justified (left or right)  caption  
				int xPos = 0; //X
				if (ivCaptionMode == CAPTION_CENTER) {
					xPos = d.width/2 - (tSize.width/2) + buttonDelta;
				} else if (ivCaptionMode == CAPTION_LEFT) {
					xPos = buttonDelta + ivSidePad;
				} else if (ivCaptionMode == CAPTION_RIGHT) {
					xPos = d.width - tSize.width - buttonDelta - ivSidePad;
				}
				ivRectText.reshape(xPos,d.height/2 - (tSize.height/2) + buttonDelta - ivInsetText.top,tSize.width,tSize.height);
			}
		}
	}

	public Dimension minimumSize() {
		return preferredSize();
	}

	public Dimension preferredSize() {
		updateCaptionExtent();
		int WInt = ivInsetText.left+ivInsetText.right
					+2*(ivBorderW+ivBevelOuterW+ivBevelInnerW)
					+ivRectText.width+10; //ten is padding for text
		if (ivCaptionMode == CAPTION_TOP)
			WInt+=ivRectText.x;

		WInt = Math.max(WInt, ivRectText.width);

		Dimension dt = new Dimension(WInt
					,ivInsetText.top+ivInsetText.bottom
				    +2*(ivBorderW+ivBevelOuterW+ivBevelInnerW)
					+ivRectText.height+3);

		//if the container is a container than make sure that all the components will fit inside
		Dimension dp = super.preferredSize();
		dt.width = Math.max(dt.width, dp.width);
		dt.height = Math.max(dt.height, dp.height);

		return dt;
	}


	//caption data
	private int ivCaptionMode = CAPTION_CENTER;
	private Rectangle ivRectText = new Rectangle();
	private Insets ivInsetText = new Insets(0,2,0,2);
	private String ivCaption;

	private int ivBorderW;
	private int ivBevelOuterW = 1;
	private int ivBevelInnerW;
	private int ivBevelOuter = MODE_RAISED;
	private int ivBevelInner = MODE_LOWERED;

	private boolean ivButtonMode = false;
	private int ivSidePad = 2;//no of pixels on the edge of the box the caption is justified
}
