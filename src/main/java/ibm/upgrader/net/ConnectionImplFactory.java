/*
 * Declares a single factory method for producing ConnectionImpl instances.
 */
package ibm.upgrader.net;

public interface ConnectionImplFactory {
	ConnectionImpl createConnectionImpl();
}
