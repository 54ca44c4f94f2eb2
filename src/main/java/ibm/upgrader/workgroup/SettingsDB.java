/*
 * Static front end over one SettingsImpl, which stores and changes settings, and one cached
 * Settings object, which getters read. Constructing a SettingsDB picks the impl and fills the
 * cache, so it must run before any other static method except getNetworkTimeout, the listener
 * calls and the factory setter. Setters pass straight through to impl, and the impl decides on
 * persisting and notifying. loadDB re-reads the cache, saveDB and close pass through, and a
 * factory set beforehand replaces the default impl.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

public class SettingsDB {

	/**
	 * Shared by all instances; each new SettingsDB replaces impl and settings for every caller.
	 */
	private static SettingsImpl impl = null;
	private static SettingsImplFactory factory = null;
	private static Settings settings = null;
	private static int replyForSelfUpdate = -1;


	public static final int SUCCESS = 0;
	public static final int FAILURE = 1;

	//Construction
	public SettingsDB() {
		// The factory is read here, so setSettingsImplFactory only affects SettingsDB objects
		// constructed after it is called.
		impl = (factory == null ? new SettingsMgrImpl() : factory.createSettingsImpl());
		settings = impl.init();
	}

	public static void loadDB() {
		// Swaps in a new cached object; getters read whatever object impl.loadSettings returns
		// from now on.
		settings = impl.loadSettings();
	}
	public static void saveDB() { impl.save(); }

	public static void close() {
		impl.close();
	}

    public static String printDB() {
		return "SettingsDB:" + 
					   "\n\tsettings=" + settings.toString();
    }

	/**
	 * Setters leave the cached settings alone, so the getters show a new value only if impl
	 * changes that same object or loadDB reloads it.
	 */
	public static void setProxyState(int proxyState){
		impl.setProxyState(proxyState);
	}
	
	public static int getProxyState(){
		// Throws NullPointerException if no SettingsDB has been constructed, as do the other
		// getters except getNetworkTimeout.
		return settings.proxyState;
	}

	public static void setCmdPort(String cmdPort){
		(impl).setCmdPort(cmdPort);
	}
	
	public static String getCmdPort(){
		return settings.cmdPort;
	}

	public static String getMgrAddress(){
		return (impl).getMgrAddress();
	}

	public static void setCodeServer(String codeServer, boolean save){
		(impl).setCodeServer(codeServer, save);
	}
	
	public static String getCodeServer(){
		return settings.codeServer;
	}

	public static void setCodeServerPort(int codeServerPort){
		(impl).setCodeServerPort(codeServerPort);
	}
	
	public static int getCodeServerPort(){
		return settings.codeServerPort;
	}

	public static void setClientLevel(String clientLevel){
		(impl).setClientLevel(clientLevel);
	}

	public static String getClientLevel(){
		return settings.clientLevel;
	}

	public static void setSOCKSServer(String socksServer, boolean save){
		(impl).setSOCKSServer(socksServer, save);
	}
	
	public static String getSOCKSServer(){
		return settings.SOCKSServer;
	}

	public static void setSOCKSUID(String socksUid){
		(impl).setSOCKSUID(socksUid);
	}
	
	public static String getSOCKSUID(){
		return settings.SOCKSUID;
	}

	public static void setSOCKSPort(int socksPort){
		(impl).setSOCKSPort(socksPort);
	}
	
	public static int getSOCKSPort(){
		return settings.SOCKSPort;
	}
	
	public static void setProxyServer(String proxyServer, boolean save){
		(impl).setProxyServer(proxyServer, save);
	}
	
	public static String getProxyServer(){
		return settings.proxyServer;
	}

	public static void setProxyPort(int proxyPort){
		(impl).setProxyPort(proxyPort);
	}
	
	public static int getProxyPort(){
		return settings.proxyPort;
	}

	public static void setNetworkTimeout(int netTimeout){
		(impl).setNetworkTimeout(netTimeout);
	}

	public static int getNetworkTimeout(){		
		// Before construction this returns 600, the same number as the literal used for
		// networkTimeout in Settings.
		if (settings == null)
			return 600;
		return settings.networkTimeout;
	}

	public static String getProtocols(){
		return settings.protocols;
	}
	
	public static void setProtocols( String protocols ) {
		(impl).setProtocols(protocols);
	}
	
	public static void setToolbarTextOn(boolean toolbarTextOn){
		(impl).setToolbarTextOn(toolbarTextOn);
	}

	public static boolean getToolbarTextOn(){
		return settings.toolbarTextOn;
	}

	public static void setToolbarFlatButtons(boolean toolbarFlatButtons){
		(impl).setToolbarFlatButtons(toolbarFlatButtons);
	}

	public static boolean getToolbarFlatButtons(){
		return settings.toolbarFlatButtons;
	}

	//Self-update functionality
	public static void selfUpdate(String object){
		(impl).selfUpdate(object);
	}
	
	public static void setReplyForSelfUpdate(int value){
		// Stays -1 until a caller sets it; nothing in this class interprets the value.
		replyForSelfUpdate = value;
	}
	
	public static int getReplyForSelfUpdate(){
		return replyForSelfUpdate;
	}
	
	//Functions to Add and Remove Objects to Listener Vector 
	
	public static void addSettingsListener(SettingsListener l)
	{
		// Registration is static on SettingsImpl, so listeners can be added before any SettingsDB
		// exists.
		SettingsImpl.addSettingsListener(l);
	}
	
	public static void removeSettingsListener(SettingsListener l)
	{
		SettingsImpl.removeSettingsListener(l);
	}

	public synchronized static void setSettingsImplFactory( SettingsImplFactory f ) {
		// A second call only logs; the new factory still replaces the old one.
		if ( (SettingsDB.factory) != null )
			Util.log( "Error - SettingsImplFactory already set" );
		SettingsDB.factory = f;
	}
}
