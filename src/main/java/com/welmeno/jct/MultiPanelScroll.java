/*
 * Shows a large virtual area through an inner owner-drawn panel with a vertical scrollbar on the
 * east and a horizontal one on the south, splitting the world into fixed-size cells that are each
 * rendered into a cached JctMultiPane. updateViewPort derives the cell size from the component
 * size and maps the scrollbar values plus the virtual origin to the world viewport. ownerDraw,
 * called back by the inner panel, walks the cells covering that viewport, builds or recycles
 * panes, has the owner redraw dirty ones and copies them to the screen. Scrollbar moves and mouse
 * releases refresh the viewport, fire a "ViewportChange" action event and queue a repaint. State
 * changes lock on this object, while drawing locks on the owner.
 */
package com.welmeno.jct;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MultiPanelScroll extends JctPanel implements JctOwnerDrawable, JctPassThroughOwner {


	/**
	 * Stored by setCacheMode and returned by getCacheMode; no other shown method reads the mode.
	 */
	public static final int CACHE_MODE_VIRTUAL = 1;
	public static final int CACHE_MODE_ACTUAL = 2;
	public static final int CACHE_MODE_ACTUAL_SCROLL = 3;

	// current Areas
	private Rectangle ivVirtual = new Rectangle(0, 0, 200, 200);		// virtual
	/**
	 * Visible part of the world in world coordinates, recomputed by updateViewPort.
	 */
	private Rectangle ivViewPort = new Rectangle();

	/**
	 * Cell size in world units, recomputed from the component size divided by ivPanelFactor; any
	 * change purges the cache.
	 */
	private Dimension ivPanelSize = new Dimension(300, 300);
	/**
	 * Maps the "x,y" key of a cell's world origin to its pane; transient, so it is not serialized.
	 */
	private transient Hashtable ivPanelCache = new Hashtable();
	/**
	 * Cached panes with the newest added at the head; buildPane recycles the tail once the cache
	 * is full.
	 */
	private JctLinkedList ivPanelList = new JctLinkedList();
	private JctTrace ivTrace = new JctTrace(this, false);

	private JctScrollbar ivVScroll;
	private JctScrollbar ivHScroll;
	private JctOwnerDrawPanel ivInnerPanel;
	JctMultiPanelOwner ivOwner;
	JctPassThroughAdapter ivPassThrough;

	private int ivCacheMode = CACHE_MODE_ACTUAL_SCROLL;

	private int ivMaxPanels = 9;
	private boolean ivMultiThread = false;
	/**
	 * Union of the rectangles passed to invalidateArea since the last draw; null means nothing is
	 * pending.
	 */
	private Rectangle ivDirtyArea;
	private int ivCounter;

	/**
	 * When true, TRACK adjustments are ignored, so the view only follows a drag when the mouse is
	 * released.
	 */
	private boolean ivScrollAbs = false;
	private JctEventDeliveryUtil2 ivActionDeliver = new JctEventDeliveryUtil2();

	/**
	 * Divisor of the component size: 2x1 on a 600x400 component gives 300x400 cells.
	 */
	private Dimension ivPanelFactor = new Dimension(1,1);

	/**
	 * Panels repainted with paintNow after every ownerDraw.
	 */
	private Vector ivDependentPanels = new Vector();
	private boolean ivDisableRepaint = false;

	/**
	 * A false flag keeps that scrollbar hidden, whatever the virtual size.
	 */
	private boolean ivHScrollActive = true;
	private boolean ivVScrollActive = true;














	/**
	 * The owner gets the drawPanel and before/after callbacks from ownerDraw.
	 */
	public MultiPanelScroll(JctMultiPanelOwner ivOwner) {
		super(false);
		this.ivOwner = ivOwner;
		initMultiPanelScroll();


	}



	/**
	 * Both scrollbars share one mouse listener, so a release on either refreshes the view, and the
	 * inner panel draws through this object's ownerDraw.
	 */
	private void initMultiPanelScroll() {

			this.setLayout(new BorderLayout());

			ivVScroll = new JctScrollbar( 1 );	// vertical

			ivVScroll.setMaximum(ivVirtual.height);
			ivVScroll.setLineIncrement(50);
			ivVScroll.setPageIncrement(50);
			ivVScroll.setValue(0);

			ivVScroll.addAdjustmentListener(new IAdjustmentAdapter() );

			ivHScroll = new JctScrollbar( 0 );	// horizontal

			ivHScroll.setMaximum(ivVirtual.width);
			ivHScroll.setLineIncrement(50);
			ivHScroll.setPageIncrement(50);
			ivHScroll.setValue(0);

			ivHScroll.addAdjustmentListener(new IAdjustmentAdapter() );
			ivInnerPanel = new JctOwnerDrawPanel( this );
			ivInnerPanel.setLayout(null);

			IScrollMouseListener scrollMouse = new IScrollMouseListener(this);

			ivVScroll.addMouseListener( scrollMouse );
			ivHScroll.addMouseListener( scrollMouse );

			ivPassThrough = new JctPassThroughAdapter( this );
			ivPassThrough.addSource( ivInnerPanel );

			this.add("Center", ivInnerPanel);
			this.add("East", ivVScroll);
			this.add("South", ivHScroll);

			ivInnerPanel.invalidate();

			setFocusRequest( false );

	}







    /**
     * Forwards scrollbar mouse releases to mouseReleasedMultiPanel through an explicit reference
     * to the scroll panel.
     */
    static class IScrollMouseListener extends MouseAdapter implements java.io.Serializable
    {
    	private MultiPanelScroll multiPanel;

    	public void mouseReleased( MouseEvent e )
    	{
    		multiPanel.mouseReleasedMultiPanel( e );
    	}

    	IScrollMouseListener(MultiPanelScroll multiPanel )
    	{
    		super();
    		this.multiPanel = multiPanel;
    	}
    }
















	/**
	 * Inverted: passing true sends false to both scrollbars.
	 */
	void setValueMaxLimit(boolean val) {
		ivVScroll.setValueMaxLimit(!val);
		ivHScroll.setValueMaxLimit(!val);

	}


	public void setVScrollActive(boolean val) {
	    ivVScrollActive = val;
	}

	public void setHScrollActive(boolean val) {
	    ivHScrollActive = val;
	}

	public boolean getVScrollActive() {
	    return ivVScrollActive;
	}

	public boolean getHScrollActive() {
	    return ivHScrollActive;
	}

	/**
	 * Only sets the flags; they take effect at the next layout or setVirtualArea.
	 */
	public void setScrollbarsActive(boolean val) {
	    setVScrollActive(val);
	    setHScrollActive(val);
	}


	public void setCacheMode(int mode) {
		ivCacheMode = mode;
	}

	public int getCacheMode() {
		return ivCacheMode;
	}

	public Dimension getVisibleSize() {
		return ivInnerPanel.getSize();
	}
	/**
	 * Returns the live rectangle, so a caller that changes it changes the viewport used for
	 * drawing.
	 */
	public Rectangle getViewport() {
		return ivViewPort;
	}

	public void setBackground( Color col ) {
	    // The background lives on the inner panel, which does not exist until initMultiPanelScroll
	    // runs.
	    if (ivInnerPanel != null) {
	        ivInnerPanel.setBackground(col);
	    }
	}

	public Color getBackground() {
	    if (ivInnerPanel != null) {
	        return ivInnerPanel.getBackground();
	    }
	    return null;
	}

	/**
	 * Takes world coordinates and subtracts the virtual origin: with virtual x 100, moving to 350
	 * sets the horizontal value to 250. Fires no action event.
	 */
	public void moveViewport(int x, int y) {

		synchronized (this) {
	
			ivHScroll.setValue(x - ivVirtual.x);
			ivVScroll.setValue(y - ivVirtual.y );
			scrollUpdate();
			repaint( 10 );
	                
		}
	}


	/**
	 * Scrolls by the least amount that brings the area into view.
	 */
	public void expose(Rectangle area) {

		synchronized (this) {
			Dimension size = getSize();


			int vSize = 0;
			int hSize = 0;
			if ( ivHScroll.isVisible() )
				hSize = ivHScroll.preferredSize().height;

			if ( ivVScroll.isVisible() )
				vSize = ivVScroll.preferredSize().width;

			// Copied so that shrinking it for the scrollbars leaves the live viewport untouched.
			Rectangle viewPort = new Rectangle(ivViewPort.x, ivViewPort.y, ivViewPort.width, ivViewPort.height);  // copy

			if ( ivHScroll.isVisible() )
				viewPort.width -= ( vSize );

			if ( ivVScroll.isVisible() )
				viewPort.height -= ( hSize );


			int vpX = 0;
			int vpY = 0;
			// If the area starts left of the view, align its left edge. If it runs past the right
			// edge, align its right edge: view x 0, width 300, area x 350, width 100 gives 350 -
			// 200 = 150. Otherwise keep x.
			if ( ( area.x < (viewPort.x)) && ((area.x + area.width) < (viewPort.x + viewPort.width)) ) {
				vpX = area.x;
			} else if (( (area.x + area.width) > (viewPort.x + viewPort.width))  && ( area.x > viewPort.x ) ) {
				vpX = area.x  - (viewPort.width - area.width);
			} else {
				vpX = viewPort.x;
			}
			if ( ( area.y < (viewPort.y)) && ((area.y + area.height) < (viewPort.y + viewPort.height)) ) {
				vpY = area.y;
			} else if (( (area.y + area.height) > (viewPort.y + viewPort.height))  && ( area.y > viewPort.y ) ) {
				vpY = area.y  - (viewPort.height - area.height);
			} else {
				vpY = viewPort.y;
			}

			moveViewport( vpX, vpY );
		}
	}

	public Container getInnerPanel() {
		return ivInnerPanel;
	}

	public JctScrollbar getVScroll() {
		return ivVScroll;
	}
	public JctScrollbar getHScroll() {
		return ivHScroll;
	}

	public Rectangle getVirtualArea() {
            return new Rectangle(ivVirtual.x, ivVirtual.y, ivVirtual.width, ivVirtual.height);
	}


	/**
	 * Every pane is marked dirty first because the world contents move. The scrollbars are updated
	 * before the viewport because updateViewPort reads their values, which a hidden bar resets to
	 * 0.
	 */
	public void setVirtualArea(int x, int y, int width, int height) {
	    synchronized (this) {
	        invalidateAll();
	        ivVirtual.x = x;
	        ivVirtual.y = y;
	        ivVirtual.width = width;
	        ivVirtual.height = height;
	        updateScrollbars();
		updateViewPort();
	        validate();
	        repaint( 10 );
	    }
	}

	/**
	 * Overflow in one direction shows that bar, and its thickness can then cause overflow in the
	 * other direction. Bar thickness is subtracted from the space before each bar's range is set.
	 */
	private void updateScrollbars() {

		if ( !ivHScrollActive && ivHScroll.isShowing() )	
			ivHScroll.setVisible( false );	

		if ( !ivVScrollActive && ivVScroll.isShowing() )	
			ivVScroll.setVisible( false );	

		Dimension pSize = getSize();

		boolean vScrollVis = false;
		boolean hScrollVis = false;

		int vWidth = ivVScroll.preferredSize().width;
		int hHeight = ivHScroll.preferredSize().height;

		if ( ivVirtual.width > pSize.width && ivHScrollActive ) {
			hScrollVis = true;
			if ( ivVirtual.height > pSize.height - hHeight )
				vScrollVis = true;
			else vScrollVis = false;

		}
		else if ( ivVirtual.height > pSize.height && ivVScrollActive ) {
			vScrollVis = true;
			if ( ivVirtual.width > pSize.width - hHeight )
				hScrollVis = true;
			else hScrollVis = false;
		}

		if ( hScrollVis )
			pSize.height -= hHeight;
		if ( vScrollVis )
			pSize.width -= vWidth;

		updateScrollbar( ivHScroll, ivVirtual.width, pSize.width );
		updateScrollbar( ivVScroll, ivVirtual.height, pSize.height );

	}

	
	/**
	 * With virtual 1000 and actual 400: maximum 600, visible amount 600 * 0.4 = 240, line
	 * increment 100, page increment 200.
	 */
	private void updateScrollbar(JctScrollbar bar, int virtual, int actual) {
		if (virtual > actual) {
			int max = (virtual - actual);
			if ( (bar == ivVScroll && ivVScrollActive) || (bar == ivHScroll && ivHScrollActive) )
				bar.setVisible(true);
			bar.setMaximum(max);
			bar.setVisibleAmount( (int) ((float)max * ((float)actual / (float)virtual ) ));
			bar.setLineIncrement(actual / 4);
			bar.setPageIncrement(actual / 2);
		} else {
			// A bar that was showing invalidates the layout so its space goes back to the inner
			// panel; its value returns to 0.
			if ( bar.isShowing() )
				this.invalidate();
			bar.setVisible(false);
			bar.setValue(0);
		}
	}

	/**
	 * Returns null when the pane for the cell found is not cached.
	 */
	public JctMultiPane getPaneContaining(int x, int y) {
		Rectangle cell = getCellViewport(x, y, x, y);
		JctMultiPane pane = getFromCache( cell.x * ivPanelSize.width, cell.y * ivPanelSize.height );	
		
		return pane;
	}

	private Rectangle getCellViewport(Rectangle worldRect) {
		return getCellViewport(worldRect.x, worldRect.y, worldRect.width, worldRect.height);
	}


	// converts a world rectangle into the range of panel cells that cover it
	private Rectangle getCellViewport(int x, int y, int width, int height) {
		Rectangle rect = new Rectangle();

		// Zero-sized input gives an empty range at cell 0,0, and callers still visit that cell
		// because their loops are inclusive.
		if ( width == 0 || height == 0 )
			return rect;

		int x1 = x;
		int y1 = y;
		int x2 = x + width;
		int y2 = y + height;

		// Rounds the start down and the end up to a whole cell, adding a cell even when the end is
		// aligned. With 300-wide cells, x 450 and width 200 give x1 300 and x2 900, so the range
		// is cell 1, width 2.
		x1 -= (x1 % ivPanelSize.width);	
		y1 -= (y1 % ivPanelSize.height);	
		x2 += ivPanelSize.width - (x2 % ivPanelSize.width);
		y2 += ivPanelSize.height - (y2 % ivPanelSize.height);

		rect.x = (x1 / ivPanelSize.width);

		rect.y = (y1 / ivPanelSize.height);
		rect.width = (x2 / ivPanelSize.width) - rect.x;
		rect.height = (y2 / ivPanelSize.height) - rect.y;
		
		return rect;
	}


	/**
	 * The viewport and cell size are recomputed before the scrollbars are fitted to the new size;
	 * the superclass layout runs outside the lock.
	 */
	public void layout() {
		synchronized (this) {
			updateViewPort();
			updateScrollbars();
		}
		super.layout();
	}


	/**
	 * Below the cap a new pane is made. Otherwise the oldest added pane is removed, reset to the
	 * new origin and re-added at the head; both paths leave it dirty.
	 */
	private JctMultiPane buildPane(int x, int y) {

		JctMultiPane pane = (JctMultiPane)ivPanelList.getTail();

		if ( pane == null || ivPanelCache.size() < ivMaxPanels) {
			pane = new JctMultiPane( x, y, ivPanelSize.width, ivPanelSize.height, this  );
			addToCache( pane );
		} else {
			removeFromCache( pane );
			pane.reset( x, y, ivPanelSize.width, ivPanelSize.height, this );
			addToCache( pane );
		}

		
		return pane;

	}


	/**
	 * Marks every cached pane dirty and drops the pending dirty area.
	 */
	public void invalidateAll() {
		synchronized (this) {
			ivDirtyArea = null;
			Enumeration iter = ivPanelCache.elements();
			while (iter.hasMoreElements() ) {
				JctMultiPane pane = (JctMultiPane) iter.nextElement();
				pane.setDirty( true );
			}
		}
	}


	public void invalidateArea(Rectangle rect) {
		synchronized (this) {
			invalidateArea( rect.x, rect.y, rect.width, rect.height );
		}
	}


	public void setScrollTracking(boolean val) {
		ivScrollAbs = !val;
	}
	public boolean getScrollTracking() {
		return !ivScrollAbs;
	}
        
	public void invalidateArea( int x, int y, int width, int height ) {
		synchronized(this) {

			// Zero cell size occurs before the component has a size; returning here keeps
			// getCellViewport from dividing by zero.
			if ( ivPanelSize.width == 0 || ivPanelSize.height == 0 )
				return;


			Rectangle newInvalid = new Rectangle( x, y, width, height );

			if ( ivDirtyArea == null ) {
				ivDirtyArea = newInvalid;
			} else {
				ivDirtyArea = ivDirtyArea.union( newInvalid );
			}

		
			Rectangle cellViewport = getCellViewport(x, y, width, height);
			Rectangle targetBounds = new Rectangle( 0, 0, ivPanelSize.width, ivPanelSize.height );


			// Inclusive bounds visit one extra column and row. Cells that are not cached are
			// skipped, since new panes start dirty.
			for (int xi = cellViewport.x; xi <= cellViewport.x + cellViewport.width; xi ++) {
				for (int yi = cellViewport.y; yi <= cellViewport.y + cellViewport.height; yi ++) {
					int rx = xi * ivPanelSize.width;
					int ry = yi * ivPanelSize.height;
					targetBounds.x = rx;
					targetBounds.y = ry;
					
					JctMultiPane pane = getFromCache( rx, ry );
					if ( pane != null )
						addToRedrawQue( pane );
	
				}
			}
		}
	}

	public Rectangle getDirtyArea() { 
		return ivDirtyArea;
	}


	public void paintNow() {
		ivInnerPanel.paintNow();
	}
        
	/**
	 * The repaint overloads go to the inner panel, which is the component that paints.
	 */
	public void repaint(long tm) {
		if ( !ivDisableRepaint )
        		ivInnerPanel.repaint(tm);
	}
	public void repaint( ) {
		if ( !ivDisableRepaint )
			ivInnerPanel.repaint();
	}
	public void repaint(int x, int y, int width, int height) {
		if ( !ivDisableRepaint ) {
			ivInnerPanel.repaint(x, y, width, height);
		}
	}
	public void repaint(long tm, int x, int y, int width, int height) {
		if ( !ivDisableRepaint ) {
			ivInnerPanel.repaint( tm, x, y, width, height);
		}
	}


	/**
	 * Runs on the inner panel's paint under the owner's lock. It fills the background, wraps the
	 * work in the owner's before and after callbacks, and draws each cell that intersects the
	 * viewport.
	 */
	public void ownerDraw(Graphics go, Component comp) {

		Graphics g = go;

		Dimension thisSize = getSize();
		Image im = null;
		ivCounter++;
                
		synchronized (ivOwner) {

			g.setColor( getBackground() );
			g.fillRect(0, 0, thisSize.width, thisSize.height);

			Image testImage = createImage( 100, 100 );
			Graphics imG = testImage.getGraphics();
			imG.setColor( Color.blue );
			imG.fillRect( 0, 0, 100, 100);
			imG.dispose();

			ivOwner.beforeMultiPanelDraw( this, g );


			Rectangle cellViewport = getCellViewport(ivViewPort);	

			Rectangle targetBounds = new Rectangle( 0, 0, ivPanelSize.width, ivPanelSize.height );

			for (int x = cellViewport.x; x <= cellViewport.x + cellViewport.width; x ++) {
				for (int y = cellViewport.y; y <= cellViewport.y + cellViewport.height; y ++) {
					int rx = x * ivPanelSize.width;
					int ry = y * ivPanelSize.height;
					targetBounds.x = rx;
					targetBounds.y = ry;


					if ( ivViewPort.intersects( targetBounds ) ) {


						JctMultiPane pane = getFromCache( rx, ry );

						if ( pane == null ) {
							pane = buildPane(rx, ry);
						}

						// Dirty panes are re-rendered by the owner before being copied.
						if ( pane.isDirty() ) {

							ivOwner.drawPanel( this, pane );
							pane.setDirty(false);

						}

						// Screen offset of the cell: a cell at 600 with viewport x 450 lands at
						// 150.
						int atX = rx - ivViewPort.x;
						int atY = ry - ivViewPort.y;

						// Printing has the owner draw straight into the translated graphics
						// instead of copying the cached image; translating back keeps the next
						// cell's offset relative to the origin.
						if (go instanceof PrintGraphics )
						{
							g.translate( atX, atY );
							ivOwner.drawPanel(this, pane, g);
							g.translate( -atX, -atY );
						}
						else g.drawImage(pane.getImage(), atX, atY, comp);

					}
				}
			}
			ivOwner.afterMultiPanelDraw( this, g );


			// A full draw settles everything that was pending.
			ivDirtyArea = null;

		}
		
		// Dependents are painted after the owner's lock is released.
		for ( int index = 0; index < ivDependentPanels.size(); index ++ ) {
			JctPanel p = (JctPanel) ivDependentPanels.elementAt( index );
			p.paintNow();
		}

	}


	/**
	 * A lookup only finds a pane whose getKey matches genKey's "x,y" string for its origin.
	 */
	private JctMultiPane getFromCache(int x, int y) {
		return (JctMultiPane) ivPanelCache.get( genKey( x,y ) );
	}	

        
	/**
	 * The pane leaves both the map and the list and is marked dirty, because it will show
	 * different content.
	 */
	private void removeFromCache(JctMultiPane pane) {
		String key = pane.getKey();
		ivPanelCache.remove( key );
		ivPanelList.remove( pane );
		pane.setDirty(true);
	}	

	private void addToCache(JctMultiPane pane) {
		String key = pane.getKey();
		ivPanelCache.put( key, pane);
		ivPanelList.addToHead(pane);
		pane.setDirty(true);
	}

	private String genKey(int x, int y) {
		return new StringBuffer().append(x).append(",").append( y ).toString();	
	}


	/**
	 * Called when the cell size changes, since every cached image has the old size.
	 */
	private void purgeCache() {
		synchronized( this ) {
			Enumeration iter = ivPanelCache.elements();
			while (iter.hasMoreElements() ) {
				JctMultiPane pane = (JctMultiPane) iter.nextElement();
				pane.dispose();
			}
			ivPanelList.clear();
			ivPanelCache.clear();
		}
	}


	/**
	 * Clears the pane's dirty and busy flags.
	 */
	void finishedDrawing(JctMultiPane pane) {

		Rectangle paneBounds = pane.getBounds();
		boolean inView = paneBounds.intersects(ivViewPort);


		removeFromRedrawQue( pane );
		pane.setBusy( false );
	}

	/**
	 * The redraw queue is just the pane's dirty flag.
	 */
	private void addToRedrawQue(JctMultiPane pane) {
		if ( !pane.isDirty() ) {
			pane.setDirty(true);
		}
	}

	private void removeFromRedrawQue(JctMultiPane pane) {

		if ( pane.isDirty() ) {
			String key = pane.getKey();
			pane.setDirty( false );
		}
	}

	/**
	 * Events passed through from the inner panel are processed as if they were this component's
	 * own.
	 */
	public void processPTEvent( AWTEvent e )
	{
		processEvent( e );
	}


	/**
	 * Only recomputes the viewport; callers repaint.
	 */
	private void scrollUpdate() {
		updateViewPort();
	}
    
    
    public boolean isToolTipEnabled() {
        return ivInnerPanel.isToolTipEnabled();
    }
    public String getToolTip() {
        return ivInnerPanel.getToolTip();
    }
    
    public void setToolTipEnabled( boolean val ) {
        if (ivInnerPanel != null)
            ivInnerPanel.setToolTipEnabled( val );
    }
    
    public void setToolTip( String val ) {
        if (ivInnerPanel != null)
            ivInnerPanel.setToolTip( val );
    }


	/**
	* override the default behavior
	*/

	public void setCursor( Cursor cur ) {
		// The children cover this panel, so the cursor has to be set on each of them.
		ivInnerPanel.setCursor( cur );
		ivHScroll.setCursor( cur );
		ivVScroll.setCursor( cur );
	}


	public void addActionListener(ActionListener listener) {
		ivActionDeliver.addListener( listener );
	}

	public void removeActionListener(ActionListener listener) {
		ivActionDeliver.removeListener( listener );
	}

	void fireActionEvent() {
		// 1001 is ActionEvent.ACTION_PERFORMED.
		ActionEvent action = new ActionEvent( this, 1001, "ViewportChange" );
		ivActionDeliver.actionPerformed( action );
	}

	void adjustmentValueChangedStub(AdjustmentEvent e) {
		boolean forward = true;
		// While scroll tracking is off, a drag's TRACK events are dropped, and the mouse release
		// brings the view up to date.
		if (e.getAdjustmentType() == AdjustmentEvent.TRACK && ivScrollAbs)
			forward = false;

		if ( forward ) {
			scrollUpdate();
			fireActionEvent();
			repaint( 100 );
		}
	}

	void mouseReleasedMultiPanel(MouseEvent e)
	{
		scrollUpdate();
		fireActionEvent();
		repaint( 100 );
	}










	private void updateViewPort() {
		synchronized( this ) {

			Dimension thisSize = getSize();

			// Integer division: a 610x400 component with factor 2x1 gives 305x400 cells.
			if ( (thisSize.width / ivPanelFactor.width != ivPanelSize.width) || (thisSize.height / ivPanelFactor.height != ivPanelSize.height) ) {
				ivPanelSize.width = thisSize.width / ivPanelFactor.width;
				ivPanelSize.height = thisSize.height / ivPanelFactor.height;
				purgeCache();
			}

			// The scrollbar values are offsets from the virtual origin, and the viewport size is
			// capped at the virtual size.
			ivViewPort.x = ivHScroll.getValue() + ivVirtual.x; 
			ivViewPort.y = ivVScroll.getValue() + ivVirtual.y;
			ivViewPort.width = Math.min( thisSize.width, ivVirtual.width);
			ivViewPort.height = Math.min( thisSize.height, ivVirtual.height);
		}
	}


	void addDependent( JctPanel p ) {
		ivDependentPanels.addElement( p );
	}


	void setDisableRepaint( boolean val ) {
		ivDisableRepaint = val;
	}


	/**
	 * One instance per scrollbar, forwarding to the enclosing panel.
	 */
	class IAdjustmentAdapter implements AdjustmentListener, Serializable {

		public void adjustmentValueChanged(AdjustmentEvent e) {
			adjustmentValueChangedStub(e);
		}
	}


    
}
