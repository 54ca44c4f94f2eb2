package ibm.upgrader.workgroup;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This object represents the machines list that comprises a profile. 
 */
public class MachineGroup implements Serializable {

	String gUniqueID, gName;
	boolean is_Editable;
	Vector clientList;

	/**
	 * Constructor to create a "bare" machine group object, editable is defaulted to true.
	 */
	public MachineGroup() {
		gUniqueID = "";
		gName = "New Profile";
		clientList = new Vector();
		is_Editable = true;
	}

	/**
	 * Creates a machine group object with the unique id, editable is defaulted to true.
	 * @param guniqueID unique machine group ID
	 */
	public MachineGroup(String guniqueID) {
		gUniqueID = guniqueID;
		gName = guniqueID;
		clientList = new Vector();
		is_Editable = true;
	}

	/**
	 * Creates a machine group object with the argument specified params
	 * @param guniqueID unique machine group ID
	 * @param gname machine group name
	 * @param isedit if machine group is editable
	 */
	public MachineGroup(String guniqueID, String gname, boolean isedit) {
		gUniqueID = guniqueID;
		gName = gname;
		clientList = new Vector();
		is_Editable = isedit;
	}

	/**
	 * Give a String representation of this object.
	 * @return machine group object represented in a String 
	 */
	public String toString() {
		return new String("MachineGroup:" + gUniqueID + ":" + gName + ":[clientList=" + clientList.toString() + "]\r\n");
	}

	/**
	 * Gets the machine group ID.
	 * @return the machine group ID
	 */
	public String getID() {
		return gUniqueID;
	}

	/**
	 * Gets the machine group name.
	 * @return the machine group name
	 */
	public String getName() {
		return gName;
	}

	/**
	 * Sets the machine group name.
	 * @param name the machine group name
	 */
	public void setName(String name) {
		gName = name;
	}

	/**
	 * Gets the enumeration of the machines in the machine group.
	 * @return an enumeration of the machines in the machine group
	 */
	
	public Enumeration getMachines() {
		return (Enumeration) clientList.elements();
	}

	/**
	 * Find out if the machineid given belongs to a machine in the machine group. 
	 * @param machineid machine id the machine whose id is in question
	 * @return true if the machine belongs to the MachineGroup false otherwise
	 */
	public boolean containsMachine(String machineid) {
		Machine m;
		//TODO-very slow method of searching for the machine
		for (Enumeration enum_clientList = getMachines(); enum_clientList.hasMoreElements();) {
			m = (Machine) enum_clientList.nextElement();
			if (m.getID().equals(machineid)) {
				return true; //machine was found
			}
		}
		return false;//machine not found
	}

	/**
	 * Adds a machine to the machine list to the machine group.
	 * @param client the machine object to add to the machine group
	 */
	
	public void addMachine(Machine client) {
		synchronized (clientList) {
			clientList.addElement(client);
		}
	}

	/**
	 * Deletes a machine from the machine list from the machine group.
	 * @param client the machine object to delete from the machine group
	 * @return true if the machine was in the machine group
	 */
	
	public boolean delMachine(Machine client) {
		synchronized (clientList) {
			 return clientList.removeElement(client);
		}
	}
} // MachineGroup
