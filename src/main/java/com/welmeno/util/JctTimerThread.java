/*
 * Runs as its own thread: it sleeps for the tick delay, then calls the owner's timerThreadTick
 * with itself, and repeats until terminate sets the stop flag. Exceptions from the sleep or the
 * callback are printed and the loop continues.
 */
package com.welmeno.util;

public class JctTimerThread extends Thread {

public JctTimerThread(JctTimerThreadClient owner,int tickDelay) {
	ivOwner=owner;
	ivTickDelay=tickDelay;
	}
/*---------------------------------------------------------------------------------------------------------------*/
public int getTickDelay() {
	return(ivTickDelay);
	}
/*---------------------------------------------------------------------------------------------------------------*/
public void setTickDelay(int val) {
	ivTickDelay=val;
	}
/*---------------------------------------------------------------------------------------------------------------*/
public void run() {
	while(!ivTerminate) {
		try {
			// The delay is reread on each pass, so setTickDelay takes effect at the next sleep.
			Thread.sleep(ivTickDelay);
			ivOwner.timerThreadTick(this);
			}
		catch(Exception e) {
			e.printStackTrace(System.out);
			}
		}
	}
/*---------------------------------------------------------------------------------------------------------------*/
public void terminate() {
	ivTerminate=true;
	}

private JctTimerThreadClient ivOwner;
private boolean ivTerminate=false;
private int ivTickDelay;

}
