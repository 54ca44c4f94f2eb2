/*
 * Callback for changes to the settings, with one method for each field SettingsDB can set. Each
 * method gets an int sid and the new value, typed as the setter's argument. Listeners register
 * through SettingsDB.addSettingsListener, which hands them to SettingsImpl.
 */
package ibm.upgrader.workgroup;

public interface SettingsListener{
	
	public void updateCmdPort(int sid, String cmdPort);
	public void updateCodeServer(int sid, String codeServer);
	public void updateCodeServerPort(int sid, int codeServerPort);
	public void updateClientLevel(int sid, String clientLevel);
	public void updateProxyServer(int sid, String proxyServer);
	public void updateProxyPort(int sid, int proxyPort);
	public void updateSOCKSServer(int sid, String socksServer);
	public void updateSOCKSPort(int sid, int socksPort);
	public void updateSOCKSUID(int sid, String socksUid);
	public void updateProxyState(int sid, int proxyState);
	public void updateNetworkTimeout(int sid, int networkTimeout);
	public void updateProtocols(int sid, String protocols );
	
	//toolbar buttons
	public void updateToolbarTextOn(int sid, boolean value);
	public void updateToolbarFlatButtons(int sid, boolean value);

}
