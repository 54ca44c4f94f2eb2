/*
 * Hosts a tree of JctGliph objects in a scrolling MultiPanelScroll area. The inner adapter
 * forwards the scroll area's draw callbacks back to this panel. Before each multi-panel draw, the
 * panel validates the gliph tree, then paints the root shifted to each pane's world position.
 * Layout sizes the virtual area from the root's content, and hit tests map viewport points down to
 * the deepest containing gliph.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctMultiPane;
import com.welmeno.jct.JctMultiPanelOwner;
import com.welmeno.jct.JctPassThroughAdapter;
import com.welmeno.jct.JctPassThroughOwner;
import com.welmeno.jct.MultiPanelScroll;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.Hashtable;

public class JctGliphRenderPanel extends Panel implements JctPassThroughOwner, Serializable {


public JctGliphRenderPanel() {
	setLayout(new GridLayout(1,1));
	// The adapter routes the scroll area's draw callbacks to this panel's drawPanel methods and
	// its before and after hooks.
	ivRenderPanel = new MultiPanelScroll(new IRenderScrollAreaAdapter());
	add(ivRenderPanel);
	ivPass = new JctPassThroughAdapter(this);
	ivPass.addSource(ivRenderPanel);
	// This 1000 by 1000 area is only a placeholder until layout replaces it with the root's
	// content size.
	ivRenderPanel.setVirtualArea(0, 0, 1000, 1000);
}

class IRenderScrollAreaAdapter implements JctMultiPanelOwner, Serializable {
	public void drawPanel(MultiPanelScroll source, JctMultiPane panel) {
		JctGliphRenderPanel.this.drawPanel(source, panel);
	}

	public void drawPanel(MultiPanelScroll source, JctMultiPane panel, Graphics g) {
		JctGliphRenderPanel.this.drawPanel(source,panel,g);
        }

	public void beforeMultiPanelDraw(MultiPanelScroll source, Graphics g) {
		JctGliphRenderPanel.this.beforeMultiPanelDraw(source, g);
	}
	
	public void afterMultiPanelDraw(MultiPanelScroll source, Graphics g) {
		JctGliphRenderPanel.this.afterMultiPanelDraw(source, g);
	}
}

// set root gliph
public void setRoot(JctGliph r) {
	if (ivRoot != null) {
		ivRoot.setContainer(null);
	}
	ivImageToGlyphMap.clear();
	ivRoot = r;
	ivRoot.setContainer(this);
	ivRenderPanel.invalidate();
	ivRenderPanel.invalidateAll();
	ivRenderPanel.repaint(10);
}

// get root gliph
public JctGliph getRoot() {
	return ivRoot;
}

// layout subcomponents
public void layout() {
long old = System.currentTimeMillis();
	if (ivRoot != null) {
		Dimension size = getSize();
		// The width follows the panel, but the height is fixed at 40000, so only the width
		// constrains the layout; the resulting content size then sets the scroll range.
		ivRoot.setBounds(0,0,size.width, 40000);
		ivRoot.layout();
		Rectangle b = ivRoot.getContentSize();
		ivRenderPanel.setVirtualArea(b.x, b.y, b.width, b.height);
	}
	super.layout();
}

// validate
public void validate() {
	if (ivRoot != null) {
		ivRoot.validate();
	}
	super.validate();
}

// invalidate
public void invalidate() {
	if (ivRoot != null) {
		ivRoot.invalidate();
	}
	super.invalidate();
}

// perform hit-test in coordinate system of wrapped gliph
public JctGliph hitTest(int x, int y) {
	if (ivRoot != null) {
		Rectangle r = ivRenderPanel.getViewport();
		// Shift the point by the viewport origin: a point (5,5) with the viewport at (0,200) is
		// tested at world (5,205).
		return worldHitTest(x + r.x, y + r.y, ivRoot);
	}
	return null;
}

// recursively test hit test, return "deepest" gliph that contains test point
JctGliph worldHitTest(int x, int y, JctGliph g) {
	for (int i=0; i < g.getGliphCount(); i++) {
		JctGliph comp = g.getGliphAt(i);
		Rectangle r = comp.getBounds();
		if (r.contains(x,y)) {
			JctGliph res = worldHitTest(x - r.x, y - r.y, comp);
			if (res == null) {
				return comp;
			} else {
				return res;
			}
		}
	}
	return null;
}

public Dimension preferredSize() {
	if (ivRoot != null) {
		return ivRoot.preferredSize();
	}
	return super.preferredSize();
}

public Dimension minimumSize() {
	if (ivRoot != null) {
		return ivRoot.minimumSize();
	}
	return super.minimumSize();
}

// draw a vpanel
void drawPanel(MultiPanelScroll source, JctMultiPane panel) {
	Image image = panel.getImage();
	Graphics g = image.getGraphics();
	drawPanel(source, panel, g);
        g.dispose();
}

// draw a vpanel
void drawPanel(MultiPanelScroll source, JctMultiPane panel, Graphics g) {
	Rectangle size = panel.getBounds();
   	g.setColor(getBackground());
	g.fillRect(0,0,size.width, size.height);
	// Clip to the pane and shift by its origin so world coordinates land pane-local: for a pane at
	// y 300, world y 310 is drawn at local y 10.
	g = g.create(0,0,size.width, size.height);
	g.translate(-size.x, -size.y);
	if (ivRoot != null) {
		ivRoot.paint(g);
	}
	g.translate(size.x, size.y);
	g.dispose();
}

void beforeMultiPanelDraw(MultiPanelScroll source, Graphics g) {
	// Brings the gliph tree up to date before any pane paints.
	validate();
}

void afterMultiPanelDraw(MultiPanelScroll source, Graphics g) {

}

public void registerImage(Image im, JctGliph gliph) {
	ivImageToGlyphMap.put(im, gliph);
}

public void processPTEvent(AWTEvent event) {
	processEvent(event);
}

/**
 * Only a fully loaded image triggers a full repaint; returning false once ALLBITS or ABORT is set
 * tells the image producer that no further updates are wanted.
 */
public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height) {
	if ((infoflags & ImageObserver.ALLBITS) != 0) {
		ivRenderPanel.invalidateAll();
		ivRenderPanel.repaint(10);
		return ((infoflags & (ALLBITS | ABORT)) != 0 ? false : true);
	}

	return (infoflags & (ALLBITS | ABORT)) != 0 ? false : true;
}

/*
 * members
 */
private Hashtable ivImageToGlyphMap = new Hashtable();
private JctGliph ivRoot;
private MultiPanelScroll ivRenderPanel;
private JctPassThroughAdapter ivPass;
}
