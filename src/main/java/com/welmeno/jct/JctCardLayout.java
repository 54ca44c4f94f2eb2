/*
 * Layout manager that shows one chosen child and hides the rest. show records the child and
 * invalidates the parent, so the next validation runs layoutContainer. layoutContainer stretches
 * that child to fill the parent inside its insets. Minimum and preferred sizes are the largest
 * width and largest height over all children, so the parent fits the biggest card. Until a child
 * is chosen, layout leaves every child untouched.
 */
package com.welmeno.jct;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

/**
 * Layout manager which shows only the current component and hides the others
 */
public class JctCardLayout implements LayoutManager, Serializable {

    private Component ivCurrentComp;   //Component that is allowed to show... if null the components are left untouched

    /**
     * Names are not tracked; cards are chosen by reference through show.
     */
    public void addLayoutComponent(String name, Component comp) {
        //Layout Manager ignores this...
    }

    public void layoutContainer( Container parent ) {
        Dimension parentSize;
        parentSize = parent.size();
        Insets ins = parent.insets();

        for( int index = 0; index < parent.countComponents(); index++ ) {
            if ( ivCurrentComp != null ) {
                Component comp;
                comp = parent.getComponent( index );
                  if ( comp == ivCurrentComp ) {
                    Rectangle compBounds;
                    compBounds = comp.bounds();
                    int tWidth = parentSize.width - ( ins.right + ins.left );
                    int tHeight = parentSize.height - ( ins.top + ins.bottom );
                    // The child is reshaped only when its bounds differ from the target. Example:
                    // a 200x100 parent with insets of 5 on every side gives bounds 5,5,190,90.
                    if (( compBounds.x != ins.left )
                    ||  ( compBounds.y != ins.top )
                    ||  ( compBounds.width != tWidth )
                    ||  ( compBounds.height != tHeight )) {
                        comp.reshape( ins.left, ins.top, tWidth, tHeight );
                    }
                    if( !comp.isShowing()) comp.show();
                }
                else if( comp.isShowing()) comp.hide();
            }
        }
    }

    public Dimension minimumLayoutSize(Container parent) {
        // Width and height are maximised separately. Example: minimums of 50x80 and 120x30 give
        // 120x80.
        Dimension dim = new Dimension( 0, 0 );
        for( int index = 0; index < parent.countComponents(); index++ ) {
            Component   comp;
            comp = parent.getComponent( index );
            Dimension   comMin = comp.minimumSize();
            dim.width = Math.max( comMin.width, dim.width );
            dim.height = Math.max( comMin.height, dim.height );
        }
        return dim;
    }

    public Dimension preferredLayoutSize(Container parent) {
        Dimension dim = new Dimension( 0, 0 );
        for( int index = 0; index < parent.countComponents(); index++ ) {
            Component   comp;
            comp = parent.getComponent( index );
            Dimension   comMin = comp.preferredSize();
            dim.width = Math.max( comMin.width, dim.width );
            dim.height = Math.max( comMin.height, dim.height );
        }
        return dim;
    }

    public void removeLayoutComponent(Component comp)
    {
        //Forget the current component when it is removed
        if( comp == ivCurrentComp ) {
            // After this, layoutContainer leaves all remaining children as they are until show is
            // called again.
            ivCurrentComp = null;
        }
    }

    //Show the given component on the next layout
    public void show( Container parent, Component comp ) {
        // The component need not be a child. If it is not, every showing child gets hidden.
        ivCurrentComp = comp;
        parent.invalidate();    //Force a new layout
    }

}
