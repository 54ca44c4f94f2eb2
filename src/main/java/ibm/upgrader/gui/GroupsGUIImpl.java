package ibm.upgrader.gui;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.StreamConnection;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.Groups;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.GroupsImpl;
import ibm.upgrader.workgroup.GroupsListener;
import ibm.upgrader.workgroup.LogEntry;
import ibm.upgrader.workgroup.MachineLog;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.NotificationDescriptor;
import ibm.upgrader.workgroup.PoolsMgrImpl;
import ibm.upgrader.workgroup.Queue;
import ibm.upgrader.workgroup.SettingsDB;
import ibm.upgrader.workgroup.SystemProps;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/* This class is to be used in applications where the Group Manager
is run separately from the GUI. */

public class GroupsGUIImpl extends ibm.upgrader.workgroup.GroupsImpl implements Runnable {

	//----------------------------------------------------------------------------

	static class NotificationThread extends Thread {	
		/**
		 * Outer instance whose groupsData field and impl methods every dispatched operation reads
		 * or replaces.
		 */
		private GroupsGUIImpl owner;
		/**
		 * Shared with the reader thread, which pushes onto it; both sides lock on this object
		 * before touching it.
		 */
		private Queue dispQ;
		/**
		 * The same Vector object the outer instance uses for its listeners, so listeners
		 * registered after start are still reached.
		 */
		private Vector listeners;
		private GroupsGUIImpl ggi;
	
		/**
		 * Keeps references only: the queue and listener vector stay shared with the outer instance
		 * rather than copied.
		 */
		public NotificationThread(GroupsGUIImpl r, Queue q, Vector v, GroupsGUIImpl s) {
			this.owner = r;
			this.dispQ = q;
			this.listeners = v;
		}

		/**
		 * Loops forever taking one descriptor at a time and dispatching on its operation string;
		 * for most operations the listeners are told only when the matching impl method returns
		 * true.
		 */
		public void run () {
			while (true) {
				NotificationDescriptor  x;
				// The queue lock is held only while taking an item, so the slow apply and listener
				// calls run unlocked and the reader can keep pushing meanwhile.
				synchronized(this.dispQ) {
					// Emptiness is rechecked after every wake-up, so a spurious return from wait
					// or a swallowed exception just leads back into wait.
					while (this.dispQ.empty()) {
						try {
							this.dispQ.wait();		// Wait for something to do.
						} catch (Exception e) { }
					}				
					// Exactly one descriptor is taken per pass; others stay queued for later
					// passes.
					x = (NotificationDescriptor) this.dispQ.removeFirst();
				}

				// Any exception from an apply or a listener is printed and the loop goes on to the
				// next descriptor, so one bad message does not end the thread.
				try {
					// Here the result of implAddMachine is not checked: listeners are always told,
					// with the status as an int and only the first four parameters.
					if (x.getOperation().equals("AddMachine")) {
						owner.implAddMachine(owner.groupsData, (String)x.getParm1(), 
										(String)x.getParm2(), (String)x.getParm3(),
										(String)x.getParm4());
												
						Enumeration listenList = this.listeners.elements();
						while (listenList.hasMoreElements()) {
							GroupsListener gl = (GroupsListener) listenList.nextElement();
							gl.updateAddMachine(x.getStatus().intValue(), 
										(String)x.getParm1(), (String)x.getParm2(),
										(String)x.getParm3(), (String)x.getParm4());
						}
					} else if (x.getOperation().equals("AddMachine2")) {
						// AddMachine2 is acted on only when the status is 1; a descriptor with any
						// other status is dropped without telling listeners.
						if (x.getStatus().intValue() == 1) {	
							if (owner.implAddMachine2(owner.groupsData,
										(String)x.getParm1(),
										(String)x.getParm2())) {							
								Enumeration listenList = this.listeners.elements();
								while (listenList.hasMoreElements()) {
									GroupsListener gl = (GroupsListener) listenList.nextElement();
									gl.updateAddMachine(x.getStatus().intValue(), 
											(String)x.getParm1(), (String)x.getParm2());

								}							
							}
						}
					} else if (x.getOperation().equals("DelMachine")) {					
						// DelMachine carries one name and DelMachine2 a group and a host, so they
						// reach the one- and two-argument implDelMachine forms.
						if (owner.implDelMachine(owner.groupsData,(String)x.getParm1())) {	
							Enumeration listenList = this.listeners.elements();	
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateDelMachine(x.getStatus().intValue(), (String)x.getParm1());
							}
						}
					} else if (x.getOperation().equals("DelMachine2")) {
						if ( owner.implDelMachine(owner.groupsData,
										(String)x.getParm1(),
										(String)x.getParm2())) {
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateDelMachine(x.getStatus().intValue(),
										(String)x.getParm1(),
										(String)x.getParm2());
							}
						}
					} else if (x.getOperation().equals("EditMachine")) {			
						// Parameter order is as editMachine sends it: name, old name, type,
						// contact.
						if (owner.implEditMachine(owner.groupsData,
										(String)x.getParm1(), 
										(String)x.getParm2(), 
										(String)x.getParm3(), 
										(String)x.getParm4())) {
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateEditMachine(x.getStatus(), (String)x.getParm1(), 
										(String)x.getParm2(), (String)x.getParm3(), 
										(String)x.getParm4());
							}
						}
					} else if (x.getOperation().equals("AddGroup")) {
						// Parameters are name, description and user, in the order addGroup sends
						// them.
						if (owner.implAddGroup(owner.groupsData, (String)x.getParm1(), 
										(String)x.getParm2(), (String)x.getParm3())) {
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateAddGroup(x.getStatus(), (String)x.getParm1(), 
										(String)x.getParm2(), (String)x.getParm3());
							}
						}							
					} else if (x.getOperation().equals("DelGroup")) {
						if (owner.implDelGroup(owner.groupsData, (String) x.getParm1())) {
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateDelGroup(x.getStatus(), (String)x.getParm1());
							}
						}
					} else if (x.getOperation().equals("EditGroup")) {	
						// Parameters are old name, new name and description, in the order
						// editGroup sends them.
						if (owner.implEditGroup(owner.groupsData, (String)x.getParm1(),
										(String)x.getParm2(), (String)x.getParm3())) { 
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateEditGroup(x.getStatus(), (String)x.getParm1(), 
										(String)x.getParm2(), (String)x.getParm3());
							}
						}
					} else if (x.getOperation().equals("SetMachineAttributes")) {
						// From here on the impl methods are called without groupsData.
						if (owner.implSetMachineAttributes((String)x.getParm1(), 
										(SystemProps)x.getParm2())) {
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateSetMachineAttributes(x.getStatus(), 
										(String)x.getParm1(), (SystemProps)x.getParm2());
							}
						}
					} else if (x.getOperation().equals("AddMachineUpdate")) {
						// The four Boolean flags come in the order addMachineUpdate packs them:
						// isLevel, isLimited, wakeRemote, forStatus.
						if (owner.implAddMachineUpdate(	(String)x.getParm1(),
										(String)x.getParm2(),
										(String)x.getParm3(),
										(Boolean)x.getParm4(),
										(Boolean)x.getParm5(),
										(Boolean)x.getParm6(),
										(Boolean)x.getParm7()	       ) ) {	
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateAddMachineUpdate(	x.getStatus(),
											(String)x.getParm1(),
											(String)x.getParm2(),
											(String)x.getParm3(),
											(Boolean)x.getParm4(),
											(Boolean)x.getParm5(),
											(Boolean)x.getParm6(),
											(Boolean)x.getParm7());
							}
						}		
					} else if (x.getOperation().equals("SetMachineStatus")) {
						// The status value arrives boxed as an Integer, as setMachineStatus sends
						// it.
						if (owner.implSetMachineStatus(	(String)x.getParm1(), 
										(Integer)x.getParm2())) {
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateMachineStatus(x.getStatus(), 
										(String)x.getParm1(), 
										(Integer)x.getParm2());
							}
						}			
					} else if (x.getOperation().equals("SetMachineUpdateState")) {
						if (owner.implSetMachineUpdateState(	(String)x.getParm1(),
											(String)x.getParm2(),
											(Integer)x.getParm3())) {
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateSetMachineUpdateState(	x.getStatus(),
												(String)x.getParm1(),
												(String)x.getParm2(),
												(Integer)x.getParm3());
							}
						}
					} else if (x.getOperation().equals("SetMachineClientLevel")) {
						if (owner.implSetMachineClientLevel(	(String)x.getParm1(),
											(String)x.getParm2())) {
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateMachineClientLevel(	x.getStatus(),
												(String)x.getParm1(),
												(String)x.getParm2());
							}
						}															
					} else if (x.getOperation().equals("SetMachineUpdateAction")) {
						if (owner.implSetMachineUpdateAction(	(String)x.getParm1(),
											(String)x.getParm2(),
											(Boolean)x.getParm3())) {
							Enumeration listenList = this.listeners.elements();
							while (listenList.hasMoreElements()) {
								GroupsListener gl = (GroupsListener) listenList.nextElement();
								gl.updateSetMachineUpdateAction(	x.getStatus(),
												(String)x.getParm1(),
												(String)x.getParm2(),
												(Boolean)x.getParm3());
							}
						}
					} else if (x.getOperation().equals("AddMachineLog")) {
						// Log additions and deletions change no local data; they are only passed
						// on to the listeners.
						Enumeration listenList = this.listeners.elements();
						while (listenList.hasMoreElements()) {
							GroupsListener gl = (GroupsListener) listenList.nextElement();
							gl.updateAddMachineLog(x.getStatus(), (LogEntry)x.getParm1());
						}
					} else if (x.getOperation().equals("DelMachineLog")) {
						Enumeration listenList = this.listeners.elements();
						while (listenList.hasMoreElements()) {
							GroupsListener gl = (GroupsListener) listenList.nextElement();
							gl.updateDelMachineLog(x.getStatus(), (String)x.getParm1(), (Vector)x.getParm2());
						}
					} else if( x.getOperation().equals("GroupData")) {
						// A fresh snapshot replaces the whole local copy first, so that the
						// listeners below are handed the new object, not the old one.
						owner.groupsData = (Groups) x.getParm1();
						// Called after the replacement and before the listeners are told.
						GroupsDB.loadDB();
	
						Enumeration listenList = this.listeners.elements();
						while (listenList.hasMoreElements()) {
							GroupsListener gl = (GroupsListener) listenList.nextElement();
							gl.updateGroups(x.getStatus(), owner.groupsData);
						}
					} else {
						// An unknown operation is reported to both the log and standard output,
						// and the loop carries on.
						Util.log("ERROR: GroupsGUIImpl.run: illegal field name: "+
										x.getOperation());
						System.out.println("ERROR: GroupsGUIImpl.run: illegal field name: "+
										x.getOperation());
							}
				} catch(Exception e) {
					// This message is printed for any exception here, not only an interrupt.
					System.out.println("GroupsGUIImpl.NotificationThread: interrupted ");
					e.printStackTrace();
				}
			}
		}
	}

	//-------------------------------------------------------------

	private Groups groupsData = new Groups();
	/**
	 * Runs this object's run() and is the only reader of oin once init has started it.
	 */
	private Thread readThread;
	private StreamConnection sConn;
	/**
	 * Read once by init for the snapshot, then only by readThread.
	 */
	private ObjectInputStream oin;
	/**
	 * Wraps ps and is written by every send method.
	 */
	private ObjectOutputStream oout;
	/**
	 * Maps a request key to either the wait handle of a blocked caller or, once the reply is in,
	 * the reply itself.
	 */
	private Hashtable ml_hash = new Hashtable();
	/**
	 * Producer is the reader thread, consumer the notification thread.
	 */
	private Queue dispatchQ = new Queue();
	private NotificationThread nt;
	/**
	 * PrintStream does not throw on write failures but sets an error flag, so the send methods
	 * poll checkError to detect a broken link.
	 */
	private PrintStream ps;
	
	/*
		This method will load the Groups database from the Group Manager and then
		wait for the notification messages from the GM.
	*/
	public Groups init() {
		// The notification thread starts first so it is already waiting when the reader begins to
		// queue, and the snapshot is read here, before the reader starts, so run() never sees it.
		try {
			// construct and start the notification thread.
			nt = new NotificationThread(this, dispatchQ, listeners, this);
			nt.start();
			
			// Establish a connection to the Group Manager.
			sConn = Comm.requestStreamConnection(WorkGroupMgrApp.getMgrAddress(), SettingsDB.getCmdPort(), "UpdateGroups");			
			// Output and input streams are both built over the one connection before anything is
			// read.
			ps = new PrintStream(sConn.os);
			oout = new ObjectOutputStream(ps);
			oin = PoolsMgrImpl.filteredInput(sConn.is);
	
			// The first object on the stream is the full Groups snapshot; this call blocks until
			// it arrives.
			groupsData = (Groups) oin.readObject();
		
			// Listeners are told on the calling thread, not on the notification thread.
			int status = 1; // Status passed to the listeners for the initial load.
		
			// Loading new Groups Database, so signal all listeners.
			Enumeration iter = listeners.elements();
			while (iter.hasMoreElements()) {
				GroupsListener gl = (GroupsListener) iter.nextElement();
				gl.updateGroups(status, groupsData);
			}
		
			// Start reading from socket into queue for the notification thread

			readThread = new Thread(this); // Thread to read from socket	
			// From here on, incoming messages are handled only by run() on this thread.
			readThread.start();

		} catch (Exception e) {
			Util.log("GroupsGUIImpl.init:");
			e.printStackTrace();
			// On failure the notification thread is stopped and the GUI shut down; the method
			// still returns groupsData, which is the default-constructed Groups if the snapshot
			// was never read.
			if (nt != null) nt.stop();
			WorkGroupMgrApp.killGUI(e);
		}
		
		return groupsData;
	}
	/*
		This method will close the Workgroups client communications to the server.
	*/
	
	public void close() {
		// Stops the reader first so it is not blocked in readObject on a stream being closed; the
		// notification thread is left as is.
		try {
			readThread.stop();
			oin.close();
			oout.close();
		} catch(Exception e) {
			e.printStackTrace();
			Util.log(e);
		}
	}
	
	/**
	 * Returns the local copy without contacting the manager; it reflects the last snapshot plus
	 * any changes applied since.
	 */
	public Groups loadGroups() {
		return groupsData;
	}

	/**
	 * Nothing is kept locally to store; changes reach the manager only through the send methods.
	 */
	public void save() {
		// Does nothing
	}
	
	/*
		run()
		
		This is the method that runs the thread started in init(); it reads the messages
		sent by the Group Manager.
	*/
	
	public void run() {
		
		String operation;
		
		try {
			while (true) {
				// Blocks until the manager sends the next descriptor.
				NotificationDescriptor x = (NotificationDescriptor) oin.readObject();
				operation = x.getOperation();
						
				// Verify messages are read and dropped without reaching anyone.
				if (operation.equals("Verify")) {
					continue;
				} else if ( (operation.equals("GetMachineLog"))
					||  (operation.equals("GetMultipleMachinesLog")) 
					||  (operation.equals("GetMultipleUpdatesLog")) ) {
					/* Some of the methods we support require large 
				           data transfers.
					   We can avoid queueing these since potentially large blocks
					   could be sitting in the queue. We will go directly to the
					   requesting object */
								
					Object toWake = ml_hash.get((String)x.getParm1());
					// The reply Vector replaces the caller's handle before the wake-up, so the
					// caller finds data, not the handle, once it runs again.
					ml_hash.put((String)x.getParm1(), (Vector)x.getParm2());
					// Notifying under the handle's monitor pairs with the caller's check-then-wait
					// under the same lock, so the wake-up cannot fall between the caller's check
					// and its wait.
					synchronized (toWake) {
						toWake.notify();
					}
				} else {
					// Every other operation is queued for the notification thread, which is the
					// one waiter on dispatchQ.
					synchronized (dispatchQ) {
						dispatchQ.push(x);
						if (dispatchQ.size() > 1)
							System.out.println("GroupsGUIImpl.run: queue size is " +dispatchQ.size());
						dispatchQ.notify();
						// Above 20 entries this only prints a note; nothing is dropped and no
						// other action is taken.
						if (dispatchQ.size() > 20) {
							System.out.println("GroupsGUIImpl.run: queue size reached limit, not interrupting Notification Thread");
						}
					}
				}
			}
		} catch (java.net.SocketException e) {
			// On a socket failure a dialog tells the user and this thread ends, so no further
			// notifications are applied.
			System.out.println("DBG: GroupsDB unrecoverable error:" + e.toString());
			// Popup dialog informing user that base is dead.
			new ServerErrorDialog(e.toString()).show();
			return;
		} catch (Exception e) {
			// Any other failure is printed and also ends the thread.
			System.out.println("DBG: GroupsDB unrecoverable error:" + e.toString());
			System.out.println("DBG: GUI process exiting.");
			e.printStackTrace();
			System.out.println("--------------------------"); 
		}
	}
	
	/*
		addGroup method (String, String, String)
		
		Enter method to communicate to the server using ObjectOutputStream interface class.
	*/
	
	public void addGroup(String name, String desc, String user) {

		// Every send method follows one pattern: build a descriptor, serialize it, check the
		// stream's error flag, then flush; the local copy changes only when the manager sends back
		// a matching descriptor.
		try {
			NotificationDescriptor x = new NotificationDescriptor("AddGroup", name, desc, user);
			oout.writeObject(x);
			// checkError flushes the stream and returns true if any earlier write failed; the
			// localized message falls back to the given English text.
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		
		} catch(Exception e) {
			// A failure here is only logged; the caller is not told the request was lost.
			Util.log("GroupsGUIImpl.addGroup:");
			e.printStackTrace();
		}
	}

	public void editGroup(String oldName, String name, String desc) {
		
		try {
			NotificationDescriptor x = new NotificationDescriptor("EditGroup", oldName, name, desc);

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
							
		} catch(Exception e) {
			Util.log("GroupsGUIImpl.editGroup:");
			e.printStackTrace();
		}
	}

	public void delGroup(String name) {
		
		try {
			// Unlike addGroup and editGroup, a failure here ends the whole process with exit code
			// 1.
			NotificationDescriptor x = new NotificationDescriptor("DelGroup", name);

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
			
		} catch(Exception e) {
			System.out.println("DBG: GroupsDB delGroup unrecoverable error:" + e.toString());
			System.out.println("DBG: GUI process exiting.");
			e.printStackTrace();
			System.out.println("--------------------------"); 
			System.exit(1);
		}
	}

	public void addMachine(String name, String hostName, String type, String contact, boolean check) {
		
		try {
			// The request is logged before it is sent.
			ibm.upgrader.tools.Util.log(
				"------------ adding machine:" + name + ":" + hostName + ":" + type + ":" + contact);

			// The check flag goes as a fifth Boolean parameter; the matching AddMachine handling
			// above passes only the first four to the listeners.
			NotificationDescriptor x =
				new NotificationDescriptor("AddMachine", name, hostName, type, contact, new Boolean(check));

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
			System.out.println("DBG: GroupsDB addMachines unrecoverable error:" + e.toString());
			System.out.println("DBG: GUI process exiting.");
			e.printStackTrace();
			System.out.println("--------------------------");
			System.exit(1);
		}
	}

	public void addMachine(String hostName, String collectedBy) {
		
		try {
			ibm.upgrader.tools.Util.log(
				"------------ adding machine:" + hostName + ":" + collectedBy);

			// Sent as AddMachine2, which the notification thread applies only when the returned
			// status is 1.
			NotificationDescriptor x =
				new NotificationDescriptor("AddMachine2", hostName, collectedBy);

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
			System.out.println("DBG: GroupsDB addMachines unrecoverable error:" + e.toString());
			System.out.println("DBG: GUI process exiting.");
			e.printStackTrace();
			System.out.println("--------------------------");
			System.exit(1);
		}
	}

	public void editMachine(String name, String oldName, String type, String contact) {        
		
		try {
			
			// Note the order: new name before old name, matching the EditMachine handling.
			NotificationDescriptor x = new NotificationDescriptor("EditMachine", name, oldName, type, contact);

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
			
		} catch(Exception e) {
			System.out.println("DBG: GroupsDB editGroup unrecoverable error:" + e.toString());
			System.out.println("DBG: GUI process exiting.");
			e.printStackTrace();
			System.out.println("--------------------------");
			System.exit(1);
		}
	}

	public void delMachine(String name) {

		try {
			NotificationDescriptor x = new NotificationDescriptor("DelMachine", name);

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
			System.out.println("DBG: GroupsDB delMachine unrecoverable error:" + e.toString());
			System.out.println("DBG: GUI process exiting.");
			e.printStackTrace();
			System.out.println("--------------------------");
			System.exit(1);
		}
	}

	public void delMachine(String group, String host) {
	
		try {
			// DelMachine2 carries group then host, to remove a machine from one group.
			NotificationDescriptor x = new NotificationDescriptor("DelMachine2", group, host);

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		}
                catch (Exception e) {
                        System.out.println("DBG: GroupsDB delMachine unrecoverable error:" + e.toString());
                        System.out.println("DBG: GUI process exiting.");
                        e.printStackTrace();
                        System.out.println("--------------------------");
                        System.exit(1);
                }
        }

	public void setMachineAttributes(String hostName, SystemProps sysProp) {
	
		try {
			// The SystemProps object is serialized along with the descriptor.
			NotificationDescriptor x = new NotificationDescriptor("SetMachineAttributes", hostName, sysProp);

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
			System.out.println("DBG: GroupsDB SetMachAttr unrecoverable error:" + e.toString());
			System.out.println("DBG: GUI process exiting.");
			e.printStackTrace();
			System.out.println("--------------------------");
			System.exit(1);
		}
	}
	
	public void addMachineUpdate(String hostName, String updateName, String level, boolean isLevel, boolean isLimited, boolean wakeRemote, boolean forStatus) {
	
		try {
			// Booleans are boxed so they can travel as descriptor parameters.
			NotificationDescriptor x = new NotificationDescriptor("AddMachineUpdate",
													hostName,
													updateName,
													level,
													new Boolean(isLevel),
													new Boolean(isLimited),
													new Boolean(wakeRemote),
													new Boolean(forStatus));

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
			// Failure is printed but the method returns normally and the process keeps running.
			System.out.println("DBG: GroupsDB aMU unrecoverable error:" + e.toString());
			System.out.println("DBG: GUI process exiting.");
			e.printStackTrace();
			System.out.println("--------------------------");
		}
	}

	public void setMachineStatus(String hostName, int status) {
		
		try {
			// The int status is boxed to an Integer, which the notification thread casts back.
			NotificationDescriptor  x = new NotificationDescriptor("SetMachineStatus",
							hostName,
							new Integer(status));

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
			// This and the later send methods only log a failure and return.
			Util.log("GroupsGUIImpl.setMachineStatus:");
			e.printStackTrace();
		}
	}
		
	public void setMachineUpdateState(String hostName, String updateName, int stateValue) {

		try {
			// The state value is boxed to an Integer for the descriptor.
			NotificationDescriptor x = new NotificationDescriptor("SetMachineUpdateState", hostName, updateName, new Integer(stateValue));

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
			Util.log("GroupsGUIImpl.setMachineUpdateState:");
			e.printStackTrace();
		}
	}

	public void setMachineClientLevel(String hostName, String clientLevel) {
		
		try {
			NotificationDescriptor x = new NotificationDescriptor("SetMachineClientLevel", hostName, clientLevel);

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
			Util.log("GroupsGUIImpl.setMachineClientLevel:");
			e.printStackTrace();
		}
	}

	public void setMachineUpdateAction(String groupName, String hostName, boolean updateAction) {
	
		try {
			// Parameters are group name, host name and the boxed flag.
			NotificationDescriptor x = new NotificationDescriptor("SetMachineUpdateAction", groupName, hostName, new Boolean(updateAction));

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
			Util.log("GroupsGUIImpl.setMachineUpdateAction:");
			e.printStackTrace();
		}
	}

	public void addMachineLog(LogEntry entry) {
		
		try {
			// The whole LogEntry object is serialized as the only parameter.
			NotificationDescriptor x = new NotificationDescriptor("AddMachineLog", entry);

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
			Util.log("GroupsGUIImpl.addMachineLog:");
			e.printStackTrace();
		}
	}

	public void delMachineLog(String hostName, Vector enumVect) {

		try {
			// The host name and the Vector are sent as is; the reply reaches listeners as a
			// DelMachineLog notification.
			NotificationDescriptor x = new NotificationDescriptor("DelMachineLog", hostName, enumVect);

			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();
		} catch (Exception e) {
				Util.log("GroupsGUIImpl.delMachineLog:");
				e.printStackTrace();
		}
	}

	/* The following three methods return data from the Group Manager to the GUI
	   synchronously, as far as the caller is concerned. The protocol is:
	   	1. Create a handle object and put it on the hashtable under the request key.
	   	2. Send the request to the GM.
	   	3. Wait on the handle, unless the data has already replaced it.
	   	4. The reading thread replaces the handle in the hashtable with the
	   	   received data and wakes up the waiter.
	   	5. The waiter takes the data from the hashtable and returns it.
	*/

	public Enumeration getMachineLog(String hostName) {
		
		try {
			// A fresh object serves only as a lock and wait target for this one request.
			Object toWake = new Object();
			// A reply is matched to its caller only by this key, so one request per key may be
			// outstanding at a time; the three request kinds share the table.
			ml_hash.put(hostName, toWake);	// before the request: the answer may come at once
			NotificationDescriptor x = new NotificationDescriptor("GetMachineLog", hostName);
			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();

			// The check and the wait happen under the same lock the reader takes to notify; if the
			// reply came first, the handle is already gone and waiting is skipped.
			synchronized (toWake) {
				if (ml_hash.get(hostName) == toWake)	// not answered yet
					toWake.wait();
			}

			// After the wake-up the table holds the reply; it is cast to MachineLog and its log is
			// returned as an Enumeration.
			MachineLog resp = (MachineLog)ml_hash.get(hostName);
			// Removing the entry leaves the key free for the next request.
			ml_hash.remove(hostName);
			return resp.getLog();
		} catch (Exception e) {
			Util.log("GroupsGUIImpl.getMachineLog:");
			e.printStackTrace();
		}
		// Reached after any exception, so callers get null instead of a log.
		return null;
	}

	/**
	 * Same request-and-wait protocol as getMachineLog, keyed by group name, with size sent along
	 * as the descriptor's second parameter.
	 */
	public Vector getMultipleMachinesLog(String groupName, Integer size) {
					
		try {
			Object toWake = new Object();
			ml_hash.put(groupName, toWake);	// before the request: the answer may come at once
			NotificationDescriptor x = new NotificationDescriptor("GetMultipleMachinesLog", groupName, size);
			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();

			synchronized (toWake) {
				if (ml_hash.get(groupName) == toWake)	// not answered yet
					toWake.wait();
			}

			// The reply comes back as a Vector, as the reader thread stores it, and is returned
			// directly.
			Vector resp = (Vector)ml_hash.get(groupName);
			ml_hash.remove(groupName);

			return resp;

		} catch (Exception e) {
			Util.log("GroupsGUIImpl.getMultipleMachinesLog:");
			e.printStackTrace();
		}
	
		return null;
	}

	/**
	 * Same protocol again, keyed by update name; returns the reply Vector, or null after any
	 * exception.
	 */
	public Vector getMultipleUpdatesLog(String updateName, Integer size) {
	
		try {
			Object toWake = new Object();
			ml_hash.put(updateName, toWake);	// before the request: the answer may come at once
			NotificationDescriptor x = new NotificationDescriptor("GetMultipleUpdatesLog", updateName, size);
			oout.writeObject(x);
			if (ps.checkError()) {
				WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString("gui.basedead.label",
								"Communications Error: base is not responding")));
			}
			oout.flush();

			synchronized (toWake) {
				if (ml_hash.get(updateName) == toWake)	// not answered yet
					toWake.wait();
			}

			Vector resp = (Vector)ml_hash.get(updateName);
			ml_hash.remove(updateName);
			return resp;

		} catch (Exception e) {
			Util.log("GroupsGUIImpl.getMultipleUpdatesLog:");
			e.printStackTrace();
		}
		return null;			
	}	
}
