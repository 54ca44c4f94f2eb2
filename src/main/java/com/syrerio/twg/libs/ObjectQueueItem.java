/*
 * Singly linked node holding one queued object and its successor.
 */
package com.syrerio.twg.libs;

class ObjectQueueItem
{
   Object object;
   ObjectQueueItem next;

   ObjectQueueItem(Object pObject)
   {
      object = pObject;
   }

}
