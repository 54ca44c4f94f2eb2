package com.ibm.NetFinity.upgrader.workgroup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.NetFinity.upgrader.net.NFCommImplFactory;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeLocalImplFactory;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.StreamConnection;
import ibm.upgrader.workgroup.Groups;
import ibm.upgrader.workgroup.MachineGroup;
import ibm.upgrader.workgroup.NotificationDescriptor;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import nfstub.Programs;

class NFGroupsMgrImplTest {

	/* an RSM domain shows in CyberB as a group with its system; a group added through CyberB becomes a domain */
	@Test
	@Timeout(120)
	void groupsFollowTheDomains() throws Exception {
		try (Programs p = new Programs()) {
			p.service("localhost,sysA", "Lab sysA");
			p.start("CyberB", "mgr", "localhost");
			// Stream requests can be made only once the manager's UpdateConnector node is open.
			assertTrue(p.await("nfstub.NetFinityService.out", "node localhost::UpdateConnector open", 60));

			// this JVM is the GUI: it reads the manager's groups over an NF stream, as GroupsGUIImpl does
			System.setProperty("netfinity.port", "" + p.port);
			ServiceNode.SetServiceNodeFactory(new ServiceNodeLocalImplFactory());
			Comm.setCommImplFactory(new NFCommImplFactory("G"));
			new Comm();
			// The first object read from the UpdateGroups stream is the whole Groups collection.
			StreamConnection sc = Comm.requestStreamConnection("", "", "UpdateGroups");
			ObjectOutputStream out = new ObjectOutputStream(new PrintStream(sc.os));
			// The ObjectInputStream constructor blocks until the manager's stream header arrives.
			final ObjectInputStream in = new ObjectInputStream(sc.is);
			Groups groups = (Groups) in.readObject();
			String lab = "";
			for (Enumeration e = groups.enumerate(); e.hasMoreElements();) {
				MachineGroup g = (MachineGroup) e.nextElement();
				if (g.getName().equals("Lab"))
					for (Enumeration m = g.getMachines(); m.hasMoreElements();)
						lab += ((ibm.upgrader.workgroup.Machine) m.nextElement()).getAddress();
			}
			// Any other machine in Lab would make the concatenated addresses differ.
			assertEquals("TCPIP::sysA", lab);

			// The reader ends quietly at the first exception, and as a daemon thread it does not
			// keep the JVM alive.
			Thread reader = new Thread() {	// takes the manager's notifications, as the GUI's read thread
				public void run() {
					try {
						while (true)
							in.readObject();
					} catch (Exception e) {
					}
				}
			};
			reader.setDaemon(true);
			reader.start();
			out.writeObject(new NotificationDescriptor("AddGroup", "new", "Field", ""));
			out.flush();
			assertTrue(p.await("nfstub.NetFinityService.out", "NetMgr: domain 'Field' added", 30));
		}
	}
}
