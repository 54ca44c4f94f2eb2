package com.welmeno.jct;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
  * A spinbutton GUI component, pairing two arrow buttons.
  * The two JctButton instances are placed in a GridLayout, either one
  * row by two columns (horizontal orientation) or two rows by one column (vertical orientation).
  * Continuous integer data transitions occur while a button is held down.
  *
  * <P>This component implements the Adjustable interface and fires
  * AdjustmentEvents when the user interacts with the JctSpinButton.
  */
public class JctSpinButton extends JctPanel implements Adjustable {
  /** Mode definition for horizontal orientation; the two buttons are placed side by side.
   */
  static final public int MODE_HORIZONTAL=1;

  /** Mode definition for vertical orientation; the two buttons are placed one above the other.
   */
  static final public int MODE_VERTICAL=2;

  private int ivMode=MODE_HORIZONTAL;
  private JctButton ivDownButton, ivUpButton;
  private JctSpinButtonTimer ivTimer;
  private JctEventDeliveryUtil2 ivAdjustmentDeliver = new JctEventDeliveryUtil2();
  private int ivMin, ivMax=100, ivUnitIncrement=1, ivValue, ivBlockIncrement=5;
  private boolean ivRangeMode=false;
  private int ivTransitionLineIncrements=5, ivLineTransitions;

/**
  * Constructs an empty JctSpinButton instance with the MODE_HORIZONTAL orientation.
  */
public JctSpinButton() {
  super(false);
  init();
}

/**
  * Constructs an empty JctSpinButton instance.
  * @param mode the initial mode can be either MODE_HORIZONTAL | MODE_VERTICAL.
  */
public JctSpinButton(int mode) {
  super(false);
  ivMode=mode;
  init();
}

/**
  * Constructs an empty JctSpinButton instance with range mode on.
  * @param mode the initial mode can be either MODE_HORIZONTAL | MODE_VERTICAL.
  * @param min since range mode is on, this min will be set.
  * @param max since range mode is on, this max will be set.
  * @param value the initial value is set to this value.
  */
public JctSpinButton(int mode, int min, int max, int value) {
  super(false);
  // Range mode is set before init. The initial value is not checked against min and max, and
  // clamping happens only in ping.
  ivRangeMode = true;
  ivMin=min;
  ivMax=max;
  ivValue=value;
  ivMode=mode;
  init();
}


/**
 * setLayout is ignored in this class, so the grid goes through super.setLayout. A mode other than
 * the two constants leaves both buttons null, and the listener calls below then throw
 * NullPointerException.
 */
private void init() {
  // This runs before the buttons exist on first construction, so setBackground only colors the
  // panel here.
  setBackground(SystemColor.control);
  if (ivMode==MODE_HORIZONTAL) {
    super.setLayout(new GridLayout(1,2));
    ivDownButton=new JctButton("");
    ivDownButton.setArrowMode(4);
    add(ivDownButton);
    ivUpButton=new JctButton("");
    ivUpButton.setArrowMode(3);
    add(ivUpButton);
    }
  else
  if (ivMode==MODE_VERTICAL) {
    super.setLayout(new GridLayout(2,1));
    ivDownButton=new JctButton("");
    ivDownButton.setArrowMode(1);
    add(ivDownButton);
    ivUpButton=new JctButton("");
    ivUpButton.setArrowMode(2);
    add(ivUpButton);
    }
  // One adapter serves both buttons. A press starts the timer and a release stops it, and ping
  // reads the button states to pick the direction.
  IMouseAdapter mousey=new IMouseAdapter(this);
  ivUpButton.addMouseListener(mousey);
  ivDownButton.addMouseListener(mousey);
  ivUpButton.setFocusRequest(false);
  ivDownButton.setFocusRequest(false);
}


/**
  * Defines if this component should maintain a range of values.
  * If true, then values will be limited to the range between minimum and maximum.
  * @param val if true then range mode is made active.
  */
public void setRangeMode(boolean val) {
  ivRangeMode=val;
}

/**
  * Returns the range mode value.
  */
public boolean getRangeMode() {
  return ivRangeMode;
}

/** Called repeatedly by the timer while a button is held down;
  * adjusts the value, fires an AdjustmentEvent and flashes the active button.
  */
synchronized void ping() {
  AdjustmentEvent e;
  JctButton activeButton=null;
  // The counter is reset by startAnimation, so every hold starts again with unit steps. With the
  // default limit of 5, pings 1 to 5 move by the unit increment and ping 6 onward move by the
  // block increment. For example, with unit 1 and block 5 from 0, five pings give 5 and the sixth
  // gives 10.
  ivLineTransitions++;
  boolean blockIncr=false;
  int incrValue=ivUnitIncrement;
  if (ivLineTransitions>ivTransitionLineIncrements) {
    blockIncr=true;
    incrValue=ivBlockIncrement;
  }
  // button state 3 means the button is pressed
  if (ivDownButton.getState()==3) {
    int incrMode=AdjustmentEvent.UNIT_INCREMENT;
    if (blockIncr) incrMode=AdjustmentEvent.BLOCK_INCREMENT;
    // In range mode, a value already at the bound returns before any event or flash, so listeners
    // hear nothing while the button stays held.
    if (ivValue>=ivMax && ivRangeMode) return;
    // The step is clamped to the bound. For example, value 98 with max 100 and a block step of 5
    // ends at 100, not 103. Outside range mode the value is not bounded.
    if (ivRangeMode)
      ivValue=Math.min(ivValue+incrValue, ivMax);
    else
      ivValue+=incrValue;
    e=new AdjustmentEvent(this, 0, incrMode, ivValue);
    sendAdjustmentEvent(e);
    activeButton=ivDownButton;
    }
  else
  if (ivUpButton.getState()==3) {
    int incrMode=AdjustmentEvent.UNIT_DECREMENT;
    if (blockIncr) incrMode=AdjustmentEvent.BLOCK_DECREMENT;
    // The lower bound is handled the same way as the upper bound, using ivMin.
    if (ivValue<=ivMin && ivRangeMode) return;
    if (ivRangeMode)
      ivValue=Math.max(ivValue-incrValue, ivMin);
    else
      ivValue-=incrValue;
    e=new AdjustmentEvent(this, 0, incrMode, ivValue);
    sendAdjustmentEvent(e);
    activeButton=ivUpButton;
    }
  // The XOR fill inverts the pressed button, and the next ping inverts it back, so the button
  // flickers while held.
  if (activeButton!=null) {
    Graphics g=activeButton.getGraphics();
    g.setXORMode(Color.white);
    Dimension size=activeButton.size();
    g.fillRect(0, 0, size.width, size.height);
    g.dispose();
    }
}

  /** Returns the minimum size for this component.
    */
public Dimension minimumSize() {
  // The minimum size is the same as the preferred 25 by 25.
  return preferredSize();
}

  /** Returns the preferred size for this component.
    * In this implementation, it returns an arbitrary size that can be readjusted.
    */
public Dimension preferredSize() {
  return new Dimension(25,25);
}

/**
  * Sets the button's orientation either to MODE_HORIZONTAL or to MODE_VERTICAL.
  * The buttons are rebuilt and the layout is validated again.
  * @param mode should be either MODE_HORIZONTAL or MODE_VERTICAL.
  */
public void setOrientation(int mode) {
  // removeAll drops the old buttons before init builds and re-adds new ones, so the panel never
  // holds four buttons. validate then lays the new grid out.
  ivMode=mode;
  removeAll();
  init();
  invalidate();
  validate();
}

/**
  * Returns a mode indicating what type of orientation is active.
  * <P>Default is MODE_HORIZONTAL.
  */
public int getOrientation() {
  return ivMode;
}

  /* Ignored; the layout is set by this component itself.
   */
public void setLayout(LayoutManager layout) {
}


/**
 * The null check keeps a second press from starting a second timer while one is already running.
 */
void startAnimation() {
  if (ivTimer==null) { 
    ivLineTransitions=0;
    ivTimer=new JctSpinButtonTimer(this);
    ivTimer.start(); 
    }
}

/**
 * Clearing ivTimer lets the next press create a fresh timer. Calling this when no timer runs does
 * nothing.
 */
void endAnimation() {
  if (ivTimer!=null) { 
    ivLineTransitions=0;
    ivTimer.terminate(); 
    ivTimer=null; 
    }
}

/**
  * Sets the lower value for this object. 
  */
public void setMinimum(int min) {
  ivMin=min;
}

/**
  * Returns the minimum value for this object (see above).
  */
public int getMinimum() {
  return ivMin;
}

/**
  * Sets the maximum value for this object.
  */
public void setMaximum(int max) {
  ivMax=max;
}

/**
  * Returns the maximum value for this object (see above).
  */
public int getMaximum() {
  return ivMax;
}

/**
  * Sets the incremental value for this object to u.
  * @param u is an integer value indicating the increment value for a line transition.
  */
public void setUnitIncrement(int u) {
  ivUnitIncrement=u;
}

/**
  * Returns the incremental value for this object (see above).
  */
public int getUnitIncrement() {
  return ivUnitIncrement;
}

/**
  * Sets the number of pings for a line transition before to change to a block transition.
  * Pings occur about every 150 milliseconds while the mouse is held down.
  * <P>For example, an incr setting of 5 means a line change will occur for the first
  * five pings, then a block change will occur if the user
  * holds the mouse down longer.
  * <P>Default value is 5.
  * @param incr is the number of pings for a line transition before to change to a block transition.
  */
public void setTransitionLineIncrements(int incr) {
  ivTransitionLineIncrements=incr;
}

/**
  * Returns the number of pings for a line transition before to change to a block transition
  * (see above).
  * @see com.welmeno.jct.JctSpinButtonTimer
  */
public int getTransitionLineIncrements() {
  return ivTransitionLineIncrements;
}

/** 
  * Sets the block increment for this object.
  * @param b is the increment value for a block transition (a large step compared to a line transition).
  */
public void setBlockIncrement(int b) {
  ivBlockIncrement=b;
}

/**
  * Returns the block increment for this object (see above).
  */
public int getBlockIncrement() {
  return ivBlockIncrement;
}

/**
  * Not applicable for this object.
  */
public void setVisibleAmount(int v) {
}

/**
  * Not applicable for this object.
  * Returns 0 value
  */
public int getVisibleAmount() {
  return 0;
}


/**
  * Sets the value for this object to v.
  * @param v the integer value to apply to the range mode of this object.
  */
public void setValue(int v) {
  // The value is stored without clamping. In range mode, a value outside min..max only stops
  // moving outward, and the next step toward the range moves it by one normal step.
  ivValue=v;
}

/**
  * Returns the value for this object (see above).
  */
public int getValue() {
  return ivValue;
}

/**
  * Adds l to the listener delivery list.
  * @param l is a AdjustmentListener to be added to the deliver.
  */
public void addAdjustmentListener(AdjustmentListener l) {
  ivAdjustmentDeliver.addListener(l);
}

/**
  * Removes l from the listener delivery list.
  * @param l is a AdjustmentListener to be removed from the deliver.
  */
public void removeAdjustmentListener(AdjustmentListener l) {
  ivAdjustmentDeliver.removeListener(l);
}

protected void sendAdjustmentEvent(AdjustmentEvent e) {
  ivAdjustmentDeliver.adjustmentValueChanged(e);
}

  /** Sets the background color of this object. 
    * Will also apply background to all buttons.
    */
public void setBackground(Color col) {
  // This null check is needed because init calls setBackground before the buttons are created.
  if (ivDownButton!=null) {
    ivDownButton.setBackground(col);
    ivUpButton.setBackground(col);
    }
  super.setBackground(col);
}

  /** Returns with the current background color
    * (will be set for all buttons).
    */
public Color getBackground() {
  return super.getBackground();
}

  /** Sets the foreground color of this object. 
    * Will also apply foreground to all buttons
    */
public void setForeground(Color col) {
  if (ivDownButton!=null) {
    ivDownButton.setForeground(col);
    ivUpButton.setForeground(col);
    super.setForeground(col);
    }
}

  /** Returns with the current foreground color
    * (will be set for all buttons).
    */
public Color getForeground() {
  return super.getForeground();
}

  /** Sets the shadow color along the left and top of this object. 
    * Will also apply border shadow to all internal buttons.
    */
public void setShadowColor(Color col) {
  if (ivDownButton!=null) {
    ivDownButton.setShadowColor(col);
    ivUpButton.setShadowColor(col);
    }
  super.setShadowColor(col);
}

  /** Returns with the current shadow color for this object
    * (will be set for all buttons).
    */
public Color getShadowColor() {
  return super.getShadowColor();
}

  /** Sets the highlight color along the bottom and right of this object. 
    * Will also be applied to top level and internal buttons.
    */
public void setHighlightColor(Color col) {
  if (ivDownButton!=null) {
    ivDownButton.setHighlightColor(col);
    ivUpButton.setHighlightColor(col);
    }
  super.setHighlightColor(col);
}

  /** Returns with the current highlight color
    * (will be set for all buttons).
    */
public Color getHighlightColor() {
  return super.getHighlightColor();
}

  /**
   * The adapter is a static class holding an explicit owner. Only press and release are handled,
   * and ping does the repeating work.
   */
  static class IMouseAdapter extends MouseAdapter implements Serializable {
    private JctSpinButton owner;

    public IMouseAdapter(JctSpinButton owner) {
      this.owner=owner;
    }

    public void mousePressed(MouseEvent e) {
      owner.startAnimation();
    }

    public void mouseReleased(MouseEvent e) {
      owner.endAnimation();
    }

  }
}
