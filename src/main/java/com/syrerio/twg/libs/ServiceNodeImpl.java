package com.syrerio.twg.libs;

/**
 * A class that implements some means of delivering <code>CmdPacket</code>
 * objects to a remote destination. The class is used by a
 * <code>ServiceNode</code> object and are created by
 * <code>ServiceNodeImplFactory</code> objects. A <code>ServiceNodeImpl</code>
 * object is the parent object that connects a <code>ServiceNode</code> object
 * to the communications infrastructure.
 *
 *
 * @see ServiceNode
 * @see ServiceNodeImplFactory
 */
public abstract class ServiceNodeImpl {

    private ServiceNode svcnode;

    protected ServiceNodeImplFactory our_factory;


    /**
     * Close the ServiceNodeImpl and inform all ServiceNodeImplFactory objects that
     * the instance is now destroyed.
     *
     * @return <code>true</code> is returned upon success.
     *
     * @exception ServiceNodeException
     *                All error conditions seen during the close operation are
     *                encapsulated in this exception.
     */
    public abstract boolean Close() throws ServiceNodeException;


    /**
     * Query the name of the ServiceNodeImpl as registered by the creating
     * ServiceNodeImplFactory object.
     *
     * @return The registered name of this ServiceNodeImpl.
     */
    public abstract String Name();


    /**
     * Send data to the destination that the ServiceNodeImpl corresponds to.
     *
     * @param buffer
     *            The buffer to write to the connection.
     * @param start
     *            The starting offset of the data within buffer.
     * @param length
     *            The amount of data to be written.
     *
     * @return <code>true</code> is returned upon success.
     *
     * @exception ServiceNodeClosedException
     *                Thrown if the ServiceNode is closed and cannot be used.
     * @exception ServiceNodeException
     *                Error conditions seen during the attempt to send a buffer
     *                will be encapsulated in this exception.
     */
    public abstract boolean SendBuffer(byte[] buffer, int start, int length)
            throws ServiceNodeClosedException, ServiceNodeException;


    /**
     * A means to deliver data that has been received on the communications
     * connection that this object is connected to.
     *
     * @param buffer
     *            A byte array consisting of data that has been received.
     * @param start
     *            The starting offset within <code>buffer</code>
     * @param length
     *            The number of bytes located in <code>buffer</code>.
     *
     * @return <code>true</code> if the data was queued, <code>false</code> if
     *         no open <code>ServiceNode</code> is associated.
     */
    public boolean EnqueueReceiveBuffer(byte[] buffer, int start, int length) {
        boolean rc = true;

        if (svcnode != null) {
            try {
                svcnode.EnqueueReceiveBuffer(buffer, start, length);
            }
            catch (ServiceNodeClosedException e) {
                rc = false;
            }
        }
        else {
            rc = false;
        }

        return (rc);
    }


    /**
     * A means to force a command to be timed out or failed from outside the
     * context of sending commands.
     *
     * @param cmdid
     *            The command ID of the command failure to enqueue.
     * @param rc
     *            The return code to use when failing the command.
     *
     * @return <code>true</code> if the failure was queued, <code>false</code>
     *         if no open <code>ServiceNode</code> is associated.
     */
    public boolean EnqueueCommandFail(long cmdid, long rc) {
        boolean ret = true;

        if (svcnode != null) {
            try {
                svcnode.EnqueueCommandFail(cmdid, rc);
            }
            catch (ServiceNodeClosedException e) {
                ret = false;
            }
        }
        else {
            ret = false;
        }

        return (ret);
    }


    /**
     * Associate a <code>ServiceNode</code> with this <code>ServiceNodeImpl</code>
     * object. Passing <code>null</code> breaks the link.
     *
     * @param svcnode
     *            the <code>ServiceNode</code> object to associate with this
     *            ServiceNodeImpl, or <code>null</code>.
     */
    void SetServiceNode(ServiceNode svcnode) {
        this.svcnode = svcnode;
    }


    /**
     * Return the <code>ServiceNodeImplFactory</code> object associated with this
     * <code>ServiceNodeImpl</code> object.
     *
     * @return The <code>ServiceNodeImplFactory</code> object that created this
     *         <code>ServiceNodeImpl</code> object.
     */
    public ServiceNodeImplFactory GetFactory() {
        return (this.our_factory);
    }

}
