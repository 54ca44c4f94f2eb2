/*
 * Message-carrying exception that also records a received byte count, which stays zero when the
 * one-argument constructor is used.
 */
package ibm.upgrader.net.ftp;

class UpgraderFTPFileRetrieveException extends UpgraderFTPException {

private int m_bytesReceived;

UpgraderFTPFileRetrieveException(String errorMessage) {
	super(errorMessage);
	m_bytesReceived = 0;
}
UpgraderFTPFileRetrieveException(int bytesReceived, String errorMessage) {
	super(errorMessage);
	m_bytesReceived = bytesReceived;
}
int bytesReceived() {
	return m_bytesReceived;
}

}
