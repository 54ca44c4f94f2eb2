/*
 * Handles requests on the /RemoveUpdates prefix. Construction registers the handler, and each
 * request starts a RemoveUpdates task for the posted machine id, then replies plain-text TRUE.
 */
package ibm.upgrader.workgroup;

public class UpdateRemove extends Object implements ConnectionHandler {

  public UpdateRemove() {
    WorkGroupConnectionImpl.addConnectionHandler(this);
  }

  public static void runUpdateRemove(String machineid, String recoid) {
    TaskMgr.startTask("RemoveUpdates", machineid, recoid);
  }

  public String prefix() {
    return "/RemoveUpdates";
  }

  public void doConnection(WorkGroupConnectionImpl con) {
    con.ReplyType = new String("text/plain");
    runUpdateRemove(con.RequestContent, con.h_id);
    con.SendMessage("TRUE");
  }
}
