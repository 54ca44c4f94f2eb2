/*
 * Message-only UpgraderFTPException subtype outside the fatal branch, so catching
 * UpgraderFTPFatalException misses it.
 */
package ibm.upgrader.net.ftp;

class UpgraderFTPLocalFileSystemException extends UpgraderFTPException {
UpgraderFTPLocalFileSystemException(String errorMessage) {
	super(errorMessage);
}
}
