/*
 * Runs a worker thread that takes task descriptors off a shared queue and turns each into one of
 * three jobs over many machines: update discovery, update apply or update removal. Each job starts
 * subtasks through TaskMgr and waits for them before the thread returns to the queue. Target
 * machines come from parsing the command's group and machine lists into a table of machine IDs.
 * Before discovery the server is asked whether the client is back-level, and an accepted update
 * replaces the running program through a spawned installer and exits. Static helpers load
 * recognizer and installer classes from a branch directory, run them, and report the outcome as a
 * state and message in a Properties result.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.installer.DiskFullException;
import ibm.upgrader.installer.Installer;
import ibm.upgrader.installer.LogWriteException;
import ibm.upgrader.net.Comm;
import ibm.upgrader.net.CommandConnection;
import ibm.upgrader.recognizer.Recognizer;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.tools.SSClassLoader;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>Worker thread that takes tasks from the task queue and dispatches them.</p>
 *
 */

public class Engine extends Thread
{
  /**
   * Set by backLevel from the SS-FILELISTS reply header and later passed by run to
   * Comm.ftpRequest. It stays empty until a backLevel call gets a reply, and backLevel throws if
   * the header is blank, so run only downloads after a non-blank value is stored.
   */
  private String  m_sysRecoFileList = "";
  /**
   * Set from the NEW-USER-AGENT header only when the server's ACTION is backlevel, then handed to
   * SettingsDB.selfUpdate.
   */
  private String  m_newLevel        = "";

  /**
   * The queue is also the monitor for run's wait(), which returns only when a thread notifies on
   * this same object, or on an interrupt or spurious wakeup.
   */
  private Queue   taskQ;
  /**
   * Written only inside run's synchronized block on taskQ. It is true from the moment the engine
   * starts waiting until it removes a task.
   */
  private boolean available    = false;
  /**
   * Cancellation is cooperative. The job loops test this flag between subtask launches and before
   * each wait, so subtasks already started and a TaskMgr wait already in progress keep going.
   */
  private boolean is_cancelled = false;

  public Engine(ThreadGroup TG, Queue q)
  {
    // The thread is named after its group, so group "WG1" yields a thread named "WG1-main".
    super(TG, TG.getName() + "-" + "main");

    // save reference to TaskQueue
    taskQ = q;
  }
  /**
   * @return true while the engine is idle, waiting for work
   */
  public boolean isReady()
  {
    return available;
  }

  /**
   * A call while the engine is idle does nothing. Even a flag set while busy is cleared when run
   * next enters the queue wait, so a cancel only affects the task in progress.
   */
  public void cancelTask()
  {
    // if not waiting on queue, must be working..
    if (!available)
    {
      is_cancelled = true;
    }
  }
  /**
   * Main dispatch loop.
   */
  public void run()
  {
    // Holds the first token of the command. It is declared outside the loop so the outer catch can
    // log which command was being handled.
    String sysDiscovParams = null;

    while (true)
    {
      Tools.printHeapInfo();

      TaskDescriptor TD = null;
      // This synchronization serves two purposes:
      //  1) Prevents corrupting the Task Queue
      //  2) wait() == No CPU
      synchronized (taskQ)
      {
        // Both flags are reset under the queue lock before waiting, so a cancel aimed at the
        // previous task cannot stop the next one.
        available    = true;
        is_cancelled = false ;

        // sleep while waiting for work
        while (taskQ.empty())
        {
          try
          {
            // Interrupts are swallowed and the while test is re-run, so the block is left only
            // when the queue holds an element.
            taskQ.wait();
          }
          catch (Exception e)
          {
          }
        }

        // available is cleared under the same lock that removes the task, so isReady reports busy
        // as soon as a task is taken.
        available = false;
        TD        = (TaskDescriptor)taskQ.removeFirst();
      }

      // Start the task
      String taskID  = StatusDB.getNextTaskID();
      // The command is the task word plus the target. For example, "UPDATEDISCOVERY g1;g2:m3" is
      // split by parseGroupMachineTarget into groups g1, g2 and machine m3.
      String command = TD.getTask() + " " + TD.getTarget();

      String prefix = "";
      // Tasks whose ID starts with the localized schedule label get that ID plus five spaces
      // prepended to every machine log message written for this task.
      if (TD.getID().startsWith(NLSStrings.getString("sched.id.label", "Schedule:")))
      {
        prefix = TD.getID() + "     ";
      }

      // Keys are machine IDs; the values are empty strings and carry no meaning.
      Hashtable selectedMach = parseGroupMachineTarget(command);
      try
      {
        StringTokenizer ST  = new StringTokenizer(command, " ");
        // Process embedded commands
        if (ST.hasMoreTokens())
        {

        sysDiscovParams = ST.nextToken();
        // Commands are matched ignoring case. For discovery the StatusDB total is three per
        // machine, one for each phase below. Each phase starts a subtask or calls incrementTask
        // for every machine it handles, so 4 machines give a total of 12.
        if (sysDiscovParams.equalsIgnoreCase("UPDATEDISCOVERY"))
        {
          // Add task to StatusDB
          StatusDB.addTask(taskID, getThreadGroup().getName(), "Discover Updates", TD.getTarget(), selectedMach.size() * 3);

          // check for a client self-update
          try
          {
            // If the update is accepted and unpacked, selfUpdate ends the process and never
            // returns. Any exception from contacting the server abandons the whole task, with a
            // communication error logged against every selected machine.
            selfUpdate();
          }
          catch (Exception e)
          {
            Util.log("NOTIFY GUI of communication problem");
            StatusDB.catchTask(taskID);
            Enumeration emc = selectedMach.keys();
            while (emc.hasMoreElements())
            {
              String MachineID = (String)emc.nextElement();
              GroupsDB.addMachineLog(MachineID, NLSStrings.getString("logtab.system.label", "System"), NLSStrings.getString("logtab.status.label", "Status"), NLSStrings.getString("logtab.communication.label", "Communications Error"), (prefix + NLSStrings.getString("logtab.serverdescript.label", "Problem Communicating with Selection Server:") + e.getMessage()));
            }
            // continue goes back to the queue wait; catchTask has already recorded the task's end
            // in StatusDB.
            continue;
          }

          // Cancellation is checked here because the self-update check may block, for example
          // while it polls for the user's reply.
          if (is_cancelled)
          {
            continue;
          }

          // Retrieve selection files
          String SSList = "";
          try
          {
            // Downloads the lists named by the server into the manager directory. The path-fixed
            // result becomes SSList, which is handed to every phase-one subtask.
            String fileList = Comm.ftpRequest(m_sysRecoFileList, WorkGroupMgr.MGRDIR);
            SSList = Tools.fixPath(fileList);
            // If the result has no space, indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException, which lands in the catch below and abandons the
            // task.
            String SSName = SSList.substring(0, SSList.indexOf(' '));
          }
          catch (Exception e)
          {
            Util.log("SYSDISCOVERY:download:" + e);
            Util.log(e);
            StatusDB.catchTask(taskID);
            Enumeration emc = selectedMach.keys();
            while (emc.hasMoreElements())
            {
              String MachineID = (String)emc.nextElement();
              GroupsDB.addMachineLog(MachineID, NLSStrings.getString("logtab.system.label", "System"), NLSStrings.getString("logtab.status.label", "Status"), NLSStrings.getString("logtab.communication.label", "Communications Error"), (prefix + NLSStrings.getString("logtab.retreive.label", "Problem retrieving files:") + e.getMessage()));
            }

            continue;
          }

          // Discover system configuration
          try
          {
            Enumeration em = selectedMach.keys();
            int subTaskCount = 0;
            // Stops launching subtasks once cancelled; machines not yet reached are neither
            // started nor counted.
            while (em.hasMoreElements() && !is_cancelled)
            {
              String userID = (String)em.nextElement();
              Machine  Mach = (Machine)GroupsDB.getMachine(userID);

              // An ID that GroupsDB no longer resolves is counted as finished so the StatusDB
              // total can still be reached.
              if (Mach == null)
              {
                Util.log("ERROR::Engine.dispatch:SYSDISCOVERY - Debug");
                StatusDB.incrementTask(taskID);
                continue;
              }

              if (Mach.isConnected())
              {
                //
                // Send the Discover System Upgrades subtask for this machine
                //
                TaskMgr.startSubTask(1, userID, SSList, TD.getID());
                subTaskCount++;
              }
              else
              {
                // off-line: log it and place it in the delayed event queue
                GroupsDB.addMachineLog(userID, NLSStrings.getString("logtab.system.label", "System"), NLSStrings.getString("logtab.discover.label", "Discover"), NLSStrings.getString("logtab.failure.label", "Failure"), (prefix + NLSStrings.getString("logtab.offline.label", "Machine is off-line, placed in delayed event queue.")));
                // An off-line machine is queued for a later run in SchedDB and counted as finished
                // for this task.
                SchedDB.addDelayedSchedule(userID, 2);

                StatusDB.incrementTask(taskID);
              }
            }

            // On cancel the wait is skipped and the thread returns to the queue; subtasks already
            // started are left running.
            if (is_cancelled)
            {
              continue;
            }

            //
            // Wait for the Discover System Upgrades subtasks to complete.
            //
            TaskMgr.waitForSubTaskCompletion(subTaskCount, taskID);
          }
          catch (Exception e)
          {
            StatusDB.catchTask(taskID);
            Util.log("SYSDISCOVERY:" + command);
            Util.log(e);
            continue;
          }

          // Discover updates
          try
          {
            // Form a set of distinct system attribute entries
            Properties uUf = new Properties();
            // The second phase runs one subtask per distinct system-attribute string, not per
            // machine. The string form of each machine's attributes is a key in uUf, and a missing
            // key reads as the default "Nothing".
            Enumeration em = selectedMach.keys();
            int subTaskCount = 0;
            while (em.hasMoreElements() && !is_cancelled)
            {
              Machine mach = (Machine)GroupsDB.getMachine((String)em.nextElement());
              String uninstallFlag = mach.getSysAttributes().toString();
              // For example, with three machines of which two have identical attributes, two
              // subtasks start and the duplicate is counted with incrementTask.
              if (uUf.getProperty(uninstallFlag, "Nothing").equals("Nothing"))
              {
                uUf.put(uninstallFlag, "Found Previously");	// set our flag
                subTaskCount++;
                // Type-2 subtasks get the attribute string as their target instead of a machine
                // ID.
                TaskMgr.startSubTask(2, uninstallFlag, null, TD.getID());
              }
              else
              {
                StatusDB.incrementTask(taskID);
              }
            }

            if (is_cancelled)
            {
              continue;
            }

            // Wait for the Discover Updates subtasks to complete.
            TaskMgr.waitForSubTaskCompletion(subTaskCount, taskID);

            // The third phase starts after every second-phase subtask has finished; it runs one
            // subtask per connected machine.
            em = selectedMach.keys();
            subTaskCount = 0;
            while (em.hasMoreElements() && !is_cancelled)
            {
              Machine mach = (Machine)GroupsDB.getMachine((String)em.nextElement());
              if (mach.isConnected())
              {
                subTaskCount++;
                TaskMgr.startSubTask(3, mach.getID(), null, TD.getID());
              }
              else
              {
                StatusDB.incrementTask(taskID);
              }
            }

            // On cancel the loop stops early and the wait is skipped, so the task ends without a
            // StatusDB completion from this path.
            if (!is_cancelled)
            {
              // Wait for the Update Discovery subtasks to complete.
              TaskMgr.waitForSubTaskCompletion(subTaskCount, taskID);
            }
          }
          catch (Exception e2)
          {
            Util.log("UPDDISCOVERY:" + command);
            StatusDB.catchTask(taskID);
            Util.log(e2);
            continue;
          }
        }
        else
          if (sysDiscovParams.equalsIgnoreCase("APPLYUPDATES"))
          {
            //
            // Apply Updates
            //
            try
            {
              // Add task to StatusDB
              StatusDB.addTask(taskID, getThreadGroup().getName(), "Update Apply", TD.getTarget(), selectedMach.size());

              // Start Apply Updates subtasks for target machines.
              Hashtable pwordCache = new Hashtable();
              // The StatusDB total for apply is one per machine. A new pwordCache is made for each
              // task and the same object goes to every apply subtask of that task, so whatever the
              // subtasks store in it is shared among them but not between tasks.
              Enumeration em = selectedMach.keys();
              int subTaskCount = 0;
              while (em.hasMoreElements() && !is_cancelled)
              {
                Machine mach = (Machine)GroupsDB.getMachine((String)em.nextElement());
                // A machine is skipped unless it is connected and its apply list is non-empty. A
                // connected machine with an empty list is logged as having no updates selected. An
                // off-line machine is queued in SchedDB for a later run.
                if (mach.isConnected() && !mach.getApplyList().equals(""))
                {
                  subTaskCount++;
                  TaskMgr.startSubTask(4, mach.getID(), pwordCache, TD.getID());
                }
                else
                {
                  StatusDB.incrementTask(taskID);
                  if (mach.isConnected())
                  {
                    GroupsDB.addMachineLog(mach.getID(), NLSStrings.getString("logtab.update.label", "Update"), NLSStrings.getString("logtab.apply.label", "Apply"), NLSStrings.getString("logtab.failure.label", "Failure"), (prefix + NLSStrings.getString("logtab.none_selected.label", "No Updates Selected")));
                  }
                  else
                  {
                    SchedDB.addDelayedSchedule(mach.getID(), 3);
                    GroupsDB.addMachineLog(mach.getID(), NLSStrings.getString("logtab.system.label", "System"), NLSStrings.getString("logtab.apply.label", "Apply"), NLSStrings.getString("logtab.failure.label", "Failure"), (prefix + NLSStrings.getString("logtab.offline.label", "Machine is off-line, placed in delayed event queue.")));
                  }
                  // Logged for every skipped machine, whichever of the two reasons applied.
                  Util.log("Engine.ApplyUpdate: " + "machine not connected or apply list empty:" + mach.getName() + ":" + mach.getApplyList());
                }
              }

              // Wait for Apply Updates subtasks to complete.
              TaskMgr.waitForSubTaskCompletion(subTaskCount, taskID);
            }
            catch (Exception e)
            {
              Util.log("APPLYUPDATES:" + e);
              StatusDB.catchTask(taskID);
              Util.log(e);
              continue;
            }
          }
          else
            if (sysDiscovParams.equalsIgnoreCase("REMOVEUPDATES"))
            {
              try
              {
                // Add task to StatusDB
                StatusDB.addTask(taskID, getThreadGroup().getName(), "Update Remove", TD.getTarget(), selectedMach.size());
                // Start Remove Updates subtasks for target machines.
                Enumeration em = selectedMach.keys();
                int subTaskCount = 0;
                while (em.hasMoreElements() && !is_cancelled)
                {
                  Machine mach = (Machine)GroupsDB.getMachine((String)em.nextElement());
                  // Removal follows the same pattern as apply, using the remove list and a
                  // different delayed-schedule code, and passes no shared cache to its subtasks.
                  if (mach.isConnected() && !mach.getRemoveList().equals(""))
                  {
                    subTaskCount++;
                    TaskMgr.startSubTask(5, mach.getID(), null, TD.getID());
                  }
                  else
                  {
                    StatusDB.incrementTask(taskID);
                    if (mach.isConnected())
                    {
                      GroupsDB.addMachineLog(mach.getID(), NLSStrings.getString("logtab.update.label", "Update"), NLSStrings.getString("logtab.remove.label", "Remove"), NLSStrings.getString("logtab.failure.label", "Failure"), (prefix + NLSStrings.getString("logtab.none_selected.label", "No Updates Selected")));
                    }
                    else
                    {
                      SchedDB.addDelayedSchedule(mach.getID(), 4);
                      GroupsDB.addMachineLog(mach.getID(), NLSStrings.getString("logtab.system.label", "System"), NLSStrings.getString("logtab.remove.label", "Remove"), NLSStrings.getString("logtab.failure.label", "Failure"), (prefix + NLSStrings.getString("logtab.offline.label", "Machine is off-line, placed in delayed event queue.")));
                    }
                  }
                }

                // Wait for Remove Updates subtasks to complete.
                TaskMgr.waitForSubTaskCompletion(subTaskCount, taskID);
              }
              catch (Exception e)
              {
                StatusDB.catchTask(taskID);
                Util.log("REMOVEUPDATES:" + e);
                Util.log(e);
                continue;
              }
            }
            else
            {
              // ERROR case
              Util.log("Engine: Unknown command: " + command);
            }
          // Reached for every command that did not take a continue, including unknown ones. Phases
          // that failed or were cancelled skip this line.
          Util.log("Ended Engine COMMAND: " + command + " <=============");
        }
        else
        {
          // Empty input string
          continue;
        }
      }
      catch (Exception e)
      {
        // Catches anything the inner blocks did not, such as a failure while building the StatusDB
        // entry, so the loop keeps serving the queue.
        Util.log("Engine.dispatch: " + sysDiscovParams);
        Util.log(e);
        continue;
      }
    } // END while(true)
  }

  /**
   * Used to decode parameters of the form "COMMAND groups:machines",
   * where groups and machines are ';'-separated lists.
   */
  public Hashtable parseGroupMachineTarget(String ip)
  {
    // Stays null if any step throws, for example when the input has no text after the command
    // word.
    Hashtable rc = null;
    String    ci = "";
    String    groups = "";
    String    targets = "";

    try
    {
      // remove the command portion
      String   task = new StringTokenizer(ip, " ").nextToken();
      // Drops the command word and the one separator after it. "REMOVEUPDATES g1;g2:m3;m4" leaves
      // "g1;g2:m3;m4".
      StringBuffer sb   = new StringBuffer(ip.substring( task.length() + 1, ip.length()).trim());

      // In "g1;g2:m3;m4" the colon is at 5, so groups is "g1;g2" and targets is "m3;m4". With no
      // colon, indexOf gives -1, groups stays empty and the whole string is read as machines.
      // ":m1" also gives no groups, and "g1:" gives no machines because colon + 1 equals the
      // length.
      int colon = sb.toString().indexOf( ":" );

      // is there a group portion ?
      if ( colon > 0 )
      {
        groups = sb.substring( 0, colon );
      }

      // is there a machines portion ?
      if ( colon + 1 < sb.length() )
        targets = sb.substring( colon + 1, sb.length());

      // build the table of selected machines;
      rc = CreateMachineTable(groups, targets);

    }
    catch (Exception e)
    {
      Util.log(e);
    }
    return rc;
  }

  public static Hashtable CreateMachineTable(String groups, String targets)
  {
    // Builds the union of the machines of every named group and every named machine. Empty inputs
    // give an empty table, and duplicates collapse because keys are unique.
    Hashtable rc = new Hashtable();

    // Enumerate the target machines and create a list
    // iterate the selected groups and add their machines to the Hashtable
    StringTokenizer st = new StringTokenizer(groups,";");
    while(st.hasMoreTokens())
    {
      MachineGroup MG = GroupsDB.getGroup(st.nextToken());
      if (MG == null)
      {
        // An unknown group name is logged and skipped; the rest of the lists are still processed.
        Util.log("Engine.CreateMachineTable:" + groups + ":" + targets);
        continue;
      }
      Enumeration em = MG.getMachines();
      while(em.hasMoreElements())
      {
        Machine mach = (Machine)em.nextElement();

        // since this is a Hashtable, we are guaranteed to have unique members
        rc.put(mach.getID(),"");
      }
    }

    // Explicit machine IDs are added only if GroupsDB still resolves them, while members of groups
    // are added without that check.
    st = new StringTokenizer(targets,";");
    while(st.hasMoreTokens())
    {
      String target = st.nextToken();
      // a machine no longer in the groups database has nothing to be done on it
      if (GroupsDB.getMachine(target) != null)
        rc.put(target,"");
    }


    return rc;
  }

  /**
   * Asks the server through backLevel whether a newer client exists and, if the user accepts,
   * replaces this program. On success the process exits; on decline, no update, or an unzip
   * failure it returns normally and discovery continues.
   */
  private   void selfUpdate() throws Exception
  {
    Util.log("selfUpdate");
    if (backLevel())
    {
      // send the self-update command
      int  reply;

      // Issues the request, then the loop below polls getReplyForSelfUpdate every 100 ms until it
      // returns something other than -1. The loop has no timeout and ignores interrupts.
      SettingsDB.selfUpdate(m_newLevel);

      // wait for a reply, polling every 1/10 of a second
      while ((reply = SettingsDB.getReplyForSelfUpdate()) == -1)
      {
        try
        {
          Thread.sleep(100);
        }
        catch (InterruptedException ie)
        {
        }
      }

      // Resets the reply slot to -1 so the next self-update waits for a fresh answer instead of
      // reusing this one.
      SettingsDB.setReplyForSelfUpdate(-1);

      // Only a reply of 0 declines; any other value other than -1 proceeds with the update.
      if (reply == 0)
      {
        // self-update declined
        return;
      }

      // Save the scheduler databases
      GroupsDB.saveDB();
      // All databases are saved and schedules stopped first, because a successful unpack ends in
      // System.exit and nothing unsaved would survive.
      PoolsDB.saveDB();
      SchedDB.saveDB();
      SettingsDB.saveDB();
      SysPropDB.save();
      SchedDB.stopAll();

      // open the new installer
      UnzipFiles uz = new UnzipFiles(
        Tools.fixPath(MgrGlobal.getBaseDir()+WorkGroupMgr.MGRDIR+"system"+File.separator+"newclient"+File.separator+"Update.zip"),
          Tools.fixPath(MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+"system"+File.separator+"newclient"));

      // Unpacks the Update.zip fetched by backLevel into the client's newclient directory. The
      // installer class is then copied to the base directory, where the spawned command's
      // classpath, which includes the base directory, can find it.
      if (uz.doIt())
      {
        // copy the InstallClient to the basedir
        Tools.copyFile(
          Tools.fixPath(MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+"system"+File.separator+"newclient"+File.separator+"newclient"+File.separator+"InstallClient.class"),
            MgrGlobal.getBaseDir()+"InstallClient.class"
              );

        //spawn the installer
        String newclient = Tools.fixPath(MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+"system"+File.separator+"newclient"+File.separator+"newclient");
        String basedir   = MgrGlobal.getBaseDir();
        String isclnt    = (MgrGlobal.isClient()) ? "client" : "";

        // Builds one command line that starts the bundled runtime's launcher with its RT.JAR, the
        // base directory and NF.JAR on the classpath. It runs InstallClient with three arguments:
        // the new client directory, the base directory, and "client" or an empty word depending on
        // MgrGlobal.isClient.
        StringBuffer cmd = new StringBuffer(MgrGlobal.getBaseDir());
        cmd.append("JRE116I");
        cmd.append(File.separator);
        cmd.append("BIN");
        cmd.append(File.separator);
        cmd.append("JREW.EXE -classpath ");
        cmd.append(MgrGlobal.getBaseDir());
        cmd.append("JRE116I");
        cmd.append(File.separator);
        cmd.append("LIB");
        cmd.append(File.separator);
        cmd.append("RT.JAR;");
        cmd.append(MgrGlobal.getBaseDir());
        cmd.append(";");
        cmd.append(MgrGlobal.getBaseDir());
        cmd.append("NF.JAR;. InstallClient ");
        cmd.append(newclient);
        cmd.append(" ");
        cmd.append(basedir);
        cmd.append(" ");
        cmd.append(isclnt);

        Util.log("Engine.selfUpdate: command=" + cmd.toString());

        // The installer is started detached so it outlives this process, which then exits with
        // status 0.
        Tools.spawnDetached(cmd.toString());

        // terminate your brains out
        System.exit(0);
      }
      else
      {
        Util.log("error in unzipping.....");
      }
    }

    Util.log("DONE selfUpdate");
  }

  /**
   * Sends a "hello" POST to the server and reads the reply headers. Any connection exception is
   * rethrown to the caller. The method returns true only when the server reports backlevel and the
   * new package downloads without an exception.
   */
  private boolean backLevel() throws Exception
  {
    Util.log("backLevel");

    CommandConnection CC = null;
    try
    {
      CC = Comm.httpRequestServer("hello", "POST", "", "");
    }
    catch (Exception e)
    {
      throw e;
    }

    // Must contain a reply
    boolean isBackLevel = false;

    // Get the systemRecognizer archive location
    m_sysRecoFileList  = CC.mime.getProperty("SS-FILELISTS", "");
    // A blank SS-FILELISTS header is treated as an invalid reply; the exception reaches run
    // through selfUpdate and is logged as a communication error for every machine.
    if (m_sysRecoFileList.trim().equals(""))
    {
      Util.log("MIME:" + CC.mime.toString());
      Util.log("CONTENT:" + CC.content.toString());
      throw new Exception("Invalid SystemRecognizer received");
    }

    // A non-empty SERVERURL header replaces the stored code server; false is passed to
    // SettingsDB.setCodeServer.
    String newservername = CC.mime.getProperty("SERVERURL", "");
    if (!newservername.equals(""))
    {
      // Store the new code server silently.
      SettingsDB.setCodeServer(newservername, false);
    }


    String action = CC.mime.getProperty("ACTION", "");
    // The ACTION header is compared ignoring case, so "BackLevel" also counts.
    if (!action.equals("") && action.equalsIgnoreCase("backlevel"))
    {
      isBackLevel = true;
      m_newLevel  = CC.mime.getProperty("NEW-USER-AGENT", "");

      // look for new file list to download
      String fileList = CC.mime.getProperty("SS-CLIENTFILELISTS", "");

      Util.log("Client is backlevel.  Current level is: " + SettingsDB.getClientLevel());
      Util.log("  newlevel = " + m_newLevel);
      Util.log("  fileList = " + fileList);

      // PACKAGESIZE is parsed as an int and widened; a missing or non-numeric header is logged and
      // leaves 0. The old newclient directory in the client area is then cleared before the
      // download.
      long PACKAGESIZE  = 0;
      String psize      = CC.mime.getProperty("PACKAGESIZE", "");
      try
      {
        PACKAGESIZE = Integer.parseInt(psize);
      }
      catch (NumberFormatException e)
      {
        Util.log("Bad package size from server was:  " + psize);
      }


      // remove the old package directory
      DeleteDirectory(Tools.fixPath(MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+"system"+File.separator+"newclient"));

      // download the new client package
      try
      {
        // A download failure is logged and turns the result false, so selfUpdate does not try to
        // unpack or spawn anything.
        String retrievedFile = Comm.ftpRequest(fileList, Tools.fixPath(WorkGroupMgr.MGRDIR + "system"+ File.separator+"newclient"));
      }
      catch (Exception e)
      {
        Util.log("Engine.backLevel:");
        Util.log(e);
        isBackLevel = false;
      }
    }
    Util.log("DONE backLevel");
    return isBackLevel;
  }

  /**
   * Walks the path recursively, descending into every directory entry and deleting each plain
   * file. A path that does not exist is not a directory, so delete is called and simply returns
   * false. Any exception, such as list returning null, is logged rather than thrown.
   */
  public static void DeleteDirectory(String directory)
  {
    try
    {
      File currentDir = new File(directory);
      if (currentDir.isDirectory())
      {
        String[] files = currentDir.list();
        for (int i = 0; i < files.length; i++)
        {
          DeleteDirectory(new File(currentDir, files[i]).getPath());
        }
      }
      else
      {
        currentDir.delete();
      }
    }
    catch (Exception e)  // Catch exception if any
    {
      Util.log("Engine.DeleteDirectory:");
      Util.log(e);
    }
  }

  /**
   * Loads the named Recognizer through SSClassLoader with the working directory set to targetdir
   * and runs it. The method is static synchronized, as is runInstaller, so both lock the Engine
   * class. This keeps calls from different engines from changing the shared working directory
   * under each other.
   */
  public static synchronized Properties runRecognizer(String classname, String targetdir) throws Exception
  {
    Properties rc = new Properties();
    Class classPtr = null;

    // change to the target directory
    Tools.changeDir(targetdir);

    // Create an instance of the loader and instantiate the Recognizer class at the given location
    SSClassLoader loader = new SSClassLoader();
    Recognizer r;
    try
    {
      // If loading or instantiating fails, the directory is restored before rethrowing, so the
      // caller is not left in the recognizer directory.
      r = (Recognizer)loader.loadClass(classname, true).newInstance();
    }
    catch (Exception e)
    {
      // change back to agent directory
      Tools.changeDir(MgrGlobal.getBaseDir());
      throw e;
    }
    try
    {
      // execute the recognizer
      rc = r.run();
    }
    catch (Exception e)
    {
      Util.log(e);
      // A recognizer that throws is reported as result "0", which installFix and uninstallFix
      // treat as not applicable and not present, respectively.
      rc.put("result", "0");
      if (e.getMessage() != null)
      {
        rc.put("message", e.getMessage());
      }
    }

    // change back to agent directory
    Tools.changeDir(MgrGlobal.getBaseDir());
    return rc;
  }

  // Runs the branch's recognizer and, if the fix applies, its installer.
  public static Properties installFix(String branch, Properties uUf, String OldReco) throws Exception
  {
    // Set up the install directory
    Properties recognizerResult = new Properties();
    // Each branch lives under the client directory: its recognizer in the "recognizers" subfolder,
    // and its installer in the "basefiles" subfolder used by runInstaller.
    String m_currentDir = MgrGlobal.getBaseDir() + WorkGroupMgr.CLNTDIR + branch + File.separator;
    try
    {
      recognizerResult = runRecognizer("UpgradeRecognizer", m_currentDir + "recognizers");

      // The result is read through String.valueOf, so a missing "result" becomes "null" and fails
      // to parse. The NumberFormatException goes to the catch below, giving state "error". A
      // positive result such as "1" means the fix applies.
      int reccheck = new Integer(String.valueOf(recognizerResult.get("result"))).intValue();
      if (reccheck > 0)
      {
        // Runs the install with dmReboot set. The installer's properties then decide the state:
        // with no "cancelled" key it is "removeable", or "unremoveable" when "uninstallable" is
        // present. With "cancelled" the state is back to "installable". A default message is
        // filled in only when the installer left none.
        recognizerResult = runInstaller(branch, m_currentDir, "install", uUf, true);

        // look at "cancelled" property
        if (recognizerResult.getProperty("cancelled") == null)
        {
          // Success.  Look at the "uninstallable" property
          if (recognizerResult.getProperty("uninstallable") == null)
          {
            // "uninstallable" not set
            recognizerResult.put("state", "removeable");
            if (recognizerResult.get("message") == null)
            {
              recognizerResult.put("message", NLSStrings.getString("installer.removeable.label", "Removeable"));
            }
          }
          else
          {
            // "uninstallable" set
            recognizerResult.put("state", "unremoveable");
            if (recognizerResult.get("message") == null)
            {
              recognizerResult.put("message", NLSStrings.getString("installer.unremoveable.label", "Unremoveable"));
            }
          }
        }
        else
        {
          // Cancelled or failed
          recognizerResult.put("state", "installable");
          if (recognizerResult.get("message") == null)
          {
            recognizerResult.put("message", NLSStrings.getString("installer.cancelled.label", "Cancelled"));
          }
        }
      }
      else
      {
        // Not applicable
        recognizerResult.put("state", "not_applicable");
        // With no previous state the not-applicable message is used. Given a previous state, a
        // different message is used and a previous "removeable" or "unremoveable" is kept, so an
        // installed fix is not reported as not applicable.
        if (OldReco == null)
        {
          recognizerResult.put("message", NLSStrings.getString("runtime.error.label.4", "Error"));
        }
        else
        {
          recognizerResult.put("message", NLSStrings.getString("runtime.error.label.5", "Error"));
          if (OldReco.equals("removeable"))
          {
            recognizerResult.put("state", "removeable");
          }
          else
            if (OldReco.equals("unremoveable"))
            {
              recognizerResult.put("state", "unremoveable");
            }
        }
      }
    }
    catch (Exception e)
    {
      // Any failure, including a parse failure of the result, is returned as state "error" instead
      // of being thrown.
      recognizerResult.put("state", "error");
      if (e.getMessage() != null)
      {
        recognizerResult.put("message", e.getMessage());
      }

      Util.log("Engine.installFix:");
      Util.log(e);
    }
    return recognizerResult;
  }

  // Runs the branch's recognizer and, if the fix is still present, its uninstaller.
  public static Properties uninstallFix(String branch, Properties uUf) throws Exception
  {
    Properties recognizerResult = new Properties();
    // Same directory layout as installFix. Here a positive recognizer result means the fix is not
    // on the machine, so it is reported as already removed without running the installer.
    String m_currentDir = MgrGlobal.getBaseDir() + WorkGroupMgr.CLNTDIR + branch + File.separator;
    try
    {
      recognizerResult = runRecognizer("UpgradeRecognizer", m_currentDir + "recognizers");
      int reccheck = new Integer(String.valueOf(recognizerResult.get("result"))).intValue();
      if (reccheck > 0)
      {
        recognizerResult.put("state", "installable");
        if (recognizerResult.get("message") == null)
        {
          recognizerResult.put("message", NLSStrings.getString("uninstaller.removed.label", "Already removed"));
        }
      }
      else
      {
        // Success gives "installable". A "cancelled" key, which runInstaller sets when the
        // uninstall throws, keeps the fix "removeable".
        recognizerResult = runInstaller(branch, m_currentDir, "uninstall", uUf, true);

        // look at "cancelled" property
        if (recognizerResult.getProperty("cancelled") == null)
        {
          recognizerResult.put("state", "installable");
          if (recognizerResult.get("message") == null)
          {
            recognizerResult.put("message", NLSStrings.getString("uninstaller.installable.label", "Installable"));
          }
        }
        else
        {
          recognizerResult.put("state", "removeable");
          if (recognizerResult.get("message") == null)
          {
            recognizerResult.put("message", NLSStrings.getString("uninstaller.cancelled.label", "Cancelled"));
          }
        }
      }
    }
    catch (Exception e)
    {
      recognizerResult.put("state", "error");
      if (e.getMessage() != null)
      {
        recognizerResult.put("message", e.getMessage());
      }
      Util.log("Engine.uninstallFix.runInstaller:");
      Util.log(e);
    }
    return recognizerResult;
  }

  /**
   * Loads UpgradeInstaller from the branch's basefiles directory, hands it the upgrade properties
   * and runs the requested operation. Every outcome is turned into a Properties result instead of
   * an exception, and the finally block restores the base directory on every path.
   */
  public static synchronized Properties runInstaller(String branch, String dir, String operation, Properties uUf, boolean dmReboot) throws IOException
  {
    Class classPtr;
    Properties rc = new Properties();

    String BASEFILES     = dir + "basefiles" + File.separator;

    try
    {
      // load the installer of the given type.
      try
      {
        Util.log("runInstaller:start:" + branch + ":" + dir + ":" + operation);

        SSClassLoader loader = new SSClassLoader();
        // The directory is changed before loading so the installer runs with basefiles as its
        // working directory.
        Tools.changeDir(BASEFILES);
        Installer I = (Installer)loader.loadClass("UpgradeInstaller", true).newInstance();

        // set up the upgrade properties
        I.upgradeProperties = uUf;

        if (operation.equalsIgnoreCase("install"))
        {
          // try doing the install
          try
          {
            // fresh log
            I.log("Starting install");
            I.resetLog();
            I.install();
            // On success the result is whatever properties object the installer holds after
            // install, not the empty rc created above.
            rc = I.upgradeProperties;
            I.log("install complete");

            // should the reboot be done now?
            if ((Installer.delayedMove > 0) && dmReboot)
            {
              // start a reboot thread
              RebootThread rt = new RebootThread();
            }
            // The static delayed-move count is reset after every install so a pending count from
            // this run cannot trigger a reboot after the next one.
            Installer.delayedMove = 0;
          }
          catch (Exception InstallFail)
          {
            Util.log("ERROR: Engine.runInstaller: install failed " + branch);
            Util.log(InstallFail);
            try
            {
              // try to uninstall
              rc.put("cancelled", "yes");

              rc.put("state", "error");
              if (InstallFail.getMessage() != null)
              {
                rc.put("message", InstallFail.getMessage());
              }
              I.log("install failed");
              I.log("Starting uninstall");
            }
            catch (Throwable t)
            {
              Util.log("ERROR::Engine.runInstaller: log exception " + branch);
              Util.log(t);
            }

            try
            {
              // Rolls the failed install back with uninstall; a rollback failure is only logged,
              // and rc keeps the install error.
              I.uninstall();

              // should the reboot be done now?
              if ((Installer.delayedMove > 0) && dmReboot)
              {
                // start a reboot thread
                RebootThread rt = new RebootThread();
              }
              Installer.delayedMove = 0;

              try
              {
                I.log("uninstall complete");
              }
              catch (Throwable t2)
              {
                Util.log("ERROR: Engine.runInstaller: log exception 2 " + branch);
                Util.log(t2);
              }
              if (InstallFail instanceof DiskFullException)
              {
                // Takes up to two characters after "drive=". For example, "...drive=D:" gives
                // "D:"; without the marker the drive shows as "?:". The resulting text replaces
                // the installer's own message.
                int index = InstallFail.getMessage().indexOf("drive=");
                String drive = "?:";
                if (index != -1)
                {
                  drive = (InstallFail.getMessage()).substring(index + 6, Math.min(index + 8, InstallFail.getMessage().length()));
                }
                String msg = NLSStrings.getString("runtime.error.label.6", "Free Disk Space Error") + " " + drive;
                Util.log(msg);
                rc.put("message", msg);
              }
            }
            catch (Exception UninstallFail)
            {
              Util.log("ERROR: Engine.runInstaller: uninstall failed " + branch);
              Util.log(UninstallFail);
              try
              {
                I.log("uninstall failed");
              }
              catch (LogWriteException lwe)
              {
                Util.log("Engine.runInstaller: log exception 3 " + branch);
                Util.log(lwe);
              }
            }
          }

        }
        else
          if (operation.equalsIgnoreCase("uninstall"))
          {
            // do an uninstall
            I.log("Starting uninstall");
            try
            {
              I.uninstall();
              // As with install, a successful uninstall returns the installer's own properties
              // object.
              rc = I.upgradeProperties;
              I.log("uninstall complete");

              // should the reboot be done now?
              if ((Installer.delayedMove > 0) && dmReboot)
              {
                // start a reboot thread
                RebootThread rt = new RebootThread();
              }
              Installer.delayedMove = 0;
            }
            catch (Exception UninstallFail)
            {
              // "cancelled" makes uninstallFix keep the fix in the "removeable" state.
              rc.put("cancelled", "yes");

              rc.put("state", "error");
              if (UninstallFail.getMessage() != null)
              {
                rc.put("message", UninstallFail.getMessage());
              }

              I.log("uninstall failed");

              // Save the thrown exception message information to the log
              Util.log("ERROR: Engine.runInstaller: uninstall failed " + branch);
              Util.log(UninstallFail);
              if (UninstallFail instanceof DiskFullException)
              {
                int index = UninstallFail.getMessage().indexOf("drive=");
                String drive = "?:";
                if (index != -1)
                {
                  drive = (UninstallFail.getMessage()).substring(index + 6, Math.min(index + 8, UninstallFail.getMessage().length()));
                }
                String msg = NLSStrings.getString("runtime.error.label.6", "Free Disk Space Error") + " " + drive;
                Util.log(msg);
                rc.put("message", msg);
              }
            }
          }
          else
          {
            // pass back an error
            rc.put("state", "error");
            // Any operation other than install or uninstall, compared ignoring case, runs nothing
            // and returns state "error".
            rc.put("message", NLSStrings.getString("runtime.error.label.7", "Unknown Operation"));
            Util.log("Engine.runInstaller: unknown operation");

          }
      }
      catch (Exception InstallerLoadFail)
      {
        // Catches failures to load or instantiate the installer, and anything else thrown inside,
        // such as a failing log call, as state "error".
        rc.put("state", "error");
        if (InstallerLoadFail.getMessage() != null)
        {
          rc.put("message", InstallerLoadFail.getMessage());
        }
        // failed loading the class...
        Util.log("Engine.runInstaller-1: loading class:" + branch + ":" + dir + ":" + operation);
        Util.log(InstallerLoadFail);
      }

    }
    catch (Exception e)
    {
      rc.put("state", "error");
      if (e.getMessage() != null)
      {
        rc.put("message", e.getMessage());
      }
      Util.log("Engine.runInstaller-2: loading class:" + branch + ":" + dir + ":" + operation);
      Util.log(e);
    }
    finally
    {
      // Restoring the base directory here runs after success and failure alike; a failure to
      // change back is only logged.
      try
      {
        // change back to the directory the Agent started in
        Tools.changeDir(MgrGlobal.getBaseDir());
      }
      catch (Exception e)
      {
        Util.log(e);
      }
    }
    return rc;
  }
}
