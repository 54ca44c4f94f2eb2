/*
 * Abstract back end for operating-system services: separators, OS and BIOS details, registry and
 * INI access, file dates and times, drives, process spawning, semaphores and reboot. All but two
 * methods are abstract and left to a concrete subclass, and ToolsImplFactory is the declared way
 * to get an instance. getDisplayLanguage reads the JVM default locale. notSupported throws a
 * NotSupportedException naming the method, so a subclass can report an operation it cannot
 * provide. The throws clauses fix which checked exceptions each implementation may raise.
 */
package ibm.upgrader.tools;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

public abstract class ToolsImpl {

    /**
     * These have no throws clause, so implementations cannot raise checked exceptions from them.
     */
    public abstract String line_separator();
    public abstract String file_separator();
    public abstract String path_separator();

    /**
     * Always throws, never returns normally. Building the exception may itself throw
     * CBlewUpException, since the NotSupportedException constructor declares it.
     */
    protected void notSupported(String methodName) throws NotSupportedException, CBlewUpException
    {
       CBlewUpException problem;
       
       problem = new NotSupportedException(methodName);
       throw(problem);
    }

    /**
     * Paired with setOSName; the getter may fail with CBlewUpException, while the setter declares
     * no checked exceptions.
     */
    public abstract String  getOSName() throws CBlewUpException;

    public abstract void setOSName(String name);

    public abstract String getOSVersion() throws CBlewUpException;

    public abstract void setOSVersion(String version);

    /**
     * Returns the default locale's language name as shown in the default display locale, such as
     * "English" for en_US; it makes no platform call.
     */
    public String  getDisplayLanguage() throws CBlewUpException 
    {
        Locale  l = Locale.getDefault();

        return(l.getDisplayLanguage());
    }

    public abstract String  getCurrentDir() throws CBlewUpException;

    public abstract boolean IsTCPIPInstalled() throws CBlewUpException;

    public abstract boolean IsDUNInstalled() throws CBlewUpException;

    public abstract boolean IsModemInstalled() throws CBlewUpException;

    public abstract boolean IsDUAdapterInstalled() throws CBlewUpException;

    /**
     * Integer registry read whose declared failures are the create and set-value types, unlike
     * getRegData's open and query types; all four are RegistryException subtypes.
     */
    public abstract int getIRegData(String keyName, String subkeyName, String valueName)
      throws RegCreateKeyException, RegSetValueException,CBlewUpException;

    public abstract void setIRegData(String keyName, String subkeyName, String valueName, int value)
        throws RegCreateKeyException, RegSetValueException,CBlewUpException;

    public abstract String getRegData(String keyName, String subkeyName, String valueName)
        throws RegOpenKeyException,CBlewUpException, RegQueryValueExException;

    public abstract void setRegData(String keyName, String subkeyName, String valueName, String str)
        throws RegCreateKeyException, RegSetValueException,CBlewUpException;

    /**
     * Declares the base RegistryException, so any of its subtypes may come out.
     */
    public abstract void deleteRegData(String keyName, String subkeyName, String valueName)
        throws RegistryException,CBlewUpException;

    public abstract String getIniData(String fileName, String section, String entry, String defaultStr)
        throws CBlewUpException;

    public abstract void setIniData(String fileName, String section, String entry, String valueName) 
        throws CBlewUpException;

    public abstract int fileAttributes(String path)
        throws CBlewUpException;

    /**
     * The only method that may also throw InterruptedException, alongside IOException.
     */
    public abstract String getBios() throws CBlewUpException, IOException, InterruptedException;

    /**
     * This setter and the BIOS date, serial and model accessors below declare no checked
     * exceptions.
     */
    public abstract void setBios(String biosPass);

    public abstract String getBiosDate();

    public abstract void setBiosDate(String biosDate);

    public abstract String getSerialNumber();

    public abstract void setSerialNumber(String serial);

    public abstract String getModelNumber();

    public abstract void setModelNumber(String model);

    /**
     * The six date and time queries share one throws list. PathNotFoundException,
     * TimeFunctionException and FileNotFoundException are all IOException subtypes, so catching
     * IOException and CBlewUpException covers every declared case.
     */
    public abstract int dateCreate(String path)
        throws PathNotFoundException,TimeFunctionException,CBlewUpException,FileNotFoundException, IOException;

    public abstract int dateLastAccess(String path)
        throws PathNotFoundException,TimeFunctionException,CBlewUpException,FileNotFoundException, IOException;

    public abstract int dateLastWrite(String path)
        throws PathNotFoundException,TimeFunctionException,CBlewUpException,FileNotFoundException, IOException;

    public abstract int timeCreate(String path)
        throws PathNotFoundException,TimeFunctionException,CBlewUpException,FileNotFoundException, IOException;

    public abstract int timeLastAccess(String path)
        throws PathNotFoundException,TimeFunctionException,CBlewUpException,FileNotFoundException, IOException;

    public abstract int timeLastWrite(String path)
        throws PathNotFoundException,TimeFunctionException,CBlewUpException,FileNotFoundException, IOException;

    public abstract int changeDir(String dir)
        throws CBlewUpException;

    /**
     * block and unblock both declare SemaphoreOpenException as well as CBlewUpException.
     */
    public abstract void block() 
        throws SemaphoreOpenException,CBlewUpException;

    public abstract void unblock() 
        throws SemaphoreOpenException,CBlewUpException;

    /**
     * The two drive queries differ in shape: one takes a char letter and returns an int, the other
     * takes a String and returns a long.
     */
    public abstract int remainingDriveSpace(char driveLetter)
        throws CBlewUpException;

    public abstract long driveSpace(String driveLetter)
        throws CBlewUpException;

    /**
     * spawnAsync reports a boolean result; spawnDetached returns nothing.
     */
    public abstract boolean spawnAsync(String cmd)
        throws CBlewUpException;

    public abstract void spawnDetached(String cmd)
        throws CBlewUpException;


    public abstract void reboot();

    /**
     * FileOpenException is an IOException subtype, but IOException itself is not declared here.
     */
    public abstract int getCRC(String filename)
        throws FileOpenException, CBlewUpException;

    public abstract void zapRegKey(String key)
        throws RegistryException,CBlewUpException;

    public abstract String enumKeys(String keyName, String subkeyName)
        throws RegistryException,CBlewUpException;
        
    public abstract String tempName(String dir)
        throws CBlewUpException;

    /**
     * Two separate variants; this class does no dispatch between them, so callers choose one.
     */
    public abstract void delayedMoveFileNT(String fromFile, String toFile)
        throws CBlewUpException;
        
    public abstract void delayedMoveFile95(String fromFile, String toFile)
    	throws CBlewUpException;
    	
    public abstract String getShortName(String path)
        throws CBlewUpException;
        
    public abstract String getOSPath()
        throws CBlewUpException;

    public abstract void setOSPath(String path);

    /**
     * Neither lookup declares checked exceptions.
     */
    public abstract String getGlobalAtom(int atom);

    public abstract String getLocalFixedDrives();
    
    public abstract void disableSystemMessages(boolean b)
        throws CBlewUpException;
}
