package com.syrerio.twg.libs;

import java.io.IOException;

/**
 * The raw-mode ServiceNode that stands, inside a TWGIPCServerLink, for a
 * service node of the remote IPC client: what it receives, and the send
 * failures of what it sent, go back over the link.
 */
class IPCServerRawConnection extends ServiceNode {

	private TWGIPCServerLink link;

	public IPCServerRawConnection(String name, TWGIPCServerLink link)
		throws BadServiceNodeImplException, ServiceNodeClosedException,
			ServiceNodeException
		{
		super(name, true, true);
		this.link = link;
		}

	public TWGIPCServerLink GetIPCServerLink()
		{
		return (link);
		}

	public void ReceiveData(byte buf[], int start, int length)
		{
		try {
			link.EnqueueDataSend(buf, start, length);
			}
		catch (IOException e) {}
		}

	public void EnqueueCommandFail(long cmdid, long rc)
		throws ServiceNodeClosedException
		{
		try {
			link.EnqueueDataSendError(Name(), cmdid, rc);
			}
		catch (IOException e) {}
		}
	}
