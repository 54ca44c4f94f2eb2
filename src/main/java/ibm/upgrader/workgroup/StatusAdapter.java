/*
 * Gives every StatusListener method an empty body, so a subclass overrides only the updates it
 * needs and every other update is ignored.
 */
package ibm.upgrader.workgroup;

import java.util.Hashtable;

public class StatusAdapter implements StatusListener {
	public void updateAddTask(int seq, String Id, String Group, String Name, String tgt, int size) {}
	public void updateIncrementTask(int seq, String Id) {}
	public void updateDelTask(int seq, String Id) {}
	public void updateSuspendTask(int seq, String Id) {}
	public void updateResumeTask(int seq, String Id) {}
	public void updateStopTask(int seq, String Id) {}
	public void updateCatchTask(int seq, String Id) {}
	public void updateSetTaskIDSeed(int seq, int seed) {}
	public void updateStatus(Hashtable tasks) {}
}
