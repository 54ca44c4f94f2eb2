/*
 * Drives the GUI end to end against a manager started as a separate process. start() launches the
 * manager in a fresh temporary folder on a random loopback address, waits for its command port and
 * opens the window; stop() disposes the window and ends the process. The helpers turn user actions
 * into AWT events or robot clicks, finding tree nodes by hit-testing a grid of points and tab
 * handles through reflection. The tests run in @Order sequence and share one window and one
 * manager, so each job starts from the state the earlier ones left. Each outcome is checked by
 * polling the manager's files under CBX until they show the change.
 */
package ibm.upgrader.gui;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctNode;
import com.welmeno.jct.JctViewContainer;

import ibm.upgrader.workgroup.SettingsDB;
import ibm.upgrader.workgroup.StatusDB;
import ibm.upgrader.workgroup.StatusRecord;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * CyberExpressApp as a user runs it: a manager in an empty folder (its own JVM,
 * command port 2080 on 127.0.0.1), the GUI window in this JVM (a display is
 * needed: CI runs under xvfb-run), its jobs driven through menus, dialogs and
 * mouse clicks, each result looked up in the manager's files.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(120)
class CyberExpressAppTest extends Hands {

	static String host;   // a loopback address of its own: other managers may hold port 2080 elsewhere on loopback
	static Process mgr;
	static File mgrDir;

	@BeforeAll
	static void start() throws Exception {
		mgrDir = Files.createTempDirectory("cbxmgr").toFile();
		// Each octet is drawn from 20 to 219, because 200 times a value below 1, plus 20, stays
		// under 220: a draw of 0.5 gives 120, so the address might read 127.0.120.57. Any
		// 127.x.y.z address reaches this host, so the manager binds there through cbx.bind and the
		// GUI connects to the same address.
		host = "127.0." + (int)(Math.random() * 200 + 20) + "." + (int)(Math.random() * 200 + 20);
		mgr = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.library.path=" + new File("target/native").getAbsolutePath(),
				"-Dcbx.bind=" + host, "-cp", new File("target/classes").getAbsolutePath(), "CyberExpress")
			.directory(mgrDir).redirectErrorStream(true).redirectOutput(new File(mgrDir, "out.txt")).start();
		// The hook ends the manager even if this JVM exits without reaching stop(), so no manager
		// process outlives the run.
		Runtime.getRuntime().addShutdownHook(new Thread(mgr::destroy));
		// A connection that succeeds means the manager accepts commands; only then can startGui
		// connect to it.
		waitFor("manager port", () -> { try { new Socket(host, 2080).close(); return true; } catch (Exception e) { return false; } });
		startGui(host);
	}

	@AfterAll
	static void stop() {
		if (frame != null) frame.dispose();
		if (mgr != null) mgr.destroy();
	}

	// ---- the user's hands

	static void closed(Dialog d) {
		waitFor(d.getTitle() + " closed", () -> !d.isShowing());
	}

	/**
	 * Matches AWT Buttons by label and JctButtons by caption, both trimmed, among showing
	 * components only. A JctButton without a caption yields null, which never equals the label.
	 * When nothing matches, the test fails instead of getting null back.
	 */
	static Component button(Container c, String label) {
		Component b = find(c, comp -> comp.isShowing() && label.equals(
				comp instanceof Button ? ((Button)comp).getLabel().trim()
				: comp instanceof JctButton && ((JctButton)comp).getCaption() != null ? ((JctButton)comp).getCaption().trim() : null));
		if (b == null) fail("no button " + label);
		return b;
	}

	// where the tree shows a node with this caption, in the coordinates of its drawing pane
	static Point node(Component pane, JctViewContainer tree, String caption) {
		// Scans the pane every 6 pixels across and 4 down, starting at (2,2), and returns the
		// first point whose hit node has exactly this caption, untrimmed. It returns null when no
		// point does, which happens until the tree shows the node.
		for (int y = 2; y < pane.getHeight(); y += 4)
			for (int x = 2; x < pane.getWidth(); x += 6) {
				JctNode n = tree.hitTest(x, y);
				if (n != null && caption.equals(n.getCaption())) return new Point(x, y);
			}
		return null;
	}

	static Component pane(JctViewContainer tree) {
		// The drawing pane is the descendant that carries the tree's own mouse adapter, the inner
		// class JctViewContainer$IMouseAdapter; clickNode sends its clicks to this component and
		// measures points in its coordinates.
		return find(tree, c -> java.util.Arrays.stream(c.getMouseListeners())
			.anyMatch(l -> l.getClass().getName().endsWith("JctViewContainer$IMouseAdapter")));
	}

	// click the tree node shown with this caption (again if a refresh of the tree took the selection)
	static void clickNode(JctViewContainer tree, String caption) {
		Component pane = pane(tree);
		// Each poll either reports the node as already selected or clicks it once and answers
		// false, so the next poll checks whether that click took. A refresh that drops the
		// selection just leads to another click.
		waitFor("node " + caption + " selected", () -> {
			Point at = node(pane, tree, caption);
			if (at == null) return false;   // the tree shows new nodes at its next refresh
			for (Object n : tree.getSelected())
				if (caption.equals(((JctNode)n).getCaption())) return true;
			Point p = pane.getLocationOnScreen();
			click(p.x + at.x, p.y + at.y);
			try { Thread.sleep(1000); } catch (InterruptedException e) { }   // no double click
			return false;
		});
	}

	static String mgrFile(String name) {
		// ISO-8859-1 maps each byte to one char, so contains() can find ASCII names inside the
		// binary serialized database. On any read failure the method returns null, and the
		// caller's contains() then throws until the file reads again.
		try { return new String(Files.readAllBytes(new File(mgrDir, "CBX/" + name).toPath()), "ISO-8859-1"); }
		catch (Exception e) { return null; }   // not readable right now: waitFor tries again
	}

	static Object mgrObject(String name) {
		// Deserializes the whole file as one object; a missing file or one caught mid-write gives
		// null.
		try (java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.FileInputStream(new File(mgrDir, "CBX/" + name)))) { return in.readObject(); }
		catch (Exception e) { return null; }
	}

	static ClientTab clientTab() { return find(app.getPanel(), ClientTab.class, 0); }
	static JctViewContainer clientTree() { return clientTab().treeView; }
	static JctViewContainer updateTree() { return find(app.getPanel(), UpdateTab.class, 0).treeView; }

	// choose an item of a popup menu, as its mouse click does
	static void popup(java.awt.PopupMenu pm, String label) {
		for (int i = 0; i < pm.getItemCount(); i++) {
			MenuItem mi = pm.getItem(i);
			if (mi.getLabel().equals(label)) {
				// The event is dispatched on the AWT event thread, as a real menu choice would be.
				// A CheckboxMenuItem first has its state flipped and then gets an ItemEvent
				// carrying SELECTED or DESELECTED for the new state, so its listeners see the same
				// change a click makes. Only the first item whose label equals the text exactly is
				// used.
				EventQueue.invokeLater(() -> {
					if (mi instanceof java.awt.CheckboxMenuItem) {
						java.awt.CheckboxMenuItem cb = (java.awt.CheckboxMenuItem)mi;
						cb.setState(!cb.getState());
						cb.dispatchEvent(new java.awt.event.ItemEvent(cb, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, label,
							cb.getState() ? java.awt.event.ItemEvent.SELECTED : java.awt.event.ItemEvent.DESELECTED));
					} else
						mi.dispatchEvent(new ActionEvent(mi, ActionEvent.ACTION_PERFORMED, label));
				});
				return;
			}
		}
		fail("no popup item " + label);
	}

	// click the handle of the tab
	static void tab(Class<? extends com.welmeno.jct.JctTab> cls) throws Exception {
		WorkGroupPanel panel = app.getPanel();
		// getHandleRect is reached through reflection with access forced; the one-element array
		// lets the lambda hand the rectangle out.
		java.lang.reflect.Method handle = com.welmeno.jct.JctTab.class.getDeclaredMethod("getHandleRect");
		handle.setAccessible(true);
		java.awt.Rectangle[] rr = new java.awt.Rectangle[1];
		// The handle is null until the tab panel has been laid out, so this polls until there is
		// one.
		waitFor("tab handle", () -> { try { return (rr[0] = (java.awt.Rectangle)handle.invoke(find(panel, cls, 0))) != null; } catch (Exception e) { return false; } });
		java.awt.Rectangle r = rr[0];
		Point p = panel.getLocationOnScreen();
		// Clicks the middle of the handle, whose rectangle is in the panel's coordinates: a handle
		// at x 10, width 80, y 0, height 20 is clicked at panel offset (50,10). The test then
		// waits until the panel reports a tab of this class as current.
		click(p.x + r.x + r.width / 2, p.y + r.y + r.height / 2);
		waitFor("tab " + cls.getSimpleName(), () -> cls.isInstance(panel.getCurrentTabControl()));
	}

	// ---- the jobs

	@Test
	@Order(1)
	void groups() throws Exception {
		tab(ClientTab.class);
		menu("Create Group");
		Dialog d = dialog("Create Group");
		type(find(d, TextField.class, 0), "Lab");
		click(button(d, "OK"));
		closed(d);
		// Each dialog's result is checked in the manager's Groups.cbx rather than in the GUI, so
		// the wait proves the command reached the manager.
		waitFor("group Lab in the manager", () -> mgrFile("db/Groups.cbx").contains("Lab"));

		clickNode(clientTree(), "Lab");
		menu("Edit Group");
		d = dialog("Edit Group");
		type(find(d, TextField.class, 0), "Lab2");
		click(button(d, "OK"));
		waitFor("group renamed in the manager", () -> mgrFile("db/Groups.cbx").contains("Lab2"));

		clickNode(clientTree(), "Lab2");
		menu("Remove Group");
		d = dialog("Remove Group");
		choose(find(d, java.awt.List.class, 0), "Lab2");
		click(button(d, "OK"));
		waitFor("group gone from the manager", () -> !mgrFile("db/Groups.cbx").contains("Lab2"));

		// a dialog closed by its window's close box is done with the manager's news: a system that cannot be added is warned of in the open one only
		menu("Create Group");
		Dialog shut = dialog("Create Group");
		// WINDOW_CLOSING is the event a window's close box sends; posting it on the event thread
		// closes the dialog without pressing any of its buttons.
		EventQueue.invokeLater(() -> shut.dispatchEvent(new WindowEvent(shut, WindowEvent.WINDOW_CLOSING)));
		closed(shut);
		menu("Create Group");
		Dialog open = dialog("Create Group");
		// The .invalid top-level domain is reserved and never resolves, so the manager cannot add
		// this system, and its report reaches the GUI while one dialog is closed and one is open.
		ibm.upgrader.workgroup.GroupsDB.addMachine("nosuch.invalid", "nosuch.invalid", "", "", true);
		waitFor("the warning", () -> find(open, c -> c instanceof java.awt.TextArea && c.isShowing()) != null);
		// Waiting for idle lets any event the report produced for the closed dialog run before
		// that dialog's visibility is checked.
		robot.waitForIdle();
		assertTrue(!shut.isShowing(), "the closed dialog stays closed");
		click(button(open, "OK"));
		click(button(open, "Cancel"));
		closed(open);
	}

	@Test
	@Order(2)
	void machines() throws Exception {
		tab(ClientTab.class);
		// The group comes straight from GroupsDB; clickNode then waits until a refresh of the tree
		// shows it.
		ibm.upgrader.workgroup.GroupsDB.addGroup("", "Net", "");
		clickNode(clientTree(), "Net");
		menu("Add System");
		Dialog d = dialog("Add System");
		type(find(d, TextField.class, 0), "box1");
		// The first field takes the system's name and the second its address; the removal later
		// waits for the name box1 to leave Groups.cbx.
		type(find(d, TextField.class, 1), "127.0.0.2");
		choose(find(d, java.awt.List.class, 0), "Net");
		click(button(d, "OK"));
		waitFor("machine in the manager", () -> mgrFile("db/Groups.cbx").contains("127.0.0.2"));

		clickNode(clientTree(), "box1");
		// After Switch View the tree labels the machine by its address, which is why the next
		// click looks for the address caption.
		popup(clientTab().mGroupPopup, "Switch View");
		String address = ibm.upgrader.workgroup.GroupsDB.getMachine("box1").getAddress();
		assertTrue(address.endsWith("127.0.0.2"), address);
		assertTrue(address.startsWith("TCP/IP::"), address);   // the network type chosen: a protocol
		clickNode(clientTree(), address);

		menu("Remove System");
		d = dialog("Remove System from group");
		choose(find(d, java.awt.List.class, 0), "box1");
		click(button(d, "OK"));
		waitFor("machine gone from the manager", () -> !mgrFile("db/Groups.cbx").contains("box1"));
	}

	@Test
	@Order(3)
	void pools() throws Exception {
		tab(UpdateTab.class);
		menu("Create Pool");
		Dialog d = dialog("Create Pool");
		type(find(d, TextField.class, 0), "Fixes");
		click(button(d, "OK"));
		waitFor("pool in the manager", () -> mgrFile("db/Pools.cbx").contains("Fixes"));

		clickNode(updateTree(), "Fixes");
		// Edit and Delete are buttons of the main frame that act on the pool selected in the tree.
		click(button(frame, "Edit"));
		d = dialog("Edit Pool");
		type(find(d, TextField.class, 0), "Fixes2");
		click(button(d, "OK"));
		waitFor("pool renamed in the manager", () -> mgrFile("db/Pools.cbx").contains("Fixes2"));

		clickNode(updateTree(), "Fixes2");
		click(button(frame, "Delete"));
		// No dialog is answered here: the click alone must remove the pool from Pools.cbx.
		waitFor("pool gone from the manager", () -> !mgrFile("db/Pools.cbx").contains("Fixes2"));

		// a pool naming updates that the GUI has no text for still shows
		ibm.upgrader.workgroup.PoolsDB.addPool("Strays", "NOSUCH1;NOSUCH2");
		// Only the direct children of the root are searched, with trimmed captions.
		waitFor("pool Strays in the tree", () -> {
			JctNode r = updateTree().getRoot();
			for (int i = 0; i < r.getNumChildren(); i++)
				if (r.getChildAt(i).getCaption().trim().equals("Strays")) return true;
			return false;
		});
	}

	@Test
	@Order(4)
	void serverAdministration() throws Exception {
		menu("Server Administration");
		Dialog d = dialog("Server Administration");
		// The fields are filled by position: code server, its port, proxy host, proxy port and, at
		// index 5, the SOCKS port, as the saved Settings check confirms. Field 4 is left as it is.
		// Clicking checkbox 1 must leave proxyState at 2.
		type(find(d, TextField.class, 0), "127.0.0.3");
		type(find(d, TextField.class, 1), "8000");
		type(find(d, TextField.class, 2), "127.0.0.5");   // a proxy that answers the manager's ping
		type(find(d, TextField.class, 3), "8080");
		type(find(d, TextField.class, 5), "1081");
		click(find(d, java.awt.Checkbox.class, 1));
		click(button(d, "Save"));
		// Reads Settings.cbx as a Settings object and waits until every typed value is in it;
		// closed(d) then shows that Save also closes the dialog.
		waitFor("settings in the manager", () -> {
			ibm.upgrader.workgroup.Settings s = (ibm.upgrader.workgroup.Settings)mgrObject("db/Settings.cbx");
			return s != null && "127.0.0.3".equals(s.codeServer) && s.codeServerPort == 8000 && s.proxyPort == 8080 && s.SOCKSPort == 1081 && s.proxyState == 2
				&& "127.0.0.5".equals(s.proxyServer);
		});
		closed(d);

		// a proxy host that does not resolve: the dialog warns, the manager keeps the proxy it has
		menu("Server Administration");
		Dialog w = dialog("Server Administration");
		type(find(w, TextField.class, 2), "nosuch.invalid");
		click(button(w, "Save"));
		waitFor("the dialog's warning", () -> find(w, c -> c instanceof WrappedText && c.isShowing()) != null);
		// This check runs while the warning is still up, so the kept proxy does not depend on the
		// answer No given next.
		waitFor("the proxy kept", () -> "127.0.0.5".equals(((ibm.upgrader.workgroup.Settings)mgrObject("db/Settings.cbx")).proxyServer));
		click(button(w, "No"));
		click(button(w, "Cancel"));
		closed(w);
	}

	@Test
	@Order(5)
	void logs() throws Exception {
		menu("Show Manager Log");
		Dialog d = dialog("Update Connector Manager WorkGroup Manager Log");
		java.awt.TextArea log = find(d, java.awt.TextArea.class, 0);
		// The log area has text once it is loaded, and Clear must then leave it empty.
		waitFor("manager log shown", () -> log.getText().length() > 0);
		click(button(d, "Clear"));
		waitFor("manager log cleared", () -> log.getText().length() == 0);
		click(button(d, "Close"));
		closed(d);

		menu("Show GUI Log");
		d = dialog("Update Connector Manager WorkGroup GUI Log");
		java.awt.TextArea guiLog = find(d, java.awt.TextArea.class, 0);
		waitFor("GUI log shown", () -> guiLog.getText().length() > 0);
		click(button(d, "Clear"));
		waitFor("GUI log cleared", () -> guiLog.getText().length() == 0);
		click(button(d, "Close"));
		closed(d);

		// a log closed by its window's close box opens again
		menu("Show Manager Log");
		Dialog m = dialog("Update Connector Manager WorkGroup Manager Log");
		// Closing the log through the close box and reopening it checks that the dialog shows
		// again after a close that bypassed its Close button.
		EventQueue.invokeLater(() -> m.dispatchEvent(new WindowEvent(m, WindowEvent.WINDOW_CLOSING)));
		closed(m);
		menu("Show Manager Log");
		d = dialog("Update Connector Manager WorkGroup Manager Log");
		click(button(d, "Close"));
	}

	@Test
	@Order(6)
	void backupAndRestore() throws Exception {
		menu("Backup To File");
		File backups = new File(mgrDir, "CBX/db/backup");
		// The manager folder is fresh, so after one backup the folder holds exactly one file,
		// whose name the restore dialog then lists.
		waitFor("backup file in the manager", () -> backups.list() != null && backups.list().length == 1);
		String file = backups.list()[0];

		menu("Restore From File");
		Dialog d = dialog("Restore From File");
		choose(find(d, java.awt.List.class, 0), file);
		click(button(d, "OK"));
		closed(d);
		// The restore is confirmed by the manager's log line RestoreData: followed by the file
		// name, because the restored data would look the same as before.
		waitFor("restored in the manager", () -> mgrFile("log/mgr.log").contains("RestoreData:" + file));

		// a backup that cannot be read: the dialog says so
		Files.write(new File(backups, "broken.zip").toPath(), new byte[0]);
		menu("Restore From File");
		Dialog r = dialog("Restore From File");
		choose(find(r, java.awt.List.class, 0), "broken.zip");
		click(button(r, "OK"));
		Dialog[] box = new Dialog[1];
		waitFor("the failure shown", () -> (box[0] = (Dialog)java.util.Arrays.stream(Window.getWindows())
			.filter(w -> w instanceof com.welmeno.jct.JctMsgBox && w.isShowing()).findFirst().orElse(null)) != null);
		click(button(box[0], "Ok"));
		closed(r);
	}

	@Test
	@Order(7)
	void taskStatus() throws Exception {
		// a selection server that takes the discovery's call and never answers: the task stays running
		ServerSocket sel = new ServerSocket(8765, 5, InetAddress.getByName(host));
		// A Vector is used because the accept thread adds to the list while the test thread reads
		// size(), and Vector methods are synchronized.
		java.util.List<Socket> calls = new java.util.Vector<>();
		// The loop ends when sel.close() makes accept() throw; as a daemon, the thread cannot keep
		// the JVM alive.
		Thread t = new Thread(() -> { try { while (true) calls.add(sel.accept()); } catch (Exception e) { } });
		t.setDaemon(true);
		t.start();
		try {
			// Proxy state 1 and a code server at host:8765 point the discovery at the socket
			// above. The wait confirms the manager holds these settings before Discover is
			// clicked.
			SettingsDB.setProxyState(1);
			SettingsDB.setCodeServer(host, false);
			SettingsDB.setCodeServerPort(8765);
			waitFor("selection server set", () -> SettingsDB.getCodeServerPort() == 8765 && SettingsDB.getProxyState() == 1);
			tab(ClientTab.class);
			ibm.upgrader.workgroup.GroupsDB.addGroup("", "Tasks", "");
			clickNode(clientTree(), "Tasks");
			click(button(frame, "Discover"));
			waitFor("discovery calling the selection server", () -> calls.size() > 0);

			tab(StatusTab.class);
			StatusTab st = find(app.getPanel(), StatusTab.class, 0);
			// The task's ID is read from the first record in StatusDB; the grid click must then
			// select the node with that caption.
			String id = ((StatusRecord)StatusDB.getTasks().nextElement()).getId();
			Point g = find(st.statusView, c -> c instanceof com.welmeno.jct.JctGrid).getLocationOnScreen();
			click(g.x + 100, g.y + 37);   // its row, below the header row
			waitFor("task chosen", () -> st.statusView.getSelectedNode() != null && id.equals(st.statusView.getSelectedNode().getCaption()));
			// each button, then the task's state as the manager broadcasts it
			String[] steps = { "Suspend", "Resume", "Stop", "Clean View" };
			// Each button is matched by its action string. Here 0 stands for no task left, which
			// only Clean View expects.
			int[] states = { StatusRecord.STATE_SUSPENDED, StatusRecord.STATE_RUNNING, StatusRecord.STATE_STOPPED, 0 };
			for (int i = 0; i < steps.length; i++) {
				String step = steps[i];
				int state = states[i];
				click(find(st, c -> c instanceof JctButton && step.equals(((JctButton)c).getActionString())));
				// While a task exists, its state must match the expected one; when none is left,
				// the wait passes only for 0, so Suspend, Resume or Stop never pass on an empty
				// list.
				waitFor(step + " in the manager", () -> {
					java.util.Enumeration<?> e = StatusDB.getTasks();
					return e.hasMoreElements() ? ((StatusRecord)e.nextElement()).getState() == state : state == 0;   // 0: the task dropped
				});
			}
		}
		finally {
			// Closing the server first stops the accept thread; closing each accepted socket then
			// ends the manager's waiting call.
			sel.close();
			for (Socket s : calls) s.close();
		}
	}

	@Test
	@Order(8)
	void toolbarLook() throws Exception {
		// Text Labels is flipped once through popup(), and the saved settings must then have
		// toolbarTextOn false.
		popup(app.toolbarPopup, "Text Labels");
		waitFor("text labels saved in the manager", () -> {
			ibm.upgrader.workgroup.Settings s = (ibm.upgrader.workgroup.Settings)mgrObject("db/Settings.cbx");
			return s != null && !s.toolbarTextOn;
		});
	}

	@Test
	@Order(9)
	void flatButtons() throws Exception {
		Component insert = find(frame, c -> c instanceof JctButton && "Insert".equals(((JctButton)c).getActionString()));
		// The view style numbers are compared as they are: 2 at the start, then 1 after the menu
		// choice.
		assertTrue(((JctButton)insert).getViewStyle() == 2, "flat at the start");
		// right-click on the toolbar, then its item Flat Buttons (below Text Labels)
		Point p = app.toolBar.getLocationOnScreen();
		// The right click lands 150 pixels left of the toolbar's right end, at mid height, and the
		// menu item is clicked 40 pixels right of it and 39 below. For a toolbar at (0,50), 800
		// wide and 30 high, the press lands at (650,65) and the item click at (690,104).
		int x = p.x + app.toolBar.getWidth() - 150, y = p.y + app.toolBar.getHeight() / 2;
		robot.mouseMove(x, y);
		robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
		// waitForIdle lets the popup menu open before the item is clicked.
		robot.waitForIdle();
		click(x + 40, y + 39);
		waitFor("raised toolbar buttons", () -> ((JctButton)insert).getViewStyle() == 1);
	}
}
