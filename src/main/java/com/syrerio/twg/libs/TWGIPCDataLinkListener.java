package com.syrerio.twg.libs;

/**
 * Interface for objects to be passed in as the link listener for 
 * IPC data links.
 *
 * Listeners can be registered using the RegisterLinkListener method
 * of TWGIPCDataLink.  Once registered, the listener is told when the
 * link has started and when it has terminated.
 */


public interface TWGIPCDataLinkListener {

    /**
     * Called when a link has started.
     *
     * @param ipc_data_link  the Link that has started.
     */
    public void TWGIPCLinkStarted(TWGIPCDataLink ipc_data_link);

    /**
     * Called when a link has shut down.
     *
     * @param ipc_data_link  the Link that has shutdown.
     */
    public void TWGIPCLinkTerminated(TWGIPCDataLink ipc_data_link);
}
