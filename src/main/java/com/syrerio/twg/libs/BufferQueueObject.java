package com.syrerio.twg.libs;

/*
 * One received buffer on its way through the ServiceNode queue to the
 * processing thread.
 */
class BufferQueueObject 
{
   public byte data[];
   public int start;
   public int length;

   public BufferQueueObject(byte data[],int start,int length)
     {
       this.data=data;
       this.start=start;
       this.length=length;
     }
}
