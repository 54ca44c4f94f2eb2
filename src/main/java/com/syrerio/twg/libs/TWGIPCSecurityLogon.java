package com.syrerio.twg.libs;

/**
 * One logged-on user of a TWGIPCServerLink.
 */
public interface TWGIPCSecurityLogon {

    /**
     * @return whether the user may send commands to the service node dest.
     */
    public boolean IsDestinationAuthorized(String dest);
}
