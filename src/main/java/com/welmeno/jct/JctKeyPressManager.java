/*
 * Moves keyboard focus when Tab is typed, forward normally and backward with Shift, wrapping at
 * either end. Each component given to addTabChild gets a shared listener that forwards its
 * key-typed events to the manager. While any are registered, their add order sets the cycle;
 * otherwise the owner container's child order is used.
 */
package com.welmeno.jct;

public class JctKeyPressManager implements java.io.Serializable {
  static class IKeyListener extends java.awt.event.KeyAdapter implements java.io.Serializable {
    public void keyTyped(java.awt.event.KeyEvent e) {
      manager.keyTypedKeyPressManager(e);
    }

    private JctKeyPressManager manager;

    IKeyListener(JctKeyPressManager manager) {
      super();
      this.manager = manager;
    }
  }

  ;

  public JctKeyPressManager(java.awt.Container owner) {
    ivOwner = owner;
  }

  void keyTypedKeyPressManager(java.awt.event.KeyEvent e) {
    if (e.getKeyChar() == '\t') {
      // With no registered children, the event source must be a direct child of the owner, or
      // nothing happens.
      if (((java.awt.Component) e.getSource()).getParent() == ivOwner || ivTabChildren.size() > 0) {
        int index = -1;
        int numComponents;
        if (ivTabChildren.size() > 0) {
          numComponents = ivTabChildren.size();
          index = ivTabChildren.indexOf(e.getSource());
        } else {
          numComponents = ivOwner.countComponents();
          index = getIndexOfChild(ivOwner, (java.awt.Component) e.getSource());
        }
        // A source found neither in the list nor among the owner's children is ignored.
        if (index < 0)
            return;
        int nextComp;
        // Wraparound example: with three children, Tab from index 2 goes to 0 and Shift-Tab from 0
        // goes to 2.
        if (e.isShiftDown()) {
          if (index == 0)
            nextComp = numComponents - 1;
          else
            nextComp = index - 1;
        } else {
          if (index == numComponents - 1)
            nextComp = 0;
          else
            nextComp = index + 1;
        }
        if (ivTabChildren.size() > 0) {
          ((java.awt.Component) ivTabChildren.elementAt(nextComp)).requestFocus();
        } else {
          ivOwner.getComponent(nextComp).requestFocus();
        }
      }
    }
  }

  private int getIndexOfChild(java.awt.Container parent, java.awt.Component child) {
    for (int index = 0; index < parent.countComponents(); index++) {
      if (child == parent.getComponent(index)) {
        return index;
      }
    }
    return -1;
  }

  /**
   * Adding the same component twice stores it twice; indexOf then finds the first entry.
   */
  public void addTabChild(java.awt.Component comp) {
    ivTabChildren.addElement(comp);
    comp.addKeyListener(ivKeyListener);
  }

  /**
   * Detaches the listener from each child before emptying the list, so cleared components stop
   * moving focus.
   */
  public void removeAllTabChildren() {
    for (int index = 0; index < ivTabChildren.size(); index++) {
      java.awt.Component comp = (java.awt.Component) ivTabChildren.elementAt(index);
      comp.removeKeyListener(ivKeyListener);
    }
    ivTabChildren.removeAllElements();
  }

  public java.awt.Component getTabChildAt(int index) {
    return (java.awt.Component) ivTabChildren.elementAt(index);
  }

  public int getNumTabChildren() {
    return ivTabChildren.size();
  }

  public void setEnabled(boolean val) {
    ivEnabled = val;
  }

  public boolean getEnabled() {
    return ivEnabled;
  }

  private boolean ivEnabled = false;
  private java.util.Vector ivTabChildren = new java.util.Vector();
  private java.awt.Component ivChildHasFocus;
  private java.awt.Container ivOwner;
  private IKeyListener ivKeyListener = new IKeyListener(this);
}
