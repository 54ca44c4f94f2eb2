/*
 * A command whose completion can be awaited: CommandComplete sets the flag under the object's lock
 * and wakes every thread waiting on this instance.
 */
package com.ibm.NetFinity.upgrader.net;

import com.syrerio.twg.libs.Command;

public class NFCommand extends Command {
	private boolean is_complete = false;

	public NFCommand(long commandType) {
		super(commandType,null);
	}

	public boolean IsComplete() {
		return is_complete;
	}

	public void CommandComplete() {
		synchronized (this) {
			is_complete = true;
			notifyAll();
		}
	}

}
