/*
 * Keeps one Settings object loaded from a serialized file, changes its fields on request, writes
 * the whole object back to disk and pushes each change to local listeners and to every open remote
 * connection. Remote peers arrive through doConnection, which sends them the full Settings
 * snapshot and then loops reading a field-name string followed by its values, dispatching each to
 * the matching setter. Every setter runs in the same order: change settingsData, save, call the
 * listeners with a status (0 when the value was accepted, 1 when it was rejected), then under the
 * synch lock write the field name, status and value to each StreamPair in ConnOut. Connections
 * whose stream reports an error are closed and dropped during these broadcasts. settingsData is
 * null until init or loadSettings runs, so one of them must come before any setter.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.CommandConnection;
import ibm.upgrader.net.NetIt;
import ibm.upgrader.tools.Util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Backend half of the settings service: SettingsImpl supplies the listeners vector, and
 * ConnectionHandler lets WorkGroupConnectionImpl hand remote connections to doConnection.
 */
class SettingsMgrImpl extends SettingsImpl 
implements ConnectionHandler {

    /**
     * Relative path; load and save both prepend MgrGlobal.getBaseDir() to it.
     */
    public static String dataFile = WorkGroupMgr.DBDIR + "Settings.cbx";
    /**
     * The single in-memory copy that setters mutate in place and save serializes whole;
     * doConnection sends this same object as the initial snapshot.
     */
    private Settings settingsData;
    /**
     * One StreamPair per live remote connection, added in doConnection and removed only by
     * releaseConnection.
     */
    private Vector ConnOut = new Vector();
    /**
     * Lock taken around every multi-object write to the connections, so the field name, status and
     * value of one message are never interleaved with another message on the same stream.
     */
    private Object synch = new Object();

/**************************************************************

Backend code

***************************************************************/
    public Settings init() {
        // Registers this object so WorkGroupConnectionImpl can route incoming connections to
        // doConnection.
        WorkGroupConnectionImpl.addConnectionHandler(this);
        // The loaded object is both stored and returned, so the caller and this manager share one
        // instance.
        return (settingsData = load());
    }

    /**
     * Does nothing; open connections and the registration made in init stay in place.
     */
    public void close() {
    }

    /**
     * No validation, so the status sent to listeners and connections is always 0.
     */
    public void setProxyState(int newProxyState) {
        try {
            settingsData.proxyState = newProxyState;
            // The new value is written to disk before anyone is notified; a failed save is only
            // logged by save, and notification still goes ahead.
            save();

            // The first argument of each update call is the status; 0 here because the value is
            // always accepted.
            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateProxyState(0, newProxyState);

            // Message format on the wire: field name, Integer status, value, all as separate
            // serialized objects.
            synchronized (synch) { 
                // Iterates over a clone because releaseConnection removes from ConnOut mid-loop,
                // and removing from a Vector while enumerating it would skip the following
                // element.
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("ProxyState");
                    // The PrintStream under the object stream swallows IOExceptions and only sets
                    // an error flag, so writeObject does not throw; checkError flushes and reports
                    // that flag. A failed connection is released and its remaining writes are
                    // skipped.
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(0));
                    u_out.writeObject(new Integer(newProxyState));
                    // reset clears the stream's handle table, so later sends of the same object go
                    // out in full rather than as a back-reference to the state the peer first
                    // received.
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setProxyState:");
            Util.log(ex);
        }
    }

    public void setCmdPort(String newCmdPort) {
        try {
            settingsData.cmdPort = newCmdPort;
            save();

            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateCmdPort(0, newCmdPort);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("CmdPort");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(0));
                    u_out.writeObject(newCmdPort);
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setCmdPort:");
            Util.log(ex);
        }
    }

    public String getMgrAddress() {
        return MgrGlobal.getLocalHost();
    }

    /**
     * With validate true, the server is tried with an HTTP POST and accepted only if the response
     * carries a non-blank SS-FILELISTS property; with validate false it is stored unchecked.
     */
    public void setCodeServer(String newCodeServer, boolean validate) {
        int status = 1;
        try {
            if (validate == true) {
                String verifyString = "hello";
                // Starting from an empty string means a request that throws also ends up in the
                // failure branch below.
                String mimeLists = new String("");
                // The old value is kept so it can be restored if validation fails.
                String prev_CodeServer = settingsData.codeServer;
                boolean serverFail = false;
                // The new value is put into settingsData before the request is made and stays
                // there only if validation succeeds.
                settingsData.codeServer = newCodeServer;
                CommandConnection c = null;
                try {
                    c = Comm.httpRequestServer(verifyString, "POST", "", "");
                } catch (Exception e) {
                    // A failed request means the new server does not validate.
                    serverFail = true;
                }
                // c is dereferenced only when the request did not throw.
                if (serverFail == false) mimeLists = c.mime.getProperty("SS-FILELISTS", "");

                // Example: a response whose SS-FILELISTS is "  " trims to "", so status becomes 1
                // and codeServer goes back to prev_CodeServer; nothing is saved.
                if (mimeLists.trim().equals("") || (serverFail == true)) { /**** validation failed ****/
                    status = 1;
                    System.out.println("SettingsMgrImpl.setCodeServer: validation failed");
                    settingsData.codeServer = prev_CodeServer;
                } else { /**** validation succeeded ****/
                    System.out.println("SettingsMgrImpl.setCodeServer: validation succeeded");
                    settingsData.codeServer = newCodeServer;
                    status = 0;
                    save();
                }
            }
            else { /* NO validation */
                settingsData.codeServer = newCodeServer;
                status = 0;
                save();
            }

            // Listeners and connections are told even on failure, with status 1 and the rejected
            // value rather than the one that was kept.
            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateCodeServer(status, newCodeServer);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("CodeServer");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(status));
                    u_out.writeObject(newCodeServer);
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setCodeServer:");
            Util.log(ex);
        }
    }

    /**
     * Only ports from 1 to 32767 are stored and saved; for example 8080 gives status 0, while 0 or
     * 40000 leave codeServerPort unchanged and broadcast status 1 with the rejected number.
     */
    public void setCodeServerPort(int newCodeServerPort) {
	int status = 1;
        try {
            if (newCodeServerPort >= 1 && newCodeServerPort <= 32767) {
                status = 0;
                settingsData.codeServerPort = newCodeServerPort;
		save();
            }
            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateCodeServerPort(status, newCodeServerPort);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("CodeServerPort");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(status));
                    u_out.writeObject(new Integer(newCodeServerPort));
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setCodeServerPort:");
            Util.log(ex);
        }
    }

    /**
     * With validate true the server is stored only if NetIt.rWeConnected accepts it; otherwise
     * status stays 1 and settingsData is untouched. With validate false it is stored with status 0
     * unchecked.
     */
    public void setSOCKSServer(String newSOCKSServer, boolean validate) {
	int status = 1;
        try {
            if (validate == true) {
                if (((new NetIt()).rWeConnected(newSOCKSServer)) == true) {
                    status = 0;
                    settingsData.SOCKSServer = newSOCKSServer;
		    save();
                }
            }
            else { /* NO validation */
                status = 0;
                settingsData.SOCKSServer = newSOCKSServer;
		save();
            }
            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateSOCKSServer(status, newSOCKSServer);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("SOCKSServer");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(status));
                    u_out.writeObject(newSOCKSServer);
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setSOCKSServer:");
            Util.log(ex);
        }
    }

    /**
     * Stored as given with status 0; no check is made on the value.
     */
    public void setSOCKSUID(String newSOCKSUID) {
        try {
            settingsData.SOCKSUID = newSOCKSUID;
	    save();
            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateSOCKSUID(0, newSOCKSUID);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("SOCKSUID");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(0));
                    u_out.writeObject(newSOCKSUID);
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setSOCKSUID:");
            Util.log(ex);
        }
    }

    /**
     * Same 1 to 32767 range rule as setCodeServerPort: values outside it are not stored but are
     * still broadcast with status 1.
     */
    public void setSOCKSPort(int newSOCKSPort) {
        int status = 1;
        try {
            if (newSOCKSPort >= 1 && newSOCKSPort <= 32767) {
                status = 0;
                settingsData.SOCKSPort = newSOCKSPort;
		save();
            }
            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateSOCKSPort(status, newSOCKSPort);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("SOCKSPort");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(status));
                    u_out.writeObject(new Integer(newSOCKSPort));
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setSOCKSPort:");
            Util.log(ex);
        }
    }

    /**
     * Stored as given with status 0; selfUpdate changes the same field without calling the
     * listeners.
     */
    public void setClientLevel(String newClientLevel) {
        try {
            settingsData.clientLevel = newClientLevel;
            save();

            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateClientLevel(0, newClientLevel);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("ClientLevel");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(0));
                    u_out.writeObject(newClientLevel);
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setClientLevel:");
            Util.log(ex);
        }
    }

    /**
     * Same validation rule as setSOCKSServer, applied to proxyServer.
     */
    public void setProxyServer(String newProxyServer, boolean validate) {
        int status = 1;
        try {
            if (validate == true) {
                if (((new NetIt()).rWeConnected(newProxyServer)) == true) {
                    status = 0;
                    settingsData.proxyServer = newProxyServer;
		    save();
                }
            }
            else { /* NO validation */
                status = 0;
                settingsData.proxyServer = newProxyServer;
		save();
            }
            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateProxyServer(status, newProxyServer);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("ProxyServer");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(status));
                    u_out.writeObject(newProxyServer);
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setProxyServer:");
            Util.log(ex);
        }
    }

    /**
     * Same 1 to 32767 range rule as the other port setters.
     */
    public void setProxyPort(int newProxyPort) {
        int status = 1;
        try {
            if (newProxyPort >= 1 && newProxyPort <= 32767) {
                status = 0;
                settingsData.proxyPort = newProxyPort;
		save();
            }
            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateProxyPort(status, newProxyPort);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("ProxyPort");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(status));
                    u_out.writeObject(new Integer(newProxyPort));
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setProxyPort:");
            Util.log(ex);
        }
    }

    /**
     * No range check, so zero or negative timeouts are stored and sent as given.
     */
    public void setNetworkTimeout(int newNetworkTimeout) {
        try {
            settingsData.networkTimeout = newNetworkTimeout;
            save();

            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateNetworkTimeout(0, newNetworkTimeout);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("NetworkTimeout");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(0));
                    u_out.writeObject(new Integer(newNetworkTimeout));
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setNetworkTimeout:");
            Util.log(ex);
        }
    }

    /**
     * Stored as given with status 0.
     */
    public void setProtocols(String newProtocols) {
        try {
            settingsData.protocols = newProtocols;
            save();

            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateProtocols(0, newProtocols);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("Protocols");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(0));
                    // new String copies the value; a null newProtocols throws here, after save and
                    // the listeners have run, so the exception is logged and no connection gets
                    // the message.
                    u_out.writeObject(new String(newProtocols));
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setProtocols:");
            Util.log(ex);
        }
    }

    /**
     * The boolean is wrapped as Boolean for the object stream; status is always 0.
     */
    public void setToolbarTextOn(boolean newToolbarTextOn) {
        try {
            settingsData.toolbarTextOn = newToolbarTextOn;
            save();

            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateToolbarTextOn(0, newToolbarTextOn);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("ToolbarTextOn");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(0));
                    u_out.writeObject(new Boolean(newToolbarTextOn));
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setToolbarTextOn:");
            Util.log(ex);
        }
    }

    /**
     * Same pattern as setToolbarTextOn, for the flat-button flag.
     */
    public void setToolbarFlatButtons(boolean newToolbarFlatButtons) {
        try {
            settingsData.toolbarFlatButtons = newToolbarFlatButtons;
            save();

            Enumeration enumer = listeners.elements();
            while (enumer.hasMoreElements() == true) 
                ((SettingsListener) enumer.nextElement()).updateToolbarFlatButtons(0, newToolbarFlatButtons);

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("ToolbarFlatButtons");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(0));
                    u_out.writeObject(new Boolean(newToolbarFlatButtons));
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.setToolbarFlatButtons:");
            Util.log(ex);
        }
    }

    /**
     * Saves the new client level and sends SelfUpdate to every connection, but unlike
     * setClientLevel it does not call the listeners. Peers answer with a SelfUpdate request
     * carrying a Boolean, which doConnection handles.
     */
    public void selfUpdate(String newClientLevel) {
        try {

            settingsData.clientLevel = newClientLevel;
            save();

            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("SelfUpdate");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(0));
                    u_out.writeObject(newClientLevel);
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("SettingsMgrImpl.selfUpdate:");
            Util.log(ex);
        }
    }


/**************************************************************

Handling connections

***************************************************************/
    public String prefix() {
        // Name that identifies this handler's connections.
        return "UpdateSettings";
    }

    /**
     * Runs for the whole life of one connection, blocking on reads until one fails; all setter
     * calls it makes broadcast to every connection, including this one.
     */
    public void doConnection(WorkGroupConnectionImpl u_i) {

        ObjectOutputStream u_out;
        ObjectInputStream u_in;
        String request;
        StreamPair sp = null;

        try {

            // The output stream is built first because the ObjectOutputStream constructor writes
            // the stream header, while the ObjectInputStream constructor blocks until it reads the
            // peer's header; if both ends built the input first, both would wait forever.
            u_out = new ObjectOutputStream(u_i.h_out);
            // Restricts what this connection may deserialize to String, Integer, Number and
            // Boolean; Number has to be allowed because resolving a serialized Integer also
            // resolves its superclass. Any other class throws InvalidClassException, which ends
            // the connection through the catch below.
            u_in = new ObjectInputStream(u_i.h_in) {
                protected Class resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String n = desc.getName();
                    if (!n.equals("java.lang.String") && !n.equals("java.lang.Integer")
                            && !n.equals("java.lang.Number") && !n.equals("java.lang.Boolean"))
                        throw new InvalidClassException(n, "unexpected class");
                    return super.resolveClass(desc);
                }
            };

            // Pairs the object streams with the raw ones, so broadcasts can call checkError on the
            // underlying PrintStream.
            sp = new StreamPair(u_out, u_i.h_out, u_in, u_i.h_in);

            // Adding the connection and sending the snapshot under one lock means no field update
            // can reach this peer before the full Settings object.
            synchronized (synch) { 
                ConnOut.addElement(sp);

                u_out.writeObject(settingsData);
                u_out.flush();
                u_out.reset();
            }
 
            // Pings every connection so broken ones are pruned now rather than at the next
            // broadcast.
            verifyConnections();

            // Leaves only by exception: end of stream, a rejected class, or a value of the wrong
            // type failing its cast.
            while (true) {    /* forever */
                // Each request name is followed by its values; for example CodeServer is followed
                // by a String and a Boolean validate flag. An unrecognized name is logged and the
                // next object read is taken as a new request name.
                request = (String) u_in.readObject();

                if (request.equals("ProxyState") == true) {
                    setProxyState(((Integer) u_in.readObject()).intValue());
                }
                else if (request.equals("CmdPort") == true) {
                    setCmdPort((String) u_in.readObject());
                }
                else if (request.equals("ClientLevel") == true) {
                    setClientLevel((String) u_in.readObject());
                }
                else if (request.equals("CodeServer") == true) {
                    setCodeServer((String) u_in.readObject(),
                                  ((Boolean) u_in.readObject()).booleanValue());
                }
                else if (request.equals("CodeServerPort") == true) {
                    setCodeServerPort(((Integer) u_in.readObject()).intValue());
                }
                else if (request.equals("SOCKSServer") == true) {
                    setSOCKSServer((String) u_in.readObject(),
                                   ((Boolean) u_in.readObject()).booleanValue());
                }
                else if (request.equals("SOCKSUID") == true) {
                    setSOCKSUID((String) u_in.readObject());
                }
                else if (request.equals("SOCKSPort") == true) {
                    setSOCKSPort(((Integer) u_in.readObject()).intValue());
                }
                else if (request.equals("ProxyServer") == true) {
                    setProxyServer((String) u_in.readObject(),
                                   ((Boolean) u_in.readObject()).booleanValue());
                }
                else if (request.equals("ProxyPort") == true) {
                    setProxyPort(((Integer) u_in.readObject()).intValue());
                }
                else if (request.equals("NetworkTimeout") == true) {
                    setNetworkTimeout(((Integer) u_in.readObject()).intValue());
                }
                else if (request.equals("Protocols") == true) {
                    setProtocols((String) u_in.readObject());
                }
                else if (request.equals("ToolbarTextOn") == true) {
                    setToolbarTextOn(((Boolean) u_in.readObject()).booleanValue());
                }
                else if (request.equals("ToolbarFlatButtons") == true) {
                    setToolbarFlatButtons(((Boolean) u_in.readObject()).booleanValue());
                }
                else if (request.equals("SelfUpdate") == true) {
                    // The peer's Boolean answer is passed on as 1 for true or 0 for false; nothing
                    // is saved here.
                    if (((Boolean) u_in.readObject()).booleanValue() == true) SettingsDB.setReplyForSelfUpdate(1);
                    else SettingsDB.setReplyForSelfUpdate(0);
                }
                else {
                    Util.log("ERROR: SettingsMgrImpl.doConnection: illegal field name");
                }
            }


        }
        catch (Exception ex) {
            // sp is null only if setup failed before the StreamPair was made; otherwise the
            // connection is closed and removed from ConnOut.
            if (sp != null) releaseConnection(sp);
            System.out.println("SettingsMgrImpl.doConnection: connection ended====================");
            return;
        }
    }

    /**
     * Sends only the string Verify; its job is to surface broken connections through checkError
     * and release them.
     */
    public void verifyConnections() {

        try {
            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("Verify");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.flush();
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log("verifyConnections: " + ex);
            Util.log(ex);
        }
    }

    /**
     * Closes the streams before removing the pair; the broadcasts call it inside the synch lock,
     * and doConnection's catch calls it outside the lock.
     */
    private void releaseConnection(StreamPair sp) {
        sp.close();
        ConnOut.removeElement(sp);
    }

    /**
     * Any failure to read the file, whether missing, unreadable or not a Settings object, yields a
     * fresh default Settings; the log line says client or Workgroup Manager depending on
     * MgrGlobal.isClient().
     */
    public Settings load() {
        Settings s = null;

        try {
            FileInputStream fin = new FileInputStream(MgrGlobal.getBaseDir() + dataFile);
            ObjectInputStream ois = new ObjectInputStream(fin);
            s = (Settings) ois.readObject();
            // The object stream is closed before the file stream it wraps.
            ois.close();
            fin.close();
        }
        catch(Exception e7) {
            try {
                Util.log("Creating new " + (MgrGlobal.isClient() ? "client" : "Workgroup Manager") + " settings database.");
                // The default object is not saved here; it reaches disk on the first setter call.
                s = new Settings();
            } catch (Exception e8) { Util.fail(e8, "SettingsMgrImpl: Creating database"); }
        }

        return s;
    }

    /**
     * Synchronized on this, not on synch, so two saves never write the file at once. Each save
     * overwrites the file with the whole current object, and on error only a log entry is made
     * while the in-memory change stays.
     */
    public synchronized void save() {
        try {
            FileOutputStream fout = new FileOutputStream(MgrGlobal.getBaseDir() + dataFile);
            ObjectOutputStream oos = new ObjectOutputStream(fout);
            oos.writeObject(settingsData);
            oos.flush();
            oos.close();
            fout.flush();
            fout.close();
            return;
        }
        catch (Exception ex) {
            Util.log(ex);
        }
    }

    /**
     * Rereads the file, replacing the in-memory copy, and pushes the whole object to every
     * connection under the SettingsData name; status is 1 only when load returned null.
     */
    public Settings loadSettings() {
        Settings s = (settingsData = load());
        try {
            int status = 0;
            if (s == null) status = 1;
            synchronized (synch) { 
                Enumeration e = ((Vector)ConnOut.clone()).elements();
                while (e.hasMoreElements() == true) {
                    StreamPair sp = (StreamPair) e.nextElement();
                    ObjectOutputStream u_out = sp.getObjectOutputStream();
                    PrintStream h_out = sp.getPrintStream();
                    u_out.writeObject("SettingsData");
                    if (h_out.checkError() == true) {
                        releaseConnection(sp);
                        continue;
                    }
                    u_out.writeObject(new Integer(status));
                    u_out.writeObject(s);
                    u_out.flush();
                    // reset matters here because the same Settings object may be sent again later;
                    // without it the peer would get a back-reference to the copy it already holds.
                    u_out.reset();
                }
            }
        }
        catch (Exception ex) {
            Util.log(ex);
        }
        return s;
    }

}
