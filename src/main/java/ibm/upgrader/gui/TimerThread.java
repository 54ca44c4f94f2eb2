/*
 * Posts a periodic AWT event to one component. Once started as a thread, run sleeps for the given
 * interval and then posts an Event with id TIMER_EVENT to the observer, but only while startTimer
 * has set the active flag and stopTimer has not cleared it. The flag only gates posting, so the
 * thread keeps waking at every interval even while inactive.
 */
package ibm.upgrader.gui;

import java.awt.Component;
import java.awt.Event;

public class TimerThread extends Thread
{
    /**
     * Event id that the observer's event handling can match to recognise timer ticks.
     */
    public static int TIMER_EVENT = 32768;

    /**
     * @param i int duration in milliseconds between timer events
     * @param component component that will receive events
     */
      public TimerThread(int i, Component component)
      {
            active_ = false;
            increment_ = i;
            observer_ = component;
      }

      protected void finalize() throws Throwable
      {
            super.finalize();
      }

      public void run()
      {
            // Loops with no exit condition. An interrupted sleep is ignored and the loop goes
            // straight on to the active check.
            for(;;)
            {
                  try
                  {
                        sleep(increment_);
                  }
                  catch(Exception exception) { }
                  if(active_)
                        observer_.postEvent(new Event(observer_, TIMER_EVENT, null));
            }
      }

      public void startTimer()
      {
            active_ = true;
      }

      public void stopTimer()
      {
            active_ = false;
      }

      public boolean isActive()
      {
            return active_;
      }

      public String paramString()
      {
            return (new StringBuffer("increment=")).append(increment_).append(", observer=").append(observer_.toString()).append(active_ ? ", active" : ", inactive").toString();
      }

      boolean active_ = false;
      int increment_;
      Component observer_;

}
