package com.welmeno.jct;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.Serializable;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

/**
 * The JctManager class manages several events and windows within the JCT
 * group of windows. It manages a group of windows that are contained within
 * the application. <br>
 * It also manages drag and drop and tooltips. The class maintains <br>
 * a registered list of listeners that can get called for various operations. <br>
 *
 */
public class
JctManager implements Serializable {

  /**
   * Only one manager exists in the application. 
   */
  private static final JctManager ivManager = new JctManager();

  /**
   * reference to the component being dragged around. 
   */
  private Component ivDragComponent;

  /**
   * Signal that drag is active. 
   */
  private boolean ivDraging = false;

  
  /**
   * Current aim of the mouse inside the application.
   */
  private Component ivTarget;

  /**
   * List of active windows.
   */
  private Vector ivWindows = new Vector();

  private Rectangle ivClientArea;
  private int ivMaxWindowsPerColumn = 4;
  private int ivMaxWindowsPerRow = 4;

  /**
   * All receivers of manager messages.
   */
  private Vector ivRegs = new Vector();

  /**
   * Latest location the mouse has been at within the application.
   */
  private Point ivLatestMousePos = new Point(0, 0);

  private Component ivLatestComp;
  
  /**
   * Component that is currently requesting tooltips.
   */
  private Component ivToolTipComp;

  /**
   * Layout manager of the tooltip's container, restored when the tooltip is hidden.
   */
  private LayoutManager ivToolTipCompLayout;

  /**
   * Used to compare if the curser has moved outside the tool
   * tip area for the tooltip to be hidden.
   */
  private Point ivToolTipOrigin;

  /**
   * Tooltip currently displayed.
   */
  private String ivTipText;

  private Jct3DPanel ivCurrentTipPanel;
  
  /**
   * True if we have already inserted a tooltip element before another one hits.
   */
  private boolean ivToolTipInserted = false;

  private ToolTipTimer ivTimer;

  private Frame ivFakeFrame = new Frame();
  private Jct3DPanel ivTipPanel = new Jct3DPanel(1, 0, 1, 0, 0, 
      "This is a test");

  private boolean ivIgnore;

  /**
   * Subprocess of the task that is opened to show help pages.
   */
  private Process ivHelpBrowser;

  private String ivBrowserPath = "C:/Program Files/Netscape/Navigator/Program/Netscap";
  private AppletContext ivAppletContext;
  private boolean ivAskedAboutBrowser = false;

  private URL ivJctDataPath;
  private Date ivBetaExpire = new Date(97, 6, 30);
  private boolean ivIsNetscape30 = false;
  private JctGarbageThread ivGarbageThread;
  private Color ivTooltipColor = Color.yellow;
  private Font ivTooltipFont;
  private Color ivTooltipBackground = Color.black;

/**
 * Creates the single manager and checks the licence. 
 */
private JctManager() {
	Dimension  dim;
	
	dim = Toolkit.getDefaultToolkit().getScreenSize();
	
	ivClientArea = new Rectangle(0, 100, dim.width,dim.height - 100);
	ivTipPanel.setBackground(Color.yellow);
	// Expiry section
	MsgInt	 	msg = null;
	Class 	    cls = null;

	try {
		cls = Class.forName("com.welmeno.jct.JctMsg");
	}
	catch(Exception e){};
	try {
		cls = Class.forName("com.welmeno.jct.JctMsg1");
	}
	catch(Exception e){};
	
	try {
	  if (cls != null)
		  msg = (MsgInt) cls.newInstance();
	}
	catch(Exception e){};
	
	
	Date now = new Date(System.currentTimeMillis());
	
	if ((msg == null) || (msg.getExpire() == true && msg.getDate().before(now))) {
		
		String mes = "The Acme Widget Suite Evaluation has expired. Please contact your vendor for an official release!";

		if (msg == null)
			mes += ".";
		Frame f = new JctNoticeFrame(mes, 1);
		f.show();
	}
	if (msg != null && msg.getExpire() == true) {
	  System.out.println("JCT2 Expires:" + msg.getDate());
	}
	else if (msg == null) {
	  System.out.println("JCT2 No License");
	}
	
	if (msg != null && msg.getNag() == true) {
	  String mes = "EVALUATION LICENCE!! The Acme Widget Suite 2  Expires on:" + msg.getDate() ;
	  Frame f = new JctNoticeFrame(mes, 2);
	  f.show();
	}
	
	ivIsNetscape30 = true;
	
	enableGarbageThread(true);
}

/**
 * Returns the one and only manager. This static architecture is used so
 * that all the components have some reliable global mechanisms to use
 * such as common tooltips.
 *  
 * @return the manager.
 */
public static JctManager getManager(){
	return ivManager;
}

/**
 *Sets the tooltip color to the color specified.
 *
 * @param col   color for tooltip.
 */
public void setTooltipColor(Color col)
{
	ivTooltipColor = col;
}
/**
 * Sets the tooltip text color.
 */
public void setTooltipForeground(Color col)
{
  ivTooltipBackground = col;
}
/**
 * Gets the tooltip text color.
 */
public Color getTooltipForeground()
{
  return ivTooltipBackground;
}
/**
 * Gets the tooltip background color.
 */
public Color getTooltipColor()
{
  return ivTooltipColor;
}

/**
 * Sets the font for the tooltips. Set to null means it reverts back to using
 * the graphics font for tooltips.
 *
 * @param fnIn   font for tooltip.
 */
public void setTooltipFont(Font fnIn)
{
	ivTooltipFont = fnIn;
}
/**
 * Returns the current tooltip font.
 *
 * @return ivTooltipFont   tooltip font.
 */
public Font getTooltipFont()
{
	return ivTooltipFont;
}

/**
 * start drag mode and drag the component passed in. <br>
 *  
 * @param comp Dragee component.
 * @param in Component the drag was started from. 
 */
public void beginDrag(Component comp,int x ,int y,Component in) {
	if (comp instanceof JctPanel) {
		Frame frm = JctDrawUtil.getParentFrame(in);
	}
	ivDragComponent = comp;
  ivDraging = true;
	updateMousePos(x,y,in);
}

public void endDrag() {
	((JctDropArea)ivDragComponent).dragAndDrop(ivDragComponent, 6, 0, 0);
	ivDragComponent = null;
  ivDraging       = false;
  setTarget(null);
}

public Component getDragged() {
	return ivDragComponent;
}

public boolean isDragActive()
{
	return ivDraging;
}

public void updateMousePos(int x,int y,Component comp) {
  checkHideTip();
  ivLatestComp         = comp;
	ivLatestMousePos.x = x;
	ivLatestMousePos.y = y;
}

public Point getMousePos() {
  Point pos;
  pos = JctDrawUtil.translateToDesktop(ivLatestMousePos.x, ivLatestMousePos.y, ivLatestComp );
	return pos;
}

Component getComponentUnderMouse() {
  return ivLatestComp;
}

void setTarget(Component target) {
  if (ivTarget != target) {
    ivTarget = target;
  }
}

Component getTarget() {
  return ivTarget;
}

public void manageWindow(Frame frame) {
  ivWindows.addElement(frame);
  JctManagerMessageEvent  evt;
  evt = new JctManagerMessageEvent(this);
  evt.initWindowAdded(frame);
  broadcast(evt);
}

/**
 * called to remove the specified window from the collection of windows.
 *
 *
 */
public void unmanageWindow(Frame frame) {
  ivWindows.removeElement(frame);
  JctManagerMessageEvent  evt;
  evt = new JctManagerMessageEvent(this);
  evt.initWindowRemoved(frame);
  broadcast(evt);
}

/**
 * Cascades all managed windows with the first being placed at the origin
 * of the client area.
 */
public void cascadeWindows() {
  Dimension      dim;
  dim       = Toolkit.getDefaultToolkit().getScreenSize();
  int displace = 20;
  int refX = ivClientArea.x;
  int refY = ivClientArea.y;
  int width = (int)((double)dim.width * 0.6666666666666666);
  int height = (int)((double)dim.height * 0.6666666666666666);
  Frame   frame;
  for (int index = 0;index < ivWindows.size();index++) {
    frame = (Frame)ivWindows.elementAt(index);
    frame.reshape(refX,refY,width,height);
    bringToFront(frame);
    refX += displace;
    refY += displace;
    if (refX + width > ivClientArea.width + ivClientArea.x) {
      refX = ivClientArea.x;
    }
    if (refY + height > ivClientArea.height + ivClientArea.y) {
      refY = ivClientArea.y;
    }
  }
}
/*
 * Shrinks all managed windows to zero size.
 */
public void minimizeWindows() {
  Frame frame;
	for (int index = 0;index < ivWindows.size();index++) {
	  frame  = (Frame)ivWindows.elementAt(index);
    frame.resize(0, 0);
  }
}


/**
 * Sizes all managed windows to the client area.
 */
public void maximizeWindows() {
  Frame  frame;
  Dimension dim;
  dim = Toolkit.getDefaultToolkit().getScreenSize();
	for (int index = 0;index < ivWindows.size();index++) {
	  frame = (Frame)ivWindows.elementAt(index);
    frame.reshape(ivClientArea.x, ivClientArea.y, ivClientArea.width, ivClientArea.height);
  }
}
/*
 * hides all windows managed by this class.
 */
public void hideWindows() {
  Frame  frame;
	for (int index = 0;index < ivWindows.size();index++) {
	  frame     = (Frame)ivWindows.elementAt(index);
    frame.hide();
  }
}
/*
 * shows all windows managed by this class.
 */
public void showWindows() {
  Frame         frame;
	for (int index = 0;index < ivWindows.size();index++) {
	  frame   = (Frame)ivWindows.elementAt(index);
    frame.show();
  }
}


/*
 * Tiles the managed windows in a horizontal fashion.
 */
public void tileWindowsHorizontal() {
  Dimension        dim;
  dim              = Toolkit.getDefaultToolkit().getScreenSize();
  if (ivWindows.size() == 0) {
    return;
  }
  // Have no more than 4 windows per row
  int displace = 50;
  int columns  = ivWindows.size() / ivMaxWindowsPerRow;
  if (ivWindows.size() % ivMaxWindowsPerRow > 0) {
    columns++;
  }
  int rows = ivWindows.size() / columns;
  if (ivWindows.size() % columns > 0) {
    rows++;
  }
  // Have no more than 4 rows
  rows = Math.min(rows,  4);
  int refX = ivClientArea.x;
  int refY = ivClientArea.y;
  int width  = (int)(((float)ivClientArea.width) / (float)columns);
  int height = (int)(((float)ivClientArea.height) / (float)rows);
  int row;
  int col = 0;
  Frame   frame;
	for (col = 0;col < columns;col++) {
    // Reset height to fill in any odd numeric parts
    if ((ivWindows.size() - col * rows) < rows) {
      height = (int)(((float)ivClientArea.height) / (float)(ivWindows.size() - col * rows));
    }
    refX = col * width + ivClientArea.x;
    refY = ivClientArea.y;
		for (row = 0;row < rows;row++) {
      int  index;
      index = col * rows + row ;
      // On odd numbered boundaries there will be a missing group 
      // therefore  a little fudging is needed  
			if (index < ivWindows.size()) {
			  frame  = (Frame)ivWindows.elementAt(col * rows + row);
        frame.reshape(refX,refY,width,height);
        bringToFront(frame);
        refY += height;
      }
    }
  }

}

/*
 * Tiles the managed windows in a vertical fashion.
 */
public void tileWindowsVertical() {
  Dimension        dim;
  dim           = Toolkit.getDefaultToolkit().getScreenSize();
  if (ivWindows.size() == 0) {
    return;
  }
  // Have no more than 4 windows per column
  int displace = 50;
  int rows = ivWindows.size() / ivMaxWindowsPerColumn;
  if (ivWindows.size() % ivMaxWindowsPerColumn > 0) {
    rows++;
  }
  int columns  = ivWindows.size() / rows;
  if (ivWindows.size() % rows > 0) {
    columns++;
  }
  // Have no more than 4 columns
  columns  = Math.min(columns,  4);
  int refX = ivClientArea.x;
  int refY = ivClientArea.y;
  int width  = (int)(((float)ivClientArea.width) / (float)columns);
  int height = (int)(((float)ivClientArea.height) / (float)rows);
  int row    = 0;
  int col    = 0;
  Frame   frame;
	for (row = 0;row < rows;row++) {
    // Reset width to fill in any odd numeric parts
    if ((ivWindows.size() - row * columns) < columns) {
      width = (int)(((float)ivClientArea.width) / (float)(ivWindows.size() - row * columns));
    }
    refX = ivClientArea.x;
    refY = ivClientArea.y + row * height;
		for (col = 0;col < columns;col++) {
      int  index;
      index = row * columns + col ;
      // On odd numbered boundaries there will be a missing group 
      // therefore  a little fudging is needed  
			if (index < ivWindows.size()) {
			  frame  = (Frame)ivWindows.elementAt(row * columns + col);
        frame.reshape(refX,refY,width,height);
        bringToFront(frame);
        refX += width;
        
      }
    }
  }

}

public Vector getWindowList()
{
  Vector dup = new Vector();
  
  for (int index = 0;index < ivWindows.size();index++) {
    dup.addElement(ivWindows.elementAt(index));
  }
  return dup;
  
}

public void bringToFront(Frame frame) {
  frame.hide();
  frame.show();
  JctManagerMessageEvent  evt;
  evt       = new JctManagerMessageEvent(this);
  evt.initWindowFocus(frame);
  broadcast(evt);
}

public void setClientArea(Rectangle rect) {
  ivClientArea = rect;
}

public void registerForManagerMessages(JctManagerMessageListener target) {
	ivRegs.addElement(target);
}

public void unregisterForManagerMessages(JctManagerMessageListener target) {
	ivRegs.removeElement(target);
}


public void showTooltip(int x , int y,Component requester,String text) {
  if (ivTimer != null) {
    ivTimer.touch();
  }
  if (requester == ivToolTipComp) {
    ivToolTipOrigin.x = x;
    ivToolTipOrigin.y = y;
    return;
  }
  if (ivTimer != null) {
     ivTimer.stop();
      ivTimer      = null;
  }
  hideTip();
  ivTipText = text;
  ivToolTipComp = requester;
  ivToolTipOrigin = new Point(x,y);
  ivTimer = new ToolTipTimer();  
  ivTimer.reset(requester,new Point(x,y));
  ivTimer.start();
}

public void hideTooltip(Component requester) {
  if (ivToolTipComp == requester) {
    hideTip();
  }
}

public void setAppletContext(AppletContext context) {
	ivAppletContext = context;
}

/**
 * The full specification (path) to where the Browser program is located.
 *
 *
 */
public void setWebBrowser(String browserFile) {
	ivBrowserPath = browserFile;
}

/**
 * The full specification (path) to where the Browser program is located.
 *
 *
 */
public String getWebBrowser() {
	return ivBrowserPath;
}

/**
 * Shows the help page at the given URL, through the applet context if
 * there is one, otherwise in the configured web browser.
 *
 *
 */
public void showFullHelp(URL url) {

	if (ivAppletContext != null)
		ivAppletContext.showDocument(url,"Help Window");
	else {
	  String[]  params;
	  params = new String[2];
	  params[0] = ivBrowserPath;
	  params [1] = url.toExternalForm();
		try {
			if (ivHelpBrowser != null)
				ivHelpBrowser.destroy();
			Runtime.getRuntime().exec(params);
		}
		catch(Exception e){
			if (ivAskedAboutBrowser == false) {
				queryForWebBrowser();
        
				ivAskedAboutBrowser = true;
				showFullHelp(url);
			}
		};
	}
}

private void queryForWebBrowser() {
  Frame     fake = new Frame("Dummy");
  fake.show();
  fake.hide();
  FileDialog  dialog;
  dialog = new FileDialog(fake,
     "Where is your browser program");
  dialog.show();

  ivBrowserPath = dialog.getDirectory() + dialog.getFile();
}

public void showContextHelp(URL url) {
	showFullHelp(url);
}

synchronized void timerNotify() {
  if (ivTimer != null && ivTimer.getComp() == ivToolTipComp)
    showTip();
}

/*
 * Set the path that points to where all the JCT data is as a URL.
 *
 *
 */
public void setJctDataPath(URL data) {
	ivJctDataPath = data;
}

/*
 * Retrieves the path that points to where all the JCT data is as a URL.
 *
 *
 */
public URL getJctDataPath() {
	return ivJctDataPath;
}

void checkHideTip() {
  
  if (ivTimer != null && ((ivTimer.getComp() != ivToolTipComp) || 
  	                     (ivTimer.getPoint() != null && 
  	                      ivTimer.getPoint().equals(ivToolTipOrigin) == false)))
  	                    hideTip();
}

private void showTip1() { 
}

private synchronized void showTip() {
  if (ivToolTipInserted) 
    hideTip();
  if (ivToolTipInserted == false)
    showTipNetscape();

}

private Container getNextToTopLevel(Component comp) {
  Container next = comp.getParent();
  
  while (next.getParent() instanceof Frame == false && 
         next.getParent() != null){
    next = next.getParent();
  }
  return next;
}

private void showTipNetscape() {
  Container cont;
  
  cont = JctTopLevelContainer.getTop(ivToolTipComp);
  
  if (cont != null) {
    ivToolTipCompLayout = cont.getLayout();
    cont.setLayout(null);
    ivTipPanel.hide();
    ivTipPanel.reshape(0, 0, 1, 1);
    ivTipPanel.setBackground(ivTooltipColor);
    ivTipPanel.setForeground(ivTooltipBackground);
    if (ivTooltipFont != null)
  	  ivTipPanel.setFont(ivTooltipFont);
    ivTipPanel.setBufferMode(1);
    ivTipPanel.setCaption(ivTipText);
    cont.add(ivTipPanel,0);
    int border;
    border = (cont.insets()).bottom;
    Rectangle bounds = cont.bounds();
    
    
    Point p;
    
    p = new Point( ivToolTipOrigin.x ,ivToolTipOrigin.y);
    
    p = JctDrawUtil.translateToParent(p.x, p.y, ivToolTipComp, cont);
    Dimension tSize = ivTipPanel.preferredSize();
    p.x += 5;
    clipTransform(p, cont.size(), tSize);

    ivTipPanel.reshape(p.x + 10, p.y + 10, tSize.width, tSize.height);
    Rectangle ib = ivTipPanel.getBounds();
    ivTipPanel.show();
    ivToolTipInserted = true;
  }
}
private void clipTransform(Point p, Dimension clip, Dimension tip) {
  int ox = p.x;
  int oy = p.y;
  boolean clipy = false, clipx = false;
  
  if (p.y +  tip.height >= clip.height -  10) {
    p.y = clip.height -  2 * tip.height;
    clipy = true;
  }
  if (p.x + tip.width > clip.width)  {
    p.x = clip.width - (tip.width + 10);
    if (p.x < ox && ox < p.x + tip.width)
      p.x = ox - tip.width - 20;
    clipx = true;
  }

  
}
public void insertOnTop(Container c,Component ins) {
  Component  hid;
  Vector actual = new Vector();
  int i = 0;
  
  for (i = 0; i < c.countComponents(); i++)
  {
    hid = c.getComponent(i);
    hid.hide();
  }
  c.add(ins, 0);
  for (i       = 0;i < c.countComponents();i++) {
    hid       = c.getComponent(i);
    hid.show();
  }

}
public String getJctVersion() {
  return "1.00Production";
}

public void enableGarbageThread(boolean val) {
  if (!val && ivGarbageThread != null) {
    ivGarbageThread.stop();
    ivGarbageThread = null;
  }
  else if (val && ivGarbageThread == null) {
      ivGarbageThread = new JctGarbageThread();
      ivGarbageThread.start();
  }
}
public boolean isEnableGarbageThread() {
  if (ivGarbageThread != null)
    return true;
  else
    return false;
}
private synchronized void hideTip() {
  if (ivToolTipInserted) {
    ivToolTipInserted = false;
    hideTipNetscape();
    ivToolTipComp = null;
  }
  else {
    if (ivTimer != null) {
      ivTimer.stop();
      ivTimer      = null;
    }
    ivToolTipComp = null;
  }
}
private void hideTipNetscape() {
  Container cont;
  
  cont = JctTopLevelContainer.getTop(ivToolTipComp);
  
  if (cont != null) {
    cont.setLayout(ivToolTipCompLayout);

    cont.remove(cont.getComponent(0));
    cont.invalidate();
    cont.validate();
    ivToolTipComp = null;
  }
}

private void broadcast(JctManagerMessageEvent evt) {

	JctManagerMessageListener   target;
	//  get a destination for the event and deliver the item;
	for (int index = 0;index < ivRegs.size();index++) {
	  target     = (JctManagerMessageListener)ivRegs.elementAt(index);
		target.JctManagerMessage(evt);
	}
}

private JctPanel getParentJctPanel(Component source) {
	Component     parent;
	Component     an;
	parent =  null;
  an     =  source;
  if (an instanceof JctPanel) 
		parent = an;
  
	while (an != null) {
		an = an.getParent();
		if (an instanceof JctPanel)
			parent = an;
	}

	if (parent != null)
		return (JctPanel)parent;
	else
		return null;
}



} // end JctManager
