package com.syrerio.twg.libs;

/**
 * This class provides a Command class which directs the underlying
 * service node (TWGService) to hold the session until a later
 * session release.
 *
 */
public class SessionHoldCommand
	extends ServiceNodeInternalCommand
{
	public SessionHoldCommand ()
	{
		super(0L);
		SetSessionMode((byte)0x01);	// suspend session as soon as work completes
		SetSessionHold(true);		// but don't suspend until next session release
	}

	public SessionHoldCommand (CommandCompleteListener ccl)
	{
		super(0L, ccl);
		SetSessionMode((byte)0x01);	// suspend session as soon as work completes
		SetSessionHold(true);		// but don't suspend until next session release
	}
}
