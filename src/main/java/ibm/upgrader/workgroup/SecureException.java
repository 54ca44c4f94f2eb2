/*
 * A checked exception whose only state is the message string passed to Exception.
 */
package ibm.upgrader.workgroup;

public class SecureException extends Exception {
	public SecureException( String s ) {
		super( s );
	}
}
