package ibm.upgrader.workgroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Self-update up to the spawn of the new client: the site offers a newer client,
 * discovery fetches it and asks the GUI (here over the settings stream, as
 * SettingsGUIImpl answers), the manager unzips it, spawns its installer and exits;
 * an agent told to /SelfUpdate by the (restarted) manager does the same.  A
 * JREW.EXE script stands in for the Windows JRE the spawn starts.
 */
@Timeout(value = 90, unit = TimeUnit.SECONDS)
class SelfUpdateTest extends Programs
{
	/**
	 * Each program binds its own loopback address, so the manager and the agent can both listen on
	 * 2080.
	 */
	static final String MGR = "127.0.47.1", AGENT = "127.0.47.2", SITE = "127.0.47.4", LEVEL = "SSClientWkGrp/1.00";

	@Test
	void managerAndAgentFetchTheNewClientSpawnItsInstallerAndExit() throws Exception
	{
		tmp = Files.createTempDirectory("selfup");
		// Each folder gets its own JREW.EXE, so the spawned command can be checked per program.
		Path mgr = jrew(tmp.resolve("mgr")), agent = jrew(tmp.resolve("agent"));
		java(tmp, "-Dsite.dir=" + new File("target/site").getAbsolutePath(), "-Dsite.host=" + SITE, "-Dsite.client.level=" + LEVEL, "site.UpdateSite");
		Process m = java(mgr, "-Dcbx.bind=" + MGR, "CyberExpress");
		Process a = java(agent, "-Dcbx.bind=" + AGENT, "CyberExpress", "client");
		waitPort(SITE, 80);
		waitPort(MGR, 2080);
		waitPort(AGENT, 2080);

		// the GUI's part: the selection server, then the answer to the manager's SelfUpdate
		Socket s = request(MGR, "GET UpdateSettings HTTP/1.0\r\n\r\n");
		ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
		// The flush sends the stream header; the manager's ObjectInputStream blocks until it
		// arrives, and so does ours.
		out.flush();
		ObjectInputStream in = new ObjectInputStream(s.getInputStream());
		// The first object is the current settings, which are not needed.
		in.readObject();
		out.writeObject("CodeServer");
		out.writeObject(SITE);
		out.writeObject(Boolean.FALSE);
		out.flush();
		// Skips notifications until the manager echoes CodeServer, so the site is set before
		// discovery starts.
		while (!"CodeServer".equals(in.readObject()))
			;
		// The reply is not read; closing the socket does not stop the discovery.
		request(MGR, "POST /RunUpdateDiscovery HTTP/1.0\r\nContent-Length: 1\r\n\r\n:").close();
		while (!"SelfUpdate".equals(in.readObject()))
			;
		// The object after SelfUpdate is skipped; the one after it must be the offered client
		// level.
		in.readObject();
		assertEquals(LEVEL, in.readObject());
		out.writeObject("SelfUpdate");
		// TRUE accepts the update; the manager then spawns the installer and exits with 0.
		out.writeObject(Boolean.TRUE);
		out.flush();
		assertTrue(m.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, m.exitValue());
		// The manager is started without "client", so the installer's last argument is the base
		// followed by a blank.
		spawned(mgr, " ");

		// the restarted manager serves the package; the agent takes it from the address the call comes from
		java(mgr, "-Dcbx.bind=" + MGR, "CyberExpress");
		waitPort(MGR, 2080);
		String body = "%host " + LEVEL + " CBX/server/system/newclient/Update.zip";
		// The local end is bound to the manager's address, so the call comes from MGR.
		Socket c = new Socket(AGENT, 2080, InetAddress.getByName(MGR), 0);
		// Content-Length is body.length(), which equals the byte count only while the body is
		// ASCII.
		c.getOutputStream().write(("POST /SelfUpdate HTTP/1.0\r\nContent-Length: " + body.length() + "\r\n\r\n" + body).getBytes());
		assertTrue(a.waitFor(30, TimeUnit.SECONDS));
		// Closed only after the agent exits, so its request is not cut off.
		c.close();
		assertEquals(0, a.exitValue());
		spawned(agent, " client");
	}

	/** A folder whose JRE116I\BIN\JREW.EXE notes the arguments it is started with. */
	static Path jrew(Path dir) throws Exception
	{
		Path exe = Files.createDirectories(dir.resolve("JRE116I/BIN")).resolve("JREW.EXE");
		// A shell script, so this needs a Unix shell; it writes its arguments to jrew.args.
		Files.writeString(exe, "#!/bin/sh\necho \"$@\" > " + dir.resolve("jrew.args") + "\n");
		// Without the executable bit the spawn cannot start the script.
		exe.toFile().setExecutable(true);
		return dir;
	}

	/** The installer of the new client is in the folder, and the JRE was started to run it. */
	static void spawned(Path dir, String isclnt) throws Exception
	{
		String base = dir + File.separator;
		assertTrue(Files.isRegularFile(dir.resolve("InstallClient.class")));
		// The exact logged command, with '/' inside paths and ';' between classpath entries.
		assertTrue(Files.readString(dir.resolve("CBX/log/mgr.log")).contains("command=" + base + "JRE116I/BIN/JREW.EXE -classpath " + base + "JRE116I/LIB/RT.JAR;"
			+ base + ";" + base + "NF.JAR;. InstallClient " + base + "CBX/session/system/newclient/newclient " + base + isclnt + "\n"));
		Path args = dir.resolve("jrew.args");
		// Waits up to 50 × 100 ms = 5 s for the spawned script to write its file.
		for (int i = 0; i < 50 && !Files.exists(args); i++)
			Thread.sleep(100);
		// The recorded arguments end before the first ';' of the logged command.
		assertEquals("-classpath " + base + "JRE116I/LIB/RT.JAR", Files.readString(args).trim());
	}

	static Socket request(String host, String head) throws Exception
	{
		// The reply is not read; the caller owns the socket and closes it.
		Socket s = new Socket(host, 2080);
		s.getOutputStream().write(head.getBytes());
		return s;
	}
}
