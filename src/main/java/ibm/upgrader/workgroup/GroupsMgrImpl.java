/*
 * Keeps the manager's groups model and per-machine log files on disk, and mirrors each change to
 * local listeners and to every connected peer. Most change methods apply the change through an
 * inherited impl* helper and save the groups file when it succeeds. They then tell each
 * GroupsListener and write a NotificationDescriptor to every StreamPair in the static ConnOut
 * list, dropping any pair whose PrintStream reports an error. doConnection runs one read loop per
 * peer: it lists the pair, sends the full model, then routes each incoming descriptor to these
 * same methods, so a change made by one peer reaches all peers. Log queries read several log
 * files, merge and date-sort the entries, and answer only the peer that asked.
 */
package ibm.upgrader.workgroup;

import com.welmeno.util.JctQuickSort;

import ibm.upgrader.net.NetIt;
import ibm.upgrader.tools.Util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This implementation is for the manager.
 * It will implement local groups operations and propogate them over the workgroup
 * connection to a remote manager over the same workgroup connection.
 */

public class GroupsMgrImpl extends GroupsImpl implements ConnectionHandler
{

  /** Sorted Machine Log entries */
  
  class SortedMachineLogs extends JctQuickSort 
  {
    /**
     * Backing list of LogEntry objects. The sort reorders this same Vector in place through swap,
     * so the caller's Vector is the one that ends up sorted.
     */
    Vector entries;

    public SortedMachineLogs(Vector entries) {
      super();
      this.entries = entries;
    }

    /**
     * Returns the Vector passed to the constructor, not a copy, so after sort() it is the caller's
     * list in its new order.
     */
    public Vector getVector()
    {
      return entries;
    }
    
    /**
     * Gives the sorter only two answers: 1 when entry i's getDate() compares greater than entry
     * j's, and 0 for smaller or equal dates. It never returns a negative value. Both indexes must
     * lie inside the Vector, or elementAt throws.
     */
    public int compareTo( int i , int j )  { 
     LogEntry x = (LogEntry)entries.elementAt( i );
     LogEntry y = (LogEntry)entries.elementAt( j );
     if(  x.getDate().compareTo( y.getDate() ) > 0 ) 
       return 1;
     else 
       return 0;
    }

    /**
     * Reads both elements before writing either, so each lands in the other's slot. When i equals
     * j the Vector is unchanged.
     */
    public void swap( int i , int j )  { 
     Object temp = entries.elementAt( i );
     Object temp2 = entries.elementAt( j );
     entries.setElementAt( temp2  , i );
     entries.setElementAt( temp  , j );
    }
    /**
     * Element count the sorter works over, taken live from the Vector.
     */
    public int getNumElems()  { 
     return entries.size();
    }
  }
  
/**
 * Path of the serialized groups model relative to MgrGlobal.getBaseDir(). load and save both
 * prepend the base directory, so a change here moves the file for both of them.
 */
public static String dataFile = WorkGroupMgr.DBDIR + "Groups" + ".cbx";
  
  /**
   * Suffix for per-machine log files. The full name is base directory + DBDIR + machine ID + this
   * suffix, built the same way in putLog, getLog and both multi-log queries.
   */
  private String logFileExt = "_log.cbx";

  /**
   * Static, so every instance shares one list of open peer connections. Broadcasts enumerate a
   * clone of it because releaseConnection removes entries during the loop.
   */
  private static Vector ConnOut = new Vector();
  /**
   * Held around every write to a peer stream, so a broadcast, the initial snapshot and a query
   * reply never interleave on one ObjectOutputStream.
   */
  private Object synch = new Object();
  
   // label used to filter not applicable entries out of the Machine Logs
   private String notApp = NLSStrings.getString("logtab.notapplicable.label", "Not Applicable");
  
  
  
  /**
   * Registers this object as a connection handler, then returns the model from load(): either the
   * one read from disk or a fresh empty one.
   */
  public Groups init()
  {
    WorkGroupConnectionImpl.addConnectionHandler(this);
    return load();
  }

  /**
   * Count of peers now in the shared list. It drops as broken connections are released.
   */
  public static int getConnections()
  {
    return ConnOut.size();
  }
  
  /**
   * Does nothing; open peer connections stay in ConnOut.
   */
  public void close() 
  {
  }

  /**
   * result follows the code used by most methods here: 0 when implAddGroup accepted the group and
   * the model was saved, 1 when it refused. Listeners and peers are told in either case. Any
   * exception, such as a null name, is logged and skips every notification after it.
   */
  public void addGroup(String visibleName, String URL, String ID)
  {
    try {
      int result = 1;
      if(visibleName.length() == 0) visibleName = URL;   // a group from the GUI: its name is its id, as for the default group
      if(implAddGroup(groups, visibleName, URL, ID))
      {
        save();
        result = 0;
      }

      // Listeners are told before peers and get the same result code. A listener that throws sends
      // control to the outer catch, so no peer is told.
      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateAddGroup(result, visibleName, URL, ID);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "AddGroup",
                                                             visibleName,
                                                             URL,
                                                             ID);
      // The lock keeps each descriptor whole on its stream. Cloning the list lets
      // releaseConnection remove dead pairs without disturbing this enumeration.
      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        // PrintStream swallows IOExceptions and only sets an error flag, so checkError is the sign
        // that a peer went away. A failed pair is closed and removed instead of flushed.
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          // reset clears the stream's record of objects already sent. Later writes of the same,
          // since changed, objects then carry their current state rather than a back-reference to
          // the copy sent before.
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.addGroup():" + ex); Util.log(ex); }
  }

  /**
   * Same flow as addGroup but with no name fallback: 0 means implEditGroup succeeded and the model
   * was saved, 1 means it did not.
   */
  public void editGroup(String visibleName, String URL, String ID)
  {
    try {
      int result = 1;
      if(implEditGroup(groups, visibleName, URL, ID))
      {
        save();
        result = 0;
      }

      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateEditGroup(result, visibleName, URL, ID);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "EditGroup",
                                                             visibleName,
                                                             URL,
                                                             ID);

      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.editGroup():" + ex); Util.log(ex); }
  }

  /**
   * Removes the group named by its single argument. The DelGroup descriptor carries only that
   * name, with result 0 for a saved removal and 1 otherwise.
   */
  public void delGroup(String group)
  {
    try {
      int result = 1;
      if(implDelGroup(groups, group))
      {
        save();
        result = 0;
      }

      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateDelGroup(result, group);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "DelGroup",
                                                             group);

      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.delGroup():" + ex); Util.log(ex); }
  }

  /**
   * Here res 1 means go ahead, unlike the 0-for-success code elsewhere. With validateIP, res ends
   * as 1 when the probe succeeds, -1 when a given address fails it, -2 when a looked-up address
   * fails it, and 0 when the lookup threw and the probe failed. Only res 1 reaches implAddMachine.
   * If that returns false, the method returns with no notification, while 0, -1 and -2 are still
   * sent to listeners and peers.
   */
  public void addMachine(String group, String machineName,
                         String address, String domain, boolean validateIP)
  {
    Enumeration v = listeners.elements();
    int res = 1;
    String newAddress = address;
    try {
      if(validateIP) {
        InetAddress[] ia = null;
        // A null or empty address means resolve the machine name. A lookup that throws sets res to
        // 0 and leaves newAddress as passed in.
        if((address == null)||(address.length()==0)) { // resolve IP address from name
          try {
            ia = InetAddress.getAllByName(machineName);
          } catch(Exception ex) {
            res = 0;
          }
          // Takes only the first resolved address. A name resolving to two addresses stores the
          // first one's text form.
          if( res == 1 && ia != null && ia[0] != null ) {
            newAddress = ia[0].getHostAddress();
          }
        }
        String test = null;
        // Probes the resolved or given address, and falls back to the machine name only when
        // newAddress is null. An empty address string is probed as it is.
        if( newAddress != null ) test = newAddress;
        else test = machineName;
        NetIt cu = new NetIt();
        boolean status = cu.rWeConnected(test);
        if( ! status) {
          // A caller-supplied address that fails the probe gives -1. Otherwise the result is -2,
          // unless the lookup had already failed, in which case res stays 0.
          if((address!=null)&&(address.length()>0)) {
            res = -1;
          } else {
            if( res != 0 )
              res = -2;
          }
        } else {
          // A successful probe overrides an earlier lookup failure. res 0 becomes 1, and the
          // machine is added with newAddress left as passed in.
          res = 1;
        }
      }

      if( res == 1) {
        if(implAddMachine(groups, group, machineName, newAddress, domain)) {
          save();
        }
        else return;
      }
      v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateAddMachine(res, group, machineName, newAddress, domain);
      NotificationDescriptor nd = new NotificationDescriptor(new Integer(res),
                                                             "AddMachine",
                                                             group, machineName, newAddress,domain);
      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.addMachine():" + ex); Util.log(ex); }
  }

  /**
   * res stays 1 throughout. A false from implAddMachine2 returns silently, so listeners and peers
   * hear only of successful adds, sent as AddMachine2 so that doConnection routes them back to
   * this two-argument form.
   */
  public void addMachine(String group, String machineName)
  {
    Enumeration v = listeners.elements();
    int res = 1;
    try {
      if(implAddMachine2(groups, group, machineName))
        save();
      else return;
      v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateAddMachine(res, group, machineName);
      NotificationDescriptor nd = new NotificationDescriptor(new Integer(res),
                                                             "AddMachine2",
                                                             group, machineName);
      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.addMachine():" + ex); Util.log(ex); }
  }

  /**
   * Renames or readdresses a machine through implEditMachine: 0 after a saved change, 1 when it
   * was refused. All four arguments go to peers in the order doConnection reads them back.
   */
  public void editMachine(String oldName, String newName, String newAddress, String newDomain)
  {
    try {
      int result = 1;
      if(implEditMachine(groups, oldName, newName, newAddress, newDomain))
      {
        save();
        result = 0;
      }

      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateEditMachine(result, oldName, newName, newAddress, newDomain);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "EditMachine",
                                                             oldName, newName, newAddress, newDomain);
      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.editMachine():" + ex); Util.log(ex); }
  }

  /**
   * Removes the machine through implDelMachine with no group given. The DelMachine descriptor
   * carries only the name.
   */
  public void delMachine(String machineName)
  {
    try {
      int result = 1;
      if(implDelMachine(groups, machineName))
      {
        save();
        result = 0;
      }

      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateDelMachine(result, machineName);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "DelMachine",
                                                             machineName);

      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.delMachine():" + ex); Util.log(ex); }
  }

  /**
   * Group-scoped removal, sent as DelMachine2 so doConnection can tell it from the one-argument
   * form.
   */
  public void delMachine(String inGroup, String machineName)
  {
    try {
      int result = 1;
      if(implDelMachine(groups, inGroup, machineName))
      {
        save();
        result = 0;
      }

      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateDelMachine(result, inGroup, machineName);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "DelMachine2",
                                                             inGroup,
                                                             machineName);

      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.delMachine():" + ex); Util.log(ex); }
  }

  /**
   * Stores props through implSetMachineAttributes, which is not passed the groups model; save()
   * still writes the model on success. result is 0 on success, 1 otherwise.
   */
  public void setMachineAttributes(String machineName, SystemProps props)
  {
    try {
      int result = 1;
      if(implSetMachineAttributes(machineName, props))
      {
        save();
        result = 0;
      }

      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateSetMachineAttributes(result, machineName, props);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "SetMachineAttributes",
                                                             machineName, props);

      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.setMachineAttributes():" + ex); Util.log(ex); }
  }

  /**
   * The four flags are boxed into Boolean objects for the descriptor. doConnection passes them
   * back as Boolean values that are unboxed into this method's parameters.
   */
  public void addMachineUpdate(String pool, String machineName,
                               String updateID,
                               boolean force, boolean reboot, boolean ignoreMissing,
                               boolean ignorePrereq)
  {
    try {
      int result = 1;
      if(implAddMachineUpdate(pool, machineName, updateID,
                              force, reboot, ignoreMissing, ignorePrereq))
      {
        save();
        result = 0;
      }

      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateAddMachineUpdate(result, pool, machineName, updateID,
                                                                  force, reboot, ignoreMissing, ignorePrereq);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "AddMachineUpdate",
                                                             pool, machineName, updateID,
                                                             new Boolean(force),
                                                             new Boolean(reboot),
                                                             new Boolean(ignoreMissing),
                                                             new Boolean(ignorePrereq));
      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.addMachineUpdate():" + ex); Util.log(ex); }
  }

  /**
   * status goes to peers as an Integer, which doConnection unboxes when it calls back here. result
   * is 0 after a saved change.
   */
  public void setMachineStatus(String machineName, int status)
  {
    try {
      int result = 1;
      if(implSetMachineStatus(machineName, status))
      {
        save();
        result = 0;
      }

      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateMachineStatus(result, machineName, status);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "SetMachineStatus",
                                                             machineName, new Integer(status));
      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.setMachineStatus():" + ex); Util.log(ex); }
  }

  /**
   * Records the client level string for the machine. The result code and the broadcast follow the
   * same 0-for-success pattern as the other setters.
   */
  public void setMachineClientLevel(String machineName, String level)
  {
    try {
      int result = 1;
      if(implSetMachineClientLevel(machineName, level))
      {
        save();
        result = 0;
      }

      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateMachineClientLevel(result, machineName, level);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "SetMachineClientLevel",
                                                             machineName, level);
      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.setMachineClientLevel:" + ex); Util.log(ex); }
  }

  /**
   * state is boxed as an Integer for peers. Listeners get the plain int with the same result code.
   */
  public void setMachineUpdateState(String machineName, String updateID, int state)
  {
    try {
      int result = 1;
      if(implSetMachineUpdateState(machineName, updateID, state))
      {
        save();
        result = 0;
      }
      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateSetMachineUpdateState(result, machineName, updateID, state);

      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "SetMachineUpdateState",
                                                             machineName, updateID, new Integer(state));
      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.setMachineUpdateState():" + ex); Util.log(ex); }
  }

  /**
   * acting is boxed as a Boolean for peers, and doConnection unboxes it on the way back in.
   */
  public void setMachineUpdateAction(String machineName, String updateID, boolean acting)
  {
    try {
      int result = 1;
      if(implSetMachineUpdateAction(machineName, updateID, acting))
      {
        save();
        result = 0;
      }
      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateSetMachineUpdateAction(result, machineName, updateID, acting);
      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "SetMachineUpdateAction",
                                                             machineName, updateID, new Boolean(acting));
      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.setMachineUpdateAction():" + ex); Util.log(ex); }
  }

  /**
   * Reads the machine's log file through getLog and returns an enumeration of its entries. Returns
   * null when that throws, including when getLog yields null.
   */
  public Enumeration getMachineLog(String machineID)
  {
    try
    {
      return getLog(machineID).getLog();
    }
    catch(Exception e)
    {
      Util.log("GroupsMgrImpl.getMachineLog():" + e);
      Util.log(e);
      return null;
    }
  }

  /**
   * Appends one entry to the log file of le's machine. result becomes 0 as soon as the write block
   * ends, because putLog and getLog log their own errors rather than throwing. Only an exception
   * here, such as a null entry, skips the notifications.
   */
  public void addMachineLog(LogEntry le)
  {
    try
    {
      int result = 1;
      // Locking this around the whole read, append and write keeps two concurrent appends from
      // each reading the old file and one overwriting the other's entry.
      synchronized(this)
      {
        MachineLog ml = getLog(le.getMachineID());
        ml.addLogEntry(le);
        putLog(ml);
      }
      result = 0;
      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateAddMachineLog(result, le);
      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "AddMachineLog",
                                                             le);
      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.addMachineLog():" + ex); Util.log(ex); }
  }

  /**
   * Removes entries by Integer ID from the machine's log file. For an empty ID Vector it calls the
   * no-argument delLogEntry instead. The IDs are forwarded unchanged to listeners and peers, and
   * any non-Integer element throws a ClassCastException that skips them.
   */
  public void delMachineLog(String machineID, Vector LogEntryIDs)
  {
    try
    {
      int result = 1;
      // Same read, change and write under the object lock as addMachineLog, so deletions and
      // appends to one file cannot overwrite each other.
      synchronized(this)
      {
        MachineLog ml = getLog(machineID);
        if(!LogEntryIDs.isEmpty())
        {
          Enumeration v = LogEntryIDs.elements();
          while(v.hasMoreElements())
            ml.delLogEntry((Integer) v.nextElement());
        }
        else
          ml.delLogEntry();
        putLog(ml);
      }
      result = 0;
      Enumeration v = listeners.elements();
      while(v.hasMoreElements())
        ((GroupsListener) v.nextElement()).updateDelMachineLog(result, machineID, LogEntryIDs);
      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "DelMachineLog",
                                                             machineID, LogEntryIDs);

      synchronized(synch) {
      v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception ex) { Util.log("GroupsMgrImpl.delMachineLog():" + ex); Util.log(ex); }
  }

  /**
   * Serializes the whole MachineLog over its file, named from ml.getID(). Any I/O error is logged
   * and swallowed, so callers cannot tell the write failed.
   */
  private synchronized void putLog(MachineLog ml)
  {
    try
    {
            FileOutputStream fout = new FileOutputStream(MgrGlobal.getBaseDir() + WorkGroupMgr.DBDIR + ml.getID() + logFileExt );
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(ml);
            oos.flush();
            oos.close();
            fout.flush();
            fout.close();

    } catch (Exception e) {Util.log(e);}
  }

  /**
   * Deserializes the machine's log file. When the file is missing or unreadable, it starts an
   * empty MachineLog that exists only in memory until putLog writes it. Returns null only if that
   * constructor throws.
   */
  public synchronized MachineLog getLog(String machineID)
  {
    MachineLog log;

    try {
      FileInputStream fin = new FileInputStream(MgrGlobal.getBaseDir() + WorkGroupMgr.DBDIR + machineID + logFileExt);
      ObjectInputStream ois = new ObjectInputStream(fin);
      log = (MachineLog) ois.readObject();
      ois.close();
      fin.close();
    } catch (Exception e) {
      try {
        Util.log("Creating new log database for machine "+machineID);
        log = new MachineLog(machineID);
      } catch (Exception ex) {
        Util.fail(ex,"GroupsDB.getLog: ERROR");
        log = null;
      }
    }
    return log;
  }
  
/**
 * machines is a whitespace-separated list of machine IDs. With expectedEntries -1, entries whose
 * result equals the Not Applicable label, ignoring case, are dropped and the sorted list is cut to
 * 100. Any other value keeps every entry and cuts to that count when it is smaller. Example: two
 * machines with 70 and 60 entries, 10 of them Not Applicable: -1 gives 120, cut to 100; 50 gives
 * 50.
 */
public synchronized Vector getMultipleMachinesLog(String machines, Integer expectedEntries)
  {
    String mchs = machines.trim();
    int ety = expectedEntries.intValue();
    Vector macLog = new Vector();
    
    StringTokenizer tok = new StringTokenizer(mchs);
    while(tok.hasMoreElements())
    {
      String mach = (String) tok.nextElement();
      try
      {
        FileInputStream fin = new FileInputStream(MgrGlobal.getBaseDir() + WorkGroupMgr.DBDIR + mach + logFileExt);
        ObjectInputStream ois = new ObjectInputStream(fin);
        MachineLog ml = (MachineLog) ois.readObject();
        ois.close();
        fin.close();
        Enumeration v = ml.getLog();
        while(v.hasMoreElements())
        {
          LogEntry le = (LogEntry) v.nextElement();

          if(ety == -1)  
          {
            if(!le.getResult().equalsIgnoreCase(notApp)) {macLog.addElement(le);}
          }
          else
          {
            macLog.addElement(le);
          }
        }
      }
      catch(Exception e)
      {
        // A machine whose file is missing or unreadable adds no entries to the result. Its
        // MachineLog is built but never stored or written.
        try
        {
          MachineLog ml = new MachineLog(mach);
        }
        catch(Exception ex)
        {
          Util.fail(ex,"GroupsDB.getLog: ERROR");
          MachineLog ml = null;
        }
      }
    }
    Vector orderedLogs = new Vector();
    if(macLog.size() !=0)
    {
      // Sorts macLog in place, so orderedLogs is macLog itself and setSize truncates it directly.
      SortedMachineLogs sort = new SortedMachineLogs(macLog);
      sort.sort();
      orderedLogs = sort.getVector();
      
      // Only return the number of records requested
      
      int exp = expectedEntries.intValue();
      // Trims only when fewer entries were asked for than exist. exp 200 with 150 entries leaves
      // all 150; exp 0 empties the list.
      if(exp < macLog.size() && exp != -1){
      orderedLogs.setSize(exp);
      }
    }
    
    // Return 100 records as the default in the case of get all
    
    if(orderedLogs.size() > 100 && ety == -1)
      orderedLogs.setSize(100);
    return orderedLogs;
  }

  /**
   * updates is a whitespace-separated list of update IDs. The method gathers every machine any of
   * those updates is deployed on, reads each machine's log once, and keeps entries tied to one of
   * the updates. There is no Not Applicable filter and no 100 cap here: -1 returns every match,
   * and a smaller count trims the sorted list.
   */
  public synchronized Vector getMultipleUpdatesLog(String updates, Integer expectedEntries)
  {
    int ety = expectedEntries.intValue();
    Vector updLog = new Vector();
    // Create table of machines that the updates are deployed on
    Hashtable machines = new Hashtable();
    // Create table of updates for filtering the logs
    Hashtable upds = new Hashtable();
    
    
    StringTokenizer tok = new StringTokenizer(updates);
    while(tok.hasMoreElements())
    {
      String update = (String) tok.nextElement();
      // Maps each ID to its text. The filter below tests entries against these texts, not against
      // the IDs, since Hashtable.contains searches values.
      upds.put(update, PoolsDB.getUpdateText(update));
      Enumeration v = PoolsDB.getMachines(update);
      while(v.hasMoreElements())
      {
        String machine = (String) v.nextElement();
        // Keying by name removes duplicates, so a machine holding two of the requested updates is
        // read once.
        machines.put(machine, machine);
      }
    }
    
    Enumeration k = machines.elements();
    while(k.hasMoreElements())
    {
      String mach = (String) k.nextElement();

      try
      {
        FileInputStream fin = new FileInputStream(MgrGlobal.getBaseDir() + WorkGroupMgr.DBDIR + mach + logFileExt);
        ObjectInputStream ois = new ObjectInputStream(fin);
        MachineLog ml = (MachineLog) ois.readObject();
        ois.close();
        fin.close();
        Enumeration v = ml.getLog();
        while(v.hasMoreElements())
        {
          LogEntry le = (LogEntry) v.nextElement();

          // a log entry carries the update's text (EngineThread logs its Fix-Description), the values of upds
          if(upds.contains(le.getUpdateID()))
          {
            updLog.addElement(le);
          }
        }
      }
      catch(Exception e)
      {
        // A missing or unreadable file is only logged; that machine contributes no entries.
        try
        {
          Util.log("Creating new log database for machine "+mach);

          MachineLog ml = new MachineLog(mach);
        }
        catch(Exception ex)
        {
          Util.fail(ex,"GroupsDB.getLog: ERROR");
          MachineLog ml = null;
        }
      }
    }
    if(updLog.size() != 0)
    {
      // Sorted in place as in getMultipleMachinesLog, then trimmed only when ety asks for fewer
      // entries than matched.
      SortedMachineLogs sort = new SortedMachineLogs(updLog);
      sort.sort();
      Vector orderedLogs = sort.getVector();
      if(ety != -1 && ety < updLog.size())
        orderedLogs.setSize(ety);
      updLog = orderedLogs;
    }
    return updLog;
  }

  /**
   * Fixed name this handler reports through the ConnectionHandler interface.
   */
  public String prefix()
  {
    return "UpdateGroups";
  }

  /**
   * Serves one peer for the life of its connection, on the calling thread. Change operations call
   * the public methods above, so each is applied, saved and broadcast to every peer, this one
   * included. The three Get operations answer only this peer. An unknown operation is logged and
   * the loop goes on. Any exception, including the peer closing its stream, releases the pair and
   * returns.
   */
  public void doConnection(WorkGroupConnectionImpl wgc)
  {
    ShutdownThread.setGUIAttached();
        
  StreamPair sp = null;
  try {
      // Object streams over the connection's raw h_out and h_in. h_out is also kept in the pair so
      // its checkError can detect a broken peer.
      ObjectOutputStream out = new ObjectOutputStream(wgc.h_out);
      ObjectInputStream in = PoolsMgrImpl.filteredInput(wgc.h_in);
      
      sp = new StreamPair(out, wgc.h_out, in, wgc.h_in);
      
      // populate the connecion
      synchronized(synch) {
        // Listing the pair and sending the full model under one lock means any broadcast runs
        // either before the pair is listed or after the snapshot. The peer never gets a change
        // ahead of the model it applies to.
        ConnOut.addElement(sp);
        out.writeObject(groups);
        out.flush();
        out.reset();
      }

      // be sure were all here
      verifyConnections();

      // Runs until readObject or a cast throws. Each descriptor names its operation and carries
      // its parameters by position, matching the order the broadcast methods write them.
      while(true) { // process to the shutdown
        NotificationDescriptor nd = (NotificationDescriptor) in.readObject();

        if(nd.getOperation().equals("AddMachine"))
        {
          addMachine((String) nd.getParm1(),
                     (String) nd.getParm2(),
                     (String) nd.getParm3(),
                     (String) nd.getParm4(),
                     ((Boolean) nd.getParm5()).booleanValue());
        }
        else if(nd.getOperation().equals("AddMachine2"))
        {
          addMachine((String) nd.getParm1(),
                     (String) nd.getParm2());
        }
        else if(nd.getOperation().equals("DelMachine"))
        {
          delMachine((String) nd.getParm1());
        }
        else if(nd.getOperation().equals("DelMachine2"))
        {
          delMachine((String) nd.getParm1(),
                     (String) nd.getParm2());
        }
        else if(nd.getOperation().equals("EditMachine"))
        {
          editMachine((String) nd.getParm1(),
                      (String) nd.getParm2(),
                      (String) nd.getParm3(),
                      (String) nd.getParm4());
        }
        else if(nd.getOperation().equals("AddGroup"))
        {
          addGroup((String) nd.getParm1(),
                   (String) nd.getParm2(),
                   (String) nd.getParm3());
        }
        else if(nd.getOperation().equals("DelGroup"))
        {
          delGroup((String) nd.getParm1());
        }
        else if(nd.getOperation().equals("EditGroup"))
        {
          editGroup((String) nd.getParm1(),
                    (String) nd.getParm2(),
                    (String) nd.getParm3());
        }
        else if(nd.getOperation().equals("SetMachineAttributes"))
        {
          setMachineAttributes((String) nd.getParm1(),
                               (SystemProps) nd.getParm2());
        }
        else if(nd.getOperation().equals("AddMachineUpdate"))
        {
          // The flags arrive as Boolean objects and are unboxed into addMachineUpdate's boolean
          // parameters.
          addMachineUpdate((String) nd.getParm1(),
                           (String) nd.getParm2(),
                           (String) nd.getParm3(),
                           (Boolean) nd.getParm4(),
                           (Boolean) nd.getParm5(),
                           (Boolean) nd.getParm6(),
                           (Boolean) nd.getParm7());
        }
        else if(nd.getOperation().equals("SetMachineStatus"))
        {
          setMachineStatus((String) nd.getParm1(),
                           (Integer) nd.getParm2());
        }
        else if(nd.getOperation().equals("SetMachineUpdateState"))
        {
          setMachineUpdateState((String) nd.getParm1(),
                                (String) nd.getParm2(),
                                (Integer) nd.getParm3());
        }
        else if(nd.getOperation().equals("SetMachineClientLevel"))
        {
          setMachineClientLevel((String) nd.getParm1(),
                                (String) nd.getParm2());
        }
        else if(nd.getOperation().equals("SetMachineUpdateAction"))
        {
          setMachineUpdateAction((String) nd.getParm1(),
                                 (String) nd.getParm2(),
                                 (Boolean)nd.getParm3());
        }
        else if(nd.getOperation().equals("GetMachineLog"))
        {
          // The reply goes only to this peer, tagged with the requested machine ID, and is written
          // under synch so it cannot interleave with a broadcast from another thread.
          MachineLog ml = getLog((String) nd.getParm1());
          nd = new NotificationDescriptor("GetMachineLog", nd.getParm1(), ml);
          synchronized(synch) {
          out.writeObject(nd);
          if(wgc.h_out.checkError())
            releaseConnection(sp);
          else
          {
            out.flush();
            out.reset();
          }
          }
        }
        else if(nd.getOperation().equals("GetMultipleMachinesLog"))
        {
          Vector logs = null;
          
          // Unlike GetMultipleUpdatesLog, a failure here is caught and answered with an empty
          // Vector, which keeps the connection open.
          try
          {
          logs = getMultipleMachinesLog((String) nd.getParm1(),
                                 (Integer) nd.getParm2());
          }
          catch(Exception e)
          {
            Util.log(e);
            logs = new Vector();
          }

          nd = new NotificationDescriptor("GetMultipleMachinesLog", nd.getParm1(), logs);
          synchronized(synch) {
          out.writeObject(nd);
          if(wgc.h_out.checkError())
            releaseConnection(sp);
          else
          {
            out.flush();
            out.reset();
          }
          }
        }
        else if(nd.getOperation().equals("GetMultipleUpdatesLog"))
        {
          // No local catch: an exception from this query reaches the outer catch and ends this
          // connection.
          Vector logs = getMultipleUpdatesLog((String) nd.getParm1(),
                                 (Integer) nd.getParm2());

          nd = new NotificationDescriptor("GetMultipleUpdatesLog", nd.getParm1(), logs);
          synchronized(synch) {
          out.writeObject(nd);
          if(wgc.h_out.checkError())
            releaseConnection(sp);
          else
          {
            out.flush();
            out.reset();
          }
          }
        }
        else if(nd.getOperation().equals("AddMachineLog"))
        {
          addMachineLog((LogEntry) nd.getParm1());
        }
        else if(nd.getOperation().equals("DelMachineLog"))
        {
          delMachineLog((String) nd.getParm1(),
                        (Vector) nd.getParm2());
        }
        else
          Util.log("ERROR: GroupsMgrImpl.doConnection: illegal field name");
      }
    } catch(Exception e) { releaseConnection(sp); Util.log("GroupsMgrImpl.doConnection: connection ended"); Util.log(e); System.out.println("GroupsMgrImpl.doConnection: connection ended===================================");}
  }

  /**
   * Sends a bare Verify descriptor to every peer only to find dead ones. Each pair whose
   * PrintStream reports an error is closed and removed.
   */
  public void verifyConnections()
  {
    try {
      NotificationDescriptor nd = new NotificationDescriptor("Verify");
      synchronized(synch) {
      Enumeration v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }
    } catch(Exception e) { Util.log("verifyConnections: " + e); Util.log(e); }
  }

  /**
   * Closes the pair and drops it from the shared list. The broadcast loops enumerate a clone, so
   * this removal does not affect their iteration.
   */
  private void releaseConnection(StreamPair pair)
  {
    pair.close();
    ConnOut.removeElement(pair);
  }


  /**
   * Replaces the inherited groups field with the model read from the data file, or with a new
   * empty Groups when reading fails. The new model is not written until save(). If that
   * constructor also throws, groups keeps its earlier value.
   */
  public Groups load()
  {
    try {
      FileInputStream fin = new FileInputStream(MgrGlobal.getBaseDir() + dataFile);
      ObjectInputStream ois = new ObjectInputStream(fin);
      groups = (Groups) ois.readObject();
      ois.close();
      fin.close();
    } catch (Exception e) {
      try {
        Util.log("Creating new " + (MgrGlobal.isClient() ? "client" : "Workgroup Manager") + " groups database.");
        groups = new Groups();
      } catch (Exception ex) { Util.fail(ex,"GroupsDB: Creating database"); }
    }
    return groups;
  }

  /**
   * Overwrites the data file with the whole current model. Errors are only logged, so a caller's
   * result of 0 does not show the file was written.
   */
  public synchronized void save()
  {
    try {
      FileOutputStream fout = new FileOutputStream(MgrGlobal.getBaseDir() + dataFile);
      ObjectOutputStream oos = new ObjectOutputStream(fout);
      oos.writeObject(groups);
      oos.flush();
      oos.close();
      fout.flush();
      fout.close();
    } catch (Exception e) {Util.log(e);}
  }

  /** Reload the Groups data model from the data file and send it to every connection via a notification */
  public Groups loadGroups()
  {
    // load() also replaces the in-memory model, so every later change and snapshot works from what
    // was just read.
    Groups saveGroups = load();
    try {
      int result = 1;
      // Here 1 means a model was loaded and 0 means load returned null, the reverse of the
      // 0-for-success code the other notifications use.
      if(saveGroups == null) result = 0;
      NotificationDescriptor nd = new NotificationDescriptor(new Integer(result),
                                                             "GroupData", saveGroups);
      synchronized(synch) {
      Enumeration v = ((Vector)ConnOut.clone()).elements();
      while(v.hasMoreElements())
      {
        StreamPair sp = (StreamPair) v.nextElement();
        ObjectOutputStream out = sp.getObjectOutputStream();
        PrintStream ps = sp.getPrintStream();
        out.writeObject(nd);
        if(ps.checkError())
          releaseConnection(sp);
        else
        {
          out.flush();
          out.reset();
        }
      }
      }

    } catch(Exception ex) { Util.log("GroupsMgrImpl.GroupData = " + ex); Util.log(ex); }
    return saveGroups;
  }


}
