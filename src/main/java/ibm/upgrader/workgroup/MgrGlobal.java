/*
 * Holds process-wide static settings shared by other classes: the base and session directories, a
 * bytes-per-second value, the client flag, and a list of network connections. Dead connections are
 * pruned from the list whenever one is added or the list is counted. The base directory stays null
 * until setBaseDir runs, so that call must come first.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.net.Connection;
import ibm.upgrader.tools.Tools;
import ibm.upgrader.tools.Util;

import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class will hold variables that need to be shared between several objects or set some
 * global information
 *
 */
public class MgrGlobal {

	private static String DEFAULT_CODESERVER = "codeserver.example";
	/**
	 * Callers such as MgrEngine append relative paths straight onto baseDir, which is why it must
	 * end with a separator.
	 */
	private static String sessionDir, baseDir; // baseDir ends with file.separator
	private static int  bytesPerSec;
	private static boolean isClient = false;	// Default is to assume no
	private static Vector connections = new Vector();

	MgrGlobal() { }

	public String toString() {
		return new StringBuffer().append("MgrGlobal:\n")
			.append("\tbytesPerSec=").append(Integer.toString(bytesPerSec)).append("\r\n\t")
			.append("DEFAULT_CODESERVER=").append(DEFAULT_CODESERVER).append("\r\n\t")
			.append("localHost=").append(getLocalHost()).append("\r\n\t")
			.append("isClient=").append(isClient).append("\r\n\t")
			.append("baseDir=").append(baseDir).append("\r\n\t")
			.append("sessionDir=").append(sessionDir).toString();
	}

	public static void setIsClient( boolean isclient ) { MgrGlobal.isClient = isclient; }
	public static boolean isClient(){ return MgrGlobal.isClient; }
	public static String getLocalHost(){
		String localHost;
		try {
			// Each call does a fresh lookup and falls back to the loopback address if it fails.
			localHost = (InetAddress.getLocalHost()).getHostAddress();
		} catch (Exception e) {
			Util.log("MgrGlobal.getLocalHost():");
			e.printStackTrace();
			localHost = "127.0.0.1";
		}
		return localHost;
	} // getLocalHost()

	public static void setSessionDir( String sessionDir ){ MgrGlobal.sessionDir = sessionDir; }
	public static String getSessionDir() { return MgrGlobal.sessionDir; }

	public static void setReboot() {}

	public static void addConnection( Connection c ) {
		Connection t = null;
		Enumeration e = null;

		connections.addElement( c );
	    
		// drop connections that are no longer alive
		e = ((Vector)connections.clone()).elements();
		while( e.hasMoreElements() ){
			t = (Connection)e.nextElement();
			if( t.isAlive() == false ){ 
		 		connections.removeElement( t );
			} 
		}
		return;
	}

	public static int getConnections() {
		Connection c = null;
		Enumeration e = null;
		int n = 0;

		// Walking backwards means removeElementAt does not shift entries still to be visited. With
		// three entries where only the middle one is dead, n goes 1, 2, 1, 2, so the method
		// returns 2.
		for( int i = connections.size() - 1; i >= 0; i-- ){
			c = (Connection)connections.elementAt( i );
			n++;
			if( c.isAlive() == false ){
				connections.removeElementAt( i ); 
				n--;
			} // if
		} // while  
		return n;
	}

	public static void setBaseDir( String dir ){ 
		// "/opt/mgr" becomes "/opt/mgr/" before fixPath, and a path that already ends with the
		// separator is left as is.
		if (!dir.endsWith(File.separator))
			dir += File.separator;
		baseDir = Tools.fixPath(dir);
	}
	
	public static String getBaseDir(){ return baseDir; }
	public static void setBytesPerSec( int bytesPerSec ){ MgrGlobal.bytesPerSec = bytesPerSec; }
	public static int getBytesPerSec(){ return bytesPerSec; }
} // MgrGlobal
