/*
 * Worker thread that loops forever, taking ConnectionDescriptors from a shared queue, copying
 * their streams and id into its ConnectionImpl, servicing requests and then cleaning up.
 * setConnectionImplFactory must be called once before any Connection is constructed, because the
 * constructor asks the static factory for its implementation.
 */
package ibm.upgrader.net;

import ibm.upgrader.tools.Tools;
import ibm.upgrader.workgroup.Queue;

public class Connection extends Thread {
	private static ConnectionImplFactory factory;
	private boolean available = false;
	private ConnectionImpl impl;
	private Queue dispatchQ;

	public Connection(Queue Q) {
		impl = factory.createConnectionImpl();
		dispatchQ = Q;
	}

	public boolean isReady() {
		return available;
	}

	public void run() {
		while (true) {
			Tools.printHeapInfo();

			// pull next request off queue
			ConnectionDescriptor theCD;
			synchronized (dispatchQ) {
				// available is true only while this thread holds the queue lock waiting for work,
				// so isReady reports an idle worker.
				available = true;
				while (dispatchQ.empty())
					try {
						dispatchQ.wait();
					} catch (Exception e) {
					}
				available = false;
				theCD = (ConnectionDescriptor) dispatchQ.removeFirst();
			}

			impl.h_in = theCD.getIn();
			impl.h_out = theCD.getOut();
			impl.h_id = theCD.getID();
			impl.ServiceRequests();
			impl.cleanup();
		}
	}

	public static synchronized void setConnectionImplFactory(
		ConnectionImplFactory fact) throws Exception {
		if (factory != null)
			throw new Exception("ConnectionImplFactory already set");
		factory = fact;
	}
}
