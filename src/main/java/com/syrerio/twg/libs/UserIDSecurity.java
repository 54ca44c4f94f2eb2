package com.syrerio.twg.libs;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * UserIDSecurity provides a security "wrapper"
 * around the AIX and Windows NT User Administration APIs.<P>
 *
 * UserIDs can be local UserIDs or AIX/NT Native UserIDs<P>
 * 
 * For native <CODE>UserID</CODE>s validation is done using the AIX or
 * NT user validation APIs <P>
 */
public class UserIDSecurity {
    private static boolean native_found;

    /**
     * A return value from validateUserIDPassword() signifying that the UserID 
     * and its password are valid and that this is not a superuser
     */
    public static final int VALID_USERID_PASSWORD = 0;
    /**
     * A return value from validateUserIDPassword() signifying that the password 
     * is invalid
     */
    public static final int INVALID_PASSWORD = 1;
    /**
     * A return value from validateUserIDPassword() signifying 
     * that the specified UserID is invalid
     */
    public static final int INVALID_USERID = 2;
    /**
     * A return value from validateUserIDPassword() signifying 
     * that the specified UserID and its password are valid
     * and that this is a superuser.
     */
    public static final int VALID_SUPERUSERID_PASSWORD = 3;

    private static Properties user_ids = null;

    static
    {
      try {
        native_found = false;
        System.loadLibrary("twgusrsc");
        native_found = true;
        }
      catch (java.lang.SecurityException e) {
        System.out.println("Not authorized to loadLibrary(twgusrsc)");
        throw e;
        }
      catch (java.lang.UnsatisfiedLinkError e) {
        // native service not available on this system.
        }
    }


    /**
     * Returns whether the password is correct or not.
     *
     * @param userId user identifier
     * @param password user password
     * @return one of four integer values indicating the userId and password's
     *   status (VALID_USERID_PASSWORD, INVALID_PASSWORD, INVALID_USERID, 
     *   or VALID_SUPERUSERID_PASSWORD)
     */
    public static int validateUserIDPassword(String userId, String password) {
        int retCode = INVALID_USERID;
        
        if (native_found)
            retCode = nativeValidateUserIDPassword(userId, password);

        if (retCode == INVALID_USERID)
	{	
            if (user_ids == null)
                initUserIDs();

	    String p_userid = userId.toLowerCase();
	    String p_val = user_ids.getProperty(p_userid + ".password");

	    if (p_val == null)
                retCode = INVALID_USERID;
	    else
	    {
		p_val = p_val.trim();
		p_val = p_val.toLowerCase();
		if (getPasswordHash(password).equals(p_val))
		{	
		    String p_issuper = user_ids.getProperty(p_userid + ".issuper", "false");
		    if (p_issuper.equals("true"))
		        retCode = VALID_SUPERUSERID_PASSWORD;
		    else
		        retCode = VALID_USERID_PASSWORD;	
		}
		else
                    retCode = INVALID_PASSWORD;	
	    }

        }

        return retCode;
    }

    private native static int nativeValidateUserIDPassword(String userId, String password);

    public static void initUserIDs()
    {
	user_ids = new Properties();
	try
	{	FileInputStream fin = new FileInputStream("TWGUserIDs.prop");
		user_ids.load(fin);
		fin.close();
	}
	catch (FileNotFoundException e)
	{
	}
	catch (IOException e)
	{
	}
    }

    public static void writeUserIDs() throws IOException
    {	if (user_ids != null)
	{
		FileOutputStream fout = new FileOutputStream("TWGUserIDs.prop");
		user_ids.save(fout,"UserID/Password records");
		fout.close();
	}
    }

    /**
     * Returns a list of UserIDs defined in the native OS.  
     * @return array of UserID strings found in the OS or zero length array if not found.
     *
     *@see #addNonNativeUserID(String, String, boolean)
     */
    public static String[] getNativeUserIDs() {
        if (native_found)
            return nativeGetNativeUserIDs();
        else
            return new String[0];
    }
    private static native String[] nativeGetNativeUserIDs();


    /*
     * Returns a list of UserIDs defined in the native OS that are inactive/disabled.  
     * @return array of inactive UserID strings found in the OS or zero length array if not found.
     *
     */
    public static String[] getInactiveNativeUserIDs() {
        if (native_found)
            return nativeGetInactiveNativeUserIDs();
        else
            return new String[0];
    }
    private static native String[] nativeGetInactiveNativeUserIDs();


    /**
     * Returns a list of non native UserIDs.
     *
     * @return array of UserID strings
     *
     * @see #addNonNativeUserID(String, String, boolean)
     */
    public static String[] getNonNativeUserIDs() {
        if (user_ids == null)
            initUserIDs();

        Enumeration keys = user_ids.propertyNames();
        Vect v_strings = new Vect();
        while(keys.hasMoreElements()) {
            String id = (String)keys.nextElement();
            if (id.endsWith(".password"))
		v_strings.addElement(id.substring(0, id.lastIndexOf(".password")));
        }
        String[] retArray = new String[v_strings.size()];
        for (int i=0; i<v_strings.size(); i++) {
            retArray[i] = (String)v_strings.elementAt(i);
        }
        return retArray;
    }


    /**
     *  Adds a local, non-native UserID.<P>
     *
     *  @param userId UserID
     *  @param password user password
     *  @param isSuperUser flag to indicate superUser status
     *  @return true if successfully added, false if exists already or the records could not be written
     *  @see #getNativeUserIDs 
     */
    public static boolean addNonNativeUserID(String userId, String password, boolean isSuperUser) {
        if (user_ids == null)
	    initUserIDs();
	
	String userId_tag = userId.toLowerCase() + ".password";

	if (user_ids.getProperty(userId_tag) != null)
	    return false;
	
	String p_hash = getPasswordHash(password);
	user_ids.put(userId_tag, p_hash);
	if (isSuperUser)
	{
	    user_ids.put(userId.toLowerCase() + ".issuper", "true");
	}
	else
	{
	    user_ids.put(userId.toLowerCase() + ".issuper", "false");
	}
	try
	{
	    writeUserIDs();
	}
	catch (IOException e)
	{
	    return false;
	}
        return true;
    }

    private final static char hexdigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    private static String getPasswordHash(String clearpass)
    {

	String lcpass = clearpass.toLowerCase();
        CompUnicodeString tempStr = new CompUnicodeString(lcpass);

        byte[] tempBytes = tempStr.getCompUnicode();

        try
        {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");

            digester.update(tempBytes);

            byte[] digest = digester.digest();
            char[] temp_hash = new char[digest.length*2];

            for (int i = 0 ; i < digest.length; i++)
            {

                temp_hash[2*i] = hexdigits[(digest[i] >> 4) & 0x0F];
                temp_hash[2*i+1] = hexdigits[digest[i] & 0x0F];
            }

            return new String(temp_hash);
        }
        catch (NoSuchAlgorithmException e)
        {
            System.err.println("Error in UserIDSecurity.getPasswordHash: "+e);
            return "";
        }

    }


    /**
     *  Sets a native UserID Active/Inactive/Disabled status.<P>
     *
     *  @param userId an existing native OS UserID
     *  @param truefalse UserID desired state (platform dependent)
     *  @return true if successfully modified state, false otherwise
     */
    public static boolean setNativeUserIDActive(String userId, boolean truefalse) 
    {
        if (native_found)
            return nativeSetNativeUserIDActive(userId, truefalse);
        else
            return false;
    }
    private static native boolean nativeSetNativeUserIDActive(String userId, boolean truefalse);


    /**
     *  Removes a non-native UserID.<P>
     *
     *  @param userId UserID
     *  @return true if successfully removed, false if non-existent or the records could not be written
     *
     * @see #getNativeUserIDs
     */
    public static boolean removeNonNativeUserID(String userId) {
        if (user_ids == null)
	    initUserIDs();
	
	String userId_tag = userId.toLowerCase() + ".password";

	if (user_ids.getProperty(userId_tag) != null)
        {
	    user_ids.remove(userId_tag);
	    user_ids.remove(userId.toLowerCase() + ".issuper");
	    try
	    {
		writeUserIDs();
	    }
	    catch (IOException e)
	    {
		return false;
	    }

	    return true;
	}
	else
	    return false;
    }


    /**
     *  Updates a non-native's UserID password.<P>
     *
     *  @param userId UserID
     *  @param password the new password
     *  @return true if successfully updated, false if non-existent or the records could not be written
     */

    public static boolean updateNonNativeUserIDPassword(String userId, String password) {
        if (user_ids == null)
	    initUserIDs();
	
	String userId_tag = userId.toLowerCase() + ".password";

	if (user_ids.getProperty(userId_tag) != null)
	{

	    String p_hash = getPasswordHash(password);
	    user_ids.put(userId_tag, p_hash);

	    try
	    {
		writeUserIDs();
	    }
	    catch (IOException e)
	    {
		return false;
	    }
	    return true;

	}

	return false;
    }



    /**
     *  Returns whether a user id is a Super User.
     *
     *  @param userId UserID to be checked
     *  @return true if UserID is a superuser, false if not
     */
    public static boolean isSuperUser(String userId) {
        boolean retCode = false;

        if (native_found)
            retCode = nativeIsSuperUser(userId);

        if ( user_ids == null ) 
	    initUserIDs();

	String retval = user_ids.getProperty(userId.toLowerCase() + ".issuper", "false");
	if (retval.equals("true"))
	{
	    retCode = true;
	}

        return retCode;
    }
    private static native boolean nativeIsSuperUser(String userId);


    /** 
     *  Get the Full Name of a native pre-defined UserID.
     *
     *  @param userId UserID
     *  @return Specified UserID's Full Name.
     */
    public static String getUserFullName(String userId) {
        if (native_found)
            return nativeGetUserFullName(userId);
        else
            return null;
    }
    private static native String nativeGetUserFullName(String userId);


    /**
     *  Get the Description of a native pre-defined UserID.
     *
     *  @param userId UserID
     *  @return Description of the specified user.
     */
    public static String getUserDescription(String userId) {
        if (native_found)
            return nativeGetUserDescription(userId);
        else
            return null;
    }
    private static native String nativeGetUserDescription(String userId);

}
