package com.welmeno.jct;

import java.io.Serializable;
import java.util.Vector;

/**
 @see JctGrid - this model can be used w/ a grid only
 This class provides a place-holder for the data model of a grid.
 Subclasses populate and update the model, and fire change events to the
 registered listeners.
 */ 
public class JctGridModel implements Serializable {
	
	/**
	 Constructor
	 @param rows - initial # of rows in the model
	 @param columns - initial # of columns in the model
	 */ 
	public JctGridModel(int rows, int columns){
	}

	/**
	 Write the data into the model
	 @param row
	 @param col - row/col are 0 based indexes
	 @param val - the data
	 */ 
	public void setAt(int row, int col, Object val){
	}

	/**
	 Read the data from the model
	 @param row
	 @param col - row/col are 0 based indexes
	 @return the data at the given position
	 */ 
	public Object getAt(int row, int col){
		return null;
	}


	/**
	 Ensure that the cache can handle the minimum # of rows/cols.
	 This is advice.
	 @param minNumRows - the minimum # that should be cached
	 @param minNumCols - the minimum # that should be cached
	 */ 
	public void ensureCapacity(int minNumRows, int minNumCols){
	}

	/** 
	 Flush the cached data of the given rows and columns.
		@param rows - the rows to flush
		@param columns - the columns to flush
		*/
	public void flushCache(int[] rows, int[] columns){
	}

	/**
	 Insert a new row at the given location.
	 @param atLocation - the location to insert the row at
	 */ 
	public void insertRow(int atLocation){
	}

	/**
	 Insert a new column at the given location.
	 @param atLocation - the location to insert the column at
	 */ 
	public void insertColumn(int atLocation){
	}


	/**
	 Remove a row at the given location.
	 @param atLocation - the location to remove the row at
	 */ 
	public void deleteRow(int atLocation){
	}

	/**
	 Remove a column at the given location.
	 @param atLocation - the location to remove the column at
	 */ 
	public void deleteColumn(int atLocation){
	}

	/**
	 Accessor function
	 @return int - current # of columns
	 */ 
	public int getNumColumns(){
		return 0;
	}

	/**
	 Accessor function
	 @return int - current # of rows
	 */ 
	public int getNumRows(){
		return 0;
	}

	/**
	 Standard JCT method
	 @param atRow - the index of the added row
	 */ 
	protected void fireAddRow(int atRow){
		JctGridModelChangeEvent event= new JctGridModelChangeEvent(this);
		event.initAddRow(atRow);
		sendJctGridModelChange(event);
	}

	/**
	 Standard JCT method
	 @param atColumn - the index of the added column
	 */ 
	protected void fireAddColumn(int atColumn){
		JctGridModelChangeEvent event= new JctGridModelChangeEvent(this);
		event.initAddColumn(atColumn);
		sendJctGridModelChange(event);
	}

	/**
	 Standard JCT method
	 @param row - the index of the removed row
	 */ 
	protected void fireRemoveRow(int row){
		JctGridModelChangeEvent event= new JctGridModelChangeEvent(this);
		event.initRemoveRow(row);
		sendJctGridModelChange(event);
	}

	/**
	 Standard JCT method
	 @param column - the index of the removed column
	 */ 
	protected void fireRemoveColumn(int column){
		JctGridModelChangeEvent event= new JctGridModelChangeEvent(this);
		event.initRemoveColumn(column);
		sendJctGridModelChange(event);
	}

	/**
	 Standard JCT method
	 @param row - the row of the changed cell
	 @param column - the column of the changed cell
	 */ 
	protected void fireChangeCell(int row, int column){
		JctGridModelChangeEvent event= new JctGridModelChangeEvent(this);
		event.initChangeCell(row, column);
		sendJctGridModelChange(event);
	}

	/**
	 Standard JCT method
	 */ 
	protected void fireGeneralChange(){
		JctGridModelChangeEvent event= new JctGridModelChangeEvent(this);
		event.initGeneralChange();
		sendJctGridModelChange(event);
	}

	/** 
	 The standard listener managment methods.
	 @param listener - the object to register
	 */
	public void addGridModelChangeListener(JctGridModelChangeListener listener){
		ivListeners.addElement(listener);
	}

	/** 
	 The standard listener managment methods.
	 @param listener - the object to remove
	 */
	public void removeGridModelChangeListener(JctGridModelChangeListener listener){
		ivListeners.removeElement(listener);
	}

	/** 
	 Use this method to send a typed event throught the wire
	 @param event - the event to send to all registered listeners
	 */ 
	protected void sendJctGridModelChange(JctGridModelChangeEvent event){
		for (int index= 0; index < ivListeners.size(); index++){
			JctGridModelChangeListener listener= (JctGridModelChangeListener) ivListeners.elementAt(index);
			listener.jctGridModelChange(event);
		}
	}

	// Instance Vars
	private Vector ivListeners= new Vector();	// All listeners to GridModel change notifications
}
