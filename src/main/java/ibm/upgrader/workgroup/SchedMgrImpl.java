/*
 * Manages the schedule database: it loads a Sched object from a serialized file, starts a
 * Scheduler on it, and handles each add, delete or trigger the same way. The change is applied
 * through the inherited impl methods, the file is saved, the scheduler is reset where needed, and
 * then local listeners and each connection in ConnOut are told. Remote peers attach through
 * doConnection, which sends them the whole database first and then reads their commands in a loop.
 * A nested groups adapter reacts to machine status changes by running the delayed tasks waiting
 * for that machine. init must run before the other methods, since it sets the data and scheduler
 * fields they use.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.sched.Sched;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.sched.SchedImpl;
import ibm.upgrader.sched.SchedListener;
import ibm.upgrader.sched.Schedule;
import ibm.upgrader.sched.Scheduler;
import ibm.upgrader.tools.Util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

public class SchedMgrImpl extends SchedImpl implements ConnectionHandler {

	//changes to GroupsDB are handled here
	//
	class IGroupsAdapter extends GroupsAdapter {

		/**
		 * Only status 1 does any work; any other status returns at once. Each delayed schedule
		 * whose target name equals mach_id runs against the target ":"+mach_id with the label
		 * DelayedSchedule. It is then removed from SchedDB under its event type, so it runs once.
		 * Event types 2, 3 and 4 start discovery, apply and remove; other event types stay stored.
		 */
		public void updateMachineStatus(int gid, String mach_id, int status)
		{
			String target = ":"+mach_id;

			Util.log("SchedMgrImpl.updateMachineStatus..."+
							"mach_id = "+mach_id+" : status = "+status);

			switch (status)	{
				case 1:
					Util.log("    getting delayed schedules...");
					Enumeration e = SchedDB.getAllDelayedSchedules();
					while (e.hasMoreElements())	{
						Schedule sched = (Schedule)e.nextElement();
						if (sched.getTargetName().equals(mach_id))	{
							switch (sched.getEventType()) {
								case 2:
									Util.log("    starting discovery...");
									UpdateDiscovery.runUpdateDiscovery(target, "DelayedSchedule");
									SchedDB.delDelayedSchedule(mach_id, 2);
									break;
								case 3:
									Util.log("    applying updates...");
									UpdateApply.runUpdateApply(target, "DelayedSchedule");
									SchedDB.delDelayedSchedule(mach_id, 3);
									break;
								case 4:
									Util.log("    removing updates...");
									UpdateRemove.runUpdateRemove(target, "DelayedSchedule");
									SchedDB.delDelayedSchedule(mach_id, 4);
									break;
								default:
							}
						}
					}
				default:
					return;
			}
		}
	
		/**
		 * Delayed tasks are dropped only when GroupsDB no longer knows the machine, so a machine
		 * still present there keeps its pending work.
		 */
		public void updateDelMachine(int gid, String adaptcode)
	    {
			if (GroupsDB.getMachine(adaptcode)==null)	{
				Util.log("SchedMgrImpl.updateDelMachine(mach_id)... "+
					"deleting all delayedtasks");
				SchedDB.delDelayedSchedule(adaptcode, 1);
			}
	    }

		/**
		 * Same check and deletion as the two-argument form; gid and list do not change the
		 * outcome.
		 */
		public void updateDelMachine(int gid, String adaptcode, String list)
	    {
			if (GroupsDB.getMachine(adaptcode)==null)	{
				Util.log("SchedMgrImpl.updateDelMachine(mach_id, gid_list)..."+
					" deleting all delayedtasks");
				SchedDB.delDelayedSchedule(adaptcode, 1);
			}
	    }
	}

    /**
     * Path of the serialized Sched file, relative to MgrGlobal.getBaseDir(); load and save both
     * prepend that base directory.
     */
    public static String dataFile = WorkGroupMgr.DBDIR + "Sched.cbx";

	/**
	 * Stream pairs of the remote peers that receive change notices; doConnection adds to it, and
	 * releaseConnection removes a pair whose stream reports an error or whose reader loop ended.
	 */
	private Vector ConnOut = new Vector();
    /**
     * Lock held around every write to the remote streams and around adding a connection, so
     * messages from concurrent callers do not interleave on one stream.
     */
    private Object synch = new Object();

	/**
	 * In-memory schedule database, replaced by load and sent whole to each new remote peer.
	 */
	private Sched data;
	private Scheduler scheduler;

	/**
	 * load must come before the Scheduler is created, because the Scheduler is built with data;
	 * the groups listener is added last.
	 */
	public Sched init() {
		// Connection Handler
		WorkGroupConnectionImpl.addConnectionHandler(this);
		// Load database
		data = load();
		// Start scheduler
		scheduler = new Scheduler(data, this);
		scheduler.start();
		// add listener if necessary
		GroupsDB.addGroupsListener(new IGroupsAdapter());
		return data;
	}

	public void close() {
		return;
	}

	public void stopScheduler() {
		scheduler.stopScheduler();
	}

	/**
	 * Add schedule item to database
	 *
	 * @param sched	the schedule item to add
	 */
	public void addSchedule(Schedule sched) {
		// implAddSchedule returning false means nothing changed, so nothing is saved and no notice
		// is sent. An exception, including a failed write to a remote stream, is logged and ends
		// the method.
		try {

			if (!implAddSchedule( data, sched ))	{
				return;
			}

			save();

			scheduler.resetSched();

			// notify local listeners
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) ((SchedListener)e.nextElement()).
			  updateAddSchedule(sched);

			// notify remote listeners
			synchronized (synch) {
				// Iterating over a clone lets releaseConnection remove a dead entry from ConnOut
				// without the enumeration skipping the entry after it.
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream out = sp.getPrintStream();
					// The command name goes first; if the print stream then reports an error, the
					// connection is dropped and the payload is not sent. Peers read the name and
					// then the objects that follow it.
					oos.writeObject("AddSchedule");
					if ( out.checkError() ){
						releaseConnection( sp );
						continue;
					}
					oos.writeObject(sched);
					oos.flush();
					// reset clears the stream's record of objects already sent. A later write of
					// the same Schedule or Sched instance then goes out in full with its current
					// state, not as a back-reference to the earlier copy.
					oos.reset();
				}
			}

		} catch (Exception e) {
			Util.log("SchedMgrImpl.addSchedule():"+e);
			Util.log(e);
		}
	}

	/**
	 * Add delayed-schedule item to database
	 *
	 * @param mach_id		machine to trigger schedule on
	 * @param eventType		type of event
	 */
	public void addDelayedSchedule(String mach_id, int eventType) {
		try {

			// The scheduler is not reset for delayed schedules; these are run by the groups
			// adapter when the machine's status becomes 1.
			if (!implAddDelayedSchedule( data, mach_id, eventType ))	{
				return;
			}

			save();

			// notify local listeners
			Enumeration e = listeners.elements();
			while (e.hasMoreElements())
			{
				((SchedListener)e.nextElement()).
				  updateAddDelayedSchedule(mach_id, eventType);
			}

			// notify remote listeners
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream out = sp.getPrintStream();
					oos.writeObject("AddDelayedSchedule");
					if ( out.checkError() ){
						releaseConnection( sp );
						continue;
					}
					oos.writeObject(mach_id);
					// The event type is wrapped as an Integer so it travels through writeObject
					// like the other fields.
					oos.writeObject(new Integer(eventType));
					oos.flush();
					oos.reset();
				}
			}

		} catch (Exception e) {
			Util.log("SchedMgrImpl.addDelayedSchedule():"+e);
			Util.log(e);
		}
	}

	/**
	 * Delete schedule item from database
	 *
	 * @param target	the schedule item to delete
	 */
	public void delSchedule(String target) {
		try {

			if (!implDelSchedule( data, target ))	{
				return;
			}

			// Here the scheduler is reset before saving, the reverse of addSchedule; both happen
			// before any listener hears of the change.
			scheduler.resetSched();

			save();

			// notify local listeners
			Enumeration e = listeners.elements();
			while (e.hasMoreElements())
				((SchedListener)e.nextElement()).updateDelSchedule(target);

			// notify remote listeners
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream out = sp.getPrintStream();
					oos.writeObject("DelSchedule");
					if ( out.checkError() ){
						releaseConnection( sp );
						continue;
					}
					oos.writeObject(target);
					oos.flush();
					oos.reset();
				}
			}

		} catch (Exception e) {
			Util.log("SchedMgrImpl.delSchedule():"+e);
			Util.log(e);
		}
	}

	/**
	 * Delete delayed-schedule item from database
	 *
	 * @param mach_id		the machine that was being scheduled
	 * @param eventType		the event type to remove the schedule for
	 */
	public void delDelayedSchedule(String mach_id, int eventType) {
		try {

			if (!implDelDelayedSchedule( data, mach_id, eventType ))	{
				return;
			}

			save();

			// notify local listeners
			Enumeration e = listeners.elements();
			while (e.hasMoreElements()) {
				((SchedListener)e.nextElement()).
				  updateDelDelayedSchedule(mach_id, eventType);
			}

			// notify remote listeners
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream out = sp.getPrintStream();
					oos.writeObject("DelDelayedSchedule");
					if ( out.checkError() ){
						releaseConnection( sp );
						continue;
					}
					oos.writeObject(mach_id);
					oos.writeObject(new Integer(eventType));
					oos.flush();
					oos.reset();
				}
			}

		} catch (Exception e) {
			Util.log("SchedMgrImpl.delDelayedSchedule():"+e);
			Util.log(e);
		}
	}

    /**
     * Runs the scheduled discovery, apply or remove and notifies listeners.
     */
	public void triggerSchedule(Schedule sched) {
		try {

			String target = null;
			// Example: a target named m1 gives ":m1" for target type 11 and "m1:" for type 12.
			// Type 11 uses the same form as the machine targets built in updateMachineStatus.
			switch(sched.getTargetType()) {
				case 11:
					target = ":"+sched.getTargetName();
					break;
				case 12:
					target = sched.getTargetName()+":";
					break;
				// Unknown target or event types return before any action or notification.
				default:
					Util.log("SchedMgrImpl.triggerSchedule: Unknown target type::"
						+sched.getTargetType());
					return;
			}

			// The label passed on is "Schedule:" plus the event name, e.g. "Schedule:nightly" for
			// an event named nightly.
			switch(sched.getEventType())
			{
				case 2:
					UpdateDiscovery.runUpdateDiscovery(target, 
						"Schedule:"+sched.getEventName());
					break;
				case 3:
					UpdateApply.runUpdateApply(target, 
						"Schedule:"+sched.getEventName());
					break;
				case 4:
					UpdateRemove.runUpdateRemove(target, 
						"Schedule:"+sched.getEventName());
					break;
				default:
					Util.log("SchedMgrImpl.triggerSchedule: Unknown"+
						" EventType:: "+sched.getEventType());
					return;
			}

			// notify local listeners
			Enumeration e = listeners.elements();
			while (e.hasMoreElements())
				((SchedListener)e.nextElement()).triggerSchedule(sched);

			// notify remote listeners
			synchronized (synch) {
				e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream out = sp.getPrintStream();
					oos.writeObject("TriggerSchedule");
					if ( out.checkError() ){
						releaseConnection( sp );
						continue;
					}
					oos.writeObject(sched);
					oos.flush();
					oos.reset();
				}
			}

		} catch (Exception e) {
			Util.log("SchedMgrImpl.triggerSchedule():"+e);
			Util.log(e);
		}
	}

	public String prefix() {
		return "UpdateSched";
	}

	public void doConnection( WorkGroupConnectionImpl conn ) {
		StreamPair sp = null;
		String name;
		try {
			ObjectOutputStream oos = new ObjectOutputStream( conn.h_out );
			ObjectInputStream ois = PoolsMgrImpl.filteredInput( conn.h_in );
			sp = new StreamPair(
				oos, conn.h_out,
				ois, conn.h_in
			);
			// Adding the pair and writing the snapshot in one locked block means no broadcast can
			// reach this stream before the full database does.
			synchronized (synch) {
				ConnOut.addElement(sp);
				// send scheduler database
				oos.writeObject(data);
				oos.flush();
				oos.reset();
			}
			// Right after a new peer joins, every connection is probed and any whose stream
			// already reports an error is dropped.
			verifyConnections();
			// The loop ends only through an exception, such as the peer closing its stream or
			// sending an object of the wrong type. Each accepted command goes through the same
			// public method as a local change, so it is saved and rebroadcast to every connection,
			// this one included.
			while (true) {
				name = (String)ois.readObject();
				if ( name.equals("AddSchedule") ) {
					addSchedule( (Schedule)ois.readObject() );
				} else if (name.equals("DelSchedule")) {
					delSchedule( (String)ois.readObject() );
				} else if (name.equals("TriggerSchedule")) {
					triggerSchedule( (Schedule)ois.readObject() );
				}
				else Util.log("ERROR: SchedMgrImpl.doConnection: illegal field name");
			}
		} catch (Exception e) {
			// the connection may fail before the stream pair exists
			if (sp != null)
				releaseConnection(sp);
			System.out.println( "SchedMgrImpl.doConnection: connection ended=======================");
		}
	}

	// Check to see if connections still exist and kill old ones
	public void verifyConnections() {
		try {
			StreamPair sp;
			synchronized (synch) {
				Enumeration e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream out = sp.getPrintStream();
					// Verify carries no payload; it only gives checkError a write that can expose
					// a broken stream.
					oos.writeObject("Verify");
					if ( out.checkError() ){
						releaseConnection( sp );
						continue;
					}
					else oos.flush();
					oos.reset();
				}
			}
		} catch (Exception e) {
			Util.log("verifyConnections: "+e);
			Util.log(e);
		}
	}

	/**
	 * Closes the pair and stops further notices to it by taking it out of ConnOut.
	 */
	private void releaseConnection( StreamPair sp ) {
		sp.close();
		ConnOut.removeElement( sp );
	}

	/**
	 * Any failure to open or read the file, including a missing file, falls back to a new Sched.
	 * The result is also stored in data, so later changes and saves act on it.
	 */
	public Sched load() {
		try {
			FileInputStream fis = new FileInputStream(
				MgrGlobal.getBaseDir()+dataFile );
			ObjectInputStream ois = new ObjectInputStream( fis );
			data = (Sched)ois.readObject();
			ois.close();
			fis.close();
		}
		catch (Exception ex) {
			try {
				Util.log("Creating new " +
					(MgrGlobal.isClient() ? "client" : "Workgroup Manager") +
					" Schedule database.");
				data = new Sched();
			}
			//Cannot load or create cbx files - abort.
			catch (Exception ex2) {
                Util.fail(ex2, "SchedDB: Creating database");
			}
		}

		return data;
	}

	/**
	 * Rewrites the whole file from data; synchronized so two saves do not write the file at once.
	 * Errors are only logged, so in-memory changes stand even when the file is not updated.
	 */
	public synchronized void save( ) {
		try {
			FileOutputStream fos =
				new FileOutputStream(MgrGlobal.getBaseDir()+dataFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(data);
			oos.flush();
			oos.close();
			fos.flush();
			fos.close();
		}
		catch(Exception e) { Util.log(e); }
		return;
	}

	/**
	 * Reloads the file and hands the result to the scheduler. Each connection then gets
	 * "ScheduleData", a status Integer (1 for a non-null result, 0 for null) and the Sched.
	 * Because load also replaces data, later adds and deletes work on the reloaded copy.
	 */
	public Sched loadSchedules() {
		Sched objSchedData = null;
		int status = 1;
		try {

			objSchedData = load();
			scheduler.resetSched(objSchedData);

			if (objSchedData == null) {
				status = 0;
			}

			synchronized (synch) {
				Enumeration e = ((Vector)ConnOut.clone()).elements();
				while (e.hasMoreElements()) {
					StreamPair sp = (StreamPair)e.nextElement();
					ObjectOutputStream oos = sp.getObjectOutputStream();
					PrintStream out = sp.getPrintStream();
					oos.writeObject("ScheduleData");
					if ( out.checkError() ){
						releaseConnection( sp );
						continue;
					}
					oos.writeObject(new Integer(status));
					oos.writeObject(objSchedData);
					oos.flush();
					oos.reset();
				}
			}

		}
		catch (Exception e) {
			Util.log("SchedMgrImpl.SchedData = "+e );
			Util.log(e);
		}

		return objSchedData;

	}

}
