/*
 * Keeps the program's machine and group schedules in static state that every caller shares. The
 * backend `impl` comes from a registered factory or defaults to `SchedMgrImpl`, and the snapshot
 * `sched` holds an event list and a delayed list. The constructor must run before any static
 * method, because those methods dereference `impl` or `sched`; a factory must be registered before
 * that construction to take effect. Lookups scan the event list in order and filter by target type
 * (11 for a machine, 12 for a group), name, interval and event type. Additions build a `Schedule`,
 * set its timing and target, then pass it to the backend after marking the scheduler as used.
 */
package ibm.upgrader.sched;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.SchedMgrImpl;
import ibm.upgrader.workgroup.ShutdownThread;

import java.util.Enumeration;
import java.util.Vector;

/** SchedDB is the holder of available machine schedules for Upgrader
*/

public class SchedDB {

    /**
     * The backend that receives every add, delete, listener, save, load and shutdown call; it is
     * static, so each new `SchedDB` replaces it for all callers.
     */
    private static SchedImpl impl;

    /**
     * Stays null unless `setSchedImplFactory` is called; while null the constructor falls back to
     * `SchedMgrImpl`.
     */
    private static SchedImplFactory factory;
    
    /** eventList containing event and delayed schedules
    */
     private static Sched sched; 


    /** default constructor
    */

    public SchedDB() {

        // The factory is read only here, so registering one after the first construction changes
        // nothing until `SchedDB` is constructed again.
        if (factory == null)
            impl = new SchedMgrImpl();
        else
            impl = factory.createSchedImpl();
        
        // The object returned by `init` becomes the snapshot that every query below reads, until
        // `loadDB` swaps it.
        sched = impl.init();
    }
    
    /** closes all connections associated with schedules
    */

    public static void close() {
        // Lifecycle calls go straight to the backend; they need the constructor to have set `impl`
        // first.
        impl.close();
    }

    /** stops all active timer tasks executing currently
    */
    public static void stopAll() {
        impl.stopScheduler();
    }


    /** reads schedules from persistent storage
    */

    public static void loadDB() {
       // This replaces the `sched` reference, so enumerations taken earlier keep walking the lists
       // of the earlier snapshot.
       sched  = impl.loadSchedules();
    }

    /** save schedules to persistent storage
    */

    public static void saveDB() {
        impl.save();
    }

    /** print instance of machine SchedDB
    */

    public static String printDB() {
        // The text is built from the snapshot's own `toString`, so its content depends entirely on
        // `Sched`.
        StringBuffer strbuff = new StringBuffer();
        strbuff.append("SchedDB:\n\tSched=");
        strbuff.append(sched.toString());
        strbuff.append("\r\n");
        return(new String(strbuff));
    }

    /** returns true if the schedule is empty
    */

    public static boolean isEmpty() {
        // Only the event list counts here; a snapshot with delayed schedules but no events still
        // reports empty.
        return sched.eventList.isEmpty();
    }

    /** returns true if delayed schedules exist
    */

    public static boolean anyDelayed() {
        // True as soon as the delayed list holds at least one entry.
        if (sched.delayedSchedules.size() <= 0) 
            return false;
        else 
            return true;
    }


    /** returns enumeration of schedules 
    */

    public static Enumeration getAllSchedules() {
        // Every event-list lookup below starts from this enumeration, so each one sees the list of
        // whichever snapshot is current at call time.
        return sched.eventList.elements();
    }

    /** gets next schedule
    */
    
    public static Schedule getNextSchedule() {
        Schedule schedule;
 
        // The head of the event list in whatever order the backend keeps it; check `isEmpty`
        // first, since an empty list has no first element to return.
        schedule = (Schedule)sched.eventList.firstElement();
        return schedule;
    }

    /** gets a schedule with a certain event name
    */
    
    public static Schedule getSchedule(String eventName) {

        // Linear scan that returns the first schedule whose event name equals the argument exactly
        // (case-sensitive); an exception while scanning is logged and gives null, the same result
        // as no match.
        try {
            Enumeration columnEnum = getAllSchedules();

            while (columnEnum.hasMoreElements()) {
                Schedule curEvent =
                    (Schedule)columnEnum.nextElement();
 
                if (curEvent.getEventName().equals(eventName)) {
                    return(curEvent);
                }
            }
        }
        catch (Exception e) {
            Util.log("SchedDB.getSchedule():"+e);
            e.printStackTrace();
        }

        return null;

    }

    /** gets all schedules for a target; an interval of 0 matches any interval
    */
    
    public static Enumeration getSchedulesFor(int eventType,
                                              int interval, int targType, String targName) {
        Enumeration enumSchedule;
        // Only the query name is trimmed; stored target names are compared as they are.
        String name = targName.trim();
        String allMachines = "All";
        // A group target named either "All" or this localized label stands for every machine.
        String clientView = NLSStrings.getString("panel.clients.label",
                                                 "Client View");
        Schedule curEvent;

        Vector events = new Vector();

        // The target filter runs before the special case below, but that case discards its result.
        enumSchedule = getSchedulesFor(targType,name);

        // 12 is the group target type
        if (eventType == 1 && 
            interval == 0 &&
            targType == 12 &&
            (name.equals(allMachines) || name.equals(clientView))) {
                // Event type 1 with interval 0 on the all-machines group returns every schedule
                // unfiltered, including ones that target single machines or other event types.
                return getAllSchedules();
        }
        // For event type 1 with a non-negative interval, the target's schedules are kept whatever
        // their own event type, filtered only by interval, with 0 meaning any; e.g. interval 24
        // over schedules with intervals 24 and 1 keeps only the first.
        if (eventType == 1 &&
                  interval >= 0) {
            while (enumSchedule.hasMoreElements()) {
                curEvent = (Schedule)enumSchedule.nextElement();

                if ((interval != 0) &&
                    (interval != curEvent.getInterval()))
                    continue;
                events.addElement(curEvent);
            }
            return events.elements();
        }

        // Every other case, including type 1 with a negative interval, requires the event type to
        // match as well.
        while (enumSchedule.hasMoreElements()) {
            curEvent = (Schedule)enumSchedule.nextElement();

            // The condition reduces to: same event type, and either interval 0 or an equal
            // interval; e.g. type 3 with interval 0 keeps all of the target's type-3 schedules.
            if (((interval == 0) &&
                (eventType == curEvent.getEventType())) ||
                ((interval == curEvent.getInterval()) &&
                 (eventType == curEvent.getEventType()))) {
                events.addElement(curEvent);
            }
        }
        return events.elements();
    }

    /** gets all schedules for a target with a given type and name
    */
    
    public static Enumeration getSchedulesFor(int targType, String targName) {
        Enumeration schedEnum;
        Vector events = new Vector();
        Schedule curEvent;

        // Same special names as in the four-argument overload, which delegates its target
        // filtering here.
        String allMachines = "All";
        String clientView = NLSStrings.getString("panel.clients.label",
                                                 "Client View");
        String name;

        name = targName.trim();

        // For group type 12 named "All" or the client label, the unfiltered enumeration is
        // returned at once, with no per-schedule check.
        schedEnum = getAllSchedules();

        // 12 is the group target type
        if (targType == 12 && 
            (name.equals(allMachines) || name.equals(clientView)))
            return schedEnum;

        while (schedEnum.hasMoreElements()) {
            curEvent = (Schedule)schedEnum.nextElement();

            // Both type and name must match, so a machine and a group that share a name stay
            // separate.
            if ((curEvent.getTargetType() == targType) &&
                (curEvent.getTargetName().equals(name))) {
                events.addElement(curEvent);
            }
        }
        return events.elements();
    }

    /** returns all schedules matching a given interval
    */
    
    public static Enumeration getSchedulesFor(int interval) {
        Enumeration schedEnum;
        Vector events = new Vector();
        Schedule curEvent;
        
        schedEnum = getAllSchedules();
        while (schedEnum.hasMoreElements()) {
            curEvent = (Schedule)schedEnum.nextElement();
            
            // Exact equality, so unlike the four-argument overload, 0 is not a wildcard here and
            // matches only schedules whose interval is 0.
            if (interval == curEvent.getInterval()) {
                events.addElement(curEvent);
            }
        }
        return events.elements();
    }


    /** returns machines schedules
    */
    public static Enumeration getMachineSchedules(String machName) {
        Vector v = new Vector();

        // If the scan throws, the exception is logged and the matches collected so far are still
        // returned.
        try {
            Enumeration machineEnum = getAllSchedules();
		
            while (machineEnum.hasMoreElements()) {
                Schedule currentMachine = (Schedule)machineEnum.nextElement();
			
                // 11 is the machine target type
                if ((currentMachine.getTargetType() == 11) &&
                    currentMachine.getTargetName().equals(machName)) {
                    // The name match is exact and untrimmed, unlike `getSchedulesFor`.
                    v.addElement(currentMachine);
                }
            }
        } catch (Exception e) {
            Util.log("SchedDB.getMachineSchedules():"+e);
            e.printStackTrace();
        }
		
        return v.elements();
    }

    /** adds a one time machine schedule
    */
    
    public static boolean addMachineOnce(String machID, String eventName, 
                                         int eventType, Object cmdArgs, 
                                          int year, int month, int day,
                                         int hour, int minute) {
        // Each add method follows the same steps: create a `Schedule`, set its timing, tag its
        // target (11 here for a machine), then hand it to `addSchedule`; true is returned once
        // that call returns, and exceptions propagate to the caller.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setOnetimeEvent(eventName, eventType, cmdArgs, year, month, 
                              day, hour, minute);
        sched.setTarget(machID,11);

        addSchedule(sched);
        return true;
    }

    /** adds an hourly machine schedule
    */
    
    public static boolean addMachineHourly(String machID, String eventName, 
                                           int eventType, Object cmdArgs, 
                                           int min) {
        // Hourly timing takes only the minute within the hour.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setHourlyEvent(eventName, eventType, cmdArgs, min);
        sched.setTarget(machID,11);

        addSchedule(sched);
        return true;
    }

    /** adds a daily machine schedule
    */
    
    public static boolean addMachineDaily(String machID, String eventName, 
                                          int eventType, Object cmdArgs, 
                                          int hour, int min) {
        // Daily timing takes the hour and the minute.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setDailyEvent(eventName, eventType, cmdArgs, hour, min);
        sched.setTarget(machID,11);

        addSchedule(sched);
        return true;
    }

    /** adds a weekly machine schedule
    */
    
    public static boolean addMachineWeekly(String machID, String eventName, 
                                           int eventType, Object cmdArgs, 
                                           int week, int hour, int min) {
        // Weekly timing adds a week value ahead of the hour and the minute, passed through
        // unchanged.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setWeeklyEvent(eventName, eventType, cmdArgs, week, hour, min);
        sched.setTarget(machID,11);

        addSchedule(sched);
        return true;
    }

    /** adds a monthly machine schedule
    */
    
    public static boolean addMachineMonthly(String machID, String eventName, 
                                            int eventType, Object cmdArgs, 
                                            int month, int day, int hour, 
                                            int min) {
        // This overload passes a month as well as the day, hour and minute; the seven-argument one
        // below passes only the day.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setMonthlyEvent(eventName, eventType, cmdArgs, month, day,
                              hour, min);
        sched.setTarget(machID,11);

        addSchedule(sched);
        return true;
    }

    /** adds a monthly machine schedule
    */
    
    public static boolean addMachineMonthly(String machID, String eventName, 
                                            int eventType, Object cmdArgs, 
                                            int day, int hour, int min) {
        // Overload picked by its seven arguments; `setMonthlyEvent` receives no month value.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setMonthlyEvent(eventName, eventType, cmdArgs, day,hour,min);
        sched.setTarget(machID,11);

        addSchedule(sched);
        return true;
    }

    /** adds a yearly machine schedule
    */
    
    public static boolean addMachineYearly(String machID, String eventName, 
                                           int eventType, Object cmdArgs, 
                                           int year, int month,
                                           int day, int hour, int minute) {
        // The variant with a year passes it through to `setYearlyEvent`; the overload below leaves
        // it out.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setYearlyEvent(eventName, eventType, cmdArgs, year, month, day, 
                             hour, minute);
        sched.setTarget(machID,11);

        addSchedule(sched);
        return true;
    }

    /** adds a yearly machine schedule
    */
    
    public static boolean addMachineYearly(String machID, String eventName, 
                                           int eventType, Object cmdArgs, 
                                           int month, int day, int hour,
                                           int minute) {
        // Overload without a year, told apart from the one above by having one fewer int.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setYearlyEvent(eventName, eventType, cmdArgs, month, day, hour,
                             minute);
        sched.setTarget(machID,11);

        addSchedule(sched);
        return true;
    }
	
    /** returns group schedules
    */
    
    public static Enumeration getGroupSchedules(String groupName) {
        // Mirrors `getMachineSchedules` with group target type 12; a failed scan still returns the
        // matches found before the exception.
        Vector v = new Vector();

        try {
            Enumeration groupEnum = getAllSchedules();
		
            while (groupEnum.hasMoreElements()) {
                Schedule currentGroup = (Schedule)groupEnum.nextElement();
			
                // 12 is the group target type
                if ((currentGroup.getTargetType() == 12) &&
                    currentGroup.getTargetName().equals(groupName)) {
                    v.addElement(currentGroup);
                }
            }
        } catch (Exception e) {
            Util.log("SchedDB.getGroupSchedules():"+e);
            e.printStackTrace();
        }
		
        return v.elements();
    }

    /** adds a one time group schedule
    */
    
    public static boolean addGroupOnce(String groupName, String eventName, 
                                       int eventType, Object cmdArgs, 
                                        int year, int month, int day,
                                       int hour, int minute) {
        // The group add methods repeat the machine ones step for step, differing only in tagging
        // the target with type 12.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setOnetimeEvent(eventName, eventType, cmdArgs, year, month, day, 
                              hour, minute);
        sched.setTarget(groupName,12);

        addSchedule(sched);
        return true;
    }

    /** adds an hourly group schedule
    */
    
    public static boolean addGroupHourly(String groupName, String eventName, 
                                         int eventType, Object cmdArgs, 
                                         int min) {
        // Hourly group timing takes just the minute.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setHourlyEvent(eventName, eventType, cmdArgs, min);
        sched.setTarget(groupName,12);

        addSchedule(sched);
        return true;
    }

    /** adds a daily group schedule
    */
    
    public static boolean addGroupDaily(String groupName, String eventName, 
                                        int eventType, Object cmdArgs, 
                                        int hour, int min) {
        // Daily group timing takes the hour and the minute.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setDailyEvent(eventName, eventType, cmdArgs, hour, min);
        sched.setTarget(groupName, 12);

        addSchedule(sched);
        return true;
    }

    /** adds a weekly group schedule
    */
    
    public static boolean addGroupWeekly(String groupName, String eventName, 
                                         int eventType, Object cmdArgs, 
                                         int week, int hour, int min) {
        // Weekly group timing passes the week value through unchanged.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setWeeklyEvent(eventName, eventType, cmdArgs, week, hour, min);
        sched.setTarget(groupName,12);

        addSchedule(sched);
        return true;
    }

    /** adds a monthly group schedule
    */
    
    public static boolean addGroupMonthly(String groupName, String eventName, 
                                          int eventType, Object cmdArgs, 
                                          int month, int day, int hour, 
                                          int min) {
        // Monthly overload with an explicit month; the next one omits it.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setMonthlyEvent(eventName, eventType, cmdArgs, month, day,
                              hour, min);
        sched.setTarget(groupName,12);

        addSchedule(sched);
        return true;
    }

    /** adds a monthly group schedule
    */
    
    public static boolean addGroupMonthly(String groupName, String eventName, 
                                          int eventType, Object cmdArgs, 
                                          int day, int hour, int min) {
        // Monthly overload without a month, chosen by argument count.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setMonthlyEvent(eventName, eventType, cmdArgs, day,hour,min);
        sched.setTarget(groupName,12);

        addSchedule(sched);
        return true;
    }

    /** adds a yearly group schedule
    */
    
    public static boolean addGroupYearly(String groupName, String eventName, 
                                         int eventType, Object cmdArgs, 
                                         int year, int month, int day,
                                         int hour, int minute) {
        // Yearly group overload that includes the year.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setYearlyEvent(eventName, eventType, cmdArgs, year, month, day,
                             hour, minute);
        sched.setTarget(groupName,12);

        addSchedule(sched);
        return true;
    }

    /** adds a yearly group schedule
    */
    
    public static boolean addGroupYearly(String groupName, String eventName, 
                                         int eventType, Object cmdArgs, 
                                         int month, int day, int hour, 
                                         int minute) {
        // Yearly group overload without a year.
        Schedule sched = new Schedule();

        if (sched == null)
            return false;

        sched.setYearlyEvent(eventName, eventType, cmdArgs, month, day, hour, 
                             minute);
        sched.setTarget(groupName,12);

        addSchedule(sched);
        return true;
    }
	
    /** adds a schedule
    */
    
    public static void addSchedule(Schedule sched) {
    	// The used flag is set before delegating, so it is already set if the backend's add then
    	// throws.
    	ShutdownThread.setSchedUsed();
    	impl.addSchedule(sched);
    }

    /** deletes a schedule matching a given name
    */
    
    public static void delSchedule(String eventName) {
    	// Which entries are removed, and how names are matched, is decided by the backend; this
    	// method does not touch the used flag.
    	impl.delSchedule(eventName);
    }

    /** adds a Schedule listener to SchedDB
     */
     
    public static void addSchedListener(SchedListener listener) {
        // Registration goes through the current backend instance, so a later construction that
        // replaces `impl` does not carry the registration with it unless the backend shares it.
        impl.addSchedListener(listener);
    }

    /** removes a Schedule listener
     */
     
    public static void removeSchedListener(SchedListener listener) {
        SchedImpl.removeSchedListener(listener);
    }

    /** adds a delayed schedule
    */
    
    public static void addDelayedSchedule(String machName, int schedType) {
    	// Delayed additions set the same used flag as regular ones, before delegating.
    	ShutdownThread.setSchedUsed();
    	impl.addDelayedSchedule(machName, schedType);
    }
	
    /** deletes a delayed schedule matching a given machine name and type
    */
    
    public static void delDelayedSchedule(String machName, int schedType) {
    	// Removal is keyed by machine name and type, and the backend decides what matches.
    	impl.delDelayedSchedule(machName, schedType);
    }

    /** returns enumeration of all the delayed schedules
    */
    public static Enumeration getAllDelayedSchedules() {
        // Reads the delayed list of the current snapshot, which `loadDB` can replace.
        return sched.delayedSchedules.elements();
    }

    /** formats each delayed schedule; the text is not written anywhere */
    public static void printDelayedSchedules() {
        Enumeration schedEnum;

        schedEnum = sched.delayedSchedules.elements();
        while (schedEnum.hasMoreElements()) {
            Schedule delayedSched = (Schedule)schedEnum.nextElement();
            delayedSched.toString();
        }
    }

    /** returns a delayed schedule matching a given machine name
    */
    
    public static Schedule getDelayedSchedule(String mach_id) {

        // Returns the first delayed schedule for the machine whatever its event type; an exception
        // is logged and gives null.
        try {
            Enumeration columnEnum = getAllDelayedSchedules();

            while (columnEnum.hasMoreElements()) {
                Schedule curEvent =
                    (Schedule)columnEnum.nextElement();
 
                if (curEvent.getTargetName().equals(mach_id)) {
                    return(curEvent);
                }
            }
        }
        catch (Exception e) {
            Util.log("SchedDB.getDelayedSchedule():"+e);
            e.printStackTrace();
        }

        return null;

    }

    /** returns a delayed schedule matching a given machine name and type
    */
    
    public static Schedule getDelayedSchedule(String mach_id, int type) {

        // Narrows the overload above by also requiring `getEventType()` to equal `type`; the first
        // match in list order wins.
        try {
            Enumeration columnEnum = getAllDelayedSchedules();

            while (columnEnum.hasMoreElements()) {
                Schedule curEvent =
                    (Schedule)columnEnum.nextElement();
 
                if ((curEvent.getTargetName().equals(mach_id)) &&
                    (curEvent.getEventType() == type)){
                    return(curEvent);
                }
            }
        }
        catch (Exception e) {
            Util.log("SchedDB.getDelayedSchedule():"+e);
            e.printStackTrace();
        }

        return null;

    }

    /** sets the factory used to create the SchedImpl; may be set only once
    */
    public static synchronized void setSchedImplFactory(SchedImplFactory factory) throws Exception {
        // Synchronized so that two racing registrations cannot both pass the check; a second call
        // throws even if it passes the same factory.
        if (SchedDB.factory != null)
            throw new Exception("SchedImplFactory already set");
            
        // Only constructions after this point use the factory; an existing `impl` is left in
        // place.
        SchedDB.factory = factory;
    }

}
