/*
 * Abstract communication layer. Subclasses open a stream connection to a host, port and file, send
 * a client request built from a protocol, host, port, type, header and content, and test the
 * heartbeat of a given Machine.
 */
package ibm.upgrader.net;

import ibm.upgrader.workgroup.Machine;
import ibm.upgrader.workgroup.SecureException;

import java.io.IOException;
import java.net.UnknownHostException;

abstract public class CommImpl
{
	abstract public StreamConnection requestStreamConnection(
		String host, String port, String file)
		throws UnknownHostException, IOException;

	/**
	 * The reply comes back as a CommandConnection that pairs mime properties with a content
	 * object.
	 */
	abstract public CommandConnection clientRequest(String protocol
                              ,String hostName
                              ,String portNumber
                              ,String localName
                              ,String type
                              ,String header
                              ,Object content)
            throws TimeOutException, SecureException,
                    Exception;


	abstract public CommandConnection testHeartBeat( Machine affectedMachine );
}
