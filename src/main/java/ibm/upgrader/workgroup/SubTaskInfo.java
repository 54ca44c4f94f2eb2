package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.util.Hashtable;
import java.util.Vector;

/**
* Information about a sub-task tree.
*/
public class SubTaskInfo
{
  private int sti_threadCount;
  private Vector sti_threadList = new Vector();
  private Queue sti_taskQ = new Queue();
  // task counts for each thread
  private Hashtable sti_workTable = new Hashtable();

  /**
  * Creates a new SubTaskInfo object.
  */
  public SubTaskInfo()
  {
  }

  /**
  * Gets the threads attribute of the SubTaskInfo object.
  */
  public Vector getThreads()
  {
    return sti_threadList;
  }

  /**
  * Gets the queue attribute of the SubTaskInfo object.
  */
  public Queue getQueue()
  {
    return sti_taskQ;
  }

  /**
  * Gets the count attribute of the SubTaskInfo object.
  */
  public int getCount()
  {
    return sti_threadCount;
  }

  /**
  * Increments the number of sub-task threads.
  */
  public void incrementCount()
  {
    sti_threadCount++;
  }

  /**
  * Gets the work attribute of the SubTaskInfo object.
  */
  public int getWork()
  {
    // Counters are keyed by thread name, so the current thread must have called incrementWork
    // first, or no counter exists for it.
    String h = Thread.currentThread().getName();

    SubTaskCounter counter = (SubTaskCounter) sti_workTable.get(h);

    return counter.getCount();
  }

  /**
  * Decrements the pending work count of the sub-task's requester.
  *
  * @param st
  *        The completed sub-task
  */
  public void decrementWork(SubTaskDescriptor st)
  {
    // The requester name must match the thread name that called incrementWork for this sub-task,
    // since that is the key its counter was stored under.
    SubTaskCounter counter = (SubTaskCounter) sti_workTable.get(st
      .getRequester());

    counter.decCount();
  }

  /**
  * Increments the pending work count of the current thread.
  */
  public void incrementWork()
  {
    String h = Thread.currentThread().getName();

    SubTaskCounter counter = (SubTaskCounter) sti_workTable.get(h);
    if (counter == null)
    {
      counter = new SubTaskCounter();
      sti_workTable.put(h, counter);
    }

    counter.incCount();
  }

  /**
  * Waits for all the work done by the requester to
  * finish.
  */
  public void waitForWork()
  {
    String h = Thread.currentThread().getName();

    SubTaskCounter counter = (SubTaskCounter) sti_workTable.get(h);
    if (counter == null)
    {
      Util.log("SubTaskInfo.waitForWork: no counter found for req=" + h);
      System.out.println("SubTaskInfo.waitForWork: no counter found for req="
          + h);
      return;
    }
    synchronized (counter)
    {
      // The count is checked again after every wake-up, so waking early does no harm and the wait
      // ends only at zero.
      while (counter.getCount() > 0)
      {
        try
        {
          counter.wait();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
  * Waits for all the work done by the requester to
  * finish.
  */
  public void waitForWork(int stc, String task)
  {
    String h = Thread.currentThread().getName();

    SubTaskCounter counter = (SubTaskCounter) sti_workTable.get(h);
    if (counter == null)
    {
      Util.log("SubTaskInfo.waitForWork: no counter found for req=" + h
        + ", stc=" + stc + ",task=" + task);
      System.out.println("SubTaskInfo.waitForWork: no counter found for req="
        + h + ", stc=" + stc + ",task=" + task);
      return;
    }
    synchronized (counter)
    {
      // stc is the number of sub-tasks started. With stc=5 and 2 still pending, 3 are already done
      // and counted here, leaving stc=2.
      int doneCount = stc - counter.getCount();
      if (doneCount > 0)
      {
        // update counts
        while (doneCount-- > 0)
        {
          stc--;
          StatusDB.incrementTask(task);
        }
      }

      // Each wake-up is counted as one finished sub-task, but a wake-up need not match exactly one
      // completion.
      while (counter.getCount() > 0)
      {
        try
        {
          counter.wait();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        stc--;
        StatusDB.incrementTask(task);
      }

      // Whatever is left of stc is counted here, so the three loops call incrementTask stc times
      // in all.
      doneCount = stc;
      while (doneCount-- > 0)
      {
        stc--;
        StatusDB.incrementTask(task);
      }
    }
  }
}
