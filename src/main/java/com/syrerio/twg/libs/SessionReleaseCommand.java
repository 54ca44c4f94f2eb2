package com.syrerio.twg.libs;

/**
 * This class provides a Command class which directs the underlying
 * service node (TWGService) to drop the underlying link as soon as
 * this is delivered.
 *
 */
public class SessionReleaseCommand
	extends ServiceNodeInternalCommand
{
	public SessionReleaseCommand ()
	{
		super(0L);
		SetSessionMode((byte)0x01);		// suspend session as soon as work completes
		SetSessionWaitTime((int)-1);	// wait forever for service provider
		SetSessionRelease(true);		// and release them
	}

	public SessionReleaseCommand (CommandCompleteListener ccl)
	{
		super(0L, ccl);
		SetSessionMode((byte)0x01);		// suspend session as soon as work completes
		SetSessionWaitTime((int)-1);	// wait forever for service provider
		SetSessionRelease(true);		// and release them
	}
}
