/*
 * Sends two asynchronous commands from a plain node to an Answerer through MemServiceNodeFactory
 * and checks that each reply reaches its own command. Answerer reverses the input parameters and
 * returns the command code plus 1. The test also checks the swapped addresses the receiver saw,
 * and that an internal authorization command is acknowledged without reaching Answerer's handler.
 */
package com.syrerio.twg.libs;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class ServiceNodeTest {

	/**
	 * Builds a command with a 3000 timeout whose input parameters are the strings' bytes in the
	 * platform charset.
	 */
	static Command command(long code, String dest, String... parms) {
		Command cmd = new Command(code);
		cmd.SetDestinationAddress(dest);
		cmd.SetTimeOut(3000);
		for (String p : parms)
			cmd.AddInputParm(p.getBytes());
		return cmd;
	}

	@Test
	@Timeout(20)
	void commandTravelsAsCmdPacketAndReplyFindsItsCommand() throws Exception {
		ServiceNode.SetServiceNodeFactory(new MemServiceNodeFactory());
		Answerer b = new Answerer("Answerer");
		ServiceNode a = new ServiceNode("Caller");
		try {
			CountDownLatch done = new CountDownLatch(2);
			// The full address and the bare name both reach Answerer, because delivery uses the
			// part after the last ':'.
			Command c1 = command(0x101, "TCPIP::box::Answerer", "one", "", "three");
			Command c2 = command(0x201, "Answerer", "two");
			c1.setCommandCompleteListener(c -> done.countDown());
			c2.setCommandCompleteListener(c -> done.countDown());
			a.SendAsynchCommand(c1);
			a.SendAsynchCommand(c2);
			assertTrue(done.await(10, TimeUnit.SECONDS));

			// each reply went to its own command (matched by id)
			assertEquals(0x102, c1.ReturnCode());
			assertEquals(3, c1.NumOutputParms());
			assertEquals("three", new String(c1.OutputParm(0)));
			assertEquals(0, c1.OutputParmLength(1));
			assertEquals("one", new String(c1.OutputParm(2)));
			assertEquals(0x202, c2.ReturnCode());
			assertEquals("two", new String(c2.OutputParm(0)));

			// the receiver saw the addresses swapped: the sender is its destination
			assertEquals("Caller", b.last.DestinationAddress());
			assertEquals("Answerer", b.last.ReturnAddress());

			// an internal command is acknowledged by the receiving node itself
			Command auth = new SendAuthorizationCommand(120000);
			auth.SetDestinationAddress("Answerer");
			a.SendCommand(auth);
			assertEquals(0, auth.ReturnCode());
			// The count stays at 2, from c1 and c2, so CommandReceived never saw the authorization
			// command.
			assertEquals(2, b.received);
		} finally {
			a.Close();
			b.Close();
		}
	}
}
