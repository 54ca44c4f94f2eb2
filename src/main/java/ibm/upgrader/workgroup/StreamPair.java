/*
 * Keeps one connection's object and print output streams and its object and data input streams
 * together, so they can be passed around and closed in one call.
 */
package ibm.upgrader.workgroup;

import java.io.DataInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;

public class StreamPair {
	private ObjectOutputStream sp_oos;
	private PrintStream sp_ps;
	private ObjectInputStream sp_ois;
	private DataInputStream sp_dis;
	public StreamPair(ObjectOutputStream oos, PrintStream ps, ObjectInputStream ois, DataInputStream dis) {
		sp_oos = oos; sp_ps = ps; sp_ois = ois; sp_dis = dis;
	}
	public ObjectOutputStream getObjectOutputStream() { return sp_oos; }
	public PrintStream getPrintStream() { return sp_ps; }
	public DataInputStream getDataInputStream() { return sp_dis; }
	public ObjectInputStream getObjectInputStream() { return sp_ois; }
	/**
	 * Closes only the two input streams, then nulls all four fields, so every getter returns null
	 * afterwards. A null data stream means the pair is already closed, so repeat calls do nothing.
	 * An exception is printed and leaves the fields set.
	 */
	public synchronized void close() {
		try {
			if (sp_dis==null) return;
			sp_dis.close();
			sp_ois.close();
			sp_dis=null;
			sp_ois=null;
			sp_ps=null;
			sp_oos=null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
