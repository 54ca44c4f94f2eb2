/*
 * Callback interface for observers of the machine-group database, with one method for each kind of
 * change: groups, machines, machine update records, log entries and a whole-database refresh. Each
 * callback takes an int groupReqID and then the arguments of the matching GroupsImpl operation.
 */
package ibm.upgrader.workgroup;

import java.util.Vector;

public interface GroupsListener  {
   
    // Groups
    public abstract void updateAddGroup(int groupReqID, String groupID, String groupName, String machArray);
    public abstract void updateEditGroup(int groupReqID, String groupID, String groupName, String machArray);
    public abstract void updateDelGroup(int groupReqID, String groupID);
    
    // Machines
    public abstract void updateAddMachine(int groupReqID, String machineID, String machineName, String machineAddress, String groupID);
    /**
     * Overload with no name or address, matching the signature of GroupsImpl.addMachine(machineID,
     * groupID).
     */
    public abstract void updateAddMachine(int groupReqID, String machineID, String groupID);
    public abstract void updateEditMachine(int groupReqID, String machineID, String machineName, String machineAddress, String groupName);
    public abstract void updateDelMachine(int groupReqID, String machineID);
    public abstract void updateDelMachine(int groupReqID, String machineID, String grpIDs);
    public abstract void updateSetMachineAttributes(int groupReqID, String machineID, SystemProps sysProps);
    public abstract void updateAddMachineUpdate(int groupReqID, String machineID, String updID, String updName, boolean doAction, boolean prereqInstalled, boolean downloaded, boolean installed);    
    public abstract void updateSetMachineUpdateState(int groupReqID, String machineID, String updID, int state);
    /**
     * Takes updID before machineID, the reverse of GroupsImpl.setMachineUpdateAction, so
     * implementers and callers must keep the argument order straight.
     */
    public abstract void updateSetMachineUpdateAction(int groupReqID, String updID, String machineID, boolean doAction);
    
    // Log entries
    public abstract void updateAddMachineLog(int groupReqID, LogEntry newLogEntry);
    public abstract void updateDelMachineLog(int groupReqID, String machineID, Vector logEntries);
    
    // Misc
    public abstract void updateGroups(int groupReqID, Groups groups);
    public abstract void updateMachineStatus(int groupReqID, String machineID, int state);
    public abstract void updateMachineClientLevel(int groupReqID, String machineID, String state);

}
