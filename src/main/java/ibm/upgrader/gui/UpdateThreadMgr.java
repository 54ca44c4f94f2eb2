/*
 * Queues update requests and grows a pool of UpdateThread workers on demand, with all state held
 * in static fields shared across the program. startUpdateThread first decides, under the
 * threadList lock, whether a new worker is needed. It then pushes a descriptor onto the single
 * queue that every worker was built with, and notifies a waiter on that queue's monitor.
 */
package ibm.upgrader.gui;

import ibm.upgrader.workgroup.Queue;

import java.util.Enumeration;
import java.util.Vector;

public class UpdateThreadMgr
{
   // Update Queue
   private static Queue updateThreadQ = new Queue();
  	
   private static Vector threadList = new Vector();
   
   // ********************************************************
   public UpdateThreadMgr( int nThreads)
   {
      // Assigns the static limit, so constructing any instance changes the cap for all later
      // startUpdateThread calls.
      maxThreads = nThreads;
   }

   private static int maxThreads = 20;
   private static int cntThreads = 0;
  
   // ********************************************************
   public static void startUpdateThread( WorkGroupMgrApp applet, String actionCommand)
   {
      UpdateThreadDescriptor d = new UpdateThreadDescriptor( applet, actionCommand);
      boolean thrReady = false;
      
      synchronized (threadList)
	  {
         // Check if wanted thread is ready
		 for ( Enumeration i = threadList.elements(); i.hasMoreElements();)
         {
            UpdateThread nxtThread = (UpdateThread)i.nextElement();
            if ( nxtThread.isReady())
			{
               thrReady = true;
			   break;
			}
         }
         // A worker is added only when none reports ready and fewer than maxThreads have been
         // created. For example, with the default of 20 and 20 busy workers, the request simply
         // waits in the queue.
         if ( !thrReady && cntThreads < maxThreads)
         { 
			cntThreads++;
		 	Thread tt = new UpdateThread( updateThreadQ);
		 	threadList.addElement( tt);
		 	tt.start();
         }  
   	  }
      
	  synchronized ( updateThreadQ)
	  {
     	 updateThreadQ.push( d);
     	 if ( updateThreadQ.size() > 1 )
     	 	System.out.println("UpdateThreadMgr: UpdateThread Queue is " + updateThreadQ.size());
         // notify is called while holding the queue's monitor, as Java requires, and wakes at most
         // one thread waiting on it.
         updateThreadQ.notify();
      }
   }
}
