package ibm.upgrader.sched;

/** listener interface for changes to schedules.
*/
public interface SchedListener {

    /** callback when a schedule is added
    */
    public void updateAddSchedule(Schedule event);

    /** callback when a schedule is removed from list
    */
    public void updateDelSchedule(String eventName);

    /** callback when delayed schedule is added */
    public void updateAddDelayedSchedule(String mach_id, int schedType);

    /** callback when delayed schedule is removed */
    public void updateDelDelayedSchedule(String mach_id, int schedType);

    /** callback when to trigger a scheduled event
    */
    public void triggerSchedule(Schedule event);

    /** callback when the schedule list is updated
    */
    public void updateSched(Sched sched);
    
}
