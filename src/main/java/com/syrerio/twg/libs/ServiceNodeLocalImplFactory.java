/*
 * Creates local service nodes and exposes process-wide native settings: the global timeout, local
 * system name, MAC address, unique ID and feature flags. It loads the same native library as the
 * node class. Each node it creates keeps a reference back to this factory.
 */
package com.syrerio.twg.libs;

/**
 * Factory for ServiceNodeLocalImpl (the local node case is mostly
 * implemented in native methods).
 * 
 */
public class ServiceNodeLocalImplFactory extends ServiceNodeImplFactory
{
	static {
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

	public ServiceNodeImpl CreateServiceNode (String sn_name)
		throws ServiceNodeClosedException, ServiceNodeException
	{
		// A null name makes the node choose a unique one.
		return new ServiceNodeLocalImpl(sn_name, this);
	}

	public native boolean ConnectionActive (String remote_host);

	public native void SetGlobalTimeout (int timeout);

	public native int GetGlobalTimeout (String remote_host, int default_val);

	public native String LocalSystemName ();

	public native void SetLocalSystemName (String e);

	public native byte[] LocalMACAddress ();

	public native byte[] LocalUniqueID ();

	public native void RegisterAsServiceBase ();

	public native int GetFeatureFlags ();

	public native void SetFeatureFlags (int mask);
}
