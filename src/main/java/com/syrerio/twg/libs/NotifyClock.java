package com.syrerio.twg.libs;

/**
  *Class that provides access to "clock" based events.  This object
  *creates a separate Thread and its run() method that will loop forever
  *and periodically wakeup and call notifyAll().  By default, a "tick" occurs
  *each second of system clock time.  The length of the "tick" can be changed
  *when creating a NotifyClock object by specifying an interval that
  *will elapse between each wakeup.  Any creater-supplied interval is
  *truncated to its leading decimal digit (e.g. 47 becomes 40, 1234
  *becomes 1000).
  *
  *A NotifyClock will notify any threads that are currently waiting by
  *calling nextTick.  nextTick will wait for the next "tick" before
  *returning.
  *
  *Typical usage:
  *
  *public class MyObject
  *{
  *  private NotifyClock iClock = new NotifyClock();
  *
  *  public void doSomething()
  *  {
  *    ...
  *    long lastNow = iClock.nextTick();  // wait for next tick and get
  *                                       // the system time when the
  *                                       // tick occured
  *    ...
  *  }
  *  ...
  *}
  */
public class NotifyClock
implements Runnable
{
  private long iNow;

  private int iInterval;
   /**
     *Helper object to allow same method signature (nextTick) to
     *wait and reawake.
     */
  private class Waiter
  {
    // Constructor is package visible
    Waiter()
    {
      super();
    }

    private synchronized long nextTick()
    {
      boolean finished = false;
      while( !finished )
      {
        try
        {
          // wait to be waked
          wait();
          finished = true;
        }
        catch(InterruptedException anyException)
        {
          // if we are interrupted just loop again
        }
      }
      return iNow;
    }

    private synchronized void callNotifyAll()
    {
      notifyAll();
    }
  }
   /**
     *Helper object to allow same method signature (nextTick) to
     *wait and reawake.
     */
  private Waiter iWaiter;

  /**
    *Create a NotifyClock with tick interval of every 1000 milliseconds.
    */
  public NotifyClock()
  {
    this(1000);
  }

  /**
    *Create a NotifyClock with tick interval of every "pInterval"
    *milliseconds.
    *
    *@param pInterval interval in milliseconds between each tick
    */
  public NotifyClock(int pInterval)
  {
    super();

    iWaiter = new Waiter();

    setInterval(pInterval);

    Thread clock = new Thread(this, "Notify Clock");
    clock.setDaemon(true);
    clock.start();
  }

  /**
    *Called to wait for the next tick.  The caller will
    *hang waiting for the next tick before regaining
    *control.
    *
    *@return Timestamp (in milliseconds) for when tick occurred
    */
  public long nextTick()
  {
    return iWaiter.nextTick();
  }

  /**
    *Required method of Runnable interface.  This method
    does NOT return but calls iWaiter.callNotifyAll() every
    iInterval milliseconds and updates the instance field that keeps
    track of the current "now".
    */
  public synchronized void run()
  {
    long now0 = System.currentTimeMillis();
    long now1 = 0;
    long diff = 0;
    while(true)
    {
      now1 = now0 + iInterval - (now0 % iInterval);
      diff = now1 - now0;
      while( diff > 0 )
      {
        try
        {
          Thread.sleep(diff);
        }
        catch(InterruptedException pExIg)
        {
          /* Ignored; the time is re-read below and we keep sleeping
           * until the tick is reached.
           */
        }
        now0 = System.currentTimeMillis();
        diff = now1 - now0;
      }
      iNow = now0;
      iWaiter.callNotifyAll();
    }
  }

  /**
    *Set the tick interval to the specified number.  Interval is not normalized,
    *but is integer divided to fit into "base 10" (ie 47 normalizes to 40).
    *We divide repeatedly by 10 and use that number as the timing interval.
    *Interval can only be set when no threads are in the wait state (calling
    *nextTick).
    *@param pInterval the milliseconds between each "tick"
    */
  private synchronized void setInterval(int pInterval)
  {
    // okay since were called from constructor only

    int interval = Math.abs(pInterval);
    int intervalBase = 10;
    // take advantage of int round-off
    while( interval > intervalBase )
    {
      intervalBase = (intervalBase * 10);
    }

    // remember that we did round-off and need to get rid of it
    intervalBase = intervalBase / 10;
    interval = interval / intervalBase;
    interval = interval * intervalBase;

    iInterval = interval;
  }

}
