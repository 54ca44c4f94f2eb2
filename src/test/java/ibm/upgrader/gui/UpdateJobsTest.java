/*
 * Starts five processes with this JVM's java and classpath, each in its own folder of one
 * temporary directory: a system-data service, an update site, a manager and two client agents,
 * each on a fixed loopback address. start() then opens the window on the manager and builds group
 * Lab, holding both agents, through the Add System dialog. The tests run in @Order sequence and
 * build on each other: discover finds the updates that later jobs choose, apply, remove, schedule
 * and log. Each result is read back from the manager's serialized files under mgr/CBX, and stop()
 * kills every process and deletes the directory.
 */
package ibm.upgrader.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctNode;
import com.welmeno.jct.JctTab;
import com.welmeno.jct.JctTabPanel;
import com.welmeno.jct.JctViewContainer;

import ibm.upgrader.workgroup.Groups;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.MachineUpdate;
import ibm.upgrader.workgroup.SettingsDB;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The update jobs from the CyberExpressApp window (in this JVM: a display is
 * needed, CI runs under xvfb-run) against separate processes: the NetFinity
 * service stand-in (the system data), the update site stand-in, a manager on
 * 127.0.0.21 and client agents on 127.0.0.22 and 127.0.0.23, each in its own
 * folder.  Each job's result is read from the manager's files.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(120)
class UpdateJobsTest extends Hands {

	/**
	 * Separate loopback addresses let the manager and both agents each listen on port 2080 at the
	 * same time; the site listens on port 80 of its own address.
	 */
	static final String MGR = "127.0.0.21", A = "127.0.0.22", B = "127.0.0.23", SITE = "127.0.0.24";
	/**
	 * Every process that java() starts is recorded here so stop() can end it.
	 */
	static final List<Process> procs = new ArrayList<>();
	static File tmp;

	@BeforeAll
	static void start() throws Exception {
		tmp = Files.createTempDirectory("updjobs").toFile();
		String nf;
		// Opening a ServerSocket on port 0 gets a free port from the system. The socket is closed
		// again at once, and the port number is passed to the service and to both agents.
		try (ServerSocket s = new ServerSocket(0)) { nf = "-Dnetfinity.port=" + s.getLocalPort(); }
		java("nf", nf, "-Dnetfinity.systems=sysA,sysB", "nfstub.NetFinityService");
		java("site", "-Dsite.dir=" + new File("target/site").getAbsolutePath(), "-Dsite.host=" + SITE, "site.UpdateSite");
		java("mgr", "-Dcbx.bind=" + MGR, "CyberExpress");
		java("a", "-Dcbx.bind=" + A, nf, "-Dnetfinity.system=sysA", "CyberExpress", "client");
		java("b", "-Dcbx.bind=" + B, nf, "-Dnetfinity.system=sysB", "CyberExpress", "client");
		for (String h : new String[] { MGR, A, B, SITE })
			waitFor(h + " listening", () -> { try { new Socket(h, h == SITE ? 80 : 2080).close(); return true; } catch (Exception e) { return false; } });

		new com.ibm.NetFinity.util.CommandLine(new String[] { "/EXEP:\"" + tmp + "/\"" });   // the GUI's files (full logs) go there
		startGui(MGR);

		// the operator's setup (the administration jobs): the update site, a group Lab with the two machines
		SettingsDB.setCodeServer(SITE, false);
		GroupsDB.addGroup("Lab", "Lab", "");
		waitFor("group Lab", () -> GroupsDB.getGroup("Lab") != null);
		tab(clientTab());
		// Each agent is added with its address as both name and address, so machine(m) later finds
		// it by that ID.
		for (String m : new String[] { A, B }) {   // through the Add System dialog: name and address
			node(clientTab().treeView, "Lab");
			menu("Add System");
			Dialog d = dialog("Add System");
			type(find(d, java.awt.TextField.class, 0), m);
			type(find(d, java.awt.TextField.class, 1), m);
			choose(find(d, java.awt.List.class, 0), "Lab");
			awtButton(d, "OK");
			waitFor(m + " in the manager", () -> machine(m) != null);
		}
	}

	@AfterAll
	static void stop() throws Exception {
		if (frame != null) frame.dispose();
		// destroyForcibly followed by waitFor makes sure each process has ended and released its
		// files before the folder is deleted.
		for (Process p : procs) p.destroyForcibly().waitFor();
		try (java.util.stream.Stream<java.nio.file.Path> w = Files.walk(tmp.toPath())) {
			// Reverse order of the walked paths puts every file before its directory, so each
			// directory is already empty when its turn comes. A delete that fails is ignored.
			w.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
	}

	static void java(String dir, String... args) throws Exception {
		File cwd = new File(tmp, dir);
		cwd.mkdirs();
		// The child runs the same java executable as this JVM, with the test classpath and native
		// library folder. command().get() throws if the platform cannot report that command.
		List<String> cmd = new ArrayList<>(List.of(ProcessHandle.current().info().command().get(), "-cp", System.getProperty("java.class.path"),
			"-Djava.library.path=" + new File("target/native").getAbsolutePath()));
		cmd.addAll(List.of(args));
		procs.add(new ProcessBuilder(cmd).directory(cwd).redirectErrorStream(true).redirectOutput(new File(cwd, "out.txt")).start());
	}

	// ---- the manager's records

	static Machine machine(String id) {
		// Reads the whole Groups.cbx, group by group, and returns the first machine with this ID.
		// A missing or unreadable file, one caught mid-rewrite, or an absent machine gives null.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(tmp, "mgr/CBX/db/Groups.cbx")))) {
			for (java.util.Enumeration g = ((Groups)in.readObject()).enumerate(); g.hasMoreElements(); )
				for (java.util.Enumeration m = ((ibm.upgrader.workgroup.MachineGroup)g.nextElement()).getMachines(); m.hasMoreElements(); ) {
					Machine mach = (Machine)m.nextElement();
					if (mach.getID().equals(id)) return mach;
				}
		} catch (Exception e) { }
		return null;
	}

	// machine(m) is null while the manager rewrites its file: waitFor takes the NullPointerException as "not yet"
	static int state(String m, String upd) {
		MachineUpdate u = machine(m).getUpdate(upd);
		// -1 marks a machine without a record for that update; no expected state equals it.
		return u == null ? -1 : u.getState();
	}

	static boolean chosen(String m, String upd) {
		MachineUpdate u = machine(m).getUpdate(upd);
		// A missing update counts as not chosen.
		return u != null && u.getDoAction();
	}

	// ---- the user's hands

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> cls) {
		// Compares the exact runtime class, so a subclass of cls does not match. The first match
		// is returned, and no match fails the test.
		T r = (T)find(c, comp -> comp.getClass() == cls);
		if (r == null) fail("no " + cls.getSimpleName());
		return r;
	}

	static void button(Container c, String caption) {
		// Only showing JctButtons count, and the caption must match without trimming; unlike the
		// helper in CyberExpressAppTest, this one also clicks the button.
		Component b = find(c, comp -> comp.isShowing() && comp instanceof JctButton && caption.equals(((JctButton)comp).getCaption()));
		if (b == null) fail("no button " + caption);
		click(b);
	}

	// click the handle of a tab
	static void tab(JctTab t) throws Exception {
		java.lang.reflect.Method handle = JctTab.class.getDeclaredMethod("getHandleRect");
		handle.setAccessible(true);
		Container panel = t;
		while (!(panel instanceof JctTabPanel)) panel = panel.getParent();
		JctTabPanel tp = (JctTabPanel)panel;
		Rectangle[] r = new Rectangle[1];   // none until the tab panel is laid out
		waitFor("tab handle", () -> { try { return (r[0] = (Rectangle)handle.invoke(t)) != null; } catch (Exception e) { return false; } });
		Point p = panel.getLocationOnScreen();
		click(p.x + r[0].x + r[0].width / 2, p.y + r[0].y + r[0].height / 2);
		// The wait passes only when the panel's current tab is this very object.
		waitFor("tab " + t.getClass().getSimpleName(), () -> tp.getCurrentTabControl() == t);
	}

	// click the tree node shown with this caption
	static void node(JctViewContainer tree, String caption) {
		// Only a showing pane that carries the tree's mouse adapter is taken.
		Component pane = find(tree, c -> c.isShowing() && java.util.Arrays.stream(c.getMouseListeners())
			.anyMatch(l -> l.getClass().getName().endsWith("JctViewContainer$IMouseAdapter")));
		waitFor("node " + caption + " selected", () -> {
			// Scans every 6 pixels across and 4 down from (2,2), comparing trimmed captions. At
			// the first point over the node it answers true if the node is selected; otherwise it
			// clicks there once and answers false, so the next poll sees whether the click took. A
			// node not drawn yet leaves the scan empty and the poll false.
			for (int y = 2; y < pane.getHeight(); y += 4)
				for (int x = 2; x < pane.getWidth(); x += 6) {
					JctNode n = tree.hitTest(x, y);
					if (n != null && caption.equals(n.getCaption().trim())) {
						if (n.getSelected()) return true;
						Point p = pane.getLocationOnScreen();
						click(p.x + x, p.y + y);
						return false;
					}
				}
			return false;
		});
	}

	// the cell of the given type on the grid line whose name cell reads name
	static SummaryJB cell(CXSummaryBehavior t, String name, int type) {
		SummaryJB[] r = new SummaryJB[1];
		waitFor("line " + name, () -> {
			// First finds the showing INFO_TYPE button whose caption is the line's name. Then,
			// among its siblings, it takes the button of the wanted type whose y lies within 2
			// pixels: with the name at y 40, a check cell at y 41 matches and one at y 60 does
			// not.
			SummaryJB n = (SummaryJB)find(t, c -> c instanceof SummaryJB && c.isShowing() && ((SummaryJB)c).getButtonType() == SummaryJB.INFO_TYPE
				&& name.equals(((SummaryJB)c).getCaption()));
			if (n == null) return false;
			r[0] = (SummaryJB)find(n.getParent(), c -> c instanceof SummaryJB && ((SummaryJB)c).getButtonType() == type
				&& Math.abs(c.getY() - n.getY()) < 3);
			return r[0] != null;
		});
		return r[0];
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, not its superclasses; access is
		// forced so private buttons such as createBt can be clicked.
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static String mgrFile(String name) {
		// ISO-8859-1 turns each byte into one char, so names stay searchable inside the serialized
		// files; any read failure gives null.
		try { return new String(Files.readAllBytes(new File(tmp, "mgr/CBX/" + name).toPath()), "ISO-8859-1"); }
		catch (Exception e) { return null; }
	}

	// the manager's log entries of a machine, as "operation update-text result"
	static List<String> log(String m) {
		List<String> r = new ArrayList<>();
		// Each machine's log is its own file, named after the machine ID. Any read failure gives
		// null, and callers' streams then throw on it until the file reads.
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(tmp, "mgr/CBX/db/" + m + "_log.cbx")))) {
			for (java.util.Enumeration e = ((ibm.upgrader.workgroup.MachineLog)in.readObject()).getLog(); e.hasMoreElements(); ) {
				ibm.upgrader.workgroup.LogEntry le = (ibm.upgrader.workgroup.LogEntry)e.nextElement();
				r.add(le.getOperation() + " " + le.getUpdateID() + " " + le.getResult());
			}
		} catch (Exception e) { return null; }
		return r;
	}

	// the rows of a log view, as "operation result"
	static List<String> rows(JctViewContainer v) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < v.getNumNodes(); i++)
			r.add(((java.awt.Label)v.getNodeAt(i).getDetailAt(1)).getText() + " " + ((java.awt.Label)v.getNodeAt(i).getDetailAt(2)).getText());
		return r;
	}

	static Dialog dialogWith(String buttonLabel) {
		Dialog[] found = new Dialog[1];
		waitFor("dialog with " + buttonLabel, () -> {
			// Any showing dialog holding an AWT Button with exactly this label counts, and the
			// first one in Window.getWindows() wins; waitForIdle lets it settle before use.
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && find((Dialog)w, c -> c instanceof java.awt.Button && buttonLabel.equals(((java.awt.Button)c).getLabel())) != null) { found[0] = (Dialog)w; return true; }
			return false;
		});
		robot.waitForIdle();
		return found[0];
	}

	static void awtButton(Container c, String label) {
		click(find(c, comp -> comp instanceof java.awt.Button && label.equals(((java.awt.Button)comp).getLabel())));
	}

	// fill in the name of the schedule and save it
	static void schedule(String name) {
		Dialog d = dialog("Event Scheduler");
		// The name field is the first TextField in the dialog; it is clicked for focus and then
		// set directly rather than typed.
		java.awt.TextField tf = (java.awt.TextField)find(d, c -> c instanceof java.awt.TextField);
		click(tf);
		tf.setText(name);
		awtButton(d, "Schedule");
		waitFor(name + " in the manager", () -> mgrFile("db/Sched.cbx").contains(name));
	}

	static ClientTab clientTab() { return find(app.getPanel(), ClientTab.class); }
	static UpdateTab updateTab() { return find(app.getPanel(), UpdateTab.class); }

	// ---- the jobs

	@Test
	@Order(1)
	void discover() throws Exception {
		tab(clientTab());
		node(clientTab().treeView, "Lab");
		button(frame, "Discover");
		// Discovery is checked through the update states the manager records: UCM0001 on A and
		// UCM0002 on B must become INSTALLABLE.
		waitFor("updates found on both machines", () -> state(A, "UCM0001") == MachineUpdate.INSTALLABLE && state(B, "UCM0002") == MachineUpdate.INSTALLABLE);
	}

	@Test
	@Order(2)
	void chooseUpdates() throws Exception {
		// client view: the updates of machine A
		tab(clientTab());
		node(clientTab().treeView, A);
		ApplyAloneTab t = find(clientTab(), ApplyAloneTab.class);
		tab(t);
		// The Demo Notes 1.1 line carries UCM0001, as the wait below shows: ticking it chooses
		// that update and not UCM0002.
		click(cell(t, "Demo Notes 1.1", SummaryJB.CHECK_TYPE));
		waitFor("UCM0001 chosen on A", () -> chosen(A, "UCM0001") && !chosen(A, "UCM0002"));
		click(t.bSelAll);
		waitFor("all chosen on A", () -> chosen(A, "UCM0001") && chosen(A, "UCM0002"));
		click(t.bUnsAll);
		waitFor("none chosen on A", () -> !chosen(A, "UCM0001") && !chosen(A, "UCM0002"));

		// update view: the machines of the updates of a pool (an administration job) that holds UCM0002
		ibm.upgrader.workgroup.PoolsDB.addPool("Fixes", "UCM0002");
		// The pool holds UCM0002, so the lines of the update view are machines, and ticking B's
		// line must leave A unchosen.
		tab(updateTab());
		node(updateTab().treeView, "Fixes");
		UpdateApplySummTab u = find(updateTab(), UpdateApplySummTab.class);
		tab(u);
		click(cell(u, B, SummaryJB.CHECK_TYPE));
		waitFor("UCM0002 chosen on B", () -> chosen(B, "UCM0002") && !chosen(A, "UCM0002"));
		click(u.bSelAll);
		waitFor("UCM0002 chosen on both", () -> chosen(A, "UCM0002") && chosen(B, "UCM0002"));
		click(u.bUnsAll);
		waitFor("UCM0002 chosen on none", () -> !chosen(A, "UCM0002") && !chosen(B, "UCM0002"));
	}

	@Test
	@Order(3)
	void readme() throws Exception {
		tab(clientTab());
		node(clientTab().treeView, A);
		ApplyAloneTab t = find(clientTab(), ApplyAloneTab.class);
		tab(t);
		click(cell(t, "Demo Notes 1.1", SummaryJB.INFO_TYPE));
		// Clicking the line's info cell makes the manager fetch the readme into its server folder
		// for UCM0001.
		waitFor("readme fetched by the manager", () -> new File(tmp, "mgr/CBX/server/UCM0001/docs/UpgradeReadme.htm").exists());
	}

	@Test
	@Order(4)
	void apply() throws Exception {
		tab(clientTab());
		node(clientTab().treeView, A);
		ApplyAloneTab t = find(clientTab(), ApplyAloneTab.class);
		tab(t);
		click(t.bSelAll);
		waitFor("all chosen on A", () -> chosen(A, "UCM0001") && chosen(A, "UCM0002"));
		menu("Apply Updates");
		Dialog d = dialog("Apply Updates to System");
		click(find(d, c -> c instanceof java.awt.Button && "OK".equals(((java.awt.Button)c).getLabel())));
		// Both chosen updates must end REMOVEABLE on A, while B's UCM0001 stays INSTALLABLE,
		// showing the apply touched A only.
		waitFor("applied on A", () -> state(A, "UCM0001") == MachineUpdate.REMOVEABLE && state(A, "UCM0002") == MachineUpdate.REMOVEABLE);
		waitFor("UCM0001 still installable on B", () -> state(B, "UCM0001") == MachineUpdate.INSTALLABLE);
	}

	@Test
	@Order(5)
	void remove() throws Exception {
		tab(updateTab());
		node(updateTab().treeView, "Fixes");
		UpdateRemoveSummTab u = find(updateTab(), UpdateRemoveSummTab.class);
		tab(u);
		click(cell(u, A, SummaryJB.CHECK_TYPE));
		waitFor("UCM0002 chosen for removal on A", () -> chosen(A, "UCM0002"));

		// The client view now clears all choices on A, including the one just made in the removal
		// tab, so the Remove below acts on UCM0001 alone and UCM0002 must stay applied.
		tab(clientTab());
		node(clientTab().treeView, A);
		RemoveAloneTab t = find(clientTab(), RemoveAloneTab.class);
		tab(t);
		click(t.bUnsAll);
		waitFor("none chosen on A", () -> !chosen(A, "UCM0001") && !chosen(A, "UCM0002"));
		click(cell(t, "Demo Notes 1.1", SummaryJB.CHECK_TYPE));
		waitFor("UCM0001 chosen on A", () -> chosen(A, "UCM0001"));
		button(frame, "Remove");
		waitFor("UCM0001 removed from A", () -> state(A, "UCM0001") == MachineUpdate.INSTALLABLE);
		waitFor("UCM0002 still on A", () -> state(A, "UCM0002") == MachineUpdate.REMOVEABLE);
	}

	@Test
	@Order(6)
	void schedules() throws Exception {
		tab(clientTab());
		node(clientTab().treeView, "Lab");
		ClientSchedTab t = find(clientTab(), ClientSchedTab.class);
		tab(t);
		// The scheduler's buttons are private fields reached through field(). Both createBt and
		// the Schedule Apply menu item open the Event Scheduler that schedule() fills in.
		click((Component)field(t, "createBt"));
		schedule("sch-one");
		menu("Schedule Apply");
		schedule("sch-apply");

		click((Component)field(t, "listBt"));   // list mode: the schedules as icons to click
		node(t.schedView, "sch-one");
		click((Component)field(t, "modifyBt"));
		schedule("sch-two");
		// Modifying sch-one and saving it as sch-two replaces it, so sch-one must leave Sched.cbx.
		waitFor("sch-one gone from the manager", () -> !mgrFile("db/Sched.cbx").contains("sch-one"));

		node(t.schedView, "sch-two");
		click((Component)field(t, "deleteBt"));
		// Delete asks for confirmation in a dialog with its own Delete button, and sch-apply must
		// survive the deletion.
		awtButton(dialogWith("Delete"), "Delete");
		waitFor("sch-two gone from the manager", () -> !mgrFile("db/Sched.cbx").contains("sch-two") && mgrFile("db/Sched.cbx").contains("sch-apply"));
	}

	@Test
	@Order(7)
	void logs() throws Exception {
		// update view: the log of UCM0001 (a pool holds it), with A's Remove row
		ibm.upgrader.workgroup.PoolsDB.addPool("Notes", "UCM0001");
		tab(updateTab());
		// Once a pool holds UCM0001, the update view shows it by its text, Demo Notes 1.1.
		node(updateTab().treeView, "Demo Notes 1.1");
		// its popup, a right click where node() clicked, offers the update jobs
		robot.mousePress(java.awt.event.InputEvent.BUTTON3_DOWN_MASK);
		robot.mouseRelease(java.awt.event.InputEvent.BUTTON3_DOWN_MASK);
		java.awt.PopupMenu pm = updateTab().mPoolPopup;
		// Items 6, 7 and 8 of the pool popup must be enabled for this node; Escape then closes the
		// popup without choosing anything.
		waitFor("update jobs in the popup", () -> pm.getItem(6).isEnabled() && pm.getItem(7).isEnabled() && pm.getItem(8).isEnabled());
		robot.keyPress(java.awt.event.KeyEvent.VK_ESCAPE);
		robot.keyRelease(java.awt.event.KeyEvent.VK_ESCAPE);
		robot.waitForIdle();
		UpdateLogTab u = find(updateTab(), UpdateLogTab.class);
		tab(u);
		// Apply Success and Remove Success come from A's earlier apply and remove jobs.
		waitFor("rows of UCM0001", () -> rows(u.detailView).contains("Remove Success") && rows(u.detailView).contains("Apply Success"));
		click((Component)field(u, "removeAllButton"));
		// Remove All on the update's log must drop every Demo Notes entry from both machines' logs
		// yet leave B's Demo Tool entries.
		waitFor("UCM0001 entries gone from the manager", () -> log(A).stream().noneMatch(e -> e.contains("Demo Notes"))
			&& log(B).stream().noneMatch(e -> e.contains("Demo Notes")) && log(B).stream().anyMatch(e -> e.contains("Demo Tool")));

		// client view: the log of B
		tab(clientTab());
		node(clientTab().treeView, B);
		ClientLogTab c = find(clientTab(), ClientLogTab.class);
		tab(c);
		int[] n = new int[1];
		// The comparison holds for any list, so the wait lasts only until log(B) returns one; a
		// null makes size() throw.
		waitFor("B's log read", () -> (n[0] = log(B).size()) >= 0);
		waitFor("rows of B", () -> c.detailView.getNumNodes() == n[0]);
		click((Component)field(c, "listBt"));
		// In list mode the first row is selected by its caption, and Remove must delete just that
		// entry, shrinking B's log by one.
		node(c.detailView, c.detailView.getNodeAt(0).getCaption().trim());
		click((Component)field(c, "removeButton"));
		waitFor("one entry gone from the manager", () -> log(B).size() == n[0] - 1);

		click((Component)field(c, "seeAllBt"));
		// The /EXEP folder set in start() is tmp, and the full log must appear there as exactly
		// one .html file.
		waitFor("full log written", () -> { String[] f = tmp.list((d, name) -> name.endsWith(".html")); return f != null && f.length == 1; });

		click((Component)field(c, "removeAllButton"));
		// Remove All then has to leave B's log empty in the manager.
		waitFor("B's log empty in the manager", () -> log(B).isEmpty());
	}
}
