/*
 * Checked message-only UpgraderFTPException subtype, so handlers of that base type also catch it.
 */
package ibm.upgrader.net.ftp;

class UpgraderFTPConnectionException extends UpgraderFTPException {
UpgraderFTPConnectionException(String errorMessage) {
	super(errorMessage);
}
}
