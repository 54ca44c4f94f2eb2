/*
 * Runs a TWGIPCServerLink over a loopback TCP link on a free port and connects a
 * ServiceNodeRemoteImplFactory to it, with logons checked by a fixed security object. The test
 * covers rejected logons, link queries and a command sent to a MemServiceNodeFactory Answerer and
 * back. It also checks the two send errors: a destination that the logon refuses and one that the
 * server does not know. It is skipped when nfjniipc cannot be loaded.
 */
package com.syrerio.twg.libs;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class TWGIPCLinkTest {

	static final String LINK = "com.syrerio.twg.libs.TWGTCPIPLink";

	/* TWGIPCServerLink's class holds a ServiceNodeLocalImplFactory, which loads nfjniipc */
	static boolean nfjniipcLoads() {
		try {
			// Any Throwable, including UnsatisfiedLinkError, counts as not loadable, so assumeTrue
			// skips the test instead of failing it.
			System.loadLibrary("nfjniipc");
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Accepts only uid "admin" with password "secret". The returned logon refuses every
	 * destination whose name ends in "Private".
	 */
	static final TWGIPCSecurity security = new TWGIPCSecurity() {
		public TWGIPCSecurityLogon CheckUserLogon(String uid, String pw)
				throws TWGBadUserIDException, TWGBadPasswordException {
			if (!uid.equals("admin"))
				throw new TWGBadUserIDException(uid);
			if (!pw.equals("secret"))
				throw new TWGBadPasswordException();
			return dest -> !dest.endsWith("Private");
		}

		public void TerminateLogon(TWGIPCSecurityLogon logon) {
		}
	};

	@Test
	@Timeout(30)
	void clientNodeTalksToServerNodeOverLoopbackLink() throws Exception {
		assumeTrue(nfjniipcLoads(), "nfjniipc is not on java.library.path");
		ServiceNode.SetServiceNodeFactory(new MemServiceNodeFactory());
		Answerer b = new Answerer("Answerer");
		TWGTCPIPLink listener = new TWGTCPIPLink();
		// Port "0" lets the system choose a free port, which is read back from server_sock.
		listener.TWGInitializeServerLink("0");
		String port = "" + listener.server_sock.getLocalPort();
		// Each accepted link gets its own TWGIPCServerLink. The loop stops at the first exception,
		// and the finally block closes the listener and joins the thread for up to 5 s.
		Thread server = new Thread(() -> {
			try {
				for (;;)
					new TWGIPCServerLink(listener.TWGServerListen(), security);
			} catch (Exception e) {
			}
		});
		server.start();
		ServiceNodeRemoteImplFactory rf = null;
		ServiceNode a = null;
		try {
			// logon replies (factory arguments: link, port, host, uid, pwd)
			assertThrows(TWGBadUserIDException.class,
					() -> new ServiceNodeRemoteImplFactory(LINK, port, "127.0.0.1", "guest", "secret"));
			assertThrows(TWGBadPasswordException.class,
					() -> new ServiceNodeRemoteImplFactory(LINK, port, "127.0.0.1", "admin", "wrong"));
			rf = new ServiceNodeRemoteImplFactory(LINK, port, "127.0.0.1", "admin", "secret");

			// link commands and their replies
			assertTrue(rf.ConnectionActive("Answerer"));
			assertFalse(rf.ConnectionActive("Nobody"));
			assertEquals("testhost", rf.LocalSystemName());

			// data-send both ways through the server's raw node for "Caller"
			a = new ServiceNode(rf.CreateServiceNode("Caller"), false, true);
			Command c = ServiceNodeTest.command(0x101, "TCPIP::127.0.0.1::Answerer", "hello", "world");
			a.SendCommand(c);
			// The server side's Answerer reverses "hello", "world" and adds 1 to the code, as in
			// the in-process test.
			assertEquals(0x102, c.ReturnCode());
			assertEquals("world", new String(c.OutputParm(0)));
			assertEquals("hello", new String(c.OutputParm(1)));
			assertEquals("Caller", b.last.DestinationAddress());

			// data-send errors: refused by the logon, unknown on the server side
			Command p = ServiceNodeTest.command(1, "TCPIP::127.0.0.1::Private");
			a.SendCommand(p);
			assertEquals(Command.CMDRET_SECURE_FAIL, p.ReturnCode());
			Command n = ServiceNodeTest.command(1, "TCPIP::127.0.0.1::Nobody");
			a.SendCommand(n);
			// Private exists nowhere, but the logon rule rejects it first, so its code is the
			// security failure rather than the send failure that Nobody gets.
			assertEquals(Command.CMDRET_SEND_FAILED, n.ReturnCode());
		} finally {
			if (a != null)
				a.Close();
			if (rf != null)
				rf.Shutdown();
			// Closing the listener makes the server thread's listen stop, so the join below can
			// finish.
			listener.TWGCloseLink();
			server.join(5000);
			b.Close();
		}
	}
}
