/*
 * Starts the update connector in manager or client mode and pushes client upgrades. init creates
 * the CBX directories, a Comm manager, a connection factory bound to it, and connection and task
 * managers. Manager mode also builds UpdateRemove and the other service and database objects, and
 * seeds a default group. checkBackLevelClients later sends a SelfUpdate command to each connected
 * machine whose client level differs.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.CommandConnection;
import ibm.upgrader.net.Connection;
import ibm.upgrader.net.ConnectionImplFactory;
import ibm.upgrader.net.ConnectionMgr;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.util.Enumeration;

public class WorkGroupMgr {
	
	// flag to detect whether this is a manager or a client
	boolean isClient=false;
	// args string for clients
	static final String CLIENT="client";
	
	/**
	 * All directory constants are relative, so they resolve against the working directory; on Unix
	 * SUBDIR is "CBX/" and LOGDIR is "CBX/log/".
	 */
	public static final String SUBDIR =
	  new StringBuffer("CBX").append(File.separator).toString();
	
	public static final String LOGDIR =
	  new StringBuffer(SUBDIR).append("log").append(File.separator).toString();
	
	  public static final String DBDIR =
	  new StringBuffer(SUBDIR).append("db").append(File.separator).toString();

	  public static final String BACKUPDIR =
	  new StringBuffer(DBDIR).append(File.separator).append("backup").append(File.separator).toString();
	
	public static final String TEMPDIR =
	  new StringBuffer(SUBDIR).append("temp").append(File.separator).toString();
	
	public static final String MGRDIR =
	  new StringBuffer(SUBDIR).append("server").append(File.separator).toString();
	
	public static final String CLNTDIR =
	  new StringBuffer(SUBDIR).append("session").append(File.separator).toString();
	
	public static final String RECODIR =
	  "recognizers";
	
	public static final String INSTDIR =
	  "basefiles";
	  
	public static final String DOCSDIR =
	  "docs";
	
	public static final String SYSDIR =
	  "system";

	public static final String NEWDIR =
	  "newclient";
	  
	public static final String STATE_FILE =
	  "State.properties";

	public static final String STATE_COMMENT =
	  " Update Connector Manager";

	public static final String KEY_MGR =
	  "manager";
	  
	public static final String KEY_PREV_MGR =
	  "prev_mgr";
	  
	public static final String KEY_STATE =
	  "state";
	  
	public static final String KEY_PREV_STATE =
	  "prev_state";
	  
	public static final String KEY_RECO =
	  "reco_results";
	  
	public static final String VAL_SCAN =
	  "system_interrogated";
	  
	public static final String VAL_NOT_APP =
	  "not_applicable";
	  
	public static final String VAL_INSTALL =
	  "installable";
	
	public static final String VAL_REMOVE =
	  "removeable";
	
	public static final String VAL_UNREMOVE =
	  "removeable";
	
	public static final String VAL_ERROR =
	  "error";
	
	public static final String UPDATE_ZIP =
	  "Update.zip";
	  
  String logFile;
  
  Comm commMgr;

  /**
   * Static and shared by every instance; init sets it to "TRUE" before the start messages and the
   * default-group step, and nothing resets it.
   */
  private static String init_string = "FALSE";

  public WorkGroupMgr() {
	  super();
	  logFile = new String(LOGDIR+"mgr.log");
	  isClient=false;
	  init();
	}
	
  /**
   * Any argument equal to "client" after trimming and ignoring case selects client mode, so {"-x",
   * " Client "} gives a client; an empty array leaves manager mode.
   */
  public WorkGroupMgr(String argv[]) {
	  super();
	  logFile = new String(LOGDIR+"mgr.log");
	  isClient=false;
	  if (argv.length > 0){
		for (int i=0; i < argv.length; i++){
		   if (argv[i].trim().equalsIgnoreCase(CLIENT)) {
			isClient=true;
			break;
		  }
		}
	  }
	  init();
	}
	
  public WorkGroupMgr(boolean isClient) {
	  super();
	  logFile = new String(LOGDIR+"mgr.log");
	  this.isClient = isClient;
	  init();
	}

  public void init() {

    try {

	  // make sure the region is there
      verifyDir(SUBDIR);
	  verifyDir(LOGDIR);
	  verifyDir(DBDIR);
	  
	  NLSStrings g = new NLSStrings("CBX");
	  SettingsDB sdb = new SettingsDB();
	  
	  // create the communications manager
	  commMgr = new Comm();
	  
	  // create a connection implementation factory and tell
      // the connection class
      ConnectionImplFactory connFactory =
        new WorkGroupConnectionImplFactory(commMgr);
    	// The factory is registered statically on Connection rather than held by this object.
    	Connection.setConnectionImplFactory(connFactory);
    	
    	ConnectionMgr connectionMgr = new ConnectionMgr(10);
    	
    	TaskMgr TM = new TaskMgr(2,5); 
      
      // Only a manager builds these objects, and they are not kept in fields; UpdateRemove stays
      // reachable through the handler registration its constructor makes.
      if (!isClient) {
        UpdateDiscovery UD = new UpdateDiscovery();
        UpdateApply UA = new UpdateApply();
        UpdateRemove UR = new UpdateRemove();
        GroupsDB gdb = new GroupsDB();
        SysPropDB psdb = new SysPropDB();
        PoolsDB pdb = new PoolsDB();
        StatusDB stdb = new StatusDB();
        SchedDB schdb = new SchedDB();
      }
         init_string = "TRUE";
      if (isClient) 
		Util.log(g.getString("client.start.text","Started Update Connector Manager Client"));
      else {
	  	// A manager with an empty group database gets one group called "All", passed as both of
	  	// the first two arguments.
	  	if (GroupsDB.isEmpty()){
			 String defgrpname = "All";
	  		GroupsDB.addGroup(defgrpname,defgrpname,"");
	  	}
 		Util.log(g.getString("mgr.start.text","Started Update Connector Manager Workgroup Manager"));
  		System.out.println(g.getString("mgr.start.text","Started Update Connector Manager Workgroup Manager"));
      }
    System.out.println("WorkGroupMgr.init: ClientLevel = "+sdb.getClientLevel());
    }   
     catch (Exception e) {
      Util.log("Could not initialize WorkGroupMgr");
      Util.fail(e,"Could not initialize WorkGroupMgr");
    }
  }
  public static String getInitialized() {
	return (init_string);
  }
  /**
   * True when the path is already a directory or mkdirs creates it with any missing parents; false
   * if creation fails, for example when a plain file has that name.
   */
  public static boolean verifyDir(String dirname) {
    File d = new File(dirname);
    if (!d.isDirectory()) {
		if (!d.mkdirs()) return false;
    }
    return true;
  }

  /**
   * A level mismatch in either direction triggers a SelfUpdate GET. With manager level "2" on
   * Unix, the argument is "%host 2 CBX/server/system/newclient/Update.zip". A failure on one
   * machine is logged and the loop moves on.
   */
  public void checkBackLevelClients() {
		// go through the list of machines and update if dated
	Machine m;
    Enumeration e = GroupsDB.getMachines();
	while (e.hasMoreElements()) {
		m = (Machine)e.nextElement();
		if (m.isConnected()) {
			if (!SettingsDB.getClientLevel().equals(m.getClientLevel())) {
	 			try {
	 				CommandConnection cmdconn = null;
		  			cmdconn = Comm.httpRequestCmd(m.getAddress(),"SelfUpdate", "GET","",
		  			"%host "+SettingsDB.getClientLevel()+" "+MGRDIR+SYSDIR+File.separator+NEWDIR+File.separator+UPDATE_ZIP);
					// Any reply other than "FALSE", in any case, counts as success and records the
					// manager's level for that machine in GroupsDB.
					if (!cmdconn.content.toString().equalsIgnoreCase("FALSE")){
						GroupsDB.setMachineClientLevel(m.getID(), SettingsDB.getClientLevel());
				    }
				    else
				     Util.log("WorkgroupMgr : reply from "+m.getName()+" "+" is = "+cmdconn.content.toString());
				  }
				  catch (Exception ex) {
					Util.log("WorkGroupMgr.checkBackLevelClients: httpRequestCmd");
					Util.log(ex);
				  }
   		     }
    	    else
              Util.log("client is in SYNC with the manager");
      }
      else {
      	Util.log("WorkgroupMgr : machine is not connected = "+m);
      }
    }
  }

}
