package ibm.upgrader.net;

import java.io.IOException;
import java.io.InputStream;

/**
 * Simple class to do simple network testing.
 *	
 * rWeConnected: tests if we can PING an address.
 *
 */

public class NetIt {

	public boolean rWeConnected( String host ){
		boolean retval;
		String[] s = {"ping", host, "-n", "1", "-l", "50"};

		retval = false;
		try{
			Process p = Runtime.getRuntime().exec(s);
			p.waitFor();
			InputStream is = p.getInputStream();
			byte b[]; 
			b=new byte[1024];
			is.read(b);
			if( (new String(b,0).indexOf("bytes=50"))==-1 ){
				retval = false;
			} else {
				retval = true;
			}
		} catch (InterruptedException e) {
		} catch (IOException e) {
		}
		return retval;
	}
	
}
