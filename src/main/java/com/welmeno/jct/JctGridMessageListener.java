package com.welmeno.jct;

/**
 Implement this interface to receive the messages the JctGrid sends, for example when a cell
 gains or loses edit, or when rows and columns are swapped.
 */ 
public interface JctGridMessageListener extends JctListener {

	/** The callback from the JctGrid
		@param event - the initialized event instance		*/
	public void jctGridMessage(JctGridMessageEvent event);
}
