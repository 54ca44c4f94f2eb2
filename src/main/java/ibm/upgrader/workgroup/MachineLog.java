package ibm.upgrader.workgroup;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class holds the log entries of an individual machine.
 * @see LogEntry
 */

public class MachineLog implements Serializable {

	private int mLogIndex;

	private Vector logList = new Vector();

	private String mUniqueID;
	
	private int logMaxSize = Integer.parseInt( NLSStrings.getString( "logtab.maxrows.value", "100" ) );

	/**
	 * Creates an instance of the MachineLog object
	 * @param muniqueID Machine unique ID
	 */
	public MachineLog(String muniqueID) {
		mUniqueID = muniqueID;
	} // MachineLog()

	/**
	 * Returns the machine unique ID
	 * @return machine unique ID
	 */
	public String getID() {
		return mUniqueID;
	}

	/**
	 * Sets machine unique ID
	 * @param id machine unique ID
	 */
	public void setID(String id) {
		mUniqueID = id;
	}

	/**
	 * String representation of MachineLog object
	 * @return MachineLog object in String representation
	 */
	public String toString() {
		String resp;

		resp = "Machine: " + mUniqueID + "\n";
		for (int i = 0; i < logList.size(); i++)
			resp += ((LogEntry) (logList.elementAt(i))).toString();

		return resp;
	}

	/**
	 * Adds a new log entry object to the log list, dropping the oldest entries beyond the maximum size.
	 * @param logEntry the new entry object to add
	 */
	public void addLogEntry(LogEntry logEntry) {

		mLogIndex++;
		logEntry.addIndex(mLogIndex);
		logList.addElement(logEntry);
		while (logList.size() > logMaxSize)
			logList.removeElementAt(0);

	} // addLogEntry()
	/**
	 * Deletes the log entry with the given index from the log list.
	 * @param idx the index of the entry to delete
	 */
	public void delLogEntry(Integer idx) {
		LogEntry le;
		for (Enumeration e = getLog(); e.hasMoreElements();) {
			le = (LogEntry) e.nextElement();
			if (idx.equals(new Integer(le.getIndex()))) {
				logList.removeElement(le);
				break;
			} // if
		} // for
	}

	/**
	 * Deletes all log entries from the log list.
	 */
	public void delLogEntry() {
		logList.removeAllElements();
	} // delLogEntry

	/**
	 * Gets all the log entries from the log list.
	 * @return Returns the enumeration of LogEntry objects.
	 * @see ibm.upgrader.workgroup.LogEntry
	 */
	public Enumeration getLog() {
		return (Enumeration) logList.elements();
	}

	/**
	 * Releases the references held by this object.
	 * @throws Throwable
	 */
	public void finalize() throws Throwable {
		mUniqueID = null;
		logList = null;
	}
} // MachineLog
