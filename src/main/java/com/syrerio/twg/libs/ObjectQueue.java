/*
 * Thread-safe FIFO of objects kept as a singly linked list of ObjectQueueItem nodes, with head and
 * tail pointers shared by every synchronized method. Producers call enqueue, which appends at the
 * tail and wakes waiting threads; dequeue waits for an item or a timeout, then unlinks the head.
 */
package com.syrerio.twg.libs;

public class ObjectQueue
{
   private ObjectQueueItem queue_head;
   private ObjectQueueItem queue_tail;

   public ObjectQueue()
   {
      queue_head = null;
      queue_tail = null;
   }

   synchronized public void enqueue(Object pObject)
   {
      ObjectQueueItem q_item;

      // wrap the object in a queue item
      q_item = new ObjectQueueItem(pObject);

      // put event on queue
      if( queue_head == null )
      {
         queue_head = q_item;
      }
      else
      {
         queue_tail.next = q_item;
      }
      queue_tail = q_item;

      // tell everyone else who is waiting that we have something
      notifyAll();
   }

   synchronized public Object dequeue() throws InterruptedException
   {
      return dequeue(0);
   }

   /**
    * A timeout of zero or less waits with no limit; a positive timeout waits at most once and
    * returns null if the queue is still empty after that wait.
    */
   synchronized public Object dequeue(int pTimeout) throws InterruptedException
   {
      Object object;
      ObjectQueueItem q_item;

      if( pTimeout <= 0 )
      {
         while( queue_head == null )
         {
            wait();
         }
      }
      else
      {
         if( queue_head == null )
         {
            wait(pTimeout);
         }

         if( queue_head == null )
         {
            return null;
         }
      }

      // grab this object from the queue
      q_item = queue_head;
      object = q_item.object;
      queue_head = q_item.next;
      q_item.next = null;
      q_item.object = null;

      // Emptying the queue must also clear the tail, because enqueue checks only the head before
      // linking onto the tail.
      if( queue_head == null )
      {
         queue_tail = null;
      }

      return object;
   }

   synchronized public Object peek()
   {
      if( queue_head != null )
      {
         return queue_head.object;
      }

      return null;
   }

   synchronized public boolean remove(Object pObject)
   {
      boolean removed = false;
      Object object = null;
      ObjectQueueItem cursor = null;
      ObjectQueueItem prev = null;

      cursor = queue_head;

      // Matches by reference identity, not equals, and removes only the first occurrence.
      while( cursor != null && cursor.object != pObject )
      {
         prev = cursor;
         cursor = cursor.next;
      }

      if( cursor != null )
      {
         if( queue_head == cursor )
         {
            queue_head = cursor.next;
         }
         else
         {
            prev.next = cursor.next;
         }

         // When the last node is removed, prev becomes the tail; for a single-item queue prev is
         // null, so both ends become null.
         if( queue_tail == cursor )
         {
            queue_tail = prev;
         }

         // clear the unlinked item
         cursor.next = null;
         cursor.object = null;

         removed = true;
      }

      return removed;
   }

}
