/*
 * Serializable in-memory container of MachineGroup objects. Groups are held in insertion order,
 * and callers walk them through enumerate(). toString produces a tab-indented text dump listing
 * each group and, beneath it, each of its machines.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class Groups extends Object implements Serializable
{
	/**
	 * Raw Vector of MachineGroup; toString casts each element, so only MachineGroup instances may
	 * be stored here.
	 */
	private Vector groupList = new Vector();

	public Groups(){}

	public String toString()
	{
		String ret = "Groups DataBase:\n";
		Enumeration eN = groupList.elements();
		// An empty list prints a single placeholder line, so the dump never ends with just the
		// header; for example, no groups gives "Groups DataBase:\n\tDataBase has no Groups.\n".
		if (eN.hasMoreElements())
		{
			while (eN.hasMoreElements())
			{
				MachineGroup group = (MachineGroup) eN.nextElement();
				ret = ret + "\tid="+group.getID()+":name="+group.getName()+"\n";
				Enumeration eM = group.getMachines();
				// A group without machines gets its own placeholder line indented two tabs, under
				// its id/name line.
				if (eM.hasMoreElements())
				{
					while (eM.hasMoreElements())
					{
						Machine machine = (Machine) eM.nextElement();
						ret = ret +"\t\tid="+machine.getID()+":name="+machine.getName()+":addr="+machine.getAddress()+
							":status up="+machine.isStatusUp()+"\n";
					}
				}
				else
				{
					ret = ret + "\t\tGroup has no Machines.\n";
				}
			}
		}
		else
		{
			ret = ret + "\tDataBase has no Groups.\n";
		}
		return ret;
	}

	public Enumeration enumerate()
	{
		return groupList.elements();
	}

	public boolean isEmpty()
	{
		return groupList.isEmpty();
	}

	public void addGroup(MachineGroup group)
	{
		// Duplicates are not checked, so the same group can be added twice.
		groupList.addElement(group);
	}

	public void removeGroup(MachineGroup group)
	{
		// Removes only the first element equal to the argument and does nothing if none matches.
		groupList.removeElement(group);
	}
}
