package com.syrerio.twg.libs;

/**
 * Implementation of the ServiceNode interface for the remote node case.
 * 
 * The methods here mostly pass the request up to our factory.
 *
 */
public class ServiceNodeRemoteImpl extends ServiceNodeImpl
{
	private String sn_name;		// our name
	private boolean closed;		// we've been closed

	public ServiceNodeRemoteImpl (String sn_name, ServiceNodeRemoteImplFactory our_factory)
	{
		this.our_factory = our_factory;
		this.sn_name = sn_name;
		this.closed = false;
	}

	public boolean Close ()
		throws ServiceNodeException
	{
		if (!this.closed) {
			this.closed = ((ServiceNodeRemoteImplFactory)this.our_factory).CloseServiceNode(this.sn_name);
			return this.closed;
		} else {
			throw new ServiceNodeClosedException();
		}
	}

	public String Name ()
	{
		return this.sn_name;
	}

	public boolean SendBuffer (byte buf[], int offset, int len)
		throws ServiceNodeClosedException, ServiceNodeException
	{
		if (this.closed) {
			throw new ServiceNodeClosedException();
		}

		return ((ServiceNodeRemoteImplFactory)this.our_factory).SendBuffer(buf, offset, len);

	}
}
