/*
 * Fields are set only in the constructor and then read back; Connection copies them into its
 * ConnectionImpl before servicing requests.
 */
package ibm.upgrader.net;

import java.io.DataInputStream;
import java.io.PrintStream;

/**
 * Holds the streams and id of an incoming connection.
 *
 */
public class ConnectionDescriptor
{
	private DataInputStream c_in;
	private PrintStream c_out;
	private String c_id;

	public ConnectionDescriptor( DataInputStream in, PrintStream out
	    , String id )
	{ c_in = in; c_out = out; c_id = id; }

	public DataInputStream getIn() { return c_in; }

	public PrintStream getOut() { return c_out; }

	public String getID() { return c_id; }

}
