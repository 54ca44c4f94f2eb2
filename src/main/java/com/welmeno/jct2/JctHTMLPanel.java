package com.welmeno.jct2;

import com.welmeno.jct.JctEventDeliveryUtil;
import com.welmeno.jct.JctPanel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.Serializable;
import java.net.URL;
import java.util.Vector;

/**
 * Panel that renders parsed HTML content.
 * Wraps around JctGliphRenderPanel component...
 */

public class JctHTMLPanel extends JctPanel {

public JctHTMLPanel() {
	super(false);
	initHTMLPanel();
}

public JctHTMLPanel(String source, URL documentBase) {
	super(false);
	initHTMLPanel();
	setHTMLSource(source, documentBase);
	ivBaseURL = documentBase.toExternalForm();
}

/*
 * Init method shared by all ctors
 */
private void initHTMLPanel() {
	ivGliphRenderer = new JctGliphRenderPanel();
	ivGliphRenderer.addMouseListener(new IMouseAdapter(this));
	ivGliphRenderer.addMouseMotionListener(new IMouseMotionAdapter(this));
	setLayout(new BorderLayout());
	add("Center", ivGliphRenderer);
}

// Set a file to parse

public void setHTMLFile(URL file) {
	ivParser.parseFile(file);
	setBaseFromPath(file);
	initDisplay();
}

// sets base path to current path of specified URL

private void setBaseFromPath(URL file) {
	String path = file.toExternalForm();
	int index = path.lastIndexOf("/");
	ivBaseURL = path.substring(0,index+1);
}

// Set an html source to parse

public void setHTMLSource(String text, URL documentBase) {
	ivSource = text;
	ivParser.parse(text, documentBase);
	ivBaseURL = documentBase.toExternalForm();
	initDisplay();
}

// return document base

public String getDocumentBase() {
	return ivBaseURL;
}

// Hand the parsed gliphs to the renderer

private void initDisplay() {
	ivGliphs = ivParser.getGlyphs();
	ivGliphRenderer.setRoot(ivGliphs);

	Vector v = ivParser.getInformationalTokens();
	if (v == null)
		return;
	HTMLToken tok;

	for (int i = 0; i < v.size(); i++) {
		tok = (HTMLToken)v.elementAt(i);
		tok.getType();
	}
}

// re-layouts the presentation
public void layout() {
	Dimension size = getSize();
	setPreferredWidth(new Integer(size.width-35));
	super.layout();
}

// Return the stored (non-translated) source
// of the currently loaded HTML document in
// a string format

public String getHTMLSource() {
	return ivSource;
}

// Extract the text of the gliphs and
// return it as a continuous String

public String getText() {
	if (getComponentCount() > 0 && ivGliphs != null) {
        JctGliph o=ivGliphs;
		return o.getText();
	} else {
		return "";
	}
	}

	// Extract and return the heading of attached view
	public String getHeading() {
		return ivHeading;
	}

	// Extract and return the title of attached view
	public String getTitle() {
		return ivTitle;
	}

// internal event distributor to find out which
// hyperlink is pressed and fire HREF stub event.
void mousePressedHTMLStub(MouseEvent event) {
 	JctGliph gliph = ivGliphRenderer.hitTest(event.getX(), event.getY());

	if (gliph == null) {
		return;
	}

	if (gliph.isHRef()) {
		JctHTMLActionEvent evt = new JctHTMLActionEvent(this);
		evt.initHyperLinkAction(gliph.getHRefTag());
		sendEvent(evt);
	}

}

// internal mouse motion listener
void mouseMovedHTMLStub(MouseEvent event) {
 	JctGliph gliph = ivGliphRenderer.hitTest(event.getX(), event.getY());

	if (gliph != null && gliph.isHRef()) {
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		JctHTMLActionEvent evt = new JctHTMLActionEvent(this);
		evt.initHyperLinkOver(gliph.getHRefTag());
		sendEvent(evt);
	} else {
		setCursor(Cursor.getDefaultCursor());
		JctHTMLActionEvent evt = new JctHTMLActionEvent(this);
		evt.initMove();
		sendEvent(evt);
	}

}



	// Delivery target
	public void addJctHMTLActionListener(JctHTMLActionListener GEL) {
			ivDelivery.addListener(GEL, new JctHTMLActionEvent(this));
	}

	// Delivery target
	public void removeJctHMTLActionListener(JctHTMLActionListener GEL) {
			ivDelivery.removeListener(GEL, new JctHTMLActionEvent(this));
	}

	// Set preferred width from HTML panel.

	public void setPreferredWidth(Integer pref) {
		if (ivGliphs != null) {
			((JctHTMLLayout)ivGliphs.getLayout()).setPreferredWidth(pref);
			ivGliphs.invalidate();
		}
	}

	// Delivery method
protected void sendEvent(JctHTMLActionEvent event) {
	ivDelivery.sendEvent(event);
}

// document base URL
private String ivBaseURL;
// HTML source
private String ivSource;
// HTML parser
private JctHTMLParser ivParser = new JctHTMLParser();
// deliver facility
private JctEventDeliveryUtil ivDelivery = new JctEventDeliveryUtil();		// delivery utility
// mouse adapter for forwarding mouse events to hotspots
private IMouseAdapter					ivGliphMouseListener = new IMouseAdapter(this);
// gliph root for world
private JctGliph 							ivGliphs;
// informational html components
private Vector								ivInfoTokens = new Vector();
// renderer panel
private JctGliphRenderPanel					ivGliphRenderer;
// heading
private String								ivHeading;
// title
private String								ivTitle;

/**
 * Inner class IMouseAdapter
 */
static class IMouseAdapter extends MouseAdapter implements Serializable {
	IMouseAdapter(JctHTMLPanel panel) {
		this.panel = panel;
	}

	public void mousePressed(MouseEvent evt) {
		panel.mousePressedHTMLStub(evt);
	}

	private JctHTMLPanel panel;
}


/**
 * Inner class IMouseMotionAdapter
 */
static class IMouseMotionAdapter extends MouseMotionAdapter implements Serializable {
	IMouseMotionAdapter(JctHTMLPanel panel) {
		this.panel = panel;
	}

	public void mouseMoved(MouseEvent evt) {
		panel.mouseMovedHTMLStub(evt);
	}

	private JctHTMLPanel panel;
}


}
