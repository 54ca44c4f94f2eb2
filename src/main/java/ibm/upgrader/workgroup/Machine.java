package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Util;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This object represents a "machine" symbol on the client list. 
 */
public class Machine implements Serializable {

	public static final int MACHINE_DOWN = 0;
	public static final int MACHINE_UP = 1;

	private String mUniqueID, mName;
	private String mAddress; // IP Address
	private String clientLevel;
	private SystemProps sysAttr = new SystemProps();
	private Hashtable updateList = new Hashtable(); // key=String update ID, value=MachineUpdate()
	private int status = MACHINE_UP;

	String systemLab = NLSStrings.getString("logtab.system.label", "System");
	String statusLab = NLSStrings.getString("logtab.status.label", "Status");
	String lostconnectionLab = NLSStrings.getString("logtab.lostconnection.label", "Lost Connection");
	String reconnectedLab = NLSStrings.getString("logtab.reconnected.label", "Reconnected"); 
	String unknownLab = NLSStrings.getString("logtab.unknown.label", "Unknown"); 

	/**
	 * Creates a machine object, status is defaulted to up.
	 * @param muniqueID Machine unique ID.
	 * @param maddress Machine network address.
	 */
	public Machine(String muniqueID, String maddress) {
		mUniqueID = muniqueID;
		mName = muniqueID;
		mAddress = maddress;
	}

	/**
	 * Creates a machine object with the given status.
	 * @param muniqueID Machine unique ID.
	 * @param mname Machine name.
	 * @param maddress Machine network address.
	 * @param status Machine status, true for up.
	 */
	public Machine(String muniqueID, String mname, String maddress, boolean status) {
		mUniqueID = muniqueID;
		mName = mname;
		mAddress = maddress;
		this.status = status ? MACHINE_UP : MACHINE_DOWN;		
	}

	/**
	 * Creates a machine object, status is defaulted to up.
	 * @param uniqueID Machine unique ID.
	 * @param name Machine name.
	 * @param address Machine network address.
	 */
	public Machine(String uniqueID, String name, String address) {
		this(uniqueID, name, address, true);
	}

	/**
	 * Returns the machine unique ID.
	 * @return the machine unique ID.
	 */
	public String getID() {
		return mUniqueID;
	}
	
	/**
	 * Sets the machine unique ID.
	 * @param id the machine unique ID.
	 */
	public void setID(String id) {
		mUniqueID = id;
	}

	/**
	 * Returns the machine name.
	 * @return the machine name
	 */
	public String getName() {
		return mName;
	}

	/**
	 * Sets the machine name.
	 * @param name the machine name
	 */
	public void setName(String name) {
		mName = name;
	}

	/**
	 * Sets the machine status.
	 * @param status the machine status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Gets the machine status.
	 * @return the machine status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	* Convenient method to check for machine status.
	* @return true if MACHINE_UP, false otherwise
	*/
	public boolean isStatusUp() {
		return (status == MACHINE_UP) ? true : false;
	}

	/**
	 * Gets the machine SystemProps object.
	 * @return The SystemProps object of the machine
	 * @see SystemProps
	 */
	public SystemProps getSysAttributes() {
		return sysAttr;
	}

	/**
	 * Sets the SystemProps object for the machine.
	 * @param sysProps SystemProps object to be attached to machine. 
	 */
	public void setSysAttributes(SystemProps sysProps) {
		synchronized (sysAttr) {
			sysAttr = sysProps;
		}
	}

	/**
	 * Returns the machine address.
	 * @return the machine address
	 */
	public String getAddress() {
		return mAddress;
	}

	/**
	 * Sets the machine address.
	 * @param address the machine address
	 */
	public void setAddress(String address) {
		mAddress = address;
	}

	/**
	 * Sets the installed/installable update state to INSTALLABLE or REMOVEABLE.
	 * @param updts String of update IDs separated by space.
	 * @param state Either INSTALLABLE or REMOVEABLE.
	 */
	public synchronized void setUpdateState(String updts, int state) {
		synchronized (updateList) {
			MachineUpdate mu;
			StringTokenizer st = new StringTokenizer(updts);
			while (st.hasMoreTokens()) {
				String updt_id = st.nextToken();
				//Search the in memory machine instance and update its status
				mu = (MachineUpdate)updateList.get(updt_id);
				if (mu != null) {
					mu.setState(state);
				} else {
					Util.log("Machine.setUpdateState: unknown update id=" + updt_id);					
				}
			}
		}
	}
	
	/**
	 * Check if the machine is still up.
	 * 1. Send a heartbeat request.
	 * 2. Reply "TRUE" received then return true, otherwise false.
	 * 3. Only when status changes is a log entry written and the stored status updated. 
	 * @return up_status a true or false value 
	 */
	public boolean isConnected() {
		try {
			if(!Comm.testHeartBeat(this).content.toString().equalsIgnoreCase( "TRUE" )) {
			     Util.log("Machine " + getName() + " is not active.");
			     
			     if(status == MACHINE_UP) {
			     	GroupsDB.addMachineLog(getID(), systemLab, statusLab, lostconnectionLab, unknownLab);
			     	
			     	//Set the status of the machine to down, store in memory and on disk
				    GroupsDB.setMachineStatus(getID(), MACHINE_DOWN);
			     }
			     
			     return false;
			} else {
				if(status == MACHINE_DOWN) {
					GroupsDB.addMachineLog(getID(), systemLab, statusLab, reconnectedLab, "");
					
					//Set the status of the machine to up, store in memory and on disk
				    GroupsDB.setMachineStatus(getID(), MACHINE_UP);
				}
				
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(status == MACHINE_UP) {
				GroupsDB.addMachineLog(getID(), systemLab, statusLab, lostconnectionLab, unknownLab); 
				
				//Set the status of the machine to down, store in memory and on disk
				GroupsDB.setMachineStatus(getID(), MACHINE_DOWN);
			}
			
			return false;
		}				
	}//isConnected
	
	/**
	 * Get the Client Level information the client machine has.
	 * If none is set, the remote machine is asked for it.
	 * @return The client level of the remote machine.
	 */
	public String getClientLevel() {
		if (clientLevel == null) {
			try {
				return (Comm.httpRequestCmd(getAddress(), "ClientLevel", "GET", "", "").content.toString());
			} catch (Exception e) {
				Util.log("Machine.getClientLevel: httpRequestCmd");
				Util.log(e);
				return null;
			}
		} else {
			return clientLevel;
		}
	}
	
	/**
	 * Set the maximum level that this client has.
	 * @param clientLevel The client level of the remote machine. 
	 */
	public void setClientLevel(String clientLevel) {
		System.out.println("Machine:setClientLevel = " + clientLevel);
		this.clientLevel = clientLevel;
	}

	/**
	 * Gets the list of update IDs marked to be installed, space separated.
	 * Must be used inside a synchronized block with the object it belongs to.
	 * @return The list of update IDs marked for install space separated.
	 */
	public String getApplyList() {
		MachineUpdate u;
		String s = "";
		for (Enumeration e = getUpdates(); e.hasMoreElements();) {
			u = (MachineUpdate) e.nextElement();
			if ((u.getState() == MachineUpdate.INSTALLABLE) && (u.getDoAction() == true))
				s += " " + u.getID();
		}
		return s.trim();
	}
	
	/**
	 * Gets the list of update IDs marked to be removed, space separated.
	 * Must be used inside a synchronized block with the object it belongs to.
	 * @return The list of update IDs marked to be remove space separated.
	 */
	public String getRemoveList() {
		MachineUpdate u;
		String s = "";
		for (Enumeration e = getUpdates(); e.hasMoreElements();) {
			u = (MachineUpdate) e.nextElement();
			if ((u.getState() == MachineUpdate.REMOVEABLE) && (u.getDoAction() == true))
				s += " " + u.getID();
		}
		return s.trim();
	}
	
	/**
	 * Give a default representation of this object in a String.
	 * @return Object represented in a String.
	 */
	public String toString() {
		String s = new String("Machine:" + mUniqueID + ":" + mName + ":" + mAddress + ((status == MACHINE_UP) ? " Up " : " Down ") + ";updateList=" + updateList.toString() + ";sysAttr=" + sysAttr.toString() + "]"); 
		s += ";clientLevel="+clientLevel;
		return s;
	}

	/**
	 * Adds an update to the machine object, unless one with the same ID is already there.
	 * @param uid update ID to add to the machine object.
	 */
	public void addUpdate(String uid, String desc, boolean removeable, boolean interactive, boolean diskette, boolean reboot) {
		synchronized (updateList) {
			//If we have the same update UID, don't add and overwrite something already there			
			if(updateList.get(uid) == null) {
				updateList.put(uid, new MachineUpdate(uid, desc, removeable, interactive, diskette, reboot));
			}
		}
	}

	/**
	 * Removes an update for the machine object.
	 * @param mu the update to remove from the machine object.
	 * @return True if one element is removed. 
	 */
	public boolean delUpdate(MachineUpdate mu) {
		boolean deleted = false;
		synchronized (updateList) {
			if (updateList.remove(mu.getID()) != null)
				deleted = true;
		}
		return deleted;
	}

	/**
	 * Gets the enumeration of the machine's update list. 
	 * @return Enumeration of the updates in updateList.
	 */
	public Enumeration getUpdates() {
		return (Enumeration) updateList.elements();
	}

	/**
	 * Gets the machine update for the specified update ID. 
	 * @return MachineUpdate for the update ID, null if this machine update object does not exist.
	 */
	public MachineUpdate getUpdate(String uid) {
		return (MachineUpdate) updateList.get(uid);
	}
}
