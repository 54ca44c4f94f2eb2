/*
 * Provides a GUI front end that talks to the manager through the standard HTTP comm factory. When
 * it runs as an applet, the manager's host and port come from the applet's code base URL. When it
 * runs standalone, main takes the manager from the first argument, or else from the local host
 * name, and shows the GUI in a 700 by 500 frame.
 */
import ibm.upgrader.gui.AppletFrame;
import ibm.upgrader.gui.WorkGroupMgrApp;
import ibm.upgrader.net.Comm;
import ibm.upgrader.net.http.CommStdImplFactory;
import ibm.upgrader.tools.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class CyberExpressApp extends WorkGroupMgrApp
{
  public CyberExpressApp()
  {
    // A failure here is logged and its stack trace printed, but construction still completes.
    try
    {
      Comm.setCommImplFactory(new CommStdImplFactory());
    }
    catch(Exception e)
    {
      Util.log(new StringBuffer("CyberExpressApp.constructor:").append(e.getMessage()).toString());
      e.printStackTrace();
    }
  }

  public String retrieveMgrAddress()
  {
    return(getCodeBase().getHost());
  }

  public String retrieveMgrPort()
  {
    // URL.getPort returns -1 when the code base has no explicit port, so this can yield "-1".
    return(Integer.toString(getCodeBase().getPort()));
  }

  // if we run as an application...
  public static void main(String args[])
  {
    String manager = null;

    if (args.length > 0)
      manager = args[0];
    else
      try
      {
        // The program exits with code 1 only when there is no argument and the local host name
        // cannot be resolved.
        manager = (InetAddress.getLocalHost()).getHostName();
      }
      catch(UnknownHostException e)
      {
        System.out.println("Error: cannot get 'localhost' address");
        System.exit(1);
      }

    new AppletFrame(new CyberExpressApp(), 700, 500, manager);
  }



}
