/*
 * Static facade over a pluggable GroupsImpl backend. Callers first register a GroupsImplFactory
 * with setGroupsImplFactory, then construct a GroupsDB; the constructor builds the backend and
 * loads the shared GroupsImpl.groups collection from it. After that, reads such as group and
 * machine lookups walk that in-memory collection, while edits, logs and listener registration are
 * passed straight to the backend. Machines are found only through the group whose id is "All".
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

public class GroupsDB
{
	/**
	 * Shared by every static method and replaced each time a GroupsDB is constructed.
	 */
	private static GroupsImpl impl = null;
	private static GroupsImplFactory implFactory = null;

	public final static int SUCCESS = 0;
	public final static int FAILURE = 1;

	public GroupsDB()
	{
		// Needs setGroupsImplFactory to have been called first, because implFactory starts as
		// null.
		impl = implFactory.createGroupsImpl();

		// Overwrites the static groups held by GroupsImpl, so every caller afterwards sees the
		// collection returned by init().
		GroupsImpl.groups = impl.init();
	}

	/**
	 * Force loading from DB, replacing the groups held in memory.
	 */
	public static void loadDB()
	{
		GroupsImpl.groups = impl.loadGroups();
	}

	public static void saveDB()
	{
		impl.save();
	}

	public static void close()
	{
		impl.close();
	}

	public static String printDB()
	{
		String ret  = "GroupsDB:\n";
		ret = ret + "\tgroups="+GroupsImpl.groups.toString()+"\r\n";
		return ret;
	}

	public static boolean isEmpty()
	{
		return GroupsImpl.groups.isEmpty();
	}

	public static Enumeration getGroups()
	{
		return GroupsImpl.groups.enumerate();
	}

	/** Note: Always returns an Enumeration, empty if there is no "All" group (so don't test for null!!!) */
	public static Enumeration getMachines()
	{
		// Looks up the "All" group twice, once for the test and once for its machines.
		if (getAllGroup()!=null)
		{
			return getAllGroup().getMachines();
		}
		else
		{
			return new java.util.Vector().elements();
		}
	}

	/**
	 * This is a convenience method. Note it may return null.
	 */
	public static MachineGroup getAllGroup()
	{
		 return getGroup("All");
	}

	public static MachineGroup getGroup(String groupName)
	{
		try
		{
			Enumeration eN = getGroups();
			while (eN.hasMoreElements())
			{
				MachineGroup group = (MachineGroup) eN.nextElement();
				// Compares ids ignoring case, so getGroup("all") matches a group with id "All"; if
				// several match, the first in list order wins.
				if (group.getID().equalsIgnoreCase(groupName))
				{
					return group;
				}
			}
		}
		catch (Exception e)
		{
			Util.log("GroupDB.getGroup():"+e);
			e.printStackTrace();
		}
		return null;
	}

	public static Machine getMachine(String machineName)
	{
		try
		{
			// Searches only the "All" group, so a machine that appears in other groups but not in
			// "All" is not found.
			Enumeration eM = getAllGroup().getMachines();
			while (eM.hasMoreElements())
			{
				Machine machine = (Machine) eM.nextElement();
				if (machine.getID().equalsIgnoreCase(machineName))
				{
					return machine;
				}
			}
		}
		catch (Exception e)
		{
			Util.log("GroupsDB.getMachine():"+e);
			e.printStackTrace();
		}
		return null;
	}

	public static Enumeration getMachineLog(String machineName)
	{
		return impl.getMachineLog(machineName);
	}

	public static Vector getMultipleMachinesLog(String updateName, int limit)
	{
		// The int limit is boxed into an Integer because the backend takes an Integer argument.
		return impl.getMultipleMachinesLog(updateName, new Integer(limit));
	}

	public static Vector getMultipleUpdatesLog(String machineName, int limit)
	{
		return impl.getMultipleUpdatesLog(machineName, new Integer(limit));
	}

	public static boolean getUpdateRemoveable(String m, String u)
	{
		 // Expects both the named machine and its named update to exist; the three methods below
		 // follow the same lookup chain.
		 return getMachine(m).getUpdate(u).getPropertyRemoveable();
	}

	public static boolean getUpdateInteractive(String m, String u)
	{
		 return getMachine(m).getUpdate(u).getPropertyInteractive();
	}

	public static boolean getUpdateDiskette(String m, String u)
	{
		 return getMachine(m).getUpdate(u).getPropertyDiskette();
	}

	public static boolean getUpdateReboot(String m, String u)
	{
		 return getMachine(m).getUpdate(u).getPropertyReboot();
	}

	public static void addGroup(String groupName, String s, String s2)
	{
		impl.addGroup(groupName,s,s2);
	}
	public static void editGroup(String groupName, String s2, String s3)
	{
		impl.editGroup(groupName,s2,s3);
	}
	public static void delGroup(String groupName)
	{
		impl.delGroup(groupName);
	}
	public static void addMachine(String groupName, String machineName,String str3,String str4, boolean b)
	{
		impl.addMachine(groupName,machineName,str3,str4, b);
	}
	public static void addMachine(String str1,String str2)
	{
		impl.addMachine(str1, str2);
	}
	public static void editMachine(String machineName,String machineAddr,String str3,String str4)
	{
		impl.editMachine(machineName,machineAddr,str3,str4);
	}
	public static void delMachine(String machineName)
	{
		impl.delMachine(machineName);
	}
	public static void delMachine(String str1,String str2)
	{
		impl.delMachine(str1,str2);
	}
	public static void setMachineAttributes(String machineName, SystemProps props)
	{
		impl.setMachineAttributes(machineName,props);
	}
	public static void addMachineUpdate(String str1,String str2,String str3,boolean b1,
										boolean b2,boolean b3,boolean b4)
	{
		impl.addMachineUpdate(str1,str2,str3,b1,b2,b3,b4);
	}
	public static void setMachineUpdateState(String str1,String str2,int state)
	{
		impl.setMachineUpdateState(str1,str2,state);
	}
	public static void setMachineUpdateAction(String str1,String str2,boolean b1)
	{
		impl.setMachineUpdateAction(str1,str2,b1);
	}

	public static void setMachineClientLevel(String str1, String str2)
	{
		impl.setMachineClientLevel(str1,str2);
	}

	public static void addMachineLog(String str1,String str2,String str3,String str4,String str5)
	{
		// Builds the timestamp from the current time in the default locale, with a SHORT date and
		// a LONG time, and stores it on the entry before passing it to the backend.
		DateFormat dF = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.LONG);
		Calendar c = Calendar.getInstance();
		dF.setCalendar(c);

		LogEntry le = new LogEntry(str1, str2, str3,str4, str5, dF.format(c.getTime()));
		impl.addMachineLog(le);
	}

	public static void delMachineLog(String str1, Vector v1)
	{
		impl.delMachineLog(str1, v1);
	}
	public static void setMachineStatus(String str1,int status)
	{
		impl.setMachineStatus(str1,status);
	}
	public static int getMachineStatus(String str1)
	{
		// The machine's status is read from the in-memory "All" group, not fetched from the
		// backend.
		return getMachine(str1).getStatus();
	}
	public static void addGroupsListener(GroupsListener l)
	{
		impl.addGroupsListener(l);
	}
	public static void removeGroupsListener(GroupsListener l)
	{
		// Calls GroupsImpl statically, unlike addGroupsListener, which goes through the current
		// backend instance.
		GroupsImpl.removeGroupsListener(l);
	}

	public static synchronized void setGroupsImplFactory(GroupsImplFactory factory)
	{
		// A second registration logs an error but still replaces the factory, so the latest call
		// decides which backend later constructors create.
		if (implFactory != null)
		{
			Util.log("Error - GroupsImplFactory already set");
		}
		implFactory = factory;
	}
}
