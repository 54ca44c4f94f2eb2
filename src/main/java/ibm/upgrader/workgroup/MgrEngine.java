package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.sched.SchedDB;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Handles manager commands such as obtaining update readmes and icons,
 * backing up and restoring the manager data and writing temporary files.
 */

public class MgrEngine {

	private String m_newLevel = "";

	static boolean DLLs_loaded = false;

	private Properties returnProperties = new Properties(); // command response properties
	private String returnMgrString = new String();
	private String m_readmeFile;

	int max_act_threads = 10; // max active engine threads

	boolean isClientAction;
	EngineThread act[]; //keep ref to threads
	ThreadGroup engine_thg;
	String engine_id; // handle id of the engine
	String request_mgr_id = ""; // the mgr where the request is originating

	static public String runMgrGetUpdateInfo(String cmd, String mgr_id) {
		
			
		String resp = "";
		StringTokenizer st = new StringTokenizer(cmd," ");
			
		if(st.nextToken().equalsIgnoreCase("GetUpdateInfo")) {
			// A command with no update id after the keyword makes nextToken throw
			// NoSuchElementException; an empty cmd already throws on the check above.
			String updateid = st.nextToken();
			
			// A failed download is only logged, so the lookup below may still find a readme
			// already on disk, or return "".
			getReadme(updateid);
		
			String filereadme_loc = readmeFile(updateid);
			
			// no readme found, point to the default help page
			if (filereadme_loc.equals("")) {
				resp ="help"+File.separator+"NoReadme.htm";
			} else {
				// Strips the base directory prefix so the reply is relative to it: with base "/m/"
				// and "/m/u1/docs/UpgradeReadme.htm" this gives "u1/docs/UpgradeReadme.htm".
				resp = filereadme_loc.substring((MgrGlobal.getBaseDir()).length(), filereadme_loc.length());
			}
		} else {
			Util.log("ERROR:: MgrEngine.runMgrGetUpdateInfo: cmd=" + cmd + ",mgr=" + mgr_id);
			resp=null;
		}
			
		return resp;		
	}
	
	static public String runMgrGetIcon(String cmd, String mgr_id) {
		
			
		String resp = "";
		StringTokenizer st = new StringTokenizer(cmd," ");
			
		if(st.nextToken().equalsIgnoreCase("GetIcon")) {
			String updateid = st.nextToken();
				
			String iconFileName = MgrGlobal.getBaseDir()+WorkGroupMgr.MGRDIR+updateid+File.separator+"recognizers"+File.separator+"UpgradeIcon.gif";
	 			
			File file = new File(iconFileName);
			
			if (file.exists()) {
				resp = iconFileName;
			} else {
				resp = "FALSE";
			}
		} else {
			Util.log("ERROR:: MgrEngine.runMgrGetIcon: cmd=" + cmd + ",mgr=" + mgr_id);
			resp=null;
		}
			
		return resp;
	}

	static public String runMgrBackupData(String cmd, String mgr_id) {
			
			
		String resp = "";
		StringTokenizer st = new StringTokenizer(cmd," ");
			
		if(st.nextToken().equalsIgnoreCase("BackupData")) {
			String cbxFileName = st.nextToken();
					
			// Every database is saved before zipping so the archive is built from what is on disk
			// at this point.
			GroupsDB.saveDB();
			PoolsDB.saveDB();
			SchedDB.saveDB();
			SettingsDB.saveDB();
			SysPropDB.save();
			
			ZipCBXFiles myZip = new ZipCBXFiles(cbxFileName);
			int zipStatus = myZip.startBackup(); 
					
			if (zipStatus == -1) {
				resp = "FALSE";
			} else {
				resp = "TRUE";
			}
		} else {
			Util.log("ERROR:: MgrEngine.runMgrBackupData: cmd=" + cmd + ",mgr=" + mgr_id);
			resp=null;
		}
		return resp;
	}
	
	static public String runMgrRestoreData(String cmd, String mgr_id) {

		String resp = "";
		//
		// Restore the Managers config files
		//
		StringTokenizer st = new StringTokenizer(cmd," ");
		
		if(st.nextToken().equalsIgnoreCase("RestoreData")) {
	
			String files = "";
			if(st.hasMoreTokens())
				files = st.nextToken();
		
			// With no archive name, the command lists the stored backups instead of restoring.
			if (files.trim().length() == 0) {
				// no files specified, return what the manager has
				File cbxdir = new File(MgrGlobal.getBaseDir()+WorkGroupMgr.BACKUPDIR);
				if (cbxdir.exists() && cbxdir.isDirectory()) {
					String list[] = cbxdir.list();
					// Each name is followed by ';', so two backups give "a.cbx;b.cbx;". The reply
					// is "" when the directory is missing or empty.
					for (int i = 0;i < list.length;i++) resp += list[i]+";";
				} // if
			} else { // files specified try to restore
				UnzipCBXFiles cbxUnzip = new UnzipCBXFiles(files);
				if (cbxUnzip.startRestore() == -1) {
					resp = "FALSE";
				} else {
					// The databases are reloaded only after a successful unzip, so in-memory data
					// matches the restored files.
					GroupsDB.loadDB();
					PoolsDB.loadDB();
					SchedDB.loadDB();
					SettingsDB.loadDB();
					SysPropDB.load();		
					resp = "TRUE";
				} // else
			} // else
		} else {
			Util.log("ERROR:: MgrEngine.runMgrRestoreData: cmd=" + cmd + ",mgr=" + mgr_id);
			resp=null;
		}// else
		return resp;
	}
	
	/**
	 * Writes data to a file in the temp directory so
	 * it does not overwrite the managers config file.
	 * Usage: WriteTempFile filename.cfg;data
	 */
	static public String runMgrWriteTempFile(String cmd, String mgr_id) {
	
		String resp = "";
		StringTokenizer st = new StringTokenizer(cmd," ");
		// A wrong command word returns null, which is distinct from the "FALSE" sent for a failed
		// write.
		if(!st.nextToken().equalsIgnoreCase("WriteTempFile")) {
			Util.log("ERROR:: MgrEngine.runMgrWriteTempFile: cmd=" + cmd + ",mgr=" + mgr_id);
			return null;
		}
	
		try {
			//
			// First retrieve the filename from the
			// command              
			// If there is no filename, do nothing
			//
			String filename = "";
			if(st.hasMoreTokens()) {
				//Next command has to be filename followed by ';' and the data
				String next_cmd = st.nextToken();
			
				int data_pos = next_cmd.indexOf(';');
				if(data_pos != -1) {
					// keep only the file name so the file stays inside the temp directory
					filename = new File(next_cmd.substring(0,data_pos)).getName();
					// Data is cut from the whole command, not the token, so spaces in the data
					// survive the space tokenizer. The first ';' is always in the file-name token,
					// because the keyword before it has none.
					String data = cmd.substring(cmd.indexOf(';') + 1);
			
					//
					// Make the temp directory path if it does not
					// already exist
					//
					File temp = new File(MgrGlobal.getBaseDir()+WorkGroupMgr.TEMPDIR);
					// mkdir creates only the last directory level; failing that, nothing is
					// written.
					if (!temp.exists() && !temp.mkdir()) {
						return "FALSE";
					}
					FileOutputStream tempFileStream;
					try {
						tempFileStream = new FileOutputStream(temp.getAbsolutePath()+File.separator+filename);
						tempFileStream.write(data.getBytes());          
						tempFileStream.flush();
						tempFileStream.close();
					} catch (Exception e1) {
						Util.log(e1);
						return "FALSE";
					} // catch

				} // if-data
			} // if
			// "TRUE" is also returned when no file name or no ';' was given, even though nothing
			// was written.
			resp="TRUE";
			Util.log("Engine.writeTempFile");
		} catch (Exception e) {
			Util.log("RestoreData:writeTempFile:"+e);
			Util.log(e);
			resp="FALSE";
		} // catch
		return resp;
	}
	
	/*** Private route methods ****/

	/**
	 * Gets the readme file from the server and stores it into MGR dir.
	 * @param updateid The update ID whose readme is requested.
	 */
	private static void getReadme(String updateid) {

		Util.log("Downloading readme information for "+updateid);
		
		String ftpList = SysPropDB.getDocFiles(updateid);
		Util.log("FTP list for "+updateid+" readme is:"+ftpList);
 			
		String updateDir = WorkGroupMgr.MGRDIR + updateid+File.separator;
		
		try {
			Comm.ftpRequest(ftpList, updateDir);
		} catch (Exception e1) {
			Util.log(e1);
		} // catch
		return;
	}
	
	/**
	 * Gets the readme filename based on acceptable types.
	 * @param updateid The update ID whose readme is looked for.
	 * @return The readme filename with the appropriate extension, or "" if none exists.
	 */
	private static String readmeFile(String updateid) {

		Util.log("Looking for "+updateid+" readme.");
	
		String docFile = MgrGlobal.getBaseDir()+WorkGroupMgr.MGRDIR + updateid +File.separator+"docs"+File.separator+"UpgradeReadme";
		File file = null;
		
		// checking for html readme file
		file = new File(docFile+".html");
		// The first match wins in the order .html, .htm, .txt.
		if (file.exists())
			return docFile+".html";
    
    	// checking for htm readme file
		file = new File(docFile+".htm");
		if (file.exists())
			return docFile+".htm";
    
		// checking for txt readme file
		file = new File(docFile+".txt");
		if (file.exists())
			return docFile+".txt";
    
		return "";
	}

} // MgrEngine
