package ibm.upgrader.workgroup;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Manages all tasks. Requests are
 * placed on a queue for execution.
 * Engines pick up the tasks and execute them.
 * Sub Task Processing:
 * -- TaskMgr.startSubTask creates a sub task descriptor and adds it to
 *    the queue
 */
public class TaskMgr
{
    private static Queue taskQ = new Queue();
    private static Vector threadList = new Vector();
    private static Hashtable subThreadTable = new Hashtable();
    private static int maxThreads;
    private static int maxSubThreads;
    private static int cntThreads;

    // Task IDs
    public static final int RUN_SYS_RECO = 1;
    public static final int RUN_POP_DB = 2;
    public static final int RUN_UPD_RECO = 3;
    public static final int RUN_UPD_INSTALL = 4;
    public static final int RUN_UPD_REMOVE = 5;

    /**
     * Creates a new TaskMgr object.
     * 
     * @param numberOfThreads The threads working on tasks
     * @param numberOfSubThreads The threads working on sub tasks
     */
    public TaskMgr(int numberOfThreads, int numberOfSubThreads)
    {
        maxThreads = numberOfThreads;
        maxSubThreads = numberOfSubThreads;
    }

    /**
     * Starts a new engine if none is available and the maximum
     * is not reached, then puts the task on the queue.
     * 
     * @param   taskName name of the task
     * @param   target   the component to take the update
     * @param   id       the id associated with this task
     */
    public static void startTask(String taskName, String target, String id)
    {
        ShutdownThread.setTasksActive();

        // create task object
        TaskDescriptor task = new TaskDescriptor(taskName, target, id);

        // try to find an idle Engine
        // if found, it will take over the task on waitForTask
        // unless there is an interruption
        Enumeration enum1;
        boolean availableThreadFound = false;

        synchronized (threadList)
        {
            enum1 = threadList.elements();
            while (enum1.hasMoreElements())
            {
                if (((Engine) enum1.nextElement()).isReady())
                {
                    availableThreadFound = true;
                    break;
                }
            }
            // if no thread is available and we have fewer than the maximum, 
            // create a new thread
            if (!availableThreadFound && cntThreads < maxThreads)
            {
                cntThreads += 1;
                ThreadGroup tg = new ThreadGroup("TaskGroup" + cntThreads);
                SubTaskInfo subInfo = new SubTaskInfo();
                subThreadTable.put(tg.getName(), subInfo);
                Thread t = new Engine(tg, taskQ);
                threadList.addElement(t);
                t.start();
            }
        }
        // task must be placed on queue in either case
        synchronized (taskQ)
        {
            taskQ.push(task);
            taskQ.notify();
        }
    }

    /**
     * Starts a new sub-task thread if none is available and the maximum
     * is not reached, then puts the sub-task on the queue of the
     * current thread group.
     * 
     * @param   task  the sub-task ID
     * @param   arg1  first argument of the sub-task
     * @param   arg2  second argument of the sub-task
     * @param   id    the id associated with this sub-task
     */
    public static void startSubTask(int task, String arg1, Object arg2, String id)
    {
        ThreadGroup ct = Thread.currentThread().getThreadGroup();
        // find sub-task information and sub-task queue
        SubTaskInfo subInfo = (SubTaskInfo) subThreadTable.get(ct.getName());
        Vector threadList = subInfo.getThreads();
        Queue taskQ = subInfo.getQueue();

        // create task object
        SubTaskDescriptor st = new SubTaskDescriptor(Thread.currentThread()
           .getName(), task, arg1, arg2, id);

        // try to find an idle Thread
        // if found, it will take over the task on waitForTask
        // unless there is an interruption
        Enumeration enum1;
        boolean availableThreadFound = false;

        synchronized (threadList)
        {
            enum1 = threadList.elements();
            while (enum1.hasMoreElements())
            {
                if (((EngineThread) enum1.nextElement()).isReady())
                {
                    availableThreadFound = true;
                    break;
                }
            }
            // if no thread is available and we have fewer than the maximum, 
            // create a new thread
            if (!availableThreadFound && subInfo.getCount() < maxSubThreads)
            {
                subInfo.incrementCount();
                Thread t = new EngineThread(ct, taskQ, subInfo.getCount());
                threadList.addElement(t);
                t.start();
            }
        }
        // task must be placed on queue in either case
        synchronized (taskQ)
        {
            subInfo.incrementWork();
            taskQ.push(st);
            taskQ.notify();
        }
    }

    public static void waitForSubTaskCompletion()
    {
        // get SubTask Info from Table for the current Thread Group
        ThreadGroup ct = Thread.currentThread().getThreadGroup();
        SubTaskInfo subInfo = (SubTaskInfo) subThreadTable.get(ct.getName());
        subInfo.waitForWork();
    }

    public static void waitForSubTaskCompletion(int stc, String task)
    {
        // get SubTask Info from Table for the current Thread Group
        ThreadGroup ct = Thread.currentThread().getThreadGroup();
        SubTaskInfo subInfo = (SubTaskInfo) subThreadTable.get(ct.getName());
        subInfo.waitForWork(stc, task);
    }

    public static void notifySubTaskCompleted(SubTaskDescriptor st)
    {
        // get SubTask Info from Table for the current Thread Group
        ThreadGroup ct = Thread.currentThread().getThreadGroup();
        SubTaskInfo subInfo = (SubTaskInfo) subThreadTable.get(ct.getName());
        subInfo.decrementWork(st);
    }
}
