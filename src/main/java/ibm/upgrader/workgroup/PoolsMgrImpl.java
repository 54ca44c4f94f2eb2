/*
 * Keeps the update-pool database in memory, saves it to a serialized file, and mirrors each change
 * to all connected peers over object streams. init registers this manager for connections and
 * group events, then loads the data from disk. doConnection serves one peer: it first sends the
 * whole Pools object, then reads commands in a loop. Each command calls a mutator that edits
 * poolsData through the inherited impl method, saves the file on success, tells local listeners,
 * and writes the command and its result to every stream in ConnOut under the synch lock. Group
 * deletions reach the same mutators through the inner adapter, which removes machines that
 * GroupsDB no longer knows.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The inherited impl methods take the Pools object and return whether the edit took effect. This
 * class wraps them with file storage and network broadcasting.
 */
public class PoolsMgrImpl extends PoolsImpl implements ConnectionHandler {
    /**
     * Path relative to MgrGlobal.getBaseDir(). Both load and save prepend that base, so changing
     * it moves reads and writes together.
     */
    public static String dataFile = WorkGroupMgr.DBDIR + "Pools.cbx";

    /**
     * The single live copy of the pools. load sets it, and so does loadPools through load. The
     * impl methods edit it in place, save writes it out whole, and each new connection receives it
     * whole.
     */
    private Pools poolsData;
    /**
     * Holds one StreamPair per open peer. doConnection adds to it and releaseConnection removes
     * from it. Broadcasts enumerate a clone because releaseConnection removes elements while a
     * loop is still running.
     */
    private Vector ConnOut = new Vector();
    /**
     * Lock held for every broadcast, so two messages written by different callers cannot
     * interleave their objects on one stream.
     */
    private Object synch = new Object();

    private IGroupsAdapter groupsAdapter;

    public PoolsMgrImpl() {
        return;
    }

    public Pools init() {
        // init manager for connections 
        WorkGroupConnectionImpl.addConnectionHandler(this);

        groupsAdapter = new IGroupsAdapter();
        // Subscribes the inner adapter so that deletions in GroupsDB trigger machine removal from
        // the pools here.
        GroupsDB.addGroupsListener(groupsAdapter);

        // load also assigns poolsData itself, so this stores the same reference again.
        poolsData = load();
        return poolsData;
    }

    public void close() {
        return;
    }

    /**
     * Flow shared by all six mutators. The impl call edits poolsData and returns true only when
     * the change was made; only then is the file rewritten and result set to SUCCESS. Listeners
     * and peers are told in both cases, so a peer also sees FAILURE for a rejected change.
     */
    public void addPool(String name, String platform) {
        try {
            int result = PoolsDB.FAILURE;
            if (implAddPool(poolsData, name, platform)) {
                save();
                result = PoolsDB.SUCCESS;
            }

            // listeners comes from the superclass. Each listener is called on this thread before
            // any peer is written to.
            Enumeration e = (Enumeration) listeners.elements();
            while (e.hasMoreElements()) {
                PoolsListener l = (PoolsListener) e.nextElement();
                l.updateAddPool(result, name, platform);
            }

            synchronized (synch) {
                // Enumerating a copy lets releaseConnection remove a dead pair from ConnOut
                // without disturbing this loop.
                Enumeration e2 = ((Vector)ConnOut.clone()).elements();
                while (e2.hasMoreElements()) {
                    StreamPair sp = (StreamPair) e2.nextElement();

                    ObjectOutputStream out2 = sp.getObjectOutputStream();
                    PrintStream ps = sp.getPrintStream();

                    out2.writeObject("AddPool");
                    // checkError flushes the PrintStream and reports whether any write on it has
                    // failed. A broken peer is therefore dropped right after the command name,
                    // before its arguments are written.
                    if (ps.checkError()) {
                        releaseConnection(sp);
                    } else {
                        // Message layout read by the peer: the command, an Integer result, then
                        // the arguments in call order (here name and platform).
                        out2.writeObject(new Integer(result));
                        out2.writeObject(name);
                        out2.writeObject(platform);
                        out2.flush();
                        // reset clears the stream's table of already written objects. Without it,
                        // a later write of a changed object could go out as a back-reference to
                        // the earlier copy.
                        out2.reset();
                    }
                }
            }
        }
        catch (Exception ex) {
            // An exception, including one from a single peer's write, leaves the loop, so later
            // connections in the copy get no message for this change. It is only logged.
            Util.log("addPool: " + ex);
            Util.log(ex);
        }
        return;
    }

    /**
     * Same flow as addPool; the broadcast carries result, name, key and value in that order.
     */
    public void editPool(String name, String key, String value) {
        try {
            int result = PoolsDB.FAILURE;
            if (implEditPool(poolsData, name, key, value)) {
                save();
                result = PoolsDB.SUCCESS;
            }

            Enumeration e = (Enumeration) listeners.elements();
            while (e.hasMoreElements()) {
                PoolsListener l = (PoolsListener) e.nextElement();
                l.updateEditPool(result, name, key, value);
            }

            synchronized (synch) {
                Enumeration e2 = ((Vector)ConnOut.clone()).elements();
                while (e2.hasMoreElements()) {
                    StreamPair sp = (StreamPair) e2.nextElement();

                    ObjectOutputStream out2 = sp.getObjectOutputStream();
                    PrintStream ps = sp.getPrintStream();

                    out2.writeObject("EditPool");
                    if (ps.checkError()) {
                        releaseConnection(sp);
                    } else {
                        out2.writeObject(new Integer(result));
                        out2.writeObject(name);
                        out2.writeObject(key);
                        out2.writeObject(value);
                        out2.flush();
                        out2.reset();
                    }
                }
            }
        }
        catch (Exception ex) {
            Util.log("editPool: " + ex);
            Util.log(ex);
        }
        return;
    }

    /**
     * Same flow as addPool with only the pool name. The result is still broadcast when the pool
     * was not found or not removed.
     */
    public void delPool(String name) {
        try {
            int result = PoolsDB.FAILURE;
            if (implDelPool(poolsData, name)) {
                save();
                result = PoolsDB.SUCCESS;
            }

            Enumeration e = (Enumeration) listeners.elements();
            while (e.hasMoreElements()) {
                PoolsListener l = (PoolsListener) e.nextElement();
                l.updateDelPool(result, name);
            }

            synchronized (synch) {
                Enumeration e2 = ((Vector)ConnOut.clone()).elements();
                while (e2.hasMoreElements()) {
                    StreamPair sp = (StreamPair) e2.nextElement();

                    ObjectOutputStream out2 = sp.getObjectOutputStream();
                    PrintStream ps = sp.getPrintStream();

                    out2.writeObject("DelPool");
                    if (ps.checkError()) {
                        releaseConnection(sp);
                    } else {
                        out2.writeObject(new Integer(result));
                        out2.writeObject(name);
                        out2.flush();
                        out2.reset();
                    }
                }
            }
        }
        catch (Exception ex) {
            Util.log("delPool: " + ex);
            Util.log(ex);
        }
        return;
    }

    /**
     * Reached from local callers and from the AddUpdate command in doConnection. A peer that sent
     * the command receives its own change back with the result.
     */
    public void addUpdate(String poolname, String fixid) {
        try {
            int result = PoolsDB.FAILURE;
            if (implAddUpdate(poolsData, poolname, fixid)) {
                save();
                result = PoolsDB.SUCCESS;
            }

            Enumeration e = (Enumeration) listeners.elements();
            while (e.hasMoreElements()) {
                PoolsListener l = (PoolsListener) e.nextElement();
                l.updateAddUpdate(result, poolname, fixid);
            }

            synchronized (synch) {
                Enumeration e2 = ((Vector)ConnOut.clone()).elements();
                while (e2.hasMoreElements()) {
                    StreamPair sp = (StreamPair) e2.nextElement();

                    ObjectOutputStream out2 = sp.getObjectOutputStream();
                    PrintStream ps = sp.getPrintStream();

                    out2.writeObject("AddUpdate");
                    if (ps.checkError()) {
                        releaseConnection(sp);
                    } else {
                        out2.writeObject(new Integer(result));
                        out2.writeObject(poolname);
                        out2.writeObject(fixid);
                        out2.flush();
                        out2.reset();
                    }
                }
            }
        }
        catch (Exception ex) {
            Util.log("addUpdate: " + ex);
            Util.log(ex);
        }
        return;
    }

    /**
     * Here name is the fix id read from a DelUpdate command in doConnection.
     */
    public void delUpdate(String poolname, String name) {
        try {
            int result = PoolsDB.FAILURE;
            if (implDelUpdate(poolsData, poolname, name)) {
                save();
                result = PoolsDB.SUCCESS;
            }

            Enumeration e = (Enumeration) listeners.elements();
            while (e.hasMoreElements()) {
                PoolsListener l = (PoolsListener) e.nextElement();
                l.updateDelUpdate(result, poolname, name);
            }

            synchronized (synch) {
                Enumeration e2 = ((Vector)ConnOut.clone()).elements();
                while (e2.hasMoreElements()) {
                    StreamPair sp = (StreamPair) e2.nextElement();

                    ObjectOutputStream out2 = sp.getObjectOutputStream();
                    PrintStream ps = sp.getPrintStream();

                    out2.writeObject("DelUpdate");
                    if (ps.checkError()) {
                        releaseConnection(sp);
                    } else {
                        out2.writeObject(new Integer(result));
                        out2.writeObject(poolname);
                        out2.writeObject(name);
                        out2.flush();
                        out2.reset();
                    }
                }
            }
        }
        catch (Exception ex) {
            Util.log("delUpdate: " + ex);
            Util.log(ex);
        }
        return;
    }

    /**
     * Also reached from IGroupsAdapter when GroupsDB loses a machine. A group-side deletion
     * therefore rewrites the pools file and is broadcast to every peer.
     */
    public void delMachine(String machinename) {
        try {
            int result = PoolsDB.FAILURE;
            if (implDelMachine(poolsData, machinename)) {
                save();
                result = PoolsDB.SUCCESS;
            }

            Enumeration e = (Enumeration) listeners.elements();
            while (e.hasMoreElements()) {
                PoolsListener l = (PoolsListener) e.nextElement();
                l.updateDelMachine(result, machinename);
            }

            synchronized (synch) {
                Enumeration e2 = ((Vector)ConnOut.clone()).elements();
                while (e2.hasMoreElements()) {
                    StreamPair sp = (StreamPair) e2.nextElement();

                    ObjectOutputStream out2 = sp.getObjectOutputStream();
                    PrintStream ps = sp.getPrintStream();

                    out2.writeObject("DelMachine");
                    if (ps.checkError()) {
                        releaseConnection(sp);
                    } else {
                        out2.writeObject(new Integer(result));
                        out2.writeObject(machinename);
                        out2.flush();
                        out2.reset();
                    }
                }
            }
        }
        catch (Exception ex) {
            Util.log("delMachine: " + ex);
            Util.log(ex);
        }
        return;
    }

    /**
     * The argument order is fix id, machine, pool. It matches both the AddUpdateMachine command
     * read in doConnection and the broadcast written here.
     */
    public void addUpdateMachine(String fixid, String machinename, String poolname) {
        try {
            int result = PoolsDB.FAILURE;
            if (implAddUpdateMachine(poolsData, fixid, machinename, poolname)) {
                save();
                result = PoolsDB.SUCCESS;
            }

            Enumeration e = (Enumeration) listeners.elements();
            while (e.hasMoreElements()) {
                PoolsListener l = (PoolsListener) e.nextElement();
                l.updateAddUpdateMachine(result, fixid, machinename, poolname);
            }

            synchronized (synch) {
                Enumeration e2 = ((Vector)ConnOut.clone()).elements();
                while (e2.hasMoreElements()) {
                    StreamPair sp = (StreamPair) e2.nextElement();

                    ObjectOutputStream out2 = sp.getObjectOutputStream();
                    PrintStream ps = sp.getPrintStream();

                    out2.writeObject("AddUpdateMachine");
                    if (ps.checkError()) {
                        releaseConnection(sp);
                    } else {
                        out2.writeObject(new Integer(result));
                        out2.writeObject(fixid);
                        out2.writeObject(machinename);
                        out2.writeObject(poolname);
                        out2.flush();
                        out2.reset();
                    }
                }
            }
        }
        catch (Exception ex) {
            Util.log("addUpdateMachine: " + ex);
            Util.log(ex);
        }
        return;
    }

    /**
     * The name this handler reports through ConnectionHandler; it is the same constant on every
     * call.
     */
    public String prefix() {
        return "UpdatePools";
    }

    /**
     * Serves one peer until its stream fails. It returns only after an exception, which also
     * removes the peer from ConnOut. Commands call the same mutators as local callers, so the
     * sender also gets the broadcast with the result.
     */
    public void doConnection(WorkGroupConnectionImpl endpoint) {
        ObjectOutputStream out2 = null;
        ObjectInputStream in2 = null;
        StreamPair sp = null;
        String cmd;

        try {

            // priming reader/writer
            out2 = new ObjectOutputStream(endpoint.h_out);
            // ObjectInputStream's constructor blocks until it reads the peer's stream header. The
            // output stream, which writes this side's header, is created first; if both ends
            // reversed this order, each side could wait for the other.
            in2 = filteredInput(endpoint.h_in);
            sp = new StreamPair(out2, endpoint.h_out, in2, endpoint.h_in);
            // From here on, broadcasts from other callers include this peer as well.
            ConnOut.addElement(sp);

            // send the current pool data to the new connection
            out2.writeObject(poolsData);
            out2.flush();
            // Resetting after the snapshot means a later full send of poolsData, as in loadPools,
            // is written again in full rather than as a reference to this copy.
            out2.reset();

            // Writing Verify to every connection drops any pair whose writes have failed, so dead
            // peers are pruned each time one joins.
            verifyConnections();

            // main loop
            while (true) {
                // command structure
                //  0. command code
                //  1..n arguments

                cmd = (String) in2.readObject();

                // Each branch reads exactly the arguments the peer sent, in order, so the next
                // readObject lands on the next command string.
                if (cmd.equals("AddUpdate")) {
                    // update and reflect across all clients
                    String poolname = (String) in2.readObject();
                    String fixid = (String) in2.readObject();

                    addUpdate(poolname, fixid);

                    continue;
                }

                if (cmd.equals("DelUpdate")) {
                    // update and reflect across all clients
                    String poolname = (String) in2.readObject();
                    String fixid = (String) in2.readObject();

                    delUpdate(poolname, fixid);

                    continue;
                }

                if (cmd.equals("DelMachine")) {
                    // update and reflect across all clients
                    String machinename = (String) in2.readObject();

                    delMachine(machinename);

                    continue;
                }

                if (cmd.equals("AddPool")) {
                    // update and reflect across all clients
                    String name = (String) in2.readObject();
                    String platform = (String) in2.readObject();

                    addPool(name, platform);

                    continue;
                }

                if (cmd.equals("DelPool")) {
                    // update and reflect across all clients
                    String name = (String) in2.readObject();

                    delPool(name);

                    continue;
                }

                if (cmd.equals("EditPool")) {
                    // update and reflect across all clients
                    String name = (String) in2.readObject();
                    String key = (String) in2.readObject();
                    String value = (String) in2.readObject();

                    editPool(name, key, value);

                    continue;
                }

                // The arguments must still be consumed, or the name and SystemProps would be read
                // as the next commands.
                if (cmd.equals("SetMachineAttributes")) {
                    // arguments are read and ignored
                    String name = (String) in2.readObject();
                    SystemProps sysProps = (SystemProps) in2.readObject();

                    continue;
                }

                if (cmd.equals("AddUpdateMachine")) {
                    String fixid = (String) in2.readObject();
                    String machinename = (String) in2.readObject();
                    String poolname = (String) in2.readObject();

                    addUpdateMachine(fixid, machinename, poolname);

                    continue;
                }

                if (cmd.equals("SetMachineUpdateState")) {
                    // arguments are read and ignored
                    String name = (String) in2.readObject();
                    String fixid = (String) in2.readObject();
                    // Reading all three, including the Integer state, keeps the stream aligned
                    // even though nothing is done with them.
                    Integer state = (Integer) in2.readObject();

                    continue;
                }

                if (cmd.equals("SetMachineUpdateAction")) {
                    // arguments are read and ignored
                    String name = (String) in2.readObject();
                    String fixid = (String) in2.readObject();
                    Boolean act = (Boolean) in2.readObject();

                    continue;
                }

                // An unknown command is logged and the loop goes on, and its arguments are read as
                // the next command. A non-String there throws ClassCastException and ends the
                // connection; a null command fails the same way on equals.
                Util.log("ERROR: PoolsMgrImpl.doConnection: illegal field name");
            }
        }
        catch (Exception ex) {
            // close resources
            releaseConnection(sp);

            // End of stream, a cast failure and a rejected class all arrive here; the loop has no
            // other exit.
            System.out.println("PoolsMgrImpl.doConnection: connection ended====================");
        }
        return;
    }

    /**
     * Sends only the word Verify with no arguments. Its purpose is the checkError test, which
     * removes every pair whose stream has failed.
     */
    public void verifyConnections() {
        try {
            synchronized (synch) {
                Enumeration e2 = ((Vector)ConnOut.clone()).elements();
                while (e2.hasMoreElements()) {
                    StreamPair sp = (StreamPair) e2.nextElement();

                    ObjectOutputStream out2 = sp.getObjectOutputStream();
                    PrintStream ps = sp.getPrintStream();

                    out2.writeObject("Verify");
                    if (ps.checkError()) {
                        releaseConnection(sp);
                    } else {
                        out2.flush();
                        out2.reset();
                    }
                }
            }
        }
        catch (Exception ex) {
            Util.log("verifyConnections: " + ex);
            Util.log(ex);
        }
        return;
    }

    // the object input between the managers and the GUIs, refusing classes neither sends
    public static ObjectInputStream filteredInput(InputStream in) throws IOException {
        // resolveClass runs for each class descriptor before the class is loaded. Throwing
        // InvalidClassException makes readObject fail, which in doConnection ends the connection.
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isAllowedClass(desc.getName()))
                    throw new InvalidClassException(desc.getName(), "class not allowed");
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Array names are unwrapped first. "[Ljava.lang.String;" loses its brackets and the L and ;
     * wrapper to become java.lang.String. "[I" or "[[B" reduce to a single letter, a primitive
     * element type, and pass at once.
     */
    private static boolean isAllowedClass(String name) {
        String n = name;
        boolean array = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            array = true;
        }
        if (array) {
            if (n.length() == 1)
                return true;
            if (n.startsWith("L") && n.endsWith(";"))
                n = n.substring(1, n.length() - 1);
        }
        // The prefix is ten characters long, so indexOf from 10 finds a dot only in a subpackage.
        // java.lang.Integer passes; java.lang.reflect.Proxy does not.
        if (n.startsWith("java.lang.") && n.indexOf('.', 10) < 0)
            return true;
        // Same test for java.util, so Hashtable and Vector pass, while a class in a java.util
        // subpackage falls through to the last line.
        if (n.startsWith("java.util.") && n.indexOf('.', 10) < 0)
            return true;
        // a schedule's calendar carries its time zone
        return n.startsWith("ibm.upgrader.") || n.equals("sun.util.calendar.ZoneInfo");
    }

    /**
     * Closes the pair and drops it from ConnOut. removeElement matches by equality and leaves the
     * vector unchanged if the pair is already gone.
     */
    private void releaseConnection(StreamPair sp) {
        sp.close();
        ConnOut.removeElement(sp);
    }

    /**
     * Any failure to open or read the file, including a missing file on first start, falls back to
     * a new empty Pools.
     */
    public Pools load() {
        // load data
        try {
            FileInputStream fileIn = new FileInputStream(MgrGlobal.getBaseDir() + dataFile);
            ObjectInputStream objIn = new ObjectInputStream(fileIn);
            // Sets the field as well, so loadPools replaces the live data and not only its return
            // value.
            poolsData = (Pools) objIn.readObject();
            objIn.close();
            fileIn.close();
        }
        catch (Exception ex) {
            try {
                Util.log("Creating new " + (MgrGlobal.isClient() ? "client" : "Workgroup Manager") + " pools database.");
                poolsData = new Pools();
            }
            catch (Exception ex2) {
                Util.fail(ex2, "PoolDB: Creating database");
            }
        }

        return poolsData;
    }

    /**
     * Rereads the file, replacing poolsData, and pushes the whole object to every peer as PoolData
     * with a result code.
     */
    public Pools loadPools() {

        // load data
        Pools pools = load();

        try {

            // set result memo
            int result = PoolsDB.SUCCESS;
            // SUCCESS whenever load returned an object, including the empty fallback, so a freshly
            // created database is reported as success.
            if (pools == null) {
                result = PoolsDB.FAILURE;
            }

            synchronized (synch) {
                Enumeration e2 = ((Vector)ConnOut.clone()).elements();
                while (e2.hasMoreElements()) {
                    StreamPair sp = (StreamPair) e2.nextElement();

                    ObjectOutputStream out2 = sp.getObjectOutputStream();
                    PrintStream ps = sp.getPrintStream();

                    out2.writeObject("PoolData");
                    if (ps.checkError()) {
                        releaseConnection(sp);
                    } else {
                        out2.writeObject(new Integer(result));
                        out2.writeObject(pools);
                        out2.flush();
                        out2.reset();
                    }
                }
            }
        }
        catch (Exception ex) {
            Util.log("PoolsMgrImpl.PoolData = " + ex);
            Util.log(ex);
        }

        return pools;
    }

    /**
     * Synchronized on this instance so two mutators finishing together do not write the file at
     * the same time. The whole Pools object replaces the previous file. Errors are only logged, so
     * the caller's SUCCESS reflects the in-memory edit.
     */
    public synchronized void save() {
        // save data
        try {
                FileOutputStream fileOut = new FileOutputStream(MgrGlobal.getBaseDir() + dataFile);
                ObjectOutputStream objOut = new ObjectOutputStream(fileOut);

                objOut.writeObject(poolsData);
                objOut.flush();

                objOut.close();
                fileOut.flush();
                fileOut.close();
        }
        catch (Exception ex) {
            Util.log(ex);
        }
        return;
    }

    /**
     * Listener registered with GroupsDB in init. It turns group-side deletions and machine-update
     * additions into the mutators above, which save and broadcast as usual. Each handler acts only
     * when result is 0.
     */
    class IGroupsAdapter extends GroupsAdapter {
        public void updateDelMachine(int result, String machinename) {
            // Wait for result
            if (result != 0)
                return;

            // Deletes unconditionally, unlike the three-argument overload below, which first
            // checks GroupsDB.
            delMachine(machinename);
            return;
        }
        public void updateDelGroup(int result, String groupname) {

            // Wait for result
            if (result != 0)
                return;

            System.out.println("PoolsMgrImpl.updateDelGroup: " + groupname);

            // remove machines that are no longer in the system
            PoolsDB.getAllPool();
            // Collects the names of machines listed under any update that GroupsDB no longer
            // returns. The Hashtable removes duplicates, so a machine listed under fix ids F1 and
            // F2 is deleted once. Deleting only after the scan keeps delMachine from changing the
            // pools while PoolsDB's enumerations are in use.
            Enumeration fixidenum = PoolsDB.getAllUpdates();
            Hashtable machines = new Hashtable();
            while (fixidenum.hasMoreElements()) {
                String fixid = (String)fixidenum.nextElement();
                Enumeration e = PoolsDB.getMachines(fixid);
                while (e.hasMoreElements()) {
                    String mn = (String)e.nextElement();
                    Machine sp = GroupsDB.getMachine(mn);
                    if (sp == null)
                        machines.put(mn, mn);
                }
            }
            Enumeration e = machines.keys();
            while (e.hasMoreElements()) {
                String mn = (String)e.nextElement();
                delMachine(mn);
            }

            return;
        }
        public void updateDelMachine(int result, String machinename, String groupname) {

            // Wait for result
            if (result != 0)
                return;

            // remove if no longer in system
            Machine sp = GroupsDB.getMachine(machinename);
            // Removes the machine from the pools only when GroupsDB.getMachine no longer finds it;
            // a machine it still returns keeps its pool entries.
            if (sp == null)
                delMachine(machinename);                

            return;
        }
        public void updateAddMachineUpdate(int result, String machinename, String fixid, String updateName,
                                           boolean select, boolean selected, boolean deselect, boolean deselected) {

            // Wait for result
            if (result != 0)
                return;

            // Attach machine to the update
            addUpdateMachine(fixid, machinename, updateName);

            return;
        }
    }
}
