package com.welmeno.jct2;

import java.applet.Applet;
import java.applet.AppletContext;

/**
 * Applet that reports no applet context.
 */

class JctHTMLPanelApplet extends Applet {

public AppletContext getAppletContext() {
	return null;
}
}
