/*
 * Adapts a connected TCP socket to StreamConnection by taking its input and output streams; close
 * shuts the socket and swallows any IOException.
 */
package ibm.upgrader.net.http;

import ibm.upgrader.net.StreamConnection;

import java.io.IOException;
import java.net.Socket;

/** A stream connection over a plain TCP socket.
 */
class StdStreamConnection extends StreamConnection {
	private Socket sock;

	StdStreamConnection(Socket s) throws IOException {
		sock = s;
		is = s.getInputStream();
		os = s.getOutputStream();
	}
	public void close() {
		try {
			sock.close();
		}
		catch (IOException e) {
		}
	}
}
