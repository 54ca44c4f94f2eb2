/*
 * Keeps a single list of listeners of any type and offers AWT callback methods. Each callback
 * picks out the listeners that implement the matching listener interface and calls the same method
 * on each of them, in the order they were added. A listener that implements several interfaces
 * receives events of each of those kinds. Delivery works on a filtered copy of the list, so an add
 * or remove made during a callback takes effect from the next event.
 */
package com.welmeno.jct;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.util.EventListener;
import java.util.Vector;

/**
 * Forwards AWT events to those of its listeners that listen to their kind.
 */
public class JctEventDeliveryUtil2 implements Serializable {
	/**
	 * Listeners in the order they were added. Duplicates are kept, and the element type is not
	 * checked.
	 */
	private Vector ivListeners = new Vector();

	public JctEventDeliveryUtil2() {
	}

	/**
	 * There is no duplicate check, so a listener added twice is called twice for each event. A
	 * listener that implements none of the handled interfaces is stored but never called.
	 */
	public void addListener(EventListener listener) {
		ivListeners.addElement(listener);
	}

	/**
	 * Removes only the first occurrence, compared with equals.
	 */
	public void removeListener(EventListener listener) {
		ivListeners.removeElement(listener);
	}

	/**
	 * Copies the whole list and keeps the elements that are instances of kind, in their original
	 * order. For example, with [A (ActionListener), B (KeyListener and ActionListener)] and
	 * ActionListener.class the result is [A, B]. The result is empty when nothing matches.
	 */
	private Vector listeners(Class kind) {
		Vector all = (Vector)ivListeners.clone();
		Vector some = new Vector();
		for (int i = 0; i < all.size(); i++)
			if (kind.isInstance(all.elementAt(i)))
				some.addElement(all.elementAt(i));
		return some;
	}

	/**
	 * Every callback filters a fresh copy. If a listener throws, the exception leaves this method
	 * and the listeners after it get nothing for that event.
	 */
	public void actionPerformed(ActionEvent e) {
		Vector v = listeners(ActionListener.class);
		for (int i = 0; i < v.size(); i++) ((ActionListener)v.elementAt(i)).actionPerformed(e);
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		Vector v = listeners(AdjustmentListener.class);
		for (int i = 0; i < v.size(); i++) ((AdjustmentListener)v.elementAt(i)).adjustmentValueChanged(e);
	}

	public void itemStateChanged(ItemEvent e) {
		Vector v = listeners(ItemListener.class);
		for (int i = 0; i < v.size(); i++) ((ItemListener)v.elementAt(i)).itemStateChanged(e);
	}

	/**
	 * The three key callbacks each filter the list separately, so a listener removed in keyPressed
	 * still appears in the keyReleased filtering only if it was re-added.
	 */
	public void keyTyped(KeyEvent e) {
		Vector v = listeners(KeyListener.class);
		for (int i = 0; i < v.size(); i++) ((KeyListener)v.elementAt(i)).keyTyped(e);
	}

	public void keyPressed(KeyEvent e) {
		Vector v = listeners(KeyListener.class);
		for (int i = 0; i < v.size(); i++) ((KeyListener)v.elementAt(i)).keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		Vector v = listeners(KeyListener.class);
		for (int i = 0; i < v.size(); i++) ((KeyListener)v.elementAt(i)).keyReleased(e);
	}

	public void mousePressed(MouseEvent e) {
		Vector v = listeners(MouseListener.class);
		for (int i = 0; i < v.size(); i++) ((MouseListener)v.elementAt(i)).mousePressed(e);
	}

	/**
	 * The window callbacks share the WindowListener filter but rebuild it on every event.
	 */
	public void windowOpened(WindowEvent e) {
		Vector v = listeners(WindowListener.class);
		for (int i = 0; i < v.size(); i++) ((WindowListener)v.elementAt(i)).windowOpened(e);
	}

	public void windowClosing(WindowEvent e) {
		Vector v = listeners(WindowListener.class);
		for (int i = 0; i < v.size(); i++) ((WindowListener)v.elementAt(i)).windowClosing(e);
	}

	public void windowClosed(WindowEvent e) {
		Vector v = listeners(WindowListener.class);
		for (int i = 0; i < v.size(); i++) ((WindowListener)v.elementAt(i)).windowClosed(e);
	}

	public void windowIconified(WindowEvent e) {
		Vector v = listeners(WindowListener.class);
		for (int i = 0; i < v.size(); i++) ((WindowListener)v.elementAt(i)).windowIconified(e);
	}

	public void windowDeiconified(WindowEvent e) {
		Vector v = listeners(WindowListener.class);
		for (int i = 0; i < v.size(); i++) ((WindowListener)v.elementAt(i)).windowDeiconified(e);
	}

	public void windowActivated(WindowEvent e) {
		Vector v = listeners(WindowListener.class);
		for (int i = 0; i < v.size(); i++) ((WindowListener)v.elementAt(i)).windowActivated(e);
	}

	public void windowDeactivated(WindowEvent e) {
		Vector v = listeners(WindowListener.class);
		for (int i = 0; i < v.size(); i++) ((WindowListener)v.elementAt(i)).windowDeactivated(e);
	}
}
