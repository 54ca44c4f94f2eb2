package ibm.upgrader.workgroup;

import java.util.Vector;

public abstract class SettingsImpl
{
    //VECTOR TO ENABLE MULTIPLE LISTENERS FOR SETTINGS CHANGES
	public static Vector listeners = new Vector();
	
	public abstract Settings init();
	public abstract Settings loadSettings();
	public abstract void save();
	public abstract void close();

	public abstract void setProxyState(int state);
	public abstract void setCmdPort(String cmdPort);
	public abstract String getMgrAddress();
	public abstract void setCodeServer(String codeServer, boolean filterHack);
	public abstract void setCodeServerPort(int codeServerPort);
	public abstract void setClientLevel(String clientLevel);
	public abstract void setProxyServer(String proxyServer, boolean filterHack);
	public abstract void setProxyPort(int proxyPort);
	public abstract void setSOCKSServer(String socksServer, boolean filterHack);
	public abstract void setSOCKSPort(int socksPort);
	public abstract void setSOCKSUID(String socksUid);
	public abstract void setNetworkTimeout(int networkTimeout);
	public abstract void setProtocols(String protocols );
	
	//toolbar buttons
	public abstract void setToolbarTextOn(boolean value);
	public abstract void setToolbarFlatButtons(boolean value);
	
	//controls the self-update process
	public abstract void selfUpdate(String object);
	
	//FUNCTIONS TO ADD AND REMOVE OBJECTS FROM THE LISTENER VECTOR
	
	public static void addSettingsListener(SettingsListener l)
	{
		listeners.addElement(l);
	}
	
	public static void removeSettingsListener(SettingsListener l)
	{
		listeners = (Vector)listeners.clone();	// a new list: an update going through the old one still reaches the listeners after l
		listeners.removeElement(l);
	}

}
