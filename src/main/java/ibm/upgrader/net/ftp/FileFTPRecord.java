/*
 * Stores one file entry: server, user id, password, transfer type, path, file name, size, fix ID
 * and optional trailing text. A record is either parsed from a whitespace-separated line by
 * parseInputLine or filled in through the setters. formatRecord and toString write it back as one
 * line with the fields in the same order. A "." user id or password stands for "anonymous" and for
 * a default password built from the local host name. The parser replaces a "." at once, while the
 * getters replace it when they are called, for a "." stored by the default constructor or a
 * setter.
 */
package ibm.upgrader.net.ftp;

import java.net.InetAddress;
import java.util.StringTokenizer;

public class FileFTPRecord extends FTPRecord
{
    private String m_Server;
    private String m_Userid;
    private String m_Password;
    private char m_TransferType;
    private String m_Path;
    private String m_FileName;
    private int m_FileSize;
    private String m_FixID;
    private String m_Extra;

    /**
     * The eight required fields, server through fix ID, that a line must contain.
     */
    protected static final int numTokens = 8;
    /**
     * Tokenizer over the line being parsed; tooFewTokens reads it, so it must be set before that
     * check.
     */
    protected StringTokenizer m_lineTok;

    /**
     * Server, path, file name and fix ID stay null until their setters are called.
     */
    public FileFTPRecord()
    {
	m_Userid = ".";
	m_Password = ".";
	m_TransferType = 'B';
	m_FileSize = 0;
	m_Extra = null;
    }

    /**
     * Counts the tokens that remain, so the answer is only the line's field count before any token
     * is taken.
     */
    protected boolean tooFewTokens ()
    {
	if (m_lineTok.countTokens() < FileFTPRecord.numTokens)
	    return (true);

	return (false);
    }

    /**
     * Copies every field except the tokenizer, which is only used while parsing.
     */
    public FileFTPRecord (FileFTPRecord ffr)
    {
	this.m_Server = ffr.m_Server;
	this.m_Userid = ffr.m_Userid;
	this.m_Password = ffr.m_Password;
	this.m_TransferType = ffr.m_TransferType;
	this.m_Path = ffr.m_Path;
	this.m_FileName = ffr.m_FileName;
	this.m_FileSize = ffr.m_FileSize;
	this.m_FixID = ffr.m_FixID;
	this.m_Extra = ffr.m_Extra;
    }

    public FileFTPRecord (String line) throws FTPRecordException, FTPRecordTransferTypeException
    {
	  parseInputLine (line, true);
    }

    /**
     * With chkNum false, text after the fix ID is never gathered into m_Extra.
     */
    protected FileFTPRecord (String line, boolean chkNum) throws
	FTPRecordException, FTPRecordTransferTypeException
    {
        parseInputLine (line, chkNum);
    }

    private void parseInputLine (String line, boolean chkNum)
	throws FTPRecordException, FTPRecordTransferTypeException
    {

        m_lineTok = new StringTokenizer (line);
        if (tooFewTokens())
        {
            throw new FTPRecordException
            ("Error in input file. wrong number of tokens\n;  line is : " +
             line);
        }

        m_Server = m_lineTok.nextToken();
        m_Userid = m_lineTok.nextToken();
        if (m_Userid.equals ("."))
        {
            m_Userid = "anonymous";
        }

        // getDefaultPW only builds the default while m_Password still holds ".", so it must be
        // called before the field is overwritten.
        m_Password = m_lineTok.nextToken();
        if (m_Password.equals ("."))
        {
            m_Password = getDefaultPW();
        }

	    // Case is ignored, so "a" and "b" are accepted. Any other value throws with its first
	    // character.
	    String tt = m_lineTok.nextToken().toUpperCase().trim();
        if (tt.equals ("B"))
        {
            setTransferBinary();
        }
        else if (tt.equals ("A"))
        {
            setTransferAscii();
        }
        else
        {
            throw new FTPRecordTransferTypeException (tt.charAt (0));
        }

        m_Path = m_lineTok.nextToken();
        m_FileName = m_lineTok.nextToken();


        String fsString = m_lineTok.nextToken();
        try
        {
            // For example, "12K" fails and throws an FTPRecordException naming the text, while
            // "-5" is accepted.
            m_FileSize= Integer.parseInt (fsString);
        }
        catch (Exception fsex)
        {
            throw new FTPRecordException ("File Size invalid; " +
                              fsString + " is not an integer");
        }
        m_FixID = m_lineTok.nextToken();

	    // Trailing text is kept only when at least eight more tokens remain. A 16-token line
	    // stores tokens nine to sixteen joined by single spaces, while a 10-token line leaves
	    // m_Extra unset.
	    if (chkNum && m_lineTok.countTokens() >= FileFTPRecord.numTokens)
	    {
            m_Extra = m_lineTok.nextToken();
	        while (m_lineTok.hasMoreTokens())
            {
                m_Extra = m_Extra + " " + m_lineTok.nextToken();
            }
        }
    }

    public boolean isFile ()
    {
	return true;
    }

    public void setServer (String l_Server)
    {
	m_Server = l_Server;
    }

    public void setUserid (String l_Userid)
    {
	m_Userid = l_Userid;
    }

    public void setPassword (String l_Password)
    {
	m_Password = l_Password;
    }

    public void setUserid (String l_Userid, String l_Password)
    {
	setUserid (l_Userid);
	setPassword (l_Password);
    }

    public void setTransferAscii ()
    {
	m_TransferType = 'A';
    }

    public void setTransferBinary ()
    {
	m_TransferType = 'B';
    }

    public void setPath (String l_Path)
    {
	m_Path = l_Path;
    }

    public void setFileName (String l_Filename)
    {
	m_FileName = l_Filename;
    }

    public void setFileSize (int l_FileSize)
    {
	m_FileSize = l_FileSize;
    }

    public void setFixID (String l_FixID)
    {
	m_FixID = l_FixID;
    }

    public String server ()
    {
	return (m_Server);
    }

    /**
     * Resolves a "." stored by the default constructor or setUserid, because the parser replaces
     * "." only during parsing.
     */
    public String userid ()
    {
	if (m_Userid.equals ("."))
	{
	    return ("anonymous");
	}
	else
	{
	    return (m_Userid);
	}
    }

    public String password ()
    {
	if (m_Password.equals ("."))
	{
	    return (this.getDefaultPW());
	}
	else
	{
	    return (m_Password);
	}
    }

    public char transferType ()
    {
	return (m_TransferType);
    }

    public String path ()
    {
	return (m_Path);
    }

    public String fileName ()
    {
	return (m_FileName);
    }

    public int fileSize ()
    {
	return (m_FileSize);
    }

    public String fixID ()
    {
			return (m_FixID);
    }

    /**
     * True only when parsing gathered trailing text, or when it was copied from another record.
     */
    public boolean hasExtra ()
    {
	if (m_Extra != null)
	{
	    return (true);
	}
	else
	{
	    return (false);
	}
    }

    public String extra()
    {
	return (m_Extra);
    }

    /**
     * Returns m_Password unchanged unless it is ".". In that case it returns "upgrader@" plus the
     * local host name, such as "upgrader@build01", or "upgrader@localhost" when the lookup fails.
     */
    private String getDefaultPW ()
    {
	String pw = m_Password;

	if (pw.equals ("."))
	{
	    pw = "upgrader@";
	    try
	    {
		pw = pw.concat (InetAddress.getLocalHost().getHostName());
	    }
	    catch (Exception e)
	    {
		pw = pw.concat ("localhost");
	    }
    }

        return (pw);
    }

    /**
     * Writes the user id and password as stored, so a "." set through a setter comes back out as
     * ".". The trailing text in m_Extra is not written, so it is lost when a record is read and
     * written again.
     */
    protected String formatRecord ()
    throws FTPRecordTransferTypeException
    {
	char tt_temp = Character.toUpperCase (m_TransferType);
	if ( (tt_temp != 'A') && (tt_temp != 'B'))
	{
	    throw new FTPRecordTransferTypeException (m_TransferType);
	}

	return (new String (
	    this.m_Server + " " +
	    this.m_Userid + " " +
	    this.m_Password + " " +
	    tt_temp + " " +
	    this.m_Path + " " +
	    this.m_FileName + " " +
	    this.m_FileSize + " " +
	    this.m_FixID));
    }

    /**
     * Gives the same text as formatRecord but skips the transfer type check, so it never throws.
     */
    public String toString()
    {
	char tt_temp = Character.toUpperCase (m_TransferType);
	return (new String (
	    this.m_Server + " " +
	    this.m_Userid + " " +
	    this.m_Password + " " +
	    tt_temp + " " +
	    this.m_Path + " " +
	    this.m_FileName + " " +
	    this.m_FileSize + " " +
	    this.m_FixID));
    }
}
