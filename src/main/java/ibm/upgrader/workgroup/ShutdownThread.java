/*
 * A background thread, started by its own constructor, wakes every 300000 ms and ends the process
 * with status 0 once it finds no work. Work remains if SchedDB has entries or delayed items, any
 * group connection is open, clients are started, any task is in state 1 or 2, or any of the three
 * static flags was set since the last wake-up.
 */
package ibm.upgrader.workgroup;

import com.ibm.NetFinity.upgrader.net.NFCommImpl;

import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.tools.Util;

import java.util.Enumeration;

public class ShutdownThread extends Thread {
	static final int Interval = 300000; // 5 minutes
	private static boolean scheduler_used, gui_attached, tasks_active;

	public ShutdownThread() { start(); }
	public static void setSchedUsed() { scheduler_used = true; }
	public static void setGUIAttached() { gui_attached = true; }
	public static void setTasksActive() { tasks_active = true; }
	public void run() {
		while (true) {
			try { sleep(Interval); } catch (Exception e) { e.printStackTrace(); }
			if (SchedDB.isEmpty() &&
			!SchedDB.anyDelayed() &&
			(GroupsMgrImpl.getConnections()==0) &&
			!NFCommImpl.areClientsStarted()) {

				Enumeration e = StatusDB.getTasks();
				boolean found = false;
				while (e.hasMoreElements()) {
					StatusRecord D = (StatusRecord)e.nextElement();
					// a running or suspended task still counts as work
					if (D.getState()==1 || D.getState()==2) {
						found = true;
					}
				}
				if ( !found ) {
					if (!scheduler_used && !gui_attached && !tasks_active) {
						Util.log("ShutdownThread.run: no work found shutting base down.");
						System.exit(0);
					}
				}
			}
			// The flags are cleared every cycle, so one setter call keeps the process alive only
			// through the next check.
			scheduler_used = false;
			gui_attached = false;
			tasks_active = false;
		}
	}
}
