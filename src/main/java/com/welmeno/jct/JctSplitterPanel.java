package com.welmeno.jct;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.Serializable;

/**
  * JctSplitterPanel Component.
  * Holds up to two Components and a splitter placed between.
  * The two components are rendered either as vertical (left and right) or horizontal (top and bottom), according
  * to the mode of this component. The splitter directly between the two components can be dragged in either direction.
  */
public class JctSplitterPanel extends JctPanel {

  /** Logical side indicator where the top (or left) placed Component is housed. */
  static final public int SIDE_TOP=1;
  /** Logical side indicator where the bottom (or right) placed Component is housed. */
  static final public int SIDE_BOTTOM=2;
  static final public int SIDE_LEFT=1;
  /** Logical side indicator where the right placed Component is housed. */
  static final public int SIDE_RIGHT=2;

  static final public int MODE_VERTICAL=1;
  static final public int MODE_HORIZONTAL=2;

  private JctEventDeliveryUtil2 ivEventDelivery = new JctEventDeliveryUtil2();

  private int ivSpliterW=4;
  private int ivOrientation;
  private JctPanel ivSpliter;
  private float ivSpliterPercent=0.5F;
  private boolean ivSplitterFixed=false;
  private int ivSplitterFixedPosition, ivSplitterFixedSide;

  private boolean ivSplitOnTop=false, ivIsNetscape30=false, ivBarPosUpdated=false;
  private Point ivBarDest=new Point(0, 0);
  private SplitterTimer ivSplitterTimer;
  private boolean ivMaxSplitterSideEnable=false;
  private int ivMaxSplitterVisible=1;

  private IMouseMotionAdapter ivMotionAdapter;
  private JctContainerTracker ivContainerTracker = new JctContainerTracker();
  private boolean ivMousePressed=false, ivDragActive=false;


/**
  * Constructs a <code>JctSplitterPanel</code> with the initial mode at MODE_VERTICAL and a default splitter of 3d design.
  */
public JctSplitterPanel() {
  super(false);
  Jct3DPanel panel =new Jct3DPanel(2, 1, 2, 0, 0, "");
  init(panel, MODE_VERTICAL);
}

/**
  * Constructs a <code>JctSplitterPanel</code> with the initial mode at the desired value and a default splitter of 3d design.
  * @param mode defines the initial modality for this component: either MODE_VERTICAL or MODE_HORIZONTAL.
  */
public JctSplitterPanel(int mode) {
  super(false);
  Jct3DPanel panel =new Jct3DPanel(2, 1, 2, 0, 0, "");
  init(panel, mode);
}

/**
  * Constructs a <code>JctSplitterPanel</code> with the initial mode at the desired value and a default splitter of 3d design.
  * @param mode defines the initial modality for this component: either MODE_VERTICAL or MODE_HORIZONTAL.
  * @param spliterWidth defines the initial width in pixels for the splitter component.
  */
public JctSplitterPanel(int mode, int spliterWidth) {
  super(false);
  Jct3DPanel panel =new Jct3DPanel(2, 1, 2, 0, 0, "");
  init(panel, mode);
  ivSpliterW=spliterWidth;
}

/**
  * Constructs a <code>JctSplitterPanel</code> with the initial mode at the desired value and a given splitter.
  * @param mode defines the initial modality for this component: either MODE_VERTICAL or MODE_HORIZONTAL.
  * @param spliterWidth defines the initial width in pixels for the splitter component.
  * @param spliter component to use as the splitter between the two components.
  */
public JctSplitterPanel(int mode, int spliterWidth, JctPanel spliter) {
  super(false);
  init(spliter, mode);
  ivSpliterW=spliterWidth;
}

private void init(JctPanel spliterComp, int mode) {
  ivOrientation = mode;
  ivSpliter=spliterComp;

  ivMotionAdapter =new IMouseMotionAdapter(this);
  spliterComp.addMouseMotionListener(ivMotionAdapter);
  addMouseMotionListener(ivMotionAdapter);
  spliterComp.addMouseListener(new IMouseAdapter(this));
  if (mode==MODE_VERTICAL)
    ivSpliter.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
  else
  if (mode==MODE_HORIZONTAL)
    ivSpliter.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
  add(ivSpliter);
  setLayout(null);
  if (System.getProperty("java.vendor").equals("Netscape Communications Corporation") &&
      System.getProperty("browser.version").equals("3.0")) {
      ivIsNetscape30=true;
    }
  this.addContainerListener(ivContainerTracker);
  ivContainerTracker.setMouseMotionListener(ivMotionAdapter);
}

  /** Overrides Component.preferredSize.
    */
public Dimension preferredSize() {
  Dimension prefSize=new Dimension(0,0);
  if (ivOrientation==MODE_VERTICAL) {
    int maxHeight = 0;
    int width=0;
    for (int index = 0; index < countComponents(); index++) {
      Component comp = getComponent(index);
      Dimension compPref = comp.preferredSize();
      maxHeight =Math.max(compPref.height,maxHeight);
      width+=compPref.width;
      }
    prefSize.width=width;
    prefSize.height=maxHeight;
    return prefSize;
    }
  else {
    int height = 0;
    int maxWidth=0;
    for (int index = 0; index < countComponents(); index++) {
      Component comp = getComponent(index);
      Dimension compPref = comp.preferredSize();
      maxWidth =Math.max(compPref.width,maxWidth);
      height+=compPref.height;
      }
    prefSize.width=maxWidth;
    prefSize.height=height;
    return prefSize;
    }
}

  /** Overrides Component.minimumSize.
    */
public Dimension minimumSize() {
  Dimension prefSize=new Dimension(0,0);
  if (ivOrientation==MODE_VERTICAL) {
    int maxHeight = 0;
    int width=0;
    for (int index = 0; index < countComponents(); index++) {
      Component comp = getComponent(index);
      Dimension compPref = comp.minimumSize();
      maxHeight =Math.max(compPref.height,maxHeight);
      width+=compPref.width;
      }
    prefSize.width=width;
    prefSize.height=maxHeight;
    return prefSize;
    }
  else {
    int height = 0;
    int maxWidth=0;
    for (int index = 0; index < countComponents(); index++) {
      Component comp = getComponent(index);
      Dimension compPref = comp.minimumSize();
      maxWidth =Math.max(compPref.width,maxWidth);
      height+=compPref.height;
      }
    prefSize.width=maxWidth;
    prefSize.height=height;
    return prefSize;
    }
}

  /** Adds the component at the end of this container.
    */
public Component add(Component comp) {
  super.add(comp);
  return comp;
}

  /** Overrides add Component implementation.
    * Place 0 maps to SIDE_TOP (SIDE_LEFT) and place 1 to SIDE_BOTTOM (SIDE_RIGHT),
    * keeping the splitter at index 0.
    * @param place the position of the component.
    */
public Component add(Component comp, int place) {
  if (place==0)
    place=SIDE_TOP;
  else if (place==1)
    place=SIDE_BOTTOM;
  return super.add(comp, place);
}

  /** Defines which side is shown maximized when the maxed splitter side is enabled.
    * @param side defines either SIDE_TOP (SIDE_LEFT) or SIDE_BOTTOM (SIDE_RIGHT).
    */
public void setMaxedSplitterSide(int side) {
  ivMaxSplitterVisible=side;
  invalidate();
  validate();
}

  /** Returns the side that is shown maximized.
    * @return SIDE_TOP (SIDE_LEFT) or SIDE_BOTTOM (SIDE_RIGHT)
    */
public int getMaxedSplitterSide() {
  return ivMaxSplitterVisible;
}

  /** Same effect as setSplitterValue setting percentage to 0 or 1.
    * When true, the side given by setMaxedSplitterSide takes the whole area
    * and the splitter bar is moved out of view.
    * @param val set to true to allow a side to go to a maximized state.
    */
public void setMaxedSplitterSideEnable(boolean val) {
  ivMaxSplitterSideEnable=val;
  invalidate();
  validate();
}

  /** @see com.welmeno.jct.JctSplitterPanel#setMaxedSplitterSideEnable
    */
public boolean getMaxedSplitterSideEnable() {
  return ivMaxSplitterSideEnable;
}


  /** Defines the value for the splitter bar.
    * @param percent is a floating point values from 0 to 1 representing the starting position for the splitter.
    */
public void setSplitterValue(float percent) {
  ivSpliterPercent=percent;
  invalidate();
  validate();
}

  /** Defines the percentage for the splitter bar.
    * @param percent is a integer values from 0 to 100 representing the starting position for the splitter.
    */
public void setSplitterPercent(int percent) {
  setSplitterValue((float)((float)percent/100.0));
}

/** See setSplitterPercent
  */
public int getSplitterPercent() {
  return (int)(getSplitterValue()*(double)100.0);
}

/** See setSplitterValue.
  */
public float getSplitterValue() {
  return ivSpliterPercent;
}


/**
  * Changes this components coordinate mode to the <code>mode</code> passed into this method.
  * @param mode needs to be an integer value, either MODE_VERTICAL or MODE_HORIZONTAL.
  */
public void setSplitterMode(int mode) {
  ivOrientation=mode;
  invalidate();
  validate();
  repaint(10);
}

  /** Returns the current mode of this component.
    * @return MODE_VERTICAL or MODE_HORIZONTAL
    */
public int getSplitterMode() {
  return ivOrientation;
}

  /**
    * This method allows the bar to be fixed at a certain position
    * relative to a side.
    * The identified component (either top or left, bottom or right) is given the fixed size.
    * The other component will be given the remainder size left over.
    * @param mode set to true to fix the splitter position in pixels.
    * @param side defines either SIDE_TOP (SIDE_LEFT) or SIDE_BOTTOM (SIDE_RIGHT). Only used if mode is true. 
    * @param initialSize defines the size in pixels of the fixed side. Only used if mode is true. 
    */
public void setSplitterAbsoluteMode(boolean mode, int side, int initialSize) {
  ivSplitterFixed=mode;
  ivSplitterFixedSide=side;
  ivSplitterFixedPosition=initialSize;
  invalidate();
  validate();
}

  /** Defines the side (top, bottom or left , right side) of components that will remain a fixed size when the
    * splitter is absolutely bound.
    * @param side defines either SIDE_TOP (SIDE_LEFT) or SIDE_BOTTOM (SIDE_RIGHT).
    */
public void setSplitterAbsoluteFixedSide(int side) {
  ivSplitterFixedSide=side;
  invalidate();
  validate();
}

  /** Returns the side that will remain a fixed size during the absolutely bound splitter
    * @return SIDE_TOP (SIDE_LEFT) or SIDE_BOTTOM (SIDE_RIGHT)
    */
public int getSplitterAbsoluteFixedSide() {
  return ivSplitterFixedSide;
}

  /** Turns the absolute mode on or off, fixing SIDE_TOP (SIDE_LEFT) at 50 pixels.
    * @param mode set to true to fix the splitter position in pixels.
    */
public void setSplitterAbsoluteMode(boolean mode) {
  setSplitterAbsoluteMode(mode, SIDE_TOP, 50);
}

/**
  * Returns indication if setSplitterAbsoluteMode is active.
  */
public boolean isSplitterAbsoluteMode() {
  return ivSplitterFixed;
}

  /** @see com.welmeno.jct.JctSplitterPanel#setSplitterAbsoluteMode
    */
public boolean getSplitterAbsoluteMode() {
  return ivSplitterFixed;
}

  /** Sets the size of the fixed component when the splitter is absolutely set to true.
    * @param fixedValue value in pixels from 0 to width/height
    */
public void setSplitterAbsoluteFixedValue(int fixedValue) {
  ivSplitterFixedPosition=fixedValue;
  layout();
}

  /** Returns the size of the fixed component when the splitter is absolutely set to true.
    * @return value in pixels from 0 to width/height
    */
public int getSplitterAbsoluteFixedValue() {
  return ivSplitterFixedPosition;
}


  /** Places the splitter and the two components according to the current mode.
    */
public synchronized void layout() {
  Dimension d = size();
  int p1, p2;
  Component c1=null, c2=null;
  if (countComponents()>1)
    c1=getComponent(1);
  if (countComponents()>2)
    c2=getComponent(2);
  if (ivOrientation==MODE_VERTICAL) { //move bar left to right
    if (ivMaxSplitterSideEnable) {
      if (ivMaxSplitterVisible==SIDE_RIGHT)
        p1=-ivSpliterW;
      else
        p1=d.width;
      }
    else
    if (ivSplitterFixed) {
      if (ivSplitterFixedSide==SIDE_TOP)
        p1 = ivSplitterFixedPosition;
      else 
        p1 = d.width-ivSplitterFixedPosition;
      if (p1<0) p1=1;
      }
    else
      p1=(int)(ivSpliterPercent*d.width);
    p2=p1+ivSpliterW;
    ivSpliter.reshape(p1, 0, ivSpliterW, d.height);
    if (c1!=null)
      c1.reshape(0, 0, p1, d.height);
    if (c2!=null)
      c2.reshape(p2, 0, d.width-p2, d.height);
    }
  else
  if (ivOrientation==MODE_HORIZONTAL) { //move bar up to down
    if (ivMaxSplitterSideEnable) {
      if (ivMaxSplitterVisible==SIDE_BOTTOM)
        p1=-ivSpliterW;
      else
        p1=d.height;
      }
    else
    if (ivSplitterFixed) {
      if (ivSplitterFixedSide==SIDE_TOP)
        p1 = ivSplitterFixedPosition;
      else 
        p1 = d.height-ivSplitterFixedPosition;
      if (p1<0) p1=1;
      }
    else
      p1=(int)(ivSpliterPercent*d.height);
    p2=p1+ivSpliterW;
    ivSpliter.reshape(0, p1, d.width, ivSpliterW);
    if (c1!=null)
      c1.reshape(0, 0, d.width, p1);
    if (c2!=null)
      c2.reshape(0, p2, d.width, d.height-p2);
    }
    if (c1!=null) {
      c1.invalidate();
      c1.validate();
      c1.repaint();
      }
    if (c2!=null) {
      c2.invalidate();
      c2.validate();
      c2.repaint();
      }
}

  /** Overrides set cursor; the splitter keeps its resize cursor unless the wait cursor is set.
    */
public void setCursor(Cursor cursor) {
  if (cursor.getType() != Cursor.WAIT_CURSOR) {
    if (ivOrientation==MODE_VERTICAL)
      ivSpliter.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    else
    if (ivOrientation==MODE_HORIZONTAL)
      ivSpliter.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
    }
  else 
    ivSpliter.setCursor(cursor);
  super.setCursor(cursor);
}

synchronized void ping() {
  try {
  Rectangle rect=ivSpliter.bounds();
  if (rect.x!=ivBarDest.x || rect.y!=ivBarDest.y)
    ivSpliter.move(ivBarDest.x,ivBarDest.y);
  }
  catch (Exception e) {e.printStackTrace(System.out); }}

/* Under Netscape 3.0, moves the splitter to the top of the
 * component order once.
 */
void splitOnTopCheck() {
  if (!ivSplitOnTop && ivIsNetscape30) {
    Component splitComp=getComponent(0);
    remove(splitComp);
    super.add(splitComp, 0);
    ivSplitOnTop=true;
    }
}

///////////////////////////////////////////////////////////////////////
// Animation stuff.
///////////////////////////////////////////////////////////////////////


void startAnimation() {
  if (ivSplitterTimer==null) { 
    ivSplitterTimer=new SplitterTimer(this);
    ivSplitterTimer.start(); 
    }
}

void endAnimation() {
  if (ivSplitterTimer!=null) { 
    ivSplitterTimer.terminate(); 
    ivSplitterTimer=null; 
    }
}

void mouseDraggedStub(MouseEvent e) {
  if (e.getSource()==ivSpliter && ivMousePressed && !ivDragActive) {
    startAnimation();
    ivDragActive=true;
    }
  if (ivDragActive) {
    int x=e.getX();
    int y=e.getY();
    // translate the event position into this panel's coordinates
    for (Component origin=(Component)e.getSource();
      origin!=this;
      origin=origin.getParent()) {
        Rectangle bounds=origin.getBounds();
        x+=bounds.x;
        y+=bounds.y;
      }
    Rectangle sRect = ivSpliter.bounds();
    Dimension d = size();
    if (ivOrientation == MODE_VERTICAL) {
      if (x > 0 && x <= d.width-ivSpliterW) {
        ivBarDest.x = x - sRect.width / 2;
        ivBarDest.y = sRect.y;
        ivSpliterPercent = (float)x / (float)d.width;
        if (ivSplitterFixedSide==SIDE_TOP)
          ivSplitterFixedPosition = x;
        else 
          ivSplitterFixedPosition = d.width-x;
        }
      }
    else
    if (ivOrientation == MODE_HORIZONTAL) {
      if (y > 0 && y <= d.height-ivSpliterW) {
        ivBarDest.x = sRect.x;
        ivBarDest.y = y - sRect.height / 2;
        ivSpliterPercent = (float)y / (float)d.height;
        if (ivSplitterFixedSide==SIDE_TOP)
          ivSplitterFixedPosition = y;
        else 
          ivSplitterFixedPosition = d.height-y;
        }
      }
    }
  }

public void mouseMovedSpliterStub(MouseEvent e) {
  splitOnTopCheck();
  if (ivDragActive)
    endDrag();
}

void mousePressedStub(MouseEvent e) {
  ivMousePressed=true;
}

void endDrag() {
  try {
  if (ivDragActive) {
    endAnimation();
    ivDragActive=false;
      invalidate();
      validate();
    fireAction();
    }
  ivMousePressed=false;
  }
  catch (Exception ex) {ex.printStackTrace(System.out);}
}

void mouseReleasedStub(MouseEvent e) {
  if (e.getSource()==ivSpliter)
    endDrag();
}

private void fireAction() {
  ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");
  sendActionEvent(e);
}

public void addActionListener(ActionListener listener) {
  ivEventDelivery.addListener(listener);
}

public void removeActionListener(ActionListener listener) {
  ivEventDelivery.removeListener(listener);
}

protected void sendActionEvent(ActionEvent e) {
  ivEventDelivery.actionPerformed(e);
}


static class IMouseMotionAdapter extends MouseMotionAdapter implements Serializable {
  private JctSplitterPanel owner;

  public IMouseMotionAdapter(JctSplitterPanel owner) {
    this.owner=owner;
    }
  public void mouseDragged(MouseEvent e) {
    owner.mouseDraggedStub (e);
    }

  public void mouseMoved(MouseEvent e) {
    owner.mouseMovedSpliterStub(e);
    }
  }

static class IMouseAdapter extends MouseAdapter implements Serializable {
  private JctSplitterPanel owner;

  public IMouseAdapter(JctSplitterPanel owner) {
    this.owner=owner;
    }
  public void mousePressed(MouseEvent e) {
    owner.mousePressedStub (e);
    }

  public void mouseReleased(MouseEvent e) {
    owner.mouseReleasedStub(e);
    }
  }


}
