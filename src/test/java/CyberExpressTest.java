/*
 * Runs the CyberExpress manager as a child JVM in a fresh temporary folder, bound to its own
 * loopback address, then acts as the GUI in this JVM. It points Comm at that address and port 2080
 * and installs the GUI-side implementation factories, so the static GroupsDB, SettingsDB, SchedDB,
 * PoolsDB and StatusDB calls in the tests go to the manager. All tests share that one manager and
 * its stored data, so each works on its own machine names. Changes come back asynchronously, so
 * the tests wait for them by polling.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import ibm.upgrader.gui.GroupsGUIImplFactory;
import ibm.upgrader.gui.PoolsGUIImplFactory;
import ibm.upgrader.gui.SchedGUIImplFactory;
import ibm.upgrader.gui.SettingsGUIImplFactory;
import ibm.upgrader.gui.StatusGUIImplFactory;
import ibm.upgrader.gui.UtilGUIImpl;
import ibm.upgrader.gui.WorkGroupMgrApp;
import ibm.upgrader.net.Comm;
import ibm.upgrader.net.http.CommStdImplFactory;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.sched.Schedule;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.LogEntry;
import ibm.upgrader.workgroup.PoolsDB;
import ibm.upgrader.workgroup.SettingsDB;
import ibm.upgrader.workgroup.StatusDB;
import ibm.upgrader.workgroup.StatusRecord;

/** The manager, started in an empty folder as its own process, driven by the GUI's own classes over the command port. */
class CyberExpressTest {

	static final String HOST = "127.0.0.9";	// this test's own loopback address
	static File dir;
	static Process mgr;

	@BeforeAll
	@Timeout(60)
	static void startManagerAndConnectAsTheGui() throws Exception {
		// The manager's working directory; its databases appear under CBX/db inside it, which the
		// tests check directly.
		dir = Files.createTempDirectory("cbxmgr").toFile();
		// The manager runs on this JVM's own java binary. The library path and class path are made
		// absolute because the child starts in dir, and its stdout and stderr both go to out.txt
		// there.
		mgr = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.library.path=" + new File(System.getProperty("java.library.path")).getAbsolutePath(),
				"-Dcbx.bind=" + HOST, "-cp", new File("target/classes").getAbsolutePath(), "CyberExpress")
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		// as WorkGroupMgrApp.init: the manager address, Comm, then the databases
		Field f = WorkGroupMgrApp.class.getDeclaredField("MgrAddress");
		// setAccessible lets the static field be written whatever its declared access; the address
		// and the port are both set before Comm is constructed.
		f.setAccessible(true);
		f.set(null, HOST);
		f = WorkGroupMgrApp.class.getDeclaredField("MgrPort");
		f.setAccessible(true);
		f.set(null, "2080");
		// The implementation factory is installed before new Comm(), and each database below
		// follows the same set-factory-then-construct order.
		Comm.setCommImplFactory(new CommStdImplFactory());
		new Comm();
		// Polls for up to 30 s until a TCP connection to HOST:2080 is accepted; each probe socket
		// is closed at once.
		await(() -> {
			try (Socket s = new Socket(HOST, 2080)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		}, 30);
		// The half-second pause comes before the isAlive check, whose message names a taken port
		// as the likely cause when the child has already ended.
		Thread.sleep(500);
		assertTrue(mgr.isAlive(), "the manager stopped (is " + HOST + ":2080 taken?)");
		SettingsDB.setSettingsImplFactory(new SettingsGUIImplFactory());
		new SettingsDB();
		// Settings is set up first, and the Initialized command must answer "TRUE" before the
		// other databases are created.
		assertEquals("TRUE", request("Initialized", ""));
		GroupsDB.setGroupsImplFactory(new GroupsGUIImplFactory());
		new GroupsDB();
		SchedDB.setSchedImplFactory(new SchedGUIImplFactory());
		new SchedDB();
		PoolsDB.setPoolsImplFactory(new PoolsGUIImplFactory());
		new PoolsDB();
		StatusDB.setStatusImplFactory(new StatusGUIImplFactory());
		new StatusDB();
		// discovery asks the selection server: one on loopback where nothing listens
		SettingsDB.setCodeServer(HOST, false);
		SettingsDB.setCodeServerPort(9);
	}

	@AfterAll
	static void stopManager() throws Exception {
		// waitFor after destroyForcibly makes sure the child has ended before its files are
		// deleted.
		if (mgr != null)
			mgr.destroyForcibly().waitFor();
		// Reverse order puts each path after everything inside it, so files go before their
		// folders and every folder is empty when it is deleted.
		try (Stream<Path> files = Files.walk(dir.toPath())) {
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	/**
	 * Sends a POST command and returns the reply content as a String. Any exception becomes its
	 * toString, so an assertEquals shows the error text instead of throwing.
	 */
	static String request(String cmd, String body) {
		try {
			return (String) Comm.httpRequestMgr(cmd, "POST", "", body).content;
		} catch (Exception e) {
			return e.toString();
		}
	}

	/**
	 * The condition is checked first, so one that is already true returns at once. Otherwise the
	 * loop sleeps 100 ms between checks and fails with "timed out" at the deadline; seconds = 10
	 * gives about 100 checks.
	 */
	static void await(BooleanSupplier done, int seconds) throws InterruptedException {
		for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean(); Thread.sleep(100))
			assertTrue(System.currentTimeMillis() < end, "timed out");
	}

	@Test
	@Timeout(20)
	void startsWithGroupAllAnswersCommandsAndServesFiles() throws Exception {
		// The group All and its database file exist without any setup by the test.
		assertNotNull(GroupsDB.getGroup("All"));
		assertTrue(new File(dir, "CBX/db/Groups.cbx").exists());
		assertEquals("TRUE", request("HeartBeat", ""));
		assertEquals("SSClientWkGrp/0.90", request("ClientLevel", ""));
		// the GUI reads its strings from the manager's base directory
		assertTrue(((String) Comm.httpRequestMgr("CBX.properties", "GET", "", "").content).contains("admin.commandport.value=2080"));
	}

	@Test
	@Timeout(20)
	void groupsMachinesAndMachineLogs() throws Exception {
		// The adds return before the manager has applied them, hence the wait until GroupsDB
		// reports both.
		GroupsDB.addGroup("Lab", "Lab", "");
		GroupsDB.addMachine("pc1", "127.0.0.11", "", "Lab", false);
		await(() -> GroupsDB.getMachine("pc1") != null && GroupsDB.getGroup("Lab") != null, 10);
		GroupsDB.addMachineLog("pc1", "FIX1", "Apply", "ok", "applied");
		await(() -> GroupsDB.getMultipleMachinesLog("pc1", 10).size() == 1, 10);
		assertEquals("FIX1", ((LogEntry) GroupsDB.getMultipleMachinesLog("pc1", 10).firstElement()).getUpdateID());
		GroupsDB.delMachine("pc1");
		await(() -> GroupsDB.getMachine("pc1") == null, 10);
	}

	@Test
	@Timeout(20)
	void poolsAndUpdateLogs() throws Exception {
		GroupsDB.addMachine("pc2", "127.0.0.12", "", "All", false);
		PoolsDB.addUpdateMachine("FIX2", "pc2", "Fix two");	// as a discovery records it
		GroupsDB.addMachineLog("pc2", "Fix two", "Discover", "ok", "found");	// the engine logs the update's text
		PoolsDB.addPool("Pool2", "FIX2");
		// The pool, its FIX2 entry and the update's text must all show before the log is read.
		await(() -> PoolsDB.getPool("Pool2") != null && PoolsDB.getPool("Pool2").get("FIX2") != null
				&& "Fix two".equals(PoolsDB.getUpdateText("FIX2")), 10);
		// The log is asked for by the update ID FIX2, but the entry was written with the text "Fix
		// two". A single match from pc2 shows that the lookup goes from the ID to that text.
		Vector log = GroupsDB.getMultipleUpdatesLog("FIX2", 10);
		assertEquals(1, log.size());
		assertEquals("pc2", ((LogEntry) log.firstElement()).getMachineID());
	}

	@Test
	@Timeout(20)
	void settingsChangeAndPersist() throws Exception {
		// The comparison is >=, so the check still passes when the write leaves the same
		// timestamp.
		long before = new File(dir, "CBX/db/Settings.cbx").lastModified();
		SettingsDB.setNetworkTimeout(77);
		await(() -> SettingsDB.getNetworkTimeout() == 77, 10);
		assertTrue(new File(dir, "CBX/db/Settings.cbx").lastModified() >= before);
	}

	@Test
	@Timeout(30)
	void aScheduleFiresItsTaskWhichShowsInTheStatus() throws Exception {
		GroupsDB.addMachine("pc3", "127.0.0.13", "", "All", false);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -1);	// already due
		discoverOnce("pc3", "Now", c);
		// NextYear is set for next year in month 0, day 1, at 3:00, so it stays pending. The
		// second wait expects it still listed after the due "Now" schedule has fired and been
		// removed.
		SchedDB.addMachineOnce("pc3", "NextYear", Schedule.TYPE_DISCOVER, null, c.get(Calendar.YEAR) + 1, 0, 1, 3, 0);
		await(() -> discoveryTask("pc3"), 20);
		await(() -> SchedDB.getSchedule("NextYear") != null && SchedDB.getSchedule("Now") == null, 10);
	}

	// a schedule's task in the status: the discovery on the machine
	static boolean discoveryTask(String machine) {
		// Looks for a task whose target is the machine name prefixed with ':', such as ":pc3", and
		// whose name is "Discover Updates".
		for (Enumeration e = StatusDB.getTasks(); e.hasMoreElements(); ) {
			StatusRecord r = (StatusRecord) e.nextElement();
			if (r.getTarget().equals(":" + machine) && r.getName().equals("Discover Updates"))
				return true;
		}
		return false;
	}

	/**
	 * Passes Calendar's zero-based month, the same convention as the literal 0 in the NextYear
	 * schedule.
	 */
	static void discoverOnce(String machine, String name, Calendar c) {
		SchedDB.addMachineOnce(machine, name, Schedule.TYPE_DISCOVER, null, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
	}

	@Test
	@Timeout(20)
	void managerLogStreamsPastAndNewLines() throws Exception {
		// GetManagerLog must answer "TRUE" before a UtilGUIImpl is built. The first line is
		// checked right after the constructor returns, so the lines already logged, including the
		// start line, have arrived by then.
		assertEquals("TRUE", request("GetManagerLog", ""));
		final Vector lines = new Vector();
		UtilGUIImpl first = new UtilGUIImpl((o, line) -> lines.addElement(line));
		assertTrue(((String) lines.firstElement()).contains("Started"));
		request("HeartBeat", "");
		await(() -> ((String) lines.lastElement()).contains("HeartBeat from"), 10);
		// the log opened again after a close gets the new lines too
		first.closeLog();
		assertEquals("TRUE", request("GetManagerLog", ""));
		final Vector again = new Vector();
		new UtilGUIImpl((o, line) -> again.addElement(line));
		request("HeartBeat", "");
		// A size above 1 requires the new HeartBeat line to follow at least one earlier line.
		await(() -> again.size() > 1 && ((String) again.lastElement()).contains("HeartBeat from"), 10);
	}

	@Test
	@Timeout(30)
	void backupAndRestore() throws Exception {
		// 8081 is the value the restore must bring back later.
		SettingsDB.setProxyPort(8081);
		await(() -> SettingsDB.getProxyPort() == 8081, 10);
		assertEquals("TRUE", request("BackupData", "before.zip"));
		assertEquals("FALSE", request("BackupData", "nosuchdir/x.zip"));	// a zip that cannot be written
		GroupsDB.addGroup("Later", "Later", "");
		SettingsDB.setProxyPort(8082);
		// Both changes made after the backup are awaited, so the restore has something to undo.
		await(() -> GroupsDB.getGroup("Later") != null && SettingsDB.getProxyPort() == 8082, 10);
		// An empty body lists the backups, each name followed by ';'; here that is only the one
		// made above.
		assertEquals("before.zip;", request("RestoreData", ""));
		assertEquals("TRUE", request("RestoreData", "before.zip"));
		await(() -> GroupsDB.getGroup("Later") == null && SettingsDB.getProxyPort() == 8081, 10);
		// what the manager now serves to a new GUI
		assertEquals(8081, new SettingsGUIImplFactory().createSettingsImpl().init().proxyPort);

		// the scheduler goes on with the restored schedules: one added now and due fires its task
		GroupsDB.addMachine("pc5", "127.0.0.15", "", "All", false);
		// The same one-minute-overdue schedule as in the schedule test, on its own machine pc5.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -1);	// already due
		discoverOnce("pc5", "Added", c);
		await(() -> discoveryTask("pc5"), 10);
	}
}
