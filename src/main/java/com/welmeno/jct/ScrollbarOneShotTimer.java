/*
 * One-shot delay thread for a JctScrollbar: run sleeps 100 ms, and each resetTimer call made
 * during a sleep adds another 100 ms sleep. After a sleep with no reset, it marks itself complete
 * and calls oneShotDone on the scrollbar.
 */
package com.welmeno.jct;

import java.io.Serializable;

class ScrollbarOneShotTimer extends Thread implements Serializable {

    private int ivDelay = 100; // delay in milliseconds
    private boolean ivDone = false;
    private boolean ivComplete = false;

    private JctScrollbar ivScroll;

    public ScrollbarOneShotTimer(JctScrollbar scroll) {
        ivScroll = scroll;
    }

    public void run() {

        while (!ivDone) {
            try {
                // Set before sleeping, so a reset during the sleep clears it and the loop sleeps
                // again.
                ivDone = true;
                sleep(ivDelay);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
        }

        ivComplete = true;
        ivScroll.oneShotDone();
    }

    public boolean isDone() {
        return ivComplete;
    }

    public synchronized void resetTimer() {
        ivDone = false;
    }
}
