/*
 * Stand-in for the NetFinity service (the process every NetFinity system runs).
 * Programs reach it through the nfjniipc stand-in (NFJniIpc) over loopback
 * TCP. It routes each command packet to the service node named by its
 * destination address ("node", "system::node" or "protocol::system::node"),
 * delivering it with the plain node name as destination and, across systems,
 * the sender as "protocol::system::node"; an unknown destination fails the
 * command with 0xFFFF0000. Node names are unique per system. It also answers
 * as the NetFinity bases SvcMgr (start/stop of a named service), NetMgr (Remote
 * System Manager, see NetMgr) and Gatherer3.0 (system information, see
 * Gatherer).
 *
 * Usage: java -cp <classpath> -Djava.library.path=<native dir> nfstub.NetFinityService
 * System properties: netfinity.port (default 2033), netfinity.systems (systems
 * served from the start, default localhost), netfinity.home (directory holding
 * one working directory per system for the services SvcMgr starts, default
 * the current directory), netfinity.service.<name> (main class of a service
 * SvcMgr starts; UpdateConnectorClient is CyberBC).
 * Console (stdin): "domain <name> [system ...]" adds an RSM domain for
 * CyberExpress with these systems, "list" shows the domains.
 */
package nfstub;

import com.syrerio.twg.libs.CmdPacket;
import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeClosedException;
import com.syrerio.twg.libs.ServiceNodeImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class NetFinityService implements Runnable {

	/* a service node: in a connected process, or a base inside this one */
	static class Node extends ServiceNodeImpl {
		String system;
		String name;
		int handle;
		NetFinityService conn;
		ServiceNode base;	// for a base inside this process

		Node(String system, String name, NetFinityService conn) {
			this.system = system;
			this.name = name;
			this.conn = conn;
		}

		public String Name() {
			return name;
		}

		public boolean Close() {
			Unregister(handle);
			return true;
		}

		/* a base replies through here */
		public boolean SendBuffer(byte[] buf, int start, int length) {
			Route(this, buf, start, length);
			return true;
		}

		void Deliver(byte[] buf) {
			if (conn == null)
				EnqueueReceiveBuffer(buf, 0, buf.length);
			else
				conn.Write(NFJniIpc.DELIVER, handle, buf, 0, 0);
		}

		void Fail(long cmdid, long rc) {
			if (conn == null)
				EnqueueCommandFail(cmdid, rc);
			else
				conn.Write(NFJniIpc.FAIL, handle, null, cmdid, rc);
		}
	}

	static Hashtable nodes = new Hashtable();	// "system::name" -> Node
	static Hashtable handles = new Hashtable();	// handle -> Node
	static Hashtable systems = new Hashtable();	// system -> connection count
	static int next_handle = 1;
	static boolean trace = Boolean.getBoolean("netfinity.trace");

	/* a base of this process on a system */
	static int Base(String system, String name) throws ServiceNodeClosedException {
		Node n = new Node(system, name, null);
		n.base = name.equals("SvcMgr") ? (ServiceNode) new SvcMgr(n) : name.equals("NetMgr") ? (ServiceNode) new NetMgr(n) : (ServiceNode) new Gatherer(n);
		return Register(n);
	}

	static synchronized int Register(Node n) {
		String key = n.system + "::" + n.name;
		if (nodes.get(key) != null)
			return 0;
		n.handle = next_handle++;
		nodes.put(key, n);
		handles.put(new Integer(n.handle), n);
		return n.handle;
	}

	static synchronized void Unregister(int handle) {
		Node n = (Node) handles.remove(new Integer(handle));
		if (n != null)
			nodes.remove(n.system + "::" + n.name);
	}

	static Node Find(String system, String name) {
		return (Node) nodes.get(system + "::" + name);
	}

	/* the node an address names, seen from system */
	static Node Resolve(String system, String addr) {
		int i = addr.lastIndexOf("::");
		if (i < 0)
			return Find(system, addr);
		String head = addr.substring(0, i);
		int j = head.lastIndexOf("::");
		return Find(j < 0 ? head : head.substring(j + 2), addr.substring(i + 2));
	}

	/* delivers one packet sent by node from */
	static void Route(Node from, byte[] b, int off, int len) {
		byte[] buf = new byte[len];
		System.arraycopy(b, off, buf, 0, len);
		CmdPacket p = new CmdPacket(buf, 0);
		String dest = p.ReadASCIIZ(p.DestAddrOff());
		String ret = p.ReadASCIIZ(p.ReturnAddrOff());
		int i = dest.lastIndexOf("::");
		String name = dest.substring(i < 0 ? 0 : i + 2);
		Node to = Resolve(from.system, dest);
		if (trace)
			System.out.println("route " + from.system + ":" + ret + " -> " + dest + " type " + p.PacketType() + " code/rc " + Long.toHexString(p.CmdRetCode()) + (to == null ? " UNKNOWN" : ""));
		if (to == null) {
			if ((p.PacketType() & 1) == 0)
				from.Fail(p.CmdID(), Command.CMDRET_SEND_FAILED);
			return;
		}
		if (i >= 0) {
			// a qualified destination: the receiver sees the sender qualified the same way
			String head = dest.substring(0, i);
			int j = head.lastIndexOf("::");
			ret = (j < 0 ? "" : head.substring(0, j + 2)) + from.system + "::" + ret.substring(ret.lastIndexOf("::") < 0 ? 0 : ret.lastIndexOf("::") + 2);
		}
		to.Deliver(Rewrite(p, buf, name, ret));
	}

	/* the packet with new destination and return addresses */
	static byte[] Rewrite(CmdPacket p, byte[] buf, String dest, String ret) {
		int rl = CmdPacket.GetASCIIZLength(ret);
		int dl = CmdPacket.GetASCIIZLength(dest);
		int end = Math.max(p.ReturnAddrOff() + p.ReturnAddrLen(), p.DestAddrOff() + p.DestAddrLen());
		int tail = p.ParmLenTableOff() >= end ? p.ParmLenTableOff() : end;
		int shift = 32 + rl + dl - tail;
		byte[] nb = new byte[buf.length + shift];
		System.arraycopy(buf, 0, nb, 0, 32);
		System.arraycopy(buf, tail, nb, tail + shift, buf.length - tail);
		CmdPacket q = new CmdPacket(nb, 0);
		q.SetLength(nb.length);
		q.SetReturnAddrOff(32);
		q.SetReturnAddrLen(rl);
		q.SetDestAddrOff(32 + rl);
		q.SetDestAddrLen(dl);
		q.WriteASCIIZ(ret, 32);
		q.WriteASCIIZ(dest, 32 + rl);
		if (p.ParmLenTableOff() != 0) {
			q.SetParmLenTableOff(p.ParmLenTableOff() + shift);
			q.SetParmOff(p.ParmOff() + shift);
		}
		return nb;
	}

	/* a system the service runs on: its bases, and its RSM system record */
	static synchronized void SystemUp(String system, boolean connected) {
		Integer count = (Integer) systems.get(system);
		if (count == null) {
			try {
				Base(system, "SvcMgr");
				Base(system, "NetMgr");
			} catch (ServiceNodeClosedException e) {
			}
		}
		int n = (count == null ? 0 : count.intValue()) + (connected ? 1 : 0);
		systems.put(system, new Integer(n));
		if (connected)
			NetMgr.SystemOnline(system, true);
	}

	static synchronized void SystemDown(String system) {
		int n = ((Integer) systems.get(system)).intValue() - 1;
		systems.put(system, new Integer(n));
		if (n == 0)
			NetMgr.SystemOnline(system, false);
	}

	/* SvcMgr: starts and stops the services of its system */
	static class SvcMgr extends ServiceNode {
		static final int START = 0x101;
		static final int STOP = 0x102;
		static final int REBOOT = 0x104;
		static Hashtable started = new Hashtable();	// "system::service" -> Process
		String system;

		SvcMgr(Node n) throws ServiceNodeClosedException {
			super(n);
			system = n.system;
		}

		public boolean CommandReceived(Command cmd) {
			String svc = cmd.NumInputParms() > 0 ? new String(cmd.InputParm(0)) : "";
			if (svc.indexOf('\0') >= 0)
				svc = svc.substring(0, svc.indexOf('\0'));
			int code = (int) cmd.CommandCode();
			System.out.println("SvcMgr " + system + ": " + (code == START ? "start " : code == STOP ? "stop " : "command " + code + " ") + svc);
			if (code == START && svc.equals("Gatherer3.0")) {
				try {
					if (Find(system, svc) == null)
						Base(system, svc);
					cmd.SetReturnCode(0);
				} catch (ServiceNodeClosedException e) {
					cmd.SetReturnCode(Command.CMDRET_SERVICEFAILED);
				}
			} else if (code == STOP && svc.equals("Gatherer3.0")) {
				Node g = Find(system, svc);
				try {
					if (g != null)
						g.base.Close();
				} catch (Exception e) {
				}
				cmd.SetReturnCode(0);
			} else if (code == START) {
				Start(cmd, svc);
			} else if (code == STOP || code == REBOOT) {
				// reboot: this system's services started here end
				for (java.util.Enumeration e = started.keys(); e.hasMoreElements();) {
					String key = (String) e.nextElement();
					if (key.equals(system + "::" + svc) || (code == REBOOT && key.startsWith(system + "::")))
						((Process) started.remove(key)).destroy();
				}
				cmd.SetReturnCode(0);
			} else
				cmd.SetReturnCode(Command.CMDRET_SERVICEFAILED);
			return true;
		}

		/* rc 0 once the service's node is open on this system */
		void Start(final Command cmd, final String svc) {
			if (Find(system, svc) != null) {
				cmd.SetReturnCode(0);
				return;
			}
			String main = System.getProperty("netfinity.service." + svc, svc.equals("UpdateConnectorClient") ? "CyberBC" : null);
			if (main == null) {
				cmd.SetReturnCode(Command.CMDRET_SERVICEFAILED);
				return;
			}
			File dir = new File(System.getProperty("netfinity.home", "."), system);
			dir.mkdirs();
			final Process proc;
			try {
				ProcessBuilder pb = new ProcessBuilder(new String[] { System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
						"-cp", Absolute(System.getProperty("java.class.path")),
						"-Djava.library.path=" + Absolute(System.getProperty("java.library.path")),
						"-Dnetfinity.port=" + NFJniIpc.Port(), "-Dnetfinity.system=" + system, main });
				pb.directory(dir);
				pb.redirectErrorStream(true);
				pb.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(dir, svc + ".out")));
				proc = pb.start();
			} catch (IOException e) {
				System.out.println("SvcMgr " + system + ": cannot start " + main + ": " + e);
				cmd.SetReturnCode(Command.CMDRET_SERVICEFAILED);
				return;
			}
			started.put(system + "::" + svc, proc);
			cmd.PostponeReply();
			new Thread() {
				public void run() {
					for (int i = 0; i < 600 && proc.isAlive() && Find(system, svc) == null; i++) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
					cmd.SetReturnCode(Find(system, svc) != null ? 0 : Command.CMDRET_SERVICEFAILED);
					try {
						SendPostponedReply(cmd);
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}

	/* a search path with absolute entries, for a process started elsewhere */
	static String Absolute(String path) {
		StringBuffer sb = new StringBuffer();
		StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
		while (st.hasMoreTokens())
			sb.append(new File(st.nextToken()).getAbsolutePath()).append(st.hasMoreTokens() ? File.pathSeparator : "");
		return sb.toString();
	}

	// one connected process

	Socket sock;
	DataOutputStream out;
	String system;
	static int unique = 1;

	NetFinityService(Socket sock) throws IOException {
		this.sock = sock;
		sock.setTcpNoDelay(true);
		this.out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
	}

	synchronized void Write(int type, int handle, byte[] buf, long cmdid, long rc) {
		try {
			out.writeInt(type);
			out.writeInt(handle);
			if (type == NFJniIpc.DELIVER) {
				out.writeInt(buf.length);
				out.write(buf);
			} else {
				out.writeLong(cmdid);
				out.writeLong(rc);
			}
			out.flush();
		} catch (IOException e) {
		}
	}

	synchronized void Reply(int id, int value, String s) throws IOException {
		out.writeInt(NFJniIpc.REPLY);
		out.writeInt(id);
		out.writeInt(value);
		out.writeUTF(s);
		out.flush();
	}

	public void run() {
		Hashtable mine = new Hashtable();
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
			if (in.readInt() != NFJniIpc.HELLO)
				return;
			system = in.readUTF();
			SystemUp(system, true);
			while (true) {
				int type = in.readInt();
				if (type == NFJniIpc.SEND) {
					Node n = (Node) handles.get(new Integer(in.readInt()));
					byte[] buf = new byte[in.readInt()];
					in.readFully(buf);
					if (n != null && n.conn == this)
						Route(n, buf, 0, buf.length);
				} else if (type == NFJniIpc.CLOSE) {
					int h = in.readInt();
					if (mine.remove(new Integer(h)) != null)
						Unregister(h);
				} else {
					int id = in.readInt();
					String parm = in.readUTF();
					if (type == NFJniIpc.OPEN) {
						Node n = new Node(system, parm, this);
						int h = Register(n);
						if (h != 0)
							mine.put(new Integer(h), n);
						System.out.println("node " + system + "::" + parm + (h == 0 ? " refused: the name is in use" : " open"));
						Reply(id, h, "");
					} else if (type == NFJniIpc.ACTIVE) {
						Reply(id, Resolve(system, parm) != null ? 1 : 0, "");
					} else if (type == NFJniIpc.UNIQUE) {
						Reply(id, 0, "ServiceNode" + (unique++));
					}
				}
			}
		} catch (IOException e) {
		} finally {
			for (java.util.Enumeration e = mine.keys(); e.hasMoreElements();) {
				Node n = (Node) mine.get(e.nextElement());
				System.out.println("node " + n.system + "::" + n.name + " closed");
				Unregister(n.handle);
			}
			if (system != null)
				SystemDown(system);
			try {
				sock.close();
			} catch (IOException e) {
			}
		}
	}

	public static void main(String[] args) throws Exception {
		ServerSocket server = new ServerSocket(NFJniIpc.Port(), 50, InetAddress.getByName("127.0.0.1"));
		StringTokenizer st = new StringTokenizer(System.getProperty("netfinity.systems", "localhost"), ",");
		while (st.hasMoreTokens())
			SystemUp(st.nextToken().trim(), false);
		System.out.println("NetFinity service stand-in listening on port " + server.getLocalPort());
		Thread console = new Thread() {
			public void run() {
				try {
					BufferedReader r = new BufferedReader(new InputStreamReader(System.in));
					String line;
					while ((line = r.readLine()) != null)
						NetMgr.Console(line);
				} catch (IOException e) {
				}
			}
		};
		console.setDaemon(true);
		console.start();
		while (true) {
			Thread t = new Thread(new NetFinityService(server.accept()));
			t.start();
		}
	}
}
