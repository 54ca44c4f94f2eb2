/*
 * Streams the manager log to remote viewers. Construction registers the object as a connection
 * handler and as a log observer. doConnection sends the current log to a new stream and then waits
 * for commands, while update pushes each new log entry to every open stream in connOut.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class UtilMgrImpl implements Observer, ConnectionHandler {

  private Vector connOut = new Vector();

  public UtilMgrImpl() {
    WorkGroupConnectionImpl.addConnectionHandler(this);
    Util.addLogObserver(this);
  }

  public String prefix() {
    return "GetManagerLog";
  }

  public void update(Observable o, Object arg) {
    // Iterates over a copy so that streams which fail can be removed from connOut during the loop.
    Enumeration e = ((Vector) connOut.clone()).elements();
    while (e.hasMoreElements()) {
      ObjectOutputStream out = (ObjectOutputStream) e.nextElement();
      try {
        out.writeObject((String) arg);
        out.flush();
        // reset clears the stream's back-references, so each string is written in full.
        out.reset();
      }
      catch (Exception ex) {
        ex.printStackTrace();
        connOut.removeElement(out);
      }
    }
  }

  public void doConnection(WorkGroupConnectionImpl con) {
    ObjectOutputStream out = null;
    ObjectInputStream in = null;
    try {
      out = new ObjectOutputStream(con.h_out);
      in = PoolsMgrImpl.filteredInput(con.h_in);

      connOut.addElement(out);
      out.writeObject(Util.getLog());
      out.flush();
      out.reset();

      while (true) {
        String op = (String) in.readObject();
        // ClearLog empties the log and CloseLog ends the session; any other string is ignored and
        // the next one is read.
        if (op.equals("ClearLog")) {
          Util.clearLog();
          continue;
        }
        else if (op.equals("CloseLog")) {
          break;
        }
        try { Thread.sleep(1); }
        catch (InterruptedException ex) {}
      }

    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    finally {
      connOut.removeElement(out);
      try { if (in != null) in.close(); }
      catch (Exception ex) {}
      try { if (out != null) out.close(); }
      catch (Exception ex) {}
    }
  }
}
