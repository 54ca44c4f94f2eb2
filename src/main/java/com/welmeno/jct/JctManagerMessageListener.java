package com.welmeno.jct;

/**
*  This is the interface for listeners to the Manager class that listens for
* managed window operations.
* The times that method get notified are :<br>
* When a window is added, when a window is removed and when a window <br>
* is brought to the front. The method invoked is JctManagerMessage(). <br>
*/
public interface
JctManagerMessageListener {
  /**
 * The event delivered in this case maybe a window added, window removed
 * or window focus event, depending on circumstance.
 * An added window event achieves the following:<br>
 * A new window is about to be managed. Any managed windows<br>
 * get the message through this method to be able to inform<br>
* another managed window that it is being added.<br>
*<br>
* A removed window event achieves the following:<br>
 * An existing window is about to be removed. Any managed windows<br>
 * get the message through this method to be able to inform<br>
*  another managed window that another was being removed.<br>
*/
public void JctManagerMessage(JctManagerMessageEvent evt);
}
