package com.welmeno.jct;

import java.awt.Dialog;
import java.awt.Frame;

/**
 * The JctMessageDialog class.  
 * 
 *
 */
class JctMessageDialog extends Dialog
{
  // varios modes the dialog can operat on
  
  static public int MODE_WARNING = 1;

  static public int MODE_QUESTION = 2;

  static public int MODE_ERROR = 3;

  static public int MODE_PROMPT = 4;
  
  JctMessageDialog(Frame parent,boolean modal)
  {
    super(parent,modal);
    
  }
}
