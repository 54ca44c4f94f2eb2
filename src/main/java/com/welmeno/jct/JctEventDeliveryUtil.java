package com.welmeno.jct;

import java.io.Serializable;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Vector;

/**
 * Keeps listeners by the event class they listen to and hands each event to the listeners of its class.
 * Made with a JctDeliveryVisitor, it hands every event to every listener through the visitor.
 */
public class JctEventDeliveryUtil implements Serializable {
	private Vector ivListeners = new Vector();
	private Vector ivKinds = new Vector();
	private JctDeliveryVisitor ivVisitor;

	public JctEventDeliveryUtil() {
	}

	public JctEventDeliveryUtil(JctDeliveryVisitor visitor) {
		ivVisitor = visitor;
	}

	/** Register a listener for events of the class of kind. */
	public void addListener(JctListener listener, JctEvent kind) {
		add(listener, kind.getClass());
	}

	public void removeListener(JctListener listener, JctEvent kind) {
		remove(listener, kind.getClass());
	}

	public void addListener(EventListener listener) {
		add(listener, null);
	}

	public void removeListener(EventListener listener) {
		remove(listener, null);
	}

	public void sendEvent(JctEvent event) {
		deliver(event);
	}

	public void deliver(EventObject event) {
		Vector listeners, kinds;
		synchronized (this) {
			listeners = (Vector)ivListeners.clone();
			kinds = (Vector)ivKinds.clone();
		}
		for (int i = 0; i < listeners.size(); i++) {
			if (ivVisitor != null)
				ivVisitor.deliver(event, (EventListener)listeners.elementAt(i));
			else if (kinds.elementAt(i) == event.getClass())
				((JctEvent)event).deliver((JctListener)listeners.elementAt(i));
		}
	}

	private synchronized void add(EventListener listener, Class kind) {
		ivListeners.addElement(listener);
		ivKinds.addElement(kind);
	}

	private synchronized void remove(EventListener listener, Class kind) {
		for (int i = 0; i < ivListeners.size(); i++) {
			if (ivListeners.elementAt(i) == listener && ivKinds.elementAt(i) == kind) {
				ivListeners.removeElementAt(i);
				ivKinds.removeElementAt(i);
				return;
			}
		}
	}
}
