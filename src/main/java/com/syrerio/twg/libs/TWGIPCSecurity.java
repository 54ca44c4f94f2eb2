package com.syrerio.twg.libs;

/**
 * Interface for the object that checks the logons of the IPC clients of a
 * TWGIPCServerLink.
 */
public interface TWGIPCSecurity {

    /**
     * Checks a user ID and password.
     *
     * @return the logon, which tells what the user may reach.
     */
    public TWGIPCSecurityLogon CheckUserLogon(String uid, String pw)
	throws TWGBadUserIDException, TWGBadPasswordException, InterruptedException;

    /**
     * Ends a logon returned by CheckUserLogon.
     */
    public void TerminateLogon(TWGIPCSecurityLogon logon);
}
