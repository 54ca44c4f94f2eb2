import ibm.upgrader.net.Comm;
import ibm.upgrader.net.http.CommStdImplFactory;
import ibm.upgrader.net.http.HTTPServer;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.GroupsMgrImplFactory;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MgrGlobal;
import ibm.upgrader.workgroup.SettingsDB;
import ibm.upgrader.workgroup.WorkGroupMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;

public class CyberExpress {

	/**
	 * Starts the workgroup manager and an HTTP server on the command port.
	 */
	public static void main(String[] args)
	{
	    File dummyFile = new File(".");
	    MgrGlobal.setBaseDir(dummyFile.getAbsolutePath().substring(0, dummyFile.getAbsolutePath().length()-1));
	    WorkGroupMgr.verifyDir(WorkGroupMgr.SUBDIR);
	    WorkGroupMgr.verifyDir(WorkGroupMgr.LOGDIR);
	    Util.setLog(MgrGlobal.getBaseDir() + WorkGroupMgr.LOGDIR + "mgr.log");
	    try
	    {
	    	Comm.setCommImplFactory(new CommStdImplFactory());

	    	if(args.length == 0)
      		    {   // do settings if no command-line arg
	    		GroupsDB.setGroupsImplFactory(new GroupsMgrImplFactory());

	    		// the GUI fetches CBX.properties from the manager's base directory
	    		File nls = new File(MgrGlobal.getBaseDir() + "CBX.properties");
	    		if (!nls.exists())
	    		{
	    			InputStream in = CyberExpress.class.getResourceAsStream("/CBX.properties");
	    			FileOutputStream out = new FileOutputStream(nls);
	    			int b;
	    			while ((b = in.read()) != -1)
	    				out.write(b);
	    			in.close();
	    			out.close();
	    		}
      		    }
	    	
	    }
	    catch(Exception e)
	    {
	    	Util.log(e);
	    	System.exit(2);  // exit non-zero return code -- exception case
	    }


	    WorkGroupMgr mgr = new WorkGroupMgr(args);
	    HTTPServer httpd = new HTTPServer(Integer.parseInt(SettingsDB.getCmdPort()));


	    if (args.length==0)
	    {
	    	// wait for connection to be established to all machines at startup time
	    	for(Enumeration enumMachine = GroupsDB.getMachines(); enumMachine.hasMoreElements(); )
	    	{
	    		((Machine)enumMachine.nextElement()).isConnected();
	    	}
	    }

	}

}
