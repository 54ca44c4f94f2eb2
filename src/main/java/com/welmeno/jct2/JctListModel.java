/*
 * Keeps an ordered list of elements in a Vector and delivers list events to registered listeners
 * through a delivery utility built with the list visitor. The element methods change the Vector
 * directly and fire no events; fireListEvent is protected, so subclasses send ADDED or REMOVED
 * changes themselves.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctEventDeliveryUtil;

import java.io.Serializable;
import java.util.Vector;

public class JctListModel implements Serializable {
	private Vector ivElements = new Vector();
	private JctEventDeliveryUtil ivDeliver;
	
	public JctListModel() {
		ivDeliver = new JctEventDeliveryUtil( new JctListEventDeliveryVisitor() );
	}
	
	public Object getElementAt( int index ) {
		return ivElements.elementAt( index );
	}
	
	public int getNumElements() {
		return ivElements.size();
	}
	
	public void addElement( Object elem ) {
		ivElements.addElement( elem );
	}
	
	public void setElemAt( Object elem, int index ) {
		ivElements.setElementAt( elem, index );
	}
	
	public void insertElementAt( Object elem, int index ) {
		ivElements.insertElementAt( elem, index );
	}
	
	public int getElementIndexWithPrefix( String prefix ) {
		//TODO - Implement.
		return 0;
	}
	
	public void addJctListListener( JctListListener listener ) {
		ivDeliver.addListener( listener );
	}
	
	public void removeJctListListener( JctListListener listener ) {
		ivDeliver.removeListener( listener );
	}
	
	/**
	 * Sets this model as the event source before handing the event to the delivery utility.
	 */
	protected void fireListEvent( Object item, int stateChange ) {
		JctListEvent e = new JctListEvent( this, item, stateChange );
		ivDeliver.deliver( e );
	}
}
