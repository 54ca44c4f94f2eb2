/*
 * Event for a hyperlink activation, a hyperlink hover or a move; each init method sets a type
 * code, a description and an optional URL.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctEvent;
import com.welmeno.jct.JctListener;

public class JctHTMLActionEvent extends JctEvent {
public JctHTMLActionEvent(Object source) {
	super(source);
}

/**
 * The listener must be a JctHTMLActionListener, or the cast throws.
 */
public void deliver(JctListener listener) {
	((JctHTMLActionListener)listener).jctHTMLAction(this);
}

public void initHyperLinkAction(String url) {
	setInfo(EVT_HYPERLINK, "Hyperlink action", url);
}

public void initHyperLinkOver(String url) {
	setInfo(EVT_HYPERLINK_OVER, "Hyperlink over", url);
}

public void initMove() {
	setInfo(EVT_MOVE, "Move", null);
}

public static int EVT_HYPERLINK = 1;
public static int EVT_HYPERLINK_OVER = 2;
public static int EVT_MOVE = 3;
}
