package ibm.upgrader.net;

import java.io.InputStream;
import java.io.OutputStream;

/** This class is a base class for connections.  Derived classes implement 
 *	file (HTTP, ftp, etc.) manager connections and server (HTTP) clients.
 */
public abstract class StreamConnection {
	public InputStream is;	// connection input stream
	public OutputStream os;	// connection out put stream

	public abstract void close();
}
