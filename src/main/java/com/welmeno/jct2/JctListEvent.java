/*
 * Carries one list change to listeners: the model as source, the affected item, and a change type,
 * normally ADDED or REMOVED.
 */
package com.welmeno.jct2;

import java.util.EventObject;

public class JctListEvent extends EventObject {
  public static final int ADDED = 1;
  public static final int REMOVED = 2;
    
  private Object ivItem;
  private int ivStateChange;
    
  public JctListEvent( Object source, Object item, int type ) {
    super( source );
    ivItem = item;
    ivStateChange = type;
  }

  public Object getItem() {
    return ivItem;
  }
    
  public int getStateChange() {
    return ivStateChange;
   }
}
