/*
 * Connects to a console through a TWGDataLink class loaded by name, logs on over a
 * TWGDataLinkMultiplexer, then runs a background thread that reads and routes incoming messages.
 * The constructor does the whole setup and logon, and if logon does not succeed it releases
 * everything through Shutdown. The public query methods each send one command through
 * PendingIPCCommand and read fields from the reply. The reader thread hands command replies back
 * to PendingIPCCommand and passes data and error messages to the ServiceNodeRemoteImplFactory.
 */
package com.syrerio.twg.libs;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Random;

/**
 *	Client side of an IPC data link: logs on over a TWGDataLink and
 *	reads incoming messages on a background thread.
 */
public class TWGIPCClientLink extends TWGIPCDataLink implements Runnable {

    /**
     * Same as the full constructor with no listener, so no start or termination callbacks are
     * made.
     */
    public TWGIPCClientLink (String linkObj, String initParms, String consoleName, String uid,
			     String pwd, ServiceNodeRemoteImplFactory sn_factory)
			throws IOException, TWGInitParmException, TWGLinkNotSupportedException,
			       TWGBadUserIDException, TWGBadPasswordException,
			       UnknownHostException {
	this (linkObj, initParms, consoleName, uid, pwd, sn_factory, null);
    }

    /**
     * Returns only after a good logon reply, with the reader thread running; every failure ends in
     * an exception and a Shutdown.
     */
    public TWGIPCClientLink (String linkObj, String initParms, String consoleName, String uid,
			     String pwd, ServiceNodeRemoteImplFactory sn_factory,
			     TWGIPCDataLinkListener link_listener)
			throws IOException, TWGInitParmException, TWGLinkNotSupportedException,
						TWGBadUserIDException, TWGBadPasswordException,
						UnknownHostException {

	Class link_class; 
	byte init_msg [];
	byte rpy_msg [];

	this.link_listener = link_listener;
	try {
	    // linkObj must name a TWGDataLink class with an accessible no-argument constructor; the
	    // reflection and cast failures are mapped to TWGLinkNotSupportedException in the catch
	    // blocks below.
	    link_class = Class.forName (linkObj);
	    link = (TWGDataLink) link_class.newInstance();
	    link.TWGInitializeConsoleLink (initParms);
	    if (! link.TWGOpenLink (consoleName, uid, pwd)) {
		throw new IOException ("Error opening link");
	    }
	    link_mux = new TWGDataLinkMultiplexer (link);
	    init_msg = MakeLogonRequestMessage (uid, pwd);
	    link_mux.EnqueueTransmitMessage (init_msg, 0, init_msg.length);
	    // Blocks until a message arrives, and the first message received is taken as the logon
	    // reply.
	    rpy_msg = link_mux.ReceiveMessage ().MessageBuffer ();
	    if (rpy_msg[0] != LOGON_REPLY_MSG_ID) {
		throw new TWGLinkNotSupportedException ("Invalid logon reply");
	    }
	    // The status byte sits at offset 1, right after the message id, and only GOOD leads on to
	    // starting the reader thread.
	    if (rpy_msg[LOGON_REPLY_STATUS_OFF] == LOGON_REPLY_STATUS_GOOD) {
		// The listener is told before link_active is set, so if the callback throws, the finally
		// block still shuts the link down.
		if (this.link_listener != null) {
		    this.link_listener.TWGIPCLinkStarted(this);
		}
		link_active = true;
	    } else if (rpy_msg[LOGON_REPLY_STATUS_OFF] == LOGON_REPLY_STATUS_BAD_UID) {
		throw new TWGBadUserIDException ("Bad UserID = "+uid);
	    } else if (rpy_msg[LOGON_REPLY_STATUS_OFF] == LOGON_REPLY_STATUS_BAD_PWD) {
		throw new TWGBadPasswordException ();
	    } else {
		throw new TWGLinkNotSupportedException ("Invalid logon reply status");
	    }
	    snrif = sn_factory;
	    read_thrd = new Thread (this);
	    read_thrd.setName ("TWGIPCClientLink.read_thrd."+linkObj+"/"+consoleName+"/"+uid);
	    read_thrd.start ();
	} catch (ClassNotFoundException cnf_exc) {
	    throw new TWGLinkNotSupportedException ("Link Class not found");
	} catch (InstantiationException ie_exc) {
	    throw new TWGLinkNotSupportedException ("Link Construct failed");
	} catch (IllegalAccessException ia_exc) {
	    throw new TWGLinkNotSupportedException ("Link Construct not public");
	} catch (ClassCastException cc_exc) {
	    throw new TWGLinkNotSupportedException ("Link Class not TWGDataLink");
	} finally {
		// This also covers the bad user id, bad password and bad status throws, because none of
		// them set link_active; Shutdown then closes the multiplexer and the link.
		if (! link_active) {
		    Shutdown ();
		}
	}
    }

    private boolean link_active = false;

    private Thread read_thrd;

    /**
     * Zero means not fetched yet; GetGlobalTimeout caches the console's value here and
     * SetGlobalTimeout overrides it.
     */
    private int glob_timeout = 0;

    private ServiceNodeRemoteImplFactory snrif;

    public byte [] MakeLogonRequestMessage (String userid, String passwd) {
	int msg_len;
	byte init_msg [];
	IntelByteBuffer bb;
	int x_off;
	int x_len;
	int i;
	Random rndm = new Random ();

	// Layout is id byte, four random bytes, then the encoded user id and the encoded password back
	// to back.
	msg_len = LOGON_MSG_USERID_OFF
		   + CompUnicodeString.GetEncodedLength (userid)
		   + CompUnicodeString.GetEncodedLength (passwd);
	init_msg = new byte [msg_len];
	bb = new IntelByteBuffer (init_msg);
	init_msg[0] = LOGON_MSG_ID;
	bb.WriteLONG (rndm.nextInt(), LOGON_MSG_GARBLE_OFF);
	// The password is written at the offset that the user id write returns, so it follows the user
	// id directly.
	bb.WriteCompUnicode (passwd, bb.WriteCompUnicode (userid, LOGON_MSG_USERID_OFF));
	/* garble user id and password with the random bytes */
	x_off = LOGON_MSG_GARBLE_OFF + LOGON_MSG_GARBLE_LEN;
	x_len = init_msg.length - x_off;
	for (i = 0; i < x_len; i ++) {
		// Each byte after the random field is XORed with random byte (position mod 4); e.g.
		// position 5 uses init_msg[2], 6 uses [3], 7 uses [4] and 8 wraps to [1].
		init_msg[x_off+i] ^= init_msg[LOGON_MSG_GARBLE_OFF+(x_off+i)%LOGON_MSG_GARBLE_LEN];
	}
	return init_msg;
    }

    /**
     * The null checks make repeated calls harmless; the last step asks PendingIPCCommand to cancel
     * commands pending on this link.
     */
    public void Shutdown () {

	if (link_mux != null) {
	    try {
		link_mux.Shutdown ();
	    } catch (InterruptedException e) {
		/* ignore */
	    }
	    link_mux = null;
	}
	if (link != null) {
	    try {
		link.TWGCloseLink ();
	    } catch (IOException io_exc) {
	    }
	    link = null;
	}
	link_active = false;
	read_thrd = null;
	PendingIPCCommand.CancelPending (this);
    }

    public void run () {
						/* Read from Console */
	TWGDataLinkMultiplexer l_mux = link_mux;
	IntelByteBuffer bb = new IntelByteBuffer (null);
	byte [] rbuf;
	try {
	    while (true) {
		rbuf = l_mux.ReceiveMessage ().MessageBuffer ();
		bb.SetBuffer (rbuf);
		bb.SetOffset (0);
		ProcessConsoleReceive (bb);
		bb.SetBuffer (null);
		// Checked after each message is processed, so a message received just before shutdown is
		// still routed.
		if (l_mux.IsShutdown ()) {
		    break;
		}
	    }
	} catch (IOException io_exc) {
	} finally {
	    // Reached on IOException or a shut-down multiplexer; it sends the termination callback
	    // once and closes the service node factory.
	    if (link_listener != null) {
		link_listener.TWGIPCLinkTerminated(this);
		link_listener = null;
	    }
	    try {
		if (! l_mux.IsShutdown ()) {
		    l_mux.Shutdown ();
		}
	    } catch (InterruptedException e1) {
		/* ignore */
	    }
	    if (snrif != null) {
		snrif.CloseUp ();
		snrif = null;
	    }
	}
    }

    private void ProcessConsoleReceive (IntelByteBuffer bb) throws IOException {
	ServiceNodeRemoteImplFactory snf;
	byte [] rbuf;
	int buf_len;
	int cmd_id;

        rbuf = bb.GetBuffer ();
	buf_len = rbuf.length;
	// Routing depends on byte 0, and messages with any other id are dropped.
	if (rbuf[0] == SEND_CMD_REPLY_MSG_ID) {
	    cmd_id = bb.ReadLONG (SEND_CMD_RSLT_ID_OFF);
	    PendingIPCCommand.DeliverReply (cmd_id, rbuf, buf_len);
	} else if (rbuf[0] == DATA_SEND_MSG_ID) {
	    // The field is read once into a local, so a concurrent change between the null check and
	    // the call cannot matter.
	    snf = snrif;
	    if (snf != null) {
		// The two-byte header length at offset 1 gives where the payload starts; EnqueueDataSend
		// writes 3 there.
		int data_offset = bb.ReadSHORT (DATA_SEND_HDR_LEN_OFF);
		try {
		    snf.DeliverBuffer (rbuf, data_offset, rbuf.length - data_offset);
		} catch (ServiceNodeClosedException e) {
		}
	    }
	} else if (rbuf[0] == DATA_SEND_ERROR_MSG_ID) {
	    snf = snrif;
	    if (snf != null) {
		try {
		    snf.DeliverCmdFail (rbuf, 0, rbuf.length);
		} catch (ServiceNodeClosedException e) {
		}
	    }
	}
    }

    public byte [] GetUniqueID () throws IOException, InterruptedException {
	PendingIPCCommand pcmd;
	byte unique_id [] = null;
	boolean cmd_rc;

	pcmd = new PendingIPCCommand (this);
	// Returns null when the command does not succeed.
	cmd_rc = pcmd.IssueCommandRequest (SEND_CMD_SUBCMD_GET_UNIQUE_ID, null);
	if (cmd_rc) {
	    unique_id = IntelByteBuffer.ReadCHARArray (pcmd.ReplyBuffer (), SUBCMD_GET_UNIQUE_ID_OFF, SUBCMD_GET_UNIQUE_ID_LEN);
	}
	return unique_id;
    }

    public boolean ConnectionActive (String svcnode_name) throws IOException, InterruptedException {

	PendingIPCCommand pcmd;
	byte sn_name [];
	boolean cmd_rc;
	boolean rslt_rc = false;

	sn_name = new byte [IntelByteBuffer.GetASCIIZLength (svcnode_name)];
	IntelByteBuffer.WriteASCIIZ (sn_name, svcnode_name, 0);
	pcmd = new PendingIPCCommand (this);
	cmd_rc = pcmd.IssueCommandRequest (SEND_CMD_SUBCMD_CONNECT_ACTIVE, sn_name);
	if (cmd_rc) {
	    // True only when the result code is SEND_CMD_RSLT_TRUE; a failed command gives false.
	    rslt_rc = pcmd.ResultCode () == SEND_CMD_RSLT_TRUE;
	}
	return rslt_rc;
    }

    public String LocalSystemName () throws IOException, InterruptedException {

	PendingIPCCommand pcmd;
	String local_system_name = "";
	boolean cmd_rc;

	pcmd = new PendingIPCCommand (this);
	cmd_rc = pcmd.IssueCommandRequest (SEND_CMD_SUBCMD_LOCAL_SYSNAME, null);
	if (cmd_rc) {
	    // The name is read from offset 9 of the reply; a failed command leaves the empty string.
	    local_system_name = IntelByteBuffer.ReadCompUnicode (pcmd.ReplyBuffer (), SUBCMD_LOCAL_SYSNAME_NAME_OFF);
	}
	return local_system_name;
    }

    public byte [] GetMACAddress () throws IOException, InterruptedException {

	PendingIPCCommand pcmd;
	byte mac_addr [];
	boolean cmd_rc;

	pcmd = new PendingIPCCommand (this);
	cmd_rc = pcmd.IssueCommandRequest (SEND_CMD_SUBCMD_GET_MAC_ADDR, null);
	if (cmd_rc) {
	    mac_addr = IntelByteBuffer.ReadCHARArray (pcmd.ReplyBuffer (), SUBCMD_GET_MAC_ADDR_ID_OFF, SUBCMD_GET_MAC_ADDR_ID_LEN);
	} else {
	    int i;
	    // When the command fails, the caller gets six zero bytes instead of null.
	    mac_addr = new byte [SUBCMD_GET_MAC_ADDR_ID_LEN];
	    for (i = 0; i < SUBCMD_GET_MAC_ADDR_ID_LEN; i ++) {
		mac_addr[i] = 0;
	    }
	}
	return mac_addr;
    }

    public int GetGlobalTimeout (String svc_nd_name, int retry_count)
				throws IOException, InterruptedException {

	PendingIPCCommand pcmd;
	boolean cmd_rc;
	IntelByteBuffer bb;
	int timeout;

	timeout = glob_timeout;
	// When the command fails, timeout stays 0, so the cache stays empty and the next call asks
	// again.
	if (timeout == 0) {
	    pcmd = new PendingIPCCommand (this);
	    cmd_rc = pcmd.IssueCommandRequest (SEND_CMD_SUBCMD_GET_TIMEOUT, null);
	    if (cmd_rc) {
		bb = new IntelByteBuffer (pcmd.ReplyBuffer ());
		timeout = bb.ReadLONG (SUBCMD_GET_TIMEOUT_OUT_VAL_OFF);
	    }
	    glob_timeout = timeout;
	}
	// The multiply is done in long so it cannot overflow; e.g. timeout 30000 with retry_count 3
	// gives 90000 / 15000 = 6.
	return (int) (((long)timeout * retry_count)/15000L);
    }

    public int GetFeatureFlags () throws IOException, InterruptedException {

	PendingIPCCommand pcmd;
	boolean cmd_rc;
	IntelByteBuffer bb;
	int feature_flags = 0;

	pcmd = new PendingIPCCommand (this);
	cmd_rc = pcmd.IssueCommandRequest (SEND_CMD_SUBCMD_GET_FEATURES, null);
	if (cmd_rc) {
	    bb = new IntelByteBuffer (pcmd.ReplyBuffer ());
	    feature_flags = bb.ReadLONG (SUBCMD_GET_FEATURES_OUT_VAL_OFF);
	}
	return feature_flags;
    }

    public void SetGlobalTimeout (int timeout) {
	glob_timeout = timeout;
    }

    public String CreateServiceNode (String orig_name) throws IOException, InterruptedException {

	PendingIPCCommand pcmd;
	byte sn_name [];
	boolean cmd_rc;
	String name = null;

	// A null name is sent as "*".
	if (orig_name == null) {
	    orig_name = "*";
	}
	sn_name = new byte [IntelByteBuffer.GetASCIIZLength (orig_name)];
	IntelByteBuffer.WriteASCIIZ (sn_name, orig_name, 0);
	pcmd = new PendingIPCCommand (this);
	cmd_rc = pcmd.IssueCommandRequest (SEND_CMD_SUBCMD_CREATE_SVCNODE, sn_name);
	// Returns null unless the command succeeds and the result code is OK; otherwise it returns the
	// name from the reply.
	if (cmd_rc && pcmd.ResultCode () == SEND_CMD_RSLT_OK) {
	    name = IntelByteBuffer.ReadASCIIZ (pcmd.ReplyBuffer (), SUBCMD_CREATE_SVCNODE_OUT_NAME_OFF);
	}
	return name;
    }

    public boolean DeleteServiceNode (String svc_nd_name) throws IOException, InterruptedException {

	PendingIPCCommand pcmd;
	byte svcnode_name [];
	boolean cmd_rc;
	boolean rslt_rc = false;

	svcnode_name = new byte [IntelByteBuffer.GetASCIIZLength (svc_nd_name)];
	IntelByteBuffer.WriteASCIIZ (svcnode_name, svc_nd_name, 0);
	pcmd = new PendingIPCCommand (this);
	cmd_rc = pcmd.IssueCommandRequest (SEND_CMD_SUBCMD_DELETE_SVCNODE, svcnode_name);
	if (cmd_rc) {
	    // True only when the command succeeds with SEND_CMD_RSLT_OK.
	    rslt_rc = pcmd.ResultCode () == SEND_CMD_RSLT_OK;
	}
	return rslt_rc;
    }

    public void finalize () throws Throwable {
	super.finalize ();
    }
}
