/*
 * Carries the upgrader's HTTP-style requests, authentication and service start/stop commands over
 * a service-node messaging layer. The manager side also schedules when client services are stopped
 * again. clientRequest formats the request text with buildRequest, sends it as one command through
 * sendRequest and parses the reply bytes with buildReply. On the manager it first starts and
 * authenticates the target client. StartClient and StopClient keep the static stopQ of per-node
 * stop times, and the manager's run thread sleeps until the earliest one falls due, then sends the
 * stop.
 */
package com.ibm.NetFinity.upgrader.net;

import com.ibm.NetFinity.util.NFToolsImpl;
import com.syrerio.twg.libs.BadServiceNodeImplException;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeClosedException;
import com.syrerio.twg.libs.ServiceNodeException;

import ibm.upgrader.net.CommImpl;
import ibm.upgrader.net.CommandConnection;
import ibm.upgrader.net.StreamConnection;
import ibm.upgrader.net.TimeOutException;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.NotificationDescriptor;
import ibm.upgrader.workgroup.Queue;
import ibm.upgrader.workgroup.SecureException;
import ibm.upgrader.workgroup.SettingsDB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.StringTokenizer;

public class NFCommImpl extends CommImpl implements Runnable {
	
	/**
	 * Command code given to every NFCommand built by sendRequest.
	 */
	static final int EUC_HTTP_CMD = 5001;
	/**
	 * An instance constructed with this name becomes the manager; non-manager requests,
	 * authentications and streams are addressed to it.
	 */
	static final String SERVICENODE = "UpdateConnector";
	static final String CLIENTSERVICENODE = "UpdateConnectorClient";
	static final String GUISERVICENODE = "UpdateConnectorGUI";
	private boolean isMgr = false;
	private boolean isClient = false;
	/**
	 * Command codes that SendStartStopCommand sends to the SvcMgr service to start or stop the
	 * client service on a node.
	 */
	private static int SVCMGR_START_SVC_CMD = 0x00000101;
	private static int SVCMGR_STOP_SVC_CMD  = 0x00000102;
	private boolean isGUI = false;
	private Thread commThread;
	/**
	 * True while the manager thread is outside its wait on stopQ, so StartClient and StopClient
	 * interrupt it instead of notifying; read and written under the stopQ lock.
	 */
	private boolean running = false;
	/**
	 * Pending client stops, one NotificationDescriptor per started node, with the node name as
	 * operation and the stop Date as first parameter, kept in ascending time order; static and
	 * guarded by synchronizing on itself.
	 */
	private static Queue stopQ = new Queue();

	/**
	 * Static, so each constructor replaces the node that every instance sends through.
	 */
	private static NFServiceNode sn;

	/**
	 * Registers a default service node without setting a role or starting a thread.
	 */
	public NFCommImpl()
		throws ServiceNodeClosedException, BadServiceNodeImplException, ServiceNodeException {
		sn = new NFServiceNode();
		ServiceNode.RegisterAsServiceBase();
	}

	/**
	 * The manager name starts the run thread at once, the client name also publishes the node to
	 * NFToolsImpl, and any other name sets isGUI. The second test starts a thread only for a name
	 * matching none of the three constants, and run gives such an instance the authentication
	 * loop.
	 */
	public NFCommImpl(String svcType)
		throws ServiceNodeClosedException, BadServiceNodeImplException, ServiceNodeException {
		sn = new NFServiceNode(svcType);
		ServiceNode.RegisterAsServiceBase();
		if (svcType.equals(SERVICENODE)) {
			isMgr = true;
			commThread = new Thread(this);
			commThread.start();
		} else {
			if (svcType.equals(CLIENTSERVICENODE)) {
				isClient = true;
				NFToolsImpl.clientSvcNode = sn;
			} else {
				isGUI = true;
			}
		}
		
		if (isMgr || svcType.equals(GUISERVICENODE) || svcType.equals(CLIENTSERVICENODE)) {
		} else {
			commThread = new Thread(this);
			commThread.start();
		}

	}

	/**
	 * Returns null when no request text could be built; a nonzero command return code becomes an
	 * exception after the manager has stopped the node's client.
	 */
	public CommandConnection clientRequest(
		String opName,
		String node,
		String svcName,
		String uri,
		String method,
		String arguments,
		Object body)
		throws TimeOutException, SecureException, Exception {

		ByteArrayOutputStream bout = buildRequest(opName, node, svcName, uri, method, arguments, body);
		if (bout == null) {
			Util.log("NFCommImpl.clientRequest: bout is null:"+opName+":"+node+":"+svcName+":"+uri+":"+method+":"+arguments+":"+body);
			System.out.println("NFCommImpl.clientRequest: bout is null:"+opName+":"+node+":"+svcName+":"+uri+":"+method+":"+arguments+":"+body);
			return null;
		}

		NFCommand cmd = null;
		int rc = 0; 
		// Only the manager starts the node's client first, which also schedules its later stop,
		// and authenticates before sending.
		if (isMgr) {
			rc = StartClient (node);
			// The authentication gets ten seconds beyond the network timeout: with a 30 s setting,
			// 40,000 ms.
			if (rc == 0) rc = (int)SendAuthCommand(node,SettingsDB.getNetworkTimeout() * 1000 + 10000);
		}
		if (rc == 0) {
			cmd = sendRequest(bout, node, svcName);
			rc = (int)cmd.ReturnCode();
			// The return code of this reset is ignored.
			if (isMgr) SendAuthCommand(node, 0); // reset authenticate time
		}
		if (rc != 0) {
			// Removes the node's scheduled stop and stops its client at once.
			if (isMgr)
				StopClient(node);
			switch (rc) {
				case -65536 :
					throw new Exception("SendAsynchCommand to " + node + " failed.");
				case -65535 :
					throw new SecureException("SendAsynchCommand to " + node + " had security failure.");
				case -65534 :
					throw new TimeOutException("SendAsynchCommand to " + node + " timed out.");
				case -65533 :
					throw new Exception(
						"SendAsynchCommand to " + node + " failed because service failed.");
				default :
					throw new Exception("SendAsynchCommand to " + rc + " failed - unknown.");
			}
		}
		// The reply text is taken from the first output parameter of the completed command.
		ByteArrayInputStream bin = new ByteArrayInputStream((byte[]) cmd.OutputParm(0));
		if (bin == null ) {
			Util.log("NFCommImpl.clientRequest: bin is null:"+ opName
			+":"+ node
			+":"+ svcName
			+":"+ uri
			+":"+ method
			+":"+ arguments
			+":"+ body);
			System.out.println("NFCommImpl.clientRequest: bin is null:"+ opName
			+":"+ node
			+":"+ svcName
			+":"+ uri
			+":"+ method
			+":"+ arguments
			+":"+ body);
			return null;
		}
		return buildReply(bin);
	}

	/**
	 * Produces text such as 'GET /path HTTP/1.0', a Content-length line, the arguments line, then
	 * the body. A String body is written as text with its char count as length; any other body,
	 * null included, is written as Java serialized bytes with their size.
	 */
	protected ByteArrayOutputStream buildRequest(
		String opName,
		String node,
		String svcName,
		String uri,
		String method,
		String arguments,
		Object body)
		throws IOException {
		ObjectOutputStream objout = null;
		ByteArrayOutputStream serialbout = null;
		PrintStream osPrint = null;
		ByteArrayOutputStream bout = null;

		bout = new ByteArrayOutputStream();

		osPrint = new PrintStream(bout);
		boolean isString = (body instanceof String);

		if (!isString) {
			serialbout = new ByteArrayOutputStream();
			objout = new ObjectOutputStream(serialbout);
			objout.writeObject(body);
		}

		osPrint.println(method + " " + "/" + uri + " " + "HTTP/1.0");
		osPrint.println(
			"Content-length: " + ((isString) ? ((String) body).length() : serialbout.size()));
		osPrint.println(arguments);
		if (isString) {
			osPrint.print((String) body);
		} else {
			serialbout.writeTo(osPrint);
		}

		return bout;
	}

	protected NFCommand sendRequest (ByteArrayOutputStream bout, String node,	 String svcName) throws TimeOutException, SecureException, Exception {
		NFCommand cmd = new NFCommand(EUC_HTTP_CMD);
		StringBuffer dest = new StringBuffer();
		
		// Destination is node::service; the manager talks to clients, everyone else to the manager.
		if (node != null && node.length() > 0 && !dest.toString().endsWith(node)) dest.append(node + "::");
			// This runs whatever the node test gives: a null or empty node leaves just the service
			// name, while node 'hostA' on the manager gives 'hostA::UpdateConnectorClient'.
			if (isMgr)
				dest.append(CLIENTSERVICENODE);
			else
				dest.append(SERVICENODE);
 
		cmd.SetDestinationAddress(dest.toString());
		cmd.SetTimeOut(SettingsDB.getNetworkTimeout() * 1000);
		cmd.AddInputParm(bout.toByteArray());
 
		// IsComplete is tested while holding the command's lock, so a command that finished during
		// SendAsynchCommand is not waited on; otherwise the thread waits for a notify on cmd.
		synchronized (cmd) {
			sn.SendAsynchCommand(cmd);
			if (cmd.IsComplete() == false)
				cmd.wait();
		}
		return cmd;
	}

	/**
	 * Never throws: a reading or parsing error is logged and the partly filled reply returned. A
	 * status other than 200 is logged along with headers and content, but the reply is still
	 * returned.
	 */
	protected CommandConnection buildReply(ByteArrayInputStream bin) {
		CommandConnection rep = null;
		boolean error = false;
		DataInputStream server = null;
		long contentLength = 0;
		String line = "";
		String key = "";
		String value = "";
		String replyCode = "";
		String content = "";

		rep = new CommandConnection();
		try {
			server = new DataInputStream(bin);
			StringTokenizer st;
			line = server.readLine();
			st = new StringTokenizer(line, " \r\n");
			st.nextToken(); // protocol version
			replyCode = st.nextToken();
			if (replyCode.equals("200") == false) {
				Util.log("Server Response Problem: " + line);
				error = true;
			}
			// Header lines up to the first empty one go into rep.mime with trimmed, upper-cased
			// keys; a line without a colon, or the stream ending first, throws and ends parsing
			// through the catch.
			while (true) {
				line = server.readLine();
				if (line.length() == 0)
					break;
				int i = line.indexOf(":");
				key = line.substring(0, i).trim().toUpperCase();
				value = line.substring(i + 1).trim();
				rep.mime.put(key, value);
			}

			// Without a Content-Length header the body is read in 4096-byte chunks.
			value = rep.mime.getProperty("CONTENT-LENGTH");
			int l = 0;
			if (value != null) {
				l = Integer.parseInt(value);
				// A negative length or one beyond the remaining bytes is cut to the remaining
				// count.
				if (l < 0 || l > bin.available())
					l = bin.available();
			} else {
				l = 4096;
			}
			byte[] bytes = new byte[l];
			int len = 0;
			int received = 0;

			// Reading goes on until the stream is exhausted, so the length only sizes each read:
			// Content-Length 10 with 25 bytes left reads 10, 10 and 5, keeping all 25. A length of
			// 0 gives an empty buffer, the first read returns 0 and content stays empty. Bytes
			// decode with the platform charset.
			while ((len = bin.read(bytes, 0, bytes.length)) > 0) {
				byte[] bytes1 = new byte[len];
				for (int i = 0; i < len; i++)
					bytes1[i] = bytes[i];

				content = content + new String(bytes1);
				received += len;
			}
			rep.content = content;
		
			if (error == true) {
				Util.log("Mime:" + rep.mime.toString());
				Util.log("Content:" + rep.content.toString());
			}
		} catch (Exception e) {
			Util.log(e);
		}
		return rep;
	}

	/**
	 * Appends the peer service for this role unless the address already ends with it, so 'hostA'
	 * and 'hostA::UpdateConnector' reach the same place from a non-manager. mseconds goes only
	 * into the command; its own timeout is the network timeout.
	 */
	public long SendAuthCommand(String netaddress, int mseconds) throws Exception {
		NFSendAuthCommand cmd = new NFSendAuthCommand(mseconds);
		StringBuffer dest = new StringBuffer(netaddress);

		if (isMgr) {
			if (dest.toString().endsWith("::" + CLIENTSERVICENODE) == false)
				dest.append("::" + CLIENTSERVICENODE);
		} else {	
			if (dest.toString().endsWith("::" + SERVICENODE) == false)
				dest.append("::" + SERVICENODE);
		}

		cmd.SetDestinationAddress(dest.toString());
		cmd.SetTimeOut(SettingsDB.getNetworkTimeout() * 1000);
		synchronized (cmd) {
			sn.SendAsynchCommand(cmd);
			if (cmd.IsComplete() == false) {
				cmd.wait();
			}
		}
		if (cmd.ReturnCode() != 0)
			System.out.println ("NFCommImpl.SendAuthCommand: problem rc="+Long.toHexString(cmd.ReturnCode())+",addr="+dest.toString());

		return cmd.ReturnCode();
	}

	/**
	 * Addresses the node's SvcMgr service, or the local one for a null or empty node, and names
	 * the client service, NUL-terminated, as the one to act on.
	 */
	public long SendStartStopCommand(long cmdvar, String node) throws Exception {
		NFCommand cmd = new NFCommand(cmdvar);
		StringBuffer dest = new StringBuffer();

		if (node != null && node.length() > 0 && !dest.toString().endsWith(node)) {
			dest.append(node);
			dest.append("::");
		}

		dest.append("SvcMgr");

		cmd.SetDestinationAddress(dest.toString());

		cmd.AddInputParm("UpdateConnectorClient\0".getBytes());

		cmd.SetTimeOut(SettingsDB.getNetworkTimeout() * 1000);

		int rc = 1;
		// Only return code 1 is retried, resending the same command up to three times with a
		// one-second pause after each; three 1s cost three seconds and return 1.
		for (int retryCount = 0; (retryCount < 3) && (rc == 1); retryCount++) {
			synchronized (cmd) {
				sn.SendAsynchCommand(cmd);
				if (cmd.IsComplete() == false) {
					cmd.wait();
				}
			}
			rc = (int)cmd.ReturnCode();
			if (retryCount > 0) System.out.println ("NFCommImpl.SendStartStopCommand: retrying rc="+Long.toHexString(cmd.ReturnCode()));
			if (rc == 1) Thread.sleep (1000);
		}
		if (cmd.ReturnCode() != 0)
			System.out.println ("NFCommImpl.SendStartStopCommand: problem rc="+Long.toHexString(cmd.ReturnCode()));

		return cmd.ReturnCode();
	}

	/**
	 * Answers from the machine's recorded status, with no network traffic.
	 */
	public CommandConnection testHeartBeat(Machine m) {
		CommandConnection comconn = new CommandConnection();
		comconn.content = (m.isStatusUp()) ? new String("TRUE") : new String("FALSE");
		return comconn;
	}

	public StreamConnection requestStreamConnection(String destIP, String streamID, String peName)
		throws UnknownHostException, IOException {

		StreamConnection sConn;
		String m_destAddress;
		StringBuffer dest = new StringBuffer();

		// An empty destIP means the local manager; an address already ending in the manager name
		// is used as is, and any other gets '::UpdateConnector' appended.
		if (destIP.length() == 0) {
			dest.append(SERVICENODE);
			m_destAddress = dest.toString();
		}
		else if (destIP.endsWith(SERVICENODE)) {
			m_destAddress = destIP;
		} else {
			dest.append(destIP);
			dest.append("::");
			dest.append(SERVICENODE);
			m_destAddress = dest.toString();
		}

		sConn = sn.OpenStream(m_destAddress);

		// request the resource over the opened stream
		String streamReq = "GET " + peName + " HTTP/1.0\r\n\r\n";
		sConn.os.write(streamReq.getBytes());
		return sConn;
	}

/**
 * Any pending scheduled stop counts as clients started.
 */
public static boolean areClientsStarted() {
	if (stopQ.size() > 0)
		return true;
	else
		return false;
}

/**
 * Drops only the first stop entry for the node, wakes the manager thread so it rereads the queue
 * head, then sends the stop command outside the lock.
 */
public int StopClient (String node) throws Exception {
	synchronized (stopQ) {
		if (stopQ.empty() == false) {
			for (int i=0; i < stopQ.size(); i++) {
				NotificationDescriptor nd = (NotificationDescriptor)stopQ.elementAt(i);
				if (nd.getOperation().equals (node)) {
					stopQ.removeElement(nd);
					break;
				}
			}
		}
		
		// A running thread may be sleeping until the old head's time, so it is interrupted; an
		// idle one is waiting on stopQ and needs a notify.
		if (running) {
			commThread.interrupt();
		} else {
			stopQ.notify();
		}
		
	}
	return (int)SendStartStopCommand (SVCMGR_STOP_SVC_CMD, node);
}
	
/**
 * An existing entry for the node is removed and the start command skipped, and a fresh entry
 * replaces it. Otherwise the start is sent and the thread sleeps four seconds while holding the
 * stopQ lock, blocking the other queue users meanwhile.
 */
public int StartClient (String node) throws Exception {
	int rc = 0;
	synchronized (stopQ) {
		boolean failed = false;
		if (stopQ.empty() == false) {
			for (int i=0; i < stopQ.size(); i++) {
				NotificationDescriptor nd = (NotificationDescriptor)stopQ.elementAt(i);
				if (nd.getOperation().equals (node)) {
					stopQ.removeElement(nd);
					failed = true;
					break;
				}
			}
		}
		if (failed == false) {
			rc = (int)SendStartStopCommand (SVCMGR_START_SVC_CMD, node);
			Thread.sleep (4000);
		}
		// The stop is scheduled only after success, at now plus twice the network timeout: with 30
		// s, 60,000 ms ahead.
		if (rc == 0) {
			Date purgeDate = new Date ();
			long msecs = purgeDate.getTime();
			msecs += 2 * SettingsDB.getNetworkTimeout() * 1000;
			purgeDate.setTime (msecs);
			NotificationDescriptor nd = new NotificationDescriptor (node, purgeDate);
			// keep stopQ ordered by stop time
			if (stopQ.empty() == false) {
				int i;
				// Inserting before the first later entry keeps equal times in arrival order and
				// the earliest stop at the head.
				for (i=0; i < stopQ.size(); i++) {
					NotificationDescriptor qnext = (NotificationDescriptor)stopQ.elementAt(i);
					if (((Date)qnext.getParm1()).getTime() > msecs)
						break;
				}
				if (i == stopQ.size())
					stopQ.addElement (nd);
				else
					stopQ.insertElementAt (nd, i);
			} else
				stopQ.push (nd);
			int si=stopQ.size();
			if (running) {
				commThread.interrupt();
			} else {
				stopQ.notify();
			}
			
		}
	}
	return rc;
}

/**
 * The manager branch is the stop scheduler; any other instance that runs here loops on
 * authentication.
 */
public void run () {
	
if (isMgr) {
	while (true) {
		NotificationDescriptor nd;
		synchronized (stopQ) {
			running = false;
			while (stopQ.empty()) {
				try {
					stopQ.wait();
			} catch (Exception e){}
		}
		running = true;
		// The head is only peeked, so it stays queued during the sleep and StartClient or
		// StopClient can replace it.
		nd = (NotificationDescriptor)stopQ.peekFirst();
		}
		try {
		Date today = new Date();
		int wait = (int)(((Date)nd.getParm1()).getTime() - today.getTime());
		// An interrupt restarts the loop to take up the new head; a stop time already past is
		// acted on at once.
		if (wait > 0)
			Thread.sleep (wait);
		}
		catch (InterruptedException e)
			{continue;}
		catch (Exception e)
			{e.printStackTrace();}
		try {
		// A failed stop is ignored; the entry is removed afterwards either way.
		SendStartStopCommand (SVCMGR_STOP_SVC_CMD, nd.getOperation());
		} catch (Exception e){}
		synchronized (stopQ) {
			stopQ.removeElement(nd);
		}
	}
} else {
	while (true) {
		try {
			while (true) {
				// Re-authenticates with the manager every 110 seconds, inside the 120000 passed to
				// each command; a nonzero code repeats at once without sleeping, and an exception
				// restarts the loop.
				long rc = SendAuthCommand (SettingsDB.getMgrAddress(), 120000);
				if (rc == 0)
					Thread.sleep (110000);
			}
		}
	catch (Exception e) {}
	}
}
}
}
