package ibm.upgrader.sched;

import java.io.Serializable;
import java.util.Vector;

/** Sched maintains a list of schedules and delayed schedules.
  @see		Schedule
*/
public class Sched implements Serializable {

    /**
    	list of schedules
      @see ibm.upgrader.sched.Schedule
    */
    
     public Vector eventList;

	/**
	delayed schedules list
	@see ibm.upgrader.sched.Schedule
	*/
    public Vector delayedSchedules;


    /** default constructor
    */
    public Sched() {
    	eventList = new Vector();
    	delayedSchedules = new Vector();
    }

    /** returns string describing the sched
    */
    
    public String toString() {
        StringBuffer strbuff = new StringBuffer();
        strbuff.append("Sched:\n\teventList=");
        strbuff.append(eventList.toString());
        return(new String(strbuff));        
        
    }

}
