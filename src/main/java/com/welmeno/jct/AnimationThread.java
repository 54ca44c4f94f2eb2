/*
 * Loops forever, sleeping for ivInterval milliseconds and then calling the panel's animate(). Any
 * exception, including an interruption, is printed and the loop continues, so only stopping the
 * thread ends it.
 */
package com.welmeno.jct;

class AnimationThread extends Thread {
	JctAnimationPanel ivPanel;
	AnimationThread(JctAnimationPanel Panel) {
		ivPanel = Panel;
	}

	public void run() {
		while (true){
			try {
				sleep(ivInterval);
				ivPanel.animate();
			}
			catch(Exception e) {
				e.printStackTrace(System.out);
			}
		}

	}

	public synchronized void setTimeInterval(int Interval) {
		ivInterval = Interval;
	}

	public synchronized int getTimeInterval() {
		return ivInterval;
	}

	int ivInterval = 100;
}
