/*
 * Wraps a native service node behind an integer handle. The constructor opens the node by name,
 * asking native code for a unique name when none is given. SendBuffer passes bytes to native code,
 * and Close releases the handle. A handle of zero marks the node closed, so a send after Close
 * throws instead of reaching native code.
 */
package com.syrerio.twg.libs;

/**
 * Implementation of the ServiceNode interface for the local node case.
 * 
 * The methods here mostly map onto native methods used to actually perform
 * the desired action.
 *
 */
public class ServiceNodeLocalImpl extends ServiceNodeImpl
{
	static {
		// A load failure is printed and rethrown, so the class cannot initialize without the
		// library.
		try {
			System.loadLibrary("nfjniipc");
		} catch (SecurityException e) {
			System.out.println("Not authorized to loadLibrary(nfjniipc)");
			throw e;
		} catch (UnsatisfiedLinkError e) {
			System.out.println("Library not found for loadLibrary(nfjniipc)");
			throw e;
		}
	}

	// handle to underlying native object
	private int handle;

	// our ServiceNode name
	private String sn_name;

	private native int OpenServiceNode(String sn_name);

	public ServiceNodeLocalImpl (String sn_name, ServiceNodeLocalImplFactory our_factory)
		throws ServiceNodeClosedException
	{
		this.our_factory = our_factory;
		// A null name is replaced by a native-generated unique name before opening.
		if (sn_name == null) {
			sn_name = GetUniqueName();
		}
		this.sn_name = sn_name;
		this.handle = OpenServiceNode(sn_name);
		// Zero from the native open means failure; throwing keeps a half-open node from being
		// returned.
		if (this.handle == 0) {
			throw new ServiceNodeClosedException();
		}
	}

	private native String GetUniqueName();

   	public boolean Close ()
		throws ServiceNodeException
	{
		boolean retval = true;
		// Resetting the handle to zero lets repeated Close calls return true without calling
		// native code again.
		if (this.handle != 0) {
			retval = CloseServiceNode(this.handle);
			this.handle = 0;
		}
		return retval;
	}

	private native boolean CloseServiceNode (int handle);

	public String Name ()
	{
		return this.sn_name;
	}

	public boolean SendBuffer (byte buf[], int offset, int len)
		throws ServiceNodeClosedException, ServiceNodeException
	{
		if (this.handle == 0) {
			throw new ServiceNodeClosedException();
		}
		// A false native result becomes an exception, so a normal return is always true.
		if (!SendBufferServiceNode(this.handle, buf, offset, len)) {
			throw new ServiceNodeException();
		}
		return true;
	}

	private native boolean SendBufferServiceNode (int handle, byte buf[], int offset, int len);

	private boolean DoEnqueueReceiveBuffer (byte buf[], int offset, int len)
	{
		// Renames whichever thread runs this after the node before passing the buffer to
		// EnqueueReceiveBuffer.
		Thread.currentThread().setName("LocalServiceNodeCallback:" + this.sn_name);
		return EnqueueReceiveBuffer(buf, offset, len);
	}
}
