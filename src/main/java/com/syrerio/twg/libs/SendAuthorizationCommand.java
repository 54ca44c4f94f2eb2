package com.syrerio.twg.libs;

/**
 * This class provides a Command class which directs the underlying
 * service node (TWGService) to authorize the session with the destination
 * for the given time.  The time (in milliseconds, 0 resets the
 * authorization) travels as the command code of an internal command.
 *
 */
public class SendAuthorizationCommand
	extends ServiceNodeInternalCommand
{
	public SendAuthorizationCommand (int auth_time)
	{
		super(auth_time);
	}
}
