package com.syrerio.twg.libs;

/**
 *  This class provides a simpler and guaranteed consistent way
 *  to call wait() and notify() methods from inside threads.
 *  Simply extend this class and replace the call to wait(...)
 *  with callWait(...), and replace notify() with callNotify().
 *  Performance degrades noticeably on busy systems, but it's much safer
 *  and more consistent.
 */
public class WaitAdapter {  

    /** Use in place of wait().
     *
     */
    public final synchronized long callWait() throws InterruptedException {
        return callWait(0,0);
    }

    /** Use in place of wait(long).
     *
     */
    public final synchronized long callWait(long t) throws InterruptedException {
        return callWait(t,0);
    }

    /** Use in place of wait(long, int).
     *
     * @return elapsed time, or -1 if the elapsed time exceeded the timeout by more than one millisecond.
     */
    public final synchronized long callWait(long delta, int sub)
        throws InterruptedException
    {

        long now = System.currentTimeMillis();
        
        wait(delta,sub);
        
        long t = System.currentTimeMillis() - now;
        
        if (t > delta+1)
            return  -1;

        return t;
    }

    /** Use in place of notify()
     *
     */
    public final synchronized void callNotify() {
        notify();
    }

    /** Use in place of notifyAll().
     *
     */
    public final synchronized void callNotifyAll() {
        notifyAll();
    }

}
