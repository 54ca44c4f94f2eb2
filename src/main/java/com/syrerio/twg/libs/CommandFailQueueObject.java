/*
 * Pairs a command id with a long result value, both set by the constructor.
 */
package com.syrerio.twg.libs;

class CommandFailQueueObject 
{
   public long cmd_id;
   public long rc;

   public CommandFailQueueObject(long cmd_id,long rc)
     {
       this.cmd_id=cmd_id;
       this.rc=rc;
     }
}
