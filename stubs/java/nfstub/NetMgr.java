/*
 * Stand-in for NetFinity's NetMgr base, the Remote System Manager (RSM), as
 * NFGroupsMgrImpl, DomainNodeItemDataSet and SystemNodeItemDataSet use it.
 * It keeps the domains (groups) and systems of the network; a system joins
 * when its first node connects to the service and is online while connected.
 * Tags are 4-byte numbers. Answers: 0x11 network interfaces; 0x24 domains and
 * 0x25 systems of a domain (record, tag pairs, unicode); 0x26 add domain (rc 1,
 * out0 = tag); 0x27 change domain; 0x04 delete domain (rc 0); 0x28 add system
 * to a domain (rc 1, out0 = tag); 0x07 delete system from a domain (rc 1);
 * 0x14 changes since a timestamp: held until something changes or 30 s pass,
 * out0 = timestamp, then domain tags (1), system tags (2), changed domains (3)
 * and systems (4).
 */
package nfstub;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeClosedException;
import com.syrerio.twg.netipc.DomainNodeItemData;
import com.syrerio.twg.netipc.SystemNodeItemData;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

class NetMgr extends ServiceNode {

	static class Domain {
		int tag;
		DomainNodeItemData data;
		Vector systems = new Vector();	// Sys
		long stamp;
	}

	static class Sys {
		int tag;
		String name;
		String protocol;
		String address;
		boolean online;
		long stamp;
	}

	static Vector domains = new Vector();
	static Vector syss = new Vector();
	static Vector polls = new Vector();	// Object[] {NetMgr, Command, Long since, Long deadline}
	static long clock = 1;
	static int next_tag = 1;

	NetMgr(NetFinityService.Node n) throws ServiceNodeClosedException {
		super(n);
		SetPeriodicCallback(1000);
	}

	static byte[] Tag(int tag) {
		byte[] b = new byte[4];
		IntelByteBuffer.WriteLONG(b, tag, 0);
		return b;
	}

	static Domain FindDomain(byte[] tag) {
		for (int i = 0; tag != null && tag.length >= 4 && i < domains.size(); i++)
			if (((Domain) domains.elementAt(i)).tag == IntelByteBuffer.ReadLONG(tag, 0))
				return (Domain) domains.elementAt(i);
		return null;
	}

	static Sys FindSystem(byte[] tag, String protocol, String address) {
		for (int i = 0; i < syss.size(); i++) {
			Sys s = (Sys) syss.elementAt(i);
			if (tag != null ? s.tag == IntelByteBuffer.ReadLONG(tag, 0) : s.protocol.equals(protocol) && s.address.equalsIgnoreCase(address))
				return s;
		}
		return null;
	}

	static synchronized Sys AddSystem(String name, String protocol, String address) {
		Sys s = FindSystem(null, protocol, address);
		if (s == null) {
			s = new Sys();
			s.tag = next_tag++;
			s.name = name;
			s.protocol = protocol;
			s.address = address;
			s.stamp = clock;
			syss.addElement(s);
		}
		return s;
	}

	static synchronized Domain AddDomain(DomainNodeItemData data) {
		Domain d = new Domain();
		d.tag = next_tag++;
		d.data = data;
		domains.addElement(d);
		System.out.println("NetMgr: domain '" + data.Name() + "' added, tag " + d.tag);
		return d;
	}

	/* a system's first node connected, or its last one closed */
	static synchronized void SystemOnline(String system, boolean online) {
		Sys s = AddSystem(system, "TCPIP", system);
		s.online = online;
		Changed(s, null);
	}

	/* stamps a change and answers the waiting 0x14 polls */
	static synchronized void Changed(Sys s, Domain d) {
		clock++;
		if (s != null)
			s.stamp = clock;
		if (d != null)
			d.stamp = clock;
		Answer(false);
	}

	static synchronized void Answer(boolean timeouts) {
		for (int i = polls.size() - 1; i >= 0; i--) {
			Object[] p = (Object[]) polls.elementAt(i);
			if (((Long) p[2]).longValue() < clock || (timeouts && ((Long) p[3]).longValue() < System.currentTimeMillis())) {
				polls.removeElementAt(i);
				Updates((Command) p[1], ((Long) p[2]).longValue());
				try {
					((NetMgr) p[0]).SendPostponedReply((Command) p[1]);
				} catch (Exception e) {
				}
			}
		}
	}

	public boolean PeriodicCallback() {
		Answer(true);
		return true;
	}

	static int[] GroupIDs(Sys s) {
		Vector v = new Vector();
		for (int i = 0; i < domains.size(); i++)
			if (((Domain) domains.elementAt(i)).systems.contains(s))
				v.addElement(new Integer(((Domain) domains.elementAt(i)).tag));
		int[] ids = new int[v.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = ((Integer) v.elementAt(i)).intValue();
		return ids;
	}

	static byte[] Record(Sys s, int offset, boolean unicode) {
		SystemNodeItemData snid = new SystemNodeItemData();
		snid.SetName(s.name);
		snid.SetProtocolName(s.protocol);
		snid.SetProtocolAddress(s.address);
		snid.SetStatus(s.online ? SystemNodeItemData.STATUS_ONLINE : 0);
		snid.SetGroupIDs(GroupIDs(s));
		byte[] b = new byte[offset + snid.GetSNIDLength(unicode)];
		snid.WriteSNID(b, offset, unicode);
		return b;
	}

	static byte[] Record(Domain d, int offset, boolean unicode) {
		byte[] b = new byte[offset + d.data.GetDNIDLength(unicode)];
		d.data.WriteDNID(b, offset, unicode);
		return b;
	}

	/* the reply to 0x14: what changed since the timestamp */
	static synchronized void Updates(Command cmd, long since) {
		cmd.AddOutputParm(Tag((int) clock));
		if (since == 0 || since == clock)
			return;
		IntelByteBuffer b = new IntelByteBuffer(4 + 4 * domains.size());
		b.WriteULONG(1);
		for (int i = 0; i < domains.size(); i++)
			b.WriteLONG(((Domain) domains.elementAt(i)).tag);
		cmd.AddOutputParm(b.GetBuffer());
		b = new IntelByteBuffer(4 + 4 * syss.size());
		b.WriteULONG(2);
		for (int i = 0; i < syss.size(); i++)
			b.WriteLONG(((Sys) syss.elementAt(i)).tag);
		cmd.AddOutputParm(b.GetBuffer());
		for (int i = 0; i < domains.size(); i++) {
			Domain d = (Domain) domains.elementAt(i);
			if (d.stamp > since) {
				byte[] r = Record(d, 8, false);
				IntelByteBuffer.WriteULONG(r, 3, 0);
				IntelByteBuffer.WriteLONG(r, d.tag, 4);
				cmd.AddOutputParm(r);
			}
		}
		for (int i = 0; i < syss.size(); i++) {
			Sys s = (Sys) syss.elementAt(i);
			if (s.stamp > since) {
				byte[] r = Record(s, 8, false);
				IntelByteBuffer.WriteULONG(r, 4, 0);
				IntelByteBuffer.WriteLONG(r, s.tag, 4);
				cmd.AddOutputParm(r);
			}
		}
	}

	public boolean CommandReceived(Command cmd) {
		synchronized (NetMgr.class) {
			int code = (int) cmd.CommandCode();
			byte[] in0 = cmd.NumInputParms() > 0 ? cmd.InputParm(0) : null;
			byte[] in1 = cmd.NumInputParms() > 1 ? cmd.InputParm(1) : null;
			Domain d = null;
			Sys s = null;
			cmd.SetReturnCode(0);
			switch (code) {
			case 0x11:	// network interfaces
				IntelByteBuffer b = new IntelByteBuffer(32);
				b.WriteUSHORT(1);
				b.WriteLONG(0x0410);
				b.WriteLONG(0);
				b.WriteLONG(0);
				b.WriteLONG(SystemNodeItemData.PRES_CHECK_DEFAULT);
				b.WriteUCHAR(SystemNodeItemData.NOTIFY_SEV_NO_DEFAULT & 0xFF);
				b.WriteUCHAR(SystemNodeItemData.NOTIFY_SEV_NO_DEFAULT & 0xFF);
				cmd.AddOutputParm(b.GetBuffer());
				cmd.AddOutputParm("TCPIP\0".getBytes());
				break;
			case 0x24:	// domains
				for (int i = 0; i < domains.size(); i++) {
					d = (Domain) domains.elementAt(i);
					cmd.AddOutputParm(Record(d, 0, true));
					cmd.AddOutputParm(Tag(d.tag));
				}
				break;
			case 0x25:	// systems of a domain
				d = FindDomain(in0);
				for (int i = 0; d != null && i < d.systems.size(); i++) {
					s = (Sys) d.systems.elementAt(i);
					cmd.AddOutputParm(Record(s, 0, true));
					cmd.AddOutputParm(Tag(s.tag));
				}
				break;
			case 0x26:	// add domain
				d = AddDomain(new DomainNodeItemData(in0, 0, true));
				Changed(null, d);
				cmd.SetReturnCode(1);
				cmd.AddOutputParm(Tag(d.tag));
				break;
			case 0x27:	// change domain
				d = FindDomain(in1);
				if (d == null) {
					cmd.SetReturnCode(1);
					break;
				}
				d.data = new DomainNodeItemData(in0, 0, true);
				System.out.println("NetMgr: domain " + d.tag + " is now '" + d.data.Name() + "'");
				Changed(null, d);
				break;
			case 0x04:	// delete domain
				d = FindDomain(in0);
				if (d == null) {
					cmd.SetReturnCode(1);
					break;
				}
				domains.removeElement(d);
				System.out.println("NetMgr: domain '" + d.data.Name() + "' deleted");
				for (int i = 0; i < d.systems.size(); i++)
					Changed((Sys) d.systems.elementAt(i), null);
				Changed(null, null);
				break;
			case 0x28:	// add system to a domain
				d = FindDomain(in1);
				if (d == null)
					break;
				SystemNodeItemData snid = new SystemNodeItemData(in0, 0, true);
				s = AddSystem(snid.Name(), snid.ProtocolName(), snid.ProtocolAddress());
				if (!d.systems.contains(s))
					d.systems.addElement(s);
				System.out.println("NetMgr: system '" + s.name + "' added to domain '" + d.data.Name() + "'");
				Changed(s, d);
				cmd.SetReturnCode(1);
				cmd.AddOutputParm(Tag(s.tag));
				break;
			case 0x07:	// delete system from a domain
				d = FindDomain(in1);
				s = FindSystem(in0, null, null);
				if (d == null || !d.systems.removeElement(s))
					break;
				System.out.println("NetMgr: system '" + s.name + "' removed from domain '" + d.data.Name() + "'");
				Changed(s, d);
				cmd.SetReturnCode(1);
				break;
			case 0x14:	// changes since a timestamp
				long since = in0 == null ? 0 : IntelByteBuffer.ReadULONG(in0, 0);
				if (since == 0 || since < clock) {
					Updates(cmd, since);
				} else {
					cmd.PostponeReply();
					polls.addElement(new Object[] { this, cmd, new Long(since), new Long(System.currentTimeMillis() + 30000) });
				}
				break;
			default:
				cmd.SetReturnCode(Command.CMDRET_SERVICEFAILED);
			}
		}
		return true;
	}

	/* console of the service: "domain <name> [system ...]", "list" */
	static synchronized void Console(String line) {
		StringTokenizer st = new StringTokenizer(line);
		String word = st.hasMoreTokens() ? st.nextToken() : "";
		if (word.equals("domain") && st.hasMoreTokens()) {
			String name = st.nextToken();
			Domain d = null;
			for (int i = 0; i < domains.size(); i++)
				if (((Domain) domains.elementAt(i)).data.Name().equals(name))
					d = (Domain) domains.elementAt(i);
			if (d == null) {
				DomainNodeItemData data = new DomainNodeItemData();
				data.SetName(name);
				data.SetGroupType(3);	// CyberExpress
				data.SetOSFilterFlags(0x0e);
				data.SetKeywords(new String[] { "SVC:UpdateConnectorClient" });
				d = AddDomain(data);
			}
			while (st.hasMoreTokens()) {
				String sys = st.nextToken();
				Sys s = AddSystem(sys, "TCPIP", sys);
				if (!d.systems.contains(s))
					d.systems.addElement(s);
				Changed(s, null);
			}
			Changed(null, d);
		} else if (word.equals("list")) {
			for (Enumeration e = domains.elements(); e.hasMoreElements();) {
				Domain d = (Domain) e.nextElement();
				StringBuffer sb = new StringBuffer("domain " + d.tag + " '" + d.data.Name() + "' type " + d.data.GroupType() + ":");
				for (int i = 0; i < d.systems.size(); i++) {
					Sys s = (Sys) d.systems.elementAt(i);
					sb.append(" " + s.name + "(" + s.protocol + "::" + s.address + (s.online ? ", online)" : ")"));
				}
				System.out.println(sb);
			}
			System.out.println("end of list");
		} else if (word.length() > 0)
			System.out.println("commands: domain <name> [system ...] | list");
	}
}
