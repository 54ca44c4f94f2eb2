/*
 * Bundles the applet and action command of one requested update, so UpdateThreadMgr can push them
 * onto its queue as a single item for its worker threads to take.
 */
package ibm.upgrader.gui;

public class UpdateThreadDescriptor
{
   WorkGroupMgrApp     applet;
   String actionCommand; 
   
   // ********************************************************
   public UpdateThreadDescriptor( WorkGroupMgrApp applet, String actionCommand)
   {
      this.applet = applet;
      this.actionCommand = actionCommand;
   }
   
   // ****************************************************************************************
   public WorkGroupMgrApp getApplet()
   {
      return applet;
   }
   
   // ****************************************************************************************
   public String getActionCommand()
   {
      return actionCommand;
   }
}
