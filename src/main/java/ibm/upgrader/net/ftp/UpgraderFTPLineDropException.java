/*
 * Public message-only exception under UpgraderFTPFatalException, caught by handlers of either
 * fatal or base FTP errors.
 */
package ibm.upgrader.net.ftp;

public class UpgraderFTPLineDropException extends UpgraderFTPFatalException {
UpgraderFTPLineDropException(String errorMessage) {
	super(errorMessage);
}
}
