/*
 * Keeps a shared in-memory log of at most MAX_LOG_ENTRIES messages. Each message is pushed to
 * registered observers through one lazily created Util instance. Once setLog has named a file,
 * each message is also written there, and that file is truncated every MAX_LOG_ENTRIES writes. All
 * state is static, so every caller shares one log. The class also has helpers to log an exception
 * and exit, and to build timestamped file names.
 */
package ibm.upgrader.tools;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Observer;

public class Util extends java.util.Observable
{
    /**
     * Counts successful file writes across all files ever set; logToFile uses it to decide when to
     * truncate.
     */
    private static int log_cnt = 0;
    public static final int MAX_LOG_ENTRIES = 100;

    static InputStream util_in = System.in;

    static PrintStream util_out = System.out;

    static PrintStream util_err = System.err;

    static String util_log = null;

    static java.util.Vector logInfo = new java.util.Vector();

    /**
     * The single Observable behind the static observer methods, created by whichever method first
     * needs it.
     */
    private static Util myself = null;

    public Util()
    {
    }
    
    public Util(String filename){
    	setLog(filename);
    }
    
    /**
     * Opening a FileOutputStream without append creates the file or empties it; log_cnt is not
     * reset, so the next truncation still follows the running count.
     */
    public static void setLog(String filename){
    	try{
			util_log=filename;
			PrintWriter logout = new PrintWriter(new FileOutputStream(util_log));
			logout.close();
    	}catch(Exception e){
    		log("Util.setLog");
			log(e);
    	}
    }
    
    /**
     * Joins the retained entries, oldest first, each followed by a newline; an empty log gives an
     * empty string.
     */
    public static String getLog(){
    	String contents = "";
    	for(int cntr=0; cntr<logInfo.size(); cntr++){
    		contents += logInfo.elementAt(cntr)+"\n";
    	}
    	return contents;
    }
    
    /**
     * Empties only the in-memory entries; the log file and log_cnt are left as they are.
     */
    public static void clearLog()
    {
        logInfo.removeAllElements();
    }

    public static void addLogObserver(Observer o)
    {
        if (myself == null)
            myself = new Util();
        myself.addObserver(o);
    }

    public static void removeLogObserver(Observer o)
    {
        // Does nothing if no observer was ever added.
        if (myself != null)
        	myself.deleteObserver(o);
    }

    public static void fail(java.lang.Exception e, String whoami)
    {
        Util.log("------------StackTrace-------------");
        Util.log(e);
        Util.log("---------------------------------");
        Util.log(whoami + ": " + e);
        // Ends the JVM with status 1 after the four log lines above.
        System.exit(1);
    }
    
    public static void logToFile(String message){
	    if(util_log!=null){
			try{
				// Appends except when log_cnt is a multiple of MAX_LOG_ENTRIES: the writes counted
				// 0, 100, 200 and so on reopen the file empty.
				PrintWriter logout = new PrintWriter(new FileOutputStream(util_log,(log_cnt%MAX_LOG_ENTRIES==0)?false:true)); //clear log file every MAX_LOG_ENTRIES times
				logout.println(message);
				logout.close();
				log_cnt++;
			}
			catch(Exception e){
				// Clearing the file name first means the log calls inside fail skip logToFile
				// instead of failing here again, and then the process exits.
				util_log = null;
				fail(e, "log");
			}
	    }
    }

    public static synchronized void log(Exception ex)
    {
        try{
			StringWriter strWrite = new StringWriter();
			PrintWriter printerWriter = new PrintWriter(strWrite, true);
			ex.printStackTrace(printerWriter);
			logInfo.addElement(strWrite.toString());
			while (logInfo.size() > MAX_LOG_ENTRIES)
				logInfo.removeElementAt(0);
			if (myself == null)
				myself = new Util();
			// Observable only notifies after setChanged, so without it observers would receive
			// nothing.
			myself.setChanged();
			myself.notifyObservers(strWrite.toString()+"\n");
	
			logToFile(strWrite.toString());	
				
		    printerWriter.close();
		    strWrite.close();
        }catch(IOException t){}
    }

    public static synchronized void log(String who)
    {
        logInfo.addElement(who);
        while (logInfo.size() > MAX_LOG_ENTRIES)
            logInfo.removeElementAt(0);

        if (myself == null)
            myself = new Util();
        myself.setChanged();
        myself.notifyObservers(who+"\n");

        logToFile(who);
    }

    public static synchronized void log(Object me)
    {
        // me must not be null, since toString is called on it directly.
        logInfo.addElement(me.toString());
        while (logInfo.size() > MAX_LOG_ENTRIES)
            logInfo.removeElementAt(0);

        if (myself == null)
            myself = new Util();
        myself.setChanged();
        myself.notifyObservers(me.toString()+"\n");

        logToFile(me.toString());
    }
    
    /**
     * The name has the form prefix, month abbreviation, two-digit day, year modulo 100, then
     * two-digit hour, minute and second, then suffix. The year part is not padded, so a year
     * ending in 05 adds just 5. Two calls in the same second give the same name.
     */
    public static String uniqueFilename(String prefix, String suffix) {
		final String Months[] = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
						   "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

		StringBuffer uniqueFileName = new StringBuffer();
		java.util.Calendar calendar = java.util.Calendar.getInstance();

		uniqueFileName.append(prefix);
		uniqueFileName.append(Months[calendar.get(java.util.Calendar.MONTH)]);
		int tmp = calendar.get(java.util.Calendar.DATE);
		if (tmp <= 9) {
			uniqueFileName.append("0");
		}
		uniqueFileName.append(tmp);
		
		tmp = (calendar.get(java.util.Calendar.YEAR) % 100);
		uniqueFileName.append(tmp);
		
		tmp = calendar.get(java.util.Calendar.HOUR_OF_DAY);
		if (tmp <= 9) {
			uniqueFileName.append("0");
		}
		uniqueFileName.append(tmp);
		
		tmp = calendar.get(java.util.Calendar.MINUTE);
		if (tmp <= 9) {
			uniqueFileName.append("0");
		}
		uniqueFileName.append(tmp);
		
		tmp = calendar.get(java.util.Calendar.SECOND);
		if (tmp <= 9) {
			uniqueFileName.append("0");
		}
		uniqueFileName.append(tmp);
				
		uniqueFileName.append(suffix);
		
		return uniqueFileName.toString();
   }
}
