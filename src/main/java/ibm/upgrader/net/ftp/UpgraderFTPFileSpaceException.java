/*
 * Message-only exception under UpgraderFTPFatalException, so handlers for fatal or base FTP errors
 * receive it.
 */
package ibm.upgrader.net.ftp;

class UpgraderFTPFileSpaceException extends UpgraderFTPFatalException {
UpgraderFTPFileSpaceException(String errorMessage) {
	super(errorMessage);
}
}
