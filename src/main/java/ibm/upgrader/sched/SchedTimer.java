package ibm.upgrader.sched;

import ibm.upgrader.tools.Util;

/*
  This class is the interface to setting up the Scheduler to issue an
  event at a certain time.

  setTimer synchronizes on this object, so callers cannot use it
  simultaneously.

  When someone calls the setTimer method, the timer is either waiting
  for an event or running (sleeping until the event time or handing
  the event to the Scheduler).

  While waiting, it is in wait(), so notify is used to wake it up.

  While running, interrupt is used so that a pending sleep is cut short
  and the new event is picked up.
*/

class SchedTimer extends Thread {
    private long        interval;
    private Scheduler   owner;
    private Schedule curEvent;
    /**
     * Read and written only under this object's lock. It tells setTimer whether the thread is in
     * wait() or past it.
     */
    private boolean     running = false;

    public SchedTimer (Scheduler self) {
        owner = self;
    }

    public void setTimer (long newInterval, Schedule nextEvent) {
        synchronized (this) {
            curEvent = nextEvent;
            interval = newInterval;
            if (running) {
                // If the thread is inside processNextEvent, the interrupt flag stays set. The next
                // sleep then throws at once, so the new event is still picked up.
                interrupt();
            } else {
                notify();
            }
        }
    }

    public void run() {
        while(true) {
            Schedule event;
            long delay;
            synchronized (this) {
                running = false;
                while (curEvent == null) {
                    try {
                        wait();
                    } catch (Exception e) {}
                }

                running = true;
                event = curEvent;
                delay = interval;
            }
            try {
                // A negative delay makes sleep throw IllegalArgumentException. The trace is
                // printed and the event is processed without waiting.
                sleep(delay);
            } catch (java.lang.InterruptedException iEx) {
                continue; // pick up the new event and interval
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                owner.processNextEvent(event);
                synchronized (this) {
                    // An event set by setTimer during processing is left in place so it is not
                    // lost.
                    if (curEvent == event) {
                        curEvent = null;    // wait for the next setTimer call
                    }
                }
            } catch (Exception e) {
                // curEvent stays set here, so the same event is slept on and processed again.
                Util.log("\tSchedTimer.run()...error in notifying !!");
                e.printStackTrace();
            }
        } // while(true)
    }
}
