/*
 * An event for a node expand or collapse, which also carries the AWT event that caused it, or for
 * the start or end of a detail edit, which carries the editing component and the detail index.
 * Each init method sets the type code and text through setInfo, and deliver hands the event to a
 * JctViewContainerMessageListener.
 */
package com.welmeno.jct;

import java.awt.Component;
import java.awt.Event;

/**
 * All such events typically get sent by the View Container to a registered
 * JctViewContainerMessageListener.  The listener will get the full event
 * object and can query it for more specific information if needed.
 */
public class JctViewContainerMessageEvent extends JctEvent {
    public static final int EVT_NODE_EXPAND = 1;
    public static final int EVT_NODE_COLLAPSE = 2;
    public static final int EVT_DETAIL_EDIT_BEGIN = 3;
    public static final int EVT_DETAIL_EDIT_END = 4;
    /**
     * Only the detail-edit initialisers set the index and component, and only the node
     * initialisers set the original event, so a fresh event keeps -1 or null for the values its
     * type does not use.
     */
    private int ivDetailIndex = -1;
    private Component ivDetailComponent;
    private Event ivOriginalEvent;

    public JctViewContainerMessageEvent( JctViewContainer source ) {
        super(source);
    }

    /**
     * The cast means each listener passed here must implement JctViewContainerMessageListener, or
     * a ClassCastException is thrown.
     */
    public void deliver(JctListener listener) {
        ((JctViewContainerMessageListener) listener).jctViewContainerMessage(this);
    }

    public Event getOriginalAwtEvent() {
        return ivOriginalEvent;
    }

    public void initNodeExpand(JctNode nd, Event evt) {
        ivOriginalEvent = evt;
        setInfo(EVT_NODE_EXPAND, "Node expand", nd);
    }

    public void initNodeCollapse(JctNode nd, Event evt) {
        ivOriginalEvent = evt;
        setInfo(EVT_NODE_COLLAPSE, "Node collapse", nd);
    }

    public void initDetailEditBegin(JctNode nd, Component comp, int detailIndex) {
        setInfo(EVT_DETAIL_EDIT_BEGIN, "Detail edit begin", nd);
        ivDetailComponent = comp;
        ivDetailIndex = detailIndex;
    }

    public void initDetailEditEnd(JctNode nd, Component comp, int detailIndex) {
        setInfo(EVT_DETAIL_EDIT_END, "Detail edit end", nd);
        ivDetailComponent = comp;
        ivDetailIndex = detailIndex;
    }

    public int getDetailIndex() {
        return ivDetailIndex;
    }

    public Component getDetailComponent() {
        return ivDetailComponent;
    }
}
