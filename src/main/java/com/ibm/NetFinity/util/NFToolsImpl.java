/*
 * Holds machine and OS details in string fields, and reaches the registry, INI files, file times,
 * directories, semaphores, process spawning and hardware probes through native methods. The BIOS,
 * serial, model, date, OS name, version and path fields start empty and are filled only through
 * their setters, then read back by the getters and getBios. reboot depends on the static
 * clientSvcNode being set beforehand. delayedMoveFile95 combines tempName, Tools.copyFile and
 * getOSPath, so setOSPath must be called before it.
 */
package com.ibm.NetFinity.util;

import com.ibm.NetFinity.upgrader.net.NFCommand;
import com.ibm.NetFinity.upgrader.net.NFServiceNode;
import com.syrerio.twg.libs.Command;

import ibm.upgrader.tools.CBlewUpException;
import ibm.upgrader.tools.FileCopyException;
import ibm.upgrader.tools.FileOpenException;
import ibm.upgrader.tools.PathNotFoundException;
import ibm.upgrader.tools.RegCreateKeyException;
import ibm.upgrader.tools.RegOpenKeyException;
import ibm.upgrader.tools.RegQueryValueExException;
import ibm.upgrader.tools.RegSetValueException;
import ibm.upgrader.tools.RegistryException;
import ibm.upgrader.tools.SemaphoreOpenException;
import ibm.upgrader.tools.TimeFunctionException;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.ToolsImpl;
import ibm.upgrader.tools.Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NFToolsImpl extends ToolsImpl 
{
    /**
     * Each of these fields starts as an empty string until its setter is called; the getters
     * return them as stored.
     */
    String biosstring = new String("");
    String serialstring = new String("");
    String modelstring = new String("");
    String biosdatestring = new String("");
    String osnamestring = new String("");
    String osverstring = new String("");
    String ospathstring = new String("");

	/**
	 * Static, so it is shared by every instance; reboot does nothing while it is null.
	 */
	public static NFServiceNode clientSvcNode = null;
	/**
	 * The command code that reboot wraps in an NFCommand.
	 */
	static final long SVCMGR_REBOOT_SYSTEM = 0x0104;

    public NFToolsImpl()
    {
	}

    public String line_separator()
    {
    	return System.getProperty("line.separator");
	}

    public String file_separator()
    {
    	// Always a backslash, whatever the running system's File.separator is; tempName and
    	// delayedMoveFile95 use File.separator instead.
    	return("\\");  
	}

    public String path_separator()
    {
		return(";");
	}

    /**
     * Builds semicolon-separated label/value pairs, trimming only serial and model. For example,
     * bios "1.0", serial " 12 ", model "X" and date "D" give "BIOS Version;1.0;Serial
     * Number;12;Model Number;X;BIOS Date;D  ;".
     */
    public String getBios() throws CBlewUpException,IOException,InterruptedException
    {
    	String tag = new String();
    	return("BIOS Version;" + biosstring + 
			   ";Serial Number;" + serialstring.trim() + 
			   ";Model Number;" + modelstring.trim() + 
			   ";BIOS Date;" + biosdatestring + "  ;");
	}
    
	public void setBios(String value)
	{
		// new String(value) throws NullPointerException for a null value; the same holds for every
		// setter here except setOSPath.
		biosstring = new String(value);
	}

    public String getBiosDate()
    {
		return biosdatestring;
	}
    
	public void setBiosDate(String value) 
	{
		biosdatestring = new String(value);
	}

    public String getSerialNumber()
    {
		return serialstring;
	}

	public void setSerialNumber(String value)
    {
    	serialstring = new String(value);
	}

    public String getModelNumber()
    {
    	return modelstring;
	}
	
    public void setModelNumber(String value)
    {
		modelstring=new String(value);
	}

    public String getOSName() throws CBlewUpException
    {
		return osnamestring;
	}
	
	public void setOSName(String value)
	{
		osnamestring=new String(value);
	}

    public String getOSVersion() throws CBlewUpException
    {
		return osverstring;
	}
	
	public void setOSVersion(String value)
	{
    	osverstring=new String(value);
	}
	
    /*
    The native implementations of several of the methods in ToolsImpl
    follow this comment.
    */
    public native int getIRegData( String key, String subKey,
                            String value )
                   throws RegCreateKeyException, RegSetValueException, CBlewUpException;

    public native void setIRegData( String key, String subKey,
                             String value, int data )
                    throws RegCreateKeyException, RegSetValueException, CBlewUpException;

    public native String getRegData( String key, String subKey,
                             String value )
                    throws RegOpenKeyException, CBlewUpException, RegQueryValueExException;

    public native void setRegData( String key, String subKey,
                            String value, String data )
                    throws RegCreateKeyException, RegSetValueException, CBlewUpException;

    public native void deleteRegData( String key, String subKey,
                               String value )
                    throws RegistryException, CBlewUpException;

    public native String getIniData( String iniFile, String section,
        String key, String  Default )
				throws CBlewUpException;

    public native void setIniData(String iniFile, String section,
            String key, String value)
        throws CBlewUpException;

    public native int fileAttributes( String file )
            throws CBlewUpException;

	public native int dateCreate( String file )
            throws PathNotFoundException, TimeFunctionException,
                   CBlewUpException, FileNotFoundException, IOException;

	public native int dateLastAccess( String file )
            throws PathNotFoundException, TimeFunctionException,
                   CBlewUpException, FileNotFoundException, IOException;

    public native int dateLastWrite( String file )
            throws PathNotFoundException, TimeFunctionException,
                   CBlewUpException, FileNotFoundException, IOException;

    public native int timeCreate( String file )
            throws PathNotFoundException, TimeFunctionException,
                CBlewUpException, FileNotFoundException, IOException;

    public native int timeLastAccess( String file )
            throws PathNotFoundException, TimeFunctionException,
                   CBlewUpException, FileNotFoundException, IOException;

    public native int timeLastWrite( String file )
            throws PathNotFoundException, TimeFunctionException,
                   CBlewUpException, FileNotFoundException, IOException;

    public native int changeDir( String path )
        throws CBlewUpException;

    public native String getCurrentDir( )
        throws CBlewUpException;

    public native void block()
            throws SemaphoreOpenException, CBlewUpException;

    public native void unblock()
            throws SemaphoreOpenException, CBlewUpException;

    public native int remainingDriveSpace( char driveL )
            throws CBlewUpException;

    /**
     * Not native: it returns -1 for any volume.
     */
    public long driveSpace( String volume ) throws CBlewUpException
    {return -1;}

    public native boolean spawnAsync( String cmdLine )
                  throws CBlewUpException;

    public native void spawnDetached( String cmdLine )
        throws CBlewUpException;

    /**
     * Sends the reboot request asynchronously and returns without waiting. A send failure is
     * logged and swallowed, so the caller gets no sign of success or failure.
     */
    public void reboot()
		{
    	if (clientSvcNode != null) {
    		Command msg = new NFCommand(SVCMGR_REBOOT_SYSTEM);
			// The address string ends in a NUL character, which is kept as written.
			msg.SetDestinationAddress("SvcMgr\0");
			try {
				clientSvcNode.SendAsynchCommand(msg);
				Util.log("NFToolsImpl issued Reboot Command");
			} catch (Exception e) {
				Util.log("NFToolsImpl reboot SendAsynchCommand failed");
				}
   		}
	}

    public native int getCRC( String path )
                   throws FileOpenException, CBlewUpException;

    public native void zapRegKey(String key)
                 throws RegistryException, CBlewUpException;

    public native String enumKeys( String key, String subkey  )
        throws RegistryException, CBlewUpException;

    /*
    Builds a temporary file name of the form SSTEMP.n in the root directory
    of the drive of the given path, using the first number that is not yet taken.
    Gives up after 999 attempts.
    */
    public String tempName(String existingFile) throws CBlewUpException
    {
		String tempFileName;
		int tempCount = 0;

		do
		{
			// The pre-increment makes the first candidate SSTEMP.1. The 1000th pass throws, so at
			// most 999 names are tried.
			if (++tempCount > 999)
			{
				throw new CBlewUpException();
			}

			String root;
			// A second character of ':' marks a drive letter, so the root becomes that drive's
			// root, e.g. "D:\x\f" gives "D:\". Any other path uses the bare separator. A path
			// shorter than two characters throws StringIndexOutOfBoundsException here.
			if (existingFile.charAt(1) == ':')
			{
				root = existingFile.substring(0, 2) + File.separator;
			}
			else
			{
				root = File.separator;
			}
			tempFileName = root + "SSTEMP." + tempCount;
		} while (new File(tempFileName).exists());
		return tempFileName;
    }

    public native void delayedMoveFileNT(String source, String destination)
        throws CBlewUpException;

    /*
    Performs a delayed move on Win95 (or any platform where the native
    method to perform the delayed move is not available) by copying the source
    to a temporary file and adding a [Rename] entry for it to WININIT.INI.
    The move only completes on an actual reboot.
    */
    public void delayedMoveFile95(String source, String destination)
        throws CBlewUpException
    {
        File sourceFile = new File(source);
		File targetFile = new File(destination);
		File renameSourceFile;
		DataOutputStream renameAcross = null;
		String renameSourceFileName;

		try
		{
                        // The INI location comes from getOSPath, which returns whatever setOSPath
                        // last stored.
                        renameSourceFile = new File(getOSPath() + File.separator + "WININIT.INI") ;
	    	    // The temporary copy is placed in the root of the destination's drive, not the
	    	    // source's.
	    	    renameSourceFileName = tempName(destination);
	    	    // The copy is made before WININIT.INI is opened, so a failed copy leaves the INI
	    	    // untouched.
	    	    Tools.copyFile(source, renameSourceFileName);

    		// An existing file is opened in append mode and gets no [Rename] header; only a newly
    		// created file has the header written first.
    		if (renameSourceFile.exists())
	    	{
	    		// need to append to our file... 
    			renameAcross =
                        new DataOutputStream(new FileOutputStream(renameSourceFile.getPath(), true));
	    	}
	    	else
        	{
				// need to create a new one..
				renameAcross =
                        new DataOutputStream(new FileOutputStream(renameSourceFile));

				renameAcross.writeBytes("[Rename]");
				renameAcross.writeBytes(line_separator());
			} // else

            /* write the destination's short name pointing to the
            temp file (from above), so that the temp file is moved
            to the destination on reboot.
            */

			renameAcross.writeBytes(Tools.getShortName(destination) + "=" + renameSourceFileName);
			renameAcross.writeBytes(line_separator());
        }
        catch (SecurityException se)
        {
            throw new CBlewUpException("Unable to copy to temp file in delayed copy (Permissions Problem).");
        }
        catch (FileCopyException fce)
        {
            throw new CBlewUpException("Unable to copy to temp file in delayed copy.");
        }
        catch (CBlewUpException cbue)
        {
            // This catches failures from tempName, getOSPath and getShortName and rethrows a new
            // exception with its own message. The original exception is not attached.
            throw new CBlewUpException("Unable to perform delayed copy.");
        }
        catch (IOException ioe)
        {
            throw new CBlewUpException("Unable to copy to temp file in delayed copy (I/O Problem).");
        }
        finally
        {
            // renameAcross is still null if the failure came before the stream was opened. Any
            // error from close is ignored so it cannot hide an exception already thrown.
            if ( renameAcross != null )
            {
                try { renameAcross.close(); }
                catch ( Exception ignore ) {}
            } // if
        }
    } // delayedMoveFile95

	public native String getShortName(String file) throws CBlewUpException;
	
	public String getOSPath()throws CBlewUpException {
		// Holds the directory where delayedMoveFile95 looks for WININIT.INI.
		return ospathstring;
	}
	
	public void setOSPath(String ospathstring) {
		// Assigns the value directly without new String, so unlike the other setters a null is
		// accepted here.
		this.ospathstring = ospathstring;
	}
	
	public native boolean IsTCPIPInstalled() throws CBlewUpException;
	public native boolean IsDUNInstalled() throws CBlewUpException;
	public native boolean IsModemInstalled() throws CBlewUpException;
	public native boolean IsDUAdapterInstalled() throws CBlewUpException;
    
    public native String getGlobalAtom(int iAtom);
    public native String getLocalFixedDrives();
    public native void disableSystemMessages(boolean disable) throws CBlewUpException;	
}
