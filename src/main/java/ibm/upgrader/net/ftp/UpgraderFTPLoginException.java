/*
 * Message-only UpgraderFTPException subtype outside the fatal branch, so fatal-error handlers do
 * not catch it.
 */
package ibm.upgrader.net.ftp;

class UpgraderFTPLoginException extends UpgraderFTPException {
UpgraderFTPLoginException(String errorMessage) {
	super(errorMessage);
}
}
