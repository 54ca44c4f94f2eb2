/*
 * Drives StatusDB's static task table through legal and illegal transitions. It checks each
 * resulting state and records every notification a listener receives. Illegal calls and calls with
 * an unknown id must change nothing and notify nothing: the final assertion compares the whole
 * notification log, so any extra event fails the test.
 */
package ibm.upgrader.workgroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class StatusMgrImplTest {

	// records every notification the status table sends out
	static class Recorder extends StatusAdapter {
		StringBuffer log = new StringBuffer();
		/**
		 * Logs " add" without the id, so the expected log's adds carry no id.
		 */
		public void updateAddTask(int seq, String Id, String Group, String Name, String tgt, int size) { log.append(" add"); }
		public void updateIncrementTask(int seq, String Id) { log.append(" inc" + Id); }
		public void updateDelTask(int seq, String Id) { log.append(" del" + Id); }
		public void updateSuspendTask(int seq, String Id) { log.append(" suspend" + Id); }
		public void updateResumeTask(int seq, String Id) { log.append(" resume" + Id); }
		public void updateStopTask(int seq, String Id) { log.append(" stop" + Id); }
		public void updateCatchTask(int seq, String Id) { log.append(" catch" + Id); }
	}

	@Test
	@Timeout(10)
	void tasksChangeStateOnlyByLegalTransitions() {
		new StatusDB();
		Recorder r = new Recorder();
		StatusDB.addStatusListener(r);
		ThreadGroup tg = new ThreadGroup("TaskGroupStatusTest");
		try {
			// Two consecutive ids must differ.
			String a = StatusDB.getNextTaskID(), b = StatusDB.getNextTaskID();
			assertNotEquals(a, b);
			StatusDB.addTask(a, tg.getName(), "Update Apply", "g:m", 2);
			// A second add with the same id must not notify, so the log holds only one " add" for
			// a.
			StatusDB.addTask(a, tg.getName(), "Update Apply", "g:m", 2);	// duplicate id
			// A running task cannot be resumed, so this call sends no resume.
			StatusDB.resumeTask(a);		// not suspended
			StatusDB.suspendTask(a);
			StatusDB.suspendTask(a);	// already suspended
			assertEquals(StatusRecord.STATE_SUSPENDED, StatusDB.getState(a));
			StatusDB.resumeTask(a);
			assertEquals(StatusRecord.STATE_RUNNING, StatusDB.getState(a));
			StatusDB.stopTask(a);
			StatusDB.stopTask(a);		// already stopped
			StatusDB.suspendTask(a);	// not running
			assertEquals(StatusRecord.STATE_STOPPED, StatusDB.getState(a));
			StatusDB.catchTask(a);
			assertEquals(StatusRecord.STATE_FAILED, StatusDB.getState(a));
			StatusDB.delTask(a);

			// With a size of 2, one increment gives 50 percent (1 of 2), and the second reaches
			// STATE_COMPLETED without any notification beyond its " inc".
			StatusDB.addTask(b, tg.getName(), "Discover Updates", "g:m", 2);
			StatusDB.incrementTask(b);
			assertEquals(50, StatusDB.getPercent(b));
			StatusDB.incrementTask(b);
			assertEquals(StatusRecord.STATE_COMPLETED, StatusDB.getState(b));
			// Stopping a completed task sends nothing, so the log ends with the second increment.
			StatusDB.stopTask(b);		// already completed

			// Every operation on an id never added must neither throw nor notify.
			String u = "unknown";
			StatusDB.incrementTask(u);
			StatusDB.suspendTask(u);
			StatusDB.resumeTask(u);
			StatusDB.stopTask(u);
			StatusDB.catchTask(u);
			StatusDB.delTask(u);
			assertEquals(" add suspend" + a + " resume" + a + " stop" + a + " catch" + a + " del" + a
				+ " add inc" + b + " inc" + b, r.log.toString());
		}
		finally {
			// The listener is removed in finally because StatusDB's listeners are static and would
			// keep receiving events after this test.
			StatusDB.removeStatusListener(r);
			tg.destroy();
		}
	}
}
