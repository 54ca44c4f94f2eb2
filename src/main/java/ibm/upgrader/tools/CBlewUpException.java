/*
 * A checked base exception, built with or without a message; NotSupportedException extends it.
 */
package ibm.upgrader.tools;

public class CBlewUpException extends Exception {
	
    /*
     * Constructors
     */
    public CBlewUpException() {
    }

    public CBlewUpException( String which )
    {
        super( which );
    }


} // class CBlewUpException
