/*
 * Casts each delivered event and listener to the list types and calls listItemChange; other types
 * fail with ClassCastException.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctDeliveryVisitor;

import java.io.Serializable;
import java.util.EventListener;
import java.util.EventObject;

public class JctListEventDeliveryVisitor
	implements JctDeliveryVisitor, Serializable {
	public void deliver
		( EventObject e, EventListener listener ) {
		((JctListListener)listener).listItemChange( (JctListEvent)e );
	}
}
