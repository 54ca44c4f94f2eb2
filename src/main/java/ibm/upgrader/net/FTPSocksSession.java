package ibm.upgrader.net;

import ibm.upgrader.workgroup.SettingsDB;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.util.StringTokenizer;

import ftpbase.TelnetInputStream;
import ftpbase.FtpClient;

/** A class which extends sun.net.ftp.FtpClient so that it
 *	can be used through the SOCKS protocol.
 *
 */

public
class FTPSocksSession extends FtpClient {
	protected String host;	
 	protected int port=21;
 	protected boolean socksified=false;
 	protected static String socksServer="";
 	protected static String socksUID="none";
 	protected static int    socksPort=1080;
	byte buffer[] = new byte[128];

	 /** Will not connect on it's own
	  */
	 public FTPSocksSession() throws IOException {}

	 /**
	  * Connect to the specified ftp server at port 21 (the default ftp
	  * port)
	  * @exception IOException if the connection was refused.
	  * @param host java.lang.String
	  */
	 public FTPSocksSession(String host) throws IOException {
		this.host=host;
		if(socksified){
			this.getCurrent();
			serverSocket = new SocksClientSocket(socksServer,socksPort, socksUID, host, port);
		}else{
			serverSocket = new Socket(host, port);
		}
		serverOutput = new PrintStream(serverSocket.getOutputStream());
		serverInput = serverSocket.getInputStream();
	 }

	 /**
	  * Connect to the specified ftp server at the specified port.
	  * @exception IOException if the connection was refused.
	  * @param host java.lang.String
	  * @param port int
	  */
	 public FTPSocksSession(String host, int port) throws IOException {
		this.host=host;
		this.port=port;
		if(socksified){
			this.getCurrent();
			serverSocket = new SocksClientSocket(socksServer,socksPort, socksUID, host, port);
		}else{
			serverSocket = new Socket(host, port);
		}
		serverOutput = new PrintStream(serverSocket.getOutputStream());
		serverInput = serverSocket.getInputStream();
	 }

	 /**
	  * Opens a connection to the specified server at the current port.
	  * @exception IOException if the connection was refused.
	  * @param host java.lang.String
	  */
	public void openServer(String host) throws IOException {
		this.host=host;
		if(socksified){
			this.getCurrent();
			serverSocket = new SocksClientSocket(socksServer,socksPort, socksUID, host, port);
		}else{
			serverSocket = new Socket(host, port);
		}
		serverOutput = new PrintStream(serverSocket.getOutputStream());
		serverInput = serverSocket.getInputStream();
	 }

	 /**
	  * Opens a connection to the specified
	  * server at the specified port.
	  * @exception IOException if the connection was refused.
	  * @param host java.lang.String
	  * @param port int
	  */
	public void openServer(String host, int port) throws IOException {
		this.host=host;
		this.port=port;
		if(socksified){
			this.getCurrent();
			serverSocket = new SocksClientSocket(socksServer,socksPort, socksUID, host, port);
		}else{
			serverSocket = new Socket(host, port);
		}
		serverOutput = new PrintStream(serverSocket.getOutputStream());
		serverInput = serverSocket.getInputStream();
	 }

	/**set socks server name.
	 * @param sServer java.lang.String
	 */
	public static void setSOCKSServer(String sServer){
		socksServer = sServer;
	}

	/**get socks server name.
	 * @return java.lang.String
	 */
	public static String getSOCKSServer(){
		return socksServer;
	}

	/**set socks server port.
	 * @param sPort int
	 */
	public static void setSOCKSPort(int sPort){
		socksPort = sPort;
	}

	/**get socks server port.
	 * @return int
	 */
	public static int getSOCKSPort(){
		return socksPort;
	}

	/**set socks UID.
	 * @param sUID java.lang.String
	 */
	public static void setSOCKSUID(String sUID){
		socksUID = sUID;
	}

	/**get socks UID.
	 * @return java.lang.String
	 */
	public static String getSOCKSUID(){
		return socksUID;
	}

	/**set the protocol to be used.
	 * @param s boolean
	 */
	public void	setSocksified(boolean s){
		socksified = s;
	}

	/**does this ftp object use socks.
	 * @return boolean
	 */
	public boolean	isSocksified(){
		return socksified;
	}

	public int issueCommand(String s) throws IOException{
		return(super.issueCommand(s));
	}
	
	private void getCurrent(){
		socksServer = SettingsDB.getSOCKSServer();
		socksPort = SettingsDB.getSOCKSPort();
		socksUID = SettingsDB.getSOCKSUID();
	}
	
	// retrieves a file, through a passive SOCKS data connection when socksified
	public InputStream getFile(String filename) throws IOException{

			String portStr, pasvStr;
			int portNum;
			
		if( !socksified ){
			return( super.get(filename) );
		}

		serverOutput.println("PASV");
		
		// read PASV response
		serverInput.read(buffer);
		pasvStr = new String(buffer);
		
		// response should be a 1xx or 2xx reply
		if(	!pasvStr.toString().startsWith("2") &&
			!pasvStr.toString().startsWith("1")){
			System.out.println("FTPSocksSession.getFile: ERROR="+pasvStr);
			throw new IOException(pasvStr.toString());
		}
		
		// parse host and port address from reply
		StringTokenizer st = new StringTokenizer(pasvStr,"(");
		st.nextToken();
		pasvStr = st.nextToken("(,")+"."+st.nextToken(",")+"."+st.nextToken()+"."+st.nextToken();
		portStr = st.nextToken();
		portNum=Integer.valueOf(portStr).intValue()*256;
		portStr = st.nextToken(",)");
		portNum+=Integer.valueOf(portStr).intValue();
		
		// open socks connection
		Socket newSocket = new SocksClientSocket( socksServer,socksPort, socksUID, pasvStr, portNum);

		// issue retrieve command to server
		serverOutput.println("RETR "+filename);

		// read RETR response
		serverInput.read(buffer);
		pasvStr = new String(buffer);
		
		// response should be a 1xx or 2xx reply
		if(	!pasvStr.toString().startsWith("2") &&
			!pasvStr.toString().startsWith("1")){
			System.out.println("FTPSocksSessoin.getFile: ERROR="+pasvStr);
			throw new IOException(pasvStr.toString());
		}

		// return the input stream from this connection
		return(new TelnetInputStream(newSocket.getInputStream(),true)); 
	}
	
	// logs in, then reads the extra server reply
	public void login(String user, String password) throws IOException{
		super.login(user,password);
		serverInput.read(buffer);
	}

	// extended binary() provides same response as super()
	public void binary() throws IOException{
		super.binary();
	}

}
