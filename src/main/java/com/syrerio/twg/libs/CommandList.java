/*
 * Singly linked node holding one Command, a next link and a wait flag.
 */
package com.syrerio.twg.libs;

class CommandList
{
    public Command cmd;
    public CommandList next;
    public boolean wait;
    
    public CommandList(Command cmd)
      {
	this.cmd=cmd;
	// A new node starts unlinked and not waiting.
	next=null;
	wait=false;
      }
}
