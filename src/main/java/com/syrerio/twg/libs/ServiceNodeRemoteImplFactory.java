package com.syrerio.twg.libs;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 * Factory that is given out to the ServiceNode's for remote operation.
 * This remote interface goes thru an IPCLink-based interface to the
 * actual ServiceNode.
 *
 */
public class ServiceNodeRemoteImplFactory
	extends ServiceNodeImplFactory
{
	private TWGIPCClientLink lnk;			// connection from link layer

	// table of service nodes
	private Hashtable sntable = new Hashtable();

	// List of user listeners for error notification of link
	private Vect err_listener = new Vect();

	// constructor
	public ServiceNodeRemoteImplFactory (
		String linktype,
		String sys_name,
		String user_id,
		String password,
		String remote_host
	)
		throws
			IOException,
			TWGInitParmException,
			TWGLinkNotSupportedException,
			TWGBadUserIDException,
			TWGBadPasswordException,
			UnknownHostException
	{
		super();
		this.lnk = new TWGIPCClientLink(
			linktype,
			sys_name,
			user_id,
			password,
			remote_host,
			this
		);
	}

	public ServiceNodeImpl CreateServiceNode (String sn_name)
		throws ServiceNodeClosedException, ServiceNodeException
	{
		String sn_name_new;
		try {
			sn_name_new = this.lnk.CreateServiceNode(
				sn_name
			);
			if (sn_name_new == null) {
				throw new ServiceNodeClosedException("CreateServiceNode() failed");
			}
		} catch (IOException e) {
			this.notifyAllErrorListeners(e);
			throw new ServiceNodeException("IOException: " + e);
		} catch (InterruptedException e) {
			throw new ServiceNodeException("InterruptedException: " + e);
		}

		ServiceNodeRemoteImpl snrimpl;
		snrimpl = new ServiceNodeRemoteImpl(sn_name_new, this);

		// Nodes are tracked under the name returned by the link.
		sntable.put(sn_name_new, snrimpl);

		return snrimpl;
	}

	public boolean ConnectionActive (String remote_host)
		throws ServiceNodeException
	{
		try {
			return this.lnk.ConnectionActive(remote_host);
		} catch (IOException e) {
			this.notifyAllErrorListeners(e);
			throw new ServiceNodeException("IOException: " + e);
		} catch (InterruptedException e) {
			throw new ServiceNodeException("InterruptedException: " + e);
		}
	}

	public void SetGlobalTimeout (int timeout)
	{
		this.lnk.SetGlobalTimeout(timeout);
	}

	public int GetGlobalTimeout (String remote_host, int default_val)
		throws ServiceNodeException
	{
		try {
			return this.lnk.GetGlobalTimeout(remote_host, default_val);
		} catch (IOException e) {
			this.notifyAllErrorListeners(e);
			throw new ServiceNodeException("IOException: " + e);
		} catch (InterruptedException e) {
			throw new ServiceNodeException("InterruptedException: " + e);
		}
	}

	public String LocalSystemName ()
		throws ServiceNodeException
	{
		try {
			return this.lnk.LocalSystemName();
		} catch (IOException e) {
			this.notifyAllErrorListeners(e);
			throw new ServiceNodeException("IOException: " + e);
		} catch (InterruptedException e) {
			throw new ServiceNodeException("InterruptedException: " + e);
		}
	}

	public void SetLocalSystemName (String e)
		throws ServiceNodeFunctionUnsupportedException
	{
		throw new ServiceNodeFunctionUnsupportedException("SetLocalSystemName() not supported");
	}

	public byte[] LocalMACAddress ()
		throws ServiceNodeException
	{
		try {
			return this.lnk.GetMACAddress();
		} catch (IOException e) {
			this.notifyAllErrorListeners(e);
			throw new ServiceNodeException("IOException: " + e);
		} catch (InterruptedException e) {
			throw new ServiceNodeException("InterruptedException: " + e);
		}
	}

	public byte[] LocalUniqueID ()
		throws ServiceNodeException
	{
		try {
			return this.lnk.GetUniqueID();
		} catch (IOException e) {
			this.notifyAllErrorListeners(e);
			throw new ServiceNodeException("IOException: " + e);
		} catch (InterruptedException e) {
			throw new ServiceNodeException("InterruptedException: " + e);
		}
	}

	public void RegisterAsServiceBase ()
		throws ServiceNodeFunctionUnsupportedException
	{
		throw new ServiceNodeFunctionUnsupportedException("RegisterAsServiceBase() not supported");
	}

	public int GetFeatureFlags ()
		throws ServiceNodeException
	{
		try {
			return this.lnk.GetFeatureFlags();
		} catch (IOException e) {
			this.notifyAllErrorListeners(e);
			throw new ServiceNodeException("IOException: " + e);
		} catch (InterruptedException e) {
			throw new ServiceNodeException("InterruptedException: " + e);
		}
	}

	public void SetFeatureFlags (int mask)
		throws ServiceNodeFunctionUnsupportedException
	{
		throw new ServiceNodeFunctionUnsupportedException("SetFeatureFlags() not supported");
	}

	//
	// Methods called by ServiceNodeRemoteImpl
	//

	boolean CloseServiceNode (
		String sn_name
	)
		throws ServiceNodeException
	{
		try {
			sntable.remove(sn_name);
			return this.lnk.DeleteServiceNode(sn_name);
		} catch (IOException e) {
			this.notifyAllErrorListeners(e);
			throw new ServiceNodeException("IOException: " + e);
		} catch (InterruptedException e) {
			throw new ServiceNodeException("InterruptedException: " + e);
		}
	}

	boolean SendBuffer (
		byte buf[],
		int offset,
		int len
	)
		throws ServiceNodeException
	{
		try {
			this.lnk.EnqueueDataSend(
				buf,
				offset,
				len
			);
			return true;
		} catch (IOException e) {
			this.notifyAllErrorListeners(e);
			throw new ServiceNodeException("IOException: " + e);
		} // WE AREN'T WAITING FOR FINAL CONFIRMATION OF SEND!!
	}

	/**
	 * Hands a received buffer to the service node whose name is
	 * stored in the buffer.
	 */
	void DeliverBuffer (
		byte buf[],
		int offset,
		int len
	)
		throws ServiceNodeClosedException
	{
		String sn_name = IntelByteBuffer.ReadASCIIZ(buf, offset + IntelByteBuffer.ReadSHORT(buf, offset + 0x0e));
		int lastcolon = sn_name.lastIndexOf("::");
		if (lastcolon != -1) {
			sn_name = sn_name.substring(lastcolon + 2);
		}
		ServiceNodeRemoteImpl snrimpl = (ServiceNodeRemoteImpl)sntable.get(sn_name);
		if (snrimpl == null) {
			throw new ServiceNodeClosedException();
		} else {
			if (!snrimpl.EnqueueReceiveBuffer(buf, offset, len)) {
				throw new ServiceNodeClosedException();
			}
		}
	}

	/*
	 * Hands a command failure to the service node whose name is
	 * stored in the buffer.
	 */
	void DeliverCmdFail (
		byte buf[],
		int offset,
		int len
	)
		throws ServiceNodeClosedException
	{
		String sn_name = IntelByteBuffer.ReadASCIIZ(buf, offset + 0x09);
		ServiceNodeRemoteImpl snrimpl = (ServiceNodeRemoteImpl)sntable.get(sn_name);
		if (snrimpl == null) {
			throw new ServiceNodeClosedException();
		} else {
			if (!snrimpl.EnqueueCommandFail(
				IntelByteBuffer.ReadULONG(buf, offset + 0x01),
				IntelByteBuffer.ReadULONG(buf, offset + 0x05)
			)) {
				throw new ServiceNodeClosedException();
			}
		}
	}

	public void Shutdown ()
	{
		// Alert the lower levels that these things are being
		// shutdown.
		if (this.lnk != null) {
			this.lnk.Shutdown();
		}
		this.CloseUp();
	}

	/**
	 * Forgets all of our ServiceNodes.
	 */
	public void CloseUp ()
	{
		sntable.clear();
	}

	// registerErrorListener, deregisterErrorListener and notifyAllErrorListeners
	// let us notify the user if the lower layer link fails.

	/**
	 * Allows user to register for errors on the factory level.  IOExceptions raised by the
	 * link while implementing this service node interface are passed to the listening
	 * classes.  This is used to notify the user if the network link drops.
	 */
	public void registerErrorListener(ServiceNodeRemoteListener snl) {
		err_listener.addElement(snl);	// This keeps a reference to the listener
	}

	public void deregisterErrorListener(ServiceNodeRemoteListener snl) {
		err_listener.removeElement(snl);
	}

	private void notifyAllErrorListeners(Exception ex) {
		for (int i = 0, sz = err_listener.size(); i < sz; i++) {
			((ServiceNodeRemoteListener)err_listener.elementAt(i)).serviceNodeFactoryError(ex,this);
		}
	}

}
