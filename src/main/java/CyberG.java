/*
 * Provides a GUI front end that talks to the manager through the NetFinity comm factory tagged
 * "G". main sets the base directory, opens gui.log and parses the command line in non-client mode,
 * echoing each value. It then takes the manager host from CyberXCommandLine.HostName and opens a
 * 700 by 500 frame around a new instance. The instance reports a manager address only when the
 * command line marks the session as remote, and it never reports a port.
 */
import com.ibm.NetFinity.cyberx.CyberXCommandLine;
import com.ibm.NetFinity.upgrader.net.NFCommImplFactory;
import com.ibm.NetFinity.util.CommandLine;
import com.ibm.NetFinity.util.CommandLineException;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeLocalImplFactory;

import ibm.upgrader.gui.AppletFrame;
import ibm.upgrader.gui.WorkGroupMgrApp;
import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.MgrGlobal;
import ibm.upgrader.workgroup.WorkGroupMgr;

import java.io.File;

public class CyberG extends WorkGroupMgrApp
{

  public String retrieveMgrAddress()
  {
    // When the command line does not mark the session as remote, the address stays empty.
    String str = "";

    if(CommandLine.Remote())
      str = CommandLine.NetworkName();

    return str;
  }

  public String retrieveMgrPort()
  {
    // The port is always the empty string.
    String str = "";
    return(str);
  }

  public CyberG()
  {
    // set the service node factory to Local
    ServiceNode.SetServiceNodeFactory(new ServiceNodeLocalImplFactory());   // run on this node.

    try
    {
      Comm.setCommImplFactory(new NFCommImplFactory("G"));
    }
    catch(Exception e)
    {
      Util.log(new StringBuffer("CyberG.constructor:").append(e.getMessage()).toString());
      e.printStackTrace();
      // Unlike CyberExpressApp, a comm factory failure here is fatal and exits with code 2.
      System.exit(2); // exit non-zero return code -- exception case
    }
  }

  // if we run as an application...
  public static void main(String args[])
  {
    String manager = null;

    try
    {
      // this is somewhat complex -- have to figure out where
      // we were loaded before we can open our log file there.

      File dummyFile = new File(".");
      // This trims the trailing "." from, for example, "/opt/app/." to give "/opt/app/", so LOGDIR
      // and "gui.log" can simply be appended.
      MgrGlobal.setBaseDir(dummyFile.getAbsolutePath().substring(0, dummyFile.getAbsolutePath().length()-1));
      WorkGroupMgr.verifyDir(WorkGroupMgr.SUBDIR);
      WorkGroupMgr.verifyDir(WorkGroupMgr.LOGDIR);
      Util.setLog(new StringBuffer(String.valueOf(MgrGlobal.getBaseDir())).append(WorkGroupMgr.LOGDIR).append("gui.log").toString());

      // If parsing throws, the echo lines are skipped and only the stack trace is printed;
      // HostName below is still called.
      CyberXCommandLine cyberXCommandLine=new CyberXCommandLine(args,false);

      // print the parsed command line values
      String str;

      str = CommandLine.SystemName();
      System.out.println( "SystemName is " + str );

      str = CommandLine.NetworkName();
      System.out.println( "NetworkName is " + str ); 

      str = CommandLine.UniqueID();
      System.out.println( "UniqueID is " + str );

      str = CommandLine.RawCommandLine(); 
      System.out.println( "RawCommandLine is " + str );

      str = CommandLine.ManagerName();
      System.out.println( "ManagerName is " + str );

      str = CommandLine.GroupName();
      System.out.println( "GroupName is " + str );

      str = CommandLine.EXEPath(); 
      System.out.println( "EXEPath is " + str );

      System.out.println( "IsClient is " + CyberXCommandLine.IsClient() ); 

      System.out.println( "Remote is " + CommandLine.Remote() ); 
    }
    catch(CommandLineException e)
    {
      Util.log(new StringBuffer("CommandLine Exception caught ").append(e).toString());
      e.printStackTrace();
    }
    catch(Exception e)
    {
      Util.log(new StringBuffer("Exception caught ").append(e).toString());
      e.printStackTrace();
    }

    // This runs outside the try block, so it executes even when command line parsing has failed.
    manager = CyberXCommandLine.HostName();

    // The constructor runs only at this point, after the log path is set, so a factory failure in
    // it is logged to gui.log.
    new AppletFrame(new CyberG(), 700, 500, manager);
  }

}
