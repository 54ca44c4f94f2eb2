package com.syrerio.twg.libs;

/**
 * Test fixture: a node that answers each command with its input parameters
 * in reverse order and the return code CommandCode()+1.
 */
class Answerer extends ServiceNode {
	Command last;
	int received;

	Answerer(String name) throws ServiceNodeException {
		super(name);
	}

	public boolean CommandReceived(Command cmd) {
		last = cmd;
		received++;
		// Reversed so that output 0 is the last input, which shows the order survived the trip.
		for (int i = cmd.NumInputParms() - 1; i >= 0; i--)
			cmd.AddOutputParm(cmd.InputParm(i));
		// The code plus one lets the test check that each reply matched its own command.
		cmd.SetReturnCode(cmd.CommandCode() + 1);
		return true;
	}
}
