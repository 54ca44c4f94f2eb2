/*
 * Keeps task StatusRecords in a Hashtable keyed by id; the impl methods lock on the instance and
 * return false when the id is unknown (or, for add, already present), and route state changes
 * through implSetState. The tasks field has no initial value here, so a subclass must assign it
 * before any impl call or lookup. Ids come from a counter that getNextTaskID increments before
 * reading. The listener list is static, so every instance shares one.
 */
package ibm.upgrader.workgroup;

import java.util.Hashtable;
import java.util.Vector;

/** Base of the task status providers (StatusMgrImpl on the manager,
 *  StatusGUIImpl on the GUI). Keeps the table of StatusRecords keyed by
 *  task id; the impl methods change it and say whether anything changed.
 */
public abstract class StatusImpl {
	// task id -> StatusRecord, set by init()
	protected Hashtable tasks;
	// registered StatusListener objects
	public static Vector listeners = new Vector();
	private int taskIDSeed = 0;

	public abstract Hashtable init();
	public abstract void close();
	public abstract void addTask(String Id, String Group, String Name, String target, int size);
	public abstract void incrementTask(String Id);
	public abstract void delTask(String Id);
	public abstract void suspendTask(String Id);
	public abstract void resumeTask(String Id);
	public abstract void stopTask(String Id);
	public abstract void catchTask(String Id);
	public abstract void setTaskIDSeed(int seed);

	/**
	 * Pre-increment: with seed 0 the first id is "1"; after implSetTaskIDSeed(10) the next is
	 * "11".
	 */
	public synchronized String getNextTaskID() {
		return String.valueOf(++taskIDSeed);
	}
	public String getThreadGroupName(String Id) {
		StatusRecord r = (StatusRecord)tasks.get(Id);
		return (r == null) ? null : r.getThreadGroupName();
	}

	public synchronized boolean implAddTask(String Id, String Group, String Name, String target, int size) {
		// A duplicate id leaves the existing record in place.
		if (tasks.containsKey(Id)) return false;
		tasks.put(Id, new StatusRecord(Id, Group, Name, target, size));
		return true;
	}
	public synchronized boolean implIncrementTask(String Id) {
		StatusRecord r = (StatusRecord)tasks.get(Id);
		if (r == null) return false;
		r.incrementStatus();
		return true;
	}
	public synchronized boolean implDelTask(String Id) {
		return tasks.remove(Id) != null;
	}
	public synchronized boolean implSuspendTask(String Id) {
		return implSetState(Id, StatusRecord.STATE_SUSPENDED);
	}
	public synchronized boolean implResumeTask(String Id) {
		return implSetState(Id, StatusRecord.STATE_RUNNING);
	}
	public synchronized boolean implStopTask(String Id) {
		return implSetState(Id, StatusRecord.STATE_STOPPED);
	}
	public synchronized boolean implCatchTask(String Id) {
		return implSetState(Id, StatusRecord.STATE_FAILED);
	}
	public synchronized boolean implSetTaskIDSeed(int seed) {
		taskIDSeed = seed;
		return true;
	}
	/**
	 * Unsynchronized itself, but called only from synchronized impl methods that already hold the
	 * lock.
	 */
	private boolean implSetState(String Id, int state) {
		StatusRecord r = (StatusRecord)tasks.get(Id);
		if (r == null) return false;
		r.setState(state);
		return true;
	}

	/**
	 * Adds to the static list, so a listener registered through one instance is seen by all.
	 */
	public void addStatusListener(StatusListener sl) {
		listeners.addElement(sl);
	}
	public static void removeStatusListener(StatusListener sl) {
		listeners.removeElement(sl);
	}
}
