/*
 * Writes a zip backup of the manager's data files into the backup folder under the base directory,
 * creating that folder first if it is absent. startBackup returns 0 on success. It returns -1 when
 * the folder or zip cannot be created, or when any entry or close step fails.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipCBXFiles {
  
  String backupFile;
	    
  public ZipCBXFiles(String backupFilename) {
  	  backupFile=backupFilename;
  }

  public int startBackup() {
	  FileOutputStream fos=null;
	  ZipOutputStream zos=null;
	  int result=0;

	  // verify that we have a backup folder
	  // if not - then create it
	  try {
		  File bkdir = new File(MgrGlobal.getBaseDir()+WorkGroupMgr.BACKUPDIR);
          if (!bkdir.exists()){
			// mkdir creates only the last folder, so the base directory must already exist.
			if (!bkdir.mkdir()) {
			  return -1;
	  		}
		   }
      }
      catch (Exception e) {
		  Util.log(e);
		  return -1;
	  }
	  // open output stream to zip file
  	try {
		fos = new FileOutputStream (MgrGlobal.getBaseDir()+WorkGroupMgr.BACKUPDIR+File.separator+backupFile);
		zos = new ZipOutputStream(fos);
   	  }
	catch (Exception ex) {
		Util.log(ex);
		return -1;
		}
	// load up the array with files that are to be backed up
  	String backupFiles[] = new String[] {GroupsMgrImpl.dataFile,
                                    PoolsMgrImpl.dataFile,
                                    SchedMgrImpl.dataFile,
                                    SettingsMgrImpl.dataFile,
                                    SysPropDB.dataFile};

	try {
	  for (int i=0; i<backupFiles.length; i++) { 
		// add files to zip file
		ZipEntry zentry = new ZipEntry(backupFiles[i]);
		// Each entry is named by its data-file path and read from the base directory; data files
		// that do not exist are skipped and get no entry.
		File zipFile = new File(MgrGlobal.getBaseDir()+backupFiles[i]);
		if (zipFile.exists()) {
		  FileInputStream fis  =new FileInputStream(zipFile); 
		  if (fis != null) {
			zos.putNextEntry(zentry);
			int size = new Long(zipFile.length()).intValue();
			byte data[] =  new byte[size]; 
			fis.read(data);
			long len = zipFile.length();
			zos.write(data, 0, size);
			zos.closeEntry();
	  	   }
		fis.close();
	   	  }
        }
       }
	catch (Exception e) {
		Util.log(e);
		result = -1;
	}
	// write changes and close files
	try {
  	  zos.flush();
  	  fos.flush();
  	  zos.close();
  	  fos.close();
    }
   	catch (Exception e) {
		Util.log(e);
		result = -1;
	}
	
  return result;
  }
}
