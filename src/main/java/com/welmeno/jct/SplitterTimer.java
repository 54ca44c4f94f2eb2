/*
 * Calls ping on a splitter panel about every 100 ms (two 50 ms sleeps per turn) until terminate is
 * called.
 */
package com.welmeno.jct;

import java.io.Serializable;

class SplitterTimer extends Thread implements Serializable {

    private boolean ivDone = false;
    JctSplitterPanel ivPanel;

    public SplitterTimer(JctSplitterPanel panel) {
        ivPanel = panel;
    }

    public void terminate() {
        ivDone = true;
    }

    public void run() {
        while (!ivDone) {
            try {
                sleep(50);
                // A terminate during the first sleep skips that turn's ping.
                if (!ivDone) {
                    ivPanel.ping();
                }
                sleep(50);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }
    }
}
