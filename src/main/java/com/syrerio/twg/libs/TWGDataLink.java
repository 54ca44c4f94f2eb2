package com.syrerio.twg.libs;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * TWGDataLink.java
 *
 *	A physical "link" between an IPC client (console) and an IPC server.
 *	Each TWGWriteData call sends one message, each TWGReadData call
 *	receives one.
 */
public interface TWGDataLink {

	/**
	 * Prepares the client end of a link (initstr: link specific, e.g. a port).
	 */
	public void TWGInitializeConsoleLink(String initstr)
		throws IOException, TWGInitParmException,
			TWGLinkNotSupportedException;

	/**
	 * Connects the client end to hostname.
	 */
	public boolean TWGOpenLink(String hostname, String id, String pw)
		throws UnknownHostException, IOException;

	/**
	 * Sends one message of len bytes.
	 */
	public void TWGWriteData(byte[] buffer, int off, int len)
		throws IOException;

	/**
	 * Receives one message (at most max_len bytes are stored).
	 * @return the full message length announced by the sender
	 */
	public int TWGReadData(byte[] buffer, int off, int max_len)
		throws IOException;

	public void TWGCloseLink()
		throws IOException;

	/**
	 * Prepares the server end of a link (initstr: link specific, e.g. a port).
	 */
	public void TWGInitializeServerLink(String initstr)
		throws IOException, TWGInitParmException,
			TWGLinkNotSupportedException;

	/**
	 * Waits for a client and returns the link to it.
	 */
	public TWGDataLink TWGServerListen()
		throws IOException;

	public String TWGGetHostname();

	public String TWGGetLinkDriverName(Locale loc);
}
