/*
 * One-shot tooltip delay thread: run sleeps 200 ms, and each reset or touch during a sleep adds
 * another 200 ms. It then calls the manager's timerNotify, and the component and point stored by
 * the last reset are read back through getComp and getPoint.
 */
package com.welmeno.jct;

import java.awt.Component;
import java.awt.Point;
import java.io.Serializable;

class ToolTipTimer extends Thread implements Serializable {

    private boolean ivReset = false;
    private Component ivComponent;
    private Point ivPosition;

    public ToolTipTimer() {
    }

    public void run() {

        try {
            sleep(200);
            // Each pass clears the flag before sleeping, so only activity during that sleep
            // extends the wait.
            while (ivReset) {
                ivReset = false;
                sleep(200);
            }
            JctManager.getManager().timerNotify();
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Records where the tooltip belongs and also extends the wait.
     */
    public synchronized void reset(Component comp, Point pos) {
        ivComponent = comp;
        ivPosition = pos;
        ivReset = true;
    }

    public synchronized void touch() {
        ivReset = true;
    }

    public synchronized Component getComp() {
        return ivComponent;
    }

    public synchronized Point getPoint() {
        return ivPosition;
    }
}
