/*
 * Prints tagged trace messages, gated by a per-instance enabled flag and a class-wide switch that
 * starts off, so nothing prints until setAllEnabled(true) is called. The levelled println also
 * drops messages above the shared static trace level and writes to a replaceable stream.
 */
package com.welmeno.jct;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Date;

/**
* Give debug information to stream, default is System.out
*/

public class JctTrace implements Serializable {
    public static int TRACE_NONE = 0;
    public static int TRACE_USER = 1;
    public static int TRACE_WARN = 2;
    public static int TRACE_DEBUG = 3;
    private boolean ivEnabled = true;
    private Object ivOwner;
    private String ivName = "";
    /**
     * Shared by every instance and false at start, so all tracing is silent by default.
     */
    private static boolean ivAllEnabled = false;
    /**
     * Static, so setTraceLevel affects every instance: at TRACE_WARN (2), a level-3 message is
     * dropped.
     */
    private static int traceLevel = TRACE_DEBUG;
    private transient PrintStream ivOut = System.out;

    public JctTrace() {
    }

    public JctTrace(Object owner) {
        ivOwner = owner;
    }

    public JctTrace(Object owner, boolean enabled) {
        ivOwner = owner;
        ivEnabled = enabled;
    }

    /**
     * Unlike the levelled overload, this ignores traceLevel and ivOut and writes to System.out,
     * prefixed with the owner's class name when there is an owner.
     */
    public void println(String message) {
        if (ivEnabled && ivAllEnabled) {
            System.out.println(">>" + (ivOwner != null ? ivOwner.getClass().getName() + ":" : "") + message);
        }
    }

    public synchronized void println(int level, String msg) {
        if (!ivAllEnabled || !ivEnabled || (level > traceLevel)) {
            return;
        }

        Date date = new Date();

        // With no owner, only the bracketed message is printed, with no level or date header.
        if (ivOwner != null) {
            ivOut.print("<" + level + "," + date.toLocaleString() + "," + ivOwner.getClass().getName());

            if (ivName != "") {
                ivOut.print(", " + ivName + "> ");
            } else {
                ivOut.print("> ");
            }
        }

        ivOut.println("[" + msg + "]");
    }

    public Object getOwner() {
        return ivOwner;
    }

    void setOwner(Object owner) {
        ivOwner = owner;
    }

    public String getName() {
        return ivName;
    }

    public void setName(String name) {
        ivName = name;
    }

    public PrintStream getStream() {
        return ivOut;
    }

    public void setStream(PrintStream out) {
        ivOut = out;
    }

    public static void setTraceLevel(int i) {
        traceLevel = i;
    }

    public static int getTraceLevel() {
        return traceLevel;
    }

    public static boolean isAllEnabled() {
        return ivAllEnabled;
    }

    public static void setAllEnabled(boolean b) {
         JctTrace.ivAllEnabled = b;
    }

    public void setEnabled(boolean val) {
        ivEnabled = val;
    }

    public boolean isEnabled() {
        return ivEnabled;
    }

    public boolean isTrace() {
        return ivEnabled && ivAllEnabled;
    }

    /**
     * ivOut is transient and comes back null from defaultReadObject, so it is reset to System.out
     * to keep println working on a deserialized instance.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        ivOut = System.out;
    }
}
