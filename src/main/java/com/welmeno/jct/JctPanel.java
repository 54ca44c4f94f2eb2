package com.welmeno.jct;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.ImageObserver;
import java.beans.Beans;
import java.io.Serializable;
import java.net.URL;

/**
 * JctPanel
 *
 * The primary rendering canvas for all Jct Visual Components.
 * This Panel is draw-buffered and has focus, toolTip, dragAndDrop and help support.
 * It may also be used directly as an empty panel with all of the above capabilities.
 *
 * Supports background tiling.
 *
 * Supports floatMode  - double-click on panel to float and un-float.
 */

public class JctPanel extends Panel implements JctDrawBufferable, JctScrollable, JctDropArea, JctPassThroughOwner {

  public JctPanel(boolean buffered) {
    super();
    initPanel();
    if(!buffered) setBufferMode(MODE_NONE);
    else setBufferMode(MODE_BUFFER);
  }

  JctPanel(boolean buffered, boolean focusRequestEnable) {
    super();
    initPanel();
    ivFocusRequestEnable = focusRequestEnable;
    if(!buffered) setBufferMode(MODE_NONE);
    else setBufferMode(MODE_BUFFER);
  }

  JctPanel(int kaka) {
    setBackground(SystemColor.window);
    setToolTipEnabled(false);
  }

/*************************************************************
 *  PUBLIC DEFAULT CONSTRUCTOR
 *************************************************************/

  public JctPanel() {
    super();
    initPanel();
    setBufferMode(MODE_NONE);
  }

/*************************************************************
 *  INTERNAL INITIALIZATION METHOD
 *************************************************************/

  private void initPanel() {
    setBackground(SystemColor.window);
    setToolTipEnabled(false);
    addMouseListener(new IMouseAdapter(this));
    addFocusListener(new IFocusAdapter(this));
    addKeyListener(new IKeyAdapter(this));
    addMouseMotionListener(new IMouseMotionAdapter(this));
    addMouseListener(JctDragDropManager.getDragDropManager());
    addMouseMotionListener(JctDragDropManager.getDragDropManager());

  }

/**
* SEMI-PRIVATE, NOT RECOMMENDED FOR END-USERS. IGNORE !
* A DragDrop implementation method. Does multiple things.
* Most users will want to use JctDragDropEvent and addJctDragAndDropListener() instead...
*/

  public void dragAndDrop(Component comp, int MODE_val, int x, int y) {

    if(!ivDragDropEnabled) return;

    if(MODE_val == 1) {
      JctDragDropEvent evt = new JctDragDropEvent(this);
      evt.initDragOver(comp,x,y);
      sendEvent(evt);
      return;
    }
    else if(MODE_val == 4) {
      JctDragDropEvent evt = new JctDragDropEvent(this);
      evt.initDragLeave(comp,x,y);
      sendEvent(evt);
      return;
    }
    else if(MODE_val == 3) {
      JctDragDropEvent evt = new JctDragDropEvent(this);
      evt.initDragEnter(comp,x,y);
      sendEvent(evt);
      return;
    }
    else if(MODE_val == 2) {
      JctDragDropEvent evt = new JctDragDropEvent(this);
      evt.initDragDrop(comp,x,y);
      sendEvent(evt);
      ivHighlight = false;
      repaint();
      return;
    }
    else if(MODE_val == 5) {
      JctDragDropEvent evt = new JctDragDropEvent(this);
      evt.initDragBegun(comp,x,y);
      sendEvent(evt);
      ivHighlight = true;
      repaint();
      return;
    }
    else if(MODE_val == 6) {
      JctDragDropEvent evt = new JctDragDropEvent(this);
      evt.initDragEnded(comp,x,y);
      sendEvent(evt);
      ivHighlight = false;
      repaint();
      return;
    }
  }

/**
* Register a JctDragDropListener with this object.
*/

  public void addJctDragAndDropListener(JctDragDropListener listener) {
    ivPostMan.addListener(listener, new JctDragDropEvent(this));
  }

/**
* Remove a JctDragDropListener with this object.
*/

  public void removeJctDragDropListener(JctDragDropListener listener) {
    ivPostMan.removeListener(listener,new JctDragDropEvent(this));
  }

/**
* Send a JctDragDropEvent to listeners of this object. You may send your own events to any listener on this object.
*/

  protected void sendEvent(JctDragDropEvent event) {
    ivPostMan.sendEvent(event);
  }

  void sendJctDragDropEvent(JctDragDropEvent event) {
    ivPostMan.sendEvent(event);
  }

/**
* Set the border. Border fits snugly inside insets.
* The component uses the insets to compensate.
* Border is drawn black.
*/

  public void setBorderVisible(boolean val) {
    ivBorder = val;
    layout();
    repaint();
  }

/**
* Returns the state of 'border'.
*/

  public boolean getBorderVisible() {
     return ivBorder;
  }

/**
* The shadow color used for borders.
*/

  public void setShadowColor(Color col) {
    ivShadowColor = col;
    repaint(10);
  }

/** The shadow color used for borders. */

  public Color getShadowColor() {
    return ivShadowColor;
  }

/**
* The highlight color used for borders.
*/

  public void setHighlightColor(Color col) {
    ivHighlightColor = col;
    repaint(10);
  }

/** The highlight color used for borders. */

  public Color getHighlightColor() {
    return ivHighlightColor;
  }

/**
* Enables Drag-Drop Mode on this component.
*/

  public void setDragMode(boolean val) {
    ivDragDropUtil.setDragMode(val);
  }

  public boolean getDragMode() {
    return ivDragDropUtil.getDragMode();
  }

/**
* Enables FloatMode. Double click to toggle float/unfloat.
*/

  public void setFloatMode(boolean val) {
    ivFloatMode = val;
  }

/**
* True if the component has keyboard focus.
*/

  public boolean hasFocus() {
    return ivHasFocus;
  }

/**
* True if the component has mouse focus.
*/

  public boolean hasMouse() {
    return ivHasMouse;
  }

/** Used by Drag and Drop */

  protected void setHighlight(boolean val) {
    ivHighlight = val;
  }

/** Used by Drag and Drop */

  protected boolean getHighlighted() {
    return ivHighlight;
  }

/** Sets the help full page. */

  public void setFullHelp(URL helpPage) {
    ivFullHelp = helpPage;
  }

/** Gets the help full page. */

  public URL getFullHelp() {
    return ivFullHelp;
  }

/** Sets the help context page. */

  public void setContextHelp(URL helpPage) {
    ivContextHelp = helpPage;
  }

/** Gets the help context page. */

  public URL getContextHelp() {
    return ivContextHelp;
  }

/**  ToolTip support. The tooltip is shown on mouse events
 *   if tooltip text is set and ToolTipEnabled is set.
 */

  public void setToolTip(String text) {
    ivToolTip = text;
  }

/**  ToolTip support. Returns tooltip text. */

  public String getToolTip() {
    return ivToolTip;
  }

/** ToolTip support. Enables usage of tooltip. */

  public void setToolTipEnabled(boolean val) {
    ivToolTipActive = val;
  }

/** Returns true is tooltip usage is enabled or false if not. */

  public boolean isToolTipEnabled() {
    return ivToolTipActive;
  }

/** Returns the entire size of all panel components */

  public Dimension getVirtualSize() {
    return size();
  }

/** Returns the actual displayed size w/o scrolling. */

  public Dimension getDisplaySize() {
    return getParent().size();
  }

/** Moves the component to the given x and y location. */

  public void scroll(int x, int y) {
    move(x,y);
    invalidate();
    validate();
  }

/** Stows a generic-type object on this visual component. Usually for companion data storage, like pointers. */

  public void setUserData(Object obj) {
    ivUserData = obj;
  }

/** Returns the custom object stowed on this visual component. */

  public Object getUserData() {
    return ivUserData;
  }

/** Sets an image for a tile-background. */

  public void setBackgroundTile(Image image, Dimension dim, Point offset) {
    ivBackTileImage = image;
    ivBackTileDimension = dim;
    ivBackTileOffset = offset;
  }


/** Sets an image for a tile-background via URL. This is a convenience method used by GUI Assistants. */

  public void setBackgroundTileImageURL(URL imageURL) {
    Image im = null;
    ivTileImageURL = imageURL;
    try {
      im = Toolkit.getDefaultToolkit().getImage(imageURL);
    }
    catch(Exception e) {
      e.printStackTrace(System.out);
    }

    if(im != null) {
      setBackgroundTile(im, null, null);
    }
  }

/** Returns the actual image URL stowed in the Panel in a tiled situation. */

  public URL getBackgroundTileImageURL() {
    return ivTileImageURL;
  }

/** Sets the background tiling mode so the tile image is drawn when an image is set */

  public void setBackgroundTileMode(boolean val) {
    ivBackTileEnable = val;
  }

/** Overloaded. */

  public void setBackground(Color col) {
    ivBackground = col;
    super.setBackground(col);
  }

/** NOT the normal getBackground. Returns the color last given to setBackground. */

  public Color getActualBackground() {
    return ivBackground;
  }

/** Returns whether the backgroundTile Mode is on (true) or not (false) */

  public boolean getBackgroundTileMode() {
    return ivBackTileEnable;
  }

/** Inserts some extra insets if a 'border' is used. */

  public Insets insets() {
    if(ivBorder) return new Insets(1,1,1,1);
    if(ivInsets != null) {
      return new Insets(ivInsets.top, ivInsets.left, ivInsets.bottom, ivInsets.right);
    }
    else return super.insets();
  }

/** Sets the Insets used for all Layout Managers. */

  public void setInsets(Insets ins) {
   ivInsets = ins;
  }

/** finds root container-- Applet, Frame, etc */

  private Container getTopLevelContainer(Component comp) {
    Component parent = comp;
    while(parent.getParent()!= null) {
      parent = parent.getParent();
    }
    if(parent instanceof Container) return (Container)parent;
    else return null;
  }

/** Moves this panel into its own Frame, or back into its previous parent. */

  void floatModeToggle() {
    if(ivFloatingFrame != null) {
       ivFloatingFrame.remove(this);
       ivPrevParent.add(this);

       ivPrevParent.invalidate();
       Container newCont = getTopLevelContainer(this);

       ivFloatingFrame.dispose();
       ivFloatingFrame=null;
       newCont.validate();
    }
    else {
      Frame f = new Frame("");
      f.setBackground(SystemColor.control);
      ivPrevParent = getParent();
      Container orgCont = getTopLevelContainer(this);
      getParent().invalidate();
      getParent().remove(this);
      f.setLayout(new FlowLayout());
      ivFloatingFrame = f;
      f.add(this);

      f.addWindowListener(new IWindowAdapterFrame(this));
      f.pack();
      f.show();
      orgCont.validate();
    }
  }

  void processToolTip(int x, int y) {

    Dimension thisSize = getSize();

    if(x < 0) x = 0;
    if(y < 0) y = 0;
    if(x > thisSize.width) x = thisSize.width;
    if(y > thisSize.height) y = thisSize.height;

    if(ivToolTipActive && ivToolTip != null && !ivToolTip.equals("") && ivShowTip && isInOurSpace(x,y)) {
      JctManager.getManager().showTooltip(x,y,this,ivToolTip);
    }
  }

/** Override to limit area that toolTips generate in. */

  boolean isInOurSpace(int x, int y) {
    return JctDrawUtil.isParentSpace(x, y, this);
  }

/** Returns the parent frame cursor style, WAIT_CURSOR, etc.  */

  public int getParentFrameCursor() {
    Frame parent = getParentFrame();
    if(parent != null)  return parent.getCursorType();
    else return 0;
  }

/** Sets the parent frame cursor style, WAIT_CURSOR, etc. will only set to a parent frame */

  public void setParentFrameCursor(int cursor) {
    Frame parent = getParentFrame();
    if(parent != null && parent.getCursorType() != cursor) parent.setCursor(cursor);
  }

/** Returns the enclosing Frame, or null if there is none. */

  public Frame getParentFrame() {
    return JctDrawUtil.getParentFrame(getParent());
  }

/** Delegates to the draw buffer. */

  public Image getBufferImage() {
    return ivDrawBuffer.getBufferImage();
  }

/** Delegates to the draw buffer. */

  protected void setBufferBorder(Dimension border) {
    ivDrawBuffer.setBufferBorder(border);
  }

/** Sets this container to automatically paint everytime the parent updates or paints. */

  public void setAlwaysDraw(boolean val) {
    ivDrawBuffer.setAlwaysDraw(val);
  }

/** Sets this container and all nested JctPanels to automatically paint everytime the parent updates or paints. */

  public void setAllAlwaysDraw(boolean val) {
    setAllAlwaysDrawContainer(this, val);
  }

  void setAllAlwaysDrawContainer(Container container, boolean val) {
    int index;
    Component comp;

    for(index = 0; index < container.countComponents(); index++) {
      comp = container.getComponent(index);
      if(comp instanceof JctPanel) {
        ((JctPanel)comp).setAlwaysDraw(val);
      }
      if(comp instanceof Container) {
        setAllAlwaysDrawContainer((Container)comp, val);
      }
    }
  }

/** Delegates to the draw buffer. */

  public boolean getAlwaysDraw() {
    return ivDrawBuffer.getAlwaysDraw();
  }

/** Delegates to the draw buffer. */

  public void setBufferMode(int mode) {
    ivDrawBuffer.setBufferMode(mode);
  }

/** Delegates to the draw buffer. */

  public int getBufferMode() {
    return ivDrawBuffer.getBufferMode();
  }

/** Delegates to the draw buffer. */

  public void setDirty() {
    ivDrawBuffer.setDirty();
  }

/** Delegates to the draw buffer. */

  public void paintNow() {
    ivDrawBuffer.paintNow();
  }

/** overloaded to draw the panel decorations before printing */

  public void print(Graphics g) {
    paintG(g);
    super.print(g);
  }

/** overloaded to handle buffering */

  public void update(Graphics go) {
    ivDrawBuffer.update(go);
  }

/**
* Draws the design-time outline, background tile, border and drag highlight.
*/

  public void paintG(Graphics g) {
    int x, y, iw, ih;
    Dimension thisSize;
    MediaTracker track;

    if(Beans.isDesignTime()) {
      thisSize = size();
      Color col = g.getColor();
      g.setColor(Color.black);
      JctDrawUtil.drawDashedRect(g, 0,0, thisSize.width-1, thisSize.height-1, 2);
      g.setColor(col);
    }

    if(ivBackTileEnable && ivBackTileImage != null) {
      track = new MediaTracker(this);
      track.addImage(ivBackTileImage,1);
      try {
        track.waitForAll();
      }
      catch(Exception e) {
        e.printStackTrace(System.out);
      }
      iw = ivBackTileImage.getWidth(this);
      ih = ivBackTileImage.getHeight(this);
      thisSize = size();
      // a failed image has no size; tiling it would never advance
      if(iw > 0 && ih > 0) {
        for(x = 0; x < thisSize.width; x += iw) {
          for(y = 0; y < thisSize.height; y += ih) {
            g.drawImage(ivBackTileImage, x, y, this);
          }
        }
      }
    }

    if(ivBorder) {
      thisSize = size();
      Color col = g.getColor();
      g.setColor(Color.black);
      g.drawRect(0,0,thisSize.width-1,thisSize.height-1);
      g.setColor(col);
    }

   if(ivHighlight) {
      Dimension dim = size();
      Color col = g.getColor();

      g.setColor(Color.white);
      g.setXORMode(Color.gray);
      g.fillRect(0, 0, dim.width, dim.height);
      g.setPaintMode();
      g.setColor(col);
    }

  }

/**
* Paint the component onto the graphic context. Through buffer, if needed. TO BE OVERLOADED.
*/

  public void paint(Graphics g) {
    ivDrawBuffer.paint(g);
  }

/**
* A convenience method call repaint on this Parent AND all of its Children. As deep as it goes. Using the delay argument to set timing.
*/

  public void repaintAll(int delay) {
    repaintContainer(this, delay);
  }

/**
* A convenience method call repaint on this Parent AND all of its Children. As deep as it goes. Equivalent to repaintAll(0).
*/

  public void repaintAll() {
    repaintAll(0);
  }

/**  Passes an event through to processEvent. */

  public void processPTEvent(AWTEvent e) {
    processEvent(e);
  }

/** Internal method that repaints all children of a container, recursively. */

  void repaintContainer(Container container, int delay) {
    int index;
    Component comp;

    for(index = 0; index < container.countComponents(); index++) {
      comp = container.getComponent(index);
      comp.repaint(delay);
      if(comp instanceof Container) {
        repaintContainer((Container)comp, delay);
      }
    }
  }

// OVERLOADS REPAINT

  public void repaint(long tm) {
    setDirty();
    super.repaint(tm);
  }

// OVERLOADS REPAINT

  public void repaint() {
    setDirty();
    super.repaint();
  }

// OVERLOADS REPAINT

  public void repaint(int x, int y, int width, int height) {
    setDirty();
    super.repaint(x,y,width, height);
  }

// OVERLOADS REPAINT

  public void repaint(long tm, int x, int y, int width, int height) {
    setDirty();
    super.repaint(tm,x,y,width,height);
  }

// OVERLOADS REPAINT. Forces repaint on Component Move or ReSize.

  public void reshape(int x, int y, int width, int height) {
    Rectangle thisBounds = bounds();
    super.reshape(x, y, width, height);
    if(thisBounds.x != x || thisBounds.y != y || thisBounds.width != width || thisBounds.height != height) {
      repaint(10);
    }
  }

/** Sets whether focus changes repaint this component. */

  public void setRepaintOnFocusChange(boolean val) {
    ivRepaintOnFocusChange = val;
  }

  public boolean getRepaintOnFocusChange() {
    return ivRepaintOnFocusChange;
  }

/**
* Gets called when component receives such an event.
*/

  void mouseEnteredStubPanel(MouseEvent e) {

    if(ivDragDropEnabled && ivDragDropUtil != null) ivDragDropUtil.mouseEntered(e);
    ivHasMouse = true;
    ivShowTip = true;
    processToolTip(e.getX(), e.getY());
  }

/**
* Gets called when component receives such an event.
*/

  void mouseReleasedStubPanel(MouseEvent e) {

    if(ivDragDropEnabled) ivDragDropUtil.mouseReleased(e);
  }

/** Sets whether or not button presses on this will attempt to set Focus to it. DefaultTrue */

  public void setFocusRequest(boolean val) {
    ivFocusRequestEnable = val;
  }

/**
* Gets called when component receives such an event.
*/

  void mousePressedStubPanel(MouseEvent e) {

    if(ivDragDropEnabled) ivDragDropUtil.mousePressed(e);
    processToolTip(e.getX(), e.getY());
    JctManager.getManager().hideTooltip(this);
    if(!hasFocus() && ivFocusRequestEnable) requestFocus();

    if(e.getClickCount() == 2 && ivFloatMode) {
      floatModeToggle();
    }
  }

/**
* Gets called when component receives such an event.
*/

  void mouseExitedStubPanel(MouseEvent e) {

    if(ivDragDropEnabled) ivDragDropUtil.mouseExited(e);
    processToolTip(e.getX(), e.getY());
    JctManager.getManager().hideTooltip(this);
    ivHasMouse = false;
  }

/**
* Gets called when component receives such an event.
*/

  void mouseMovedStubPanel(MouseEvent e) {

    if(ivDragDropEnabled) ivDragDropUtil.mouseMoved(e);
    processToolTip(e.getX(), e.getY());
  }

/**
* Gets called when component receives such an event.
*/

  void mouseDraggedStubPanel(MouseEvent e) {

    if(ivDragDropEnabled) {
      JctDragDropManager.getDragDropManager().beginDrag(e, this);
      ivDragDropUtil.mouseDragged(e);
    }
  }

/**
* Gets called when component receives such an event.
*/

  void focusGainedStubPanel(FocusEvent e) {
    if(!ivHasFocus) {
      ivHasFocus = true;
      if(ivRepaintOnFocusChange) repaint(10);
    }
  }

/**
* Gets called when component receives such an event.
*/

  void focusLostStubPanel(FocusEvent e) {
    if(ivHasFocus) {
      ivHasFocus = false;
      if(ivRepaintOnFocusChange) repaint(10);
    }
  }

/**
* Gets called when component receives such an event.
*/

  void keyTypedStubPanel(KeyEvent e) {
  }

/*************************************************************
 *  OVERLOADED DEFAULT METHODS
 *************************************************************/

/** Repaints once the image is complete; stops observing when complete or aborted. */

public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {

  if((flags & ImageObserver.ALLBITS) != 0) {
    repaint(10);
    return ((flags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0);
  }
  else return ((flags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0);
}

/*************************************************************
 *  MEMBERS
 *************************************************************/

  void setDragDropEnabled(boolean val) {
    ivDragDropEnabled = val;
  }

  private JctDrawBuffer ivDrawBuffer = new JctDrawBuffer(this);

  private boolean ivAutoScroll = false;

  private JctDragDropUtil ivDragDropUtil = new JctDragDropUtil(this);

  private URL ivContextHelp;
  private URL ivFullHelp;

  private String ivToolTip = "Tooltip";
  private boolean ivToolTipActive = false;

  private Object ivUserData;

  private transient boolean ivHasFocus = false;
  private transient boolean ivHasMouse = false;
  private boolean ivFloatMode = false;
  private Frame ivFloatingFrame;
  private Container ivPrevParent;
  private boolean ivHighlight = false;
  private boolean ivBorder = false;
  private transient boolean ivShowTip = false;

  private Image ivBackTileImage;
  private Dimension ivBackTileDimension;
  private Point ivBackTileOffset;
  private boolean ivBackTileEnable = false;

  private JctEventDeliveryUtil ivPostMan = new JctEventDeliveryUtil();

  private boolean ivDragDropEnabled = true;
  private URL ivTileImageURL;

  private Color ivHighlightColor = SystemColor.controlLtHighlight;
  private Color ivShadowColor = SystemColor.controlShadow;

  private boolean ivFocusRequestEnable = true;

  private Insets ivInsets;

  private Color ivBackground = SystemColor.window;

  private boolean ivRepaintOnFocusChange = true;

  public final static int DEFAULT_CURSOR = Frame.DEFAULT_CURSOR;
  public final static int CROSSHAIR_CURSOR = Frame.CROSSHAIR_CURSOR;
  public final static int TEXT_CURSOR = Frame.TEXT_CURSOR;
  public final static int WAIT_CURSOR = Frame.WAIT_CURSOR;
  public final static int SW_RESIZE_CURSOR = Frame.SW_RESIZE_CURSOR;
  public final static int SE_RESIZE_CURSOR = Frame.SE_RESIZE_CURSOR;
  public final static int NW_RESIZE_CURSOR = Frame.NW_RESIZE_CURSOR;
  public final static int NE_RESIZE_CURSOR = Frame.NE_RESIZE_CURSOR;
  public final static int N_RESIZE_CURSOR = Frame.N_RESIZE_CURSOR;
  public final static int S_RESIZE_CURSOR = Frame.S_RESIZE_CURSOR;
  public final static int W_RESIZE_CURSOR = Frame.W_RESIZE_CURSOR;
  public final static int E_RESIZE_CURSOR = Frame.E_RESIZE_CURSOR;
  public final static int HAND_CURSOR = Frame.HAND_CURSOR;
  public final static int MOVE_CURSOR = Frame.MOVE_CURSOR;

    public final static int MODE_NONE = 1;
    public final static int MODE_BUFFER = 2;

/*************************************************************
 *  INNER CLASSES ADAPTERS
 *************************************************************/

static class IWindowAdapterFrame extends WindowAdapter {

  private JctPanel owner;

  public void windowClosing(WindowEvent e) {
    Frame f = (Frame)e.getSource();

    owner.floatModeToggle();
    f.removeWindowListener(this);
    f.dispose();
  }

IWindowAdapterFrame(JctPanel owner) {
  super();
  this.owner = owner;
}

}

static class IMouseAdapter extends MouseAdapter implements Serializable {

  private JctPanel owner;

public void mousePressed(MouseEvent e) {
  owner.mousePressedStubPanel(e);
}

public void mouseReleased(MouseEvent e) {
  owner.mouseReleasedStubPanel(e);
}

public void mouseEntered(MouseEvent e) {
  owner.mouseEnteredStubPanel(e);
}

public void mouseExited(MouseEvent e) {
  owner.mouseExitedStubPanel(e);
}


IMouseAdapter(JctPanel owner) {
  super();
  this.owner = owner;
}

}

static class IFocusAdapter extends FocusAdapter implements Serializable {

private JctPanel owner;

public void focusGained(FocusEvent e) {
  owner.focusGainedStubPanel(e);
}

public void focusLost(FocusEvent e) {
  owner.focusLostStubPanel(e);
}

IFocusAdapter(JctPanel owner) {
  super();
  this.owner = owner;
}

}

static class IKeyAdapter extends KeyAdapter implements Serializable {

private JctPanel owner;

public void keyPressed(KeyEvent e) {
  owner.keyTypedStubPanel(e);
}

IKeyAdapter(JctPanel owner) {
  super();
  this.owner = owner;
}

}

static class IMouseMotionAdapter extends MouseMotionAdapter implements Serializable {

private JctPanel owner;

public IMouseMotionAdapter(JctPanel owner) {
  super();
  this.owner = owner;
}

public void mouseDragged(MouseEvent e) {
  owner.mouseDraggedStubPanel(e);
}
public void mouseMoved(MouseEvent e) {
  owner.mouseMovedStubPanel(e);
}

}

}
