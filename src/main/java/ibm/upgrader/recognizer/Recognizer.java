package ibm.upgrader.recognizer;

import ibm.upgrader.tools.CBlewUpException;
import ibm.upgrader.tools.FileOpenException;
import ibm.upgrader.tools.FileReadException;
import ibm.upgrader.tools.PathNotFoundException;
import ibm.upgrader.tools.RegCreateKeyException;
import ibm.upgrader.tools.RegOpenKeyException;
import ibm.upgrader.tools.RegQueryValueExException;
import ibm.upgrader.tools.RegSetValueException;
import ibm.upgrader.tools.SpawnException;
import ibm.upgrader.tools.TimeFunctionException;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

public abstract class Recognizer{
    
    protected Properties recognize;
    private String      m_userInfo;
    
    
    public Recognizer() {
        recognize = new Properties();
        m_userInfo = "";
    }
    
    // Return Data AREA
    /**
     * set a messsge associated with this recpgnition test
     *
     * @param   userInfo Info from test
     */
    protected void setUserInfo(String userInfo) {
        recognize.put(KEY_MESSAGE, userInfo);
        // keep a local copy of this 
        m_userInfo = userInfo;
    }
    
    /**
     * get a messsge associated with this recpgnition test
     *@return  String of userInfo
     */
    public String getUserInfo() {
        return(m_userInfo);
    }
    
    /**
     * Set applicable flag
     */
    public void setUpdateInstallable(boolean isApplicable) {
        if (isApplicable) {
            recognize.put(KEY_RESULT,VALUE_APPLICABLE); 
        } else {
        recognize.put(KEY_RESULT,VALUE_NOT_APPLICABLE); 
        }
    }
    
    /**
     * Return true if applicable upgrade, otherwise return false
     */
    public boolean isUpdateInstallable() {
        
        boolean result=false;
        if (recognize != null) {
            result = (Integer.parseInt( recognize.getProperty(KEY_RESULT)) > 0);
        }
        return(result);
    }
    
    
   // registry Methods 
    /**
     * get reg data from the registry
     *
     * @param  key          The root key
     * @param  subKey       The sub key to open / close
     * @param  valueName    The value to retrive
     * @return the result that was gotten
     * @exception RegOpenKeyException
     * @exception CBlewUpException
     * @exception RegQueryValueExException
     */
    public String getRegData(String key, String subKey, String valueName) 
    throws RegOpenKeyException, CBlewUpException, RegQueryValueExException {
      return(Tools.getRegData(key, subKey, valueName));
    }
    public static  void setRegData(String key, String subKey, String valueName, String value) 
    throws RegCreateKeyException, RegSetValueException, CBlewUpException   {
      Tools.setRegData(key, subKey, valueName, value);
    }
    
    
    // INI Methods
    /**
     * Get the data in an INI File
     *
     * @param    fileName   The fully qualified file name, including path.
     * @param    section    The section of file to read
     * @param    key        The key to read the value for
     * @param    defValue   The default value to return if none exists in the file, null for none
     * @return   the retrieved string
     * @exception CBlewUpException
     */
    public String getIniData(String fileName, String section, String key, String defValue) 
    throws CBlewUpException {
      return (Tools.getIniData(fileName, section, key, defValue));
    }
  
    /**
     * Set the data in an INI File
     *
     * @param    fileName   The fully qualified file name, including path.
     * @param    section    The section of file to write
     * @param    key        The key to write to the file
     * @param    value      The value to write to the file.
     * @exception CBlewUpException
     */
    public void setIniData(String fileName, String section, String key, String value)
    throws CBlewUpException{
      Tools.setIniData(fileName, section, key, value);
    }
    
    
    // File Methods
    /**
     *  Get the lenght of a file.
     *
     * @param  fileName   The fully qualified file name to recover the file size of.
     * @return the size of the file
     */
    public int fileSize(String fileName)
    throws PathNotFoundException, CBlewUpException, FileNotFoundException, IOException {
      return(Tools.fileSize(fileName));
    }
    public String filePath(String fileName, String key, String defaultPath) 
      throws CBlewUpException {
      String result = "";
      String latestDir = null;
      String filepath = Tools.fixPath(defaultPath);
      long latest = 0;
      String key_name;

      result = null;
      try {
         key_name = "SOFTWARE\\IBM\\Upgrader\\Misc\\" + key;
         result = getRegData("HKEY_LOCAL_MACHINE", key_name, "Directory");
      } catch (Exception e) {
         //nothing bad happened - move on 
         if(filepath == null){
            result = "";
         } else {
            result = filepath;
         }
      }
      //verify that the file exists
      File x = new File(result + fileName);
      if (result.length() == 0 || !(x.canRead())) {
         if (filepath != null) {
            result = filepath;
         }
      }
      if (result.length() != 0 && !result.endsWith(File.separator)) {
          result = result + File.separator;
      }
      x = new File(result + fileName);
      if (result.length() == 0 || !x.canRead()) {
         try {
            result = Tools.filePath(fileName);
         } catch (Exception q) {
             Util.log("Recognizer.filePath: " + fileName + ":" + result + ":" + filepath + ":" + key);
             q.printStackTrace();
             result = "";
         }
         if (result != null && result.length() != 0) { // check for null
             // Several directories may be returned, separated by semicolons;
             // use the one holding the newest copy of the file and record it
             // in the registry.
             StringTokenizer st = new StringTokenizer(result,";");
             while ( st.hasMoreTokens() )  {
                 String eachDir = st.nextToken().trim();
                 if (eachDir.length() != 0) {    
                     if (!eachDir.endsWith(File.separator))
                        eachDir = eachDir + File.separator;
                     File f = new File(eachDir, fileName);
                     if(f.exists() && f.isFile()) {
                         if(f.lastModified() > latest){  //might be a newer file in this dir as on previous
                             latest = f.lastModified();
                             latestDir = eachDir;
                         }
                     }
                 }
             }
             result = latestDir;
             try {

                 key_name = "SOFTWARE\\IBM\\Upgrader\\Misc\\" + key;
                 setRegData("HKEY_LOCAL_MACHINE", key_name, "Directory", result);
              } catch (Exception e) {
                //nothing bad happened - move on
              }
         }
     }
     return (result);
  }

  public String filePath(String fileName, String key) throws CBlewUpException {
    String result = null;
    result = filePath(fileName, key, null);
    return(result);
  }

  /**
   * Find the directory of a file.
   *
   * @param    fileName   The file name to look for.
   * @return   the filepath
   * @exception CBlewUpException 
   */
  public String filePath(String fileName) 
    throws CBlewUpException {
    String result = "";
    result = Tools.filePath(fileName);
    return(result);
  }

 /**
  * Gets the file attrubutes.
  *
  * @param  fileName The fully qualified file name to getc attributes for.
  *
  * @return int the attributes of the file
  * @exception CBlewUpException 
  */
 public int fileAttributes(String fileName) 
   throws CBlewUpException {
   return(Tools.fileAttributes(fileName));
 }
   

   /**
    * Get the Bios for a system.
    *
    * @return String.  Bios for this system.
    */
   /* PUBLIC */ public String getBios() 
     throws RegOpenKeyException, RegQueryValueExException, FileOpenException, InterruptedException,
            CBlewUpException, IOException, Exception, SpawnException  {
   String result = "";
  
   System.out.println("Recognizer finds BIOS = " + Tools.getBios());
   result = Tools.getBios();
  
   return result;
  
}
  

   /**
    * Get the Date a file was created
    *
    * @param   fileName  The full path and filename to check
    * @return  The date the file was created, in the form YYYYMMDD
    * @exception PathNotFoundException
    * @exception TimeFunctionException
    * @exception CBlewUpException
    * @exception FileNotFoundException
    * @exception IOException
    */
   public int dateCreate(String fileName) 
         throws PathNotFoundException, TimeFunctionException, CBlewUpException, FileNotFoundException, IOException {
      return(Tools.dateCreate(fileName));
   }

   /**
    * Get the Date a file was last opened
    *
    * @param   fileName  The full path and filename to check
    * @return  The date the file was last accessed, in the form YYYYMMDD
    * @exception PathNotFoundException
    * @exception TimeFunctionException
    * @exception CBlewUpException
    * @exception FileNotFoundException
    * @exception IOException
    */
   public int dateLastAccess(String fileName) 
         throws PathNotFoundException, TimeFunctionException, CBlewUpException, FileNotFoundException, IOException {
      return(Tools.dateLastAccess(fileName));
   }

   /**
    * Get the Date a file was last modified
    *
    * @param   fileName  The full path and filename to check
    * @return  The date the file was last modified, in the form YYYYMMDD
    * @exception PathNotFoundException
    * @exception TimeFunctionException
    * @exception CBlewUpException
    * @exception FileNotFoundException
    * @exception IOException
    */
   public int dateLastWrite(String fileName) 
         throws PathNotFoundException, TimeFunctionException, CBlewUpException, FileNotFoundException, IOException {
      return(Tools.dateLastWrite(fileName));
   }

   /**
    * Compare two dates
    *
    * @param   date   The date in the form YYYYMMDD
    * @param   year   The year of the date to compare with
    * @param   month  The month of the date to compare with
    * @param   day    The day of the date to compare with
    * @return  The int corresponding to:
    *<br>
        <pre>
    *    -1   date is before the other date
    *     1   date is after the other date
    *     0   date is equal to the other date
       </pre>
    */
   public int compareDate (int date, int year, int month, int day) {
      int secondValue = year * 10000 + month * 100 + day;
      return (date < secondValue ? -1 : date > secondValue ? 1 : 0);
   }

   /**
    * Get the Time a file was created
    *
    * @param   fileName  The full path and filename to check
    * @return  The time the file was created, in the form HHMMSS
    * @exception PathNotFoundException
    * @exception TimeFunctionException
    * @exception CBlewUpException
    * @exception FileNotFoundException
    * @exception IOException
    */
   public int timeCreate(String fileName) 
         throws PathNotFoundException, TimeFunctionException, CBlewUpException, FileNotFoundException, IOException {
      return(Tools.timeCreate(fileName));
   }

   /**
    * Get the Time a file was last opened
    *
    * @param   fileName  The full path and filename to check
    * @return  The time the file was last accessed, in the form HHMMSS
    * @exception PathNotFoundException
    * @exception TimeFunctionException
    * @exception CBlewUpException
    * @exception FileNotFoundException
    * @exception IOException
    */
   public int timeLastAccess(String fileName) 
         throws PathNotFoundException, TimeFunctionException, CBlewUpException, FileNotFoundException, IOException {
      return(Tools.timeLastAccess(fileName));
   }

   /**
    * Get the Time a file was last modified
    *
    * @param   fileName  The full path and filename to check
    * @return  The time the file was last modified, in the form HHMMSS
    * @exception PathNotFoundException
    * @exception TimeFunctionException
    * @exception CBlewUpException
    * @exception FileNotFoundException
    * @exception IOException
    */
   public int timeLastWrite(String fileName) 
         throws PathNotFoundException, TimeFunctionException, CBlewUpException, FileNotFoundException, IOException {
    return(Tools.timeLastWrite(fileName));
   }

   /**
    * Compare two times.
    *
    * @param   time     The time in the form HHMMSS
    * @param   hours    The hours of the time to compare with
    * @param   minutes  The minutes of the time to compare with
    * @param   seconds  The seconds of the time to compare with
    * @return  The int corresponding to:
    *<br>
    *<pre>
    *    -1   time is before the other time
    *     1   time is after the other time
    *     0   time is equal to the other time
    *</pre>
    */
   public int compareTime (int time, int hours, int minutes, int seconds) {
      int secondValue = hours * 10000 + minutes * 100 + seconds;
      return (time < secondValue ? -1 : time > secondValue ? 1 : 0);
   }
   
   /**
    *  read the content of a file and return as string
    *
    * @param  fileName The file from which to get the contents .
    * @param  start       Starting byte offset to read.
    * @param  amount      The amount of bytes to read.
    * @return The content of the file as a string type
    * @exception FileOpenException
    * @exception PathNotFoundException
    * @exception FileReadException
    * @exception CBlewUpException
    * @exception FileNotFoundException
    * @exception IOException
    */
   public String contentString(String fileName, int start, int amount) 
        throws FileOpenException, PathNotFoundException, FileReadException, CBlewUpException, FileNotFoundException, IOException {
    return(Tools.contentString(fileName, start, amount));
   }
  
   /**
    * Get the CRC value of a file.
    * @param fileName  Path to the file
    * @return int CRC value
    * @exception FileOpenException
    * @exception CBlewUpException
    */
   public int getCRC(String fileName) 
        throws FileOpenException, CBlewUpException {
        return(Tools.getCRC(fileName));  
   }
  
    /**
    * This is the main method to make an recognition test.
    *
    * @return  Properties with the results of the test, such as:
    * <pre>
    *    "result"  the result of executing this recognition
    *    "message" any Strng that can be displayed to the user that explains the results of this test.
    * </pre>
    */
   public abstract Properties run()
       throws Exception;
   
   /**
    * The name of the recognizer dir.
    */
   public final static String RECOGNIZER_NAME = "UpgradeRecognizer";
   
   /**
    * The name of a recognizer dir that holds System Only recognizers.
    */
   public final static String SYSTEM_RECOGNIZER_NAME = "SystemRecognizer";
   
   /**
    * The name of the icon.
    */
   public final static String ICON_NAME = "UpgradeIcon.gif";
   
   /**
    * The name of the properties file.
    */
   public final static String PROPERTIES_NAME = "Upgrade.properties";
   
   // access keys for properties
   /**
    * access keys "message" for returned properties
    */
   public static final String KEY_MESSAGE = "message";
   
   /**
    * access key "result" for returned properties
    */
   public static final String KEY_RESULT = "result";
   
   /**
    * property key: machine is removeable
    */
   public static final String KEY_PROP_REMOVEABLE = "removeable";
   
   /**
    * property key: machine needs Interactive Attendance
    */
   public static final String KEY_PROP_INTERACTIVE = "interactive_required";
   
   /**
    * property key: install is diskette required
    */
   public static final String KEY_PROP_DISKETTE = "diskette_install";
   
   /**
    * property key: server needs to Reboot
    */
   public static final String KEY_PROP_REBOOT = "reboot_required";
   
   
   // acceptable values to be associated with keys *
   /**
    * if set to 1 then the Update is applicable.
    */
   public static final String VALUE_APPLICABLE = "1";
   
   /**
    * if set to 0 then the Update is not applicable.
    */
   public static final String VALUE_NOT_APPLICABLE = "0";
}
