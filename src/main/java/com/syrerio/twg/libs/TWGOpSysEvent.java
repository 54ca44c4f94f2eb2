/*
 * Records application failures in two places. The first is an operating-system log, reached
 * through native methods from the library loaded at class initialization. The second is a text
 * file named after the program plus ".err", opened in append mode. Each logging method gathers
 * details, passes them to its native method when jni_avail is set, and then writes the same
 * details to the file. Thread dumps fall back to stderr without the library; monitor dumps do not.
 */
package com.syrerio.twg.libs;

import java.io.CharArrayWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class TWGOpSysEvent {
	/**
	 * Set once by the static block; every public method checks it before calling a native method.
	 */
	private static boolean jni_avail;

	static {
		try {
			System.loadLibrary("twgerjni");
			jni_avail = true;
			}
		catch (SecurityException se) {
			System.out.println("Not authorized to loadLibrary(twgerjni)");
			// Rethrowing makes class initialization fail, whereas a missing library
			// (UnsatisfiedLinkError) only disables native logging.
			throw se;
			}
		catch (UnsatisfiedLinkError le) {
			jni_avail = false;
			}
		}

/**
 * <p>Used for logging an unhandled exception to the OS log (if available) and
 * to a log file.</p>
 *
 * @param prog_name - The name of the application.
 * @param thrd - The Thread at which the unhandled exception occurred.
 * @param exc - The unhandled Exception.
 */
public static void logUnhandledException(String prog_name, Thread thrd, Throwable exc)
	{
	Date tmstamp = new Date();
	String thrdName = thrd.getName();
	String grpName = thrd.getThreadGroup().getName();
	String excStr = exc.toString();
	// The stack trace is rendered into memory so the same text can go to both the native log and
	// the file.
	CharArrayWriter traceStream = new CharArrayWriter();
	PrintWriter pw = new PrintWriter(traceStream);
	exc.printStackTrace(pw);
	pw.flush();
	String traceStr = traceStream.toString();
	if (jni_avail)
		logUnhandledExceptionToOpSys(prog_name, thrdName, grpName,
						excStr, traceStr);

	try {
		// The true flag appends, so each call adds one record after earlier ones.
		FileWriter logerr = new FileWriter(prog_name+".err", true);
	
		logerr.write("Unhandled Exception Error:\r\n");
		logerr.write("Time: "+tmstamp+"\r\n");
		logerr.write("Application: "+prog_name+"\r\n");
		logerr.write("Thread: "+thrdName+"\r\n");
		logerr.write("Thread Group: "+grpName+"\r\n");
		logerr.write("Exception: "+excStr+"\r\n");
		logerr.write("Stack Trace: "+traceStr+"\r\n");
		logerr.close();
		}
	catch (IOException ioe) {
		// A file failure is only reported to stderr; the native log was already written.
		System.err.println("Error writing to error log '"+prog_name+".err'");
		}
	}

private static native void logUnhandledExceptionToOpSys(String prog_name, String thrd_name,
				String grp_name, String exc, String trace);

public static void logApplicationError(String prog_name, int err_code, String err_str)
	{
	Date tmstamp = new Date();

	if (jni_avail)
		logApplicationErrorToOpSys(prog_name, err_code, err_str);

	try {
		FileWriter logerr = new FileWriter(prog_name+".err", true);
		logerr.write("Application Error:\r\n");
		logerr.write("Time: "+tmstamp+"\r\n");
		logerr.write("Application: "+prog_name+"\r\n");
		logerr.write("Error Code: "+err_code+"\r\n");
		logerr.write("Error Message: "+err_str+"\r\n");
		logerr.close();
		}
	catch (IOException ioe) {
		System.err.println("Error writing to error log '"+prog_name+".err'");
		}
	}

private static native void logApplicationErrorToOpSys(String prog_name, int err_code, String err_str);

public static void dumpJVMThreads()
	{
	if (jni_avail) {
		nativeDumpJVMThreads();
		return;
		}
	// activeCount is an estimate; enumerate fills at most the array's length, and unfilled slots
	// stay null and print as "null".
	Thread[] thrds = new Thread[Thread.activeCount()];
	Thread.enumerate(thrds);
	System.err.println("<< dumpJVMThreads >>");
	for (int ii=0;ii<thrds.length;ii++)
		System.err.println(thrds[ii]);
	System.err.println("<< dumpJVMThreads - done >>");
	}

public static native void nativeDumpJVMThreads();

public static void dumpJVMMonitors()
	{
	if (jni_avail)
		nativeDumpJVMMonitors();
	else
		System.err.println("<< dumpJVMMonitors not available >>");
	}

public static native void nativeDumpJVMMonitors();

}
