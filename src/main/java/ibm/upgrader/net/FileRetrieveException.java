package ibm.upgrader.net;

import java.io.IOException;

/** An exception unique to the update manager. Indicates a problem with a
 *	socket based file retrieval.
 *
 */

public class FileRetrieveException extends IOException{
	public FileRetrieveException(String s) {
	    super(s);
	}
}
