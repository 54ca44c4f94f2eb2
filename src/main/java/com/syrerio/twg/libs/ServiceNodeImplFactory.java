package com.syrerio.twg.libs;

/**
 * An abstract class that is inherited by an object making disparate connection
 * types appear as <code>ServiceNode</code> class compatible to the Java based
 * infrastructure. A <code>ServiceNodeImplFactory</code> object is what the
 * <code>ServiceNode</code> calls when it wishes to create a new connection to a
 * disparate object.
 * 
 * 
 * @see ServiceNode
 * @see ServiceNodeImpl
 */
public abstract class ServiceNodeImplFactory {

    /**
     * Allocate a new <code>ServiceNodeImpl</code> object and prepare it for
     * data I/O.
     * 
     * @param name
     *  The name to assign to the new <code>ServiceNodeImpl</code>. If
     *  this parameter is null, then the factory generates the name.
     * 
     * @return The new <code>ServiceNodeImpl</code> object upon success.
     * 
     * @exception ServiceNodeClosedException
     *  Thrown when the connection cannot be created. 
     * @exception ServiceNodeException
     *  Thrown when another error condition occurs in the objects that
     *  will implement the new connection.
     */
    public abstract ServiceNodeImpl CreateServiceNode(String name) throws ServiceNodeClosedException, ServiceNodeException;


    /**
     * Query whether a specific <code>ServiceNodeImpl</code> is actively
     * registered with the <code>ServiceNodeImplFactory</code> or not by name.
     * 
     * @param name
     *  The name of the <code>ServiceNodeImpl</code> to query.
     * 
     * @return <code>true</code> if the connection is active.
     * 
     * @exception ServiceNodeException Thrown when another error condition occurs in the
     * objects that implement the connection.
     */
    public abstract boolean ConnectionActive (String name) throws ServiceNodeException;


    /**
     * Set the default global network timeout.
     * 
     * @param timeout
     *  The new global network timeout.
     * 
     * @exception ServiceNodeException Error conditions seen during the attempt to set the global
     * network timeout.
     */
    public abstract void SetGlobalTimeout (int timeout) throws ServiceNodeException;

    /**
     * Get the timeout parameter for the network. Each of the underlying network
     * links may have their own method of polling so we allow each system to provide a means
     * to customize the timeout for each node. The destination node's address is provided so
     * that the customizations can be each individually adjusted.
     * 
     * @param dest
     *  The destination address that is being queried.
     * @param timeout
     *  The default timeout that is set for the command.
     *  
     * @return The timeout that is associated with this destination and command.
     * 
     * @exception ServiceNodeException
     *  errors associated with determining the timeout.
     */
    public abstract int GetGlobalTimeout (String dest, int timeout) throws ServiceNodeException;


    /**
     * Return the local system name as known within this application/process. This
     * method may be implemented differently depending on operating system.
     * 
     * @return A string containing the local system name.
     * 
     * @exception ServiceNodeException Error conditions seen during the
     *  attempt to retrieve the local system name.
     */
    public abstract String LocalSystemName() throws ServiceNodeException;


    /**
     * Set the local system name to a new value. The underlying operating system determines
     * whether this method is supported or not.
     * 
     * @param system_name
     *  The new system name to use.
     *  
     * @exception ServiceNodeFunctionUnsupportedException
     * thrown when the operating system doesn't support this method.
     *  
     * @exception ServiceNodeException
     *  errors associated with setting the local system name.
     */
    public abstract void SetLocalSystemName (String system_name) throws ServiceNodeFunctionUnsupportedException, ServiceNodeException;
    
    
    /**
     * Return a MAC address that identifies the hardware that this
     * application is running on.
     * 
     * @return A byte buffer containing the local MAC address
     * 
     * @exception ServiceNodeException
     *  errors associated with retrieving the MAC address.
     */
    public abstract byte[] LocalMACAddress() throws ServiceNodeException;
    
    
    /**
     * Return a unique identifier for this system.
     * 
     * @return A byte buffer containing the local Unique ID. 
     * 
     * @exception ServiceNodeException
     *  errors associated with retrieving the unique ID.
     */
    public abstract byte[] LocalUniqueID() throws ServiceNodeException;
    
    
    /**
     * Register this as a network accessible service with the underlying implementation.
     * 
     * @exception ServiceNodeFunctionUnsupportedException
     * thrown when the operating system doesn't support this method.
     * 
     * @exception ServiceNodeException
     * thrown when another error occurs in the underlying implementation.
     */
  public abstract void RegisterAsServiceBase() throws ServiceNodeFunctionUnsupportedException, ServiceNodeException;

  
  /**
   * Query the local feature flags. This is an implementation dependent mask that
   * describes features that are supported by this particular system.
   * 
   * @return
   *  a 32bit mask describing the supported features.
   *  
   * @exception ServiceNodeException
   *  errors associated with retrieving the feature flags.
   */
  public abstract int GetFeatureFlags() throws ServiceNodeException;


  /**
   * Set the local feature flags to a specific value. This is an implementation
   * dependent mask that describes features that are supported by this particular system.
   * 
   * @param flags
   *  a 32bit mask describing the supported features.
   *  
   * @exception ServiceNodeFunctionUnsupportedException
   *  thrown when the operating system doesn't support this method.
   *  
   * @exception ServiceNodeException
   *  errors associated with setting the feature flags.
   */
  public abstract void SetFeatureFlags(int flags) throws ServiceNodeFunctionUnsupportedException, ServiceNodeException;

}
