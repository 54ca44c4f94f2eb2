package ibm.upgrader.sched;

import java.io.Serializable;

/**
 * <code>DelayedSchedule</code> is a pseudo schedule for delayed
 * operations.
 */
public class DelayedSchedule implements Serializable {

    private String machineId;

    private int schedType;

    /** delayed task types */
    public static final int TYPE_ALL_TASKS = 1;
    public static final int TYPE_DISCOVER = 2;
    public static final int TYPE_APPLY = 3;
    public static final int TYPE_REMOVE = 4;

    /**
     * Constructor. Sets the machine id for delayed tasks.
     * @param machineId machine id -String
     * @param schedType task -int
     * @see #TYPE_ALL_TASKS
     * @see #TYPE_DISCOVER
     * @see #TYPE_REMOVE
     * @see #TYPE_APPLY
     */

    DelayedSchedule(String machineId, int schedType) {
        this.machineId = machineId;
        this.schedType = schedType;
    }

    /**
     * returns the machine name
     * @return String
     */
    public String getMachineId() {
        return this.machineId;
    }

    /**
     * returns the scheduled task
     * @see #TYPE_ALL_TASKS
     * @see #TYPE_DISCOVER
     * @see #TYPE_REMOVE
     * @see #TYPE_APPLY
     * @return int
     */
    public int getScheduleType() {
        return this.schedType;
    }

    /** returns string describing the delayed schedule */

    public String toString() {
        StringBuffer strbuff = new StringBuffer();
        strbuff.append("Machine = ");
        strbuff.append(this.machineId);
        strbuff.append("  type = ");
        strbuff.append(this.schedType);

        return new String(strbuff);
    }

}
