/*
 * Gathers the upgrader's file, directory, registry, INI, process and machine-information helpers
 * behind static methods. Many methods forward to a single platform-specific ToolsImpl, which the
 * factory builds in the static initializer before any method can run. The rest work directly with
 * java.io: they copy and delete directory trees, read file sizes and byte ranges, rename files,
 * search fixed drives for a file name and start child processes. Session, update and recognizer
 * directories are all built from DATABASE_DIRECTORY, a root taken from the executable path.
 * Logging goes both to the native log method in the Tools library and to Util.log.
 */
package ibm.upgrader.tools;

import com.ibm.NetFinity.util.CommandLine;
import com.ibm.NetFinity.util.NFToolsImplFactory;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class Tools
{
   /**
    * Factory that supplies the platform implementation; it is assigned before the static block
    * below, which needs it.
    */
   static NFToolsImplFactory toolsImplFactory = new NFToolsImplFactory();
   /**
    * Platform backend shared by every forwarding method. It starts as null and is assigned in the
    * static block; because static initializers run in textual order, this null assignment must
    * stay above that block or it would wipe out the created instance.
    */
   static ToolsImpl toolsImpl = null;
   /**
    * Session root, built as the executable path plus "\cbx\session" plus the platform separator.
    * It is public and not final, so any code can replace it, and every directory getter here reads
    * its current value.
    */
   public static String DATABASE_DIRECTORY;

   static
   {
      // The implementation must exist before the next statement, because that statement asks it
      // for the file separator.
      toolsImpl = toolsImplFactory.createToolsImpl();
      DATABASE_DIRECTORY = CommandLine.EXEPath() + "\\cbx\\session"
            + toolsImpl.file_separator();
      try
      {
         // Loads the native library behind log and resetLog; those two methods cannot be used
         // before this load succeeds.
         System.loadLibrary("Tools");
      }
      catch (Exception e)
      {
         log("TLS: Exception caught: " + e.getMessage());
         e.printStackTrace();
      }
   }

   /**
    * Native logging entry point, implemented in the Tools library loaded above.
    */
   public static native void log(String str);

   public static native void resetLog();

   /**
    * Builds the install directory by appending "\cbx" and the implementation's separator to the
    * executable path.
    */
   public static String getUCInstallDir()
   {

      return CommandLine.EXEPath() + "\\cbx" + toolsImpl.file_separator();
   }

   public static String getSessionDir()
   {
      return DATABASE_DIRECTORY;
   }

   /**
    * System recognizer directory: DATABASE_DIRECTORY followed by "system" and a separator.
    */
   public static String getSystemRecoDir()
   {

      return DATABASE_DIRECTORY + "system" + toolsImpl.file_separator();
   }

   /**
    * Per-update directory under the session root. For example, updName "abc" with a backslash
    * separator gives DATABASE_DIRECTORY + "abc\". The three getters below add one more level
    * beneath it.
    */
   public static String getUpdateDir(String updName)
   {

      return DATABASE_DIRECTORY + updName + toolsImpl.file_separator();
   }

   public static String getUpdateBaseDir(String updName)
   {

      // Example: with a backslash separator, "abc" gives DATABASE_DIRECTORY + "abc\basefiles\".
      return getUpdateDir(updName) + "basefiles" + toolsImpl.file_separator();
   }

   public static String getUpdateRecoDir(String updName)
   {

      return getUpdateDir(updName) + "recognizers" + toolsImpl.file_separator();
   }

   public static String getUpdateDocsDir(String updName)
   {

      return getUpdateDir(updName) + "docs" + toolsImpl.file_separator();
   }

   public static String getOSName() throws CBlewUpException
   {
      return toolsImpl.getOSName();
   }

   public static void setOSName(String osName)
   {
      toolsImpl.setOSName(osName);
   }

   public static String getOSVersion() throws CBlewUpException
   {
      return toolsImpl.getOSVersion();
   }

   public static void setOSVersion(String osVersion)
   {
      toolsImpl.setOSVersion(osVersion);
   }

   public static String getOSPath() throws CBlewUpException
   {
      return toolsImpl.getOSPath();
   }

   public static void setOSPath(String osPath)
   {
      toolsImpl.setOSPath(osPath);
   }

   public static String getDisplayLanguage() throws CBlewUpException
   {
      return toolsImpl.getDisplayLanguage();
   }

   static long lastUsedMemory = 0;

   /**
    * Prints heap use and the change since the previous call. The gc request comes first so that
    * the free-memory figure does not count garbage the collector can reclaim. Example: with total
    * 1000 bytes and free 250, percent = 100 - 25 = 75.
    */
   public static void printHeapInfo()
   {
      Runtime rt = Runtime.getRuntime();
      rt.gc();
      float percent = 100.0f - (((float) rt.freeMemory()) / ((float) rt
            .totalMemory()) * 100f);
      long usedMemory = (rt.totalMemory() - rt.freeMemory());
      // The diff on the first call equals the whole used size, because lastUsedMemory starts at 0.
      System.out.println("MEMORY: used=" + usedMemory + " b  diff="
            + (usedMemory - lastUsedMemory) + " b  heap="
            + (rt.totalMemory() / 1024) + " Kb  %used=" + percent);

      lastUsedMemory = usedMemory;
   }

   /**
    * Opens the file read-only to learn its length, so a missing file raises FileNotFoundException
    * instead of returning 0. intValue keeps only the low 32 bits of the long length; sizeHigh
    * supplies the upper 32.
    */
   public static int fileSize(String path) throws PathNotFoundException,
         CBlewUpException, FileNotFoundException, IOException
   {
      Util.log("Tools.fileSize...");

      RandomAccessFile uc_file = null;
      try
      {
         uc_file = new RandomAccessFile(path, "r");
      }
      catch (IOException f)
      {
         // FileNotFoundException is a subclass of IOException, so a missing file is rethrown here
         // unchanged.
         throw f;
      }
      catch (SecurityException s)
      {
         // Permission failures reach the caller as IOException with a message instead of as an
         // unchecked SecurityException.
         throw new IOException(
               "Tools::filesize - Problem with getting file length");
      }
      catch (IllegalArgumentException e)
      {
         throw new IOException("Tools::filesize - argument error");
      }
      Long fsize = new Long(uc_file.length());
      // The handle is closed before logging, so it is not held open while the result is returned.
      uc_file.close();
      Util.log("fsize is " + fsize.toString());

      return (fsize.intValue());
   }

   /**
    * Unlike the String overload, File.length returns 0 for a missing file instead of throwing, so
    * this overload reports 0 bytes for a path that does not exist. The result is truncated to int
    * in the same way.
    */
   public static int fileSize(File path) throws PathNotFoundException,
         CBlewUpException, FileNotFoundException, IOException
   {
      Long fsize = new Long(path.length());
      Util.log("fileSize(File) returns fsize " + fsize.toString());
      return (fsize.intValue());
   }

   /**
    * This is an instance method, so callers need a Tools object; new File never touches the disk,
    * so the result comes only from exists().
    */
   public boolean fileExists(String fileName) throws CBlewUpException
   {
      File cpkg = new File(fileName);
      return (cpkg.exists());
   }

   public static int remainingDriveSpace(char drive) throws CBlewUpException
   {
      return toolsImpl.remainingDriveSpace(drive);
   }

   public static long driveSpace(String drive) throws CBlewUpException
   {
      return toolsImpl.driveSpace(drive);
   }

   /**
    * Returns true when the file's size fits in the space that remainingDriveSpace reports for its
    * drive. Example: size 500 and space 400 set retVal to 1, so the result is false. Because
    * fileSize(File) gives 0 for a missing file, a missing path counts as fitting.
    */
   public static boolean checkDriveSpace(File path) throws CBlewUpException
   {
      int retVal = 0, spaceLeft = 0;
      try
      {
         String stringPath = path.getPath();
         // A path such as "D:\x" has ':' as its second character, so 'D' is taken as the drive
         // letter. Any other form passes char 0 to the implementation.
         if (stringPath.charAt(1) == ':')
         {
            spaceLeft = remainingDriveSpace(stringPath.charAt(0));
         }
         else
         {
            spaceLeft = remainingDriveSpace((char) 0);
         }
         if (fileSize(path) > spaceLeft)
         {
            retVal = 1;
         }
         else
         {
            retVal = 0;
         }
      }
      catch (PathNotFoundException e)
      {
         // All three checked failures are collapsed into one CBlewUpException that carries no
         // message.
         throw new CBlewUpException();
      }
      catch (FileNotFoundException e)
      {
         throw new CBlewUpException();
      }
      catch (IOException e)
      {
         throw new CBlewUpException();
      }

      // Maps the 0/1 flag to the result: 0 (fits) becomes true and 1 becomes false.
      return ((retVal != 0) ? false : true);
   }

   /**
    * Makes sure the result ends with a separator so callers can append file names directly.
    * Example: "C:\work" becomes "C:\work\".
    */
   public static String getCurrentDir() throws CBlewUpException
   {
      String ccdir = toolsImpl.getCurrentDir();
      if (!ccdir.endsWith(toolsImpl.file_separator()))
      {
         ccdir += toolsImpl.file_separator();
      }
      return ccdir;
   }

   /**
    * Recursively copies a directory tree from source to dest, creating dest and any missing
    * parents. If source is a plain file, it is copied straight to dest, and if source does not
    * exist, nothing happens. Entries that are neither files nor directories are skipped.
    */
   public static void copyDirectory(String source, String dest)
         throws CreateDirectoryException, FileCopyException, CBlewUpException
   {
      String fromPath = null;
      String toPath = null;
      String prevPath;
      String curPath;

      try
      {
         String sep = System.getProperty("file.separator");
         // Removes one trailing separator so the bare path can be handed to File. Example:
         // "c:\temp\" becomes "c:\temp", and prevPath becomes "c:\temp\" again for building child
         // paths.
         if (source.endsWith(sep))
         {
            fromPath = source.substring(0, source.length() - 1);
         }
         else
         {
            fromPath = new String(source);
         }
         if (dest.endsWith(sep))
         {
            toPath = dest.substring(0, dest.length() - 1);
         }
         else
         {
            toPath = new String(dest);
         }
         prevPath = new StringBuffer().append(fromPath).append(sep).toString();
         curPath = new StringBuffer().append(toPath).append(sep).toString();
      }
      catch (Exception e)
      {
         // Any failure while preparing the paths, such as a null argument, is reported as a copy
         // failure.
         throw new FileCopyException();
      }

      try
      {
         File f = new File(fromPath);
         if (f.isDirectory())
         {
            try
            {
               File dtest = new File(toPath);
               if (!dtest.exists())
               {
                  // The result of mkdirs is not checked. If the directory still does not exist,
                  // the failure only shows up later, when copyFile cannot open its output.
                  dtest.mkdirs();
               }
            }
            catch (Exception e)
            {
               throw new CreateDirectoryException();
            }
            // If the directory cannot be listed, list returns null. The loop then throws, and the
            // outer catch turns that into FileCopyException.
            String[] directory = f.list();
            for (int i = 0; i < directory.length; i++)
            {
               File itemfile = new File(new StringBuffer().append(prevPath)
                     .append(directory[i]).toString());
               if (itemfile.isDirectory())
               {
                  // Each subdirectory is copied by a recursive call that uses the same
                  // source-prefix and destination-prefix scheme.
                  copyDirectory(new StringBuffer().append(prevPath).append(
                        directory[i]).toString(), new StringBuffer().append(
                        curPath).append(directory[i]).toString());
               }
               else if (itemfile.isFile())
               {
                  copyFile(new StringBuffer().append(prevPath).append(
                        itemfile.getName()).toString(), new StringBuffer()
                        .append(curPath).append(itemfile.getName()).toString());
               }
            }
         }
         else if (f.isFile())
         {
            copyFile(fromPath, toPath);
         }
      }
      catch (CreateDirectoryException e)
      {
         // The two specific exceptions are rethrown as they are, so that the generic catch below
         // does not turn them into a plain FileCopyException.
         throw e;
      }
      catch (FileCopyException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         throw new FileCopyException();
      }
   }

   /**
    * Deletes a file, or a directory and everything beneath it, depth-first. Children go before
    * their parent because File.delete cannot remove a directory that still has entries. The
    * boolean results of delete are not checked, so an entry that cannot be removed is left in
    * place without an exception.
    */
   public static void zapDirectory(String name)
         throws RemoveDirectoryException, CBlewUpException
   {
      String path = null;
      String location;

      try
      {
         String sep = System.getProperty("file.separator");
         // Removes one trailing separator, as copyDirectory does. location is the directory path
         // with exactly one separator added back.
         if (name.endsWith(sep))
         {
            path = name.substring(0, name.length() - 1);
         }
         else
         {
            path = new String(name);
         }
         location = new StringBuffer().append(path).append(sep).toString();
      }
      catch (Exception e)
      {
         throw new RemoveDirectoryException();
      }

      try
      {

         File f = new File(path);
         if (f.isDirectory())
         {

            String[] directory = f.list();

            for (int i = 0; i < directory.length; i++)
            {
               File itemfile = new File(new StringBuffer().append(location)
                     .append(directory[i]).toString());
               if (itemfile.isDirectory())
               {
                  zapDirectory(new StringBuffer().append(location).append(
                        directory[i]).toString());
               }
               else if (itemfile.isFile())
               {
                  itemfile.delete();
               }
            }

            // This runs only after the loop has emptied the directory; otherwise the delete would
            // not remove it.
            f.delete();
         }
         else if (f.isFile())
         {
            f.delete();
         }
      }
      catch (RemoveDirectoryException e)
      {
         throw e;
      }
      catch (Exception e)
      {
         throw new RemoveDirectoryException();
      }
   }

   /**
    * Returns true if the directory was created or already exists. mkdir covers the case where the
    * parent exists, and mkdirs covers missing parents. A path that names an existing file, or that
    * cannot be created, gives false, and so does any exception.
    */
   public static boolean createDir(String p)
   {
      boolean rvalue = false;

      try
      {
         File t = new File(p);
         if (t.mkdir())
         {
            rvalue = true;
         }
         else if (t.mkdirs())
         {
            rvalue = true;
         }
         else if (t.isDirectory() && t.exists())
         {
            rvalue = true;
         }
      }

      catch (Exception e)
      {
         rvalue = false;
      }
      return (rvalue);
   }

   /**
    * Deletes the regular files in the directory part of filename that the FileFilter built from
    * the full filename accepts. Subdirectories are never touched. A missing directory returns
    * quietly, and failures are logged rather than thrown; only an empty name raises
    * CBlewUpException.
    */
   public static void eraseFiles(String filename) throws CBlewUpException
   {
      if (filename.length() == 0)
      {
         throw new CBlewUpException();
      }

      try
      {
         // The directory is everything before the last separator. A name with no separator makes
         // lastIndexOf return -1, so substring throws, and the catch below logs and returns.
         String s = filename.substring(0, filename
               .lastIndexOf(File.separatorChar));
         File newfile = new File(s);
         if (!newfile.isDirectory())
         {
            return;
         }

         String file[] = newfile.list(new FileFilter(filename));
         for (int i = 0; i < file.length; i++)
         {
            File f = new File(s, file[i]);
            if (f.isFile())
            {
               // Only regular files are deleted, and each deletion is logged; the result of delete
               // is not checked.
               Util.log("Tools.eraseFiles....deleting = " + f.getName());
               f.delete();
            }
         }

      }
      catch (Exception e)
      {
         Util.log("Tools.eraseFiles....couldn't delete files");
         e.printStackTrace();
         return;
      }
      Util.log("Tools.eraseFiles....successfully delete files");
   }

   public static int getCRC(String path) throws FileOpenException,
         CBlewUpException
   {
      return toolsImpl.getCRC(path);
   }

   /**
    * Copies source to dest in 4096-byte blocks and overwrites dest. Canonical paths are compared
    * first because opening a FileOutputStream on the source itself would truncate it before any
    * byte was read; when both paths resolve to the same file, nothing is done. Every failure,
    * including a failure to resolve the paths, becomes FileCopyException.
    */
   public static void copyFile(String source, String dest)
         throws CreateDirectoryException, FileCopyException, CBlewUpException
   {
      Util.log("copyFile(String,String) source " + source + " target " + dest);
      FileOutputStream output = null;
      FileInputStream input = null;
      byte[] data = new byte[4096];
      int count = 0;
      File sfile = null;
      File dfile = null;
      try
      {
         Util.log("gettingCannonicalPaths()");
         sfile = new File(source);
         dfile = new File(dest);
         if (!sfile.getCanonicalPath().equals(dfile.getCanonicalPath()))
         {
            try
            {
               Util.log("opening File input stream");
               input = new FileInputStream(source);
               Util.log("opening File output stream");
               output = new FileOutputStream(dest);
               Util.log("reading and writing");
               while ((count = input.read(data)) != -1)
               {
                  output.write(data, 0, count);
               }
            }
            catch (Exception e)
            {
               // The exception is rethrown so that the finally block closes both streams before
               // the outer catch turns it into FileCopyException.
               throw e;
            }
            finally
            {
               // The streams are checked for null because either constructor may have failed
               // before the stream was assigned.
               if (input != null)
               {
                  input.close();
               }
               if (output != null)
               {
                  output.close();
               }
            }
         }
      }
      catch (Exception e)
      {
         throw new FileCopyException();
      }
      Util.log("exiting copyfile normally");
   }

   /**
    * Same copy as the String overload, without the logging; a source and destination that are the
    * same file are left untouched.
    */
   public static void copyFile(File source, File dest)
         throws CreateDirectoryException, FileCopyException, CBlewUpException,
         IOException
   {
      FileOutputStream output = null;
      FileInputStream input = null;
      byte[] data = new byte[4096];
      int count = 0;
      try
      {
         if (!source.getCanonicalPath().equals(dest.getCanonicalPath()))
         {
            try
            {
               input = new FileInputStream(source);
               output = new FileOutputStream(dest);
               while ((count = input.read(data)) != -1)
               {
                  output.write(data, 0, count);
               }
            }
            catch (Exception e)
            {
               throw e;
            }
            finally
            {
               if (input != null)
               {
                  input.close();
               }
               if (output != null)
               {
                  output.close();
               }
            }
         }
      }
      catch (Exception e)
      {
         throw new FileCopyException();
      }
   }

   /**
    * The NT routine is chosen only when the implementation reports exactly "Windows NT"; every
    * other OS name, including one that differs only in case, takes the Windows 95 routine.
    */
   public static void delayedMoveFile(String source, String dest)
         throws CBlewUpException
   {
      if (toolsImpl.getOSName().equals("Windows NT"))
      {
         toolsImpl.delayedMoveFileNT(source, dest);
      }
      else
      {
         toolsImpl.delayedMoveFile95(source, dest);
      }
   }

   /**
    * On Windows 95, schedules path for deletion at the next start by adding a "NUL=<short name>"
    * line to WININIT.INI in the OS directory, the startup rename list in which a NUL target marks
    * a file for deletion. On any other OS it passes the path to delayedMoveFileNT with an empty
    * destination.
    */
   public void delayedErase(String path) throws CBlewUpException
   {
      File itemfile = new File(path);
      String testfile = null;
      DataOutputStream dout = null;

      if (getOSName().equals("Windows 95"))
      {
         try
         {
            testfile = new StringBuffer().append(getOSPath()).append(
                  File.separator).append("WININIT.INI").toString();
            File wininit = new File(testfile);
            // An existing file is opened in append mode so that its current entries stay. A new
            // file first gets the "[Rename]" section header, so the entry written next falls under
            // it.
            if (wininit.exists())
            {
               dout = new DataOutputStream(new FileOutputStream(wininit
                     .getPath(), true));
            }
            else
            {
               dout = new DataOutputStream(new FileOutputStream(wininit));
               dout.writeBytes("[Rename]");
               dout.writeBytes(toolsImpl.line_separator());
            }

            // The short name comes from getShortName, so this entry uses the form the
            // implementation returns and not the long path as given.
            dout.writeBytes("NUL=" + getShortName(path));
            dout.writeBytes(toolsImpl.line_separator());
         }
         catch (FileCopyException fce)
         {
            throw new CBlewUpException(
                  "Unable to copy to temp file in delayed copy.");
         }
         catch (SecurityException se)
         {
            throw new CBlewUpException(
                  "Unable to copy to temp file in delayed copy (Permissions Problem).");
         }
         catch (CBlewUpException e)
         {
            // Failures from getShortName or getOSPath are reported under this generic message,
            // while I/O and permission problems get their own messages.
            throw new CBlewUpException("Unable to perform delayed copy.");
         }
         catch (IOException ioe)
         {
            throw new CBlewUpException(
                  "Unable to copy to temp file in delayed copy (I/O Problem).");
         }
         finally
         {
            // The stream is closed on every path and any error from close is ignored, so a close
            // failure cannot hide the exception that is already being thrown.
            if (dout != null)
            {
               try
               {
                  dout.close();
               }
               catch (Exception ee)
               {
               }
            }
         }
      }
      else
      {
         toolsImpl.delayedMoveFileNT(path, "");
      }
   }

   public static String tempName(String path) throws CBlewUpException
   {
      return toolsImpl.tempName(path);
   }

   public static String getShortName(String file) throws CBlewUpException
   {
      return toolsImpl.getShortName(file);
   }

   /**
    * Finds filename on the local fixed drives and returns every directory that holds it, each
    * followed by ';'. Example: with drives "CD", the method searches "C:\" and then "D:\", and a
    * match at C:\a\test.log adds "C:\a;". A name that contains ':' is not searched at all: the
    * result is "found" if the file exists and "" otherwise.
    */
   public static String filePath(String filename)
   {
      Util.log("Tools.filePath...filename = " + filename);
      String path = "";
      String drives = getLocalFixedDrives();
      if (filename.indexOf(':') == -1)
      {
         for (int i = 0; i < drives.length(); i++)
         {
            // Each character of the drive string is treated as one drive letter.
            String drv = drives.substring(i, i + 1);
            // Clears the shared accumulator before each drive. findFile returns its running total,
            // so without this reset each drive's matches would be added to path again on every
            // later drive.
            filePath = "";
            path += findFile(drv + ":" + File.separatorChar, filename,
                  true);
         }
      }
      else if ((new File(filename)).exists())
      {
         path = "found";
      }
      Util.log("Tools.filePath...returning = " + path);
      return path;
   }

   public static int fileAttributes(String path) throws CBlewUpException
   {
      return toolsImpl.fileAttributes(path);
   }

   public static int dateCreate(String path) throws PathNotFoundException, TimeFunctionException,
         CBlewUpException, FileNotFoundException, IOException
   {
      return toolsImpl.dateCreate(path);
   }

   public static int dateLastAccess(String path) throws PathNotFoundException,
         TimeFunctionException, CBlewUpException, FileNotFoundException,
         IOException
   {
      return toolsImpl.dateLastAccess(path);
   }

   public static int dateLastWrite(String path) throws PathNotFoundException,
         TimeFunctionException, CBlewUpException, FileNotFoundException,
         IOException
   {
      return toolsImpl.dateLastWrite(path);
   }

   // value is a date packed as yyyymmdd
   public static int compareDate(int value, int year, int month, int day)
   {
      int cMonth = month;
      int cDay =  day;
      int cYear = (year);
      int cDate = (cYear * 10000) + (cMonth * 100) + (cDay);

      if (value < cDate)
         return -1;
      else if (value > cDate)
         return 1;

      return 0;
   }

   public static int timeCreate(String path) throws PathNotFoundException, TimeFunctionException,
         CBlewUpException, FileNotFoundException, IOException
   {
      return toolsImpl.timeCreate(path);
   }

   public static int timeLastAccess(String path) throws PathNotFoundException,
         TimeFunctionException, CBlewUpException, FileNotFoundException,
         IOException
   {
      return toolsImpl.timeLastAccess(path);
   }

   public static int timeLastWrite(String path) throws PathNotFoundException,
         TimeFunctionException, CBlewUpException, FileNotFoundException,
         IOException
   {
      return toolsImpl.timeLastWrite(path);
   }

   // value is a time packed as hhmmss
   public static int compareTime(int value, int hour, int min, int sec)
   {
      int cHour = (hour );
      int cMin = (min );
      int cSec = (sec);
      int cTime = (cHour * 10000) + (cMin * 100) + (cSec);

      if (value < cTime)
         return -1;
      else if (value > cTime)
         return 1;

      return 0;
   }

   /**
    * Reads length bytes starting at a 1-based offset and returns them decoded with the platform
    * default charset. Example: offset 1 and length 10 read bytes 0 to 9. A negative length throws
    * before the file is opened, and offset 0 makes seek(-1) throw IOException. If fewer bytes are
    * read, for example at end of file, the rest of the buffer stays zero and those zero bytes are
    * decoded too.
    */
   public static String contentString(String path, int offset, int length)
         throws FileOpenException, PathNotFoundException, FileReadException,
         CBlewUpException, FileNotFoundException, IOException
   {
      Util.log("Tools.contentString...");
      RandomAccessFile rf = null;
      byte[] buf = new byte[length];
      try
      {
         rf = new RandomAccessFile(path, "r");
         // offset is 1-based
         rf.seek(offset - 1);
         rf.read(buf, 0, length);
         return (new String(buf));
      }
      catch (IllegalArgumentException f)
      {
         throw new CBlewUpException();
      }
      catch (SecurityException a)
      {
         throw new IOException();
      }
      finally
      {
         // The file is closed on every path, including after the early return from inside the try.
         if (rf != null)
         {
            rf.close();
         }
      }
   }

   /**
    * Renames only when the target does not exist and the source does. Otherwise it throws
    * AccessDeniedException for an existing target and FileNotFoundException for a missing source.
    * A false result from renameTo is sent through SecurityException so that it is reported as
    * AccessDeniedException. On success the method returns 0.
    */
   public static int renameFile(String currentName, String newName)
         throws AccessDeniedException, PathNotFoundException, CBlewUpException,
         FileNotFoundException, IOException
   {
      Util.log("Tools.renameFile...");
      int ret = 0;
      File f = null;
      File nf = null;

      try
      {
         f = new File(currentName);
         nf = new File(newName);
      }
      catch (NullPointerException e)
      {
         // A null name makes the File constructor throw NullPointerException, which is reported as
         // FileNotFoundException.
         throw new FileNotFoundException();
      }

      try
      {
         if (!nf.exists())
         {
            if (f.exists())
            {
               if (!f.renameTo(nf))
                  throw new SecurityException();
            }
            else
               throw new FileNotFoundException();
         }
         else
            throw new AccessDeniedException();
      }
      catch (SecurityException setting)
      {
         throw new AccessDeniedException();
      }
      return ret;
   }

   public static int changeDir(String path) throws CBlewUpException
   {
      return toolsImpl.changeDir(path);
   }

   /**
    * Returns the upper 32 bits of the file length, the part that fileSize drops. Example: a length
    * of 5368709120 (5 GiB) shifted right by 32 gives 1, while fileSize returns the low word,
    * 1073741824.
    */
   public static int sizeHigh(String path) throws PathNotFoundException,
         CBlewUpException, FileNotFoundException, IOException
   {
      Util.log("Tools.sizeHigh...");
      long fsize = 0;
      RandomAccessFile uc_file;
      try
      {
         uc_file = new RandomAccessFile(path, "r");
      }
      catch (IOException f)
      {
         throw f;
      }
      catch (SecurityException s)
      {
         throw new IOException();
      }
      catch (IllegalArgumentException e)
      {
         throw new IOException();
      }
      fsize = uc_file.length() >> 32;
      uc_file.close();
      Long ck = new Long(fsize);

      return (ck.intValue());
   }

   /**
    * Accumulator shared by filePath and findFile. Recursive findFile calls add matches here and do
    * not use their return value, so one search must finish before the next begins, and filePath
    * resets the field for each drive.
    */
   static String filePath = "";

   /**
    * Walks startPath, descending into subdirectories when subFolders is true, and adds the
    * directory of every file whose name matches filename (ignoring case) to the shared filePath
    * field. It returns that field's running value. If the directory cannot be listed, the result
    * is "". Exceptions are printed, and the method then returns whatever has been collected so
    * far.
    */
   private static String findFile(String startPath, String filename,
         boolean subFolders)
   {
      try
      {
         File f = new File(startPath);

         if (f.isDirectory())
         {
            String[] files = f.list();
            if (files == (String[]) null)
            {
               return "";
            }
            for (int i = 0; i < files.length; i++)
            {
               File file;
               // Checks for a trailing separator so that drive roots such as "C:\" do not end up
               // with a doubled separator.
               if (f.getPath().endsWith(File.separator))
               {
                  file = new File(f.getPath() + files[i]);
               }
               else
               {
                  file = new File(f.getPath() + File.separatorChar + files[i]);
               }
               if (file.isDirectory())
               {
                  if (subFolders)
                  {
                     findFile(f.getPath() + File.separatorChar + files[i],
                           filename, subFolders);
                  }
               }
               else
               {
                  if (file.getName().equalsIgnoreCase(filename))
                  {
                     String tt = file.getAbsolutePath();
                     // Cuts off the file name so that only its directory is recorded. Example:
                     // "C:\a\test.log" becomes "C:\a", and a file at the root such as
                     // "C:\test.log" becomes "C:".
                     int index = tt.lastIndexOf(File.separatorChar);
                     if (index > 0)
                     {
                        tt = tt.substring(0, index);
                     }

                     filePath += tt + ";";
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      return filePath;
   }

   /**
    * Rewrites both backslashes and forward slashes to the local separator. Example: on Windows,
    * "a/b\c" becomes "a\b\c".
    */
   public static String fixPath(String s)
   {
      return s.replace('\\', File.separatorChar).replace('/',
            File.separatorChar);
   }

   public static boolean IsTCPIPInstalled() throws CBlewUpException
   {
      return toolsImpl.IsTCPIPInstalled();
   }

   public static boolean IsDUNInstalled() throws CBlewUpException
   {
      return toolsImpl.IsDUNInstalled();
   }

   public static boolean IsModemInstalled() throws CBlewUpException
   {
      return toolsImpl.IsModemInstalled();
   }

   public static boolean IsDUAdapterInstalled() throws CBlewUpException
   {
      return toolsImpl.IsDUAdapterInstalled();
   }

   public static String getGlobalAtom(int originalSession)
   {
      return toolsImpl.getGlobalAtom(originalSession);
   }

   public static void zapRegKey(String key) throws RegistryException,
         CBlewUpException
   {
      toolsImpl.zapRegKey(key);
   }

   public static String enumKeys(String key, String separator)
         throws RegistryException, CBlewUpException
   {
      return toolsImpl.enumKeys(key, separator);
   }

   public static int getIRegData(String path, String key, String value)
         throws RegCreateKeyException, RegSetValueException, CBlewUpException
   {
      return toolsImpl.getIRegData(path, key, value);
   }

   public static void setIRegData(String path, String key, String value,
         int data) throws RegCreateKeyException, RegSetValueException,
         CBlewUpException
   {
      toolsImpl.setIRegData(path, key, value, data);
   }

   public static String getRegData(String path, String key, String value)
         throws RegOpenKeyException, CBlewUpException, RegQueryValueExException
   {
      return toolsImpl.getRegData(path, key, value);
   }

   /**
    * Same lookup as the overload above, except that any exception, including a missing key or
    * value, returns def instead of propagating.
    */
   public static String getRegData(String path, String key, String value,
         String def)
   {
      try
      {
         return toolsImpl.getRegData(path, key, value);
      }
      catch (Exception y)
      {
         return def;
      }
   }

   public static void setRegData(String path, String key, String value,
         String data) throws RegCreateKeyException, RegSetValueException,
         CBlewUpException
   {
      toolsImpl.setRegData(path, key, value, data);
   }

   /**
    * Delegates to the three-argument form with an empty value name.
    */
   public static void deleteRegData(String path, String key)
         throws RegistryException, CBlewUpException
   {
      deleteRegData(path, key, "");
   }

   public static void deleteRegData(String path, String key, String value)
         throws RegistryException, CBlewUpException
   {
      toolsImpl.deleteRegData(path, key, value);
   }

   public static String getIniData(String sec, String parm, String version,
         String error) throws CBlewUpException
   {
      return toolsImpl.getIniData(sec, parm, version, error);
   }

   public static void setIniData(String sec, String parm, String value,
         String version) throws CBlewUpException
   {
      toolsImpl.setIniData(sec, parm, value, version);

   }

   public static String getLocalFixedDrives()
   {
      return toolsImpl.getLocalFixedDrives();
   }

   public static void block() throws SemaphoreOpenException, CBlewUpException
   {

      toolsImpl.block();
   }

   public static void unblock() throws SemaphoreOpenException, CBlewUpException
   {

      toolsImpl.unblock();
   }

   /**
    * Runs the command, waits for it to end and returns its exit code. It returns -1 when the
    * process cannot be started because of a security or I/O error. Any other failure, such as an
    * interrupted wait, becomes CBlewUpException.
    */
   public static int spawn(String fname) throws CBlewUpException
   {
      Util.log("Tools.spawn...");
      Process p = null;
      Runtime run = null;
      try
      {
         run = Runtime.getRuntime();
         try
         {
            p = run.exec(fname);
         }
         catch (SecurityException s)
         {
            Util.log("Exception: security problem in execing runenv");
            s.printStackTrace();
            return -1;
         }
         catch (IOException e)
         {
            Util.log("Exception: i/o problem in execing runenv");
            e.printStackTrace();
            return -1;
         }
         // Both output pipes are emptied in the background before waiting. A child that fills a
         // pipe buffer that nobody reads would block, and waitFor would then never return.
         drain(p.getInputStream());
         drain(p.getErrorStream());
         p.waitFor();
      }
      catch (Exception e)
      {
         throw new CBlewUpException();
      }
      return (p.exitValue());
   }

   /**
    * Reads and discards the stream until end of stream on a separate thread. The thread is a
    * daemon so it cannot keep the JVM alive, and an IOException simply ends it.
    */
   private static void drain(final InputStream in)
   {
      Thread t = new Thread()
      {
         public void run()
         {
            byte[] buf = new byte[4096];
            try
            {
               while (in.read(buf) != -1)
               {
               }
            }
            catch (IOException e)
            {
            }
         }
      };
      t.setDaemon(true);
      t.start();
   }

   public static boolean spawnAsync(String filename) throws CBlewUpException
   {
      return toolsImpl.spawnAsync(filename);
   }

   public static void spawnDetached(String filename) throws CBlewUpException
   {
      toolsImpl.spawnDetached(filename);
   }

   /**
    * Returns "" when no implementation is present; the other BIOS, serial and model accessors
    * below apply the same null check.
    */
   public static String getBios() throws Exception, InterruptedException,
         CBlewUpException, IOException
   {
      if (toolsImpl != null)
      {
         return toolsImpl.getBios();
      }
      else
      {
         return new String("");
      }
   }

   public static void setBios(String x)
   {
      if (toolsImpl != null)
      {
         toolsImpl.setBios(x);
      }
      return;
   }

   public static String getBiosDate()
   {
      if (toolsImpl != null)
      {
         return toolsImpl.getBiosDate();
      }
      else
      {
         return new String("");
      }
   }

   public static void setBiosDate(String x)
   {
      if (toolsImpl != null)
      {
         toolsImpl.setBiosDate(x);
      }
      return;
   }

   public static String getSerialNumber()
   {
      if (toolsImpl != null)
      {
         return toolsImpl.getSerialNumber();
      }
      else
      {
         return new String("");
      }
   }

   public static void setSerialNumber(String x)
   {
      if (toolsImpl != null)
      {
         toolsImpl.setSerialNumber(x);
      }
   }

   public static String getModelNumber()
   {
      if (toolsImpl != null)
      {
         return toolsImpl.getModelNumber();
      }
      else
      {
         return new String("");
      }
   }

   public static void setModelNumber(String x)
   {
      if (toolsImpl != null)
      {
         toolsImpl.setModelNumber(x);
      }
   }

   public static void reboot()
   {
      toolsImpl.reboot();
   }


   /**
    * Returns the same value as getOSPath; both ask the implementation for its OS path.
    */
   public static String getWindowsPath() throws CBlewUpException
   {
      return toolsImpl.getOSPath();
   }

   /**
    * Manual check: needs a path in args[0], then prints the Windows path, the short name, whether
    * the file fits on its drive, and where "test.log" is found across all fixed drives. A missing
    * argument throws ArrayIndexOutOfBoundsException, which the catch below logs.
    */
   public static final void main(String[] args)
   {
      Util.log("Tools.main...");
      Tools t = new Tools();
      try
      {
         String windowspath = Tools.getWindowsPath();
         String shortname = null;
         shortname = Tools.getShortName(args[0]);
         Util.log("Windows Path: " + windowspath);
         Util.log("Short Name: " + shortname);
         boolean f = checkDriveSpace(new File(args[0]));
         Util.log("File fits: " + f);

         Util.log("Path: " + filePath("test.log"));
      }
      catch (Exception e)
      {
         Util.log("error:  exception");
         e.printStackTrace();
      }
   }

   public static void disableSystemMessages(boolean enable)
         throws CBlewUpException
   {
      toolsImpl.disableSystemMessages(enable);
   }

   /**
    * Prints each helper's result against fixed paths on drive C. Each call has its own try, so one
    * failure is printed and the remaining checks still run. Some of the calls change state:
    * renameFile renames a file in c:\temp and changeDir changes the current directory.
    */
   public static void validate() throws Exception
   {
      System.out.println("Validating IBM Update Connector tools");
      System.out.println();

      try
      {
         System.out.println("  getOSName() returns:  " + getOSName());
      }
      catch (Exception ex)
      {
         System.out.println("  getOSName() failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  getOSVersion() returns:  " + getOSVersion());
      }
      catch (Exception ex)
      {
         System.out.println("  getOSVersion() failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  getOSPath() returns:  " + getOSPath());
      }
      catch (Exception ex)
      {
         System.out.println("  getOSPath() failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  getDisplayLanguage() returns:  " +
               getDisplayLanguage());
      }
      catch (Exception ex)
      {
         System.out
               .println("  getDisplayLanguage() failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  getBios() returns:  " + getBios());
      }
      catch (Exception ex)
      {
         System.out.println("  getBios() failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  fileSize(\"c:\\autoexec.bat\") returns:  " +
               fileSize("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  fileSize(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  fileSize(new File(\"c:\\autoexec.bat\")) returns:  " +
               fileSize(new File("c:\\autoexec.bat")));
      }
      catch (Exception ex)
      {
         System.out.println("  fileSize(new File(\"c:\\autoexec.bat\")) failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  remainingDriveSpace('c') returns:  " +
               remainingDriveSpace('c'));
      }
      catch (Exception ex)
      {
         System.out.println("  remainingDriveSpace('c') failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  driveSpace(\"c\") returns:  " + driveSpace("c"));
      }
      catch (Exception ex)
      {
         System.out.println("  driveSpace(\"c\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  checkDriveSpace(new File(\"c:\\autoexec.bat\")) returns:  " +
               checkDriveSpace(new File("c:\\autoexec.bat")));
      }
      catch (Exception ex)
      {
         System.out.println("  checkDriveSpace(new File(\"c:\\autoexec.bat\")) failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  getCurrentDir() returns:  " + getCurrentDir());
      }
      catch (Exception ex)
      {
         System.out.println("  getCurrentDir() failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  copyDirectory(\"c:\\temp\\\", \"c:\\temptemp\\\") returns:  ");
      }
      catch (Exception ex)
      {
         System.out.println("  copyDirectory(\"c:\\temp\\\", \"c:\\temptemp\\\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  zapDirectory(\"c:\\temptemp\\\") returns:  ");
      }
      catch (Exception ex)
      {
         System.out.println("  zapDirectory(\"c:\\temptemp\\\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  getCRC(\"c:\\autoexec.bat\") returns:  " +
               getCRC("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  getCRC(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  copyFile(\"c:\\autoexec.bat\", \"c:\\temp\\autoexec.bat\") returns:  ");
      }
      catch (Exception ex)
      {
         System.out.println("  copyFile(\"c:\\autoexec.bat\", \"c:\\temp\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  tempName(\"c:\\autoexec.bat\") returns:  " +
               tempName("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  tempName(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  getShortName(\"c:\\autoexec.bat\") returns:  " +
               getShortName("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  getShortName(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         // The argument contains ':', so filePath does not search the drives; it returns "found"
         // if the file exists and "" otherwise.
         System.out.println("  filePath(\"c:\\autoexec.bat\") returns:  " +
               filePath("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  filePath(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  fileAttributes(\"c:\\autoexec.bat\") returns:  " +
               fileAttributes("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  fileAttributes(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  dateLastAccess(\"c:\\autoexec.bat\") returns:  " +
               dateLastAccess("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  dateLastAccess(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  dateLastWrite(\"c:\\autoexec.bat\") returns:  " +
               dateLastWrite("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  dateLastWrite(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  timeCreate(\"c:\\autoexec.bat\") returns:  " +
               timeCreate("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  timeCreate(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  timeLastAccess(\"c:\\autoexec.bat\") returns:  " +
               timeLastAccess("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  timeLastAccess(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  timeLastWrite(\"c:\\autoexec.bat\") returns:  " +
               timeLastWrite("c:\\autoexec.bat"));
      }
      catch (Exception ex)
      {
         System.out.println("  timeLastWrite(\"c:\\autoexec.bat\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  contentString(\"c:\\autoexec.bat\", 1, 10) returns:  " +
               contentString("c:\\autoexec.bat", 1, 10));
      }
      catch (Exception ex)
      {
         System.out.println("  contentString(\"c:\\autoexec.bat\", 1, 10) failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  renameFile(\"c:\\temp\\autoexec.bat\", \"c:\\temp\\autoexec.bak\") returns:  " +
               renameFile("c:\\temp\\autoexec.bat", "c:\\temp\\autoexec.bak"));
      }
      catch (Exception ex)
      {
         System.out.println("  renameFile(\"c:\\temp\\autoexec.bat\", \"c:\\temp\\autoexec.bak\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  changeDir(\"c:\\temp\\\") returns:  " +
               changeDir("c:\\temp\\"));
      }
      catch (Exception ex)
      {
         System.out.println("  changeDir(\"c:\\temp\\\") failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  IsTCPIPInstalled() returns:  " +
               IsTCPIPInstalled());
      }
      catch (Exception ex)
      {
         System.out.println("  IsTCPIPInstalled() failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  IsDUNInstalled() returns:  " + IsDUNInstalled());
      }
      catch (Exception ex)
      {
         System.out.println("  IsDUNInstalled() failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  IsModemInstalled() returns:  " + IsModemInstalled());
      }
      catch (Exception ex)
      {
         System.out.println("  IsModemInstalled() failed with exception:  " + ex);
      }
      try
      {
         System.out.println("  IsDUAdapterInstalled() returns:  " +
               IsTCPIPInstalled());
      }
      catch (Exception ex)
      {
         System.out.println("  IsDUAdapterInstalled() failed with exception:  " + ex);
      }
      System.out.println();
      System.out.println("Completed validating IBM Update Connector Manager Tools");
   }
}
