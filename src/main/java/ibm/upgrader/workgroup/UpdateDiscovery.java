package ibm.upgrader.workgroup;

/**
 * Ask systems to do the Update Discovery.
 */
public class UpdateDiscovery implements ConnectionHandler
{

    /**
     * Constructs a new Instance of UpdateDiscovery
     */
    public UpdateDiscovery()
    {
        WorkGroupConnectionImpl.addConnectionHandler(this);
    }

    /**
     * Starts the update discovery task.
     * 
     * @param  content the content that specifies the task.
     * @param  id  the id associated with this task.
     */
    public static void runUpdateDiscovery(String content, String id)
    { 
        TaskMgr.startTask("UpdateDiscovery", content, id);
    }

    /**
     * Returns the command name handled by this connection.
     */
    public String prefix()
    {
        return "/RunUpdateDiscovery";
    }

    /**
     * Starts the task
     */
    public void doConnection(WorkGroupConnectionImpl instance)
    {
        instance.ReplyType = new String("text/plain");
        runUpdateDiscovery(instance.RequestContent, instance.h_id);
        instance.SendMessage("TRUE");
    }
}
