package com.welmeno.jct;

/**
 * Low priority daemon that calls the garbage collector now and then.
 */
class JctGarbageThread extends Thread {

	JctGarbageThread() {
		setDaemon(true);
		setPriority(Thread.MIN_PRIORITY);
	}

	public void run() {
		while (true) {
			try {
				sleep(10000);
			}
			catch (InterruptedException e) {
				return;
			}
			System.gc();
		}
	}
}
