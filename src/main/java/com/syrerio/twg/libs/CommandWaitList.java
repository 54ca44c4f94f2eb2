package com.syrerio.twg.libs;

/*
 * A received command buffer parked while its ServiceNode is inactive.
 */
class CommandWaitList
{
    public byte data[];
    public int start;
    public int length;
    public CommandWaitList next;
    
    public CommandWaitList(byte data[],int start,int length)
      {
	this.data=data;
	this.start=start;
	this.length=length;
	next=null;
      }
}
