/*
 * Shows a scrollable window onto a larger virtual area: a vertical scrollbar sits on the east, a
 * horizontal one on the south, and an inner owner-drawn panel fills the center. The viewport is
 * derived from the scrollbar values plus the virtual origin. setVirtualArea, moveViewport, layout
 * and scrollbar adjustments recompute it and request repaints. ownerDraw shifts the previously
 * buffered image by the scroll delta, asks the owner to paint only the newly exposed strip in
 * virtual coordinates, then copies the inner panel's buffer into ivBuffImage for the next pass. A
 * pass-through adapter listens on the inner panel, and processPTEvent feeds events into this
 * panel's own event processing.
 */
package com.welmeno.jct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * This encapsulates double buffering in a scrolling panel.
 */
class JctBufferedScroll extends java.awt.Panel
        implements JctOwnerDrawable, JctPassThroughOwner {

    /**
     * Holds the last rendered frame and is sized to this panel in layout, so ownerDraw can reuse
     * pixels that are already painted; it stays null until a layout creates it.
     */
    private Image ivBuffImage;
    /**
     * The viewport drawn by the last ownerDraw, in virtual coordinates; while null, the whole
     * viewport is painted because nothing is buffered yet.
     */
    private Rectangle ivLastViewportRendered;
    /**
     * Scrollbar values are offsets from the virtual origin, not absolute virtual coordinates.
     */
    private JctScrollbar ivVScroll, ivHScroll;
    private JctOwnerDrawPanel ivInnerPanel;

    // Debug , Trace and Switches
    private Rectangle ivVirtual = new Rectangle( 0, 0, 200, 200);
    /**
     * Visible window in virtual coordinates, kept up to date by updateViewPort.
     */
    private Rectangle ivViewPort = new Rectangle();
    private JctTrace ivTrace = new JctTrace(this, false );

    /**
     * Receives beforePaint, paintSection and afterPaint around each ownerDraw.
     */
    JctBufferedScrollOwner  ivOwner;
    JctPassThroughAdapter   ivPassThrough;
    /**
     * When false, updateScrollbars hides both bars and skips deciding which bar is needed.
     */
    private boolean         ivScrollActive = true;

    /* ---------------------------------------------------------------------- */
    /**
     * Forwards scrollbar adjustments to adjustmentValueChangedStub.
     */
    class IAdjustmentAdapter implements AdjustmentListener {
        public void adjustmentValueChanged( AdjustmentEvent evt ) {
            adjustmentValueChangedStub( evt );
        }
    }

    /* ---------------------------------------------------------------------- */
    /**
     * Constructor
     * @param owner Owner of the paint section call.
     */
    public JctBufferedScroll(JctBufferedScrollOwner owner) {
        ivOwner = owner;
        init();
    }

    /**
     * Initialize the component.
     */
    private void init() {

        this.setLayout( new java.awt.BorderLayout());

        //  Create the scrollbars
        ivVScroll = new JctScrollbar( java.awt.Scrollbar.VERTICAL );
        // These starting ranges come from the default 200x200 virtual area; updateScrollbar
        // replaces them once the panel size is known.
        ivVScroll.setMaximum( ivVirtual.height );
        ivVScroll.setLineIncrement( 50 );
        ivVScroll.setPageIncrement( 50 );
        ivVScroll.setValue( 0 );
        ivVScroll.addAdjustmentListener( new IAdjustmentAdapter() );
        ivHScroll = new JctScrollbar( java.awt.Scrollbar.HORIZONTAL );
        ivHScroll.setMaximum( ivVirtual.width );
        ivHScroll.setLineIncrement( 50 );
        ivHScroll.setPageIncrement( 50 );
        ivHScroll.setValue( 0 );
        ivHScroll.addAdjustmentListener( new IAdjustmentAdapter() );

        ivInnerPanel = new JctOwnerDrawPanel( this );
        // With a null layout, children added to the inner panel keep whatever bounds they are
        // given.
        ivInnerPanel.setLayout( null );

        //Catch events that pass through inner panel
        ivPassThrough = new JctPassThroughAdapter( this );
        // One adapter handles mouse, motion, key and focus events, so all input on the inner panel
        // reaches the same handler.
        ivInnerPanel.addMouseListener( ivPassThrough );
        ivInnerPanel.addMouseMotionListener( ivPassThrough );
        ivInnerPanel.addKeyListener( ivPassThrough );
        ivInnerPanel.addFocusListener( ivPassThrough );

        this.add( "Center", ivInnerPanel );
        this.add( "East", ivVScroll );
        this.add( "South", ivHScroll );
        ivInnerPanel.invalidate();
    }

    public void setScrollbarsActive(boolean val){
        ivScrollActive = val;
    }

    public boolean getScrollbarsActive(){
        return ivScrollActive;
    }

    public Dimension getVisibleSize(){
        return ivInnerPanel.getSize();
    }

    public Rectangle getViewport(){
        return ivViewPort;
    }

    /**
     * x and y are virtual coordinates; subtracting the virtual origin turns them into scrollbar
     * values, e.g. virtual x 100 and target 150 give a scrollbar value of 50.
     */
    public synchronized void moveViewport( int x, int y ) {
        ivHScroll.setValue( x - ivVirtual.x );
        ivVScroll.setValue( y - ivVirtual.y );
        scrollUpdate();
        repaint( 10 );
    }

    //  If there is an area to expose move the viewport to expose that area
    public void expose( Rectangle area ) {
        int vpX, vpY;
        // An area starting left of the viewport moves the viewport so its left edge meets area.x;
        // an area already inside horizontally keeps the current x, and the same rules apply
        // vertically.
        if ( area.x < ivViewPort.x ) vpX = area.x;
        else if( area.x + area.width > ( ivViewPort.x + ivViewPort.width )) {
            vpX = area.x + ( ivViewPort.width - area.width );
        }
        else vpX = ivViewPort.x;
        if ( area.y < ivViewPort.y ) vpY = area.y;
        else if( area.y + area.height > ( ivViewPort.y + ivViewPort.height )) {
            vpY = area.y + (ivViewPort.height - area.height );
        }
        else vpY = ivViewPort.y;
        moveViewport( vpX, vpY );
    }

    public java.awt.Panel getInnerPanel() { return ivInnerPanel; }
    public JctScrollbar getVScroll() {return ivVScroll;}
    public JctScrollbar getHScroll() {return ivHScroll;}

    public synchronized void setVirtualArea( int x, int y, int width, int height )
    {
        ivVirtual.x = x;
        ivVirtual.y = y;
        ivVirtual.width = width;
        ivVirtual.height = height;
        // Scrollbars are updated before the viewport because updateViewPort reads their values,
        // which updateScrollbar may reset to 0.
        updateScrollbars();
        updateViewPort();
        this.validate();
        repaint( 10 );
    }

    private void updateScrollbars()
    {
        //  If scrollbars are not active auto should be disabled and values reset
        if( !ivScrollActive ){
            if( ivHScroll.isShowing()) ivHScroll.setVisible( false );
            if( ivVScroll.isShowing()) ivVScroll.setVisible( false );
        }

        Dimension pSize =  this.getSize();
        boolean vScrollVis = false;
        boolean hScrollVis = false;
        int     vWidth = ivVScroll.preferredSize().width;
        int     hHeight = ivHScroll.preferredSize().height;

        //  Determine which of the scrollbars should be enabled
        if( ivScrollActive ){
            // Example: panel 300x200, virtual 500x150, bar height 16: width overflows, so the
            // horizontal bar shows; 150 is not above 184, so the vertical bar stays hidden and the
            // height left for content drops to 184.
            if ( ivVirtual.width > pSize.width )
            {
                //This guy has to be here horizontally
                hScrollVis = true;
                //And perhaps vertically to
                if ( ivVirtual.height > pSize.height - hHeight )
                    vScrollVis = true;
                else
                    vScrollVis = false;
            }
            else if ( ivVirtual.height > pSize.height )
            {
                //We've already determined that we don't need the hor scroll
                vScrollVis = true;
                //But maybe we need it after all
                if ( ivVirtual.width  > pSize.width - hHeight )
                    hScrollVis = true;
                else
                    hScrollVis = false;
            }
            //Reduce the available area by the visible scrollbars
            if ( hScrollVis ) pSize.height = pSize.height - hHeight;
            // The sizes reduced here are the space the content actually gets, and updateScrollbar
            // sizes each bar's range from them.
            if ( vScrollVis ) pSize.width = pSize.width - vWidth;
        }
        updateScrollbar( ivHScroll, ivVirtual.width, pSize.width );
        updateScrollbar( ivVScroll, ivVirtual.height, pSize.height );
    }

    /**
     * A bar's range is the overflow, so its value is the viewport offset. Example: virtual 500,
     * actual 300 gives max 200, visible amount int(200*0.6)=120, line step 75 and page step 150.
     */
    private void updateScrollbar( JctScrollbar bar, int virtual, int actual )
    {
        if ( virtual > actual )
        {
            int max = virtual - actual;
            // While scrollbars are inactive, the range is still set but the bar is not made
            // visible.
            if( ivScrollActive )
                bar.setVisible( true );
            bar.setMaximum( max );
            bar.setVisibleAmount( ( int )( max * ( (float)actual / virtual )));
            bar.setLineIncrement( actual / 4 );
            bar.setPageIncrement( actual / 2 );
        }
        else
        {
            // Invalidating while the bar is still showing lets the next layout give its space back
            // to the inner panel.
            if ( bar.isShowing() )
                this.invalidate();
            bar.setVisible( false );
            // Resetting the value to 0 snaps the viewport back to the virtual origin on that axis
            // once the content fits.
            bar.setValue( 0 );
        }
    }

    public synchronized void layout()
    {
        // The first layout gives the current size. The second call at the end places children
        // again after updateScrollbars may have changed bar visibility.
        super.layout();
        Dimension thisSize = this.getSize();
        if( ivBuffImage == null ){
            // createImage returns null while the panel is not displayable, so the buffer may stay
            // null until a later layout.
            ivBuffImage = this.createImage(  thisSize.width, thisSize.height );
        }
        else if(( ivBuffImage.getWidth(this) != thisSize.width )
        ||     ( ivBuffImage.getHeight(this) != thisSize.height )) {
            // Flushing frees the old image's resources before a buffer of the new size replaces
            // it.
            ivBuffImage.flush();
            ivBuffImage = this.createImage(  thisSize.width, thisSize.height );
        }
        updateViewPort();
        updateScrollbars();
        super.layout();
    }

    /**
     * Each repaint variant also repaints the inner panel, which is where ownerDraw's output
     * appears.
     */
    public void repaint( long tm ) { ivInnerPanel.repaint( tm ); super.repaint( tm ); }
    public void repaint() { ivInnerPanel.repaint(); super.repaint(); }
    public void repaint( int x, int y, int width, int height ) {ivInnerPanel.repaint( x, y, width, height ); super.repaint( x, y, width, height ); }
    public void repaint( long tm, int x, int y, int width, int height ) {ivInnerPanel.repaint( tm, x, y, width, height ); super.repaint( tm, x, y, width, height ); }

    public void ownerDraw( Graphics gr, Component comp ) {

        ivOwner.beforePaint( this );

        Rectangle       buffRect, areaToRender;

        // Take over the complete paint on this panel
        areaToRender = new Rectangle( ivViewPort.x, ivViewPort.y, ivViewPort.width, ivViewPort.height );
        // Only the strip that scrolled into view is rendered. Example: last x 0 width 300, new x
        // 50: the intersection is x 50 width 250, so the render area becomes x 300 width 50.
        if ( ivLastViewportRendered != null ) {
            //  Determine the changes in the image compared to what we have buffered
            Rectangle    intersection;
            intersection = ivLastViewportRendered.intersection( ivViewPort );
            if( ivLastViewportRendered.x < ivViewPort.x ) {
                areaToRender.reshape( intersection.x + intersection.width, ivViewPort.y, ivViewPort.width - intersection.width, ivViewPort.height );
            } // x,y,dx,dy
            else if( ivLastViewportRendered.x + ivLastViewportRendered.width > ivViewPort.x + ivViewPort.width ) {
                areaToRender.reshape( ivViewPort.x, ivViewPort.y, ivViewPort.width - intersection.width, ivViewPort.height );
            }
            else if( ivLastViewportRendered.y < ivViewPort.y ) {
                areaToRender.reshape( ivViewPort.x, intersection.y + intersection.height, ivViewPort.width, ivViewPort.height
                - intersection.height );
            } // x,y,dx,dy
            else if( ivLastViewportRendered.y + ivLastViewportRendered.height > ivViewPort.y + ivViewPort.height ) {
                areaToRender.reshape( ivViewPort.x, ivViewPort.y, ivViewPort.width, ivViewPort.height - intersection.height );
            }
        } // ivLastViewportRendered

        // Copy of the current view-port
        buffRect = new Rectangle(ivViewPort.x, ivViewPort.y, ivViewPort.width, ivViewPort.height );

        // If this is the first time then just paint whole view
        if ( ivLastViewportRendered != null ) {
            // Shift the existing part of the view around
            gr.drawImage( ivBuffImage, ivLastViewportRendered.x - ivViewPort.x, ivLastViewportRendered.y - ivViewPort.y, this );
        }

        // The clip is in panel coordinates: the strip's offset inside the viewport. In the example
        // above this is 300-50=250.
        gr.setClip( areaToRender.x - ivViewPort.x, areaToRender.y - ivViewPort.y, areaToRender.width, areaToRender.height );
        // Together with the next translate, the net shift is minus the viewport origin (+250 then
        // -300 = -50), so paintSection draws in virtual coordinates.
        gr.translate( areaToRender.x - ivViewPort.x, areaToRender.y - ivViewPort.y );
        gr.translate( -areaToRender.x, -areaToRender.y );
        ivOwner.paintSection( areaToRender, gr );
        // Undoes the net translation, restoring the Graphics origin for any later drawing.
        gr.translate( ivViewPort.x, ivViewPort.y );

        if( ivLastViewportRendered == null )
            ivLastViewportRendered = new Rectangle( ivViewPort.x, ivViewPort.y, ivViewPort.width, ivViewPort.height );
        else
            ivLastViewportRendered.reshape( ivViewPort.x, ivViewPort.y, ivViewPort.width, ivViewPort.height );

        // The buffer is cleared to white and refilled from the inner panel's buffer, so the next
        // ownerDraw shifts a complete current frame.
        Graphics buffG = ivBuffImage.getGraphics();
        buffG.setColor( Color.white );
        buffG.fillRect(0,0, ivBuffImage.getWidth(this), ivBuffImage.getHeight(this));
        buffG.drawImage( ivInnerPanel.getBufferImage(),0, 0, this );

        buffG.dispose();
        ivOwner.afterPaint( this );
    }

    /**
     * Process the events that are being passed through.
     * @param evt Event to be processed.
     */
    public void processPTEvent( java.awt.AWTEvent evt ) {
        // Events caught on the inner panel go through this panel's processEvent, so listeners
        // registered on this panel receive them.
        this.processEvent( evt );
    }

    private void scrollUpdate()
    {
        updateViewPort();
    }

    /**
     * Called for either scrollbar; the viewport is recomputed from both values, then a repaint is
     * requested within 100 ms.
     */
    void adjustmentValueChangedStub( AdjustmentEvent evt )
    {
        scrollUpdate();
        repaint( 100 );
    }

    /**
     * Example: horizontal value 50, virtual x 100, panel width 300, virtual width 500 gives
     * viewport x 150 and width 300; a virtual area narrower than the panel limits the width
     * instead.
     */
    private void updateViewPort() {
        Dimension thisSize = this.getSize();
        ivViewPort.x = ivHScroll.getValue() + ivVirtual.x;
        ivViewPort.y = ivVScroll.getValue() + ivVirtual.y;
        ivViewPort.width = Math.min( thisSize.width, ivVirtual.width );
        ivViewPort.height = Math.min( thisSize.height, ivVirtual.height );
	}

}
