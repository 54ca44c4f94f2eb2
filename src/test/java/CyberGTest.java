import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.NetFinity.cyberx.CyberXCommandLine;
import com.welmeno.jct.JctNode;
import com.welmeno.jct.JctViewContainer;

import ibm.upgrader.gui.AppletFrame;
import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.LogEntry;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineGroup;
import ibm.upgrader.workgroup.MachineUpdate;
import ibm.upgrader.workgroup.MgrGlobal;
import ibm.upgrader.workgroup.SettingsDB;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import nfstub.Programs;

/* CyberG runs in this JVM (under the display) against CyberB and CyberBC on sysA and sysB, started through the NetFinity service stand-in, and the update site stand-in */
class CyberGTest {

	static final String SITE = "127.0.0.31";
	static Programs p;
	static AppletFrame frame;

	@BeforeAll
	@Timeout(120)
	static void start() throws Exception {
		p = new Programs();
		p.service("localhost,sysA,sysB", "Lab sysA sysB");
		// the update site stand-in: selection server (HTTP 80) and FTP (21) on its own loopback address
		p.start("site.UpdateSite", "site", "localhost", "-Dsite.dir=" + new File("target/site").getAbsolutePath(), "-Dsite.host=" + SITE);
		p.start("CyberB", "mgr", "localhost");
		// The GUI starts only after the client is in sync, so the manager already holds the RSM
		// groups.
		assertTrue(p.await("mgr/CBX/log/mgr.log", "client is in SYNC with the manager", 60));
		assertTrue(p.await("site/site.UpdateSite.out", "UpdateSite: http", 30));

		// as CyberG.main, in its own folder
		System.setProperty("netfinity.port", "" + p.port);
		// The log folder is created first so gui.log can be opened in it.
		File gui = new File(p.dir, "gui/CBX/log");
		gui.mkdirs();
		MgrGlobal.setBaseDir(new File(p.dir, "gui").getPath() + File.separator);
		Util.setLog(new File(gui, "gui.log").getPath());
		new CyberXCommandLine(new String[0], false);
		frame = new AppletFrame(new CyberG(), 700, 500, CyberXCommandLine.HostName());
	}

	@AfterAll
	static void stop() {
		if (frame != null)
			frame.dispose();
		p.close();
	}

	/* the client view's tree holds the manager's groups */
	@Test
	@Timeout(60)
	void showsTheManagersGroups() throws Exception {
		String groups = "";
		// The tree fills asynchronously. Polls every 500 ms for up to 30 seconds.
		for (long end = System.currentTimeMillis() + 30000; !groups.contains("[Lab]") && System.currentTimeMillis() < end; Thread.sleep(500))
			groups = captions(frame);
		assertTrue(groups.contains("[Lab]"), groups);
	}

	/**
	 * Walks the whole component tree, collecting each JctViewContainer root's direct children as
	 * "[caption]".
	 */
	static String captions(Component c) {
		String s = "";
		if (c instanceof JctViewContainer && ((JctViewContainer) c).getRoot() != null) {
			JctNode root = ((JctViewContainer) c).getRoot();
			for (int i = 0; i < root.getNumChildren(); i++)
				s += "[" + root.getChildAt(i).getCaption() + "]";
		}
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				s += captions(k);
		return s;
	}

	/* the update cycle from the GUI: CyberB has CyberBC on sysA and sysB recognise (files over NF streams), install and remove the site's updates */
	@Test
	@Timeout(240)
	void updateCycleRunsOnTheClients() throws Exception {
		// as the Admin dialog and the Discover action
		SettingsDB.setCodeServer(SITE, true);
		// In these bodies the group goes before the colon and the machine after it. Here it is the
		// whole Lab group; below, a single machine.
		Comm.httpRequestMgr("RunUpdateDiscovery", "POST", "", lab() + ":");
		String a = id("sysA"), b = id("sysB");
		for (String m : new String[] { a, b })
			for (String u : new String[] { "UCM0001", "UCM0002" })
				assertEquals(MachineUpdate.INSTALLABLE, stateAfter(m, u, -1));
		// A byte-for-byte match shows the recognizer class reached sysA intact over the NF stream.
		assertArrayEquals(Files.readAllBytes(new File("target/classes/SystemRecognizer.class").toPath()),
				Files.readAllBytes(new File(p.dir, "sysA/CBX/session/system/SystemRecognizer.class").toPath()));

		// Apply on sysA, both updates chosen
		for (String u : new String[] { "UCM0001", "UCM0002" })
			GroupsDB.setMachineUpdateAction(a, u, true);
		Comm.httpRequestMgr("ApplyUpdates", "POST", "", ":" + a);
		assertEquals(MachineUpdate.REMOVEABLE, stateAfter(a, "UCM0001", MachineUpdate.INSTALLABLE));
		assertEquals(MachineUpdate.REMOVEABLE, stateAfter(a, "UCM0002", MachineUpdate.INSTALLABLE));
		assertTrue(Files.readString(new File(p.dir, "sysA/apps/notes.txt").toPath()).startsWith("Demo Notes 1.1"));
		assertTrue(log(a, "Apply", "Success", "Demo Notes 1.1 installed"));
		// Only sysA was targeted, so sysB must stay untouched.
		assertFalse(new File(p.dir, "sysB/apps").exists());
		assertEquals(MachineUpdate.INSTALLABLE, GroupsDB.getMachine(b).getUpdate("UCM0001").getState());

		// Remove undoes it
		for (String u : new String[] { "UCM0001", "UCM0002" })
			GroupsDB.setMachineUpdateAction(a, u, true);
		Comm.httpRequestMgr("RemoveUpdates", "POST", "", ":" + a);
		assertEquals(MachineUpdate.INSTALLABLE, stateAfter(a, "UCM0001", MachineUpdate.REMOVEABLE));
		assertEquals(MachineUpdate.INSTALLABLE, stateAfter(a, "UCM0002", MachineUpdate.REMOVEABLE));
		assertFalse(new File(p.dir, "sysA/apps/notes.txt").exists());
		assertTrue(log(a, "Remove", "Success", "Installable"));
	}

	/* the manager's id of the machine of that RSM system */
	static String id(String system) {
		for (Enumeration e = GroupsDB.getMachines(); e.hasMoreElements();) {
			Machine m = (Machine) e.nextElement();
			if (m.getAddress().equals("TCPIP::" + system))
				return m.getID();
		}
		// Falls back to the system name, so later lookups of the machine fail rather than match
		// another machine.
		return system;
	}

	static String lab() {
		for (Enumeration e = GroupsDB.getGroups(); e.hasMoreElements();) {
			MachineGroup g = (MachineGroup) e.nextElement();
			if (g.getName().equals("Lab"))
				return g.getID();
		}
		return "";
	}

	/* the state the GUI shows for an update on a machine once it differs from old (after 60 s: as it was) */
	static int stateAfter(String m, String upd, int old) throws Exception {
		int state = old;
		// If the state does not change within 60 seconds, old is returned and the caller's
		// assertEquals fails.
		for (long end = System.currentTimeMillis() + 60000; state == old && System.currentTimeMillis() < end; Thread.sleep(500)) {
			Machine mach = GroupsDB.getMachine(m);
			MachineUpdate u = mach == null ? null : mach.getUpdate(upd);
			state = u == null ? -1 : u.getState();
		}
		return state;
	}

	/* whether the machine's log (as the client log tab reads it) holds an entry of that operation and result whose text contains msg */
	static boolean log(String m, String operation, String result, String msg) {
		for (Enumeration e = GroupsDB.getMultipleMachinesLog(m, -1).elements(); e.hasMoreElements();) {
			LogEntry le = (LogEntry) e.nextElement();
			if (le.getOperation().equals(operation) && le.getResult().equals(result) && le.getDescription().contains(msg))
				return true;
		}
		return false;
	}
}
