/*
 * Runs a thread that hands the earliest scheduled event to a notifier thread when it is due, then
 * moves repeating events forward to their next run. The constructor starts a ScheduleNotifier that
 * reads from notifyQ and a SchedTimer given this scheduler. run loops: while canSchedule is true
 * it reschedules the last fired event and takes the first entry of schedData.eventList. A due
 * event is pushed at once; otherwise the timer is armed, canSchedule is cleared and the loop waits
 * on synch until resetSched is called. canSchedule, schedData and synch are static, so all
 * instances share them.
 */
package ibm.upgrader.sched;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.Queue;
import ibm.upgrader.workgroup.SchedMgrImpl;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 *  Scheduler.java
 *  The scheduler is a thread that sleeps, wakes up, handles the schedule
 *  and goes back to sleep.
 *
 */
public class Scheduler extends Thread {

	private static final int MAXEVENTS = 1000;
	/**
	 * True when run should pick the next event; scheduleEvent clears it after arming the timer,
	 * and resetSched sets it again.
	 */
	private static boolean canSchedule = true;
	private static SchedTimer schedTimer;
	private Queue notifyQ;
	private ScheduleNotifier notifyThread;
	private static Sched schedData;
	/**
	 * Monitor that guards canSchedule and on which run and scheduleEvent wait.
	 */
	private static Object synch = new Object();
	private SchedMgrImpl mgrImpl;
	/**
	 * Last event pushed to the notifier; run reschedules it before it picks the next one.
	 */
	private Schedule triggeredEvent;

	/**
	 * Starts both helper threads here; the scheduler thread itself still needs start().
	 */
	public Scheduler( Sched sd, SchedMgrImpl si ) {
		notifyQ = new Queue();
		schedData = sd;
		mgrImpl = si;
		notifyThread = new ScheduleNotifier(mgrImpl, notifyQ);
		notifyThread.start();
		schedTimer = new SchedTimer(this);
		schedTimer.start();
	}

	public void stopScheduler() {
		schedTimer.stop();
		notifyThread.stop();
		stop();
	}

	/**
	 * Sets the flag and wakes the thread waiting on synch, so run goes on to pick the next event.
	 */
	public void resetSched() {
		synchronized (synch) {
			canSchedule = true;
			synch.notify();
		}
	}

	// the schedules reloaded (a restore): the scheduler goes on with those
	public void resetSched(Sched sd) {
		schedData = sd;
		resetSched();
	}

	private int noOfEvents() {
		return schedData.eventList.size();
	}

    /**
     * Gives the milliseconds from the start of the current minute to the event time. For example,
     * at 10:15:42 with an event at 10:17:00, the result is 120000; zero or less means the event is
     * due.
     */
    private long sleepTime(Schedule sd) {
		Calendar now = Calendar.getInstance();
		now.get(Calendar.SECOND);
		now.set(Calendar.SECOND, 0);
		now.get(Calendar.MILLISECOND);
		now.set(Calendar.MILLISECOND, 0);
		long localnow = now.getTime().getTime();
		return ((sd.getEventTime().getTime()) - localnow);
    }

	private int compareEvents(Schedule sd1, Schedule sd2) {
		Date sd1Date = sd1.getEventTime();
		Date sd2Date = sd2.getEventTime();

		if (sd1Date.before(sd2Date)) {
			return -1;
		} else if (sd1Date.after(sd2Date)) {
			return 1;
		} else {
			return 0;
		}
	}

    /**
     * Pushes to the queue and wakes the notifier while holding the queue's lock, then records the
     * event and resets, so run reschedules it and picks the next one.
     */
    public void processNextEvent(Schedule sd) {

		synchronized (notifyQ) {
			notifyQ.push(sd);

			if (notifyQ.size() > 1) {
				System.out.println("Scheduler: Notify Queue is " + notifyQ.size());
			}

			// Wake the notifier thread, there is work to be done
			notifyQ.notify();
		}
		triggeredEvent = sd;
		resetSched();
	}

	/**
	 * Builds a new Schedule field by field, so the stored copy does not share sTime with the fired
	 * event; the user data object is shared, and listeners are not copied.
	 */
	public Schedule copySchedule(Schedule oldSchedule) {
		Schedule newSchedule = new Schedule();
		newSchedule.setEventName(oldSchedule.getEventName());
		newSchedule.setEventType(oldSchedule.getEventType());
		newSchedule.setDayOfWeek(oldSchedule.getDayOfWeek());
		newSchedule.setWeekOfMonth(oldSchedule.getWeekOfMonth());
		newSchedule.setInterval(oldSchedule.getInterval());
		newSchedule.setEventUserData(oldSchedule.getEventUserData());
		newSchedule.setTarget(oldSchedule.getTargetName(), oldSchedule.getTargetType());
		newSchedule.setYear(oldSchedule.getYear());
		newSchedule.setMonth(oldSchedule.getMonth());
		newSchedule.setDayOfMonth(oldSchedule.getDayOfMonth());
		newSchedule.setHour(oldSchedule.getHour());
		newSchedule.setMinute(oldSchedule.getMinute());
		return newSchedule;
	}

	/**
	 * Deletes the fired event from SchedDB by name, advances its time by one interval step and
	 * adds a copy. For example, a daily event at 02:30 is removed and re-added for 02:30 on the
	 * next day.
	 */
	private void rescheduleEvent(Schedule sd) {
		switch (sd.getInterval()) {
			case Schedule.INTERVAL_ONCE:
				SchedDB.delSchedule(sd.getEventName());
				break;
			case Schedule.INTERVAL_HOURLY:
				SchedDB.delSchedule(sd.getEventName());
				sd.rollHour();
				SchedDB.addSchedule(copySchedule(sd));
				break;
			case Schedule.INTERVAL_DAILY:
				SchedDB.delSchedule(sd.getEventName());
				sd.rollDayOfMonth();
				SchedDB.addSchedule(copySchedule(sd));
				break;
			case Schedule.INTERVAL_WEEKLY:
				SchedDB.delSchedule(sd.getEventName());
				sd.rollDayOfWeek();
				SchedDB.addSchedule(copySchedule(sd));
				break;
			case Schedule.INTERVAL_MONTHLY:
				SchedDB.delSchedule(sd.getEventName());
				sd.rollMonth();
				SchedDB.addSchedule(copySchedule(sd));
				break;
			case Schedule.INTERVAL_YEARLY:
				SchedDB.delSchedule(sd.getEventName());
				sd.rollYear();
				SchedDB.addSchedule(copySchedule(sd));
				break;
			default:
				break;
		}
	}

	/**
	 * Takes the first entry of the list as the next event. If the list is empty, it waits on synch
	 * until resetSched wakes it.
	 */
	private void scheduleEvent() {
		synchronized (synch) {
			if (noOfEvents() > 0) { // Anything to schedule?
				Schedule sd = (Schedule)schedData.eventList.firstElement();
				long millis = sleepTime(sd);
				if (millis <= 0) {
					processNextEvent(sd);
				} else {
					schedTimer.setTimer(millis, sd);
					canSchedule = false;
				}
			} else {
				try {
					synch.wait();
				} catch ( InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loops forever; only stopScheduler ends the thread.
	 */
	public void run() {
		for ( ;; ) {
			if (canSchedule) {
				if (triggeredEvent != null) {
					rescheduleEvent(triggeredEvent);
				}
				triggeredEvent = null;
				scheduleEvent();
			} else {
				synchronized (synch) {
					try {
						synch.wait();
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Logs each event's name, time and interval between two separator lines.
	 */
	public void dumpEventList(Vector eventList) {
		Util.log("----------------------------------------------------------");
		Schedule ed;
		for ( int i = 0; i < eventList.size(); i++) {
			ed = (Schedule)eventList.elementAt(i);
			Util.log( ed.getEventName() + "\t" +
				ed.getEventTime() + "\t" +
				ed.getInterval() );
		}
		Util.log("----------------------------------------------------------");
	}

} // End of Scheduler.java
