/*
 * Callbacks for task status changes, each carrying a seq number plus the task Id or seed;
 * updateStatus instead receives a whole task table.
 */
package ibm.upgrader.workgroup;

import java.util.Hashtable;

public interface StatusListener {
	void updateAddTask(int seq, String Id, String Group, String Name, String tgt, int size);
	void updateIncrementTask(int seq, String Id);
	void updateDelTask(int seq, String Id);
	void updateSuspendTask(int seq, String Id);
	void updateResumeTask(int seq, String Id);
	void updateStopTask(int seq, String Id);
	void updateCatchTask(int seq, String Id);
	void updateSetTaskIDSeed(int seq, int seed);
	void updateStatus(Hashtable tasks);
}
