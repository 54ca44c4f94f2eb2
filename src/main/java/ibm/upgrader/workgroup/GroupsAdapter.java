/*
 * GroupsListener implementation whose callbacks all do nothing, so a subclass can override just
 * the notifications it cares about and inherit empty bodies for the rest. The overloaded
 * updateAddMachine and updateDelMachine variants take different argument counts, and a subclass
 * must override the exact overload it expects to receive.
 */
package ibm.upgrader.workgroup;

import java.util.Vector;

public class GroupsAdapter implements GroupsListener
{
  public void updateAddGroup(int num, String s1, String s2, String s3)
  {
  }

  public void updateEditGroup(int num, String s1, String s2, String s3)
  {
  }

  public void updateDelGroup(int num, String s1)
  {
  }

  public void updateAddMachine(int num, String s1, String s2, String s3, String s4)
  {
  }

  public void updateAddMachine(int num, String s1, String s2)
  {
  }

  public void updateEditMachine(int num, String s1, String s2, String s3, String s4)
  {
  }

  public void updateDelMachine(int num, String s1)
  {
  }

  public void updateDelMachine(int num, String s1, String s2)
  {
  }

  public void updateSetMachineAttributes(int num, String s1, SystemProps props)
  {
  }

  public void updateAddMachineUpdate(int num, String s1, String s2, String s3, boolean b1, boolean b2, boolean b3, boolean b4)
  {
  }

  public void updateSetMachineUpdateState(int num, String s1, String s2, int n)
  {
  }

  public void updateSetMachineUpdateAction(int num, String s1, String s2, boolean b1)
  {
  }

  public void updateAddMachineLog(int num, LogEntry l)
  {
  }

  public void updateDelMachineLog(int num, String s1, Vector v1)
  {
  }

  /**
   * Receives a complete Groups object instead of the single-field values passed to the other
   * callbacks.
   */
  public void updateGroups(int num, Groups g)
  {
  }

  public void updateMachineStatus(int num, String s1, int n)
  {
  }

  public void updateMachineClientLevel(int num, String s1, String s2)
  {
  }

}
