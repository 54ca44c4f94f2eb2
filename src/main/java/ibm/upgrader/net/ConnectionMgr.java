package ibm.upgrader.net;

import ibm.upgrader.workgroup.Queue;

import java.io.DataInputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Vector;

/** Hands incoming connections to a pool of connection threads through a queue.
 */

public class ConnectionMgr {
	private static Queue connectionQ;
	private static Vector threadList;
	private static int maxThreads;
	private static int cntThreads;
	
	static {
		connectionQ = new Queue();
		threadList = new Vector();
	}

	/** Sets the maximum number of connection threads.
	 */
	public ConnectionMgr(int maxThreads) {
		ConnectionMgr.maxThreads = maxThreads;
	}

	public static void startConnection(DataInputStream in, PrintStream out,
									   String retAddr) {
		ConnectionDescriptor connDescr;
		Connection connThread;

		connDescr = new ConnectionDescriptor(in, out, retAddr);

		// Is there a connection available in the thread pool?
		boolean threadFound;
		threadFound = false;
		synchronized(threadList) {
			Enumeration elements = threadList.elements();
			while(elements.hasMoreElements()) {
				connThread = (Connection)elements.nextElement();
				if(connThread.isReady()) {
					threadFound = true;
					break;
				}
			}
	
			// If not, is there room for more threads
			if(!threadFound && cntThreads < maxThreads) {
				// bump the cntThreads
				cntThreads++;
				connThread = new Connection(connectionQ);
				threadList.addElement(connThread);
				connThread.start();
			}
		}

		synchronized(connectionQ) {
			// Put connection into queue
			connectionQ.push(connDescr);
			if(connectionQ.size() > 1) {
				System.out.println("ConnectionMgr: Connection Queue is " +
								   connectionQ.size());
			}
			connectionQ.notify();
		}
	}
}
