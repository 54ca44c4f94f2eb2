package com.welmeno.jct;

import java.io.Serializable;

class JctSpinButtonTimer extends Thread implements Serializable {
  private boolean ivDone=false;
  JctSpinButton ivSpinButton;

public JctSpinButtonTimer(JctSpinButton button) {
  ivSpinButton=button;
}

public void terminate() {
  ivDone=true;
}


  /** Executes the transition 'pings' for the spin button.
    * Pings, sleeps for 150 milliseconds, then pings again until terminated.
    */
public void run() {
  while(!ivDone) {
    try {
      ivSpinButton.ping();
      sleep(150);
      }
    catch (Exception e) {
      e.printStackTrace(System.out);
      }
    }
}



}
