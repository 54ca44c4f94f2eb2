package com.welmeno.jct;

import java.awt.BorderLayout;
import java.awt.Panel;
import java.awt.Scrollbar;

/* ........................................................................ */
/**
 * This class will allow the simple set up of a buffered painted panel
 * that handles routines commonly used in most apps
 * <br>
 * Tool Bar exists top<br>
 * Status Bar exits on bottom<br>
 * Scroll-Bars are created for the right and the bottom
 * Remember all of this will be buffered<br>
 * @see JctToolBar
 */

public class JctCommonPanel extends JctPanel
{
    private Scrollbar       ivVScroll, ivHScroll;
    private JctToolBar      ivToolBar;
    private JctStatusBar    ivStatusBar;
    private JctStatusPanel  ivFirstStatus;

    public JctCommonPanel() {
        super( false );
        // The panel is laid out with a toolbar on top, a vertical bar on the right, and a
        // horizontal bar above the status bar.
        this.setBufferMode( 1 );
        this.setLayout( new BorderLayout() );
        build();
    }

    private void build() {
        // Value 50, visible amount 50 and range 0 to 100. Both bars start hidden.
        ivVScroll = new Scrollbar(Scrollbar.VERTICAL, 50,50,0,100 );
        ivHScroll = new Scrollbar(Scrollbar.HORIZONTAL, 50,50,0,100 );
        ivVScroll.hide();
        ivHScroll.hide();
        ivToolBar = new JctToolBar();
        ivStatusBar = new JctStatusBar();
        // This panel is the one getStatusPanel returns.
        ivFirstStatus = new JctStatusPanel( "Test" );

        Panel bottomPanel = new Panel();
        bottomPanel.setLayout( new BorderLayout() );
        // Putting the horizontal bar inside bottomPanel keeps it between the content and the
        // status bar.
        bottomPanel.add( "North", ivHScroll );
        bottomPanel.add( "South", ivStatusBar );

        ivStatusBar.add( ivFirstStatus );

        //Layout
        this.add( "North", ivToolBar );
        this.add( "South", bottomPanel );
        this.add( "East", ivVScroll );
    }

    public Scrollbar getHScroll() { return ivHScroll; }
    public Scrollbar getVScroll() { return ivVScroll; }
    public JctToolBar getToolBar() { return ivToolBar; }
    public JctStatusBar getStatusBar() { return ivStatusBar; }
    public JctStatusPanel getStatusPanel() { return ivFirstStatus; }
}
