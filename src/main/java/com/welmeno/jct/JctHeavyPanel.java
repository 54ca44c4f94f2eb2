package com.welmeno.jct;

/**
	Heavyweight panel
 */ 
public class JctHeavyPanel extends JctPanel {

	/**
	 Blank constructor
	 */ 
	public JctHeavyPanel(){
		super();
	}
	
	/**
		Initialize with the boolean refering
		to the buffered aspect
		@param pBuffer - set double buffering
	 */ 
	public JctHeavyPanel(boolean pBuffer){
		super(pBuffer);
	}
}
