package com.welmeno.jct;

import java.awt.Component;

/**
 * Drag and drop event.
 * Listen for one by implementing JctDragDropListener.
 */
public class JctDragDropEvent extends JctEvent {
	/**
	 * drag over event ID.
	 */
	public static int EVT_DRAG_OVER = 1;
	/**
	 * drop event ID.
	 */
	public static int EVT_DRAG_DROP = 2;
	/**
	 * drag enter event ID.
	 */
	public static int EVT_DRAG_ENTER = 3;
	/**
	 * drag leave event ID.
	 */
	public static int EVT_DRAG_LEAVE = 4;
	/**
	 * drag begun event ID.
	 */
	public static int EVT_DRAG_BEGUN = 5;
	/**
	 * drag ended event ID.
	 */
	public static int EVT_DRAG_ENDED = 6;
/**
 * the x pos.
 */
 	private int ivX;
/**
 * the y pos.
 */
	private int ivY;
	/**
	 * deliver implementation.
	 */
 	public void deliver(JctListener a_listener)	{
		((JctDragDropListener) a_listener).jctDragDrop(this);
	}
/**
 * constructor
 */
	public JctDragDropEvent(Object source)	{
		super(source);
	}
/**
 * copy a JctDragDropEvent into this.
 */
	public void initCopy(int EVT_id,
			String description,
			Object topic,
			int x,
			int y) {
		setInfo(EVT_id, description, topic);
		ivX = x;
		ivY = y;
	}
/**
 * init.
 */
	public void initDragOver(Component item, int x, int y) {
		setInfo(EVT_DRAG_OVER, "Drag Over", item);
		ivX = x;
		ivY = y;
	}
/**
 * init.
 */
	public void initDragDrop(Component item, int x, int y) {
		setInfo(EVT_DRAG_DROP, "Drag Drop", item);
		ivX = x;
		ivY = y;
	}
/**
 * init.
 */
	public void initDragEnter(Component item, int x, int y) {
		setInfo(EVT_DRAG_ENTER, "Drag Enter", item);
		ivX = x;
		ivY = y;
	}
/**
 * init.
 */
	public void initDragLeave(Component item, int x, int y) {
		setInfo(EVT_DRAG_LEAVE, "Drag Leave", item);
		ivX = x;
		ivY = y;
	}
/**
 * init.
 */
	public void initDragBegun(Component item, int x, int y) {
		setInfo(EVT_DRAG_BEGUN, "Drag Begun", item);
		ivX = x;
		ivY = y;
	}
/**
 * init.
 */
	public void initDragEnded(Component item, int x, int y) {
		setInfo(EVT_DRAG_ENDED, "Drag Ended", item);
		ivX = x;
		ivY = y;
	}
/**
 * get the x pos.
 */
	public int getX() {
		return ivX;
	}
/**
 * get the y pos.
 */
	public int getY() {
		return ivY;
	}
	/**
	 * Set the x/y pos.
	 */
	void setXY(int a_x, int a_y) {
		ivX = a_x;
		ivY = a_y;
	}
/**
 * toString
 */
	public String toString() {
		return super.toString() + ":"
			+ "(" + ivX + "," + ivY + ")";
	}
}
