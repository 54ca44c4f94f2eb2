package ibm.upgrader.sched;

import java.io.Serializable;
import java.util.GregorianCalendar;

/**
 * This subclasses GregorianCalendar to add a Get() method allowing
 * for getting a "fresh" copy of a calendar field, even though the caller
 * might not have the latest time updated into a "fresh" calendar
 */
public class ScheduleCal extends GregorianCalendar implements Serializable {

	ScheduleCal() {
		super();
	}

	public void add(int field, int amount) {
		computeFields();
		super.add(field, amount);
		computeTime();
	}

	public int Get(int caltype) {

		computeTime();
		computeFields();
		return get(caltype);
	}

} // End of ScheduleCal.java
