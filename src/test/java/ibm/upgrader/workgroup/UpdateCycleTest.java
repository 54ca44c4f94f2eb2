package ibm.upgrader.workgroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Timeout;

/**
 * The update cycle with separate processes: the update site stand-in, a manager
 * (CyberExpress) on 127.0.0.1 (an agent downloads from the address the
 * manager's calls come from) and two client agents, each in its own folder.  The jobs follow one another: discover, apply, update
 * info, undo of one logged operation by Installer.main, remove.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
@Timeout(value = 90, unit = TimeUnit.SECONDS)
class UpdateCycleTest extends Programs
{
	static final String MGR = "127.0.0.1", A = "127.0.11.2", B = "127.0.11.3", SITE = "127.0.11.4";
	static final int PORT = 2080;

	/**
	 * Non-static because Programs uses one instance per class.
	 */
	@BeforeAll
	void start() throws Exception
	{
		tmp = Files.createTempDirectory("cycle");
		// the NetFinity service stand-in (Gatherer3.0, read by SystemRecognizer), the site, the manager, the agents
		String nf;
		try (java.net.ServerSocket s = new java.net.ServerSocket(0))
		{
			// The port is taken from a socket bound to port 0 and then closed, so the service and
			// both agents share a free port.
			nf = "-Dnetfinity.port=" + s.getLocalPort();
		}
		java(tmp, nf, "-Dnetfinity.systems=sysA,sysB", "nfstub.NetFinityService");
		java(tmp, "-Dsite.dir=" + new File("target/site").getAbsolutePath(), "-Dsite.host=" + SITE, "site.UpdateSite");
		java(dir("mgr"), "-Dcbx.bind=" + MGR, "CyberExpress");
		java(dir("a"), "-Dcbx.bind=" + A, nf, "-Dnetfinity.system=sysA", "CyberExpress", "client");
		java(dir("b"), "-Dcbx.bind=" + B, nf, "-Dnetfinity.system=sysB", "CyberExpress", "client");
		// The site listens on 80, the others on PORT.
		for (String h : new String[] { MGR, A, B, SITE })
			waitPort(h, h.equals(SITE) ? 80 : PORT);

		// the operator's steps: the selection server, then the two machines
		Stream settings = new Stream("UpdateSettings");
		settings.out.writeObject("CodeServer");
		settings.out.writeObject(SITE);
		settings.out.writeObject(Boolean.FALSE);
		// close sleeps 300 ms first so the manager reads the objects before the socket closes.
		settings.close();
		Stream groups = new Stream("UpdateGroups");
		for (String m : new String[] { A, B })
			groups.op("AddMachine", m, m, m, "", Boolean.FALSE);
		groups.close();
		// No test may start until the manager lists both machines.
		while (machine(A) == null || machine(B) == null)
			Thread.sleep(200);
	}

	@Test
	@Order(1)
	void discoveryRecordsEachUpdatesStatePerMachine() throws Exception
	{
		// a target no longer in the groups (a deleted machine's schedule) leaves the others' discovery alone
		assertEquals("TRUE", post("RunUpdateDiscovery", ":" + A + ";gone;" + B));
		for (String m : new String[] { A, B })
		{
			assertEquals(MachineUpdate.INSTALLABLE, state(m, "UCM0001"));
			assertEquals(MachineUpdate.INSTALLABLE, state(m, "UCM0002"));
		}
		assertTrue(log(A, "Discover", "Applicable", "Demo Notes 1.1 can be installed"));
	}

	@Test
	@Order(2)
	void applyRunsTheInstallerOnTheChosenMachines() throws Exception
	{
		// machine A has an older Demo Tool: the install backs it up
		Files.createDirectories(tmp.resolve("a/apps"));
		Files.writeString(tmp.resolve("a/apps/tool.properties"), "version=1.0\n");
		select(A, true);
		assertEquals("TRUE", post("ApplyUpdates", ":" + A));
		// stateAfter waits for a change away from INSTALLABLE, since the old state can still show
		// right after the post.
		assertEquals(MachineUpdate.REMOVEABLE, stateAfter(A, "UCM0001", MachineUpdate.INSTALLABLE));
		assertEquals(MachineUpdate.REMOVEABLE, stateAfter(A, "UCM0002", MachineUpdate.INSTALLABLE));
		assertTrue(log(A, "Apply", "Success", "Demo Notes 1.1 installed"));
		assertTrue(Files.readString(tmp.resolve("a/apps/notes.txt")).startsWith("Demo Notes 1.1"));
		assertEquals("version=2.0", Files.readAllLines(tmp.resolve("a/apps/tool.properties")).get(1));
		// B was not selected, so nothing was installed there.
		assertFalse(Files.exists(tmp.resolve("b/apps")));
		assertEquals(MachineUpdate.INSTALLABLE, state(B, "UCM0001"));
	}

	@Test
	@Order(3)
	void updateInfoAnswersTheReadmeAndIcon() throws Exception
	{
		String readme = post("GetUpdateInfo", "UCM0001");
		// The readme comes back relative to the manager's folder; the icon below comes back as a
		// full path.
		assertEquals("CBX/server/UCM0001/docs/UpgradeReadme.htm", readme);
		assertTrue(Files.readString(tmp.resolve("mgr").resolve(readme)).contains("Demo Notes 1.1"));
		String icon = post("GetIcon", "UCM0002");
		assertTrue(icon.endsWith("mgr/CBX/server/UCM0002/recognizers/UpgradeIcon.gif") && new File(icon).isFile(), icon);
		// An unknown update gives FALSE.
		assertEquals("FALSE", post("GetIcon", "UCM0009"));
	}

	@Test
	@Order(4)
	void installerMainUndoesOneLoggedOperation() throws Exception
	{
		// the logged move of UCM0002: Moving '<package file>' to '<target>' backed up as '<backup>'
		String line = Files.readAllLines(tmp.resolve("a/CBX/session/UCM0002/Install.log")).stream()
			.filter(l -> l.startsWith("Moving '")).findFirst().get();
		// Splitting on quotes, "Moving 'p' to 't' backed up as 'b'" gives p at 1, t at 3 and b at
		// 5; paths must hold no quote.
		String[] f = line.split("'");
		// Arguments are target, package file, backup and an empty string, run with basefiles as
		// the current directory.
		Process p = java(tmp.resolve("a/CBX/session/UCM0002/basefiles"), "ibm.upgrader.installer.Installer", f[3], f[1], f[5], "");
		assertTrue(p.waitFor(30, TimeUnit.SECONDS));
		assertEquals("version=1.0", Files.readString(tmp.resolve("a/apps/tool.properties")).trim());
		// The undo puts the backup at the target and moves the new file back to the package file.
		assertTrue(Files.readString(Path.of(f[1])).contains("version=2.0"));
	}

	@Test
	@Order(5)
	void removeUndoesTheApply() throws Exception
	{
		select(A, true);
		assertEquals("TRUE", post("RemoveUpdates", ":" + A));
		// Waits for a change away from REMOVEABLE, as after the apply.
		assertEquals(MachineUpdate.INSTALLABLE, stateAfter(A, "UCM0001", MachineUpdate.REMOVEABLE));
		assertEquals(MachineUpdate.INSTALLABLE, stateAfter(A, "UCM0002", MachineUpdate.REMOVEABLE));
		assertTrue(log(A, "Remove", "Success", "Installable"));
		assertFalse(Files.exists(tmp.resolve("a/apps/notes.txt")));
		// The package's own copy of notes.txt stays after the remove.
		assertTrue(Files.exists(tmp.resolve("a/CBX/session/UCM0001/basefiles/notes.txt")));
	}

	// ---- the operator's side, through the manager's command port

	Path dir(String name) throws Exception
	{
		// Creates the folder and any parents; an existing folder is fine.
		return Files.createDirectories(tmp.resolve(name));
	}

	static String post(String command, String body) throws Exception
	{
		try (Socket s = new Socket(MGR, PORT))
		{
			// Content-Length is body.length(); the bodies are ASCII, so chars equal bytes.
			s.getOutputStream().write(("POST /" + command + " HTTP/1.0\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes());
			// readAllBytes returns once the manager closes the connection; removing CR leaves
			// "\n\n" at the end of the header.
			String reply = new String(s.getInputStream().readAllBytes()).replace("\r", "");
			return reply.substring(reply.indexOf("\n\n") + 2).trim();
		}
	}

	/** A stream connection to the manager, as the GUI opens them. */
	static class Stream
	{
		Socket s;
		ObjectOutputStream out;
		ObjectInputStream in;
		Object first;

		Stream(String prefix) throws Exception
		{
			s = new Socket(MGR, PORT);
			// The prefix names the kind of stream; after it, the connection carries serialized
			// objects.
			s.getOutputStream().write(("GET " + prefix + " HTTP/1.0\r\n\r\n").getBytes());
			out = new ObjectOutputStream(s.getOutputStream());
			// The header is flushed before the input stream is created, so neither side blocks
			// waiting for the other.
			out.flush();
			in = new ObjectInputStream(s.getInputStream());
			// The manager first sends its current state for that stream; machine reads it as
			// Groups.
			first = in.readObject();
		}

		void op(String name, Object... p) throws Exception
		{
			// Pads with nulls to the seven parameters of the descriptor; any beyond seven are
			// dropped.
			Object[] a = java.util.Arrays.copyOf(p, 7);
			out.writeObject(new NotificationDescriptor(name, a[0], a[1], a[2], a[3], a[4], a[5], a[6]));
			out.flush();
		}

		void close() throws Exception
		{
			Thread.sleep(300);
			s.close();
		}
	}

	static Machine machine(String id) throws Exception
	{
		// Each lookup opens a fresh stream and uses only the snapshot sent first.
		Stream st = new Stream("UpdateGroups");
		st.close();
		for (Enumeration g = ((Groups)st.first).enumerate(); g.hasMoreElements(); )
			for (Enumeration m = ((MachineGroup)g.nextElement()).getMachines(); m.hasMoreElements(); )
			{
				Machine mach = (Machine)m.nextElement();
				if (mach.getID().equals(id))
					return mach;
			}
		return null;
	}

	/** The state the manager records for an update on a machine, once it is there or changed (after 40 s: as it was). */
	static int state(String m, String upd) throws Exception
	{
		// -1 as the old state makes any recorded state end the wait; -1 also means none was found.
		return stateAfter(m, upd, -1);
	}

	static int stateAfter(String m, String upd, int old) throws Exception
	{
		int state = old;
		// Polls every 500 ms for up to 40 s and returns the old state if nothing changed.
		for (long end = System.currentTimeMillis() + 40000; state == old && System.currentTimeMillis() < end; Thread.sleep(500))
		{
			Machine mach = machine(m);
			MachineUpdate u = mach == null ? null : mach.getUpdate(upd);
			state = u == null ? -1 : u.getState();
		}
		return state;
	}

	static void select(String m, boolean on) throws Exception
	{
		Stream groups = new Stream("UpdateGroups");
		for (String u : new String[] { "UCM0001", "UCM0002" })
			groups.op("SetMachineUpdateAction", m, u, Boolean.valueOf(on));
		groups.close();
		// Waits only on UCM0002, whose action is set last.
		while (machine(m).getUpdate("UCM0002").getDoAction() != on)
			Thread.sleep(200);
	}

	/** Whether the machine's log holds an entry of that operation and result whose text contains msg. */
	static boolean log(String m, String operation, String result, String msg) throws Exception
	{
		Stream groups = new Stream("UpdateGroups");
		groups.op("GetMachineLog", m);
		Object o;
		// Skips other notifications until the GetMachineLog reply arrives.
		while (!((o = groups.in.readObject()) instanceof NotificationDescriptor && ((NotificationDescriptor)o).getOperation().equals("GetMachineLog")))
			;
		groups.s.close();
		for (Enumeration e = ((MachineLog)((NotificationDescriptor)o).getParm2()).getLog(); e.hasMoreElements(); )
		{
			LogEntry le = (LogEntry)e.nextElement();
			if (le.getOperation().equals(operation) && le.getResult().equals(result) && le.getDescription().contains(msg))
				return true;
		}
		return false;
	}
}
