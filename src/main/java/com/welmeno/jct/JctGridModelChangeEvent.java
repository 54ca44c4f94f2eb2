package com.welmeno.jct;

/**
 Clients generate these events when a JctGrid model changes. Interested parties that must redraw
 when the Grid model changes, would then become JctGridModelChangeListeners.
 */ 
public class JctGridModelChangeEvent extends JctEvent {

	/**
	 Constructor
	 @param parent - the event source
	 */ 
	public JctGridModelChangeEvent(Object parent){
		super(parent);
	}
	
	/**
	 Left empty; JctGridModel notifies its listeners directly.
	 @param listener - the listener we deliver the event to
	 */ 
	public void deliver(JctListener listener){
	}

	/** The event fired when a row is added to the model of the grid.
		The event holds the row index of the new row.
		*/
	public final static int EVT_ADD_ROW= 1;

	/** The event fired when a column is added to the model of the grid.
		The event holds the column index of the new column.
		*/
	public final static int EVT_ADD_COLUMN= 2;

	/** The event fired when a row is removed from the model of the grid.
		The event holds the row index of the removed row.
		*/
	public final static int EVT_REMOVE_ROW= 3;

	/** The event fired when a column is removed from the model of the grid.
		The event holds the column index of the removed column.
		*/
	public final static int EVT_REMOVE_COLUMN= 4;

	/** The event fired when a cell of the model of the grid changes.
		The event holds the row and column of the changed cell.
		*/
	public final static int EVT_CHANGE_CELL= 5;

	/** The event fired on a general change of the model of the grid.
		*/
	public final static int EVT_GENERAL_CHANGE= 6;

// Construction simplification methods.

	/**
	 Init the event with the proper event data
	 @param atRow - the first row after the addition
	 */ 
	public void initAddRow(int atRow){
		ivRow= atRow;
		setInfo(EVT_ADD_ROW, "Add Row", null);
	}

	/**
	 Init the event with the proper event data
	 @param atCol - the first column after the addition
	 */ 
	public void initAddColumn(int atCol){
		ivColumn= atCol;
		setInfo(EVT_ADD_COLUMN, "Add Column", null);
	}

	/**
	 Init the event with the proper event data
	 @param row - the removed row
	 */ 
	public void initRemoveRow(int row){
		ivRow= row;
		setInfo(EVT_REMOVE_ROW, "Remove Row", null);
	}

	/**
	 Init the event with the proper event data
	 @param column - the removed column
	 */ 
	public void initRemoveColumn(int column){
		ivColumn= column;
		setInfo(EVT_REMOVE_COLUMN, "Remove Column", null);
	}

	/**
	 Init the event with the proper event data
	 @param row - the cell row
	 @param column - the cell column
	 */ 
	public void initChangeCell(int row, int column){
		ivRow= row;
		ivColumn= column;
		setInfo(EVT_CHANGE_CELL, "Change Cell", null);
	}

	/**
	 Init the event as a general change
	 */ 
	public void initGeneralChange(){
		setInfo(EVT_GENERAL_CHANGE, "General Change", null);
	}

	/**
	 Accessor function for the row related to the event. This has
	 different meaning depending on context.
	 @return the event row.
	 */ 
	public int getRow(){
		return ivRow;
	}

	/**
	 Accessor function for the column related to the event. This has
	 different meaning depending on context.
	 @return the event columns.
	 */ 
	public int getColumn(){
		return ivColumn;
	}

	// Instance Vars
	private int ivRow;		// an index of a row
	private int ivColumn;	// an index of a column
}
