/*
 * Checked message-only exception that every Upgrader-named exception here extends, directly or
 * through UpgraderFTPFatalException.
 */
package ibm.upgrader.net.ftp;

class UpgraderFTPException extends Exception {
UpgraderFTPException(String errorMessage) {
	super(errorMessage);
}
}
