package com.syrerio.twg.libs;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * PendingIPCCommand.java
 *
 *	One link command request of a TWGIPCClientLink
 *	([4][LONG req id][subcommand][parms]) waiting for its reply
 *	([5][LONG req id][LONG status][data]), which the read thread
 *	of the link hands over through DeliverReply.
 */
class PendingIPCCommand {

	private static Hashtable pending = new Hashtable();
	private static int next_req_id = 1;

	private TWGIPCClientLink link;
	private int req_id;
	private byte reply[];
	private boolean done;

	public PendingIPCCommand(TWGIPCClientLink link)
		{
		this.link = link;
		}

	/**
	 * Sends the request and waits for its reply.
	 *
	 * @return true if the reply came, false if the link was shut down first
	 */
	public boolean IssueCommandRequest(byte subcmd, byte parms[])
		throws IOException, InterruptedException
		{
		int parm_len = (parms == null) ? 0 : parms.length;
		byte msg[] = new byte[TWGIPCDataLink.SEND_CMD_CMD_PARMS_OFF + parm_len];
		Integer key;

		synchronized (pending) {
			req_id = next_req_id++;
			key = new Integer(req_id);
			pending.put(key, this);
			}
		msg[0] = TWGIPCDataLink.SEND_CMD_MSG_ID;
		IntelByteBuffer.WriteLONG(msg, req_id, TWGIPCDataLink.SEND_CMD_MSG_ID_OFF);
		msg[TWGIPCDataLink.SEND_CMD_CMD_CODE_OFF] = subcmd;
		if (parm_len > 0)
			System.arraycopy(parms, 0, msg, TWGIPCDataLink.SEND_CMD_CMD_PARMS_OFF, parm_len);
		try {
			synchronized (this) {
				link.EnqueueMessage(msg, 0, msg.length);
				while (!done)
					wait();
				}
			}
		finally {
			pending.remove(key);
			}
		return (reply != null);
		}

	public byte[] ReplyBuffer()
		{
		return (reply);
		}

	public int ResultCode()
		{
		return (IntelByteBuffer.ReadLONG(reply, TWGIPCDataLink.SEND_CMD_RSLT_RC_OFF));
		}

	/**
	 * Hands a reply message to the request with the id req_id.
	 */
	static void DeliverReply(int req_id, byte buf[], int len)
		{
		PendingIPCCommand pcmd = (PendingIPCCommand)pending.get(new Integer(req_id));

		if (pcmd != null) {
			byte rpy[] = new byte[len];
			System.arraycopy(buf, 0, rpy, 0, len);
			synchronized (pcmd) {
				pcmd.reply = rpy;
				pcmd.done = true;
				pcmd.notifyAll();
				}
			}
		}

	/**
	 * Wakes every request of the link without a reply (the link is shut down).
	 */
	static void CancelPending(TWGIPCClientLink link)
		{
		Enumeration e = pending.elements();

		while (e.hasMoreElements()) {
			PendingIPCCommand pcmd = (PendingIPCCommand)e.nextElement();
			if (pcmd.link == link) {
				synchronized (pcmd) {
					pcmd.done = true;
					pcmd.notifyAll();
					}
				}
			}
		}
	}
