/*
 * Runs as a thread that, after the given number of seconds, delivers a WINDOW_DESTROY event to the
 * window it was given; a timeout of MessageBox.INFINITE suspends the thread instead, so no event
 * is sent.
 */
package ibm.upgrader.gui;

import java.awt.Event;
import java.awt.Window;

class MessageBoxTimer extends Thread {

	int timeout_;
	Window notify_;

	public MessageBoxTimer(int timeout, Window n) {

		timeout_ = timeout;
		notify_ = n;
	}

	protected void finalize() throws java.lang.Throwable {

		super.finalize();
	}

	public void run() {

		if(timeout_ == MessageBox.INFINITE) {

			// If timeout is INFINITE, we just suspend thread
			suspend();
			return;
			}

		try {

			// The timeout is in seconds; if the sleep is interrupted, the wait ends early and the
			// event is still delivered.
			Thread.sleep(timeout_ * 1000);

		} catch(Throwable e) {}

		notify_.deliverEvent(new Event(notify_, Event.WINDOW_DESTROY, null));
	}

	public String paramString() {

		return new StringBuffer("time=").append(timeout_ == MessageBox.INFINITE ? "INFINITE" : Integer.toString(timeout_)).append(", notify=").append(notify_).toString();
	}
}
