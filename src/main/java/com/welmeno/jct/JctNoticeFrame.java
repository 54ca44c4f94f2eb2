/*
 * Shows a text notice in a window holding a single Jct3DPanel, sized to the panel's preferred
 * width and a fixed 200-pixel height, and pinned to the screen's top-left or bottom-right corner.
 * The layout method re-checks position and size and reshapes the frame when they drift, and every
 * event routed through handleEvent runs that check.
 */
package com.welmeno.jct;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
* The frame, containing the panel to draw that notice
*/
class JctNoticeFrame extends Frame
{
    public JctNoticeFrame(String text,int mode)
    {
        super("Notice!");
        setLayout(new GridLayout(1,1));
        ivPanel = new Jct3DPanel(text);
        ivMode = mode;
        
        add(ivPanel);
    }
    
    public void show()
    {
        super.show();
        Dimension dm = ivPanel.preferredSize();
        reshape(0,0,dm.width,ivHight);
        layout();
    }
    
    public void layout()
    {
        super.layout();
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        
        Rectangle thisBounds          = bounds();
        Dimension dm = ivPanel.preferredSize();
        
        // Reshapes only while the counter is under 5, so layout and reshape cannot keep triggering
        // each other; once bounds match or the limit is hit, the else branch resets the counter.
        if (ivMode == MODE_TOPLEFT && loopStop < 5 &&
        (thisBounds.x != 0 || thisBounds.y != 0 ||
        thisBounds.width != dm.width || thisBounds.height != ivHight))
        {
            loopStop++;
            reshape(0,0,dm.width,ivHight);
            super.layout();
        }
        else if (ivMode == MODE_BOTTOM_RIGHT && loopStop < 5 &&
        (thisBounds.x != (screenSize.width-dm.width) || thisBounds.y != (screenSize.height-ivHight) ||
        thisBounds.width != dm.width || thisBounds.height != ivHight))
        {
            loopStop++;
            // For example, a 1920x1080 screen and a panel width of 300 put the frame at x 1620, y
            // 880.
            reshape((screenSize.width-dm.width),(screenSize.height-ivHight),dm.width,ivHight);
            super.layout();
        }
        else
        loopStop = 0;
    }
    
    public boolean handleEvent(Event ev)
    {
        layout();
        return super.handleEvent(ev);
    }
    
    private Jct3DPanel ivPanel;
    
    public static final int MODE_TOPLEFT      = 1;
    public static final int MODE_BOTTOM_RIGHT = 2;
    
    private int ivMode   = MODE_TOPLEFT;
    private int ivHight  = 200;
    private int loopStop;
}
