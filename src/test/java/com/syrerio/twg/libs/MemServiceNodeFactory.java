/*
 * Delivers service node traffic within one process. Each node the factory creates is kept in the
 * nodes table under its name until Close removes it. SendBuffer reads the destination from the
 * CmdPacket, takes the text after the last ':' as the node name, and enqueues a copy of the bytes
 * on that node. An unknown name fails the command with CMDRET_SEND_FAILED. The remaining factory
 * methods return fixed values.
 */
package com.syrerio.twg.libs;

import java.util.Hashtable;

/**
 * Test fixture: service nodes of one process that deliver buffers to each
 * other by the node name at the end of the destination address.
 */
class MemServiceNodeFactory extends ServiceNodeImplFactory {
	Hashtable nodes = new Hashtable();
	int next = 1;

	class MemImpl extends ServiceNodeImpl {
		String name;

		MemImpl(String name) {
			this.name = name;
			our_factory = MemServiceNodeFactory.this;
		}

		public boolean Close() {
			nodes.remove(name);
			return true;
		}

		public String Name() {
			return name;
		}

		public boolean SendBuffer(byte[] buf, int start, int length) {
			CmdPacket pkt = new CmdPacket(buf, start);
			String dest = pkt.ReadASCIIZ(pkt.DestAddrOff());
			// "TCPIP::box::Answerer" yields "Answerer"; for "Answerer" with no ':', lastIndexOf
			// gives -1, so the substring starts at 0 and is the whole string.
			MemImpl to = (MemImpl) nodes.get(dest.substring(dest.lastIndexOf(':') + 1));
			if (to == null)
				return EnqueueCommandFail(pkt.CmdID(), Command.CMDRET_SEND_FAILED);
			// The receiver gets its own array, so later changes to buf do not reach it.
			byte[] copy = new byte[length];
			System.arraycopy(buf, start, copy, 0, length);
			return to.EnqueueReceiveBuffer(copy, 0, length);
		}
	}

	public ServiceNodeImpl CreateServiceNode(String name) {
		// Unnamed nodes get Node1, Node2 and so on.
		MemImpl impl = new MemImpl(name == null ? "Node" + next++ : name);
		nodes.put(impl.name, impl);
		return impl;
	}

	public boolean ConnectionActive(String name) { return nodes.containsKey(name); }
	public void SetGlobalTimeout(int timeout) {}
	public int GetGlobalTimeout(String dest, int timeout) { return timeout; }
	public String LocalSystemName() { return "testhost"; }
	public void SetLocalSystemName(String name) {}
	public byte[] LocalMACAddress() { return new byte[6]; }
	public byte[] LocalUniqueID() { return new byte[8]; }
	public void RegisterAsServiceBase() {}
	public int GetFeatureFlags() { return 0; }
	public void SetFeatureFlags(int flags) {}
}
