/*
 * Shows debug text in a small window. The shared instance out adds lines through println only
 * while enabled; enabling shows the window and disabling hides it.
 */
package com.welmeno.jct;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.TextArea;

public class JctDebugFrame extends Frame {
	
  public JctDebugFrame() {
	super("Debug");
	reshape(20,20,200,200);
	setLayout(new GridLayout(1,1));
	add(ivTextArea);
  }
  
  public void setEnabled(boolean val) {
	ivEnabled = val;
	if      ((val == true ) && (!isShowing())) show();
	else if ((val == false) && ( isShowing())) hide();
  }
  
  public boolean isEnabled() { return ivEnabled; }
  
  public void println(String str) {
	// Each call rebuilds the whole text.
	if (ivEnabled)
		ivTextArea.setText(ivTextArea.getText()+str+"\n");
  }
	
  private TextArea ivTextArea = new TextArea();
  private boolean  ivEnabled  = false;
  public static JctDebugFrame out = new JctDebugFrame();
}
