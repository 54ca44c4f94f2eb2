package ibm.upgrader.workgroup;

import ibm.upgrader.net.Comm;
import ibm.upgrader.net.CommandConnection;
import ibm.upgrader.tools.Util;

import java.io.StringBufferInputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * This class implements i18n functionality by reading in strings from a
 * .properties resource bundle, or, failing that, from the resource fetched
 * through the manager connection. If no resource can be found, this class
 * returns the supplied default Strings.
 */

public class NLSStrings
{
	public NLSStrings( String resource )
	{
		try {
			NLS = ResourceBundle.getBundle( resource );
		} catch ( MissingResourceException mre ) {
			// ignore
		} catch ( Exception e ) {
		}

		if ( NLS == null ) {
			try {
				CommandConnection cmdConn =  Comm.httpRequestMgr(resource,"GET","","");
				if ( cmdConn != null ) {
					String contentx = (String)cmdConn.content;
					StringBufferInputStream sbis = new StringBufferInputStream( contentx );
					PropertyResourceBundle my = new PropertyResourceBundle( sbis );
					NLS = (ResourceBundle)my;
				}
			} catch ( Exception ex ) {
				Util.log( "Error: Problem opening Resource File:" + resource );
				Util.log( "Info: (abbreviated) English strings being used." );
				ex.printStackTrace();
			}
		}
		if ( NLS != null ) {
			foundResource = true;
		} else {
			Util.log("Could not find resource file:"+resource);
			System.out.println("Could not find resource file:"+resource);
		}
	}

	private static ResourceBundle NLS = null;
	private static boolean foundResource = false;

	public static String getString( String property, String defaultString_ )
	{
		String returnString = null;
		
		if ( foundResource ) {
			try {
				returnString = NLS.getString( property );
			} catch ( Exception e ) {
				Util.log( "DBG: resource key *" + property +"* could not be loaded." );
				return(defaultString_);
			}
			if ( returnString == null || returnString.equals( "" )) {
				 return(defaultString_);
			} else {
				return(returnString);
			}
		} else {
			return(defaultString_);
		}
	}

	public static int getInt( String property, String defaultString_ )
	{
		String returnString = null;
		int returnInt = 0;
		int defaultInt = 0;

		// first convert the default String to int to use if needed.
		try {
			defaultInt = Integer.valueOf( defaultString_ ).intValue();
		} catch ( NumberFormatException nfe ) {
			Util.log( "DBG: NumberFormatException thrown on " +
											  "conversion of defaultString to int." );
		}
		
		// Try to get the appropriate String
		if ( foundResource ) {
			try {
				returnString = NLS.getString( property );
			} catch ( Exception e ) {
				Util.log( "DBG: resource key *" + property +"* could not be loaded." );
				return(defaultInt);
			}
			if ( returnString == null || returnString.equals( "" )) {
				return(defaultInt);
			}  else  {
				try	{
					returnInt = Integer.valueOf( returnString ).intValue();
				} catch ( NumberFormatException lnfe ) {
					Util.log( "DBG: NumberFormatException thrown on " +
													  "conversion of properties to int." );
					returnInt = defaultInt;
				}
			}
		} else {
			returnInt = defaultInt;
		}
		return(returnInt);
	}

	public static char getFirstChar( String property, String defaultString_ )
	{
		String returnString = null;
		char firstChar[] = new char[1];

		
		// Get the first character to use if needed
		if ( defaultString_.length() > 0 ) {
			defaultString_.getChars( 0, 1, firstChar, 0 );
		} else {
			// This should never happen, but do this just in case..
			Util.log( "DBG: Empty defaultString." );
			firstChar[0] = 0x00;
		}
		
		// Try to get the appropriate String
		if ( foundResource ) {
			try {
				returnString = NLS.getString( property );
			} catch ( Exception e ) {
				Util.log( "DBG: resource key *" + property +"* could not be loaded." );
				return( firstChar[0] );
			}
			if ( returnString != null ) {
				if ( returnString.length() > 0 ) {
					returnString.getChars( 0, 1, firstChar, 0 );
				} else {
					Util.log( "DBG: Empty properties string." );
				}
			}
		} 
		return( firstChar[0] );
	}
}
