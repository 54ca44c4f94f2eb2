package com.syrerio.twg.libs;

/** 
 * This class provides a simple way to force thread context switching.  
 *
 * Always begin this class by calling Threadster.start()
 * Always end this class by calling Threadster.stop()
 *
 */
public class Threadster implements Runnable {

    private static Threadster me = null;
    private static Thread myThread = null;
    private static int interval;
    private static int repetitions;

    private Threadster() {
    }
      
    /**
     * This method prints the names of all active threads.
     *
     * @return An array of all threads running. 
     */
    public static Thread[] dumpThreads() {
        int activeCount = Thread.activeCount();
        Thread[] activeThreads = new Thread[activeCount];
        Thread.enumerate(activeThreads);
            
        System.out.println("Threadster:  << dump threads >>");
        for (int i=0; i<activeThreads.length; i++) {
            System.out.println("   "+activeThreads[i].getName());
        }
        System.out.println("Threadster:  << dump threads - done >>");
        return activeThreads;
    }
  
    /**
     * Call start() to switch threads once every 5000 milliseconds, starting immediately.
     */
    public static void start() {
        start(5000, 1);
    }
    
    /**
     * Call start() to switch threads once, starting immediately.
     * 
     * @param interval Specifies the number of milliseconds to sleep 
     * between thread switches.
     */
    public static void start(int interval) {
        start(interval, 1);
    }
        
    /**
     * Call start() to begin thread-switching.  
     *
     * @param interval Specifies the number of milliseconds to sleep 
     * between thread switches.  
     * @param repetitions Specifies the number of thread-switches. 
     * A value of -1 specifies switch threads continuously.
     *
     */
    public static void start(int interval, int repetitions) {
        Threadster.stop();
        Threadster.interval = interval;
        Threadster.repetitions = repetitions;
        if (me == null) {
            me = new Threadster();
        }

        myThread = new Thread(me,"Threadster");
        myThread.setDaemon(true);
        myThread.start();
    }
    
    /**
     * Call stop() to end this class.
     *
     */
    public static void stop() {
       if (myThread != null) {
            myThread.stop();
            myThread = null;
        }
    }
    
    /**
     * This is the primary method of the class; its purpose is to find
     * out which threads are running and force each to stop until the 
     * resume method is called.
     *
     */        
    public void run() {

        while (repetitions != 0) {

            Thread[] threads = dumpThreads();

            for (int i=0; i<threads.length; i++) {
                if (threads[i] != Thread.currentThread())  {
                    System.out.println("Threadster:  suspending "
                        + threads[i].getName() +
                        " for " + interval + " milliseconds.");
                        threads[i].suspend();
                        try {
                            Thread.sleep(interval);
                        } catch (InterruptedException e) {
                        }
                        threads[i].resume();
                        System.out.println("Threadster:  resuming "
                            +threads[i].getName());
                }
                else {
                    System.out.println("Threadster:  skipping my thread.");
                }
            }

            if (repetitions > 0) {
                repetitions--;
            }
        }
    }
}
