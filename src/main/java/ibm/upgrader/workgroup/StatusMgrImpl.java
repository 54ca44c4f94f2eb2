package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class StatusMgrImpl extends StatusImpl implements ConnectionHandler {
	private Vector ConnOut = new Vector();
	private Object synch = new Object();

	public Hashtable init() {
		// Registers this handler and starts from an empty tasks table. The returned table is the
		// same object later written to each new connection.
		WorkGroupConnectionImpl.addConnectionHandler( this ); // for listening
		tasks = new Hashtable();
		return tasks;
	}
	public void close() {
		// no cleanup necessary
	}
	public void addTask(String Group, String Id, String Name, String target, int size) {
		try {
			// Nothing is broadcast when implAddTask reports no change.
			if (!implAddTask(Group, Id, Name, target, size)) return;
			// seq is always 1 here. The same value goes to the local listeners and into the
			// descriptor sent to each connection.
			int seq = 1; // let the manager take care of telling each of the groups
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				StatusListener sl = (StatusListener)e.nextElement();
				sl.updateAddTask(seq, Id, Group, Name, target, size);
			}
			NotificationDescriptor nd = new NotificationDescriptor( new Integer(seq),
			"addTask", Group, Id, Name, target, new Integer(size));
			// Holding synch keeps notifications to one stream from interleaving with other writes
			// to it.
			synchronized (synch) {
				// The loop walks a clone because releaseConnection removes entries from ConnOut.
				// Removing from the Vector being enumerated would shift it and skip the next
				// connection.
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream ps = sp.getPrintStream();
					oos.writeObject(nd);
					// checkError flushes the print stream and reports any write failure so far. A
					// failed connection is dropped and gets no further notifications.
					if (ps.checkError() == true) {
						releaseConnection(sp);
					}
					else {
						// flush sends the notification now. reset then clears the stream's
						// back-reference table, so a later write of the same object is sent in
						// full rather than as a handle to the earlier copy.
						oos.flush();
						oos.reset(); // allow garbage collection of data
					}
				}
			} // synch
		}
		catch (Exception e) {
			Util.log("StatusMgrImpl.addTask():"+e);
			e.printStackTrace();
		}
	}
	public void incrementTask(String Id) {
		try {
			if (!implIncrementTask(Id)) return;
			int seq = 1; // let the manager take care of telling each of the groups
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				StatusListener sl = (StatusListener)e.nextElement();
				sl.updateIncrementTask(seq, Id);
			}
			NotificationDescriptor nd = new NotificationDescriptor( new Integer(seq), "incrementTask", Id);
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream ps = sp.getPrintStream();
					oos.writeObject(nd);
					if (ps.checkError() == true) {
						releaseConnection(sp);
					}
					else {
						oos.flush();
						oos.reset(); // allow garbage collection of data
					}
				}
			}
		}
		catch (Exception e) {
			Util.log("StatusMgrImpl.incrementTask():"+e);
			e.printStackTrace();
		}
	}
	public void delTask(String Id) {
		try {
			// Threads are cancelled before the record is removed, whether or not implDelTask then
			// succeeds.
			haltThreadGroup(Id);
			if (!implDelTask(Id)) return;
			int seq = 1; // let the manager take care of telling each of the groups
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				StatusListener sl = (StatusListener)e.nextElement();
				sl.updateDelTask(seq, Id);
			}
			NotificationDescriptor nd = new NotificationDescriptor( new Integer(seq), "delTask", Id);
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream ps = sp.getPrintStream();
					oos.writeObject(nd);
					if (ps.checkError() == true) {
						releaseConnection(sp);
					}
					else {
						oos.flush();
						oos.reset(); // allow garbage collection of data
					}
				}
			}
		}
		catch (Exception e) {
			Util.log("StatusMgrImpl.delTask():"+e);
			e.printStackTrace();
		}
	}
	public void suspendTask(String Id) {
		try {
			// An unknown Id gives null here and ends in the logged exception path, with no
			// notification.
			StatusRecord E = (StatusRecord)tasks.get(Id);
			// only change status if task is already running
			if (E.getState() != StatusRecord.STATE_RUNNING) return;
			ThreadGroup T = getThreadGroup(Id);
			if (T==null) return;
			// The group is suspended before implSuspendTask runs, so it stays suspended even when
			// that call returns false.
			T.suspend();
			if (!implSuspendTask(Id)) return;
			int seq = 1; // let the manager take care of telling each of the groups
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				StatusListener sl = (StatusListener)e.nextElement();
				sl.updateSuspendTask(seq, Id);
			}
			NotificationDescriptor nd = new NotificationDescriptor( new Integer(seq), "suspendTask", Id);
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream ps = sp.getPrintStream();
					oos.writeObject(nd);
					if (ps.checkError() == true) {
						releaseConnection(sp);
					}
					else {
						oos.flush();
						oos.reset(); // allow garbage collection of data
					}
				}
			}
		}
		catch (Exception e) {
			Util.log("StatusMgrImpl.suspendTask():"+e);
			e.printStackTrace();
		}
	}
	public void resumeTask(String Id) {
		try {
			StatusRecord E = (StatusRecord)tasks.get(Id);
			// only resume task if the task is suspended
			if (E.getState() != StatusRecord.STATE_SUSPENDED) return;
			ThreadGroup T = getThreadGroup(Id);
			if (T==null) return;
			T.resume();
			if (!implResumeTask(Id)) return;
			int seq = 1; // let the manager take care of telling each of the groups
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				StatusListener sl = (StatusListener)e.nextElement();
				sl.updateResumeTask(seq, Id);
			}
			NotificationDescriptor nd = new NotificationDescriptor( new Integer(seq), "resumeTask", Id);
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream ps = sp.getPrintStream();
					oos.writeObject(nd);
					if (ps.checkError() == true) {
						releaseConnection(sp);
					}
					else {
						oos.flush();
						oos.reset(); // allow garbage collection of data
					}
				}
			}
		}
		catch (Exception e) {
			Util.log("StatusMgrImpl.resumeTask():"+e);
			e.printStackTrace();
		}
	}
	public void stopTask(String Id) {
		try {
			// only allow stopping of task if it is currently suspended or running
			StatusRecord E = (StatusRecord)tasks.get(Id);
			// Only these three states block a stop. Any other state proceeds, not just running or
			// suspended.
			if ((E.getState() == StatusRecord.STATE_COMPLETED) || (E.getState() == StatusRecord.STATE_STOPPED) ||
			(E.getState() == StatusRecord.STATE_FAILED)) return;
			haltThreadGroup(Id);
			if (!implStopTask(Id)) return;
			int seq = 1; // let the manager take care of telling each of the groups
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				StatusListener sl = (StatusListener)e.nextElement();
				sl.updateStopTask(seq, Id);
			}
			NotificationDescriptor nd = new NotificationDescriptor( new Integer(seq), "stopTask", Id);
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream ps = sp.getPrintStream();
					oos.writeObject(nd);
					if (ps.checkError() == true) {
						releaseConnection(sp);
					}
					else {
						oos.flush();
						oos.reset(); // allow garbage collection of data
					}
				}
			}
		}
		catch (Exception e) {
			Util.log("StatusMgrImpl.stopTask():"+e);
			e.printStackTrace();
		}
	}
	public void catchTask(String Id) {
		try {
			// Threads are cancelled before implCatchTask runs, whatever it returns.
			haltThreadGroup(Id);
			if (!implCatchTask(Id)) return;
			int seq = 1; // let the manager take care of telling each of the groups
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				StatusListener sl = (StatusListener)e.nextElement();
				sl.updateCatchTask(seq, Id);
			}
			NotificationDescriptor nd = new NotificationDescriptor( new Integer(seq), "catchTask", Id);
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream ps = sp.getPrintStream();
					oos.writeObject(nd);
					if (ps.checkError() == true) {
						releaseConnection(sp);
					}
					else {
						oos.flush();
						oos.reset(); // allow garbage collection of data
					}
				}
			}
		}
		catch (Exception e) {
			Util.log("StatusMgrImpl.catchTask():"+e);
			e.printStackTrace();
		}
	}
	public void setTaskIDSeed(int seed) {
		try {
			if (!implSetTaskIDSeed(seed)) return;
			int seq = 1; // let the manager take care of telling each of the groups
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				StatusListener sl = (StatusListener)e.nextElement();
				sl.updateSetTaskIDSeed(seq, seed);
			}
			NotificationDescriptor nd = new NotificationDescriptor( new Integer(seq), "seedTask", new Integer(seed));
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream ps = sp.getPrintStream();
					oos.writeObject(nd);
					if (ps.checkError() == true) {
						releaseConnection(sp);
					}
					else {
						oos.flush();
						oos.reset(); // allow garbage collection of data
					}
				}
			}
		}
		catch (Exception e) {
			Util.log("StatusMgrImpl.setTaskIDSeed():"+e);
			e.printStackTrace();
		}
	}

	private void haltThreadGroup(String Id) {
        ThreadGroup t = getThreadGroup(Id);
        if (t==null) return;
        // get all the active threads in the group associated with Id and tell
        // them to cancel themselves
        int ngrt = t.activeCount();
        // activeCount is only an estimate, so enumerate may fill fewer slots. instanceof is false
        // for the null slots left over, so they are skipped.
        Thread [] L = new Thread[ngrt];
        t.enumerate(L);
		for (int r=0; r<ngrt; r++) {
			if (L[r] instanceof Engine) {
				((Engine)L[r]).cancelTask();
				// must resume thread to allow it to wake up and check the cancel flag.
				((Engine)L[r]).resume();
			}
			else if (L[r] instanceof EngineThread) {
				((EngineThread)L[r]).cancelTask();
				((EngineThread)L[r]).resume();
			}
		}
    }
    private ThreadGroup getThreadGroup(String Id) {
        // we trust that if there is an Id thread group that it is under its spot
        // in the tree we don't have to go looking for it (checking every name we
        // see that matches to make sure it is "their" tg)
        String name = getThreadGroupName(Id);
        // progate the tree to the top
        ThreadGroup T, ot = null;
		// Climb from the caller's group to the root so the search below covers every group under
		// it.
		T = ot = Thread.currentThread().getThreadGroup();
        while (T != null) {
            ot = T;
            T = T.getParent();
        }
        // ot is group 0
        if (ot == null) return null;
        int n = ot.activeGroupCount();
        ThreadGroup [] L = new ThreadGroup[n];
        ot.enumerate(L, true); // enumerate all threadgroups under the root
        // The first group whose name equals getThreadGroupName(Id) wins. Later groups with the
        // same name are ignored.
        for (int l=0; l<n; l++) {
			if (L[l].getName().equals(name)) {
				return L[l];
			}
        }
        return null;
    }
	// interface implementation
	public String prefix() { return "StatusInfo"; }
	public void doConnection(WorkGroupConnectionImpl parent) {
		ObjectInputStream ois;
		ObjectOutputStream oos;
		StreamPair sp = null;
		NotificationDescriptor nd;
		try {
			oos = new ObjectOutputStream(parent.h_out);
			ois = PoolsMgrImpl.filteredInput(parent.h_in);
			sp = new StreamPair(oos,parent.h_out,ois,parent.h_in);
			// Registering the stream and writing the snapshot under synch means the client gets
			// the full tasks table before any notification, because every broadcast also takes
			// synch.
			synchronized (synch) {
				ConnOut.addElement(sp); // client may now receive notifications
				// provide initial tranfer of information
				oos.writeObject(tasks);
				oos.flush();
				oos.reset();
			}
			// ensure that each client still exists
			verifyConnections();
			// This loop ends only by exception, such as end of stream when the client goes away.
			// The catch then drops this connection.
			while (true) {
				nd = (NotificationDescriptor)ois.readObject();
				// Requests go through the same public methods, so a client's change is applied
				// here and then broadcast to every connection, including the one that sent it.
				if (nd.getOperation().equals("addTask")) {
					// parm1 to parm4 must be Strings and parm5 an Integer, in the same order
					// addTask puts them into its descriptor.
					addTask((String)nd.getParm1(), (String)nd.getParm2(), (String)nd.getParm3(), (String)nd.getParm4(), ((Integer)nd.getParm5()).intValue());
				}
				else if (nd.getOperation().equals("delTask")) {
					delTask((String)nd.getParm1());
				}
				else if (nd.getOperation().equals("incrementTask")) {
					incrementTask((String)nd.getParm1());
				}
				else if (nd.getOperation().equals("suspendTask")) {
					suspendTask((String)nd.getParm1());
				}
				else if (nd.getOperation().equals("resumeTask")) {
					resumeTask((String)nd.getParm1());
				}
				else if (nd.getOperation().equals("stopTask")) {
					stopTask((String)nd.getParm1());
				}
				else if (nd.getOperation().equals("catchTask")) {
					catchTask((String)nd.getParm1());
				}
				else if (nd.getOperation().equals("seedTask")) {
					setTaskIDSeed(((Integer)nd.getParm1()).intValue());
				}
				else {
					// Unknown operations are only logged. The loop keeps reading the next request.
					Util.log("ERROR: StatusMgrImpl.doConnection: illegal field name");
				}
			}
		}
		catch (Exception e) {
			releaseConnection(sp);
			System.out.println("StatusMgrImpl.doConnection: connection ended===================================");
		}
	}
	public void verifyConnections() {
		try {
			// "Verify" carries no task change. Writing it exposes dead connections through
			// checkError.
			NotificationDescriptor test = new NotificationDescriptor("Verify");
			synchronized (synch) {
				Enumeration e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream ps = sp.getPrintStream();
					oos.writeObject( test );
					if (ps.checkError() == true) {
						// remove it
						releaseConnection(sp);
					}
					else {
						oos.flush();
						oos.reset();
					}
				}
			}
		}
		catch (Exception e) {
			Util.log("verifyConnections: "+e);
			Util.log(e);
		}
	}

	// allow release of all resources and make sure that client is
	// removed from the list of active connections. Otherwise the
	// manager will spend time trying to send data across the closed
	// network connection.
	private void releaseConnection(StreamPair sp) {
		sp.close(); // release network and communications resources
		ConnOut.removeElement(sp);
	}
}
