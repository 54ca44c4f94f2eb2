package com.welmeno.jct;

/**
 These events are Generated and sent over WIRES by the Views to the Controller. A typical event sent here would
 be the Cell Edit Gained event, as a response to a mouse click on the JctGrid for example. The listeners in this
 context are the classes derived from JctGridMessageListener.
 */ 
public class JctGridMessageEvent extends JctEvent {

	// Constructors
	public JctGridMessageEvent(Object source){
		super(source);
	}

	// Distribute this event over the wires
	public void deliver(JctListener listener){
		((JctGridMessageListener)listener).jctGridMessage(this);
	}
	
	// Constants

	/** The event fired over the wire when a cell gains edit.	*/
	public static final int EVT_CELL_EDIT_GAINED= 1;

	/** The event fired over the wire when a cell loses edit.	*/
	public static final int EVT_CELL_EDIT_LOST= 2;

	/** The page fault event.	*/
	static final int EVT_PAGE_FAULT= 3;


	/** The event fired over the wire when the user begins swapping a row.	*/
	public static final int EVT_ROW_SWAP_BEGIN= 4;


	/** The event fired over the wire while the user is swapping a row.	*/
	public static final int EVT_ROW_SWAP_UPDATE= 5;

	/** The event fired over the wire when the user has completed swapping a row.	*/
	public static final int EVT_ROW_SWAP_END= 6;

	/** The event fired over the wire when the user begins swapping a column.	*/
	public static final int EVT_COLUMN_SWAP_BEGIN= 7;


	/** The event fired over the wire while the user is swapping a column.	*/
	public static final int EVT_COLUMN_SWAP_UPDATE= 8;

	/** The event fired over the wire when the user has completed swapping a column.	*/
	public static final int EVT_COLUMN_SWAP_END= 9;

	// Methods
	/** Init the event as a cell edit gained event.
		@param node - the cell that gained edit		*/
	public void initCellEditGained(JctCell node){
		setInfo(EVT_CELL_EDIT_GAINED, "Node gained edit", node);
	}

	/** Init the event as a cell edit lost event.
		@param node - the cell that lost edit		*/
	public void initCellEditLost(JctCell node){
		setInfo(EVT_CELL_EDIT_LOST, "Node lost edit", node);
	}
	
	/** Used to signal that a row is about to be swapped
		@param RowDepObject - the row
		*/
	public void initRowSwapBegin(Integer RowDepObject){
		setInfo(EVT_ROW_SWAP_BEGIN, "Row Swap Begin", RowDepObject);
	}

	/** Used to signal that a row is being swapped
	@param RowDepObject - the row
	*/
	public void initRowSwapUpdate(Integer RowDepObject){
		setInfo(EVT_ROW_SWAP_UPDATE, "Row Swap Update", RowDepObject);
	}

	/** Used to signal that a row was just swapped
	@param RowDepObject - the row
	*/
	public void initRowSwapEnd(Integer RowDepObject){
		setInfo(EVT_ROW_SWAP_END, "Row Swap End", RowDepObject);
	}

	/** Used to signal that a column is about to be swapped
		@param colDepObject - the column
		*/
	public void initColumnSwapBegin(Integer colDepObject){
		setInfo(EVT_COLUMN_SWAP_BEGIN, "Column Swap Begin", colDepObject);
	}

	/** Used to signal that a column is being swapped
	@param colDepObject - the column
	*/
	public void initColumnSwapUpdate(Integer colDepObject){
		setInfo(EVT_COLUMN_SWAP_UPDATE, "Column Swap Update", colDepObject);
	}

	/** Used to signal that a column was just swapped
	@param colDepObject - the column
	*/
	public void initColumnSwapEnd(Integer colDepObject){
		setInfo(EVT_COLUMN_SWAP_END, "Column Swap End", colDepObject);
	}

}
