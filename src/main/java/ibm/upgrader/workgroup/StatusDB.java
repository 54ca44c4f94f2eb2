/*
 * Static front over one StatusImpl. Constructing a StatusDB picks the implementation: the
 * registered factory if one was set first, otherwise a StatusMgrImpl. It then keeps the Hashtable
 * from impl.init() as the shared task table. Task changes go through impl, while the getters read
 * that table directly by task ID.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.util.Enumeration;
import java.util.Hashtable;

public class StatusDB {
	private static StatusImpl impl;
	private static StatusImplFactory factory;
	private static Hashtable tasks;

	public StatusDB() {
		impl = (factory == null) ? new StatusMgrImpl() : factory.createStatusImpl();
		tasks = impl.init();	// must follow impl determination
	}

	/**
	 * If no StatusDB has been constructed yet, impl is null and this throws NullPointerException,
	 * as do the other delegating methods.
	 */
	public static void addStatusListener(StatusListener sl) { impl.addStatusListener(sl); }
	public static void removeStatusListener(StatusListener sl) {
		StatusImpl.removeStatusListener(sl);
	}
	public static void close() {
		if (impl!=null) impl.close();
	}
	public static void addTask(String Group, String Id, String Name, String target, int size) {
		impl.addTask(Group, Id, Name, target, size);
	}
	public static void incrementTask(String Id) { impl.incrementTask(Id); }
	public static void delTask(String Id) { impl.delTask(Id); }
	public static void suspendTask(String Id) { impl.suspendTask(Id); }
	public static void resumeTask(String Id) { impl.resumeTask(Id); }
	public static void stopTask(String Id) { impl.stopTask(Id); }
	public static void catchTask(String Id) { impl.catchTask(Id); }
	public static void setTaskIDSeed(int seed) { impl.setTaskIDSeed(seed); }
	public static String getNextTaskID() { return impl.getNextTaskID(); }
	/**
	 * Only the first factory is kept; later calls log a message and return. It affects only a
	 * StatusDB constructed after this call.
	 */
	public static synchronized void setStatusImplFactory(StatusImplFactory factory) {
		if (StatusDB.factory != null) {
			Util.log("Status Factory Already Set!!!!");
			return;
		}
		StatusDB.factory = factory;
	}
	/**
	 * Enumerates the live shared table; tasks stays null until a StatusDB is constructed.
	 */
	public static Enumeration getTasks() {
		return tasks.elements();
	}
	/**
	 * Each getter casts the entry stored under Id, so an unknown Id gives null and a
	 * NullPointerException.
	 */
	public static int getPercent(String Id) {
		return ((StatusRecord)tasks.get(Id)).getPercent();
	}
	public static int getState(String Id) {
		return ((StatusRecord)tasks.get(Id)).getState();
	}
	public static String getName(String Id) {
		return ((StatusRecord)tasks.get(Id)).getName();
	}
	public static String getTarget(String Id) {
		return ((StatusRecord)tasks.get(Id)).getTarget();
	}
}
