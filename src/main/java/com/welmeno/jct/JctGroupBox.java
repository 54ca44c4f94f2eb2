package com.welmeno.jct;

/**
 Draw a resized panel with margins.
 */ 
public class JctGroupBox extends Jct3DPanel {
	
	/**
	 Blank constructor
	 */ 
	public JctGroupBox(){
		super(2, 1, 1, 1, 1, "");
		setCaptionMode(2);
	}
	
	/**
	 Constructor for the 3D border.
	 @param aMode - The outer bevel mode
	 @param aThick - The outer bevel thickness
	 @param pMode - The inner bevel mode
	 @param pThick - The inner bevel thickness
	 @param aBthick - The flat border thickness
	 @param pCaption - The caption to use
	 */ 
	public JctGroupBox(int aMode, int aThick, int pMode, int pThick, int aBthick, String pCaption) {
		super(aMode, aThick, pMode, pThick, aBthick, pCaption);
		setCaptionMode(2);
	}

	/**
	  Constructor with a caption
	 @param pCaption - the caption to use		*/
	public JctGroupBox(String pCaption){
		super(2, 1, 1, 1, 1, pCaption);
		setCaptionMode(2);
	}
}
