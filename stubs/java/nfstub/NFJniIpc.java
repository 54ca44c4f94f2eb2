/*
 * Stand-in for the node side of NetFinity's IPC library nfjniipc. The C
 * stand-in stubs/native/nfjniipc.c forwards every native of
 * ServiceNodeLocalImplFactory and ServiceNodeLocalImpl to the static method of
 * the same name here. This class talks over loopback TCP to the NetFinity
 * service stand-in (NetFinityService), which routes the buffers between the
 * service nodes of all systems, and hands received buffers back to the node
 * through its DoEnqueueReceiveBuffer.
 *
 * System properties: netfinity.host (default 127.0.0.1), netfinity.port
 * (default 2033), netfinity.system: the name of the system this process runs
 * on (default localhost); several systems can share one machine.
 */
package nfstub;

import com.syrerio.twg.libs.ServiceNodeImpl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

public class NFJniIpc implements Runnable {

	// messages from a process to the service
	static final int HELLO = 1;		// system name
	static final int OPEN = 2;		// request id, node name
	static final int CLOSE = 3;		// handle
	static final int SEND = 4;		// handle, buffer
	static final int ACTIVE = 5;		// request id, node address
	static final int UNIQUE = 6;		// request id
	// messages from the service to a process
	static final int REPLY = 10;		// request id, int, string
	static final int DELIVER = 11;		// handle, buffer
	static final int FAIL = 12;		// handle, command id, return code

	static String system = System.getProperty("netfinity.system", "localhost");
	private static int global_timeout = 0;
	private static int feature_flags = 0;

	private static Socket sock;
	private static DataOutputStream out;
	private static Hashtable nodes = new Hashtable();	// handle -> ServiceNodeImpl
	private static Hashtable replies = new Hashtable();	// request id -> Object[] {int, string}
	private static int next_request = 1;
	private static Method enqueue;

	private DataInputStream in;

	private NFJniIpc(DataInputStream in) {
		this.in = in;
	}

	static int Port() {
		return Integer.getInteger("netfinity.port", 2033).intValue();
	}

	/* opens the connection to the service on first use */
	private static synchronized DataOutputStream Link() throws IOException {
		if (out == null) {
			sock = new Socket(System.getProperty("netfinity.host", "127.0.0.1"), Port());
			sock.setTcpNoDelay(true);
			out = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
			out.writeInt(HELLO);
			out.writeUTF(system);
			out.flush();
			Thread t = new Thread(new NFJniIpc(new DataInputStream(new BufferedInputStream(sock.getInputStream()))), "NetFinityIPC");
			t.setDaemon(true);
			t.start();
		}
		return out;
	}

	/* sends a request and waits for its REPLY; null when the service is unreachable */
	private static Object[] Request(int type, String parm) {
		Integer id;
		try {
			DataOutputStream o = Link();
			synchronized (o) {
				synchronized (replies) {
					id = new Integer(next_request++);
				}
				o.writeInt(type);
				o.writeInt(id.intValue());
				o.writeUTF(parm == null ? "" : parm);
				o.flush();
			}
			synchronized (replies) {
				for (int i = 0; i < 30 && !replies.containsKey(id) && out != null; i++)
					replies.wait(1000);
				return (Object[]) replies.remove(id);
			}
		} catch (Exception e) {
			System.out.println("nfjniipc: NetFinity service not reachable on port " + Port() + ": " + e);
			return null;
		}
	}

	public void run() {
		try {
			while (true) {
				int type = in.readInt();
				if (type == REPLY) {
					Integer id = new Integer(in.readInt());
					Object[] r = new Object[] { new Integer(in.readInt()), in.readUTF() };
					synchronized (replies) {
						replies.put(id, r);
						replies.notifyAll();
					}
				} else if (type == DELIVER) {
					ServiceNodeImpl impl = (ServiceNodeImpl) nodes.get(new Integer(in.readInt()));
					byte[] buf = new byte[in.readInt()];
					in.readFully(buf);
					if (impl != null)
						enqueue.invoke(impl, new Object[] { buf, new Integer(0), new Integer(buf.length) });
				} else if (type == FAIL) {
					ServiceNodeImpl impl = (ServiceNodeImpl) nodes.get(new Integer(in.readInt()));
					long cmdid = in.readLong();
					long rc = in.readLong();
					if (impl != null)
						impl.EnqueueCommandFail(cmdid, rc);
				}
			}
		} catch (Exception e) {
			System.out.println("nfjniipc: connection to the NetFinity service ended: " + e);
		}
		synchronized (NFJniIpc.class) {
			out = null;
		}
		synchronized (replies) {
			replies.notifyAll();
		}
	}

	// ServiceNodeLocalImplFactory

	public static boolean ConnectionActive(String remote_host) {
		Object[] r = Request(ACTIVE, remote_host);
		return r != null && ((Integer) r[0]).intValue() != 0;
	}

	public static void SetGlobalTimeout(int timeout) {
		global_timeout = timeout;
	}

	public static int GetGlobalTimeout(String remote_host, int default_val) {
		return global_timeout > default_val ? global_timeout : default_val;
	}

	public static String LocalSystemName() {
		return system;
	}

	public static void SetLocalSystemName(String name) {
		system = name;
	}

	public static byte[] LocalMACAddress() {
		try {
			for (Enumeration e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements();) {
				byte[] mac = ((NetworkInterface) e.nextElement()).getHardwareAddress();
				if (mac != null && mac.length == 6)
					return mac;
			}
		} catch (Exception e) {
		}
		return new byte[6];
	}

	public static byte[] LocalUniqueID() {
		byte[] mac = LocalMACAddress();
		byte[] id = new byte[8];
		int h = system.hashCode();
		System.arraycopy(mac, 0, id, 0, 6);
		id[6] = (byte) h;
		id[7] = (byte) (h >> 8);
		return id;
	}

	public static void RegisterAsServiceBase() {
		// every node is known to the service by name; nothing more to register
	}

	public static int GetFeatureFlags() {
		return feature_flags;
	}

	public static void SetFeatureFlags(int mask) {
		feature_flags = mask;
	}

	// ServiceNodeLocalImpl

	public static int OpenServiceNode(ServiceNodeImpl impl, String name) {
		try {
			if (enqueue == null) {
				enqueue = impl.getClass().getDeclaredMethod("DoEnqueueReceiveBuffer", new Class[] { byte[].class, int.class, int.class });
				enqueue.setAccessible(true);
			}
		} catch (Exception e) {
			return 0;
		}
		Object[] r = Request(OPEN, name);
		int handle = r == null ? 0 : ((Integer) r[0]).intValue();
		if (handle != 0)
			nodes.put(new Integer(handle), impl);
		return handle;
	}

	public static String GetUniqueName() {
		Object[] r = Request(UNIQUE, null);
		return r == null ? null : (String) r[1];
	}

	public static boolean CloseServiceNode(int handle) {
		if (nodes.remove(new Integer(handle)) == null)
			return false;
		try {
			DataOutputStream o = Link();
			synchronized (o) {
				o.writeInt(CLOSE);
				o.writeInt(handle);
				o.flush();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean SendBufferServiceNode(int handle, byte[] buf, int offset, int len) {
		try {
			DataOutputStream o = Link();
			synchronized (o) {
				o.writeInt(SEND);
				o.writeInt(handle);
				o.writeInt(len);
				o.write(buf, offset, len);
				o.flush();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
