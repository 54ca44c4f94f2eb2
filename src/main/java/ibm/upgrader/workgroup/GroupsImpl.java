/*
 * Defines the abstract machine-group database that concrete backends extend, and supplies the impl
 * helpers that do the actual in-memory edits of groups, machines and their update records. Each
 * helper takes the static lock synchObj, so edits from every instance run one at a time. The
 * helpers read current state through the static GroupsDB, while implAddGroup and implDelGroup add
 * or remove groups through the Groups object passed in. A machine belongs to the group with id
 * "All" and to any number of named groups; taking it out of its last named group with the
 * group-list form of implDelMachine also drops it from All and deletes its log file. Id lists
 * arrive as single strings split on ';', except in implSetMachineUpdateAction, which splits on
 * whitespace.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Subclasses supply the public abstract operations and the storage behind init, loadGroups, save
 * and close; the concrete impl helpers below hold the shared edit logic those overrides can call.
 */
public abstract class GroupsImpl {
    
    /**
     * Static, so one reference is shared by every instance; none of the impl helpers read it, and
     * in those that take a groups parameter that parameter shadows this field.
     */
    public static Groups groups;
  
    // List of registered listeners
    public static Vector listeners = new Vector();

    // used for synchronization 
    private static Object synchObj = new Object();

    // used to store log file
    protected String logFileExt = "_log.cbx";

    // String ids for group methods
    public static final String GRP_PREFIX = "UpdateGroups";
    public static final String GRP_ADD_MACH  = "AddMachine";
    public static final String GRP_ADD_MACH2 = "AddMachine2";
    public static final String GRP_EDIT_MACH = "EditMachine";
    public static final String GRP_DEL_MACH  = "DelMachine";
    public static final String GRP_DEL_MACH2 = "DelMachine2";
    public static final String GRP_ADD_GRP  = "AddGroup";
    public static final String GRP_EDIT_GRP = "EditGroup";
    public static final String GRP_DEL_GRP  = "DelGroup";
    public static final String GRP_MACH_ATTR = "SetMachineAttributes";
    public static final String GRP_MACH_UPD  = "AddMachineUpdate";
    public static final String GRP_MACH_STAT = "SetMachineStatus";
    public static final String GRP_UPD_STATE = "SetMachineUpdateState";
    public static final String GRP_CLNT_LEV  = "SetMachineClientLevel";
    public static final String GRP_UPD_ACT   = "SetMachineUpdateAction";
    public static final String GRP_GET_LOG   = "GetMachineLog";
    public static final String GRP_GET_MMLOG = "GetMultipleMachinesLog";
    public static final String GRP_GET_MULOG = "GetMultipleUpdatesLog";
    public static final String GRP_ADD_LOG   = "AddMachineLog";
    public static final String GRP_DEL_LOG   = "DelMachineLog";
    public static final String GRP_DATA      = "GroupData";

    public static final String VERIFY = "Verify";
    
    
    /**
     * Initialize database.
     * @return Groups machine database
     */
    abstract public Groups init();

    /**
     * Loads the group info from persistent storage
     * @return  Groups machine database
     */
    abstract public Groups loadGroups();
    
    /**
     * Saves the group info to persistent storage
     */
    abstract public void save();
    
    /**
     * Closes the group persistence store
     */
    abstract public void close();

    /**
     * Add Group to the groups db
     * @param groupID
     * @param groupName
     */
    abstract public void addGroup(String groupID, String groupName, String machArray);
    /**
     * Creates a group and fills it from a ';'-separated list of machine ids. The duplicate check
     * runs over GroupsDB and ignores case, so "Lab" is refused with false when "lab" already
     * exists. The new group goes into the passed groups before any machine is added, so an empty
     * machArray yields an empty group. Each listed id is trimmed and looked up in GroupsDB;
     * unknown ids are printed and skipped. Example: machArray "m1; m9" with only m1 known gives a
     * group holding just m1.
     */
    public boolean implAddGroup(Groups groups, String groupID, String groupName, String machArray) {

        try {
            synchronized(synchObj) {
                
                // Check if group already exist, do not add if it does
                Enumeration e = GroupsDB.getGroups();
                while (e.hasMoreElements()) {
                    MachineGroup grp = (MachineGroup) e.nextElement();
                    if (grp.getID().equalsIgnoreCase(groupID)) {
                        return false;                   
                    }
                }

                // add the new group
                MachineGroup newMachGrp = new MachineGroup(groupID, groupName, true);
                groups.addGroup(newMachGrp);
                 
                // check and add all the machines in newMachGrp
                StringTokenizer st1 = new StringTokenizer(machArray, ";");
                while (st1.hasMoreTokens()) {
                    String machID = st1.nextToken();
                    // Trimming lets callers write "m1; m2" with spaces after the separators; the
                    // lookup uses the trimmed id.
                    machID = machID.trim();
                    
                    if (GroupsDB.getMachine(machID) != null) { 
                        newMachGrp.addMachine(GroupsDB.getMachine(machID));
                    }
                    else {
                        System.out.println("DEBUG::GroupsImpl.implAddGroup: machine id does not exist::" + machID);
                    }
                }
                return true;
          }
        } catch (Exception e) {
            Util.log("GroupsImpl.implAddGroup:");
            e.printStackTrace();
        } 
        return true;
    }
    
    /** 
     * Edit Group in the groups db
     * @param groupID
     * @param groupName
     */
    abstract public void editGroup(String groupID, String groupName, String machArray);        
    /**
     * Renames an existing group and makes its membership match machArray. A null machArray changes
     * only the name and returns true. Otherwise each listed id not yet in the group is added if
     * GroupsDB knows it. Then each member whose id is not among the tokens is removed through
     * GroupsDB.delMachine. Example: a group holding m1 and m2, edited with "m1;m3", gains m3 if it
     * exists and loses m2. An unknown groupID changes nothing and returns false.
     */
    public boolean implEditGroup(Groups groups, String groupID, String groupName, String machArray)  {

        try {
            synchronized (synchObj) {

                MachineGroup existingGrp = GroupsDB.getGroup(groupID);
                if (existingGrp != null) {      
                    // Existing group, so allow name and machine changes
                    existingGrp.setName(groupName);
                         
                    // We accept null, however, this means don't change the machines in group
                    if (machArray == null) {
                        return true;
                    }
                    // Handle machines being added to group
                    System.out.println("implEditGroup: add mach loop" + ":" + machArray);
                    StringTokenizer st = new StringTokenizer(machArray, ";");
                    while (st.hasMoreTokens()) {
                        String machID = st.nextToken();
                        
                        if (!existingGrp.containsMachine(machID)) {
                            if (GroupsDB.getMachine(machID) != null) { 
                                existingGrp.addMachine(GroupsDB.getMachine(machID));
                                System.out.println("Adding "  + machID + " to " + existingGrp.getName());
                            }
                            else {
                                System.out.println("DEBUG::GroupsImpl.implEditGroup: cannot add machine that does not exist::" + machID);
                            }
                        }
                    }
                    
                    // Handle machines being removed from group
                    // Find any machine to delete in Groups db that are not in the list of machines passed in
                    System.out.println("implEditGroup: del mach loop" + ":" + machArray);                   
                    Enumeration grpMachs = existingGrp.getMachines();
                    while (grpMachs.hasMoreElements()) {
                        Machine macho = (Machine) grpMachs.nextElement();
                        boolean found = false; 
                        // The list is split again for every member because a StringTokenizer
                        // cannot be rewound once its tokens are used up.
                        StringTokenizer st1 = new StringTokenizer(machArray, ";");
                        while (st1.hasMoreElements()) {
                            String machID = st1.nextToken();
                            // Matching here uses equals, so a member is kept only when a token has
                            // exactly its id, including case.
                            if (macho.getID().equals(machID)) {
                                found = true;
                                break;
                            }
                        }
                        
                        if (!found) {
                            GroupsDB.delMachine(macho.getID(), groupID);
                            System.out.println("Deleting " +  macho.getID() + " from " + groupID);
                        }
                    }
                    return true;
              }
              else {
                  System.out.println("DEBUG::GroupsImpl.implEditGroup: cannot edit group that does not exist::" + groupID + ":" + groupName +":" + machArray);
                  return false;
              }     
            }
        } catch (Exception e) {
            Util.log("GroupsImpl.implEditGroup:");
            e.printStackTrace();
        } 
        return false;
    }

    /**
     * Delete group from the groups db
     * @param groupID
     */
    abstract public void delGroup(String groupID);
    /**
     * Removes every group whose id matches groupID ignoring case. Each member is first taken out
     * of the group through the three-argument implDelMachine, which also drops the machine from
     * All and deletes its log when no other named group holds it. The scan goes on after a match,
     * so groups whose ids differ only in case are all removed. Returns true if at least one group
     * matched, otherwise false.
     */
    public boolean implDelGroup(Groups groups, String groupID) {

        boolean returnFlag = false;
        try {
            synchronized (synchObj) {
            
                System.out.println("GroupsImpl.implDelGroup:" + groupID);
                
                // find the group and remove its machines before removing the group
                Enumeration e = GroupsDB.getGroups();
                while (e.hasMoreElements()) {
                    MachineGroup grp = (MachineGroup) e.nextElement();
                    if (grp.getID().equalsIgnoreCase(groupID)) {

                        // The member ids are gathered into one string first, so the removals run
                        // only after the enumeration of the group's machines has finished.
                        String macHList = "";
                        Enumeration eMah = grp.getMachines();
                        while (eMah.hasMoreElements()) {
                            Machine macho = (Machine) eMah.nextElement();                       

                            macHList += macho.getID() + ";";
                        }
                        StringTokenizer stm = new StringTokenizer(macHList, ";");
                        while (stm.hasMoreTokens()) {
                            String machID = stm.nextToken();
                            // The boolean result is ignored, so a failed removal does not stop the
                            // group itself from being removed.
                            implDelMachine(groups, machID, groupID);
                        }                
                        groups.removeGroup(grp);
                        returnFlag = true;
                    } 
                }
                return returnFlag;
            }
        } catch (Exception e) {
            Util.log("GroupsImpl.implDelGroup:");
            e.printStackTrace();
        } 
        return returnFlag;
    }
    
    /**
     * Add Machine to different group via machine id 
     * @param machineID
     * @param machineName
     * @param machineAddress
     * @param groupID
     * @param append
     */
    abstract public void addMachine(String machineID, String machineName, String machineAddress, String groupID, boolean append);
    /**
     * Creates a new machine and puts it into All and into each named group listed in groupID.
     * Returns false without change if any known machine id equals machineID ignoring case. The
     * list is split on ';', and each entry is trimmed and matched to group ids ignoring case. The
     * group whose id is exactly "All" is skipped in that pass because the machine was already
     * added to it. Example: groupID "Lab; test" puts the machine in All, in Lab and in a group
     * with id "Test".
     */
    public boolean implAddMachine(Groups groups, String machineID, String machineName, String machineAddress, String groupID) {
        
        System.out.println("GroupsImpl.implAddMachine:" + machineID +":" + machineName +":" + machineAddress +":" + groupID);
        try {
            MachineGroup grp = null;
            synchronized (synchObj) {
               
                // Check if machine already exists, do not add machine if it does
                Enumeration eMach = GroupsDB.getMachines();
                Machine currentMach = null;
                while (eMach.hasMoreElements()) {
                    currentMach = (Machine) eMach.nextElement();
                    if (currentMach.getID().equalsIgnoreCase(machineID)) { 
                           return false;
                    }
                }
                           
                // add machine to All group
                currentMach = new Machine(machineID, machineName, machineAddress);
                grp = GroupsDB.getAllGroup();
                grp.addMachine(currentMach);
                
                // add machine to grp
                Enumeration e = GroupsDB.getGroups();               
                while (e.hasMoreElements()) {
                    grp = (MachineGroup) e.nextElement();
                    if (!grp.getID().equals("All")) {

                        // check and add to each group, process machitem
                        String list = new String(groupID);
                        StringTokenizer st = new StringTokenizer(list, ";");
                        while (st.hasMoreTokens()) {
                            String grpID = st.nextToken();
                            grpID = grpID.trim();
                            if (grp.getID().equalsIgnoreCase(grpID)) {
                                //make sure machine does not already exist in group
                                boolean add = true;
                                Enumeration e2 = grp.getMachines();               
                                while (e2.hasMoreElements()) {
                                    Machine machItem = (Machine) e2.nextElement();
                                    if (currentMach.getID().equalsIgnoreCase(machItem.getID())) {
                                        add = false;
                                        break; 
                                    }
                                }                       
                                if (add) {
                                    grp.addMachine(currentMach);
                                }
                            }
                        }
                    }
                }
                return true;
            }                       
        } catch (Exception e) {
            Util.log("GroupsImpl.implAddMachine:");
            e.printStackTrace();
        }
        return true;
    }
     
    /**
     * Add Machine to different group via machine id 
     * @param machineID
     * @param groupID
     */
    abstract public void addMachine(String machineID, String groupID);
    /**
     * Adds a machine that GroupsDB already knows to each named group in the ';'-separated groupID,
     * matching trimmed entries to group ids ignoring case. It creates no machine and leaves All
     * untouched; an unknown machineID prints a message and returns false. Groups where
     * containsMachine(machineID) is already true are skipped, so repeating the call adds no second
     * copy.
     */
    public boolean implAddMachine2(Groups groups, String machineID, String groupID) {
            
        System.out.println("GroupsImpl.implAddMachine2:" + machineID +":" + groupID);
        try {
            synchronized (synchObj) {
               
                // first get machine record from MachineDB
                Machine macho = GroupsDB.getMachine(machineID);
                
                // Check that machine exists
                if (macho == null) {        
                    System.out.println("GroupsImpl.implAddMachine2: cannot add machine that does not exist!");
                    return false;
                }
               
                // add machine to grp
                MachineGroup grp = null;
                Enumeration e = GroupsDB.getGroups();
                while (e.hasMoreElements()) {
                    grp = (MachineGroup) e.nextElement();              
                    if (!grp.getID().equals("All")) {
                                            
                        // check and add to each group, process machitem
                        String list = new String(groupID);
                        StringTokenizer st = new StringTokenizer(list, ";");
                        while (st.hasMoreTokens()) {
                            String grpID = st.nextToken();
                            grpID = grpID.trim();
                            if (grp.getID().equalsIgnoreCase(grpID)) {
                                //make sure machine does not already exist in group
                                if (!grp.containsMachine(machineID)) {
                                    grp.addMachine(macho);
                                } 
                            }
                        }
                    }
                }               
                return true;
            }                        
        } catch (Exception e) {
            Util.log("GroupsImpl.implAddMachine2:");
            e.printStackTrace();
        }
        return true;
    }
     
    /**
     * Edit machine in groups db
     * @param machineID
     * @param machineName
     * @param machineAddress
     * @param groupID
     */
    abstract public void editMachine(String machineID, String machineName, String machineAddress, String groupID);
    /**
     * Replaces the name and address of the machine looked up in GroupsDB. The groupName argument
     * is only printed, so group membership does not change here. Returns true after both setters
     * run; for an unknown id the message is printed, the exception is logged and the result is
     * false.
     */
    public boolean implEditMachine(Groups groups, String machineID, String machineName, String machineAddress, String groupName) {
    
        try {
            synchronized (synchObj) {
                Machine macho = GroupsDB.getMachine(machineID);
                
                // Check if machine exists
                if (macho == null) {
                    System.out.println("GroupsImpl.implEditMachine: cannot edit machine that does not exist::" + machineID +":" + machineName +":" + machineAddress +":" + groupName);
                }
                          
                // set the new name and address   
                macho.setName(machineName);
                macho.setAddress(machineAddress);                
                return true;
            }
            
        } catch (Exception e) {
            Util.log("GroupsImpl.implEditMachine:");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Delete machine from machine db
     * @param machineID
     */
    abstract public void delMachine(String machineID);
    /**
     * Removes the machine from every group, All included, comparing ids ignoring case, and returns
     * true if it was found in at least one group. Each removal also deletes the log file at the
     * base directory, then WorkGroupMgr.DBDIR, then machineID plus logFileExt; for m1 that ends in
     * m1_log.cbx. File.delete reports a missing file by returning false rather than throwing, and
     * that result is ignored.
     */
    public boolean implDelMachine(Groups groups, String machineID) {
               
        boolean returnFlag = false;
        System.out.println("GroupsImpl.implDelMachine:" + machineID);
        try {
            synchronized (synchObj) {

                // check each group
                Enumeration grps = GroupsDB.getGroups();
                while (grps.hasMoreElements()) {
                    MachineGroup grp = (MachineGroup) grps.nextElement();
                                   
                    //  Remove all instances of this machine from all groups
                    Enumeration e = grp.getMachines();
                    while (e.hasMoreElements()) {
                        Machine macho = (Machine) e.nextElement();                       

                        if (macho.getID().equalsIgnoreCase(machineID)) {
                            grp.delMachine(macho);

                            // finally delete the log file for the machine
                            File f = new File(MgrGlobal.getBaseDir() + WorkGroupMgr.DBDIR + machineID + logFileExt);
                            f.delete();

                            returnFlag = true;
                        }
                    }
                }               
            }
        } catch (Exception e) {
            Util.log("GroupsImpl.implDelMachine:");
            e.printStackTrace();
        }
        // Printed after the lock is released; returnFlag is still false if an exception stopped
        // the scan before any match.
        System.out.println("GroupsImpl.implDelMachine: done :" + machineID +":" + returnFlag);
        return returnFlag;
    }
    
    /**
     * Delete machine from machine db
     * @param machineID
     * @param grpIDs
     */
    abstract public void delMachine(String machineID, String grpIDs);          
    /**
     * Takes a machine out of each group named in the ';'-separated grpIDs. If no group other than
     * All still holds it afterwards, it is removed entirely through the two-argument overload. An
     * unknown machine returns false at once. An unknown group id, or a group that does not hold
     * the machine, is logged and makes the result false, but the remaining ids are still handled.
     * Example: m1 in All, Lab and Test with grpIDs "Lab" stays in All; with "Lab;Test" it also
     * leaves All and its log file is deleted.
     */
    public boolean implDelMachine(Groups groups, String machineID, String grpIDs) {
        boolean isSuccess = true;
        try {           
             
            StringTokenizer st1 = new StringTokenizer(grpIDs, ";");
                  
            synchronized (synchObj) {
                
                System.out.println("GroupsImpl.implDelMachine:mach=" + machineID + ",glist=" + grpIDs);

                // Get the machine 
                Machine macho = GroupsDB.getMachine(machineID);                
                if (macho == null) {
                    System.out.println("GroupsImpl.implDelMachine: Uknown machine id:" + machineID);
                    Util.log("GroupsImpl.implDelMachine: Uknown machine id:" + machineID);
                    return false;
                }
                
                while (st1.hasMoreTokens()) {
                    String grpID = st1.nextToken();
                    MachineGroup grp = GroupsDB.getGroup(grpID);
                                        
                    if (grp == null) {
                        String txt = "GroupsImpl.implDelMachine: Uknown group id:" + grpID;
                        System.out.println(txt);
                        Util.log(txt);
                        isSuccess = false;
                    } else {            
                        // delMachine's result tells whether the machine was in this group; false
                        // marks the whole call as failed without undoing earlier removals.
                        boolean found = grp.delMachine(macho);
                        if (!found) {
                            String txt = "GroupsImpl.implDelMachine: Machine (" + machineID + ") not in group (" + grpID + ")"; 
                            System.out.println(txt);
                            Util.log(txt);
                            isSuccess = false;
                        }   
                        else {    
                            System.out.println("GroupsImpl.implDelMachine: Machine (" + machineID + ") out of group (" + grpID + ")"); 
                        }
                    }
                } 
                                    
                // Next check all the groups to see that the machine is found 
                // in at least 1 non-All group. If not, then delete the machine 
                // from All too
                Enumeration grps = GroupsDB.getGroups();
                boolean found = false;
                MachineGroup grp = null;
                MachineGroup allGrp = GroupsDB.getAllGroup();
                while (grps.hasMoreElements()) {
                    grp = (MachineGroup) grps.nextElement();
                    // Compared by reference to the All group object, whereas the add helpers
                    // recognise All by its id text.
                    if (grp != allGrp) {
                        Enumeration e = grp.getMachines();               
                        while (e.hasMoreElements()) {
                            Machine macho1 = (Machine) e.nextElement();                       
                            if (macho1.getID().equalsIgnoreCase(machineID)) {
                                // The scan keeps going after a match, since found only has to
                                // become true once.
                                found = true;
                            }
                        }
                    }
                }
                if (!found) {
                    System.out.println("GroupsImpl.implDelMachine: Deleting machine " + machineID + " from All Group"); 
                    // Since no named group holds the machine any longer, this takes it out of All
                    // and deletes its log file, dropping it altogether.
                    implDelMachine(groups, machineID);
                }
            }
        } catch (Exception e) {
            isSuccess = false;
            Util.log("GroupsImpl.implDelMachine2:");
            e.printStackTrace();
        }
        
        return isSuccess;
    }

    /**
     * Set machine attributes
     * @param machineID
     * @param sysProps
     */
    abstract public void setMachineAttributes(String machineID, SystemProps sysProps);
    /**
     * Stores sysProps on the machine found by id. Returns true on every path; an exception from
     * the lookup or the setter is only logged with its stack trace and not passed on.
     */
    public boolean implSetMachineAttributes(String machineID, SystemProps sysProps) {
         
        try {
            synchronized (synchObj) {
                Machine macho = GroupsDB.getMachine(machineID);
                macho.setSysAttributes(sysProps);
            }
        }
        catch (Exception e) {
            Util.log("GroupsImpl.implSetMachineUpdateAction:");
            e.printStackTrace();
        } 
        return true;
    }

    abstract public void addMachineUpdate(String machineID, String updateID, String updName, boolean doAction, boolean prereqInstalled, 
                                          boolean downloaded, boolean installed);
    /**
     * Records one update and its four flags on the machine via Machine.addUpdate, using the same
     * locking and the same true-on-every-path result as implSetMachineAttributes.
     */
    public boolean implAddMachineUpdate(String machineID, String updateID, String updName, boolean doAction, boolean prereqInstalled, 
                                        boolean downloaded, boolean installed) {
         
        try {
            synchronized (synchObj) {
                Machine macho = GroupsDB.getMachine(machineID);
                macho.addUpdate(updateID, updName, doAction, prereqInstalled, downloaded, installed);
            }
        }
        catch (Exception e) {
            Util.log("GroupsImpl.implSetMachineUpdateAction:");
            e.printStackTrace();
        } 
        return true;
    }
    
    abstract public void setMachineStatus(String machineID, int status);
    /**
     * Sets the machine's int status under the lock; the result is true whether or not the lookup
     * succeeded.
     */
    public boolean implSetMachineStatus(String machineID, int status) {
         
        try {
            synchronized (synchObj) {
                Machine macho = GroupsDB.getMachine(machineID);
                macho.setStatus(status);
            }
        }
        catch (Exception e) {
            Util.log("GroupsImpl.implSetMachineStatus:");
            e.printStackTrace();
        } 
        return true;
    }

    abstract public void setMachineUpdateState(String machineID, String updateID, int state);
    /**
     * Sets the int state of one update on one machine; the lookup and setter throw into the catch
     * block when either id is unknown, and true is still returned.
     */
    public boolean implSetMachineUpdateState(String machineID, String updateID, int state) {
         
        try {
            synchronized (synchObj) {
                Machine macho = GroupsDB.getMachine(machineID);
                macho.setUpdateState(updateID, state);
            }
        }
        catch (Exception e) {
            Util.log("GroupsImpl.implSetMachineUpdateAction:");
            e.printStackTrace();
        } 
        return true;
    }

    abstract public void setMachineClientLevel(String machineID, String clientLevel);
    /**
     * Sets the machine's client level string under the lock, with the same logging and true result
     * as the other setters.
     */
    public boolean implSetMachineClientLevel(String machineID, String clientLevel) {
         
        try {
            synchronized (synchObj) {
                Machine macho = GroupsDB.getMachine(machineID);
                macho.setClientLevel(clientLevel);
            }
        }
        catch (Exception e) {
            Util.log("GroupsImpl.implSetMachineClientLevel:");
            e.printStackTrace();
        } 
        return true;
    }
    
    abstract public void setMachineUpdateAction(String machineID, String updateID, boolean doAction);
    /**
     * Sets doAction on every listed update of every listed machine. Both lists split on
     * whitespace, not ';' as elsewhere, so "m1 m2" with "u1 u2" makes four calls: m1/u1, m1/u2,
     * m2/u1, m2/u2. The update tokenizer is rebuilt for each machine because it cannot be rewound.
     * A missing machine or update ends the loops in the catch block, leaving the pairs already
     * handled changed; true is returned either way.
     */
    public boolean implSetMachineUpdateAction(String machineIDList, String updateIDList, boolean doAction) {
         
        try {
            synchronized (synchObj) {
                StringTokenizer st1 = new StringTokenizer(machineIDList);
                while (st1.hasMoreTokens()) {
                    String machineID = st1.nextToken();
                    
                    StringTokenizer st2 = new StringTokenizer(updateIDList);    
                    while (st2.hasMoreTokens()) {
                        String updateID = st2.nextToken();
                        
                        Machine macho = GroupsDB.getMachine(machineID);
                        macho.getUpdate(updateID).setDoAction(doAction);
                    }
                }
                return true;
            }
        }
        catch (Exception e) {
            Util.log("GroupsImpl.implSetMachineUpdateAction:");
            e.printStackTrace();
        } 
        return true;
    }
   
    abstract public Enumeration getMachineLog(String machineID); 
    abstract public Vector getMultipleMachinesLog(String machineIDList, Integer SizeToGet);
    abstract public Vector getMultipleUpdatesLog(String updateIDList, Integer SizeToGet);
    
    /**
     * Add a Machine Log entry to machine db
     * @param logEntry logentry object to add
     */
    abstract public void addMachineLog(LogEntry logEntry);

    /*
     * Delete Machine Log entries from machine db
     */
    abstract public void delMachineLog(String mID, Vector logEntries);

    /**
     * An instance method that writes to the static list, so every instance sees the listener;
     * Vector.addElement does not check for duplicates, so adding one listener twice registers it
     * twice.
     */
    public void addGroupsListener(GroupsListener listener) {
        listeners.addElement(listener);
    }
    
    /**
     * Vector.removeElement removes only the first occurrence, found with equals, so a listener
     * added twice needs two calls.
     */
    public static void removeGroupsListener(GroupsListener listener) {
        listeners.removeElement(listener);
    }  

}
