/*
 * Keeps the GUI's view of the settings in step with a remote manager over one object stream. init
 * opens the connection, reads a full Settings snapshot, pushes every field of it to the registered
 * listeners with origin 0, and then starts run on its own thread. run reads tagged updates until
 * the stream fails, refreshes the shared settingsData cache and forwards each change to the
 * listeners. The set* methods run on the caller's thread and write a command name followed by its
 * value or values, so init must have set up oout and ps before any of them is called. A read
 * failure ends run and raises the modal error dialog, whose controls exit the application.
 */
package ibm.upgrader.gui;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.StreamConnection;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;
import ibm.upgrader.workgroup.Settings;
import ibm.upgrader.workgroup.SettingsDB;
import ibm.upgrader.workgroup.SettingsImpl;
import ibm.upgrader.workgroup.SettingsListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.PrintStream;
import java.util.Enumeration;

/**
 * Settings implementation for GUI.
 * This implementation uses the remote object to service all settings info.
 * 
 */
public class SettingsGUIImpl extends SettingsImpl implements Runnable {

    /**
     * Connection made by init; its os stream feeds ps and oout, and its is stream feeds oin.
     */
    private StreamConnection sConn;
    /**
     * Runs run(); it is started only at the end of a successful init and stopped by close.
     */
    private Thread readThread;
    /**
     * Local cache of the remote settings, returned by init and loadSettings. It starts as a
     * default Settings, so init still returns an object when the connection fails. init and the
     * SettingsData command replace it wholesale, and run sets single fields when the origin is 0.
     */
    private Settings settingsData = new Settings();
    /**
     * Class-filtered input built by createObjectInputStream. init reads the snapshot from it once,
     * and after that only the reader thread reads it.
     */
    private ObjectInputStream oin;
    /**
     * Writes commands to the remote through ps; every set* method and run's SelfUpdate reply use
     * it.
     */
    private ObjectOutputStream oout;
    /**
     * PrintStream does not throw on write failures, so each writer polls checkError on this stream
     * to detect a dead link.
     */
    private PrintStream ps; // may be null

    /**
     * Create and initialize a settings impl.
     */
    public Settings init() {

        // Any failure below is only logged. The method then returns whatever settingsData holds
        // (the default Settings if the snapshot was never read), and the reader thread is not
        // started.
        try {
            // Connects to the manager address and port that WorkGroupMgrApp reports, passing the
            // tag UpdateSettings.
            sConn =
                    Comm.requestStreamConnection(
                    WorkGroupMgrApp.getMgrAddress(),
                    WorkGroupMgrApp.getMgrPort(),
                    "UpdateSettings");
            ps = new PrintStream(sConn.os);
            // The output side is built before the input side. ObjectOutputStream's constructor
            // writes a stream header, and ObjectInputStream's constructor blocks until it reads
            // the peer's header, so reversing the order on both ends could leave each side
            // waiting.
            oout = new ObjectOutputStream(ps);
            oin = createObjectInputStream(sConn.is);

            // The first object on the stream must be a complete Settings snapshot. It passes the
            // same class filter as later reads, and a wrong type fails the cast and lands in the
            // catch.
            settingsData = (Settings) oin.readObject();

            // Update all registered settings listeners from present settings
            Enumeration en = listeners.elements();
            // Origin 0 is passed for every field of the initial snapshot. This is the same value
            // run treats as an update that also changes the local cache.
            while (en.hasMoreElements()) {
                SettingsListener sl = (SettingsListener) en.nextElement();
                sl.updateCmdPort(0, settingsData.cmdPort);
                sl.updateClientLevel(0, settingsData.clientLevel);
                sl.updateCodeServer(0, settingsData.codeServer);
                sl.updateCodeServerPort(0, settingsData.codeServerPort);
                sl.updateProxyServer(0, settingsData.proxyServer);
                sl.updateProxyPort(0, settingsData.proxyPort);
                sl.updateProxyState(0, settingsData.proxyState);
                sl.updateSOCKSServer(0, settingsData.SOCKSServer);
                sl.updateSOCKSPort(0, settingsData.SOCKSPort);
                sl.updateSOCKSUID(0, settingsData.SOCKSUID);
                sl.updateNetworkTimeout(0, settingsData.networkTimeout);
                sl.updateProtocols(0, settingsData.protocols);
                sl.updateToolbarTextOn(0, settingsData.toolbarTextOn);
                sl.updateToolbarFlatButtons(0, settingsData.toolbarFlatButtons);
            }

            // The reader starts only after the snapshot is read and the listeners are primed, so
            // it never competes with init for oin.
            readThread = new Thread(this);
            readThread.start();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.init: " + e.toString());
        }
        return settingsData;
    }

    /**
     * Wraps the stream so that deserialization resolves only classes named under ibm.upgrader. and
     * four java.lang types. Any other class name raises InvalidClassException before
     * super.resolveClass is asked for it; in run, that ends the read loop and opens the fatal
     * dialog.
     */
    private static ObjectInputStream createObjectInputStream(InputStream in)
            throws IOException {
        return new ObjectInputStream(in) {
            protected Class resolveClass(ObjectStreamClass desc)
                    throws IOException, ClassNotFoundException {
                String name = desc.getName();
                // java.lang.Number has to be allowed because a serialized Integer also carries the
                // descriptor of its superclass, so Integer payloads would be rejected without it.
                // The prefix test is by name only, so nested classes under ibm.upgrader. also
                // pass.
                if (!(name.startsWith("ibm.upgrader.")
                        || name.equals("java.lang.String")
                        || name.equals("java.lang.Number")
                        || name.equals("java.lang.Integer")
                        || name.equals("java.lang.Boolean")))
                    throw new InvalidClassException(name,
                            "unexpected class in settings stream");
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Must follow a successful init; otherwise readThread is null, and the NullPointerException is
     * only printed and logged. Stopping the reader first delivers ThreadDeath, an Error that run's
     * catch (Exception) does not handle. An IOException from a closed stream would instead open
     * the fatal dialog.
     */
    public void close() {
        try {
            readThread.stop();
            oin.close();
            oout.close();
        } catch (Exception e) {
            e.printStackTrace();
            Util.log(e);
        }
    }

    /**
     * Load all settings from underlying storage.
     * 
     * @see Settings for list of data members.
     */
    public Settings loadSettings() {
        // Returns the cached object itself. Single-field updates that run applies for origin 0
        // change this same object, but a SettingsData message swaps in a new one that earlier
        // callers do not see.
        return settingsData;
    }

    /**
     * Does nothing in this implementation.
     */
    public void save() {
    }

    // separate thread
    public void run() {
        // The loop ends only through an exception: a closed or broken stream, a rejected class, a
        // null command, or a payload of the wrong type failing its cast. Every such exception goes
        // to the catch at the end.
        try {
            while (true) {
                // Each message starts with a String command name. A field command then carries an
                // Integer origin and one value, in that order, and the reads in each branch must
                // match that order exactly or later messages are misread.
                String cmd = (String) oin.readObject();
                if (cmd.equals("ProxyState")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    Integer nps = (Integer) oin.readObject();
                    // Only origin 0 changes the cache. For example, ProxyState with origin 0 and
                    // value 1 sets settingsData.proxyState to 1, and each listener gets
                    // updateProxyState(0, 1). The same value with origin 3 leaves the cache alone,
                    // but listeners still get (3, 1).
                    if (p == 0)
                        settingsData.proxyState = nps;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement()).updateProxyState(
                                p,
                                nps);
                    continue;
                }
                // The command port travels as a String, unlike the Integer ports handled further
                // down.
                if (cmd.equals("CmdPort")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    String sport = (String) oin.readObject();
                    if (p == 0)
                        settingsData.cmdPort = sport;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement()).updateCmdPort(
                                p,
                                sport);
                    continue;
                }
                // The client level is a String, and it is cached only for origin 0, like the other
                // fields.
                if (cmd.equals("ClientLevel")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    String cl = (String) oin.readObject();
                    if (p == 0)
                        settingsData.clientLevel = cl;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement()).updateClientLevel(
                                p,
                                cl);
                    continue;
                }
                if (cmd.equals("CodeServer")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    String cs = (String) oin.readObject();
                    if (p == 0)
                        settingsData.codeServer = cs;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement()).updateCodeServer(
                                p,
                                cs);
                    continue;
                }
                if (cmd.equals("CodeServerPort")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    // Integer payloads are stored boxed. A value of any other type fails the cast
                    // and ends the loop.
                    Integer csp = (Integer) oin.readObject();
                    if (p == 0)
                        settingsData.codeServerPort = csp;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement())
                                .updateCodeServerPort(
                                p,
                                csp);
                    continue;
                }
                // The inbound form is the origin plus the host string only.
                if (cmd.equals("ProxyServer")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    String cs = (String) oin.readObject();
                    if (p == 0)
                        settingsData.proxyServer = cs;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement()).updateProxyServer(
                                p,
                                cs);
                    continue;
                }
                if (cmd.equals("ProxyPort")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    Integer csp = (Integer) oin.readObject();
                    if (p == 0)
                        settingsData.proxyPort = csp;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement()).updateProxyPort(
                                p,
                                csp);
                    continue;
                }
                if (cmd.equals("SOCKSServer")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    String cs = (String) oin.readObject();
                    if (p == 0)
                        settingsData.SOCKSServer = cs;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement()).updateSOCKSServer(
                                p,
                                cs);
                    continue;
                }
                // Same shape as the other String fields: the origin, then the user id string.
                if (cmd.equals("SOCKSUID")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    String cs = (String) oin.readObject();
                    if (p == 0)
                        settingsData.SOCKSUID = cs;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement()).updateSOCKSUID(
                                p,
                                cs);
                    continue;
                }
                if (cmd.equals("SOCKSPort")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    Integer csp = (Integer) oin.readObject();
                    if (p == 0)
                        settingsData.SOCKSPort = csp;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement()).updateSOCKSPort(
                                p,
                                csp);
                    continue;
                }
                // The timeout arrives as an Integer and is stored and passed to the listeners as
                // received, with no conversion.
                if (cmd.equals("NetworkTimeout")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    Integer csp = (Integer) oin.readObject();
                    if (p == 0)
                        settingsData.networkTimeout = csp;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement())
                                .updateNetworkTimeout(
                                p,
                                csp);
                    continue;
                }
                if (cmd.equals("Protocols")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    String cs = (String) oin.readObject();
                    if (p == 0)
                        settingsData.protocols = cs;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement()).updateProtocols(
                                p,
                                cs);
                    continue;
                }
                // Toolbar flags arrive as Boolean objects and are stored boxed.
                if (cmd.equals("ToolbarTextOn")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    Boolean cs = (Boolean) oin.readObject();
                    if (p == 0)
                        settingsData.toolbarTextOn = cs;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement())
                                .updateToolbarTextOn(
                                p,
                                cs);
                    continue;
                }
                if (cmd.equals("ToolbarFlatButtons")) {
                    int p = ((Integer) oin.readObject()).intValue();
                    Boolean cs = (Boolean) oin.readObject();
                    if (p == 0)
                        settingsData.toolbarFlatButtons = cs;
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements())
                        ((SettingsListener) en.nextElement())
                                .updateToolbarFlatButtons(
                                p,
                                cs);
                    continue;
                }
                // Sets clientLevel from the payload whatever the origin is, unlike the field
                // commands, and then asks the user before replying.
                if (cmd.equals("SelfUpdate")) {
                    // origin is read but not used
                    ((Integer) oin.readObject()).intValue();
                    String nspStr = (String) oin.readObject();
                    settingsData.clientLevel = nspStr;
                    String s =
                            NLSStrings.getString(
                            "settings.msg.info",
                            "Update Connector Manager Information");
                    String s1 =
                            NLSStrings.getString(
                            "settings.msg.detectedcopy",
                            "Update Connector Manager has detected a new version in "
                            + "the database and is about to upgrade itself. "
                            + "Upgrade process will begin in 15 seconds.");
                    // The 15 matches the 15 seconds promised in the message text. The button text
                    // passed is Upgrade followed by the localized cancel label.
                    MessageBox d =
                            new MessageBox(
                            null,
                            s,
                            s1,
                            "Upgrade " + NLSStrings.getString(
                            "admin.cancel.label",
                            "Cancel"),
                            15);
                    // display returns the chosen action; below, Upgrade and an empty string both
                    // count as consent.
                    String action = d.display();
                    d.setVisible(false);
                    d.dispose();
                    try {// Respond to the remote
                        // The reply is the command name followed by a Boolean: true to upgrade,
                        // false otherwise.
                        oout.writeObject("SelfUpdate");
                        if (ps.checkError())
                            WorkGroupMgrApp.killGUI(new Exception(
                                    NLSStrings.getString(
                                    "gui.basedead.label",
                                    "Communications Error: base is not responding")));
                        if (action.equals("Upgrade") || action.equals(""))
                            oout.writeObject(new Boolean(true));
                        else
                            oout.writeObject(new Boolean(false));
                        oout.flush();
                    } catch (Exception e) {
                        Util.log("SettingsGUIImpl.selfUpdate...:");
                        Util.log(e);
                    }
                    // Exit uses status 0, unlike the status 1 of the error dialog. It happens even
                    // when the reply failed and was only logged, and a declined upgrade keeps the
                    // loop running.
                    if (action.equals("Upgrade") || action.equals(""))
                        System.exit(0);
                    continue;
                }
                // Replaces the whole cache whatever the origin is, calls SettingsDB.loadDB before
                // notifying, and passes the received origin to every listener call.
                if (cmd.equals("SettingsData")) {
                    // complete settings from the remote, with origin
                    int p = ((Integer) oin.readObject()).intValue();
                    Settings settings = (Settings) oin.readObject();
                    settingsData = settings;
                    SettingsDB.loadDB();
                    // Update all registered settings listeners from new
                    // settings
                    Enumeration en = listeners.elements();
                    while (en.hasMoreElements()) {
                        SettingsListener sl = (SettingsListener) en.nextElement
                                ();
                        sl.updateCmdPort(p, settings.cmdPort);
                        sl.updateClientLevel(p, settings.clientLevel);
                        sl.updateCodeServer(p, settings.codeServer);
                        sl.updateCodeServerPort(p, settings.codeServerPort);
                        sl.updateProxyServer(p, settings.proxyServer);
                        sl.updateProxyPort(p, settings.proxyPort);
                        sl.updateProxyState(p, settings.proxyState);
                        sl.updateSOCKSServer(p, settings.SOCKSServer);
                        sl.updateSOCKSPort(p, settings.SOCKSPort);
                        sl.updateSOCKSUID(p, settings.SOCKSUID);
                        sl.updateNetworkTimeout(p, settings.networkTimeout);
                        sl.updateProtocols(p, settings.protocols);
                        sl.updateToolbarTextOn(p, settings.toolbarTextOn);
                        sl.updateToolbarFlatButtons(p,
                                                    settings.toolbarFlatButtons);
                    }
                    continue;
                }
                // Verify carries no payload, so it is skipped. Any other name is only logged, and
                // the next object read is taken as a command.
                if (cmd.equals("Verify")) {
                    continue;
                }
                // Illegal
                Util.log("ERROR: SettingsGUIImpl.run: illegal field name");
            }
        } catch (Exception e) {
            // Reached on any read failure; the stack trace goes to stderr first. ServerErrorDialog
            // builds and shows only its first instance, and its Finish button, window close and
            // Escape key each exit with status 1.
            e.printStackTrace();
            new ServerErrorDialog(e.toString()).show();
            System.out.println("DBG: SettingDB unrecoverable error:" +
                               e.toString());
        }
    }

    /**
     * Sends ProxyState and the value as an Integer, with no origin. settingsData is not touched
     * here; the cache changes only through run.
     */
    public void setProxyState(int proxyState) {
        try {
            oout.writeObject("ProxyState");
            // PrintStream records IOExceptions instead of throwing them. checkError flushes and
            // reports that flag, so this is the only sign of a dead link, and on failure killGUI
            // gets the localized base-not-responding message.
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(new Integer(proxyState));
            // ObjectOutputStream buffers its data, so flush is needed for the remote to see the
            // whole message now.
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setProxyState:");
            Util.log(e);
        }
    }

    /**
     * Only logs. Self updates in this class are driven by the SelfUpdate command that run
     * receives.
     */
    public void selfUpdate(String newClientStamp) {
        Util.log("SettingsGUIImpl.selfUpdate: ignored");
    }

    /**
     * The port is sent as a String, the same type run reads back for CmdPort.
     */
    public void setCmdPort(String port) {
        try {
            oout.writeObject("CmdPort");
            // Same dead-link check as in setProxyState; it runs after the command name and before
            // the value.
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(port);
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setCmdPort:");
            Util.log(e);
        }
    }

    /**
     * Delegates to WorkGroupMgrApp, the same source init used for the connection address.
     */
    public String getMgrAddress() {
        return WorkGroupMgrApp.getMgrAddress();
    }

    /**
     * Writes three objects: the command, the server name and a Boolean use flag.
     */
    public void setCodeServer(String cs, boolean useCodeServer) {
        try {
            oout.writeObject("CodeServer");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(cs);
            oout.writeObject(new Boolean(useCodeServer));
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setCodeServer:");
            Util.log(e);
        }
    }

    /**
     * The int port is boxed as an Integer, matching what run casts CodeServerPort values to.
     */
    public void setCodeServerPort(int codeServerPort) {
        try {
            oout.writeObject("CodeServerPort");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(new Integer(codeServerPort));
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setCodeServerPort:");
            Util.log(e);
        }
    }

    /**
     * Sends the client level as a plain String after the command.
     */
    public void setClientLevel(String clientLevel) {
        try {
            oout.writeObject("ClientLevel");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(clientLevel);
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setClientLevel:");
            Util.log(e);
        }
    }

    /**
     * Sends two values after the command: the proxy host and a Boolean use flag.
     */
    public void setProxyServer(String proxyServer, boolean useProxyServer) {
        try {
            oout.writeObject("ProxyServer");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(proxyServer);
            oout.writeObject(new Boolean(useProxyServer));
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setProxyServer:");
            Util.log(e);
        }
    }

    /**
     * The port is boxed as an Integer; like every setter, it does not update the local cache.
     */
    public void setProxyPort(int proxyPort) {
        try {
            oout.writeObject("ProxyPort");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(new Integer(proxyPort));
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setProxyPort:");
            Util.log(e);
        }
    }

    /**
     * Same three-object form as setCodeServer: the command, the host and a Boolean use flag.
     */
    public void setSOCKSServer(String SOCKSServer, boolean useSOCKSServer) {
        try {
            oout.writeObject("SOCKSServer");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(SOCKSServer);
            oout.writeObject(new Boolean(useSOCKSServer));
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setSOCKSServer:");
            Util.log(e);
        }
    }

    /**
     * Sends the SOCKS user id as a String after the command.
     */
    public void setSOCKSUID(String SOCKSUID) {
        try {
            oout.writeObject("SOCKSUID");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(SOCKSUID);
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setSOCKSUID:");
            Util.log(e);
        }
    }

    /**
     * The SOCKS port is boxed as an Integer.
     */
    public void setSOCKSPort(int SOCKSPort) {
        try {
            oout.writeObject("SOCKSPort");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(new Integer(SOCKSPort));
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setSOCKSPort:");
            Util.log(e);
        }
    }

    /**
     * The timeout is boxed as an Integer and sent unchanged.
     */
    public void setNetworkTimeout(int networkTimeout) {
        try {
            oout.writeObject("NetworkTimeout");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(new Integer(networkTimeout));
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setNetworkTimeout:");
            Util.log(e);
        }
    }

    public void setProtocols(String protocols) {
        try {
            oout.writeObject("Protocols");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            // new String throws NullPointerException for a null argument. That exception is caught
            // and logged below, after the command name has already been written.
            oout.writeObject(new String(protocols));
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setProtocols:");
            Util.log(e);
        }
    }

    /**
     * The flag is wrapped in a Boolean, the type run casts ToolbarTextOn values to.
     */
    public void setToolbarTextOn(boolean toolbarTextOn) {
        try {
            oout.writeObject("ToolbarTextOn");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(new Boolean(toolbarTextOn));
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setToolbarTextOn:");
            Util.log(e);
        }
    }

    /**
     * The flag is wrapped in a Boolean, the same form as setToolbarTextOn.
     */
    public void setToolbarFlatButtons(boolean toolbarFlatButtons) {
        try {
            oout.writeObject("ToolbarFlatButtons");
            if (ps.checkError())
                WorkGroupMgrApp.killGUI(new Exception(NLSStrings.getString(
                        "gui.basedead.label",
                        "Communications Error: base is not responding")));
            oout.writeObject(new Boolean(toolbarFlatButtons));
            oout.flush();
        } catch (Exception e) {
            Util.log("SettingsGUIImpl.setToolbarFlatButtons:");
            Util.log(e);
        }
    }
}
