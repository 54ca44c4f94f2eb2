/*
 * Answers one HTTP-style request per call to GenerateReply, choosing the reply by the path in
 * RequestEntity, matched without regard to case. A few status paths answer directly. All other
 * requests first have "%host" substituted in RequestContent. They then run a command through
 * ClientEngine or MgrEngine, serve a file chosen by its extension, return the root page, or hand
 * the connection to the first registered ConnectionHandler whose prefix matches. The handler list
 * and the single UtilMgrImpl are static, so every connection shares them.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.ConnectionImpl;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class WorkGroupConnectionImpl extends ConnectionImpl {

  /**
   * Set by the constructor; GenerateReply does not read it.
   */
  Comm commMgr;

  /**
   * Handlers are checked in registration order when no built-in path matches; a UtilMgrImpl adds
   * itself here when it is constructed.
   */
  static Vector connectionHandlers = new Vector();

  /**
   * Created at most once, on the first "/GetManagerLog" request.
   */
  static UtilMgrImpl utilMgr;

  public WorkGroupConnectionImpl(Comm c) {
    commMgr = c;
  }
  
  public static void addConnectionHandler(ConnectionHandler ch) {
    connectionHandlers.addElement(ch);
  }

  public static void removeConnectionHandler(ConnectionHandler ch) {
    connectionHandlers.removeElement(ch);
  }

  public void GenerateReply() {

    int i;

	if (RequestEntity.equalsIgnoreCase("/HeartBeat")) {
		ReplyType = new String ("text/plain");
		// The caller's h_id is logged and the reply is always TRUE.
		Util.log("HeartBeat from "+h_id);
		SendMessage("TRUE");
	}
	else if (RequestEntity.equalsIgnoreCase("/ClientLevel")) {
		ReplyType = new String ("text/plain");
		SendMessage(SettingsDB.getClientLevel());
	}
	else if (RequestEntity.equalsIgnoreCase("/Initialized")) {
		ReplyType = new String ("text/plain");
		SendMessage(WorkGroupMgr.getInitialized());
	}
	else {
    // The marker is replaced by h_id and everything before the marker is dropped, so content "pkg
    // %host/dir" from h_id "hostA" becomes "hostA/dir". If h_id is null the content is left
    // unchanged.
    i = RequestContent.indexOf("%host");
       if (i != -1) {
      if ((h_id != null)) {
				StringBuffer sb = new StringBuffer(h_id);
				sb.append(RequestContent.substring(i+5, RequestContent.length()));
				RequestContent = sb.toString();
      }
    }

    if (RequestEntity.equalsIgnoreCase("/RunReco")) {
	  Hashtable statusCodes=new Properties();
      ReplyType = new String ("text/plain");
      // The command line is the path without its leading slash plus the content, e.g. "RunReco a
      // b" for "/RunReco" with content "a b".
      String command =
        new String(RequestEntity.substring(1,RequestEntity.length())+
          " "+RequestContent);
		try {
		  statusCodes=ClientEngine.runClientRecognizer(command,h_id);
		}
		catch (Exception e) {
      		Util.log("RunReco: "+e);
		  e.printStackTrace();
          // Because the call threw, statusCodes is still the empty table created above, so the
          // error reply carries only these keys; "0" in result marks failure.
          statusCodes.put("message", e.getMessage());
          statusCodes.put("result", "0"); // means error
		}
		// Hashtable.toString gives "{k1=v1, k2=v2}", and stripping its first and last characters
		// sends "k1=v1, k2=v2".
		SendMessage(statusCodes.toString().substring(1,(statusCodes.toString().length())-1));
    }

    else if (RequestEntity.equalsIgnoreCase("/RunInstaller")) {
	  Hashtable statusCodes=new Properties();
      ReplyType = new String ("text/plain");
      String command =
        new String(RequestEntity.substring(1,RequestEntity.length())+
          " "+RequestContent);
		try {
		  statusCodes=ClientEngine.runClientInstaller(command,h_id);
		}
		catch (Exception e) {
      		Util.log("RunInstall: "+e);
		  e.printStackTrace();
          statusCodes.put("message", e.getMessage());
          // On failure the installer reply reports cancelled=yes rather than a result code.
          statusCodes.put("cancelled", "yes");
		}
		SendMessage(statusCodes.toString().substring(1,(statusCodes.toString().length())-1));
    }

    else if (RequestEntity.equalsIgnoreCase("/SelfUpdate")) {
       ReplyType = new String ("text/plain");
      String command;
      command =
        new String(RequestEntity.substring(1,RequestEntity.length())+
          " "+RequestContent);
		try {
		  ClientEngine.runClientSelfUpdate(command,h_id);
	   }
		catch (Exception e) {
      		System.out.println("SelfUpdate: "+e);
		  e.printStackTrace();
		  SendMessage("FALSE");
		  return;
		}
		SendMessage("TRUE");
		// After replying TRUE the whole JVM exits, which ends every connection and the manager
		// itself.
		System.exit(0);
    }

    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-5,
        ".html",0,5)) {
      // regionMatches returns false for a negative offset, so paths shorter than the extension
      // fall through to later checks instead of throwing.
      ReplyType = new String ("text/html");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-4,
        ".htm",0,4)) {
      ReplyType = new String ("text/html");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-4,
        ".gif",0,4)) {
      ReplyType = new String ("image/gif");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-4,
        ".bmp",0,4)) {
      ReplyType = new String ("image/x-MS-bmp");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-4,
        ".jpg",0,4)) {
      ReplyType = new String ("image/jpeg");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-4,
        ".exe",0,4)) {
      ReplyType = new String ("application/exe");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-4,
        ".zip",0,4)) {
      ReplyType = new String ("application/x-zip-compressed");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-6,
        ".class",0,6)) {
      // Class, properties and jar files are all sent as text/plain.
      ReplyType = new String ("text/plain");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-4,
        ".cla",0,4)) {
      ReplyType = new String ("text/plain");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-11,
        ".properties",0,11)) {
      ReplyType = new String ("text/plain");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.regionMatches(true,
        RequestEntity.length()-4,
        ".jar",0,4)) {
      ReplyType = new String ("text/plain");
      SendFile(RequestEntity,h_out);
    }
    else if ( (RequestEntity.lastIndexOf(File.separator) != -1) &&
    // The file name is in the last portion of the URL (and not another dir)
              (RequestEntity.indexOf('.') != -1) &&
    // The file name has a '.' in it
              (RequestEntity.substring(RequestEntity.lastIndexOf(File.separator),
                RequestEntity.length()).indexOf('.') != -1)) {
      // Reached for any path with a dot in its last separator-delimited segment, e.g.
      // "/docs/readme.txt" when the platform separator is "/".
      ReplyType = new String ("text/plain");
      SendFile(RequestEntity,h_out);
    }
    else if (RequestEntity.equalsIgnoreCase("/")) {
      ReplyType = new String ("text/html");
      SendMessage("<HTML><HEAD><TITLE>Update Connector Manager "+
                "Workgroup Manager</TITLE></HEAD>\n"+
                 "<BODY BACKGROUND=\"img/bg.gif\">\n"+
                 "<CENTER><H2>Update Connector Manager WorkGroup Manager"+
                 "</H2>\n"+
                 "<P><P>\n"+
                 "<APPLET CODE=\"CyberExpressApp\" NAME=\""+
                 "Update Connector Manager Workgroup Manager Applet\" "+
                 "ARCHIVE=\"lib/JctProCX.jar\" WIDTH=750 HEIGHT=500>\n"+
                 "<IMG SRC=\"img/problem.gif\">\n"+
                 "</APPLET>\n"+
                 "</CENTER>\n"+
                 "</HTML>\n" );
    }
    else if (RequestEntity.equalsIgnoreCase("/dumpDB")) {
      ReplyType = new String ("text/plain");
      // The database dumps go to the log, not to the caller, who receives only TRUE.
      Util.log("dumpDB");
      Util.log(SettingsDB.printDB());
      Util.log(GroupsDB.printDB());
      Util.log(SysPropDB.printDB());
      Util.log(SchedDB.printDB()); 
      SendMessage("TRUE");
    }
    else if (RequestEntity.equalsIgnoreCase("/GetUpdateInfo")) {
      Object desc=null;
      ReplyType = new String ("text/plain");
      String command =
        new String(RequestEntity.substring(1,RequestEntity.length())+
          " "+RequestContent);
      try {
        desc=MgrEngine.runMgrGetUpdateInfo(command,h_id);
      }
      catch (Exception e) {
		Util.log("GetUpdateInfo: "+e);
        e.printStackTrace();
		// On failure the caller receives the path of a fallback help page instead of FALSE.
		SendMessage("help"+File.separator+"NoReadme.htm");
		return;
      }
      SendMessage((String)desc);
    }
	else if (RequestEntity.equalsIgnoreCase("/GetIcon")) {
      String desc;
      ReplyType = new String ("text/plain");
      String command =
        new String(RequestEntity.substring(1,RequestEntity.length())+
          " "+RequestContent);
      try {
        desc=MgrEngine.runMgrGetIcon(command,h_id);
      }
      catch (Exception e) {
		Util.log("GetIcon: "+e);
        e.printStackTrace();
		SendMessage("FALSE");
		return;
      }
      SendMessage(desc);
    }
  	  else if (RequestEntity.equalsIgnoreCase("/GetManagerLog")) {
        String command;
		ReplyType = new String ("text/plain");
        command = new String(RequestEntity.substring(1,RequestEntity.length()));
			try {
				// The class lock stops concurrent first requests from building two UtilMgrImpl
				// objects, each of which would register its own handler and log observer.
				synchronized (WorkGroupConnectionImpl.class) {
					if (utilMgr == null) {
						utilMgr = new UtilMgrImpl();
					}
				}
				}
		    catch (Exception e) {
				Util.log("GetManagerLog: "+e);
				SendMessage("FALSE");
				return;
	          }
				ReplyType = new String ("text/html");
				// The log itself is not sent here; it flows through a later connection taken over
				// by the registered UtilMgrImpl.
				SendMessage("TRUE");
			}

    else if (RequestEntity.equalsIgnoreCase("/BackupData")) {
	    String command;
	    String desc;
	    ReplyType = new String ("text/plain");
        command = new String(RequestEntity.substring(1,RequestEntity.length())+" "+RequestContent);
			try {
				desc=MgrEngine.runMgrBackupData(command,h_id);
				}
		    catch (Exception e) {
				Util.log("BackupData: "+e);
				e.printStackTrace();
				SendMessage("FALSE");
				return;
	          }
				// Success replies carry the engine's string typed as text/html, while failures
				// reply FALSE as text/plain.
				ReplyType = new String ("text/html");
				SendMessage(desc);
			}
	else if (RequestEntity.equalsIgnoreCase("/RestoreData")) {
		String command;
		String desc;
		ReplyType = new String ("text/plain");
        command = new String(RequestEntity.substring(1,RequestEntity.length())+" "+RequestContent);
		try {
			desc=MgrEngine.runMgrRestoreData(command,h_id);
			}
		catch (Exception e) {
			Util.log("RestoreData: "+e);
			e.printStackTrace();
			SendMessage("FALSE");
			return;
			}
		// Logged only after the engine call returns without an exception.
		Util.log("WorkGroupConnectionImpl:RestoreData:"+RequestContent);
		ReplyType = new String ("text/html");
		SendMessage(desc);
		Util.log("RestoreData successful!");
			}
	else if (RequestEntity.equalsIgnoreCase("/WriteTempFile")) {
		String command;
		String desc;
		ReplyType = new String ("text/plain");
        command = new String(RequestEntity.substring(1,RequestEntity.length())+" "+RequestContent);
			try {
				desc=MgrEngine.runMgrWriteTempFile(command,h_id);
				}
		    catch (Exception e) {
				Util.log("WriteHTMLFile: "+e);
				e.printStackTrace();
				SendMessage("FALSE");
				return;
	          }
				Util.log("WorkGroupConnectionImpl:WriteHTMLFile:"+RequestContent);
				ReplyType = new String ("text/html");
				SendMessage(desc);
				Util.log("WriteHTMLFile successful!");
			}
    else {
	  // The first handler whose prefix starts RequestEntity takes over the connection in this
	  // thread. GenerateReply returns when that handler's doConnection returns; for UtilMgrImpl
	  // this happens after CloseLog or an error.
	  Enumeration t = connectionHandlers.elements();

	  while (t.hasMoreElements()) {
		ConnectionHandler nextCH = (ConnectionHandler)t.nextElement();
		if (RequestEntity.startsWith(nextCH.prefix())) {
			nextCH.doConnection(this);
			return;
		}
	  }


      // Paths matched by no branch and no handler are logged and answered through ConnectionError.
      Util.log("Request Error:"+RequestEntity);
      ConnectionError();
    }
  }
  }
}
