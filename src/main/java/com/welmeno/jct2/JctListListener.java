/*
 * Receives list change events from the list model through the delivery visitor.
 */
package com.welmeno.jct2;

import java.util.EventListener;

public interface JctListListener
	extends EventListener {
	public void listItemChange( JctListEvent e );
}
