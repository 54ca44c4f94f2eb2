/*
 * Serializable progress record for one task: total step count, steps done, and a state code from
 * the STATE_ constants. A record starts in the running state with zero steps done. incrementStatus
 * switches it to completed when the counts meet; the copy constructor duplicates every field.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;

public class StatusRecord implements Serializable {
	String taskID, taskTG, taskName, taskTarget;
	int taskNumCompleted, taskNum, taskState;
	public final static int STATE_RUNNING = 1, STATE_SUSPENDED = 2, STATE_STOPPED = 3, STATE_FAILED = 4, STATE_COMPLETED = 5;
	
	public StatusRecord(String taskID, String taskTG, String taskName, String taskTarget, int taskNum) {
		this.taskID = taskID;
		this.taskTG = taskTG;
		this.taskName = taskName;
		this.taskTarget = taskTarget;
		this.taskNum = taskNum;
		taskNumCompleted = 0;
		taskState = STATE_RUNNING;
	}
	public StatusRecord(StatusRecord src) {
		taskID = src.taskID;
		taskTG = src.taskTG;
		taskName = src.taskName;
		taskTarget = src.taskTarget;
		taskNum = src.taskNum;
		taskNumCompleted = src.taskNumCompleted;
		taskState = src.taskState;
	}
	/**
	 * Returns true only on the call where done equals total. Later calls push done past total and
	 * return false.
	 */
	public synchronized boolean incrementStatus() {
		taskNumCompleted++;
		if (taskNum == taskNumCompleted) {
			taskState = STATE_COMPLETED;
			return true;
		}
		return false;
	}
	public String toString() {
		return taskID+", "+taskName+", \""+taskTarget+"\", "+taskNum+"/"+taskNumCompleted;
	}
	public int getState() { return taskState; }
	public void setState(int s) { taskState = s; }
	public String getName() { return taskName; }
	public String getThreadGroupName() { return taskTG; }
	public String getTarget() { return taskTarget; }
	/**
	 * Integer percent, rounded down: 3 of 8 done gives 300/8 = 37. The zero check returns 0 before
	 * dividing, even when taskNum is 0.
	 */
	public int getPercent() {
		if (taskNumCompleted==0) return 0;
		return (taskNumCompleted*100)/taskNum;
	}
	public int getTotal() {
		return taskNum;
	}
	public String getId() { return taskID; }
}
