/*
 * Command that tracks its own completion: CommandComplete sets a flag and wakes all threads
 * waiting on it, and IsComplete reports that flag.
 */
package com.ibm.NetFinity.upgrader.net;

class NFSendAuthCommand extends com.syrerio.twg.libs.SendAuthorizationCommand  {

    private	boolean is_complete = false;

    public NFSendAuthCommand(int commandcode)
    {
        super(commandcode);
    }


    public boolean IsComplete()  {  return is_complete;  }


    public void CommandComplete()
    {
        synchronized (this) {
            is_complete = true;
            notifyAll();
        }
    }
}
