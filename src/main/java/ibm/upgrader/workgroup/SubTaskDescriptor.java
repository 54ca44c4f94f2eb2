/*
 * Holds one sub-task's requester, integer task code, two arguments and identifier, all set once in
 * the constructor and read through getters, with no setters.
 */
package ibm.upgrader.workgroup;

/**
* All the information for one sub-task.
*/
public class SubTaskDescriptor
{
  private String t_req;
  private int t_task;
  private String t_arg1;
  /**
   * Returned as a plain Object, so readers cast it to whatever type the task code uses.
   */
  private Object t_arg2;
  private String t_id;

  public SubTaskDescriptor(String req, int task, String arg1, Object arg2,
    String id)
  {
    t_req = req;
    t_task = task;
    t_arg1 = arg1;
    t_arg2 = arg2;
    t_id = id;
  }

  public String getRequester()
  {
    return t_req;
  }

  public int getTask()
  {
    return t_task;
  }

  public String getArg1()
  {
    return t_arg1;
  }

  public Object getArg2()
  {
    return t_arg2;
  }

  public String getID()
  {
    return t_id;
  }
}
