/*
 * Builds a scrollbar from two arrow buttons and an owner-drawn track panel, and reports value
 * changes as AWT AdjustmentEvents to listeners held by a delivery helper. Mouse input on the track
 * and the arrows arrives through small static adapters that forward to the stub methods. The stubs
 * set paging or drag flags, take one step through pingEvents and start a repeating timer, while
 * drags map the pointer straight to a value. Input-driven changes are followed by pingGUI, which
 * sizes and places the thumb from the value, visible amount and range. ownerDraw then paints the
 * thumb and any paging highlight onto the track panel, and setOrientation rebuilds all children by
 * rerunning initScrollbar.
 */
package com.welmeno.jct;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.Serializable;

/**
 * Implements Adjustable so it can be used where an AWT scrollbar is expected; ownerDraw is the
 * JctOwnerDrawable hook, and the track panel is built with this scrollbar as its owner.
 */
public class JctScrollbar extends JctPanel implements JctOwnerDrawable, Adjustable {
	// Misc vars that do not really belong anywhere else...
	private Color ivAnimColor = SystemColor.control;
	/**
	 * setBackground sets this to a brighter shade of the background and applies it to the track
	 * panel.
	 */
	private Color ivScrollAreaColor = SystemColor.scrollbar;

	// Properties...
	private int ivPageSize;  // The amount of value we scroll when the user clicks the area between drag.. and buttons
	private int ivLineSize;  // The amount of value we scroll when the user clicks one of the button arrows
	/**
	 * setVal is the common writer; setMaximum, setMinimum and setLimits also clamp this field
	 * directly when the range shrinks past it.
	 */
	private int ivValue = 50;   // The current position of the scrollbar
	private int ivOrientation = HORIZONTAL;   // The orientation of the component
	int ivMaximum = 100;  // The maxiumum value of the scrollbar
	int ivMinimum = 0;   // The minimum value of the scrollbar
	/**
	 * pingGUI divides this by the range to size the thumb, so 20 over 0..100 makes the thumb a
	 * fifth of the track.
	 */
	int ivVisible = 20;   // The amount of value we are looking at...
	
	// The two arrow buttons that allow the user to click up and down one value...
	private JctButton ivUpButton;
	private JctButton ivDownButton;
	// The drag button that the user grabs to scroll...
	private JctButton ivDragButton;
	// The drag panel that interacts the events of the drags....
	private JctOwnerDrawPanel ivDragPanel;

	// Scroll animation tracking vars...
	private int ivScrollDelay;
	private int ivMaxScrollDelay = 1;
	private int ivDelayTillRepeat = 10;
	private boolean ivPageUp = false; // Whether or not we are paging up or down...
	private boolean ivPageActive = false; // Whether or not we are paging at all...
	private ScrollbarTimer ivScrollTimer;

	// Drag area tracking vars...
	private int ivScrollGrabPoint;
	private boolean ivDragActive = false;
	private int ivSmallestScroller = 16; // Smallest drageable scroll...

	private boolean firstTimer = false; // whether or not we are still on the first timer

	// Keep track of the previous scrollbar's tracking value...
	private int ivTrackVal;
	// Whether or not the scroller will animate when the user holds the mouse down
	private boolean ivTimerTrack = false;

	// Delivers the adjustment events to the registered listeners...
	private JctEventDeliveryUtil2 ivAdjustmentDeliveryUtil = new JctEventDeliveryUtil2();

	private boolean ivAbsoluteOneShot = true;
	private ScrollbarOneShotTimer ivOneShotTimer;
	/**
	 * When true, setValue lets values above ivMaximum through; the minimum is still enforced. Set
	 * through setValueMaxLimit.
	 */
	private boolean ivDisableMaxLimit = false;
	/**
	 * Makes the track's press and release handlers ignore a second press before a release, and a
	 * release with no press.
	 */
	private boolean ivMouseDown = false;

	/**
	 * Forwards track-panel presses and releases to the scrollbar's stubs; it keeps an explicit
	 * scrollbar reference and is Serializable along with it.
	 */
	static class IDragMouseAdapter extends MouseAdapter implements Serializable {
		private JctScrollbar scrollbar;
		public IDragMouseAdapter(JctScrollbar scrollbar) {
			this.scrollbar = scrollbar;
		}
		public void mousePressed(MouseEvent e) {
			scrollbar.mousePressedStub(e);
		}
		public void mouseReleased(MouseEvent e) {
			scrollbar.mouseReleasedStub(e);
		}
	}
	/**
	 * One instance is shared by both arrow buttons: a press starts stepping and a release stops
	 * the timer.
	 */
	static class IButtonsMouseAdapter extends MouseAdapter implements Serializable {
		private JctScrollbar scrollbar;
		public IButtonsMouseAdapter(JctScrollbar scrollbar) {
			this.scrollbar = scrollbar;
		}
		public void mousePressed(MouseEvent e) {
			scrollbar.mousePressedButtonsStub(e);
		}
		public void mouseReleased(MouseEvent e) {
			scrollbar.mouseReleasedButtonsStub(e);
		}
	}

	/**
	 * Forwards track-panel drags; the stub acts only while a thumb drag is active.
	 */
	static class IDragMouseMotionAdapter extends MouseMotionAdapter implements Serializable {
		private JctScrollbar scrollbar;
		public IDragMouseMotionAdapter(JctScrollbar scrollbar) {
			this.scrollbar = scrollbar;
		}
		public void mouseDragged(MouseEvent e) {
			scrollbar.mouseDraggedStub(e);
		}
	}
	/**
	 * Range, visible amount and value are stored as given, without clamping, before initScrollbar
	 * builds the children and places the thumb from them.
	 */
	public JctScrollbar(int orientation, int value, int visible, int minimum, int maximum) {
		super(true);
		ivMaximum = maximum;
		ivMinimum = minimum;
		ivVisible = visible;
		setVal(value);
		ivOrientation = orientation;

		initScrollbar();
	}

    /**
     * Keeps the field defaults (value 50, visible 20, range 0..100); setOrientation builds the
     * children.
     */
    public JctScrollbar(int orientation) {
    	super(true);
    	setOrientation(orientation);
    }

	public JctScrollbar() {
		super(true);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Creates every child and listener from scratch for the current orientation. The thumb button
	 * is never added to the track panel: it exists only as bounds that ownerDraw paints, which is
	 * why presses on it are hit-tested in mousePressedStub.
	 */
	private void initScrollbar() {
		// Set our default background color...
		setBackground(SystemColor.control);

		// Create up buttons and down buttons...
		ivUpButton = new JctButton("", null, new Dimension(15, 15), null, 1);
		ivDownButton = new JctButton("", null, new Dimension(15, 15), null, 1);
		ivUpButton.setArrowBorder(3);
		ivDownButton.setArrowBorder(3);
		ivUpButton.setFocusRequest(false);
		ivDownButton.setFocusRequest(false);

		// Goes to the superclass directly because this class's setLayout ignores its argument.
		super.setLayout(new BorderLayout());

		// Create our scroll area and button...
		ivDragPanel = new JctOwnerDrawPanel(this);
		ivDragButton = new JctButton("", null, new Dimension(15, 15), null, 4);
		ivDragPanel.setLayout(null);
		ivDragPanel.setBackground(SystemColor.scrollbar);
		ivDragPanel.setBorderVisible(true);
		ivDragPanel.addMouseMotionListener(new IDragMouseMotionAdapter(this));
		ivDragPanel.addMouseListener(new IDragMouseAdapter(this));
		ivDragPanel.setFocusRequest(false);
		add("Center", ivDragPanel);

		// See which mode we are in, and add our buttons...
		if(ivOrientation == HORIZONTAL) {
			// Set the arrow up and downs modes...
			ivUpButton.setArrowMode(4);
			ivDownButton.setArrowMode(3);
			add("West", ivUpButton);
			add("East", ivDownButton);
			setInsets(new Insets(0, 0, 1, 1));
		} else {
			// Set the arrow up and downs modes...
			ivUpButton.setArrowMode(1);
			ivDownButton.setArrowMode(2);
			add("North", ivUpButton);
			add("South", ivDownButton);
			setInsets(new Insets(0, 0, 1, 1));
		}

		// Register our up and down listeners and also our drag panel listener...
		IButtonsMouseAdapter butAdapt = new IButtonsMouseAdapter(this);
		ivUpButton.addMouseListener(butAdapt);
		ivDownButton.addMouseListener(butAdapt);

		// Size the drag button according to the size of the drag area...
		// Set our start position...
		Rectangle dragAreaBounds = ivDragPanel.bounds();
		int size = Math.min(dragAreaBounds.width, dragAreaBounds.height);
		ivDragButton.reshape(0, 0, size, size);

		pingGUI();

	}

	/**
	 * The children are null until initScrollbar runs, so the guard skips passing the colour on
	 * before then.
	 */
	public void setBackground(Color col) {
		if(ivUpButton != null) {
			ivScrollAreaColor = col.brighter();
			ivUpButton.setBackground(col);
			ivDownButton.setBackground(col);
			ivDragButton.setBackground(col);
			ivDragPanel.setBackground(ivScrollAreaColor);
			ivAnimColor = col;
		}
		super.setBackground(col);
	}
	
	
	/**
	 * Uses the same null guard as setBackground and passes the colour to all four children.
	 */
	public void setForeground(Color col) {
		if(ivUpButton != null) {
			ivUpButton.setForeground(col);
			ivDownButton.setForeground(col);
			ivDragButton.setForeground(col);
			ivDragPanel.setForeground(col);
		}
		super.setForeground(col);
	}

	public void setShadowColor(Color col) {
		if(ivUpButton != null) {
			ivUpButton.setShadowColor(col);
			ivDownButton.setShadowColor(col);
			ivDragButton.setShadowColor(col);
			ivDragPanel.setShadowColor(col);
		}
		super.setShadowColor(col);
	}
	

	public void setHighlightColor(Color col) {
		if(ivUpButton != null) {
			ivUpButton.setHighlightColor(col);
			ivDownButton.setHighlightColor(col);
			ivDragButton.setHighlightColor(col);
			ivDragPanel.setHighlightColor(col);
		}
		super.setHighlightColor(col);
	}

	public void addAdjustmentListener(AdjustmentListener l) {
		ivAdjustmentDeliveryUtil.addListener(l);
	}
	public void removeAdjustmentListener(AdjustmentListener l) {
		ivAdjustmentDeliveryUtil.removeListener(l);
	}

	/**
	 * Every adjustment event leaves the scrollbar here, handed to the helper that holds the
	 * listeners.
	 */
	protected void processAdjustmentEvent(AdjustmentEvent e) {
		ivAdjustmentDeliveryUtil.adjustmentValueChanged(e);
	}


	/**
	 * Runs whenever the container is validated, so the thumb is recomputed each time the track
	 * panel's size changes.
	 */
	public void layout() {
		super.layout();
		pingGUI();
	}

	/**
	 * Ignores its argument so the BorderLayout set in initScrollbar stays in place.
	 */
	public void setLayout(LayoutManager man) {
	}

	/**
	 * invalidate then validate runs the layout now, and the layout override calls pingGUI before
	 * the track repaints.
	 */
	public void reshape(int x, int y, int width, int height) {
		super.reshape(x, y, width, height);

		// Make sure details get fixed up...
		invalidate();
		validate();
		ivDragPanel.repaint(10);
	}

	public void setLineIncrement(int val) {
		ivLineSize = val;
	}
	public int getLineIncrement() {
		return ivLineSize;
	}

	/**
	 * Clamps the value down without firing an event or moving the thumb; only a repaint is
	 * scheduled.
	 */
	public void setMaximum(int val) {
		ivMaximum = val;
		if(ivValue > ivMaximum) ivValue = ivMaximum;
		ivDragPanel.repaint(10);
	}
	public int getMaximum() {
		return ivMaximum;
	}

	public void setMinimum(int val) {
		ivMinimum = val;
		if(ivValue < ivMinimum) ivValue = ivMinimum;
		ivDragPanel.repaint(10);
	}
	public int getMinimum() {
		return ivMinimum;
	}

	/**
	 * Adjustable's unit increment, block increment and visible amount map onto the line, page and
	 * visible properties.
	 */
	public int getUnitIncrement() {
		return getLineIncrement();
	}
	public void setUnitIncrement(int u) {
		setLineIncrement(u);
	}

	public void setBlockIncrement(int b) {
		setPageIncrement(b);
	}

	public int getBlockIncrement() {
		return getPageIncrement();
	}

	public void setVisibleAmount(int v) {
		setVisible(v);
	}

	public int getVisibleAmount() {
		return getVisible();
	}


	public void setPageIncrement(int val) {
		ivPageSize = val;
	}
	public int getPageIncrement() {
		return ivPageSize;
}


	public int getValue() {
		return ivValue;
	}
	public int getVisible() {
		return ivVisible;
	}

	public void setOrientation(int orientation) {
		ivOrientation = orientation;

		removeAll();
		initScrollbar();
		invalidate();
		validate();
		repaint();
	}
	public int getOrientation() {
		return ivOrientation;
	}

	/**
	 * Clamps to the range, except that values above the maximum pass after setValueMaxLimit(true),
	 * then repositions the thumb; no adjustment event is fired.
	 */
	public void setValue(int val) {
		if(val > ivMaximum && !ivDisableMaxLimit) {
			try{throw new Exception("HAha");} catch(Exception e) { e.printStackTrace(System.out); val = ivMaximum; }
		}
		else if(val < ivMinimum) val = ivMinimum;
		setVal(val);
		pingGUI();
	}

	/**
	 * The range is stored before setValue so the value is clamped against the new limits.
	 */
	public void setValues(int value, int visible, int minimum, int maximum) {
		ivMaximum = maximum;
		ivMinimum = minimum;
		ivVisible = visible;
		setValue(value);
	}
	/**
	 * Repositions the thumb only when the current value had to be clamped; other range changes
	 * wait for the next pingGUI.
	 */
	public void setLimits(int minimum, int maximum) {
		ivMinimum = minimum;
		ivMaximum = maximum;

		if(ivValue > ivMaximum) { ivValue = ivMaximum; pingGUI(); }
		else if(ivValue < ivMinimum) { ivValue = ivMinimum; pingGUI(); }
	}

	/**
	 * Overloads Component.setVisible(boolean) by argument type only: an int sets the visible
	 * amount and resizes the thumb.
	 */
	public void setVisible(int visible) {
		ivVisible = visible;
		pingGUI();
	}

	public Dimension preferredSize() {
		Dimension dim = super.preferredSize();
		if(ivOrientation == HORIZONTAL) {
			dim.height = (int)16 + 2;
		} else {
			dim.width = (int)16 + 2;
		}
		return new Dimension(16, 16);
	}
	public Dimension minimumSize() {
		super.preferredSize();
		
		return preferredSize();
	}

	public void setCursor(Cursor cur) {
		ivUpButton.setCursor(cur);
		ivDownButton.setCursor(cur);
		ivDragPanel.setCursor(cur);
	}

	// This function fires the ADJUSTMENT_TRACK events...
	private void fireAdjutmentTrack() {
		AdjustmentEvent e;
		// Reports the current value as TRACK; used by drags, the drag branch of pingEvents,
		// setAbsolute and oneShotDone.
		e = new AdjustmentEvent(this, 0, AdjustmentEvent.TRACK, ivValue);
		processAdjustmentEvent(e);
	}
	/**
	 * Skips clamping and fires TRACK only when the value actually changes.
	 */
	void setAbsolute(int val) {
		if(val != ivValue) {
			setVal(val);
			pingGUI();
			fireAdjutmentTrack();
		}
	}

	private void lineDown() {
		int val = Math.min(ivValue + ivLineSize, ivMaximum);
		if((val != ivValue || ivLineSize == 0) && ivValue < ivMaximum) {
			if(val != ivValue && ivLineSize != 0) {
				setVal(val);
			}

			AdjustmentEvent e = new AdjustmentEvent(this, 0, AdjustmentEvent.UNIT_INCREMENT,
													val);
			processAdjustmentEvent(e);
		}
	}

	/**
	 * Mirrors lineDown toward the minimum and fires UNIT_DECREMENT.
	 */
	private void lineUp() {
		int val = Math.max(ivValue - ivLineSize, ivMinimum);
		if((val != ivValue || ivLineSize == 0) && ivValue > ivMinimum) {
			if(val != ivValue && ivLineSize != 0) {
				setVal(val);
			}

			AdjustmentEvent e = new AdjustmentEvent(this, 0, AdjustmentEvent.UNIT_DECREMENT, val);
			processAdjustmentEvent(e);
		}
	}

	/**
	 * Follows the same rules as lineDown with the page size and BLOCK_INCREMENT; value 50 with
	 * page 20 gives 70.
	 */
	private void pageDown() {
		int val = Math.min(ivValue + ivPageSize, ivMaximum);
		if((val != ivValue || ivPageSize == 0) && ivValue < ivMaximum) {
			if(val != ivValue && ivPageSize != 0) 
				setVal(val);
			AdjustmentEvent e = new AdjustmentEvent(this, 0, AdjustmentEvent.BLOCK_INCREMENT,
													val);
			processAdjustmentEvent(e);
		}
	}

	private void pageUp() {
		int val = Math.max(ivValue - ivPageSize, ivMinimum);
		if((val != ivValue || ivPageSize == 0) && ivValue > ivMinimum) {
			if(val != ivValue && ivPageSize != 0) 
				setVal(val);
				// The if above governs only setVal, so this event fires whenever the outer test
				// passes, a zero page size included.
				AdjustmentEvent e = new AdjustmentEvent(this, 0, AdjustmentEvent.BLOCK_DECREMENT, val);
				processAdjustmentEvent(e);
		}
	}


	// This function repositions the scroller buttons...
	void pingGUI(){
		Dimension dragBounds = ivDragPanel.size();
		ivDragButton.size();
		int size = 1;
		int visSize = 1;


		// Thumb length is the visible share of the range times the track length, at least
		// ivSmallestScroller: visible 20 over 0..100 on a 200-pixel track gives 40, while visible
		// 2 gives 4, raised to 16.
		if(ivOrientation == HORIZONTAL) {
			size = dragBounds.height;
			
			visSize = (int)((ivVisible/((float)ivMaximum - ivMinimum)) * dragBounds.width);
			
			visSize = (int)Math.max(visSize, ivSmallestScroller);
		} else if(ivOrientation == VERTICAL) {
			size = dragBounds.width;
			
			visSize = (int)((ivVisible/((float)ivMaximum - ivMinimum)) * dragBounds.height);
			visSize = (int)Math.max(visSize, ivSmallestScroller);
		}

		if(ivOrientation == VERTICAL) {
			// Uses the same mapping as the horizontal case below, with heights.
			int pos = (int)((float)((ivValue - ivMinimum)/((float)ivMaximum - ivMinimum)) * (float)(dragBounds.height - visSize));
			Rectangle bBounds = ivDragButton.bounds();
			// Reshapes and repaints only on a change, so repeated calls with the same state cost
			// little.
			if(bBounds.y != pos || bBounds.height != visSize || bBounds.width != size) {
				ivDragButton.reshape(0, pos, size, visSize);
				ivDragPanel.repaint(10);
			}

		} else {
			// Spreads the value over the track length left after the thumb: value 50 in 0..100,
			// track 200 and thumb 40 give 0.5 × 160 = 80.
			int pos = (int)((float)((ivValue - ivMinimum)/((float)ivMaximum - ivMinimum)) * (float)(dragBounds.width - visSize));
			Rectangle bBounds = ivDragButton.bounds();
			if(bBounds.x != pos || bBounds.width != visSize || bBounds.height != size) {
				ivDragButton.reshape(pos, 0, visSize, size);
				ivDragPanel.repaint(10);
			}
		}
	}

	/**
	 * Takes one step of the input in progress, by priority: up arrow in state 3, down arrow in
	 * state 3, page up, page down, and last a drag whose value moved since the last report.
	 * Recording ivTrackVal means an unmoved drag fires no duplicate TRACK.
	 */
	synchronized void pingEvents() {
		if(ivUpButton.getState() == 3){
			lineUp();
			ivScrollDelay = ivMaxScrollDelay;
			pingGUI();
			firstTimer = false;
		} else if(ivDownButton.getState() == 3){
			lineDown();
			ivScrollDelay = ivMaxScrollDelay;
			pingGUI();
			firstTimer = false;
		} else if(ivPageActive && ivPageUp) {
			pageUp();
			ivScrollDelay = ivMaxScrollDelay;
			pingGUI();
			firstTimer = false;
		} else if(ivPageActive && ! ivPageUp) {
			pageDown();
			ivScrollDelay = ivMaxScrollDelay;
			pingGUI();
			firstTimer = false;
		} else if(ivDragActive && ivTrackVal != getValue()) { // We are in a drag situation...
			ivTrackVal = getValue();
			fireAdjutmentTrack();
		}
	}

	/**
	 * Only stores the value; it neither clamps, moves the thumb nor fires, so each caller does
	 * what it needs of those.
	 */
	private void setVal(int val) {
		if(ivValue != val) {
			ivValue = val;
		}
	}
	void setValueMaxLimit(boolean val) {
		ivDisableMaxLimit = val;
	}

	/**
	 * Translates the graphics so the thumb button paints at its own origin, then translates back
	 * so the highlight below uses track coordinates.
	 */
	public void ownerDraw(Graphics g, Component comp) {

		Rectangle buttonBounds = ivDragButton.bounds();
		Dimension dragAreaBounds = ivDragPanel.size();
		
		
		g.translate(buttonBounds.x, buttonBounds.y);
		g.setColor(Color.blue);
		g.fillRect(0, 0, buttonBounds.width, buttonBounds.height);
		ivDragButton.paintG(g, comp);
		g.translate(-buttonBounds.x, -buttonBounds.y);

		// Now check to see if we need to draw in the background color as well...

		if(ivPageActive) {
			Color orgColor = g.getColor();
			g.setColor(ivAnimColor);
			if(ivPageUp) {
				if(ivOrientation == VERTICAL) {
					g.fillRect(0, 0, dragAreaBounds.width, buttonBounds.y);
				} else {
					g.fillRect(0, 0, buttonBounds.x, dragAreaBounds.height);
				}
			} else {
				if(ivOrientation == VERTICAL) {

					g.fillRect(0, buttonBounds.y + buttonBounds.height, dragAreaBounds.width, (dragAreaBounds.height - (buttonBounds.y + buttonBounds.height)));
				} else {
					g.fillRect(buttonBounds.x + buttonBounds.width, 0, (dragAreaBounds.width - (buttonBounds.x + buttonBounds.width)), dragAreaBounds.height);
				}
			}
			g.setColor(orgColor);
		}
	}


	/**
	 * Each repaint variant also repaints the track panel, since the thumb and highlight are drawn
	 * there.
	 */
	public void repaint(long tm) {
		ivDragPanel.repaint(tm);
		super.repaint(tm);
	}
	public void repaint() {
		ivDragPanel.repaint();
		super.repaint();
	}
	public void repaint(int x, int y, int width, int height) {
		ivDragPanel.repaint(x, y, width, height);
		super.repaint(x, y, width, height);
	}
	public void repaint(long tm, int x, int y, int width, int height) {
		ivDragPanel.repaint(tm, x, y, width, height);
		super.repaint(tm, x, y, width, height);
	}

	/**
	 * Any running timer is terminated first, so at most one repeat timer is referenced at a time.
	 */
	void startAnimation() {
		if(ivScrollTimer != null) {
			endAnimation();
		}
		ivScrollDelay = 0;
		ivScrollTimer = new ScrollbarTimer(this, 2);
		ivScrollTimer.start();
	}
	void endAnimation() {
		if(ivScrollTimer != null) {
			ivScrollTimer.terminate();
			ivScrollTimer = null;
		}
	}

	public void setFocusRequest(boolean val) {
		super.setFocusRequest(val);
		ivUpButton.setFocusRequest(val);
		ivDownButton.setFocusRequest(val);
		ivDragPanel.setFocusRequest(val);
	}

	/**
	 * Coordinates are in track-panel space. The press is re-sent with this scrollbar as its source
	 * so the scrollbar's own mouse listeners see it, and the thumb bounds then decide between
	 * dragging and paging.
	 */
	void mousePressedStub(MouseEvent e) {
		if(ivMouseDown) return;
		ivMouseDown = true;
		MouseEvent evt = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
										e.getClickCount(), e.isPopupTrigger());
		processEvent(evt);

		// If we start the mouse pressed in the drag button,
		// then we have to keep track of the offsets...
		Rectangle dragButtonBounds = ivDragButton.bounds();
		ivDragPanel.bounds();
		// A press on the thumb records the grab offset and starts a drag; with ivTimerTrack on, a
		// timer is started and drag movements stop firing TRACK themselves.
		if(dragButtonBounds.inside(e.getX(), e.getY())) {
			Rectangle buttonBounds = ivDragButton.bounds();
			if(ivOrientation == HORIZONTAL) {
				ivScrollGrabPoint = e.getX() - buttonBounds.x;
			} else {
				ivScrollGrabPoint = e.getY() - buttonBounds.y;
			}
			ivDragActive = true;
			
			if(ivTimerTrack) {
				startAnimation();
			}
			return;
		} else {
			ivDragActive = false;
		}

		// In order to determine whether or not we are up or down
		// from the drag area...
		ivDragPanel.bounds();

		boolean up = true;

		// A press before the thumb's leading edge pages toward the minimum and one after it toward
		// the maximum; pingEvents then takes one page step before the timer starts.
		if(ivOrientation == VERTICAL) {
			if(e.getY() < dragButtonBounds.y) up = true;
			else up = false;
		} else {
			if(e.getX() < dragButtonBounds.x) up = true;
			else up = false;
		}
		if(! up) {
			ivPageUp = false;
			ivPageActive = true;
			firstTimer = true;
		} else {
			ivPageUp = true;
			ivPageActive = true;
			firstTimer = true;
		}

		pingEvents();
		startAnimation();
	}

	/**
	 * Clears paging and drag state so pingEvents finds nothing to do, repaints to remove the
	 * paging highlight, then re-sends the release as this scrollbar's event.
	 */
	public void mouseReleasedStub(MouseEvent e) {
		if(!ivMouseDown) return;
		ivMouseDown = false;
		endAnimation();
		ivPageActive = false;
		ivDragActive = false;
		ivDragPanel.repaint(5);

		MouseEvent evt = new MouseEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
										e.getClickCount(), e.isPopupTrigger());
		processEvent(evt);
	}

	/**
	 * pingEvents picks the arrow from its state, so the pressed button must already report state 3
	 * when this runs.
	 */
	public void mousePressedButtonsStub(MouseEvent e) {
		startAnimation();
		firstTimer = true;
		pingEvents();
	}

	public void mouseReleasedButtonsStub(MouseEvent e) {
		endAnimation();
		if(e.getSource() == ivDragPanel) {
			ivPageActive = false;
			ivDragActive = false;
			ivDragPanel.repaint(5);
			endOneShot();
		}
	}

	/**
	 * Maps the pointer to a value: subtract the grab offset, divide by the free track length and
	 * scale to the range. Track 200, thumb 40, grab 20 and x 100 give 80/160, so 50 in 0..100;
	 * results past either end are clamped.
	 */
	public void mouseDraggedStub(MouseEvent e) {
		if(ivDragActive) {
			// Each movement keeps the one-shot timer going, resetting a running one or starting a
			// new one.
			touchOneShot();
			Dimension dragBounds = ivDragPanel.size();
			Dimension dragButtonSize = ivDragButton.size();

			int dragVal;
			int dragSize;

			if(ivOrientation == VERTICAL) {
				dragVal = e.getY() - ivScrollGrabPoint;
				dragSize = dragBounds.height - dragButtonSize.height;
			} else {
				dragVal = e.getX() - ivScrollGrabPoint;
				dragSize = dragBounds.width - dragButtonSize.width;
			}
			int val = ivMinimum + (int)((ivMaximum - ivMinimum) * ((float)dragVal/dragSize));

			// Bound it to the edges if we have gone over...
			if(val < ivMinimum) {
				val = ivMinimum;
			} else if(val > ivMaximum) {
				val = ivMaximum;
			}

			setVal(val);
			pingGUI();

			if(!ivTimerTrack) fireAdjutmentTrack();
		}
	}

	 /**
	  * Fires TRACK with whatever the value is at this moment.
	  */
	 void oneShotDone() {
		fireAdjutmentTrack();
	}
	private void touchOneShot() {
		if(ivOneShotTimer != null && ! ivOneShotTimer.isDone()) {
			ivOneShotTimer.resetTimer();
		} else {
			ivOneShotTimer = new ScrollbarOneShotTimer(this);
			ivOneShotTimer.start();
		}
	}
	/**
	 * Drops the reference only, so the next drag movement starts a fresh timer.
	 */
	private void endOneShot() {
		ivOneShotTimer = null;
	}

}
