/*
 * Contract for a handler that supplies a prefix string and processes a WorkGroupConnectionImpl
 * handed to doConnection.
 */
package ibm.upgrader.workgroup;

public interface ConnectionHandler
{
	String prefix();
	void doConnection(WorkGroupConnectionImpl conn);
}
