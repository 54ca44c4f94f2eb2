/*
 * Holds the client's network and toolbar settings as public fields that callers read and set
 * directly. Most fields start from NLSStrings.getString, called with a key and a literal string.
 * Numeric fields parse that string when the object is built. Instances are Serializable so they
 * can be stored. toString gives a tab-indented, multi-line dump.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;

public class Settings implements Serializable
{
    public String codeServer = NLSStrings.getString("admin.selectionserver.value", "selection.example");
	/**
	 * Integer.parseInt throws NumberFormatException if the looked-up string is not a plain decimal
	 * integer, so the object fails to construct.
	 */
	public int codeServerPort = Integer.parseInt(NLSStrings.getString("admin.selectionserverport.value", "80"));
	public String clientLevel = NLSStrings.getString("admin.clientlevel.value", "SSClientWkGrp/0.90");
	public String proxyServer = NLSStrings.getString("admin.httpproxy.value", "proxy");
	public int proxyPort = Integer.parseInt(NLSStrings.getString("admin.httpproxyport.value", "80"));
    public String SOCKSServer= NLSStrings.getString("admin.socksserver.value", "socks");
    public int SOCKSPort = Integer.parseInt(NLSStrings.getString("admin.socksserverport.value", "1080"));
    public String SOCKSUID= NLSStrings.getString("admin.socksuserid.value", "guest");

	// command port for other instances of this app
	public String cmdPort = NLSStrings.getString("admin.commandport.value", "2080"); //Do not localize this string; use control panel option!

   	// tcp/ip timeout value
    public int networkTimeout = Integer.parseInt(NLSStrings.getString("admin.timeout.value", "600"));

	//various states of proxy, only 1 can be active
	public static final int NO_PROXY = 1;
	public static final int HTTP_PROXY = 2;
	public static final int SOCKS_PROXY = 3;
   	/**
   	 * Meant to hold one of the three constants above; the default string "1" parses to NO_PROXY.
   	 */
   	public int proxyState = Integer.parseInt(NLSStrings.getString("admin.proxystate.value", "1"));

	public String protocols = NLSStrings.getString("admin.protocols.value", "TCP/IP");
		
	/**
	 * The toolbar flags are plain literals and are not looked up through NLSStrings.
	 */
	public boolean toolbarTextOn = false;
	public boolean toolbarFlatButtons = true;
	
	/**
	 * The dump leaves out proxyState and protocols.
	 */
	public String toString(){

		return	"Settings:\n"+
			   	"\tcodeServer=" + codeServer + "\n"+
			   	"\tcodeServerPort=" + codeServerPort + "\n"+
			   	"\tclientLevel=" + clientLevel + "\n"+
			   	"\tcmdPort=" + cmdPort +"\n"+
			   	"\tproxyServer=" + proxyServer + "\n"+
			   	"\tproxyPort=" + proxyPort+ "\n"+
			   	"\tSOCKSServer=" + SOCKSServer +"\n"+
			   	"\tSOCKSUID=" +SOCKSUID +"\n"+
			   	"\tSOCKSPort=" + SOCKSPort+ "\n"+
			   	"\tnetworkTimeout=" + networkTimeout+
			   	"\n\tToolbar Text On = "+toolbarTextOn+
			   	"\n\tToolbar Flat Buttons = "+toolbarFlatButtons;
								
	}

}
