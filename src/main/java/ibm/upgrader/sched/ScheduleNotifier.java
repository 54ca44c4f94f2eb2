package ibm.upgrader.sched;

import ibm.upgrader.workgroup.Queue;
import ibm.upgrader.workgroup.SchedMgrImpl;

/**
 *  ScheduleNotifier.java
 *  The purpose of this class is to act as a thread for firing events to the
 *  Client.  This ensures that if the client takes a long time to accept an event
 *  that the Server's Scheduler is free to continue scheduling / waiting for the
 *  next event
 *
 */

class ScheduleNotifier extends Thread {
	SchedMgrImpl mgrImpl;
	Queue nQ;
	Schedule event;

	ScheduleNotifier(SchedMgrImpl mgrImpl, Queue nQ) {
		this.mgrImpl = mgrImpl;
		this.nQ = nQ;
	}

	public void run() {
		for (;;) {
			synchronized(nQ) {
				while (nQ.empty()) { // Guard against notifyAll and spurious wakeup
					try {
						nQ.wait();
					} catch (Exception e) {}
				}
				event = (Schedule) nQ.removeFirst();
			}
			mgrImpl.triggerSchedule(event);
		}
	}
} // End of ScheduleNotifier
