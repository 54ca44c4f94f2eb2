package ibm.upgrader.installer;

import ibm.upgrader.gui.ProgressWindow;
import ibm.upgrader.tools.CBlewUpException;
import ibm.upgrader.tools.FileCopyException;
import ibm.upgrader.tools.RegCreateKeyException;
import ibm.upgrader.tools.RegOpenKeyException;
import ibm.upgrader.tools.RegQueryValueExException;
import ibm.upgrader.tools.RegSetValueException;
import ibm.upgrader.tools.RegistryException;
import ibm.upgrader.tools.RemoveDirectoryException;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 *  The Installer class is the base class for all Java installers.
 *  It enables subclasses to perform the basic operations as installing
 *  or uninstalling files, maintaining a log so an uninstall can restore
 *  the installed files.
 */
public abstract class Installer {
  
  /**
   *  Creates a new installer.
   */
  public Installer() { }

  /**
   *  Abstract install method. Installers must implment this method.
   *
   *  @exception java.lang.Exception A generic exception is allowed to allow
   *                                  the installer to throw any exception.
   */
  public abstract void install() throws Exception;

  /**
   *  This method is invoked prior to the install procedure. 
   *  @param installProperties Properties
   *  @return Properties
   *  @exception java.lang.Exception
   */
  public Properties installBefore(Properties installProperties) throws Exception { return installProperties; }

  /**
   *  This method is invoked after the install procedure. 
   *  @param installProperties Properties
   *  @return Properties
   *  @exception java.lang.Exception
   */
  public Properties installAfter(Properties installProperties) throws Exception {return installProperties;}

  /**
   * Undoes the install by reading ../Install.log from the last line to the first, so later
   * operations are reverted before the earlier ones they may depend on. Only "Copying '" and
   * "Moving '" entries are acted on. Any exception is logged and rethrown, and the closing trace
   * line is written only on success.
   */
  public void uninstall() throws FileNotFoundException, DiskFullException, LogOpenException, LogReadException, 
    CBlewUpException, Exception {
    int count = 0;
    try {
      String log = getLog();

      /* The log is read twice. This first pass only counts the file operations
         so the progress window knows the total.
         */
      int index = 0;
      // Starting two characters before the end skips the trailing two-character separator. The
      // scan stops at the first line, or when the log is too short to hold a line.
      int currIndex = log.length() - 2;
      while (index != ((-1)) && (currIndex > 0)) {
        // Finds the separator ending the previous line. Everything after it up to currIndex is the
        // current line, taken last to first.
        index = log.lastIndexOf(line_separator, currIndex);
        String currLine = null;
        if (index <= 0) {
          currLine = 
            log.substring(0, currIndex + 1);
        } else {
          // Get index of beginning of the last line
          currLine = 
            log.substring(index + 1, currIndex + 1);
          // Adjust the next search index to be at the end of the next line.
          currIndex = index - 1;
        }
        
        // This pass only counts the entries the second pass will restore, so the progress total
        // matches the increments made by restoreFile.
        if (currLine.startsWith("Copying '") || currLine.startsWith("Moving '")) {
          count++;
        }
      }
      
      Tools.log("INR: operations=" + count);
      if (progressWindow != null) {
        // Adds to the existing total instead of replacing it, so operations already announced by
        // the caller are kept.
        progressWindow.setTotalOperations(progressWindow.getTotalOperations() + count);
      }
       // Set the starting location in the log
      index = 0; // No index yet (start from end of file)
      currIndex = 
        log.length() - 2; // The log ends in cr/lf, so we lose them
      // The log was read once above. Entries that restoreFile appends while this loop runs are not
      // part of this string and are never replayed.
      while (index != ((-1)) && (currIndex > 0)) {
        index = log.lastIndexOf(line_separator, currIndex);
        
        String currLine = null;
        if (index <= 0) {
          currLine = 
            log.substring(0, currIndex + 1).trim();
        } else {
          // Get index of beginning of the last line
          currLine = log.substring(index + 1, currIndex + 1).trim();
          // Adjust the next search index to be at the end of the next line.
          currIndex = index - 1;
        }
      
        Tools.log("INR: logEntry: " + currLine);

        // Only worry about installed/moved files - all other
        // operations are handled somewhere else
        if (!currLine.startsWith("Copying '") && !currLine.startsWith("Moving '")) {
          // Log lines of other kinds are left to other code.
          continue;
        }

          String backupFile = null;
          String tempFile = null;
          // Splits on the quote character. "Moving 'a' to 'b' backed up as 'c' using temp file
          // 'd'" gives "Moving ", a, " to ", b, " backed up as ", c, " using temp file ", d.
          StringTokenizer logTokenizer = new StringTokenizer(currLine, "'");
          // Skip the leading operation word
          logTokenizer.nextToken();
          // The first quoted path is where the install took the file from, which is where the
          // restore puts it back.
          String destFile = logTokenizer.nextToken();
          logTokenizer.nextToken();
          // The second quoted path is the installed target, which becomes the source of the
          // restore.
          String sourceFile = logTokenizer.nextToken();
          Tools.log("INR: source:" + sourceFile + ".");
          Tools.log("INR: target:" + destFile + ".");
          // The third and fourth quoted paths are optional. Each is preceded by its label token.
          if (logTokenizer.hasMoreTokens()) {
            logTokenizer.nextToken();
            if (logTokenizer.hasMoreTokens()) {
              backupFile = logTokenizer.nextToken();
            }
          }
          if (logTokenizer.hasMoreTokens()) {
            logTokenizer.nextToken();
            if (logTokenizer.hasMoreTokens()) {
              tempFile = logTokenizer.nextToken();
            }
          }
          // With only one optional path, a line containing " temp " means that path is the temp
          // file, not a backup. For example, "Moving 'a' to 'b' using temp file 'd'" gives
          // tempFile d and no backup.
          if (tempFile == null && currLine.indexOf(" temp ") != ((-1))) {
            tempFile = backupFile;
            backupFile = null;
          }
          if (backupFile != null) {
            Tools.log("INR: backup: " + backupFile + ".");
          }
          if (tempFile != null) {
            Tools.log("INR: temp: " + tempFile + ".");
          }
          // The arguments are in reverse order, so the installed file goes back to where it came
          // from.
          restoreFile(sourceFile, destFile, backupFile, tempFile, 
                      currLine.startsWith("Copying '"));
      }
    } catch (Exception e) {
      Tools.log("INR: < Installer.uninstall exception(" + e.toString() + ")");
      throw e;
    } 
    Tools.log("INR: < Installer.uninstall");
  }

  /**
   * Accepts the installation and removes the backup directory.
   *
   * @exception ibm.upgrader.tools.RemoveDirectoryException
   * @exception ibm.upgrader.tools.CBlewUpException<br><br>
   */
  public void accept() throws RemoveDirectoryException, CBlewUpException {
    Tools.log("INR: > Installer.accept");
      // A failure to write the log must not stop the backup directory from being removed.
      try {
        log("INR: Starting accept");
      } catch (Exception ignore) {}
      Tools.zapDirectory(".." + File.separator + "Backup");
    Tools.log("INR: < Installer.accept");
  }

  /**
   * install file.
   *
   *
   */
  protected void installFile(String sourceFile, String destFile) 
      throws FileNotFoundException, DiskFullException, LogOpenException, LogWriteException, CBlewUpException {
    installFile(sourceFile, destFile, false);
  }

  /**
   * install file.
   *
   *
   */
  protected void installFile(String sourceFile, String destFile, boolean forcecopy) 
      throws FileNotFoundException, DiskFullException, LogOpenException, LogWriteException, CBlewUpException {
    Tools.log("INR: > Installer.installFile(source=" + sourceFile + ", target=" + destFile + ", copy=" + (forcecopy ? "copy)" : "move)"));
    // Adds the number of operations deferred to reboot. The clamp at zero is needed because
    // restores subtract cancelled operations and can push the count below zero.
    delayedMove += baseInstallFile(sourceFile, destFile, forcecopy);
    if (delayedMove < 0) {
      delayedMove = 0;
    }
    Tools.log("INR: < Installer.installFile");
  }

  public void installFile(File sourceFile, File destFile) 
        throws FileNotFoundException, DiskFullException, LogOpenException, LogWriteException, CBlewUpException {
    installFile(sourceFile.toString(), destFile.toString(), false);
  }

  public void installFile(File sourceFile, File destFile, boolean forcecopy) 
        throws FileNotFoundException, DiskFullException, LogOpenException, LogWriteException, CBlewUpException {
    installFile(sourceFile.toString(), destFile.toString(), forcecopy);
  }

  /**
   *  The backupIndex is used to produce backup names that are unique.
   *  Starts with 0 because it is incremented before each backup name is produced.
   */
  static int backupIndex = 0;
  
  /**
   *  Move a file, backing up the existing target if there is one.  Backups
   *  are created in the "backup" directory under the current directory.
   *
   *  @param sourceFile File to move.
   *  @param destFile Target of move.
   *  @param forcecopy Copy instead of move.
   *  @return the number of delayed operations of the copy or move.
   */
  public static int baseInstallFile(String sourceFile, String destFile, boolean forcecopy) 
    throws FileNotFoundException, DiskFullException, LogOpenException, LogWriteException, CBlewUpException {
    // The log is opened before anything else, so a missing or unwritable log aborts the install
    // before any file is touched. A log entry is written only after the copy or move returns
    // without an exception. The return value is the number of operations deferred to reboot,
    // between 0 and 4.
    File Source = null;
    File Dest = null;
    File bUp = null;
    File logFile = null;
    String logEntry = "";
    String sPath = "";
    String nTmpString = "";
    DataOutputStream testStream = null;
    int backupRetv = 0;
    int retv = 0;
    try {
      Util.log("Installer.baseInstallFile...");

      Dest = new File(destFile);
      Source = new File(sourceFile);

      // The log is relative to the working directory, one level up, and is always appended to.
      sPath = new String(".." + File.separator + "Install.log");
      logFile = new File(sPath);
      if (logFile.exists()) {
        testStream = 
            new DataOutputStream(new FileOutputStream(sPath, true));
      } else {
        testStream = 
            new DataOutputStream(new FileOutputStream(sPath));
      }

      if (!Source.exists()) {
        throw 
          new FileNotFoundException("Source File " + sourceFile + 
                                    " does not exist.");
      }

      // Start the log entry...
      logEntry = ((forcecopy ? "Copying '" : "Moving '") + sourceFile + "' to '" + destFile + "'");


      // Backups live under the current directory's "backup" folder, which is created on first use.
      sPath = Tools.getCurrentDir() + File.separator + "backup";
      File dirFile = new File(sPath);

      if (!dirFile.exists()) {
        dirFile.mkdirs();
      }

      // Make sure the target directory exists.
      String dPath = Dest.getParent();
      // A target without a parent is placed in the root of the current drive.
      if (dPath == null) {
        dPath = File.separator;
      } 
      
      File dir = new File(dPath);
      if (!dir.exists()) {
        dir.mkdirs();
      }

      // Back up an existing target into the backup directory.
      if (Dest.exists()) {
        // The counter is static and starts at 0 each run. Backups of two targets with the same
        // name still differ, for example "setup.ini.1" and "setup.ini.2".
        backupIndex++;
        bUp = 
            new File(Tools.getCurrentDir() + File.separator + "backup" + 
                     File.separator + Dest.getName() + "." + 
                     Integer.toString(backupIndex));
        logEntry = 
            (logEntry + " backed up as '" + bUp.getPath() + "'"); 

        // The backup is a move, so the old target is gone before the new file arrives. If the old
        // target cannot be deleted, its erase is deferred and counted.
        backupRetv += MoveSpecial(Dest, bUp);
      }

      // Generate temp file name just in case it needs to be copied to
      nTmpString = TempName(Dest.getPath());
                
      // Move or copy the file as requested.

      if (forcecopy) {
        retv += CopySpecial(Source, Dest);
      } else {
        retv += MoveSpecial(Source, Dest);
      }


      // Only the main copy or move is checked. The temp name was computed before delayedCopy
      // called TempName, and both calls return the same first free SSTEMP.n as long as nothing
      // creates that file in between.
      if (retv != 0) {
        logEntry = (logEntry + " using temp file '" + nTmpString + "'");
      }

      // Write the log entry.
      testStream.writeBytes(logEntry);
      testStream.writeBytes(line_separator);

    } catch (SecurityException secEx) {
      throw 
        new LogWriteException();
    } catch (IOException exc) {
      throw 
        new CBlewUpException();
    } finally {
      if (testStream != null) {
        try {
          testStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    // Backup and main deferred counts are combined, so one call can add up to 4 to delayedMove.
    return retv + backupRetv;
  }

  /**
   * Gets the drive letter off an absolute path.
   * DON'T USE ON NETWORK DRIVES.
   *
   * @return the drive letter.
   *
   * @param path String path drivespec.
   */
  public static char drive(String path) {
    // The path must be at least two characters long. "C:\x" gives 'C'; a path without a drive
    // gives '\0'.
    if (path.charAt(1) == ':') {
      return path.charAt(0);
    } else {
      return '\0';
    }
  }

  /**
   * Invoke Tools.copyFile with the given parameters, falling back to a
   * delayed copy if the copy fails.
   *
   * @param sourceFile File - file to copy.
   * @param destFile File - target of copy.
   */
  public static int CopySpecial(File sourceFile, File destFile) 
         throws IOException, DiskFullException, CBlewUpException {
     // Returns 1 when the copy was deferred to reboot, otherwise 0. The drive space check runs
     // first, so a full disk is reported even when the source is missing.
     int returnValue = 0;
     
     if (!Tools.checkDriveSpace(destFile)) {
        throw new DiskFullException();
     }

     if (sourceFile.exists()) {
        try {
        Tools.copyFile(sourceFile, destFile);
        } catch (FileCopyException e) {
          // A failed copy is not an error here. The content goes to a temp file that WININIT.INI
          // renames onto the target at reboot.
          delayedCopy(sourceFile, destFile);
          returnValue++;
        }
     } else {
        throw new IOException("File or Directory not found in file copy");
     }


     return returnValue;
  }

  /**
   * Move a file by copying it and deleting the source.
   *
   * @param sourceFile File - file to move
   * @param destFile File - target of move.
   */
  public static int MoveSpecial(File sourceFile, File destFile) 
         throws IOException, DiskFullException, CBlewUpException {

     // Returns 0 to 2: one for a deferred copy, one for a deferred source deletion.
     int returnValue = 0;

     if (!Tools.checkDriveSpace(destFile)) {
        throw new DiskFullException();
     }

     if (sourceFile.exists()) {
        try {
         Tools.copyFile(sourceFile, destFile);
        } catch (FileCopyException e) {
          delayedCopy(sourceFile, destFile);
          returnValue++;
        }
     } else {
        throw new IOException("File or Directory not found in file move");
     }

     // Remove the source.  If it can't be removed, defer the removal
     // to a reboot.
      try {
        // A read-only source is not deleted. Its removal goes into WININIT.INI like a failed
        // delete.
        if (!sourceFile.canWrite()) {
          throw new SecurityException();
        }
        
        if (!sourceFile.delete()) {
          throw new SecurityException();
        }
      } catch (SecurityException eSecurity) {
        // The deferred erase is counted even when the copy itself was also deferred.
        delayedErase(sourceFile);
        returnValue++;
      }
     
     return returnValue;
  }

  /** 
   * Copy the source to a temporary file and add an entry to the
   * [Rename] section of WININIT.INI so the temporary file replaces
   * the target on reboot.
   *
   * @param sourceFile File - file to move.
   * @param destFile File - target of move.
   *
   */
  public static void delayedCopy(File sourceFile, File destFile) 
                       throws IOException {

    File iniFile = null;
    String tmpPath = null;
    DataOutputStream testStream = null;
    try {
      // The file is taken from the path Tools.getWindowsPath returns. Its entries are read at the
      // next reboot.
      iniFile = new File(Tools.getWindowsPath() + File.separator + "WININIT.INI");

      // Copy the source to a temp file, then have the temp file
      // renamed to the target on reboot.
      tmpPath = TempName(destFile.getPath());
      // The temp file sits in the root of the target's drive, from TempName. A copy failure
      // becomes IOException, and a failed TempName also becomes IOException.
      Tools.copyFile(sourceFile.getPath(), tmpPath);
      // An existing file is appended to without looking for a [Rename] header. Only a newly
      // created file gets one.
      if (iniFile.exists()) {
        testStream = new DataOutputStream(new FileOutputStream(iniFile.getPath(), true));
      } else {
        testStream = new DataOutputStream(new FileOutputStream(iniFile));
        testStream.writeBytes("[Rename]"); 
        testStream.writeBytes(line_separator);
      }
      // The entry has the form "target=temp", with the target in short form.
      testStream.writeBytes(Tools.getShortName(destFile.getPath()) + '=' + tmpPath); 
      testStream.writeBytes(line_separator);
    } catch(SecurityException e) {
      throw new IOException("Unable to copy to temp file in delayed copy (Permissions Problem).");
    } catch(FileCopyException e) {
      throw new IOException("Unable to copy to temp file in delayed copy.");
    } catch(CBlewUpException ex) {
      throw new IOException("Unable to perform delayed copy.");
    } catch(IOException ex) {
      throw new IOException("Unable to copy to temp file in delayed copy (I/O Problem).");
    } finally {
      if (testStream != null) {
        testStream.close();
      }
    }
  }

  /**
   * Erase a file by WININIT.INI entry.
   *
   */

  public static void delayedErase(File file) throws IOException {

    File iniFile = null;
    DataOutputStream testStream = null;

    try {
      iniFile = new File(Tools.getWindowsPath() + File.separator + "WININIT.INI");

      if (iniFile.exists()) {
        testStream = new DataOutputStream(new FileOutputStream(iniFile.getPath(), true));
      } else {
        testStream = new DataOutputStream(new FileOutputStream(iniFile));
        testStream.writeBytes("[Rename]"); 
        testStream.writeBytes(line_separator);
      }
      // A "NUL=" entry deletes the file at reboot instead of renaming it.
      testStream.writeBytes("NUL=" + Tools.getShortName(file.getPath()));
      testStream.writeBytes(line_separator);
    } catch(FileCopyException e) {
      throw new IOException("Unable to copy to temp file in delayed copy.");
    } catch(SecurityException e) {
      throw new IOException("Unable to copy to temp file in delayed copy (Permissions Problem).");
    } catch(CBlewUpException ex) {
      throw new IOException("Unable to perform delayed copy.");
    } catch(IOException ex) {
      throw new IOException("Unable to copy to temp file in delayed copy (I/O Problem).");
    } finally {
      if (testStream != null) {
        testStream.close();
      }
    }

  }


  /**
   *  Finds a temporary file name in the root of the same drive so we can
   *  do the copy if we have to.  Tries SSTEMP.1 to SSTEMP.999 in search 
   *  of a nonexistant filename, crashing with an exception if there isn't
   *  one.
   * 
   *  @param Path String - Path whose drive is used for the temp filename.
   */
  public static String TempName(String Path) throws CBlewUpException {
    int j = 0;
    String strConcat = "";

    // Tries SSTEMP.1 to SSTEMP.999 and returns the first name with no existing file. Temp files
    // already created take slots, so later calls move on to higher numbers.
    while (++j <= 999) {
      // "D:\dir\f.txt" gives "D:\SSTEMP.1". A path without a drive letter uses the root of the
      // current drive. The path must have at least two characters.
      if (Path.charAt(1) == ':') {
        strConcat = Path.substring(0,2) + File.separator;
      } else {
        strConcat = File.separator;
      } 

      strConcat = strConcat + "SSTEMP." + j;
      if (!(new File(strConcat)).exists()) {
        return strConcat;
      }
    }

    // Thrown when all 999 names exist.
    throw new CBlewUpException();
  }

  public static int moveFile(File sourceFile, File destFile) throws CBlewUpException {
     return 0;
  }


  public static int copyFile(File sourceFile, File destFile) throws CBlewUpException {
     return 0;
  }


  
  /**
   *  Removes the WININIT.INI entry that renames tmpFile to destFile (or
   *  deletes tmpFile when destFile is empty) and rewrites the remaining
   *  lines in their original order.  Throws an IOException if no matching
   *  entry was found.
   *
   */

  public static void undoDelayedMove(File tmpFile, 
                                     File destFile) throws CBlewUpException, IOException {
    File iniFile = null;
    String line = "";
    String iniContents = "";
    String FileNeedle = "";
    DataOutputStream testStream = null;
    RandomAccessFile reader = null;
    boolean EOF = false;
    boolean notFound = true;
    try {

      // An empty temp path means there is nothing to undo. The FileNotFoundException reaches the
      // caller as an IOException.
      if (tmpFile.getPath().length() <= 0) {
        throw new FileNotFoundException();
      }


      iniFile = new File(Tools.getWindowsPath() + File.separator + "WININIT.INI");

      if (!iniFile.exists()) {
        throw new FileNotFoundException();
      }

      reader = new RandomAccessFile(iniFile.getPath(), "r");
      // An empty destination path selects a pending erase, "NUL=tmp". Otherwise the search is for
      // the pending rename, "dest=tmp".
      if (destFile.getPath().length() == 0) {
        FileNeedle = "NUL=" + Tools.getShortName(tmpFile.getPath());
      } else {
        FileNeedle = Tools.getShortName(destFile.getPath()) + '=' + Tools.getShortName(tmpFile.getPath());
      }

      try {
        while (!EOF) {
          line = (reader.readLine());
          if (line != null) {
            String trimmedLine = (new String(line)).trim();
            // Compares case-insensitively against the trimmed line. Every matching line is
            // dropped, not only the first.
            if (!FileNeedle.equalsIgnoreCase(trimmedLine)) {
              iniContents = iniContents + trimmedLine + line_separator;
            } else {
              notFound = false;
            }
          } 
          if (line == null) {
            EOF = true;
          }
        }
      } catch(Exception e) {
        throw new IOException();
      } finally {
        reader.close();
      }

      // The file is rewritten even when nothing matched. Surviving lines come back trimmed, in
      // their original order, and end with the system line separator.
      testStream = new DataOutputStream(new FileOutputStream(iniFile));
      testStream.writeBytes(iniContents);
    } catch(IOException ex) {
      throw ex;
    } catch(Exception ex) {
      throw new CBlewUpException();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
        if (testStream != null) {
          testStream.close();
        }
      } catch(Exception e) {
        throw new IOException();
      }
    }

    // Reported after the rewrite, so callers can count a cancelled deferred operation only when
    // this returns normally.
    if (notFound) {
      throw new IOException();
    }
  }

  /**
   *  Undo a specific file move.
   *
   *  @param sourceFile File to move.
   *  @param destFile Target of move.
   */
  public void restoreFile(String sourceFile, String destFile, String bakFile, String tmpFile) 
      throws FileNotFoundException, DiskFullException, CBlewUpException {
    restoreFile(sourceFile, destFile, bakFile, tmpFile, false);
  }

  /**
   *  Undo a specific file move.
   *
   *  @param sourceFile File to move.
   *  @param destFile Target of move.
   */
  public void restoreFile(String sourceFile, String destFile, String bakFile, String tmpFile, boolean forcecopy) 
      throws FileNotFoundException, DiskFullException, CBlewUpException {
    Tools.log("INR: > Installer.restoreFile(source=" + sourceFile + ", target=" + destFile + ", backup=" + bakFile + ", temp=" + tmpFile + ", copy=" + (forcecopy ? "copy)" : "move)"));
    // Each call adds the number of new deferred operations and subtracts the number of cancelled
    // ones. The clamp keeps the reboot count from going negative.
    delayedMove += baseRestoreFile(sourceFile.toString(), 
                                                        destFile.toString(), 
                                                        bakFile == null ? null : bakFile.toString(), 
                                                        tmpFile == null ? null : tmpFile.toString(),
                                                        forcecopy);
    if (delayedMove < 0) {
      delayedMove = 0;
    }
    // One progress step per restored log entry, which matches the count made in uninstall.
    incrementProgressOperations();
    Tools.log("INR: < Installer.restoreFile");
  }

  public void restoreFile(File sourceFile, File destFile, File bakFile, File tmpFile) 
      throws FileNotFoundException, DiskFullException, CBlewUpException {
    // The File overloads need a backup and a temp file that are not null, because toString is
    // called on each.
    restoreFile(sourceFile.toString(), destFile.toString(), bakFile.toString(), tmpFile.toString());
  }

  public void restoreFile(File sourceFile, File destFile, File bakFile, File tmpFile, boolean forcecopy) 
      throws FileNotFoundException, DiskFullException, CBlewUpException {
    restoreFile(sourceFile.toString(), destFile.toString(), bakFile.toString(), tmpFile.toString(), forcecopy);
  }

  /**
   * Performs the restoration of a single logged file operation.
   *
   */
  public static int baseRestoreFile(String sourceFile, String destFile, String bakFile, String tmpFile, boolean forcecopy) 
      throws FileNotFoundException, DiskFullException, CBlewUpException {

    // source is the installed file and destFile is where it goes back. The return value can be
    // negative when pending WININIT.INI entries are cancelled.
    File Source = null;
    File Dest = null;
    File nTmp = null;
    File bUp = null;
    File logFile = null;
    String logEntry = "";
    String sPath = "";
    DataOutputStream testStream = null;
    boolean moveFailed = false;
    boolean bkmoveFailed = false;
    int retv = 0;

    try {
      sPath = new String(".." + File.separator + "Install.log");
      logFile = new File(sPath);
      if (logFile.exists()) {
        testStream = 
            new DataOutputStream(new FileOutputStream(sPath, true));
      } else {
          testStream = 
            new DataOutputStream(new FileOutputStream(sPath));
      }

      Source = new File(sourceFile);
      Dest = new File(destFile);

      // A null backup or temp name becomes an empty path, which does not exist, so the matching
      // steps below are skipped.
      try {
        bUp = new File(bakFile);
      } catch(NullPointerException e) {
        bUp = new File("");
      }

      try {
        nTmp = new File(tmpFile);
      } catch(NullPointerException e) {
        nTmp = new File("");
      }

      if (!Source.exists()) {
        throw 
          new FileNotFoundException("File " + sourceFile + 
                                    " does not exist.");
      }

      // Start the log entry...
      logEntry = ((forcecopy ? "Copying '" : "Moving '") + sourceFile + "' to '" + destFile + "'");

      // Remove pending WININIT.INI entries for these files.

      try {
        // Cancels the pending "installed=temp" rename. If that succeeds, the temp file holds the
        // content to restore.
        undoDelayedMove(nTmp, Source);
        // One deferred operation fewer.
        retv--;
      } catch(Exception e) {
        moveFailed = true;
      }

      // bUp is never null here. Only exists() decides whether a backup is restored.
      if ((bUp != null) && bUp.exists()) {
        try {
          // Cancels a pending erase of the installed file.
          undoDelayedMove(Source, new File(""));
          retv--;
        } catch(Exception e) {
          bkmoveFailed = true;
        }
      }

      // With no pending rename, the installed file itself is moved or copied back.
      if (moveFailed) {
        if (forcecopy) {
          retv += CopySpecial(Source, Dest);
        } else {
          retv += MoveSpecial(Source, Dest);
        }
      } else  {
        // After a cancelled rename, the temp file's content goes back. An empty temp path moves
        // nothing.
        if (nTmp.getPath().length() != 0) {
          if (forcecopy) {
            retv += CopySpecial(nTmp, Dest);
          } else { 
            retv += MoveSpecial(nTmp, Dest);
          }
        }
      }

      if ((bUp != null) && bUp.exists()) {
        logEntry = (logEntry + " restored from '" + bakFile + "'");
        // If no pending erase was cancelled, the backup is moved back over the installed path.
        // Otherwise the backup is deleted.
        if (bkmoveFailed) {
          retv += MoveSpecial(bUp, Source);
        } else {


          try {
            if (!bUp.canWrite()) {
              throw new SecurityException();
            }

            if (!bUp.delete()) {
              throw new SecurityException();
            }
          } catch (Exception e) {
            // A backup that cannot be deleted fails the whole restore.
            throw new CBlewUpException();
          }

        }
      }

      // Write the log entry.

      testStream.writeBytes(logEntry);
      testStream.writeBytes(line_separator);

    } catch (SecurityException secEx) {
      throw new CBlewUpException();
    } catch (IOException exc) {
      throw new CBlewUpException();
    } finally {
      if (testStream != null) {
        try {
          testStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    // The log entry is written only when no step above threw.
    return retv;
  }


  /**
   * Writes a line to the install log file.
   */
  public void log(String text) 
      throws LogOpenException, LogWriteException, DiskFullException, CBlewUpException {

    String sPath = null;
    File logFile = null;
    DataOutputStream testStream = null;

    try {
      sPath = new String(".." + File.separator + "Install.log");
    } catch(NullPointerException exc) {
      throw new LogOpenException();
    }

    try {
      logFile = new File(sPath);
      if (logFile.exists()) {
          testStream = 
            new DataOutputStream(new FileOutputStream(sPath, true));
      } else {
          testStream = 
            new DataOutputStream(new FileOutputStream(sPath));
      }

      // Write the log entry.
      testStream.writeBytes(text);
      testStream.writeBytes(line_separator);
    } catch (IOException exc) {
      throw new LogWriteException();
    }
  }

  
  /**
   * getLog.
   *
   * Retrieve the installation log.
   *
   * @return the installation log.
   * @exception CBlewUpException
   * @exception FileNotFoundException
   * @exception LogOpenException
   * @exception LogReadException
   */
  public static String getLog() 
      throws FileNotFoundException, LogOpenException, LogReadException, CBlewUpException {

    String sPath = null;

    sPath = new String(".." + File.separator + "Install.log");

      try {
              // Any failure to read, including a missing log, is reported as CBlewUpException.
              return Tools.contentString(sPath, 1, Tools.fileSize(sPath));
      } catch (Exception e) {
              throw new CBlewUpException();
      }
  }

  /**
   * Resets the log by truncating the install log file.
   *
   */
  public void resetLog() 
    throws LogOpenException, CBlewUpException {
    
    String sPath = null;
    File logFile = null;
    DataOutputStream testStream = null;

    try {
      sPath = new String(".." + File.separator + "Install.log");
    } catch(NullPointerException exc) {
      throw new LogOpenException();
    }

    try {
      logFile = new File(sPath);
    } catch(NullPointerException exc) {
      throw new LogOpenException();
    }

    try {
      // Opening without append empties the log.
      testStream = new DataOutputStream(new FileOutputStream(sPath));
      testStream.writeBytes("");
    } catch (IOException exc) {
      throw new CBlewUpException();
    }
  }

  /**
   * getRegData.
   *
   * Retrieve the data associated with a registry entry
   *
   * @param openKey one of the open keys
   * @param keyLocation string describing registry key (specify null if
   * still going down the tree)
   * @param valueName name of key
   *
   * @return Data associated with registry key.
   * @exception CBlewUpException
   * @exception RegQueryValueExException
   * @exception RegOpenKeyException
   */
   public String getRegData(String openKey, String keyLocation, String valueName) 
         throws RegOpenKeyException, CBlewUpException, RegQueryValueExException {
         String registryKeyData = null;

    Tools.log("INR: > Installer.getRegData(openKey=" + openKey + ", keyLocation=" + keyLocation + ", valueName=" + valueName + ")");
    registryKeyData = Tools.getRegData(openKey, keyLocation, valueName);
    Tools.log("INR: < Installer.getRegData(returns " + registryKeyData + ")");
    return registryKeyData;
   }

  /**
   * setRegData.
   *
   * Set the data associated with a registry key.
   *
   * @param openKey one of the open keys
   * @param keyLocation string describing registry key (specify null if
   * still going down the tree)
   * @param valueName name of key
   *
   * @param valueData data to apply to the key entry.
   *
   * @exception CBlewUpException
   * @exception RegSetValueException
   * @exception RegCreateKeyException<br><br>
   */

  public void setRegData(String openKey, 
                         String keyLocation, 
                         String valueName, 
                         String valueData) 
    throws RegCreateKeyException, RegSetValueException, CBlewUpException {
    Tools.log("INR: > Installer.setRegData(openKey=" + openKey + ", keyLocation=" + keyLocation + ", valueName=" + valueName + ", valueData=" + valueData +")");
    Tools.setRegData(openKey, keyLocation, valueName, valueData);
    Tools.log("INR: < Installer.setRegData");
  }
  
  /**
   *  Delete a given registry entry
   *
   *  @param openKey Root key to start deletion process on.
   *  @param keyLocation Key to delete.
   *
   */
  public static void deleteRegData(String openKey, String keyLocation) 
    throws RegistryException, CBlewUpException { 
    Tools.deleteRegData(openKey, keyLocation, null);
  }      
  
  
  /**
   *  Delete a given registry entry
   *
   *
   *  @param openKey Root key to start deletion process on.
   *  @param keyLocation Key to delete.
   *  @param name specific value to delete under open key and key location.
   *
   */
  public static void deleteRegData(String openKey, String keyLocation, String name) 
    throws RegistryException, CBlewUpException { 
    Tools.deleteRegData(openKey, keyLocation, name);
  }      
  
  /**
   *  Read an item of information from a Windows INI file.  This function invokes
   *  Tools functions to read Windows INI files.    
   *
   *  @param applName This is the section of the INI file wherein to search for the value.
   *  @param keyName This is the name of the value.
   *  @param defaultValue This is the value to return if the specified value could not be found.
   *  @param iniFilePath This is the INI file in which to search.
   */
  public String getIniData(String applName,
                           String keyName,
                           String defaultValue,
                           String iniFilePath) 
                           throws CBlewUpException {
     String iniDataString = null;
     Tools.log("INR: > Installer.getIniData(applName+" + applName + ", keyName=" + keyName + ", defaultValue=" + defaultValue + ", iniFilePath=" + iniFilePath + ")");
     iniDataString = Tools.getIniData(iniFilePath, applName, keyName, defaultValue);
     Tools.log("INR: < Installer.getIniData(returns " + iniDataString + ")");
     return iniDataString;
  }

  /**
   *  Write an item of information to a Windows INI file.  This function
   *  invokes Tools functions to write Windows INI files.
   *
   *  @param applName This is the section of the INI file wherein to search for the value.
   *  @param keyName This is the name of the value to write.
   *  @param valueData This is the value to write to the entry.
   *  @param iniFilePath This is the INI file to write.
   */
  public void setIniData(String applName,
                         String keyName,
                         String valueData,
                         String iniFilePath) 
                         throws CBlewUpException {  
    Tools.log("INR: > Installer.setIniData(applName=" + applName + ", keyName=" + keyName + ", valueData=" + valueData + ", iniFilePath=" + iniFilePath + ")");
    Tools.setIniData(iniFilePath, applName, keyName, valueData);
    Tools.log("INR: < Installer.setIniData");
  }

  /**
   *  Think system("program name") and you're close.
   *
   *  @param execName This is the string to execute.
   */
  public void exec(String execName) 
                         throws CBlewUpException {  
    Tools.spawn(execName);
  }

  /**
   *  Calling this function marks a reboot as required.
   */
  public void reboot() 
                         throws CBlewUpException {  
    // Overwrites the count of deferred operations instead of adding to it.
    delayedMove = 1;
  }

  
  /**
   *  This is the global delayedMove status: the number of pending delayed
   *  file operations.  A positive value means a reboot is required.
   */
  public static int delayedMove = 0;

  /**
   *  key to retrieve message properties
   */
  public static final String KEY_MESSAGE = "message";
  
  /**
   *  key to cancel an install.
   */
  public static final String KEY_CANCELLED = "cancelled";
  
  /**
   *  key to mark as uninstallable.
   */
  public static final String KEY_UNINSTALLABLE = "uninstallable";
  
  /**
   *  key to retrieve result properties
   */
  public static final String KEY_RESULT = "result";

  /**
   * method to signal the progress bar about the total number of
   * operations that the installer will perform.
   *
   */

  public void setProgressOperations(int totalOperation) {
    Tools.log("INR: > Installer.setProgressOperations(totalOperation=" + totalOperation + ")");
    if (progressWindow != null) {
        progressWindow.setTotalOperations(totalOperation);
        // Resets progress to zero each time a total is set.
        progressWindow.setCurrentOperations(0);
    }
    Tools.log("INR: < Installer.setProgressOperations");
  }


  public void incrementProgressOperations(int operation) {
    Tools.log("INR: > Installer.incrementProgressOperations(operation=" + operation + ")");
    if (progressWindow != null) {
        progressWindow.increment(operation);
    }
    Tools.log("INR: < Installer.incrementProgressOperations");
  }


  /**
   * method to signal that the progress bar has completed another operation.
   *
   */
  public void incrementProgressOperations() {
        incrementProgressOperations(1);
  }

  /**
   * open or close the progress window.
   * @param open Open or Close to control the progress window.
   */
  public void showProgressWindow(boolean open) {
    Tools.log("INR: > Installer.showProgressWindow(show=" + (open ? "true)" : "false)"));
    if (progressWindow != null)
    {
        progressWindow.show(open);
        Tools.log("INR: < Installer.showProgressWindow");
    }    
  }


  
  /**
   *  Restores a single file by copy.  The arguments are the source,
   *  target, backup and temp file.
   *
   *  @param args Command-line arguments
   */
  public static void main(String[] args) {
    try {
      // Needs four arguments. An empty temp or backup argument gives an empty path, which skips
      // that part of the restore.
      baseRestoreFile(args [0], args [1], args [2], args [3], true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void setUserInfo(String str) {
    // upgradeProperties must have been set, either through setProperties or setInstallCancelled,
    // before this is called.
    upgradeProperties.put(KEY_MESSAGE, str);
    m_userInfo = str;
  }

  public String getUserInfo() {
    return m_userInfo;
  }

  public void setProperties(Properties properties) {
    upgradeProperties = properties;
  }

  public Properties getProperties() {
    return upgradeProperties;
  }

  public void setInstallCancelled(boolean cancel) {
    if (upgradeProperties == null) {
        upgradeProperties = new Properties();
    }

    if (cancel) {
        upgradeProperties.put(KEY_CANCELLED, "yes");
    } else {
        if (upgradeProperties.get(KEY_CANCELLED) != null) {
                upgradeProperties.remove(KEY_CANCELLED);
        }
    }
  }

  public boolean isInstallCancelled() {
    boolean cancelled = false;
    if (upgradeProperties != null) {
      // Only the presence of the key counts, not its value.
      if (upgradeProperties.containsKey(KEY_CANCELLED)) {
        cancelled = true;
      }
    }

    return cancelled;
  }

  public void setRebootRequired(boolean reboot) {
    if (reboot) {
      // Replaces any counted deferred operations with 1 or 0.
      delayedMove = 1;
    } else {
      delayedMove = 0;
    }
  }

  public boolean isRebootRequired() {
    if (delayedMove > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Progress window within the installer.
   */
  public ProgressWindow progressWindow = null;

  /**
   * upgrade properties.
   */
  public Properties upgradeProperties = null;

  /**
   * Every line of Install.log and WININIT.INI ends with this value. Log parsing in uninstall
   * assumes it is two characters long.
   */
  static String line_separator =
          (String) System.getProperty("line.separator");

  private String m_userInfo = "";

  public static final String TASK_INSTALL = "install";

  public static final String TASK_UNINSTALL = "uninstall";

  public static final String INSTALLER_NAME = "UpgradeInstaller";
} // class Installer
