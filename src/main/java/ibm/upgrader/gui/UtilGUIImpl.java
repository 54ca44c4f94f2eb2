/*
 * Opens a stream connection to the manager's command port with the request "GetManagerLog", reads
 * the current log as one String, and then forwards each further String the server sends to the
 * registered Observers. The constructor registers the first observer before the initial broadcast,
 * so that observer receives the full log, and then starts a reader thread running run(). clearLog
 * and closeLog send command strings over the same connection. closeLog sets closed before closing
 * the input stream, so the reader's resulting exception ends quietly.
 */
package ibm.upgrader.gui;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.StreamConnection;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.SettingsDB;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Enumeration;
import java.util.Observer;
import java.util.Vector;

public class UtilGUIImpl implements Runnable
{


    private Thread readThread;
    private StreamConnection sConn;
    private ObjectInputStream oin;
    private ObjectOutputStream oout;
    private String log;
    /**
     * Observers receive update(null, text) for both the initial log and each later message; the
     * Observable argument is always null.
     */
    private Vector observers;
    private boolean closed;   // the reader's end then is no server error
    
    
    // **************************************************
    public UtilGUIImpl(Observer obs)
    {
	    observers = new Vector();
	    
        // Any failure here is only printed, and oin and oout may stay null, so later clearLog or
        // closeLog calls fall into their catch blocks and log an error.
        try
        {
            sConn = Comm.requestStreamConnection(WorkGroupMgrApp.getMgrAddress(),
                                                 SettingsDB.getCmdPort(),"GetManagerLog");
			oin = new ObjectInputStream(sConn.is)
			{
				// Rejects any serialized class other than String before it is loaded, so
				// readObject in the constructor and in run either yields a String or fails with
				// InvalidClassException.
				protected Class resolveClass(ObjectStreamClass desc)
					throws IOException, ClassNotFoundException
				{
					if (!String.class.getName().equals(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in log stream");
					return super.resolveClass(desc);
				}
			};
            oout = new ObjectOutputStream(sConn.os);
            log = (String) oin.readObject();
            addLogObserver(obs);

            for ( Enumeration i=observers.elements(); i.hasMoreElements(); )
                ((Observer)i.nextElement()).update(null,log);
            
			readThread = new Thread(this);
			readThread.start();
	    }
		catch (Exception e)
	    {
			e.printStackTrace();
	    }
	}
   
   // **************************************************
    public void clearLog()
    {
	    try
        {
            oout.writeObject("ClearLog");
            oout.flush();
	    }
		catch (Exception e)
        {
            Util.log("Error in Clearing Log");
	    }
	}
	
	// **************************************************
	public void closeLog()
	{
	    // Set before the streams are closed, so that run, whose blocked read fails once oin is
	    // closed, returns without showing a server error.
	    closed = true;
	    try
        {
            oout.writeObject("CloseLog");
            oout.flush();
            
            oin.close();    // ends readThread (Thread.stop here could end the JVM)
            oout.close();
	    }
		catch (Exception e)
		{
            Util.log("Error in Closing Log");
		}
    }

    // *******************************************************
    public void run()
    {
	 	try
        {
            while (true)
            {
                // Blocks until the server sends the next object; the loop ends only through an
                // exception.
                String tmp = (String) oin.readObject();
                for ( Enumeration i=observers.elements(); i.hasMoreElements(); )
                    ((Observer)i.nextElement()).update(null,tmp);
            }
        }
		catch (Exception e)
		{
	    	// Any other failure, such as the connection dropping, is printed and reported in a
	    	// ServerErrorDialog.
	    	if (closed) return;
	    	e.printStackTrace();
	    	(new ServerErrorDialog(e.toString())).show();
		}
	}

    // *******************************************************
    public void addLogObserver(Observer obs)
    {
                observers.addElement(obs);
        }

    // *******************************************************
    public void removeLogObserver(Observer obs)
    {
        // Removes only the first matching entry, so an observer added twice stays registered once.
        observers.removeElement(obs);
	}
}
