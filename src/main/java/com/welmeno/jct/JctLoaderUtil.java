/*
 * Works out a start URL from the working directory, a command-line argument, a given path, or an
 * applet's code base, and hands it out through getStartPath. A failed conversion is printed to
 * standard output and leaves the URL null.
 */
package com.welmeno.jct;

public class JctLoaderUtil {
  public JctLoaderUtil() {
    initFromPath(System.getProperty("user.dir"));
  }
  
  public JctLoaderUtil(String[] args) {
    // With no arguments the process exits with status -1 before args[0] would be read.
    if(args.length == 0) {
      System.out.println("Expected first argument to be the data path");
      System.out.println("Exiting");
      System.exit(-1);
    }
    try {
      ivStartPath = new java.io.File(args[0]).toURI().toURL();
    } catch(Exception e) {
      System.out.println(e);
      e.printStackTrace(System.out);
    }
  }
  
  public JctLoaderUtil(String path) {
    initFromPath(path);
  }
  
  public JctLoaderUtil(java.applet.Applet applet) {
    java.net.URL codebase = applet.getCodeBase();
    ivStartPath = null;
    try {
      ivStartPath = codebase;
    } catch(Exception e) {
      System.out.println(e);
      e.printStackTrace(System.out);
    }
  }
  
  private void initFromPath(String path) {
    try {
      ivStartPath = new java.io.File(path).toURI().toURL();
    } catch(Exception e) {
      System.out.println(e);
      e.printStackTrace(System.out);
    }
  }
  /**
   * Null when the path could not be turned into a URL.
   */
  public java.net.URL getStartPath() {
    return ivStartPath;
  }
  private java.applet.Applet ivApplet;
  private java.net.URL ivStartPath;
}
