package com.welmeno.jct;

import java.util.EventListener;
import java.util.EventObject;

public interface JctDeliveryVisitor {

    /**
     * deliver the given event to the given Listener
     */
    public abstract void deliver(EventObject ev, EventListener lis);
}
