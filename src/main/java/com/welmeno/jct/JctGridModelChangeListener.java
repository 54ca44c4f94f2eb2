package com.welmeno.jct;

/**
 This is the LISTENER portion of a JctGridModelChange. Clients register with a JctGridModel
 as event subscribers, and are notified of the model changes (e.g. additions, removals etc.)
 */ 
public interface JctGridModelChangeListener extends JctListener {

	/** Called by the source of the given event. The client must handle the event
		@param event - the change event		*/
	public void jctGridModelChange(JctGridModelChangeEvent event);
}
