/*
 * Holds one task's name, target and identifier, all strings set once in the constructor and read
 * through getters; unlike SubTaskDescriptor, the task is a string.
 */
package ibm.upgrader.workgroup;

/**
* All the information for one task. <p>
*/
public class TaskDescriptor
{
   private String t_task;
   private String t_target;
   private String t_id;

   public TaskDescriptor( String task, String target, String id)
   {
      t_task = task;
      t_target = target;
      t_id = id;
   }

   public String getTarget()
   {
      return t_target;
   }

   public String getTask()
   {
      return t_task;
   }

   public String getID()
   {
      return t_id;
   }
}
