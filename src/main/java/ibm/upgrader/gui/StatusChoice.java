/*
 * Shows the first of a list of status strings in a text field and, while the button beside it is
 * held down, pops up a window listing every string. Items are added through insert and addItem,
 * the mouse press builds the popup and the release disposes of it.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

class StatusChoice extends Panel implements MouseListener {
    TextField text = new TextField(50);
    Image b_image = WorkGroupMgrApp.getImage("gifs/Choice.gif");
    JctButton history = new JctButton(null,b_image,new Dimension(16,16),new Dimension(12,12),1);
    Vector stuff = new Vector();

    Window popup;

    public StatusChoice() {
	setLayout(new BorderLayout());

	history.addMouseListener(this);

	add("West",text);
	add("East",history);
    }

    public Dimension getPreferredSize() {
	Dimension d = super.getPreferredSize();
	// Fixes the width at 300 pixels while keeping the layout's preferred height.
	d.width = 300;
	return d;
    }

    synchronized public void insert(String s, int pos) {
	stuff.insertElementAt(s,pos);
	// The field always shows element 0, so only an insert at position 0 changes the display.
	text.setText((String)stuff.elementAt(0));
    }

    synchronized public void addItem(String s) {
	stuff.addElement(s);
	text.setText((String)stuff.elementAt(0));
    }

    public Frame getFrame() {
	Component c = this;

	while (!(c instanceof Frame)) 
	    c = c.getParent();

	return (Frame)c;
    }

    public void mouseClicked(MouseEvent e) {}

    public void mousePressed(MouseEvent evt) {
	if (stuff.size() == 0)
	    return;

	// An existing popup is not duplicated; the panel must sit inside a Frame, which getFrame finds
	// and the window uses as its owner.
	if (popup != null)
	    return;

	popup = new Window(getFrame());

	popup.setLayout(new GridLayout(stuff.size(),1));

	for (int i = 0; i < stuff.size(); i++) {
	    popup.add(new Label((String)stuff.elementAt(i)));
	}

	Point p = getLocationOnScreen();

	popup.setLocation(p.x,p.y);
	popup.pack();
	popup.show();

    }

    public void mouseReleased(MouseEvent evt) {
	if (popup != null)
	    popup.dispose();

	popup = null;
    }

    public void mouseEntered(MouseEvent evt) {}

    public void mouseExited(MouseEvent evt) {}

    public static void main(String arg[]) {
	Frame f = new Frame();
	StatusChoice sc = new StatusChoice();

	f.add(sc);
	f.pack();
	f.show();

	sc.addItem("one");
	sc.addItem("two");
	sc.addItem("three");
    }

}
