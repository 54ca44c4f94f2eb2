package com.welmeno.jct;

/**
 * JctDragDropListener.
 */
public interface JctDragDropListener extends JctListener	{
	/**
	 * notify of action
	 */
	void jctDragDrop(JctDragDropEvent evt);
}
