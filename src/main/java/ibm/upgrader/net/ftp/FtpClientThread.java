/*
 * Runs one FTPSession1 command on its own thread; any exception is logged with the command text
 * and message, never rethrown to the starter.
 */
package ibm.upgrader.net.ftp;

import ibm.upgrader.tools.Util;

class FtpClientThread extends Thread {

	private FTPSession1 client;
	private String command;

	public FtpClientThread(FTPSession1 client, String command) {
		this.client = client;
		this.command = command;
	}

	public void run() {
		try {
			client.doCommand(command);
		} catch (Exception e) {
			Util.log("Exception issuing command " + command + " : " + e.getMessage());
		}
	}
}
