/*
 * Starts the manager-side process. It takes the working directory as the base directory, makes
 * sure the work and log subdirectories exist, and opens mgr.log. It then parses the command line
 * in non-client mode and installs the local service node, comm and groups factories, where the
 * client flag picks the groups factory. Only after that does it build the WorkGroupMgr, touch each
 * known machine's connection and check for back-level clients.
 */
import com.ibm.NetFinity.cyberx.CyberXCommandLine;
import com.ibm.NetFinity.upgrader.net.NFCommImplFactory;
import com.ibm.NetFinity.upgrader.workgroup.NFGroupsMgrImplFactory;
import com.ibm.NetFinity.util.CommandLineException;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeLocalImplFactory;

import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.GroupsMgrImplFactory;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MgrGlobal;
import ibm.upgrader.workgroup.ShutdownThread;
import ibm.upgrader.workgroup.WorkGroupMgr;

import java.io.File;
import java.util.Enumeration;

public class CyberB
{
	public static void main(String args[])
	{
		File dummyFile = new File(".");
		// getAbsolutePath of "." ends in the dot, for example "/opt/app/.", so dropping the last
		// character leaves "/opt/app/"; the trailing separator lets later paths be built by plain
		// concatenation.
		MgrGlobal.setBaseDir(dummyFile.getAbsolutePath().substring(0, dummyFile.getAbsolutePath().length()-1));
		WorkGroupMgr.verifyDir(WorkGroupMgr.SUBDIR);
		WorkGroupMgr.verifyDir(WorkGroupMgr.LOGDIR);
		Util.setLog(MgrGlobal.getBaseDir() + WorkGroupMgr.LOGDIR + "mgr.log");
		Util.log("Instantiating CyberXCommandLine");

		try
		{
			// The instance is not used again; later code reads the parsed values through static
			// accessors such as IsClient. A parse failure is only logged, and startup continues.
			CyberXCommandLine cyberXCommandLine=new CyberXCommandLine(args,false);
		}
		catch(CommandLineException e)
		{
			Util.log("CommandLine Exception caught " + e);
			Util.log(e);
		}
		catch(Exception e)
		{
			Util.log("CyberB");
			Util.log(e);
		}

		// set the service node factory to Local
		ServiceNode.SetServiceNodeFactory(new ServiceNodeLocalImplFactory());   // run on this node.

		try
		{
			// Any failure while installing either factory stops the process with exit code 2.
			Comm.setCommImplFactory(new NFCommImplFactory("M"));
			if(CyberXCommandLine.IsClient())
				GroupsDB.setGroupsImplFactory(new GroupsMgrImplFactory());
			else
				GroupsDB.setGroupsImplFactory(new NFGroupsMgrImplFactory());
		}
		catch(Exception e)
		{
			Util.log(e);
			System.exit(2);  // exit non-zero return code -- exception case
		}


		WorkGroupMgr mgr = new WorkGroupMgr(args);

		// wait for connection to be established to all machines at startup time
		for(Enumeration enumMachine = GroupsDB.getMachines(); enumMachine.hasMoreElements(); )
		{
			Machine machine = (Machine) enumMachine.nextElement();
			// The boolean result is discarded.
			machine.isConnected();
		}

		// check for back-level clients
		mgr.checkBackLevelClients();

		ShutdownThread shutdownThread = new ShutdownThread();
	}
	
}
