/*
 * Checked exception carrying only a message; it sits outside the UpgraderFTPException hierarchy.
 */
package ibm.upgrader.net.ftp;

class FileRetrieverCreationException extends Exception {
FileRetrieverCreationException(String errorMessage) {
	super(errorMessage);
}
}
