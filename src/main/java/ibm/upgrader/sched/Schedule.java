/*
 * Holds one scheduled task: its name, task type code, caller data, target, repeat interval and the
 * next time it should fire, kept in a ScheduleCal. Each set...Event method turns its calendar
 * arguments into a full date and passes it to setSchedule, which fills every -1 field from the
 * current time and then recomputes the stored week of month and day of week from the result. The
 * single-field setters and the roll methods change that stored time directly; Scheduler uses the
 * roll methods and copySchedule to move a repeating task to its next run. Task type codes and
 * their localized labels are translated in both directions through strings loaded once at class
 * load.
 */
package ibm.upgrader.sched;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 *  This is the Schedule Bean, used to set the schedule for
 *  any operation. It contains calls to set and get when the event is
 *  to be triggered (set Time), type of the event, the event's target
 *  etc.
 */
public class Schedule implements Serializable {

    /**
     * Event name; setSchedule trims it, so a null name passed there throws NullPointerException.
     */
    private String			schedID;
    /**
     * One of the TYPE_* codes, or -1 until a schedule is set.
     */
    private int				schedType = -1;
    /**
     * Cached from sTime by the constructor and setSchedule only; setDayOfWeek changes sTime but
     * not this field.
     */
    private int				dayOfWeek = -1;
    /**
     * Cached the same way as dayOfWeek; setWeekOfMonth changes sTime but not this field.
     */
    private int				weekOfMonth = -1;
    /**
     * One of the INTERVAL_* codes, or -1 until set; Scheduler.rescheduleEvent chooses the next-run
     * step from it.
     */
    private	int				interval = -1;
    /**
     * Next trigger time; every date and time getter, setter and roll method reads or changes this
     * calendar.
     */
    private ScheduleCal sTime = new ScheduleCal();
    private Object			schedObj;
    /**
     * Holds the listeners passed to addListener; nothing here removes them.
     */
    private Vector			listeners = new Vector();
    private String			targetName;
    private int				targetType;

    /**
     * INTERVAL_ONCE events are deleted after firing, and INTERVAL_DELAYED falls to the default
     * branch of Scheduler.rescheduleEvent, which does nothing.
     */
    final static public int INTERVAL_ONCE = 1;
    final static public int INTERVAL_HOURLY = 2;
    final static public int INTERVAL_DAILY = 3;
    final static public int INTERVAL_WEEKLY = 4;
    final static public int INTERVAL_MONTHLY = 5;
    final static public int INTERVAL_YEARLY = 6;
    final static public int INTERVAL_DELAYED = 7;

    final static public int TARGET_MACHINE = 11;
    final static public int TARGET_GROUP = 12;

	public static final int TYPE_ALL_TASKS = 1;
	public static final int TYPE_DISCOVER = 2;
	public static final int TYPE_APPLY = 3;
	public static final int TYPE_REMOVE = 4;
	/**
	 * Labels are looked up once, with the second argument as the fallback text;
	 * getEventType(String) matches input against these exact strings.
	 */
	private static String AllTaskStr =
		NLSStrings.getString("sched.alltasks.label", "All Tasks");
	private static String DiscoverStr =
		NLSStrings.getString("menu.discovery.label", "Discover Updates");
	private static String ApplyStr =
		NLSStrings.getString("menu.apply.label", "Apply Updates");
	private static String RemoveStr =
		NLSStrings.getString("menu.remove.label", "Remove Updates");
	private static String UnknownStr =
		NLSStrings.getString("sched.unkown.error", "Unkown Task");

    /**
     * Package-private: it starts at the current time, takes week of month and day of week from
     * now, and leaves type and interval at -1.
     */
    Schedule() {
		schedID = null;
		schedType = -1;
		schedObj = null;
		sTime = new ScheduleCal();
		weekOfMonth = sTime.get(Calendar.WEEK_OF_MONTH);
		dayOfWeek = sTime.get(Calendar.DAY_OF_WEEK);
	 	interval = -1;
    }

	public String toString() {
		return new String("Schedule:" + schedID + ":" + schedType + ":" + targetName + ":" + targetType);
	}

    /**
     * Any of year, month, dayInMonth, hour or minute given as -1 takes the current value, and
     * month is Calendar's zero-based month. For example, setDailyEvent with hour 2 and minute 30,
     * called at 14:05, gives today at 02:30, which is already past, so Scheduler.sleepTime returns
     * a negative value and the event fires at once.
     */
    private void setSchedule(String sid, int type, Object obj, int year,
                             int month, int dayInMonth, int weekOfMonth,
                             int dayOfWeek, int hour, int minute,
                             int interval) {

        int scratch, scratch1, scratch2;
        schedID = sid.trim();
        schedType = type;
        schedObj = obj;
        // The new calendar starts at the current time, so each -1 field below falls back to its
        // current value.
        sTime = new ScheduleCal();		// Start at "Now" until we know better.

        if (year != -1)
            scratch = year;
        else
            scratch = sTime.get(Calendar.YEAR);


        if (month != -1)
            scratch1 = month;
        else
            scratch1 = sTime.get(Calendar.MONTH);


        if (dayInMonth != -1)
            scratch2 = dayInMonth;
        else
            scratch2 = sTime.get(Calendar.DATE);


        if (hour == -1)
            hour = sTime.get(Calendar.HOUR_OF_DAY);
        if (minute == -1)
            minute = sTime.get(Calendar.MINUTE);
        sTime.set(scratch, scratch1, scratch2, hour, minute);

        // Week and day are read from the final date, so they always match the date that was set
        // rather than the arguments.
        this.weekOfMonth = sTime.Get(Calendar.WEEK_OF_MONTH);
        this.dayOfWeek = sTime.Get(Calendar.DAY_OF_WEEK);
        this.interval = interval;
	}
	/**
	 * Shared by all instances, so each delayed schedule gets a new name: "Delayed Schedule 1",
	 * then "Delayed Schedule 2", and so on.
	 */
	static int delayedCount = 0;
	/**
	 * Fires at the current time with no user data and targets the named machine; because the
	 * interval is INTERVAL_DELAYED, the event is never rolled forward.
	 */
	public void setDelayedEvent( String machineName, int type) {
		delayedCount++;
		setSchedule("Delayed Schedule " + delayedCount, type, null, -1, -1, -1, -1, -1, -1, -1, INTERVAL_DELAYED);
        setTarget(machineName, TARGET_MACHINE);
	}

    public void setOnetimeEvent (String sid, int type, Object obj, int year, int month,
                                 int dayInMonth, int hour, int minute) {
        setSchedule(sid, type, obj, year, month, dayInMonth, -1, -1, hour, minute,
                    INTERVAL_ONCE);
    }

    /**
     * Uses today and the current hour with the given minute.
     */
    public void setHourlyEvent (String sid, int type, Object obj, int minute) {
        setSchedule(sid, type, obj, -1, -1, -1, -1, -1, -1, minute, INTERVAL_HOURLY);
    }

    public void setDailyEvent (String sid, int type, Object obj, int hour, int minute) {
        setSchedule(sid, type, obj, -1, -1, -1, -1, -1, hour, minute, INTERVAL_DAILY);
    }

    /**
     * Moves forward 0 to 6 days to the next matching weekday. For example, on Thursday (5) asking
     * for Monday (2): 2 < 5, so the date moves by 7-(5-2) = 4 days to Monday. Asking for today's
     * weekday, or passing -1, keeps today.
     */
    public void setWeeklyEvent (String sid, int type, Object obj, int dayOfWeek,
                                int hour, int minute) {
        ScheduleCal scratch = new ScheduleCal();
        if (dayOfWeek != -1) {
            if (dayOfWeek < scratch.get(Calendar.DAY_OF_WEEK))
                scratch.set(Calendar.DATE, scratch.get(Calendar.DATE)+7-
                            (scratch.get(Calendar.DAY_OF_WEEK)-dayOfWeek));
            else
                scratch.set(Calendar.DATE, scratch.get(Calendar.DATE)
                            +(dayOfWeek-scratch.get(Calendar.DAY_OF_WEEK)));
        }
        setSchedule(sid, type, obj, scratch.get(Calendar.YEAR),
                    scratch.get(Calendar.MONTH), scratch.get(Calendar.DATE),
                    scratch.Get(Calendar.WEEK_OF_MONTH),
                    scratch.Get(Calendar.DAY_OF_WEEK),
                    hour, minute, INTERVAL_WEEKLY);
    }

    /**
     * Shifts the date by whole weeks to the requested week of the month and then by the weekday
     * difference, so the result can lie in the past. For example, on Wednesday (4) of week 3,
     * asking for Monday (2) of week 2 gives (2-3)*7 + (2-4) = -9 days.
     */
    public void setMonthlyEvent (String sid, int type, Object obj,
                                 int weekOfMonth, int dayOfWeek, int hour, int minute) {
        ScheduleCal scratch;
        int temp;

        scratch = new ScheduleCal();
        temp = scratch.get(Calendar.DAY_OF_WEEK);
        scratch.set(Calendar.DATE, scratch.get(Calendar.DATE)+
                    ((weekOfMonth-scratch.get(Calendar.WEEK_OF_MONTH))*7)+
                    (dayOfWeek-temp));
        setSchedule(sid, type, obj, scratch.Get(Calendar.YEAR),
                    scratch.Get(Calendar.MONTH), scratch.Get(Calendar.DATE),
                    -1, -1, hour, minute, INTERVAL_MONTHLY);
    }

    /**
     * Uses the current year and month with the given day.
     */
    public void setMonthlyEvent(String sid, int type, Object obj, int dayInMonth,
                                int hour, int minute) {
        setSchedule(sid, type, obj, -1, -1, dayInMonth, -1, -1, hour, minute,
                    INTERVAL_MONTHLY);
    }

    /**
     * Moves to the requested month while keeping today's date, then applies the same week and
     * weekday shift as the monthly form.
     */
    public void setYearlyEvent(String sid, int type, Object obj, int month,
                               int weekOfMonth, int dayOfWeek, int hour, int minute) {
        ScheduleCal sc = new ScheduleCal();
        int year, day;

        year = sc.get(Calendar.YEAR);
        sc.set(Calendar.MONTH, month);
        day = sc.Get(Calendar.DAY_OF_WEEK);

        sc.set(Calendar.DATE, sc.Get(Calendar.DATE)+
               ((weekOfMonth-sc.Get(Calendar.WEEK_OF_MONTH))*7)+
               (dayOfWeek-day));

        setSchedule(sid, type, obj, sc.Get(Calendar.YEAR),
                    sc.Get(Calendar.MONTH), sc.Get(Calendar.DATE),
                    -1, -1, hour, minute, INTERVAL_YEARLY);
    }

    /**
     * Uses the current year.
     */
    public void setYearlyEvent(String sid, int type, Object obj, int month,
                               int dayInMonth, int hour, int minute) {
        setSchedule(sid, type, obj, -1, month, dayInMonth, -1, -1, hour, minute, INTERVAL_YEARLY);
    }

    public Date getEventTime() {
        return (sTime.getTime());
    }

    /**
     * Formats with a short date and a long time, using sTime's own calendar settings.
     */
    public String getDateAndTime() {
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                        DateFormat.LONG);
        df.setCalendar(sTime);
        return (df.format(sTime.getTime()));
    }
    public int getYear() {
        return sTime.get(Calendar.YEAR);
    }
    public void setYear(int year) {
        sTime.set(Calendar.YEAR, year);
    }
    public int getMonth() {
        return sTime.get(Calendar.MONTH);
    }
    public void setMonth(int month) {
        sTime.set(Calendar.MONTH, month);
    }
    public int getDayOfMonth() {
        return sTime.get(Calendar.DAY_OF_MONTH);
    }
    public void setDayOfMonth(int dayOfMonth) {
        sTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    }
    public int getWeekOfMonth() {
        return weekOfMonth;
    }
    /**
     * Changes only sTime; getWeekOfMonth keeps returning the cached field.
     */
    public void setWeekOfMonth(int weekOfMonth) {
        sTime.set(Calendar.WEEK_OF_MONTH, weekOfMonth);
    }
    public int getDayOfWeek() {
        return dayOfWeek;
    }
    public void setDayOfWeek(int dayOfWeek) {
        sTime.set(Calendar.DAY_OF_WEEK, dayOfWeek);
    }
    public int getHour() {
        return sTime.get(Calendar.HOUR_OF_DAY);
    }
    public void setHour(int hour) {
        sTime.set(Calendar.HOUR_OF_DAY, hour);
    }
    public int getMinute() {
        return sTime.get(Calendar.MINUTE);
    }
    public void setMinute(int minute) {
        sTime.set(Calendar.MINUTE, minute);
    }
    public int getInterval() {
        return interval;
    }
    public void setInterval(int interval) {
        this.interval = interval;
    }
    public Object getEventUserData() {
        return schedObj;
    }
    public void setEventUserData(Object eventuserdata) {
        schedObj = eventuserdata;
    }
    public int getEventType() {
        return schedType;
    }
	/**
	 * Returns 0 for any string that matches none of the labels, including null, and logs it.
	 */
	public static int getEventType(String type) {
		if (AllTaskStr.equals(type)) return TYPE_ALL_TASKS;
		if (DiscoverStr.equals(type)) return TYPE_DISCOVER;
		if (ApplyStr.equals(type)) return TYPE_APPLY;
		if (RemoveStr.equals(type)) return TYPE_REMOVE;
		Util.log("Schedule.getEventType: Unknown type string:: " + type);
		return 0;
	}
	public String getEventTypeString() {
		return getEventTypeString(getEventType());
	}
	/**
	 * Any code that is not a TYPE_* value, such as -1 or 0, gives UnknownStr.
	 */
	public static String getEventTypeString(int type) {
		switch (type) {
			case TYPE_DISCOVER:
			return DiscoverStr;
			case TYPE_APPLY:
			return ApplyStr;
			case TYPE_REMOVE:
			return RemoveStr;
			case TYPE_ALL_TASKS:
			return AllTaskStr;
			default:
			return UnknownStr;
		}
	}
	public void setEventType(int eventtype) {
		schedType = eventtype;
	}
	public String getEventName() {
		return schedID;
	}
	public void setEventName(String eventname) {
		schedID = eventname;
	}
	public void setTarget(String targetName, int targetType) {
		this.targetName = targetName;
		this.targetType = targetType;
	}
	public int getTargetType() {
		return targetType;
	}
	public String getTargetName() {
		return targetName;
	}
	public void rollHour() {
		sTime.add(Calendar.HOUR, 1);
	}
	public void rollMinute() {
		sTime.add(Calendar.MINUTE, 1);
	}
	public void rollYear() {
		sTime.add(Calendar.YEAR, 1);
	}
	public void rollMonth() {
		sTime.add(Calendar.MONTH, 1);
	}
	public void rollDayOfMonth() {
		sTime.add(Calendar.DATE, 1);
	}
	/**
	 * Adds one whole week, so a weekly event next fires on the same weekday seven days later.
	 */
	public void rollDayOfWeek() {
		sTime.add(Calendar.WEEK_OF_YEAR, 1);
	}

    public void addListener(SchedListener l) {
        listeners.addElement(l);
    }
    /**
     * Returns a copy of the Vector, so a caller walking the result is not affected by later
     * addListener calls.
     */
    public Vector getListeners() {
        return ((Vector) listeners.clone());
    }

} // End of Schedule.java
