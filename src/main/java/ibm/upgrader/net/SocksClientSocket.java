/*
 * Connects to a SOCKS version 4 proxy and, inside the constructor, asks it to relay a connection
 * to a destination host and port. It then reads the proxy's eight-byte reply. A granted reply
 * leaves this socket usable as the tunnel; any other code makes construction fail with an
 * IOException naming the proxy and the reason.
 */
package ibm.upgrader.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * A class which creates socks connects to allow the use of a SOCKS server on this platform.
 * It extends the standard socket class.
 *
 */

public class SocksClientSocket extends Socket{
	public static final int VERSION=4;	// socks version
	public static final int SOCKS_PORT = 1080;

	
	public static final int CONNECT=1;
	public static final int BIND=2;
	public static final int OK=90;
	public static final int REJ=91;
	public static final int REJ_NOIDENT=92;
	public static final int REJ_ERRIDENT=93;

	private DataOutputStream out;
	private InetAddress dest;
	private InputStream in;
	private String uid;
	private int rcode;
	private int port;

	public SocksClientSocket(String sockhost,int sockport, String myid,String dsthost, int dstport) throws IOException {
		super(sockhost,sockport);

		byte request[];
		byte reply[];
		this.dest=InetAddress.getByName(dsthost);
		this.port=dstport;
		uid=myid;
		out = new DataOutputStream(this.getOutputStream());
		in = this.getInputStream();
		// Request layout: version, command, two-byte big-endian port, four IPv4 address bytes,
		// then the user id ending in a zero byte.
		out.writeByte(VERSION);
		out.writeByte(CONNECT);
		out.writeShort(port);
		out.write(dest.getAddress(),0,4);
		request = new byte[1024];
		// Copies the low eight bits of each char of the id into the buffer.
		uid.getBytes(0,uid.length(),request,0);
		out.write(request,0,uid.length());
		out.writeByte(0);
		out.flush();
		reply = new byte[8];
		in.read(reply,0,8);
		// The second reply byte is the status; 90 means granted.
		rcode=reply[1];
		String mesg = "SOCKS."+sockhost+":"+Integer.toString(sockport)+":";


		// Only OK returns normally.
		switch (rcode){
			case OK:
				return;
			case REJ:
				mesg = mesg+dsthost+":"+this.port +" connection refused";
				break;
			case REJ_NOIDENT:
				mesg = mesg + " connection rejected because of absent identd";
				break;
			case REJ_ERRIDENT:
				mesg = mesg + " connection rejected because of mismatched identity";
				break;
			default:
				mesg = mesg +" connection rejected for unknown reason, rcode = "+rcode;
				break;
		}
		throw new IOException(mesg);
	}

	/**returns return code from socks server.
	 * @return int socks return code
	 */
	public int getStatus(){
		// Set during construction, so on a successfully built socket this is always OK.
		return rcode;
	}
}
