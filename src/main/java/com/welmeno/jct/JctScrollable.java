package com.welmeno.jct;

import java.awt.Dimension;

/** Interface that must be used inside JctScrollPanel to show
 * scroll bars.
 */
public interface JctScrollable
    {
    /** Get size of scrollable component. */
    Dimension  getVirtualSize();
    /** Get size of displayed part of component. */
    Dimension  getDisplaySize();
    /** Scroll component to position. */
    void       scroll(int dx, int dy);
    }
