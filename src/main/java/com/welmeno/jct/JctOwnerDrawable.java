package com.welmeno.jct;

import java.awt.Component;
import java.awt.Graphics;

/**
* This interface should be implemented by all the classes that draw the content
* of a component on its behalf.
*/
public interface JctOwnerDrawable
{
    /** That method must be implemented in order to draw the content of the specified component
    * @param gr The graphical context to draw into
    * @param parent The component to be drawn
    */
    public void ownerDraw(Graphics gr,Component parent);
}
