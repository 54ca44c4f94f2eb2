/*
 * Repeating tick thread for a JctScrollbar: it waits 500 ms once, then ticks every 50 ms. In any
 * mode other than MODE_GUI, each tick calls pingEvents, and the ticks go on until terminate is
 * called.
 */
package com.welmeno.jct;

import java.io.Serializable;

class ScrollbarTimer extends Thread implements Serializable {

    public static final int MODE_GUI = 1;
    public static final int MODE_EVENTS = 2;

    private int ivMode = MODE_GUI;
    private boolean ivHold = false;
    private JctScrollbar ivScrollbar;
    private boolean ivDelay = true;
    private boolean ivEnable = true;

    ScrollbarTimer(JctScrollbar scroll, int mode) {
        ivScrollbar = scroll;
        ivMode = mode;
    }

    public void run() {

        while (ivEnable) {
            try {
                // The longer first wait happens only once, so each later tick is 50 ms apart.
                if (ivDelay) {
                    ivDelay = false;
                    sleep(500);
                } else {
                    sleep(50);
                }

                if (ivMode != MODE_GUI) {
                    ivScrollbar.pingEvents();

                }

            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }

    }

    /**
     * The loop exits only after the current sleep ends, up to 500 ms later.
     */
    public void terminate() {
        ivEnable = false;
    }

    public synchronized void hold() {
        ivHold = true;
    }
}
