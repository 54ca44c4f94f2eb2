package com.welmeno.jct;

import java.awt.AWTEvent;

/**
 * Passthrough is a class that helps when you embed many components in one
 * component and you want this component to handle mouse business.
 */
public interface JctPassThroughOwner
    {
    public abstract void processPTEvent(AWTEvent e);
    }
