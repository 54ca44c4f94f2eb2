package ibm.upgrader.net;

import java.io.IOException;

/** An exception unique to the update manager. Indicates a problem with
 *	a socket stream response timing out.
 *
 */

public class TimeOutException extends IOException{
	public TimeOutException(String s) {
		super(s);
	}
}
