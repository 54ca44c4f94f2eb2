import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.NetFinity.cyberx.CyberXCommandLine;
import com.sun.net.httpserver.HttpServer;
import com.welmeno.jct.JctNode;
import com.welmeno.jct.JctViewContainer;

import ibm.upgrader.gui.AppletFrame;
import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.MachineGroup;
import ibm.upgrader.workgroup.MgrGlobal;
import ibm.upgrader.workgroup.SettingsDB;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Enumeration;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import nfstub.Programs;

/* CyberG runs in this JVM (under the display) against CyberB and CyberBC, started through the NetFinity service stand-in */
class CyberGTest {

	static Programs p;
	static AppletFrame frame;

	@BeforeAll
	@Timeout(120)
	static void start() throws Exception {
		p = new Programs();
		OutputStream console = p.start("nfstub.NetFinityService", "", "localhost", "-Dnetfinity.systems=localhost,sysA").getOutputStream();
		assertTrue(p.await("nfstub.NetFinityService.out", "listening", 20));
		console.write("domain Lab sysA\n".getBytes());
		console.flush();
		p.start("CyberB", "mgr", "localhost");
		assertTrue(p.await("mgr/CBX/log/mgr.log", "client is in SYNC with the manager", 60));

		// as CyberG.main, in its own folder
		System.setProperty("netfinity.port", "" + p.port);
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
		for (long end = System.currentTimeMillis() + 30000; !groups.contains("[Lab]") && System.currentTimeMillis() < end; Thread.sleep(500))
			groups = captions(frame);
		assertTrue(groups.contains("[Lab]"), groups);
	}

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

	/* discovery from the GUI: CyberB sends RunReco to CyberBC, which fetches the system recognizer from CyberB over an NF stream, runs it and answers */
	@Test
	@Timeout(120)
	void discoveryRunsTheRecognizerOnTheClient() throws Exception {
		// the selection server names the system recognizer; an FTP server holds it (port 21 on a loopback address)
		byte[] reco = Files.readAllBytes(new File("target/classes/SystemRecognizer.class").toPath());
		File site = new File(p.dir, "site/sysreco");
		site.mkdirs();
		Files.write(new File(site, "SystemRecognizer.class").toPath(), reco);
		String ftpHost = System.getProperty("cbx.test.ftphost", "127.0.0.1");
		HttpServer http = null;
		for (int port = 20000 + p.port % 10000; http == null; port++)	// the settings take ports up to 32767
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (BindException e) {
			}
		http.createContext("/SurfinService/hello", x -> {
			x.getResponseHeaders().add("SS-FILELISTS", ftpHost + " cbx secret B /sysreco SystemRecognizer.class " + reco.length + " sysreco");
			x.sendResponseHeaders(200, -1);
			x.close();
		});
		http.start();
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress(ftpHost);
		lf.setPort(21);
		sf.addListener("default", lf.createListener());
		BaseUser user = new BaseUser();
		user.setName("cbx");
		user.setPassword("secret");
		user.setHomeDirectory(site.getParent());
		sf.getUserManager().save(user);
		FtpServer ftp = sf.createServer();
		ftp.start();
		try {
			// as the Admin dialog and the Discover action
			SettingsDB.setCodeServerPort(http.getAddress().getPort());
			SettingsDB.setCodeServer("127.0.0.1", true);
			String lab = "";
			for (Enumeration e = GroupsDB.getGroups(); e.hasMoreElements();) {
				MachineGroup g = (MachineGroup) e.nextElement();
				if (g.getName().equals("Lab"))
					lab = g.getID();
			}
			Comm.httpRequestMgr("RunUpdateDiscovery", "POST", "", lab + ":");
			assertTrue(p.await("mgr/CBX/log/mgr.log", "sysA:{", 90));
			assertArrayEquals(reco, Files.readAllBytes(new File(p.dir, "sysA/CBX/session/sysreco/SystemRecognizer.class").toPath()));
		} finally {
			ftp.stop();
			http.stop(0);
		}
	}
}
