/*
 * Restores database files from a zip archive in the backup directory by copying every entry,
 * flattened to its bare file name, into the database directory under the base directory.
 * startRestore returns 0 once all entries are written and -1 when an exception occurs.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class UnzipCBXFiles
{
  String restoreFile;

  public UnzipCBXFiles(String zipFilename)
  {
    restoreFile = zipFilename;
  }

  public int startRestore()
  {
    try
    {
      // open the restore file....
      ZipFile file = new ZipFile(MgrGlobal.getBaseDir() + WorkGroupMgr.BACKUPDIR
        + restoreFile);

      // A missing or unreadable archive makes the ZipFile constructor throw, so such failures
      // reach the catch and return -1.
      if (file != null)
      {
        Enumeration enum1 = file.entries();
        ZipEntry entry = null;
        BufferedInputStream is = null;
        int bytesRead = 0;
        String zipEntryName = null;
        FileOutputStream fos = null;

        while (enum1.hasMoreElements())
        {
          entry = (ZipEntry) enum1.nextElement();
          is = new BufferedInputStream(file.getInputStream(entry));
          zipEntryName = entry.getName();

          // strip off any subdirectory info from the entry name
          int pos = Math.max(zipEntryName.lastIndexOf('\\'),
            zipEntryName.lastIndexOf('/'));

          // Both separators are checked, so db\SysProp.cbx and db/SysProp.cbx both land as
          // SysProp.cbx; same-named entries from different folders overwrite each other, the later
          // one winning.
          if (pos == -1)
          {
            fos = new FileOutputStream(MgrGlobal.getBaseDir() + WorkGroupMgr.DBDIR
              + zipEntryName);
          }
          else
          {
            fos = new FileOutputStream(MgrGlobal.getBaseDir() + WorkGroupMgr.DBDIR
              + zipEntryName.substring(pos + 1));
          }
          int size = 0;
          byte[] buffer = new byte[1024];
          // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
          while ((bytesRead = is.read(buffer, 0, buffer.length)) != -1)
          {
            fos.write(buffer, 0, bytesRead);
          }
          is.close();
          fos.flush();
          fos.close();
        }
        file.close();
        return 0;
      }
      else
      {
        Util.log("Unzip...error in opening file = "
          + MgrGlobal.getBaseDir() + File.separatorChar + "backup"
          + File.separatorChar + restoreFile);
        return -1;
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return -1;
  }
}
