package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

class UnzipFiles
{
  String zipFilename;
  String targetDir;

  public UnzipFiles(String zipFilename, String targetDir)
  {
    this.zipFilename = zipFilename;
    this.targetDir = targetDir;
  }

  public boolean doIt()
  {
    boolean result = true;
    try
    {
      System.out.println("UnzipFiles.doIt: zipFileName=" + zipFilename
        + ",targetDir=" + targetDir);
      // open the zip file....
      ZipFile file = new ZipFile(zipFilename);
      if (file == null)
        return false;

      Enumeration enum1 = file.entries();
      ZipEntry entry = null;
      int bytesRead = 0;
      String zipEntryName = null;
      FileOutputStream fos = null;
      File fp = null;
      File fp2 = null;
      File fp3 = null;

      // create target directory and all necessary subdirectories
      File td = new File(targetDir);
      if ( (td == null) || (!td.exists()) || (!td.isDirectory()))
      {
        if (!td.mkdirs()) // no then create it
        {
          // if it doesn't exist then there was a problem creating the directory
          if ( (!td.exists()) || (!td.isDirectory()))
          {
            System.out
              .println("UnzipFiles.doIt: could not create targetDir=" + targetDir);
            return false;
          }
        }
      }
      String targetPath = td.getCanonicalPath();

      while (enum1.hasMoreElements())
      {
        entry = (ZipEntry) enum1.nextElement();
        zipEntryName = entry.getName();
        System.out.println("extracting...." + zipEntryName + ",isDir=" + entry.isDirectory());
        String extractFile = Tools.fixPath(targetDir + File.separatorChar + zipEntryName);

        // refuse entries that would end up outside the target directory
        String extractPath = new File(extractFile).getCanonicalPath();
        if (!extractPath.equals(targetPath)
          && !extractPath.startsWith(targetPath + File.separator))
        {
          System.out.println("UnzipFiles.doIt: entry outside targetDir=" + zipEntryName);
          return false;
        }

        if (entry.isDirectory())
        {
          // for directories, we just make sure we can create it, we don't create a file for it 
          File d = new File(extractFile);
          if ( (d == null) || (!d.exists()) || (!d.isDirectory()))
          {
            if (!d.mkdirs())
            {
              // if it doesn't exist then there was a problem creating the directory
              if ( (!d.exists()) || (!d.isDirectory()))
              {
                System.out
                  .println("UnzipFiles.doIt: could not create directory=" + extractFile);
                return false; // failed to create the directory
              }
            }
          }
        }
        else
        {
          // if this entry is not a directory then we have to create the file
          int pos = extractFile.lastIndexOf(File.separator);
          if (pos == -1) // must be in the main directory...
          {
            // create file...
            fp2 = new File(extractFile);
          }
          else
          {
            // make sure the paths all exist...
            fp2 = new File(extractFile.substring(0, pos));
            if ( (fp2 == null) || (!fp2.exists()) || (!fp2.isDirectory()))
            {
              if (!fp2.mkdirs())
              {
                // if it doesn't exist then there was a problem creating the directory
                if ( (fp2 == null) || (!fp2.exists()) || (!fp2.isDirectory()))
                {
                  System.out
                    .println("UnzipFiles.doIt: could not create subdirectory=" + extractFile);
                  return false;
                }
              }
            }

            fp2 = new File(extractFile);
            if (fp2 == null) // couldn't create file???
            {
              System.out.println("couldn't create file = " + extractFile);
              return false;
            }
          }

          // -- get output stream...
          fos = new FileOutputStream(fp2);
          int size = 0;
          byte[] buffer = new byte[1024];
          InputStream inputStream = file.getInputStream(entry);

          while ( (bytesRead = inputStream.read(buffer)) != -1)
          {
            fos.write(buffer, 0, bytesRead);
          }
          inputStream.close();
          fos.flush();
          fos.close();
        }
      }
      file.close();
    }
    catch (Exception e)
    {
      System.out.println("UnzipFiles....problem...");
      result = false;
      e.printStackTrace();
    }

    System.out.println("UnzipFiles....returning");
    return result;
  }
}
