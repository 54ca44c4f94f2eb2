package com.welmeno.jct;

import java.awt.Frame;

/**
 * The JctManagerMessageEvent class carries the messages the manager sends <br>
 * to its listeners. For now it only caters to the window managed list and handles <br>
 * adding, removing and focusing of windows that are part of the set of windows.
 *
 * 
 *
 */
public class
JctManagerMessageEvent extends JctEvent {
  // A new window is being managed
  public static int EVT_WINDOW_ADDED = 1;
	
  // A window is being removed from management
  public static int EVT_WINDOW_REMOVED = 2;

  // An existing window has received focus
  public static int EVT_WINDOW_FOCUS = 3;

  /**
   * Calls the base class.
   * @param source object that sends the event. 
   */
  public JctManagerMessageEvent(Object source) {
    super(source);
  }
  
  public void deliver(JctListener listen) {
    ((JctManagerMessageListener)listen).JctManagerMessage(this);
  }
  
  /**
   * Initializes the event for a window that is being managed.
   *
   * @param frame frame that is being added. 
   */
  public void initWindowAdded(Frame frame) {
    setInfo(EVT_WINDOW_ADDED,"New Window being managed",frame);
  }
  
  /**
   * Initializes the event for a window that is being removed.
   *
   * @param frame frame that is being removed. 
   */
  public void initWindowRemoved(Frame frame) {
    setInfo(EVT_WINDOW_REMOVED,"Window being removed",frame);
  }
  
  /**
   *Initializes the event for a window raised to the top of the
   * Z order.
   *
   * @param frame frame that has been raised. 
   */
  public void initWindowFocus(Frame frame) {
    setInfo(EVT_WINDOW_FOCUS,"Window focused",frame);
  }
}
