package com.welmeno.jct2;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;
import java.util.Vector;

/**
 * JctGliph is patterned after the idea of java.awt.Component except that
 * it is not peered.
 */
class JctGliph implements Serializable {
/**
 * setLayout runs invalidate before ivGS is set; with no parent yet it only clears the size caches.
 */
public JctGliph(GraphicsState gs) {
	setLayout(new JctHTMLLayout());
	ivGS = gs;
}

// add one gliph to the vector of gliphs
public void add(JctGliph Gliph) {
	ivChildren.addElement(Gliph);
	// setParent invalidates the child, then this call clears the caches of this gliph and every
	// ancestor.
	Gliph.setParent(this);
	invalidate();
}

// get gliph count
public int getGliphCount() {
	return ivChildren.size();
}

// get gliph at index
public JctGliph getGliphAt(int index) {
	return (JctGliph)ivChildren.elementAt(index);
}

// remove gliph at index
public void removeGliphAt(int index) {
	JctGliph Gliph = (JctGliph)ivChildren.elementAt(index);
	Gliph.setParent(null);
	ivChildren.removeElementAt(index);
	invalidate();
}

// remove all gliphs
public void removeAll() {
	for (int i=0; i < ivChildren.size(); i++) {
		JctGliph g = (JctGliph)ivChildren.elementAt(i);
		g.setParent(null);
	}
	ivChildren.removeAllElements();
	invalidate();
}

// set layout
public void setLayout(JctGliphLayoutManager Layout) {
	ivLayout = Layout;
	invalidate();
}

public String getText() {
	String res = "";
	for (int i=0; i < getGliphCount(); i++) {
		res += getGliphAt(i).getText();
	}
	return res;
}

// get layout reference (maybe null)
public JctGliphLayoutManager getLayout() {
	return ivLayout;
}

// set parent Gliph
void setParent(JctGliph Gliph) {
	ivParent = Gliph;
	invalidate();
}

// get parent Gliph reference
public JctGliph getParent() {
	return ivParent;
}

// return new Rectangle that represents bounds
public Rectangle getBounds() {
	// A copy, so changing the result does not move the gliph.
	Rectangle newRect = new Rectangle(ivBounds.x, ivBounds.y, ivBounds.width, ivBounds.height);
	return newRect;
}

// integer versions of bounds() => local copy of Rect
public void setBounds(int x, int y, int width, int height) {
	// Does not invalidate; children pick up the new size on the next layout().
	ivBounds.reshape(x, y, width, height);
}

// return new Dimension that represents bounds
public Dimension getSize() {
	Dimension newDim = new Dimension(ivBounds.width, ivBounds.height);
	return newDim;
}

// force layout update for 'this' and layout manager
public void layout() {
	long old = System.currentTimeMillis();
	if (ivLayout != null) {
		ivLayout.layoutContainer(this);
	}
}

// Get container
public Container getContainer() {
	// Walks up to the first ancestor with a container; a root without one makes getParent() null
	// and this throws NullPointerException.
	if (ivContainer == null) {
		return getParent().getContainer();
	}
	return (ivContainer);
}

// gets rectangle enclosing all the sub-gliphs
public Rectangle getContentSize() {
	// Starts as a zero-size rectangle at the origin, so the union always includes (0,0): one child
	// at (10,10,5,5) gives (0,0,15,15).
	Rectangle rect = new Rectangle();
	for (int i=0; i < getGliphCount(); i++) {
		JctGliph gliph = getGliphAt(i);
		gliph.getBounds();
		rect = rect.union(gliph.getBounds());
	}
	return rect;
}

// set container
void setContainer(Container cont) {
	ivContainer = cont;
}

// returns either cached value or asks layout manager
// for preferred size
public Dimension preferredSize() {
	// Cached until invalidate(); the cached object itself is returned, so callers must not change
	// it.
	if (ivPrefSize == null && ivLayout != null) {
		ivPrefSize = ivLayout.preferredLayoutSize(this);
	}

	if (ivPrefSize == null) {
		ivPrefSize = new Dimension(5,5);
	}

	return (ivPrefSize);
}

// returns either cached value or asks layout manager
// for minimum size
public Dimension minimumSize() {
	if (ivMinSize == null && ivLayout != null) {
		ivMinSize = ivLayout.minimumLayoutSize(this);
	}

	// Unlike preferredSize, a copy is returned and the 5x5 fallback is not cached.
	if (ivMinSize != null) {
		return new Dimension(ivMinSize.width, ivMinSize.height);
	}
	return new Dimension(5,5);
}

// marks component old and pending fix

public void invalidate() {
	// Runs up to the root, so every ancestor drops its cached sizes and lays out again on its next
	// validate().
	ivValid = false;
	ivPrefSize = null;
	ivMinSize = null;
	JctGliph parent = getParent();
	if (parent != null) {
		parent.invalidate();
	}
}

// forces layout and marks component as valid

public void validate() {
	// Only this flag is set; the layout manager lays out children through layout(), which leaves
	// their flags unchanged.
	if (ivValid == false) {
		layout();
		ivValid = true;
	}
}

// returns current state of valid flag

public boolean isValid() {
	return (ivValid);
}

// paint self and call all sub-components

public void paint(Graphics g) {
	Dimension size = getSize();
	Rectangle clip = g.getClipBounds();
	for (int i=0; i < getGliphCount(); i++) {
		JctGliph comp = getGliphAt(i);
		Rectangle r = comp.getBounds();
		if (r.intersects(clip)) {
			// Child bounds are relative to this gliph; translate into the child's space and back
			// so the next sibling starts from this origin.
			g.translate(r.x, r.y);
			comp.paint(g);
			g.translate(-r.x, -r.y);
		}
	}
}

// whether the graphics state marks this gliph as a hyperlink
public boolean isHRef() {
	return ivGS.getHRef();
}

// hyperlink target from the graphics state
public String getHRefTag() {
	return ivGS.getHRefTag();
}

// default gliphs have no descent
public int getDescent() {
	return 0;
}

// get graphics state
public GraphicsState getGraphicsState() {
	return ivGS;
}

private Vector ivChildren = new Vector();		// list of child components
private JctGliphLayoutManager ivLayout; 		// layout manager for this node
private Rectangle ivBounds = new Rectangle();	// keeps track of component size
private boolean ivValid = false;				// invalidate/validate flag
private Dimension ivPrefSize;					// save this to cache preferred size
private Dimension ivMinSize;					// save this to cache minimum size
private JctGliph ivParent;						// parent Gliph
private Container ivContainer;					// owner container
private GraphicsState ivGS;
}
