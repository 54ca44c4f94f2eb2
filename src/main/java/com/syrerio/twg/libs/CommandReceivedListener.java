package com.syrerio.twg.libs;

/**
 * Interface for objects that handle the commands a <code>ServiceNode</code>
 * receives (see ServiceNode.RegisterCommandListener).
 */
public interface CommandReceivedListener {

    /**
     * Called when a command is received.
     *
     * @param sn   the ServiceNode that received the command.
     * @param cmd  the received Command; output parameters and return code
     *             set here go back in the reply.
     * @return <code>false</code> to close the ServiceNode.
     */
    public boolean CommandReceived(ServiceNode sn, Command cmd);
}
