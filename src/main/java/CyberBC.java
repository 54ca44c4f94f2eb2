/*
 * Starts the client-side process. It sets the base directory and log directories the same way as
 * the manager launcher, logs to client.log, parses the command line in client mode and echoes each
 * parsed value to standard output. It then installs the local service node factory, a comm factory
 * tagged "C" and the non-NetFinity groups factory. Finally it runs WorkGroupMgr with the original
 * arguments plus a trailing "client" argument.
 */
import com.ibm.NetFinity.cyberx.CyberXCommandLine;
import com.ibm.NetFinity.upgrader.net.NFCommImplFactory;
import com.ibm.NetFinity.util.CommandLine;
import com.ibm.NetFinity.util.CommandLineException;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeLocalImplFactory;

import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.GroupsMgrImplFactory;
import ibm.upgrader.workgroup.MgrGlobal;
import ibm.upgrader.workgroup.WorkGroupMgr;

import java.io.File;

public class CyberBC
{
	public static void main(String args[])
	{
		{
			// This single variable is reused for every value echoed below.
			String str2;
			File dummyFile = new File(".");
			// This trims the trailing "." from a path such as "/opt/app/." to give "/opt/app/", so
			// getBaseDir() + LOGDIR + "client.log" joins without an extra separator.
			MgrGlobal.setBaseDir(dummyFile.getAbsolutePath().substring(0, dummyFile.getAbsolutePath().length()-1));
			WorkGroupMgr.verifyDir(WorkGroupMgr.SUBDIR);
			WorkGroupMgr.verifyDir(WorkGroupMgr.LOGDIR);
			Util.setLog(MgrGlobal.getBaseDir() + WorkGroupMgr.LOGDIR+ "client.log");
			Util.log("Instantiating CyberXCommandLine");
			try
			{
				// If parsing throws, none of the values below are printed, but setup still goes on
				// after the exception is logged.
				CyberXCommandLine cyberXCommandLine=new CyberXCommandLine(args,true);

				// print the parsed command line values
				str2 = CommandLine.SystemName();
				System.out.println( "SystemName is " + str2 );

				str2 = CommandLine.NetworkName();
				System.out.println( "NetworkName is " + str2 ); 

				str2 = CommandLine.UniqueID();
				System.out.println( "UniqueID is " + str2 );

				str2 = CommandLine.RawCommandLine(); 
				System.out.println( "RawCommandLine is " + str2 );

				str2 = CommandLine.ManagerName();
				System.out.println( "ManagerName is " + str2 );

				str2 = CommandLine.GroupName();
				System.out.println( "GroupName is " + str2 );

				str2 = CommandLine.EXEPath(); 
				System.out.println( "EXEPath is " + str2 );

				System.out.println( "IsClient is " + CyberXCommandLine.IsClient() ); 

				System.out.println( "Remote is " + CommandLine.Remote() ); 

			}
			catch(CommandLineException e)
			{
				Util.log("CommandLine Exception caught " + e);
				Util.log(e);
			}
			catch(Exception e)
			{
				Util.log("CyberBC");
				Util.log(e);
			}

			// set the service node factory to Local
			ServiceNode.SetServiceNodeFactory(new ServiceNodeLocalImplFactory());   // run on this node.

			try
			{
				// Unlike the manager launcher, the client always uses GroupsMgrImplFactory and
				// does not consult IsClient. A failure here exits with code 2.
				Comm.setCommImplFactory(new NFCommImplFactory("C"));
				GroupsDB.setGroupsImplFactory(new GroupsMgrImplFactory());
			}
			catch(Exception e)
			{
				Util.log(e);
				System.exit(2);  // exit non-zero return code -- exception case
			}

			// append the word "client" to the argument list for call to mgr.
			String newArgs[] = new String[args.length+1];
			// i is declared outside the loop so that, once the loop ends, it equals args.length,
			// which is the index of the extra last slot.
			int i=0;
			for (; i< args.length; i++)
			{
				newArgs[i] = args[i];
			}

			// For example, args {"-a","-b"} become {"-a","-b","client"}.
			newArgs[i] = new String("client");
			WorkGroupMgr mgr = new WorkGroupMgr(newArgs);


		}
	}
	
}
