/*
 * Keeps one static SysProp table, stored by Java serialization in a file under the base directory,
 * whose keys are the string form of a SystemProps attribute set and whose values name that
 * system's update database. The constructor loads the table from disk, and setSysPropDB,
 * setUpdateDB and newSysAttributes each rewrite the whole file through save after changing it.
 * getDocFiles walks every key, rebuilds a SystemProps from it and asks the matching UpdateDB for a
 * fix's Doc-Files entry. The static accessors read sysProp directly, so they need a SysPropDB to
 * have been constructed first.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Properties;

public class SysPropDB
{
   private static SysProp sysProp; // maps SystemProps to the
   // corresponding update data

   public static String dataFile = WorkGroupMgr.DBDIR + "SysProp.cbx";

   /**
    * Loading happens only here, so sysProp stays null, and printDB or getSysAttrList throw, until
    * one SysPropDB has been constructed.
    */
   public SysPropDB()
   {
      // On startup load the database.
      sysProp = load();
   }

   public static String printDB()
   {
      StringBuffer sb = new StringBuffer();
      sb.append("SysPropDB:\n");
      sb.append("\tsysProp=");
      sb.append(sysProp.toString());
      return sb.toString();
   }

   public static void setSysPropDB(SysProp sp)
   {
      sysProp = sp;
      save();
   }

   public static SysProp getSysPropDB()
   {
      return sysProp;
   }

   public static Enumeration getSysAttrList()
   {
      return sysProp.propertyNames();
   }

   public static synchronized UpdateDB setUpdateDB(String attrProps,
      String updateDB)
   {
      try
      {
         // The UpdateDB is built before the key is stored, so if its constructor throws, the table
         // and file stay unchanged and null is returned.
         UpdateDB udb = new UpdateDB(updateDB);
         sysProp.put(attrProps, updateDB);
         save();
         return udb;
      }
      catch (Exception e)
      {
         Util.log("SysPropDB.setUpdateDB:" + e.getMessage());
         Util.log(e);
      }
      return null;
   }

   public static synchronized SystemProps newSysAttributes(Properties attrList)
   {
      try
      {
         // This local sysProp shadows the static table, which is why the table is reached as
         // SysPropDB.sysProp below.
         SystemProps sysProp = new SystemProps();

         Enumeration enum1 = attrList.propertyNames();
         while (enum1.hasMoreElements())
         {
            String key = (String) enum1.nextElement();
            sysProp.put(key, attrList.getProperty(key));
         }
         // if the system exists then nothing to do
         // if not, then create a default, empty DB
         if (SysPropDB.sysProp.getProperty(sysProp.toString(), "Nothing")
            .equals("Nothing"))
         {
            // A new system is stored with an empty value, so the "Nothing" default is what tells
            // an absent key apart from a system that exists but has no update database yet.
            SysPropDB.sysProp.put(sysProp.toString(), "");
            save();
         }
         return sysProp;
      }
      catch (Exception e)
      {
         Util.log("SysPropDB.newSysAttributes: " + e.getMessage());
         Util.log(e);
      }
      return null;
   }

   public static UpdateDB getUpdateDB(SystemProps attributes)
   {
      return sysProp.getUpdateDB(attributes);
   }

   public static String getDocFiles(String fixID)
   {
      try
      {
         Enumeration enumeration = sysProp.propertyNames();
         while (enumeration.hasMoreElements())
         {
            String name = (String) enumeration.nextElement();
            // For a key of the form {os=x, cpu=y}, this yields "os=x\n cpu=y", which load then
            // reads as two properties because leading blanks on a line are skipped.
            String s1 = name.replace('{', ' ').replace('}', ' ').replace(',',
               '\n').trim();
            ByteArrayInputStream sbis = new ByteArrayInputStream(s1.getBytes());
            SystemProps sap = new SystemProps();
            sap.load(sbis);
            UpdateDB updb = getUpdateDB(sap);
            if (updb == null)
               continue;
            // The first system whose database has a non-empty Doc-Files value wins, in the table's
            // enumeration order.
            String s2 = updb.get(fixID, "Doc-Files");
            if (!s2.equals(""))
               return s2;
         }
      }
      catch (Exception e)
      {
         Util.log(e);
      }
      // Reached when no system has the fix or when an exception ends the scan.
      return "";
   }

   public static SysProp load()
   {
      FileInputStream f_in = null;
      ObjectInputStream o_in = null;
      Properties x = null;
      try
      {
         // Any failure to read, such as a missing file or content of another class, falls into the
         // catch and yields a fresh empty table instead of an error.
         f_in = new FileInputStream(MgrGlobal.getBaseDir() + dataFile);
         o_in = new ObjectInputStream(f_in);
         x = (SysProp) o_in.readObject();
         o_in.close();
         f_in.close();
      }
      catch (Exception e)
      {
         try
         {
            Util.log("Creating new "+((MgrGlobal.isClient()) ? "client" : "Workgroup Manager")+" System Properties database."); 
            x = new SysProp();
         }
         catch (Exception ex)
         {
            Util.fail(ex, "SysPropDB: Creating database");
         }
      }
      return (SysProp) x;
   }

   public static synchronized void save()
   {
      FileOutputStream f_out = null;
      ObjectOutputStream o_out = null;
      try
      {
         // Each save truncates and rewrites the entire file; the class lock is shared with
         // setUpdateDB and newSysAttributes.
         f_out = new FileOutputStream(MgrGlobal.getBaseDir() + dataFile);
         o_out = new ObjectOutputStream(f_out);
         o_out.writeObject(sysProp);
         o_out.flush();
         o_out.close();
         f_out.flush();
         f_out.close();
      }
      catch (Exception e)
      {
         Util.log(e);
      }
   }
}
