/*
 * Keeps a GUI-side copy of the manager's task table. init opens a "StatusInfo" stream connection,
 * reads the whole table once and gives it to the listeners, then starts a reader thread. The
 * reader thread puts each incoming NotificationDescriptor on dispatchQ. NotificationThread takes
 * them off that queue, applies each change through the inherited impl* methods and forwards it to
 * every StatusListener. The public task methods only write a descriptor to the manager, so local
 * state changes only when a notification comes back over the stream. init must run before any
 * other method, because it creates the streams and both threads.
 */
package ibm.upgrader.gui;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.StreamConnection;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineGroup;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.NotificationDescriptor;
import ibm.upgrader.workgroup.PoolsMgrImpl;
import ibm.upgrader.workgroup.Queue;
import ibm.upgrader.workgroup.SettingsDB;
import ibm.upgrader.workgroup.StatusImpl;
import ibm.upgrader.workgroup.StatusListener;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Inherits the task table (tasks), the listeners vector and the impl* mutators from StatusImpl,
 * and acts as the Runnable for the stream reader thread.
 */
public class StatusGUIImpl extends StatusImpl implements Runnable {
    private Thread readThread;
    private StreamConnection sConn;
    private ObjectInputStream oin;
    private ObjectOutputStream oout;

    /**
     * The single consumer of dispatchQ; init passes the same instance as both owner and sgi, and
     * only sgi is used to apply changes.
     */
    static class NotificationThread extends Thread {
	private StatusGUIImpl owner;
	private Queue dispQ;
	private Vector listeners;
	private StatusGUIImpl sgi;

	public NotificationThread(StatusGUIImpl o, Queue q, Vector s, StatusGUIImpl sg) {
	    owner = o;
	    this.owner = o;
	    dispQ = q;
	    listeners = s;
	    sgi = sg;
	}

	public void run() {
	    while (true) {
		NotificationDescriptor nd;

		// pull something from the q
		synchronized(dispQ) {
		    // Waiting inside a loop re-checks emptiness after every wakeup; an exception from wait
		    // is ignored and the loop simply waits again.
		    while (dispQ.empty()) {
			try {
			    dispQ.wait();
			} catch (Exception e) {}
		    }

		    // Only the removal happens under the lock, so the reader thread can keep pushing while
		    // this notification is applied and forwarded.
		    nd = (NotificationDescriptor)dispQ.removeFirst();
		}

		if (nd.getOperation().equals("addTask")) {

		    // Only status 1 changes the local table, but listeners hear about every addTask
		    // whatever its status.
		    if (nd.getStatus().intValue() == 1) {
			// update base status; the result is not used
			if (sgi.implAddTask((String)nd.getParm1(), (String)nd.getParm2(),(String)nd.getParm3(), (String)nd.getParm4(), (Integer)nd.getParm5())) {
			}
		    }

		    String pretty=new String("");
		    // The raw "source:destination" id string is turned into display names here, on
		    // arrival, so addTask sends it to the manager unchanged.
		    pretty = returnPretty((String)nd.getParm4());
		    System.out.println("DBG: StatusGUIImpl: pretty name="+pretty);

		    // have the gui update itself too
		    Enumeration e = listeners.elements();
		    while (e.hasMoreElements()) {
			((StatusListener)e.nextElement()).updateAddTask(nd.getStatus(),
									(String)nd.getParm1(),
									(String)nd.getParm2(),
									(String)nd.getParm3(),
									pretty,
									(Integer)nd.getParm5());
		    }

		} else if (nd.getOperation().equals("incrementTask")) {

		    // For this and the following per-id operations, listeners are told only when the local
		    // impl call reports that it made a change.
		    if (sgi.implIncrementTask((String)nd.getParm1())) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements())
			    ((StatusListener)e.nextElement()).updateIncrementTask(nd.getStatus(),(String)nd.getParm1());
		    }

		} else if (nd.getOperation().equals("delTask")) {

		    if (sgi.implDelTask((String)nd.getParm1())) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements())
			    ((StatusListener)e.nextElement()).updateDelTask(nd.getStatus(), (String)nd.getParm1());
		    }

		} else if (nd.getOperation().equals("suspendTask")) {

		    if (sgi.implSuspendTask((String)nd.getParm1())) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements())
			    ((StatusListener)e.nextElement()).updateSuspendTask(nd.getStatus(), (String)nd.getParm1());
		    }

		} else if (nd.getOperation().equals("resumeTask")) {

		    if (sgi.implResumeTask((String)nd.getParm1())) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements())
			    ((StatusListener)e.nextElement()).updateResumeTask(nd.getStatus(), (String)nd.getParm1());
		    }

		} else if (nd.getOperation().equals("stopTask")) {

		    if (sgi.implStopTask((String)nd.getParm1())) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements())
			    ((StatusListener)e.nextElement()).updateStopTask(nd.getStatus(), (String)nd.getParm1());
		    }

		} else if (nd.getOperation().equals("catchTask")) {

		    if (sgi.implCatchTask((String)nd.getParm1())) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements())
			    ((StatusListener)e.nextElement()).updateCatchTask(nd.getStatus(), (String)nd.getParm1());
		    }

		} else if (nd.getOperation().equals("seedTask")) {

		    if (sgi.implSetTaskIDSeed((Integer)nd.getParm1())) {
			Enumeration e = listeners.elements();
			while (e.hasMoreElements())
			    ((StatusListener)e.nextElement()).updateSetTaskIDSeed(nd.getStatus(), (Integer) nd.getParm1());
		    }
		    
		} else if (nd.getOperation().equals("statusTask")) {
			
		    // A full table replacement goes straight to the listeners and does not touch the local
		    // tasks field.
		    Enumeration e = listeners.elements();
		    while (e.hasMoreElements())
			((StatusListener)e.nextElement()).updateStatus((Hashtable) nd.getParm1());
		    
		} else {
		    // An unknown operation is logged and dropped, and the loop carries on with the next
		    // descriptor.
		    Util.log("ERROR: StatusGUIImpl.run: illegal field name");
		    System.out.println("ERROR: StatusGUIImpl.run: illegal field name");		}
	    }
	}
    }

    /**
     * Shared between the reader (run) and NotificationThread, and guarded by its own monitor for
     * both push and removal.
     */
    private Queue dispatchQ = new Queue();
    private NotificationThread nt;
    private PrintStream ps;
    public Hashtable init() {
	try {
	    // The consumer starts before the connection is opened; it receives the inherited listeners
	    // Vector itself, so it sees the same listener set as this object.
	    nt = new NotificationThread(this, dispatchQ, listeners, this);
	    nt.start();
	    sConn = Comm.requestStreamConnection(WorkGroupMgrApp.getMgrAddress(), // host
						 SettingsDB.getCmdPort(), // port
						 "StatusInfo");
	    // PrintStream does not throw IOException, so the task methods call ps.checkError to find
	    // out that a write failed.
	    ps = new PrintStream(sConn.os);
	    oout = new ObjectOutputStream(ps);
	    oin = PoolsMgrImpl.filteredInput(sConn.is);
	    
	    // read the initial task table from the manager
	    tasks = (Hashtable)oin.readObject();
	    
	    // Listeners get the complete initial table before the reader thread starts, so incremental
	    // notifications always arrive after it.
	    Enumeration e = listeners.elements();
	    while (e.hasMoreElements())
		((StatusListener)e.nextElement()).updateStatus(tasks);
	    
	    // Started last, so this thread and the initial readObject never read from oin at the same
	    // time.
	    readThread = new Thread (this);
	    readThread.start();
	    
	} catch (Exception e) {
	    // On any setup failure the consumer thread is stopped and the GUI is shut down; the
	    // returned tasks is then whatever the inherited field held.
	    Util.log("StatusGUIImpl.init:");
	    e.printStackTrace();
	    if (nt != null) nt.stop();
	    WorkGroupMgrApp.killGUI(e);
	}
	
	return tasks;
    }
    
    public void close() {
	try {
	    // Both threads are stopped before the streams are closed.
	    readThread.stop();
	    nt.stop();

	    oin.close();
	    oout.close();
	} catch (Exception e) {
	    e.printStackTrace();
	    Util.log(e); 
	}
    }


    /**
     * Builds a short label with the first destination's name, then the first source's name, each
     * followed by ",..." if more ids follow, and no separator between the two parts. For
     * "#g1;m2:;m3;m4" the source is "g1;m2" and the destination is "m3;m4". If m3 is a machine
     * named M3 and g1 is a group named G1, the result is "M3,...G1,...".
     */
    public static String returnPretty(String pretty){
	String desc = new String("");

	String source = new String("");
	String destin = new String("");

	// format is "source:destination", each a ';'-separated list
	StringTokenizer st = new StringTokenizer(pretty, ":", false);
	// StringTokenizer skips empty tokens, so a string starting with ':' puts the destination text
	// into source.
	if (st.hasMoreTokens()) {
	    source = st.nextToken();
	    // Only one leading ';' or '#' is removed.
	    if (source.startsWith(";") || source.startsWith("#")) source = source.substring(1);
	}
	if (st.hasMoreTokens()){
	    destin = st.nextToken();
	    if (destin.startsWith(";") || destin.startsWith("#")) destin = destin.substring(1);
	}
	
	// put out the destinations first.
	if (destin.equals("")) /* EMPTY - do nothing */;
	else{
	    StringTokenizer st1 = new StringTokenizer(destin, ";", false);
	    // Destinations are looked up as a group first and then as a machine; an id that is neither
	    // adds nothing.
	    if (st1.hasMoreTokens()) {    // first destination: group name, else machine name
		String temp=st1.nextToken();
		MachineGroup dg = GroupsDB.getGroup(temp);
		if (dg != null) desc += dg.getName() ;
		else {
		    Machine dn = GroupsDB.getMachine(temp);
		    if (dn != null) desc += dn.getName() ;
		} 
	    }
	    if (st1.hasMoreTokens()){ /* AT LEAST ONE MORE TOKEN LEFT - print ",..." */
		desc += ",...";
	    }
	}
	// put out the sources 
	if (source.equals("")) /* EMPTY - do nothing */;
	else{
	    StringTokenizer st1 = new StringTokenizer(source, ";", false);
	    String token = st1.nextToken();
	    // Sources use the opposite lookup order: machine first, then group.
	    Machine sn = GroupsDB.getMachine(token);
	    if (sn != null) desc += sn.getName() ;
	    else {
		MachineGroup sg = GroupsDB.getGroup(token);
		if (sg != null) desc += sg.getName() ;
	    }
	    if (st1.hasMoreTokens()) desc += ",..." ;
	}
	return desc;
    }
    
    public void run() {
	try {
	    while (true) {
		NotificationDescriptor nd = (NotificationDescriptor)oin.readObject();
		// "Verify" messages are discarded and never reach the queue or the listeners.
		if (nd.getOperation().equals("Verify")) continue;
		
		synchronized(dispatchQ) {
		    dispatchQ.push(nd);
		    
		    if (dispatchQ.size() > 1)
			System.out.println("StatusGUIImpl.run: queue size is "+dispatchQ.size());
		    // Wakes the consumer blocked in dispQ.wait.
		    dispatchQ.notify();
		}
	    }

	} catch (Exception e) {
	    // Any read or class error ends this loop for good; the error is shown in a dialog and
	    // nothing reconnects.
	    e.printStackTrace();
	    new ServerErrorDialog(e.toString()).show();
	    System.out.println("DBG: StatusDB unrecoverable error:"+e.toString());
	}
    }

    public void addTask(String who, String type, String name, String pretty, int status) {
	try
	    {
		NotificationDescriptor nd = new NotificationDescriptor("addTask", who, type, name, pretty, new Integer(status));
		// The descriptor carries the id fields and the status boxed as an Integer, which
		// NotificationThread later casts back.
		oout.writeObject(nd);
		// If an earlier write already failed, the GUI is shut down, but the flush below is still
		// attempted.
		if (ps.checkError()) WorkGroupMgrApp.killGUI(new Exception (NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
		oout.flush();
	    } catch (Exception e) {
		Util.log("StatusGUIImpl.addTask:");
		e.printStackTrace();
	    }
    }
    
    public void incrementTask(String id) {
	try { 
	    // The same pattern holds for each per-id operation: one-argument descriptor, write, error
	    // check, flush.
	    NotificationDescriptor nd = new NotificationDescriptor("incrementTask", id);
	    oout.writeObject(nd);
	    if (ps.checkError()) WorkGroupMgrApp.killGUI(new Exception (NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
	    oout.flush();
	} catch (Exception e) {
	    Util.log("StatusGUIImpl.incrementTask:");
	    e.printStackTrace();
	}
    }
    
    public void delTask(String id) {
	try {
	    // The table row is removed locally only when the manager sends back a delTask
	    // notification.
	    NotificationDescriptor nd = new NotificationDescriptor("delTask", id);
	    oout.writeObject(nd);
	    if (ps.checkError()) WorkGroupMgrApp.killGUI(new Exception (NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
	    oout.flush();
	} catch (Exception e) {
	    Util.log("StatusGUIImpl.delTask:");
	    e.printStackTrace();
	}
    }
    
    public void suspendTask(String id) {	
	try {
	    // No local suspend happens here; only the returned notification calls implSuspendTask.
	    NotificationDescriptor nd = new NotificationDescriptor("suspendTask", id);
	    oout.writeObject(nd);
	    if (ps.checkError()) WorkGroupMgrApp.killGUI(new Exception (NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
	    oout.flush();
	} catch (Exception e) {
	    Util.log("StatusGUIImpl.suspendTask:");
	    e.printStackTrace();
	}
    }
    
    public void resumeTask(String id) {	
	try {
	    // The operation name must match the "resumeTask" branch in NotificationThread, or the
	    // returned notification is logged as illegal.
	    NotificationDescriptor nd = new NotificationDescriptor("resumeTask", id);
	    oout.writeObject(nd);
	    if (ps.checkError()) WorkGroupMgrApp.killGUI(new Exception (NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
	    oout.flush();
	} catch (Exception e) {
	    Util.log("StatusGUIImpl.resumeTask:");
	    e.printStackTrace();
	}
    }
    
    public void stopTask(String id) {	
	try {
	    // Exceptions are logged and swallowed, so the caller is never told that sending failed.
	    NotificationDescriptor nd = new NotificationDescriptor("stopTask", id);
	    oout.writeObject(nd);
	    if (ps.checkError()) WorkGroupMgrApp.killGUI(new Exception (NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
	    oout.flush();
	} catch (Exception e) {
	    Util.log("StatusGUIImpl.stopTask:");
	    e.printStackTrace();
	}
    }
    
    public void catchTask(String id) {	
	try {
	    // The outcome shows up only through updateCatchTask once the manager replies.
	    NotificationDescriptor nd = new NotificationDescriptor("catchTask", id);
	    oout.writeObject(nd);
	    if (ps.checkError()) WorkGroupMgrApp.killGUI(new Exception (NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
	    oout.flush();
	} catch (Exception e) {
	    Util.log("StatusGUIImpl.catchTask:");
	    e.printStackTrace();
	}
    }
    
    public void setTaskIDSeed(int seed) {
	try {
	    // Sent as "seedTask", the name NotificationThread matches before passing the Integer to
	    // implSetTaskIDSeed.
	    NotificationDescriptor nd = new NotificationDescriptor("seedTask", new Integer(seed));
	    oout.writeObject(nd);
	    if (ps.checkError()) WorkGroupMgrApp.killGUI(new Exception (NLSStrings.getString("gui.basedead.label", "Communications Error: base is not responding")));
	    oout.flush();
	} catch (Exception e) {
	    Util.log("StatusGUIImpl.setTaskIDSeed:");
	    e.printStackTrace();
	}
    }
}
