package com.syrerio.twg.libs;

/**
 * Interface for objects that want to be told of errors of the link under a
 * <code>ServiceNodeRemoteImplFactory</code>.
 */
public interface ServiceNodeRemoteListener {

    /**
     * Called when the link fails.
     *
     * @param ex       the exception raised by the link.
     * @param factory  the factory whose link failed.
     */
    public void serviceNodeFactoryError(Exception ex, ServiceNodeRemoteImplFactory factory);
}
