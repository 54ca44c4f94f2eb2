package ibm.upgrader.net.ftp;

import ibm.upgrader.tools.Util;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class FileRetriever {

	private static final int SEVERE_ERROR = 16;
	static final int numTokens = 8;

	private FTPSession1 m_FTPConnection = new FTPSession1();
	private Vector m_Records;
	private File m_WorkDir;
	private Vector m_RecoverableFailures;
	/**
	 * This is set at declaration because the constructor can call reportError before init runs.
	 */
	private Vector m_UnrecoverableFailures = new Vector();
	private Vector	m_FilesRetrieved;
	private int m_bytesReceived;
	private int m_elapsedMSecs;
	private String m_lastServer = "";
	private String m_lastUserid = "";

/**
* Creates a FileRetriever from a string of FTP records and a 
* working directory.  The working directory represents the
* root folder for file retrievals.
*/
public FileRetriever(String records, String workDir) throws FileRetrieverCreationException {
	
	try {
		m_Records = FTPRecord.FTPRecords(records);
	}
	catch (Exception e) {
		// SEVERE_ERROR makes reportError throw here, so init is skipped and construction fails.
		reportError("Error creating FTPRecords : " + e.getMessage(), SEVERE_ERROR);
	}
	
	init(workDir);

}
private void init(String workDir) throws FileRetrieverCreationException {

	// initialize the unrecoverable errors
	m_UnrecoverableFailures = new Vector();
	
	// initialize statistics 
	m_bytesReceived = 0;
	m_elapsedMSecs = 0;

  	try {
		// Only one trailing separator is removed, so that joining with "/" in getNextFile gives a
		// single separator.
		if (workDir.replace('\\','/').endsWith("/"))
			workDir = workDir.substring(0, workDir.length() - 1);
		m_WorkDir = new File(workDir);
		if (!m_WorkDir.isDirectory())
			if (!m_WorkDir.mkdirs())
				reportError("Could not create Working Directory " + workDir, 17);
		// This is rechecked because the path may already exist as a plain file, in which case
		// mkdirs fails.
		if (!m_WorkDir.isDirectory())
			reportError("Working Directory " + workDir + " is not a directory " , 18);
	}
	catch (Exception e) {
		reportError("Working Directory " + workDir + " doesn't exist ", 19);
	}
	
	m_RecoverableFailures = new Vector();
	m_FilesRetrieved = new Vector();
}
/**
 * get all of the files identified by the FTPRecords.  This method is a shortcut for
 * getFiles(true).
 */ 
public FileFTPRecord[] getFiles() throws UpgraderFTPFatalException {
	return getFiles(true);
}
/**
 * get all of the files identified by the FTPRecords.
 */
public FileFTPRecord[] getFiles(boolean overWriteOk) throws UpgraderFTPFatalException {
	
	FTPRecord nextFile = null;
	Enumeration fileEnum = m_Records.elements();
	Util.log("Iterating through file list..." + m_Records.toString());
	while (fileEnum.hasMoreElements()) {
		try {
			nextFile = (FTPRecord)fileEnum.nextElement();
			Util.log("  record:  " + nextFile);
			if (!nextFile.isComment())
				getNextFile((FileFTPRecord)nextFile, overWriteOk);
		}
		catch (UpgraderFTPFatalException err) {
			// A fatal error stops the pass. The failing record and every record not yet visited go
			// to the retry list, so retryFiles can resume from here. Then the error is rethrown.
			m_RecoverableFailures.addElement(nextFile);
			while(fileEnum.hasMoreElements())
				m_RecoverableFailures.addElement((FileFTPRecord)fileEnum.nextElement());
			throw err; 
		}
		catch (Exception e) {
			// Any other failure only queues this record for retry, and the loop moves on to the
			// next record.
			m_RecoverableFailures.addElement(nextFile);
		}		
		finally {
			try {
				Runtime.getRuntime().gc();
			}
			catch (Exception e) {} 
		}
	}
	
	// Closing after each pass also clears the cached server and userid, so the next pass starts
	// from a fresh login.
	cleanUp();

	return filesRetrieved();

}
/**
 * Retry failed retrievals.  This method is a shortcut for retryFiles(true).
 */ 
public FileFTPRecord[] retryFiles() throws UpgraderFTPFatalException,
							UpgraderFTPFileSpaceException,
							UpgraderFTPLineDropException {
		return retryFiles(true);
}
/**
 * Retry failed retrievals.
 * @param overWriteOk should file overwrites be permitted.
 */ 
public FileFTPRecord[] retryFiles(boolean overWriteOk) throws UpgraderFTPFatalException,
							UpgraderFTPFileSpaceException,
							UpgraderFTPLineDropException {
	
	// The retry pass works only on the previous pass's failures, and it gathers fresh failure
	// lists. m_FilesRetrieved is not reset, so successes add up across passes.
	m_Records = m_RecoverableFailures;
	m_UnrecoverableFailures.removeAllElements();
	m_UnrecoverableFailures = new Vector();
	m_RecoverableFailures = new Vector();

	return getFiles(overWriteOk);
}
private void getNextFile(FileFTPRecord nextFile, boolean overWriteOk)
				throws UpgraderFTPException, 
				UpgraderFTPConnectionException, 
				UpgraderFTPLoginException, 
				UpgraderFTPFileSpaceException, 
				UpgraderFTPFileRetrieveException, 
				UpgraderFTPLocalFileSystemException {
	
	String targetFixDirPath = m_WorkDir + "/" + nextFile.fixID();
	File targetFixDir = new File(targetFixDirPath);
	String targetFilePath = targetFixDirPath + "/" + nextFile.fileName();

	// make sure the fix directory and target file resolve inside the working directory
	try {
		// fixID and fileName come from the record text. This check runs before any mkdirs, so a
		// record whose path resolves outside the working directory creates nothing on disk.
		if (!isWithin(m_WorkDir, targetFixDir) || !isWithin(m_WorkDir, new File(targetFilePath)))
			throw new UpgraderFTPLocalFileSystemException("Local File " + targetFilePath + " is outside Working Directory " + m_WorkDir);
	}
	catch (IOException pathErr) {
		throw new UpgraderFTPLocalFileSystemException("Could not resolve local file " + targetFilePath);
	}
	
	if (!targetFixDir.exists()) {
		if (!targetFixDir.mkdirs())
			throw new UpgraderFTPLocalFileSystemException("Could not create fix directory " + targetFixDirPath);
	}
	// make sure the target path is a valid directory (including being writable)
	if (!(targetFixDir.isDirectory() && targetFixDir.canWrite()))
		throw new UpgraderFTPLocalFileSystemException("Fix Directory " + targetFixDirPath + " is not a directory or writable");

	// verify that the target file path is okay
	File targetFile = new File(targetFilePath);
	if (targetFile.exists() && !targetFile.canWrite())
		throw new UpgraderFTPLocalFileSystemException("Local File " + targetFilePath + " is not writable");
	
	// With overwriting off, an existing local file of the expected size counts as retrieved
	// without a transfer. A size mismatch falls through and downloads the file again.
	if (!overWriteOk) {
		if (targetFile.exists()) {
			int existingSize = (int)targetFile.length();
			Util.log("Found a local copy of " + targetFile + ".  Verifying file sizes.");
			Util.log("  Expected size:  " + nextFile.fileSize());
			Util.log("  Actual size:    " + existingSize);
			if (nextFile.fileSize() != existingSize) {
				Util.log("  Overwriting existing file...");
			}
			else {
				Util.log("  Using existing file.");
				Util.log("Found " + existingSize);
				m_FilesRetrieved.addElement(nextFile);
				return;
			}
		}
	}
	
	// go to the target FTP server...disconnect and re-login only if we have to
	if (!nextFile.server().equals(m_lastServer)) {
		// connection specs are different from the last file, have to disconnect and reconnect
		try { m_FTPConnection.closeServer(); }
		catch (Exception e) {}
		try {
			m_FTPConnection.openServer(nextFile.server());
		}
		catch (Exception openErr) {
			throw new UpgraderFTPConnectionException("Couldn't connect to " + nextFile.server());
		} 
		try {
			m_FTPConnection.login(nextFile.userid(), nextFile.password());
		}
		catch (Exception loginErr) {
			throw new UpgraderFTPConnectionException("Couldn't login to " + nextFile.server() + " as " + nextFile.userid());
		}
	}
	else if (!nextFile.userid().equals(m_lastUserid)) {
		// connection is the same, issue a login command
		try {
			m_FTPConnection.login(nextFile.userid(), nextFile.password());
		}
		catch (Exception loginErr) {
			throw new UpgraderFTPConnectionException("Couldn't login to " + nextFile.server() + " as " + nextFile.userid());
		}
	}
		
	// These are updated only after connect and login have succeeded; each failure above throws
	// before reaching here.
	m_lastServer = nextFile.server();
	m_lastUserid = nextFile.userid();
		
	// set the transfer mode
	try {
		// Only 'B' selects binary; any other transfer type uses ASCII.
		if (nextFile.transferType() == 'B')
			m_FTPConnection.binary();
		else
			m_FTPConnection.ascii();
	} catch (IOException ioerr) {
		throw new UpgraderFTPConnectionException("Error setting transfer mode to " + nextFile.transferType());
	}
	
	// switch to the ROOT!
	try {m_FTPConnection.cd("/");}
	catch (Exception noChange) {}

	// traverse to the target path
	try { m_FTPConnection.cd(nextFile.path()); }
	catch (Exception pathErr) {
		throw new UpgraderFTPConnectionException("Unable to change to path " + nextFile.path() + " on server " + nextFile.server());
	}
	
	// get the file
	long startTime = new Date().getTime();
	int bytesRetrieved = m_FTPConnection.getFile(nextFile.fileName(), targetFile, overWriteOk);
	long endTime = new Date().getTime();
	m_elapsedMSecs += (int)(endTime - startTime);
	m_bytesReceived += bytesRetrieved;
	m_FilesRetrieved.addElement(nextFile);
}
/**
 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check. A
 * separator is appended to the base so a sibling sharing its prefix is rejected. For example, base
 * "/data/work" gives the prefix "/data/work/", and "/data/workshop/x" does not match it. The base
 * path itself counts as inside.
 */
private static boolean isWithin(File base, File target) throws IOException {
	String basePath = base.getCanonicalPath();
	String targetPath = target.getCanonicalPath();
	if (targetPath.equals(basePath))
		return true;
	if (!basePath.endsWith(File.separator))
		basePath = basePath + File.separator;
	return targetPath.startsWith(basePath);
}
/**
 * Gets the number of bytes received in retrieving the files.
 */ 
public int bytesReceived() {
	return m_bytesReceived;
}
/**
 * Get the number of milliseconds required in retrieving the files.
 */ 
public int elapsedMSecs() { 
	return m_elapsedMSecs;
}
/**
 * Get the number of files retrieved for the iteration through the FileFTPRecords.
 */ 
public int numFilesRetrieved() { 
	return m_FilesRetrieved.size();
}
/**
 * Get the number of failed file retrievals for the iteration through the 
 * FileFTPRecords.  These files may be eligible for a retry by invoking the
 * retryFiles method.
 */ 
public int numRetryFailures() { 
	return m_RecoverableFailures.size();
}
/**
 * An array of FileFTPRecords representing successful file retrievals 
 * for the iteration through the FileFTPRecords.
 */ 
public FileFTPRecord[] filesRetrieved() { 
	return extractRecords(m_FilesRetrieved);
}
/**
 * An array of FileFTPRecords representing failed file retrievals 
 * for the iteration through the FileFTPRecords.  These files may be 
 * eligible for a retry by invoking the retryFiles method.
 */ 
public FileFTPRecord[] retryFailures() { 
	return extractRecords(m_RecoverableFailures);
}
private FileFTPRecord[] extractRecords(Vector records) {
	
	FileFTPRecord[] extractedRecords = new FileFTPRecord[records.size()];
	records.copyInto(extractedRecords);
	return extractedRecords;

}
/**
 * An array of Strings representing unrecoverable errors
 * for the iteration through the FileFTPRecords.  These Strings contain
 * error messages representing unrecoverable
 * anomalies such as the inability to write a file to the local
 * system.
 */ 
public String[] UnrecoverableFailures() { 
	String[] failures = new String[m_UnrecoverableFailures.size()];
	m_UnrecoverableFailures.copyInto(failures);
	return failures;
}
private void reportError(String errMsg) {
	Util.log("Unrecoverable error from file retriever:  "+errMsg);
	m_UnrecoverableFailures.addElement(errMsg);
}

private void reportError(String errMsg, int severityCode)  throws FileRetrieverCreationException {
	
	reportError(errMsg);

	// Codes at or above 16 throw after the message is recorded. Every code passed in this class
	// (16 to 19) is in that range, so each reported error ends construction.
	if (severityCode >= SEVERE_ERROR)
		throw new FileRetrieverCreationException(errMsg);

}
private void cleanUp() {
	try { m_FTPConnection.closeServer();} catch (Exception e) {}
	m_lastServer = "";
	m_lastUserid = "";
}
/**
 * This closes the FTP connection if the object is collected while a connection is still open.
 */
protected void finalize() {
	cleanUp();
}
public static void main(String args[]) throws Exception, IOException, FileRetrieverCreationException, UpgraderFTPException {

	// read the working directory path off the command line
	if (args.length == 0)
		return;

	File workDir = new File(args[0]);

	// create array of records of retrieved files
	FileFTPRecord[] fileFTPRecords;

	// create the file retriever
	FileRetriever testRetriever = new FileRetriever("ftp.upgrader.example anonymous none B /pub SystemRecognizer.class 100 SYSTEM", args[0]);

	fileFTPRecords = testRetriever.getFiles(true);

	// print out each file received
	Util.log("Following Files were retrieved successfully...");
	for (int i = 0; i < fileFTPRecords.length; i++) { Util.log(fileFTPRecords[i].toString()); } 
	
	// print a list of failures eligible for a retry
	if (testRetriever.numRetryFailures() != 0) {
		fileFTPRecords = testRetriever.retryFiles(true);
		Util.log("Following Files should be retried...");
		for (int i = 0; i < fileFTPRecords.length; i++) { Util.log(fileFTPRecords[i].toString()); }
	}

	// print a list of unrecoverable failures
	String[] failures = testRetriever.UnrecoverableFailures();
	Util.log("Following are Unrecoverable errors...");
	for (int i = 0; i < failures.length; i++) { Util.log(failures[i]); } 
}
public static void setSOCKSServer(String serverName ) {
	FTPSession1.setSOCKSServer(serverName);
}
public static String getSOCKSServer() {
	return FTPSession1.getSOCKSServer();
}
public static void setSOCKSPort(int port) {
	FTPSession1.setSOCKSPort(port);
}
public static int getSOCKSPort() {
	return FTPSession1.getSOCKSPort();
}
public static void setSOCKSUID(String uid) {
	FTPSession1.setSOCKSUID(uid);
}
public static String getSOCKSUID() {
	return FTPSession1.getSOCKSUID();
}
public static void setSocksified(boolean yesno) {
	FTPSession1.setSocksified(yesno);
}
public static boolean isSocksified() {
	return FTPSession1.isSocksified();
}
}
