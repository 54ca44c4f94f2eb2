package ibm.upgrader.gui;

import ibm.upgrader.sched.SchedImpl;
import ibm.upgrader.sched.SchedImplFactory;

public class SchedGUIImplFactory
								implements SchedImplFactory
{
	public SchedImpl createSchedImpl()
	{
		return new SchedGUIImpl();
	}
}
