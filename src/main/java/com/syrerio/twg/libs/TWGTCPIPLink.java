package com.syrerio.twg.libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * TWGTCPIPLink.java
 * 
 *        TWGTCPIPLink uses a TCP/IP socket to send and receive data between
 * 		 client and server.   This transmission protocol is physically
 * 		 referred to as a "link"
 *
 */
public class TWGTCPIPLink implements TWGDataLink {
	/**
	 * Used when the init string is null, blank, or starts with "*".
	 */
	protected static final int default_portnum = 2033;
	protected Socket sock;
	protected ServerSocket server_sock;
	protected boolean is_server_sock;
	protected int portnum;
	protected boolean is_inited;

	public TWGTCPIPLink()
	    {
	    is_inited = false;
	    }

	/**
	 * Wraps a socket accepted by TWGServerListen; it is already connected and is never in server
	 * mode.
	 */
	protected TWGTCPIPLink(Socket sock)
	    {
	    is_inited = true;
	    this.sock = sock;
	    is_server_sock = false;
	    }

	public void TWGInitializeConsoleLink(String initstr)
		throws IOException, TWGInitParmException,
			TWGLinkNotSupportedException
		{
		portnum = default_portnum;
		if (initstr != null) {
			String trimstr = initstr.trim();
			if (trimstr.length() > 0 && !trimstr.startsWith("*")) {
				try {
					portnum = Integer.parseInt(trimstr);
					}
				catch (NumberFormatException nfe) {
					throw new TWGInitParmException(
						"TWGInitializeConsoleLink: Bad Initialization "+
						"string - "+initstr);
					}
				}
			}
		
		is_inited = true;
		is_server_sock = false;
		}

	public synchronized boolean TWGOpenLink(String hostname, String id, String pw)
		throws UnknownHostException, IOException
		{
		if (!is_inited)
			throw new IOException("TWGOpenLink: TWGTCPIPLink not initialized");
		if (is_server_sock) 
			throw new IOException("TWGOpenLink: TWGTCPIPLink not console link");
		// A previous connection is closed before reconnecting, so one link never holds two
		// sockets.
		if (sock != null) {
			sock.close();
			sock = null;
			}
		sock = new Socket(hostname, portnum);
		return (true);
		}

	/**
	 * TWGOpenLink - Physically opens a connection to a remote host.
	 * 	Until this method is called, no Read or Write operations
 	 * 	can be done on the object.
	 *
	 * @param hostname Name of host to connect to
	 */
	public synchronized boolean TWGOpenLink(String hostname, long maxsecs)
		throws UnknownHostException, IOException
		{
		if (!is_inited)
			throw new IOException("TWGOpenLink: TWGTCPIPLink not initialized");
		if (is_server_sock) 
			throw new IOException("TWGOpenLink: TWGTCPIPLink not console link");
		if (sock != null) {
			sock.close();
			sock = null;
			}
		sock = new Socket(hostname, portnum);
		return (true);
		}

	/**
	 * TWGWriteData - Writes raw data to the socket
	 *
	 * @param buffer Byte array to write data from
	 * @param off offset within buffer to begin writting data
	 * @param len number of bytes to write
     */
	public void TWGWriteData(byte[] buffer, int off, int len)
		throws IOException
		{
		// A local copy keeps a concurrent TWGCloseLink from setting the field to null partway
		// through this call.
		Socket sock = this.sock;

		if (sock != null) {
			OutputStream os = sock.getOutputStream();
	
			// The length is sent before the data, seven bits per byte with the low bits first; bit
			// 0x80 marks that another byte follows. For example, 300 is sent as 0xAC, 0x02. The
			// four-byte form carries 28 bits.
			if (len < 0x0080) 
				os.write(len);
		    	else if (len < 0x4000) {
				os.write((len&0x007f)|0x0080);
				os.write((len>>7)&0x007f);
			    	}
		    	else if (len < 0x400000) {
				os.write((len&0x007f)|0x0080);
				os.write(((len>>7)&0x007f)|0x0080);
				os.write((len>>14)&0x007f);
			    	}
		    	else {
				os.write((len&0x007f)|0x0080);
				os.write(((len>>7)&0x007f)|0x0080);
				os.write(((len>>14)&0x007f)|0x0080);
				os.write((len>>21)&0x007f);
			    	}
			os.write(buffer, off, len);
      			}
		else
	    	throw (new IOException());
		}

	/**
	 * TWGReadData - Reads raw data from the socket
	 *
	 * @param buffer Byte array to read data into
	 * @param off offset within buffer to begin placing data
	 * @param max_len maximum number of bytes to place in buffer
	 * @return the full message length announced by the sender
     */
	public int TWGReadData(byte[] buffer, int off, int max_len)
		throws IOException
		{
		int len;
    	int ichar, shiftwidth;
	    int skipbytes;
		int msg_len;
		Socket sock = this.sock;

		if (sock != null) {
			InputStream is = sock.getInputStream();
	
	    	len = shiftwidth = 0;
		    do {
				ichar = is.read();
				if (ichar == -1)
				    throw (new IOException());
				// Decodes the length prefix written by TWGWriteData.
				len |= (ichar&0x007f)<<shiftwidth;
			    	shiftwidth += 7;
		    	} while ((ichar&0x0080)==0x0080);
			msg_len = len;

    		skipbytes = 0;
	    	// Bytes beyond max_len are read and thrown away, so the next call starts at the next
	    	// message's prefix.
	    	if (len > max_len) {
			skipbytes = len-max_len;
	    		len = max_len;
		    	}
			
    		// read may return fewer bytes than asked for, so it is repeated until len bytes have
    		// arrived.
    		while (len > 0) {
			ichar = is.read(buffer, off, len);
			if (ichar == -1)
			    	throw (new IOException());
			off += ichar;
	    		len -= ichar;
		    	}
			
    		while (skipbytes > 0) {
			ichar = (int)is.skip(skipbytes);
			// skip may return 0 without reaching end of stream, so a single byte is read to tell a
			// stall from a closed stream.
			if (ichar <= 0)
				ichar = (is.read() == -1) ? -1 : 1;
			if (ichar == -1)
	    			throw (new IOException());
	    		skipbytes -= ichar;
		    	}
				
	    	// Returns the announced length, not the number stored; a value above max_len means the
	    	// message was cut short.
	    	return (msg_len);
    		}
		else 
	    	throw (new IOException());
		}

	/**
	 * TWGCloseLink - Physically closes a connection to a remote host.
	 * 	Once this method is called on the socket, no Read or
 	 * 	Write operations can be done on the object, unless it
	 * 	is opened again.
     *
		 */
	public void TWGCloseLink()
		throws IOException
		{
    	// In server mode only the listening socket is closed; accepted connections each have their
    	// own link.
    	if (is_server_sock) {
			if (server_sock != null) {
		    	server_sock.close();
		    	server_sock = null;
			    	}
    		}
		else {
			if (sock != null) {
		    	sock.close();
		    	sock = null;
			    	}
    		}
		}

	/******************************************************************
	*
	*  Server-end TWGDataLink methods
	*
	******************************************************************/

	public void TWGInitializeServerLink(String initstr)
		throws IOException, TWGInitParmException,
			TWGLinkNotSupportedException
		{
		portnum = default_portnum;
		if (initstr != null) {
			String trimstr = initstr.trim();
			if (trimstr.length() > 0 && !trimstr.startsWith("*")) {
				try {
					portnum = Integer.parseInt(trimstr);
					}
				catch (NumberFormatException nfe) {
					throw new TWGInitParmException(
						"TWGInitializeServerLink: Bad Initialization "+
						"string - "+initstr);
					}
				}
			}
		
		if (server_sock != null) {
			server_sock.close();
			server_sock = null;
			}
		server_sock = new ServerSocket(portnum);
		is_inited = true;
		is_server_sock = true;
		}

	/**
	 *
	 ** TWGServerListen - Listens passively for an inbound new
	 *	connection and returns a handle to the new connection
     */
	public TWGDataLink TWGServerListen()
		throws IOException
		{
		Socket sock;
		ServerSocket srv_sock;

		if (!is_server_sock)
			throw new IOException("TWGServerListen: Not server socket");
		if (!is_inited)
			throw new IOException("TWGServerListen: not initialized");
		srv_sock = server_sock;
		if (srv_sock == null)
			throw new IOException("TWGServerListen: no server socket");
		// Blocks until a client connects.
		sock = srv_sock.accept();
		return (new TWGTCPIPLink(sock));
		}

	/******************************************************************
	*
	*  General-purpose TWGDataLink methods
	*
	******************************************************************/

	/**
	 * TWGGetHostname - Returns the host name of the connected remote end,
	 * 	else of the server socket's address, else "localhost".
	 ***************************************************************/
	public String TWGGetHostname()
	    	{
	    	if (sock != null)
		    	return (sock.getInetAddress().getHostName());
	    	else if (server_sock != null)
		    	return (server_sock.getInetAddress().getHostName());
	    	else
		    	return ("localhost");

	    	}

	public String TWGGetLinkDriverName(Locale loc)
		{
		return ("TCP/IP");
		}
}
