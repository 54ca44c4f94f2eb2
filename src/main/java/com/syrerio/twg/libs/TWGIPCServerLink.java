/*
 * Serves one client connection: it multiplexes one data link, authenticates the client, answers
 * numbered command requests, and relays data packets to service nodes that this link has
 * allocated. The constructor starts a reader thread that runs run(), which passes each received
 * message to ProcessServerReceive. ProcessServerReceive branches on the message's first byte: 1 is
 * logon, 4 is a command request and 3 is a data packet. Service nodes are kept in a static table
 * that every link shares. Each lookup checks GetIPCServerLink() == this, so a link touches only
 * its own nodes. When the reader stops, those nodes are closed and removed from the table.
 */
package com.syrerio.twg.libs;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * TWGIPCServerLink.java
 *
 *         	An instance of this class will be instantiated for each IPC
 *		client connection that the server receives from
 *		an IPC client.  They receive an already opened link
 *		and multiplex a single physical link for multiple
 *		service node connections.
 */
public class TWGIPCServerLink extends TWGIPCDataLink implements Runnable {	
	private String uid;
	/**
	 * Holds whether the logon succeeded, though the code tests logon_inst != null for that
	 * instead.
	 */
	private boolean logon_success = false;
	private Thread read_thrd;
	private static ServiceNodeLocalImplFactory snlif = new ServiceNodeLocalImplFactory();
	/**
	 * Static map from node name to IPCServerRawConnection, shared by every link in the process;
	 * entries are added by command 5 and removed by command 6, on send failure, or when a link's
	 * reader ends.
	 */
	private static Hashtable svcnode_list = new Hashtable();
	private TWGIPCSecurity secmgr;
	/**
	 * Stays null until CheckUserLogon succeeds; while null, data packets are dropped and every
	 * command is answered with status 1.
	 */
	private TWGIPCSecurityLogon logon_inst;

	public TWGIPCServerLink(TWGDataLink lnk, TWGIPCSecurity secmgr)
		{
		this(lnk, secmgr, null);
		}

	public TWGIPCServerLink(TWGDataLink lnk, TWGIPCSecurity secmgr, TWGIPCDataLinkListener lnk_listener)
		{
		link = lnk;
		// The multiplexer must exist before read_thrd starts, because run() copies link_mux at its
		// first line.
		link_mux = new TWGDataLinkMultiplexer(link);
		this.secmgr = secmgr;
		this.link_listener = lnk_listener;
		read_thrd = new Thread(this);
		read_thrd.setName("TWGIPCServerLink.read_thrd."+link.getClass().getName());
		read_thrd.start();
		}

	public void Shutdown()
		{
		// Closes the multiplexer and ends the security logon; calling it again finds null fields
		// and does nothing further.
		if (link_mux != null) {
			try {
				if (!link_mux.IsShutdown())
					link_mux.Shutdown();
         		} 
			catch (InterruptedException e) {}
			link_mux = null;
			}
		link = null;
		read_thrd = null;
		if (secmgr != null && logon_inst != null)
			secmgr.TerminateLogon(logon_inst);
		logon_inst = null;
		secmgr = null;
		}

	public void run()
		{
		IntelByteBuffer readbuffer = new IntelByteBuffer(null);
		// Takes a local copy so the loop and cleanup still work after Shutdown() sets link_mux to
		// null.
		TWGDataLinkMultiplexer muxer = link_mux;
		ServiceNode snodes;
		byte[] msgdata;

		try {
         		for (;;) {
				readbuffer.SetBuffer(muxer.ReceiveMessage().MessageBuffer());
				readbuffer.SetOffset(0);
				ProcessServerReceive(readbuffer);
				msgdata = null;
				readbuffer.SetBuffer(null);
				// An IOException from ReceiveMessage also leaves the loop, silently, so cleanup
				// always runs in finally.
				if (muxer.IsShutdown())
					break;
				}
			}
		catch (IOException e) {
			}
		finally {
			Vector snames;

			if (link_listener != null) {
				link_listener.TWGIPCLinkTerminated(this);
				link_listener = null;
				}
			try {
				if (!muxer.IsShutdown())
					muxer.Shutdown();
				}
			catch (InterruptedException e) {}
			Enumeration e = svcnode_list.elements();
			// Names are collected first and removed after the enumeration, so the table is not
			// changed while it is being walked.
			snames = new Vector();
			while (e.hasMoreElements()) {
				snodes = (IPCServerRawConnection)e.nextElement();
				if (((IPCServerRawConnection)snodes).GetIPCServerLink() == this) {
					try {
						snames.addElement(snodes.Name());
						snodes.Close();
						}
					catch (ServiceNodeException ssne) {}
					}
				}
			for (int ii=0;ii<snames.size();ii++)
				svcnode_list.remove((String)snames.elementAt(ii));
			}
		}

	private void ProcessServerReceive(IntelByteBuffer inbuf)
		throws IOException
		{
		// Byte 0 selects the message type; a type not handled below is ignored and gets no reply.
		byte msgdata[] = inbuf.GetBuffer();

		if (msgdata[0] == (byte)0x01) {
			int success;

			inbuf.SetBuffer(DecryptLogonMessage(msgdata));
			// Offset 5 skips the type byte and the four key bytes, so the decoded name and
			// password follow in compact Unicode.
			inbuf.SetOffset(5);
			String name = inbuf.ReadCompUnicode();
			String pw = inbuf.ReadCompUnicode();
			try {
				logon_inst = secmgr.CheckUserLogon(name, pw);
				// The reply status is 0 for success, 1 for an unknown user ID or an interrupt, and
				// 2 for a bad password; a bad password is sent back as the two bytes {2, 2}.
				success = 0;
				uid = name;
				if (link_listener != null)
					link_listener.TWGIPCLinkStarted(this);
				}
			catch (TWGBadPasswordException p) {
				success = 2;
				}
			catch (TWGBadUserIDException b) {
				success = 1;
				}
			catch (InterruptedException ie) {
				success = 1;
				}

			byte[] retdata = new byte[2];

			retdata[0] = (byte)2;
			retdata[1] = (byte)success;
			link_mux.EnqueueTransmitMessage(retdata, 0, retdata.length);
			return;
			}
		if (msgdata[0] == (byte)4) {
			ProcessCommandRequest(inbuf);
			return;
			}
		if (msgdata[0] == (byte)3) {
			// Data packets that arrive before a successful logon are dropped without any reply.
			if (logon_inst == null) return;
			short xmit_id = (short)IntelByteBuffer.ReadSHORT(msgdata, 1);
			CmdPacket pkt;

			pkt = new CmdPacket(msgdata, xmit_id);
			// Only packets whose type has a clear low bit have their destination checked against
			// the logon's rights.
			if ((pkt.PacketType() & 1) == 0) {
				if (!logon_inst.IsDestinationAuthorized(pkt.ReadASCIIZ(pkt.DestAddrOff())))
					{
					EnqueueDataSendError(pkt.ReadASCIIZ(pkt.ReturnAddrOff()), pkt.CmdID(),
								4294901761L);
					return;
					}
				}
			String return_addr = pkt.ReadASCIIZ(pkt.ReturnAddrOff());
			IPCServerRawConnection ipcconn = (IPCServerRawConnection)svcnode_list.get(return_addr);
			// The return address must name a node that this link allocated; a node owned by
			// another link gets the same error as an unknown one.
			if (ipcconn == null || ipcconn.GetIPCServerLink() != this) {	
				EnqueueDataSendError(return_addr, pkt.CmdID(), 4294901760L);
				return;
				}
			try {
				ipcconn.SendBuffer(msgdata, xmit_id, (int)pkt.Length());
				}
			catch (ServiceNodeClosedException nce) {
				EnqueueDataSendError(return_addr, pkt.CmdID(), 4294901760L);
				try {
					ipcconn.Close();
					}
				catch (ServiceNodeException sne) {}
				svcnode_list.remove(return_addr);
				return;
				}
			catch (ServiceNodeException se) {
				EnqueueDataSendError(return_addr, pkt.CmdID(), 4294901760L);
				return;
				}
			return;
			}
		}

	/**
	 * Decodes a logon message: every byte from offset 5 on is XORed with
	 * one of the four key bytes at offsets 1 to 4.
	 */
	private static byte[] DecryptLogonMessage(byte[] msgdata)
		{
		byte[] cpydata;

		if (msgdata[0] != 1)	
			return (null);
		cpydata = new byte[msgdata.length];
		System.arraycopy(msgdata, 0, cpydata, 0, msgdata.length);
		for (int ii=5;ii<cpydata.length;ii++)
			cpydata[ii] = (byte)(cpydata[ii] ^ cpydata[1+(ii%4)]);
		return (cpydata);
		}

	private void ProcessCommandRequest(IntelByteBuffer inbuf)
		throws IOException
		{
		// The request ID is read from bytes 1–4 and the command code from byte 5; any arguments
		// start at offset 6.
		int cmd = (int)inbuf.ReadCHAR(5);
		int req_id = inbuf.ReadLONG(1);
		byte[] retdata = null;
		int status = 0;
		String retstring;

		// Mapping "not logged on" to -1 sends every command to the default branch, so an
		// unauthenticated client gets status 1.
		switch (logon_inst == null ? -1 : cmd) {
			case 0:
				try {
					retdata = ServiceNode.LocalUniqueID();
					}
				catch (ServiceNodeException uid_sne) {
					retdata = null;
					status = 2;
					}
				break;
			case 5: {
				String alloc_str;

				alloc_str = inbuf.ReadASCIIZ(6);
				// "*" passes a null name to IPCServerRawConnection; the reply and the table key
				// both use the name that the node reports.
				if (alloc_str.equals("*"))
					alloc_str = null;
				try {
					ServiceNode snode = new IPCServerRawConnection(alloc_str, this);
	
					retstring = snode.Name();
					int alloc_len = IntelByteBuffer.GetASCIIZLength(retstring);
					retdata = new byte[alloc_len];
					IntelByteBuffer.WriteASCIIZ(retdata, retstring, 0);
					svcnode_list.put(retstring, snode);
					}
				catch (ServiceNodeException sne) {
					retdata = null;
					status = 2;
					}
				break;
				}
			case 2:
				try {
					retstring = ServiceNode.LocalSystemName();
					CompUnicodeString localstr = new CompUnicodeString(retstring);
					retdata = localstr.getCompUnicode();
					}
				catch (ServiceNodeException rcc_sne) {
					retdata = null;
					status = 2;
					}
				break;
			case 3:
				try {
					retdata = ServiceNode.LocalMACAddress();
					}
				catch (ServiceNodeException macex_sne) {
					retdata = null;
					status = 2;
					}
				break;
			case 1:
				try {
					String alloc_str = inbuf.ReadASCIIZ(6);

					// Status 3 means the named connection is active and 4 means it is not; no
					// payload is returned.
					if (ServiceNode.ConnectionActive(alloc_str))
						status = 3;
					else
						status = 4;
					}
				catch (ServiceNodeException ca_sne) {
					status = 2;
					}
				break;
			case 6:
				try {
					String alloc_str = inbuf.ReadASCIIZ(6);

					ServiceNode snode = (IPCServerRawConnection)svcnode_list.get(alloc_str);
					// Only a node owned by this link is closed; an unknown or foreign name gives
					// status 2.
					if (snode != null && ((IPCServerRawConnection)snode).GetIPCServerLink() == this) {
						snode.Close();
						svcnode_list.remove(alloc_str);
						}
					else
						status = 2;
					}
				catch (ServiceNodeException cc_sne) {
					retdata = null;
					status = 2;
					}
				break;
			case 4:
				try {
					// 15000 is the fallback that GetGlobalTimeout is given; the result is returned
					// as four bytes.
					int timeout_value = ServiceNode.GetServiceNodeFactory().GetGlobalTimeout("", 15000);

					retdata = new byte[4];
					IntelByteBuffer.WriteLONG(retdata, timeout_value, 0);
					}
				catch (ServiceNodeException tvc_sne) {
					retdata = null;
					status = 2;
					}
				break;
			case 7:
				try {
					int feature_flags = ServiceNode.GetFeatureFlags();

					retdata = new byte[4];
					IntelByteBuffer.WriteLONG(retdata, feature_flags, 0);
					}
				catch (ServiceNodeException ff_sne) {
					retdata = null;
					status = 2;
					}
				break;
			default:
				status = 1;
			}
		// Each reply has a 9-byte header: type 5, the request ID in bytes 1–4 and the status in
		// bytes 5–8, followed by a payload when retdata is not null.
		byte[] tmpdata = new byte[9];
		tmpdata[0] = (byte)5;
		IntelByteBuffer.WriteLONG(tmpdata, req_id, 1);
		IntelByteBuffer.WriteLONG(tmpdata, status, 5);
		if (retdata == null)
			link_mux.EnqueueTransmitMessage(tmpdata, 0, tmpdata.length);
		else
			link_mux.EnqueueTransmitMessage(tmpdata, 0, tmpdata.length, retdata, 0, retdata.length);
		}

	public String UserID()
		{
		return (uid);
		}

	public String getHostName()
		{
		if (link != null)
			return (link.TWGGetHostname());
		else
			return ("");
		}

	/**
	 * Returns the owning link of any registered node, whichever link it belongs to, or null if the
	 * name is not registered.
	 */
	public static TWGIPCServerLink FindIPCServerLinkForServiceNode(String node_name)
		{
		IPCServerRawConnection snode = (IPCServerRawConnection)svcnode_list.get(node_name);
		if (snode != null)
			return ((TWGIPCServerLink)snode.GetIPCServerLink());
		else
			return (null);
		}

	public void finalize()
		throws Throwable
		{
		Shutdown();
		super.finalize();
		}
	
	public TWGIPCSecurityLogon getLogon()
		{
		return logon_inst;
		}

	}
