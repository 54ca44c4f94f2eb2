package ibm.upgrader.tools;

/**
 * This is a very simple JNI class to display Windows Help files. To use it
 * import it and call the gotoPage() method.
 */
public class Help {

  /**
   * Show the Windows Help viewer with the specified help file.
   *
   * @param helpFile    the name of the Windows help file (.hlp)
   * @param topLevel    if true the Help Viewer will go to the "top" level of the help file
   */
  public native void gotoPage(String helpFile,
                              boolean topLevel);
  /**
   * Load the CXHelp shared library (DLL or shared object).
   */
  static {
     try {
        System.loadLibrary("CXHelp");
     }
     catch (Exception e) {
        Util.log("DBG: could not load the CXHelp library.");
        e.printStackTrace();
     }
  }
}
