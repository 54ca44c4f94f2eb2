package ibm.upgrader.workgroup;

/**
* Apply an update to the set of systems.
*/
public class UpdateApply implements ConnectionHandler
{
  /**
  * constructs an UpdateApply object that
  * registers itself as a connection handler.
  */
  public UpdateApply()
  {
    WorkGroupConnectionImpl.addConnectionHandler(this);
  }

  /**
  * starts the task.
  * 
  * @param content   the content specifying the task.
  * @param id  the id associated with this task.
  */
  public static void runUpdateApply(String content, String id)
  {
    TaskMgr.startTask("ApplyUpdates", content, id);
  }

  /**
  * returns the command to be handled (/ApplyUpdates).
  */
  public String prefix()
  {
    return "/ApplyUpdates";
  }

  /**
  * starts the ApplyUpdates task.
  */
  public void doConnection(WorkGroupConnectionImpl instance)
  {
    instance.ReplyType = new String("text/plain");
    runUpdateApply(instance.RequestContent, instance.h_id);
    instance.SendMessage("TRUE");
  }
}
