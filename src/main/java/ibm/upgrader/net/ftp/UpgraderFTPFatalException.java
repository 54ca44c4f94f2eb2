/*
 * Public message-only UpgraderFTPException subtype; the file-space and line-drop exceptions extend
 * it, so one catch covers both.
 */
package ibm.upgrader.net.ftp;

public class UpgraderFTPFatalException extends UpgraderFTPException {
UpgraderFTPFatalException(String errorMessage) {
	super(errorMessage);
}
}
