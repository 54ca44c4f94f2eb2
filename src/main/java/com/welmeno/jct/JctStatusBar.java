package com.welmeno.jct;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

/**
  * JctStatusBar Component. Holds Components and houses them in a 3d panel.
  */
public class JctStatusBar extends Jct3DPanel  {


public JctStatusBar() {
  super(2, 0, 2, 1, 1, "");
  super.setLayout(new JctFlowLayout(FlowLayout.LEFT, 2,2,2));
}

/** Ignores a null layout. */
public void setLayout(LayoutManager layout) {
  if (layout==null) 
    return;
  super.setLayout(layout);
}
}
