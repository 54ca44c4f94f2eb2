package ibm.upgrader.sched;

/** provides methods for creating instances of <code>SchedImpl</code>
	@see ibm.upgrader.sched.SchedImpl
*/	 
public interface SchedImplFactory {
	
	/** create an instance of SchedImpl
		@see ibm.upgrader.sched.SchedImpl
	*/	
	public SchedImpl createSchedImpl();
	
}
