/*
 * Handles three manager-issued commands on a client: RUNRECO downloads recognizer files and runs a
 * recognizer, RUNINSTALLER downloads fix files and installs or uninstalls a fix, and SELFUPDATE
 * downloads and unpacks a new client, then hands off to a detached process and exits. Each command
 * string is split on spaces, its first token is checked, and its second names the manager host to
 * fetch files from over HTTP on the command port. The recognizer and installer paths read a
 * per-target State.properties under the client directory, copy its old state and manager to prev_
 * keys, set a new state from the outcome and write the file back. isUnder keeps every download
 * target inside an expected directory by comparing canonical paths.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Properties;
import java.util.StringTokenizer;

public class ClientEngine
{
    /**
     * Expects "RUNRECO <host> <system|fixId> <managerPath> <size> ...". Returns Properties whose
     * "result" comes from the recognizer, plus "state" for a fix. A wrong verb, a rejected path, a
     * directory exception or any parse or download exception returns early with result "0" and
     * leaves the state file unwritten.
     */
    public static Properties runClientRecognizer(String cmd, String mgrHost)
    {
    	Properties ret = new Properties();
    	StringTokenizer st = null;
    	String m = "";

    	// Preset so that every early return carries result "0".
    	ret.put("result", "0");

    	st = new StringTokenizer(cmd," ");
    	m = st.nextToken();
    	if (!m.equalsIgnoreCase("RUNRECO"))
    	{
    		Util.log("ERROR:: ClientEngine.runClientRecognizer: cmd="+cmd+",mgr="+mgrHost);
    		return ret;
    	}

    	String mgrHostFromCmd = null;
    	String system_or_apar = null;
    	String mgrFilePath = null;
    	String clntFileStub = null;
    	String clntFixDir = null;
    	File stateFile = null;
    	int filesTransferred = 0;
    	Properties pState = new Properties();
    	String prevState = null;
    	try
    	{
    		mgrHostFromCmd = st.nextToken();
    		system_or_apar = st.nextToken();
    			// The state file is keyed by the third token, e.g. base + CLNTDIR +
    			// "system/State.properties" for a system scan.
    			stateFile = new File(MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+
    					system_or_apar+File.separator+"State.properties");
    			if (stateFile.exists())
    			{
    				FileInputStream stateInStream = new FileInputStream(stateFile);
    				pState.load(stateInStream);
    				stateInStream.close();
    				prevState = (String) pState.get("state");
    				if (prevState != null)
    				{
    					// Saving the old state and manager under prev_ keys keeps one step of
    					// history, because "state" and "manager" are overwritten before the file
    					// is saved.
    					pState.put("prev_state",prevState);
    					pState.put("prev_mgr",pState.get("manager"));
    				}
    			}

    			// The remaining tokens are read in pairs of manager path and expected size; an
    			// unpaired path makes nextToken throw, and a non-numeric size makes parseInt
    			// throw; both are caught below.
    			while (st.hasMoreTokens())
    			{
    				mgrFilePath = st.nextToken();
    				mgrFilePath = Tools.fixPath(mgrFilePath);
    				int clientFileSize = Integer.parseInt(st.nextToken());
    				filesTransferred ++;
    				// Mirrors the manager layout: for a path of the form prefix + MGRDIR +
    				// "fix1/recognizers/A.class", clntFixDir becomes base + CLNTDIR +
    				// "fix1/recognizers" and the stub "A.class". After the loop clntFixDir holds
    				// the last file's directory.
    				clntFixDir = new String(MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+mgrFilePath.substring(mgrFilePath.indexOf(WorkGroupMgr.MGRDIR)+WorkGroupMgr.MGRDIR.length(),mgrFilePath.lastIndexOf(File.separator)));
    				clntFileStub = mgrFilePath.substring(mgrFilePath.lastIndexOf(File.separator)+1,mgrFilePath.length());
    				clntFileStub.substring(0,clntFileStub.lastIndexOf("."));
    				// A target that canonicalizes outside the client directory, for example
    				// through "..", aborts the whole command.
    				if (!isUnder(clntFixDir+File.separator+clntFileStub, MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR))
    				{
    					Util.log("Engine.RUNRECO:Invalid file path "+mgrFilePath);
    					return ret;
    				}
    				//create dir
    				File dirFile = new File(clntFixDir);
    				boolean makeDirs = false;
    				try
    				{
    					// A failed mkdirs is only logged; the loop still goes on to the size check
    					// and the download.
    					if (!dirFile.isDirectory())
    					{
    						makeDirs = dirFile.mkdirs();
    						if (!makeDirs)
    						{
    							Util.log("Engine.RUNRECO:Could not create Fix Directory "+clntFixDir);
    						}
    					}
    				}
    				catch (Exception e)
    				{
    					Util.log("FixDir:"+e.getMessage());
    					return ret;
    				}
    				File targetFile = new File(clntFixDir+File.separator+clntFileStub);
    				// A file that exists with exactly the expected length is not fetched again;
    				// only the size is compared, not the contents.
    				if (!targetFile.exists() || targetFile.length() != clientFileSize)
    				{
    					//do the transfer
    					String file = "";
    					// Comm's reply content "TRUE" counts as success; any other reply is only
    					// logged and the loop continues.
    					file = Comm.httpRequestFile("http", mgrHostFromCmd, SettingsDB.getCmdPort(),
    							mgrFilePath,"GET","","",false,
    							clntFixDir+File.separatorChar+clntFileStub).content.toString();
    					if (!file.equals("TRUE"))
    					{
    						Util.log("Engine.RUNRECO:DBG:"+mgrFilePath);
    					}
    				} //else the file is already there and is complete
    			}
    	}
    	catch (Exception e)
    	{
    		Util.log("DBG:"+clntFixDir+File.separator+clntFileStub);
    		Util.log("RUNRECO:save local:"+e);
    		Util.log(e);
    		return ret;
    	}

    	try
    	{
    		String recognizerType = "";
    		// The token "system" selects SystemRecognizer; any other token, a fix id, selects
    		// UpgradeRecognizer.
    		if (system_or_apar.equals("system"))
    			recognizerType = "SystemRecognizer";
    		else recognizerType = "UpgradeRecognizer";

    		// The recognizer runs on the directory of the last file listed, and its Properties
    		// replace the reply.
    		ret = Engine.runRecognizer(recognizerType, clntFixDir);
    		pState.put("reco_results", ret.toString());
    		if (system_or_apar.equals("system"))
    			pState.put("state","system_interrogated");
    		else
    		{
    			// Result "0" means the fix is not installed: its recognizers directory is deleted
    			// and the saved state becomes not_applicable, but the reply keeps a previous
    			// removeable or unremoveable state.
    			if (ret.get("result").equals("0"))//!fixinstalled
            	{
    				Engine.DeleteDirectory(Tools.fixPath(MgrGlobal.getBaseDir()+clntFixDir+File.separator+"recognizers"));
    				pState.put("state","not_applicable");
            		ret.put("state","not_applicable");
    				if (prevState != null)
    		    	{
    					if (prevState.equals("removeable"))
    						ret.put("state","removeable");
    					else if (prevState.equals("unremoveable"))
    						ret.put("state","unremoveable");
    		    	}
    			}
    			else
    			{
    				pState.put("state","installable");
    				ret.put("state","installable");
    			}
    			// Cuts clntFixDir to the text before "recognizers"; if that word is missing,
    			// substring(0,-1) throws and the catch below records an error state.
    			clntFixDir = clntFixDir.substring(0,clntFixDir.indexOf("recognizers"));
    		}
    	}
    	catch (Exception e)
    	{
    		// On a recognizer exception the state becomes "error", the result is reset to "0" and
    		// any message is passed back; the state file is still saved.
    		pState.put("state","error");
    		Util.log("Engine.RUNRECO: Recognizer threw Exception ("+clntFixDir+File.separator+clntFileStub+":"+e.getMessage());
    		Util.log(e);
    		ret.put("result","0");
    		if (e.getMessage() != null) ret.put("message",e.getMessage());
    	}

        // Reached only after stateFile was set; the manager recorded is the caller's mgrHost, not
        // the host named in the command.
        pState.put("manager",mgrHost);
        try
        {
        	FileOutputStream stateOutStream = new FileOutputStream(stateFile);
        	pState.save(stateOutStream, " Update Connector Manager");
        	stateOutStream.flush();
        	stateOutStream.close();
        }
        catch (Exception e)
        {
        	Util.log("ClientEngine.runClientRecognizer: problem saving state properties file");
        	Util.log(e);
        }

    	return ret;
    }

    /**
     * Expects "RUNINSTALLER <host> <command> <fixId> ; <path size ...> ; key=value,...". The reply
     * starts from the trailing key=value pairs; each failure marks it cancelled=yes with a
     * localized message.
     */
    public static Properties runClientInstaller(String cmd, String mgrHost)
    {
    	Properties ret = new Properties();
    	StringTokenizer st = null;
    	String m = "";
    	String list = "";
    	String mgrHostFromCmd = "";
    	String command ="";
    	String fixId = "";
    	String mgrFilePath = null;
    	File stateFile = null;
    	Properties pState = new Properties();
    	String prevState = null;

    	ret.put("result", "0");

    	st = new StringTokenizer(cmd," ");
    	m = st.nextToken();
    	if (!m.equalsIgnoreCase("RUNINSTALLER"))
    	{
    		Util.log("ERROR:: ClientEngine.runClientRecognizer: cmd="+cmd+",mgr="+mgrHost);
    		return ret;
    	}

    	try
    	{
    		mgrHostFromCmd = st.nextToken();
    		command = st.nextToken();
    		// Splits on the first and last ';': for "RUNINSTALLER h install F1 ; p 10 ; a=b",
    		// fixId is "F1", list is "p 10" and tmpProps is "a=b".
    		fixId = cmd.substring(cmd.indexOf(command) + command.length(),cmd.indexOf(';')).trim();
    		list = cmd.substring(cmd.indexOf(';')+1,cmd.lastIndexOf(';')).trim();
    		String tmpProps = cmd.substring(cmd.lastIndexOf(';')+1,cmd.length()).trim();
    		// Commas become newlines so that Properties.load reads each pair as its own line;
    		// these values seed ret, which is passed to installFix or uninstallFix.
    		ret.load(new StringBufferInputStream(tmpProps.replace(',','\n')));
    		stateFile = new File(MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+fixId+
					File.separator+"State.properties");
    		if (stateFile.exists())
    		{
    			FileInputStream stateInStream = new FileInputStream(stateFile);
    			pState.load(stateInStream);
    			stateInStream.close();
    			prevState = (String) pState.get("state");
    			if (prevState != null)
    			{
    				pState.put("prev_state",prevState);
    				pState.put("prev_mgr",pState.get("manager"));
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		// Any failure parsing the command or reading the state file cancels with label 1.
    		ret.put("cancelled","yes");
    		ret.put("message", NLSStrings.getString("runtime.error.label.1","Error"));
    		Util.log("RUNINSTALL:fileList:"+e);
    		Util.log(e);
    		return ret;
    	}

    	try
    	{
    		// Whitespace-delimited path and size pairs, handled as in RUNRECO.
    		StringTokenizer st1 = new StringTokenizer(list);
    		while (st1.hasMoreTokens())
    		{
    			mgrFilePath = st1.nextToken();
    			mgrFilePath = Tools.fixPath(mgrFilePath);
    			int clientFileSize = Integer.parseInt(st1.nextToken());
    			String clntFixDir = new String(MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+mgrFilePath.substring(mgrFilePath.indexOf(WorkGroupMgr.MGRDIR)+WorkGroupMgr.MGRDIR.length(),mgrFilePath.lastIndexOf(File.separator)));
    			String fileToSave = mgrFilePath.substring(mgrFilePath.lastIndexOf(File.separator)+1,mgrFilePath.length());
    			// A target outside the client directory cancels with label 3 before anything is
    			// fetched.
    			if (!isUnder(clntFixDir+File.separator+fileToSave, MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR))
    			{
    				ret.put("cancelled","yes");
    				ret.put("message",NLSStrings.getString("runtime.error.label.3","Error"));
    				Util.log("Engine.RUNINSTALL:Invalid file path "+mgrFilePath);
    				return ret;
    			}
    			//create dir
    			File dirFile = new File(clntFixDir);
    			boolean makeDirs = false;
    			try
    			{
    				if (!dirFile.isDirectory())
    				{
    					makeDirs = dirFile.mkdirs();
    					if (!makeDirs)
    					{
    						Util.log("Engine.RUNINSTALL:Could not create Fix Directory "+clntFixDir);
    					}
    				}
    			}
    			catch (Exception e)
    			{
    				ret.put("cancelled","yes");
    				ret.put("message",NLSStrings.getString("runtime.error.label.2","Error"));
    				Util.log("FixDir:"+e.getMessage());
    				return ret;
    			}
    			File targetFile = new File(clntFixDir+File.separator+fileToSave);
    			if (!targetFile.exists() || targetFile.length() != clientFileSize)
    			{
    				//do the transfer
    				String file = "";
    				file = Comm.httpRequestFile("http", mgrHostFromCmd, SettingsDB.getCmdPort(),
    						mgrFilePath,"GET","","",false,
    						clntFixDir+File.separatorChar+fileToSave).content.toString();
    				if (!file.equals("TRUE"))
    				{
    					Util.log("Engine.RUNINSTALLER:DBG:"+fixId);
    				}
    			} //else the file is already there and is complete
    		}
    	}
    	catch(Exception e)
    	{
    		ret.put("cancelled","yes");
    		ret.put("message",NLSStrings.getString("runtime.error.label.3","Error"));
    		Util.log("RUNINSTALL:save local:"+e);
    		Util.log(e);
    		return ret;
    	}

    	try
    	{
    		// Only the exact, case-sensitive "install" installs; every other command uninstalls.
    		if (command.equals("install"))
    		{
    			// Install success gives removeable, or unremoveable when the result carries
    			// "uninstallable"; a cancelled install returns to installable. Uninstall success
    			// gives installable; a cancelled uninstall stays removeable.
    			ret = Engine.installFix(fixId, ret,prevState);
    			if (ret.get("cancelled") == null)
    			{
    				if (ret.getProperty("uninstallable") == null)
    				{
    					pState.put("state","removeable");
    				}
    				else
    				{
    					pState.put("state","unremoveable");
    				}
    			}
    			else
    			{
    				pState.put("state","installable");
    			}
    		}
    		else
    		{
    			ret = Engine.uninstallFix(fixId, ret);
    			if (ret.get("cancelled") == null)
    			{
    				pState.put("state","installable");
    			}
    			else
    			{
    				pState.put("state","removeable");
    			}
    		}
    	}
    	catch (Exception e)
    	{
    		// The "error" state is set but the method returns before saving, so the state file
    		// keeps its earlier contents.
    		pState.put("state","error");
    		Util.log("RUNINSTALL:installFix:"+e);
    		Util.log(e);
    		ret.put("cancelled","yes");
    		if (e.getMessage() != null) ret.put("message", e.getMessage());
    		return ret;
    	}

        // Saved only on the normal path; a save failure is logged and the reply is still returned.
        pState.put("manager",mgrHost);
        try
        {
        	FileOutputStream stateOutStream = new FileOutputStream(stateFile);
        	pState.save(stateOutStream, " Update Connector Manager");
        	stateOutStream.flush();
        	stateOutStream.close();
        }
        catch (Exception e)
        {
        	Util.log("ClientEngine.runClientInstaller: problem saving state properties file");
        	Util.log(e);
        }

    	return ret;
    }

    /**
     * Expects "SELFUPDATE <host> <level> <list>". Each listed name is fetched from the manager to
     * the same relative path. The last name is then unzipped as the new client, and the method
     * ends the JVM instead of returning.
     */
    public static void runClientSelfUpdate(String cmd, String mgrHost) throws Exception
    {
    	StringTokenizer st = null;
    	String m = "";
    	String list = "";
    	String mname = "";
    	String mgrHostFromCmd = "";
    	String newLevel = "";

    	st = new StringTokenizer(cmd," ");
    	m = st.nextToken();
    	if (!m.equalsIgnoreCase("SELFUPDATE"))
    	{
    		Util.log("ERROR:: ClientEngine.runClientSelfUpdate: cmd="+cmd+",mgr="+mgrHost);
    		throw new Exception("Invalid command");
    	}

    	mgrHostFromCmd = st.nextToken(); //mgr host
    	newLevel = st.nextToken(); //client level
    	list = st.nextToken(); //filelist
    	System.out.println(
                "ClientEngine.runClientSelfUpdate: mgrHost=" + mgrHostFromCmd +
    			",fileList=" + list);

    	try
    	{
    		StringTokenizer st1 = new StringTokenizer(list);
    		while (st1.hasMoreTokens())
    		{
    			mname = st1.nextToken();
    			// Each name must resolve inside the current working directory.
    			if (!isUnder(mname, "."))
    				throw new Exception("Invalid file path "+mname);
    			//create dir
    			File dirFile = new File(mname.substring(0,mname.lastIndexOf(File.separatorChar)));
    			boolean mDirs =false;
    			if (!dirFile.exists() || !dirFile.isDirectory())
    			{
    				mDirs =dirFile.mkdirs();
    				if (!mDirs)
    					Util.log("error in creating = "+dirFile.getName());
    			}
    			//do the transfer
    			Comm.httpRequestFile("http", mgrHostFromCmd, SettingsDB.getCmdPort(),
    					mname,"GET","","",false,
    					 mname);
    		}
    	}
    	catch(Exception e)
    	{
    		Util.log("SELFUPDATE:"+e);
    		Util.log(e);
    		throw new Exception(e.getMessage());
    	}
    	//unzip the downloaded client package
    	UnzipFiles tmp = new UnzipFiles(MgrGlobal.getBaseDir()+mname, MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+"system"+File.separator+"newclient");
    	if (!tmp.doIt())
    	{
    		try{(new File(MgrGlobal.getBaseDir()+mname)).delete();}catch (Exception e){};
    		throw new Exception("Could not unzip new client");
    	}
    	try{(new File(MgrGlobal.getBaseDir()+mname)).delete();}catch (Exception e){};
    	//copy InstallClient.class to the base directory
    	try
    	{
    		// InstallClient.class is copied from the nested newclient/newclient directory into the
    		// base directory, which is on the classpath of the command built below.
    		Tools.copyFile(Tools.fixPath(MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+"system"+File.separator+"newclient"+File.separator+"newclient"+File.separator+"InstallClient.class"),
    			    	MgrGlobal.getBaseDir()+"InstallClient.class");
    	} catch (Exception e)
    	{
    		Util.log("ClientEngine.runClientSelfUpdate: problem copying files");
    		Util.log(e);
    		throw new Exception(e.getMessage());
    	}
    	String newClientDir = Tools.fixPath(MgrGlobal.getBaseDir()+WorkGroupMgr.CLNTDIR+"system"+File.separator+"newclient"+File.separator+"newclient");
    	String oldClientDir = MgrGlobal.getBaseDir();
    	StringBuffer sb = new StringBuffer(MgrGlobal.getBaseDir());
    	// Builds a command line that runs InstallClient with the new client directory, the old one
    	// (the base directory) and "client" as arguments; classpath entries are joined with ';'.
    	sb.append("JRE116I");sb.append(File.separator);;sb.append("BIN");sb.append(File.separator);sb.append("JREW.EXE -classpath ");sb.append(MgrGlobal.getBaseDir());sb.append("JRE116I");
    	sb.append(File.separator);sb.append("LIB");sb.append(File.separator);sb.append("RT.JAR;");sb.append(MgrGlobal.getBaseDir());sb.append(";");sb.append(MgrGlobal.getBaseDir());
    	sb.append("NF.JAR;. InstallClient ");
    	sb.append(newClientDir);sb.append(" ");sb.append(oldClientDir);
    	sb.append(" client");

		Util.log("Engine.selfUpdate: command=" + sb.toString());
		// The new level is recorded after the detached process is started, and then the JVM exits
		// with status 0.
		Tools.spawnDetached(sb.toString());
		SettingsDB.setClientLevel(newLevel);
		System.exit(0);
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
     * Appending the separator stops "/a/clientX" from counting as under "/a/client"; a path equal
     * to the directory itself counts as under it.
     */
    private static boolean isUnder(String path, String dir) throws IOException
    {
    	String p = new File(path).getCanonicalPath();
    	String d = new File(dir).getCanonicalPath();
    	return p.equals(d) || p.startsWith(d.endsWith(File.separator) ? d : d + File.separator);
    }

}
