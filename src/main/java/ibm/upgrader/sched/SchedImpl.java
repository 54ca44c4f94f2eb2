package ibm.upgrader.sched;

import ibm.upgrader.tools.Util;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/** implemented by classes who serve as providers of schedules to SchedDB
 *  SchedDB calls methods of this classes to add/delete schedules. SchedDB also relies on 
 *  implementers to update listeners of schedule changes
 */
public abstract class SchedImpl {

    /** vector of listeners */
    public static Vector listeners = new Vector();

    /**
     * One lock shared by every SchedImpl instance, so each SchedDB lookup and the change that
     * follows it run as a single step.
     */
    private static Object synchObj = new Object();

    /** implementers initialize resources to providing schedules. Returns a Sched object with all the schedules
    */
    public abstract Sched init();

    /** load schedules from persistent storage
    */
    public abstract Sched loadSchedules();

    /** save schedules to persistent storage
    */
    public abstract void save();

    /** implementers stop any active scheduling
    */
    public abstract void stopScheduler();

    /** implementers release connections
    */
    public abstract void close();

    /** add an event to list of events
    */
    public abstract void addSchedule(Schedule sched);

    /** implementation of schedule addition. 
    adds the event in proper order based on event time and insertion does not duplicate events
    @see ibm.upgrader.sched.Schedule#getEventTime
    */
    public boolean implAddSchedule(Sched pendingSchedules, Schedule sched) {
        Enumeration columnEnum;
        int       index;
        int       eventCmp;
        Schedule    curEvent;

        boolean    worked = false;

       	synchronized(synchObj) {

			// Names are unique. If a schedule with this name already exists, nothing is added and
			// false is returned.
			if (SchedDB.getSchedule(sched.getEventName()) == null) {
				index = 0;
				columnEnum = SchedDB.getAllSchedules();
				while (columnEnum.hasMoreElements()) {
					curEvent = (Schedule)columnEnum.nextElement();

	    			// Only a strictly later event sets the insert point, so events with equal
	    			// times keep arrival order. With times 10, 20, 20, 30, a new 20 goes in at
	    			// index 3.
	    			eventCmp = compareScheduleDate(sched,curEvent);
	
					if (eventCmp < 0) {
  	        			// index counts positions in the SchedDB enumeration, so this relies on
  	        			// that enumeration listing eventList in the same order.
  	        			pendingSchedules.eventList.insertElementAt(sched, index);
	        			worked = true;
	        			break;
					}
					index++;
				}
				// An empty list, or no later event, appends at the end.
				if (!worked) {
					pendingSchedules.eventList.addElement(sched);
            		worked = true;
				}
			}
		}
        
        return worked;
    }

    /** compare two schedules
    */
    private int compareScheduleDate(Schedule sched1,Schedule sched2) {
		// A null event time on either side throws NullPointerException.
		Date d1 = sched1.getEventTime();
		Date d2 = sched2.getEventTime();

		if (d1.before(d2)) {
			return -1;
		} 
		else if (d1.after(d2)) {
			return 1;
		}

		return 0;
    }

    /** implementers delete a schedule matching a given name
    */
    public abstract void delSchedule(String eventName);

    /** delete a schedule matching a given name
    */
    public boolean implDelSchedule(Sched sched, String eventName) {
        Schedule schedule;
        
    	synchronized(synchObj) {

        	schedule = SchedDB.getSchedule(eventName);

        	// Removal is by the object SchedDB returns for the name. Returns false when no
        	// schedule has that name.
        	if (schedule != null) {
            	sched.eventList.removeElement(schedule);
                return true;
        	}
        }
        return false;
    }

    /** implementers trigger a schedule
    */
    public abstract void triggerSchedule(Schedule schedule);

    /** trigger a schedule
    */
    public boolean implTriggerSchedule(Schedule schedule) {
        return true;
    }


    /** implementers add a delayed schedule
    */
    public abstract void addDelayedSchedule(String machID, int schedType);

    /** add a delayed schedule
    */
    public boolean implAddDelayedSchedule(Sched sched, 
                                                  String machID,
                                                  int schedType) {

        Enumeration          columnEnum;
        int                  index;
        int                  insertAt = -1;
        Schedule       curEvent;

        Util.log("SchedImpl.implAddDelayedSchedule... mach_id = "+machID+
            " : SchedType = "+schedType);

        synchronized(synchObj) {

            // check if any delayed schedules for this machine exist
            if (SchedDB.getDelayedSchedule(machID) == null) {
                // adding for first time
                Util.log("SchedImpl.implAddDelayedSchedule... adding...");
                // The first delayed entry for a machine is appended.
                Schedule curDelayedEvent = new Schedule();
                curDelayedEvent.setDelayedEvent(machID, schedType);
                sched.delayedSchedules.addElement(curDelayedEvent);
                return true;
            } else {
                // already exists for this machine. Ensure we don't add a duplicate
                index = 0;
                columnEnum = SchedDB.getAllDelayedSchedules();
                while (columnEnum.hasMoreElements()) {
                    curEvent =
                        (Schedule)columnEnum.nextElement();

                    // A machine and type pair already present is not added again. The method still
                    // returns true, so the result does not tell whether anything was added.
                    if ((curEvent.getTargetName().equals(machID)) &&
                        (curEvent.getEventType() == schedType)) {
                        Util.log("SchedImpl.implAddDelayedSchedule... duplicate...returning...");
                        return true;
                    }
                    if (!curEvent.getTargetName().equals(machID)) {
                        index++;
                        continue;
                    }
                    // insertAt keeps the position of the first entry for this machine. Later
                    // entries only advance index.
                    if (insertAt < 0) {
                        insertAt = index;
                    }
                    index++;
                }
                if (insertAt >= 0) {
                    // insert before the first entry for this machine
                    Util.log("SchedImpl.implAddDelayedSchedule...inserting...");
                    Schedule curDelayedEvent = new Schedule();
                    curDelayedEvent.setDelayedEvent(machID, schedType);
                    // With entries A1, B1, B2, a new B3 goes in at index 1, giving A1, B3, B1, B2.
                    // One machine's entries stay together, newest first.
                    sched.delayedSchedules.insertElementAt(curDelayedEvent, insertAt);
                }
                return true;
            }
        }
    }
	
    /** implementers delete a delayed schedule
    */
    public abstract void delDelayedSchedule(String machID, int schedType);

    /** deletes a delayed schedule
    */
    public boolean implDelDelayedSchedule(Sched sched,  String machID, int schedType) {

        Enumeration   			columnEnum;
        Schedule delayedSched;

        synchronized(synchObj) {

			// With TYPE_ALL_TASKS the result is always true, even when nothing matched. Only a
			// single-type delete can return false.
			if (schedType == DelayedSchedule.TYPE_ALL_TASKS) {
				// get all schedules containing machID
				Vector matches = new Vector();
				columnEnum = SchedDB.getAllDelayedSchedules();
				while (columnEnum.hasMoreElements()) {
					delayedSched =
            	       (Schedule)columnEnum.nextElement();
    
        	       	if (delayedSched.getTargetName().equals(machID)) {
            	    	matches.addElement(delayedSched);
                	}
				}
				// removed after the walk so that no entry is skipped
				for (int i = 0; i < matches.size(); i++) {
					sched.delayedSchedules.removeElement(matches.elementAt(i));
				}
			} else {
            	delayedSched = SchedDB.getDelayedSchedule(machID,schedType);

            	if (delayedSched == null) 
                	return false;

            	sched.delayedSchedules.removeElement(delayedSched);
			}
        }

        Util.log("SchedImpl.implDelDelayedSchedule:"+machID+":"+schedType);
        return true;
    }


    /** adds a listener
    */
    public void addSchedListener(SchedListener listener) {
		// The list is static, so a listener added through any instance is shared by all. Adding
		// the same listener twice keeps both entries.
		listeners.addElement(listener);
    }

    /** remove a listener from listeners
    */
    public static void removeSchedListener(SchedListener listener) {
		// removeElement drops only the first matching entry.
		listeners.removeElement(listener);
    }
    

}
