/*
 * Checked exception, optionally carrying a message, that callers must catch or declare.
 */
package com.ibm.NetFinity.util;

public class CommandLineException extends java.lang.Exception {
  public CommandLineException() {}
  public CommandLineException(String str)   {
    super(str);
  }
}
