/*
 * Reads and writes line-based transfer records. A line that begins with COMMENT_CHAR becomes a
 * CommentFTPRecord, and any other line is parsed into a FileFTPRecord. nextRecord takes one line
 * from a caller's stream. The FTPRecords overloads wrap a file or a string in a DataInputStream
 * and collect lines into a Vector until an empty line, a lone end-of-file character or the end of
 * the data. write prints one record as a line, using the subclass's formatRecord.
 */
package ibm.upgrader.net.ftp;

import ibm.upgrader.tools.Util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringBufferInputStream;
import java.util.Vector;

public abstract class FTPRecord
{
    /**
     * The marker is removed when a line is read and added back by CommentFTPRecord.toString.
     */
    final static char COMMENT_CHAR = ';';

    public static FTPRecord nextRecord (InputStream ifile)
         throws FTPRecordException, FTPRecordTransferTypeException,
       FTPRecordEOFException
    {
	String tempIn = "";
	try
	{
        DataInputStream dis = new DataInputStream (ifile);
	    tempIn = dis.readLine();
	}
	catch (Exception e)
	{
	    throw new FTPRecordException (e.getMessage());
	}

	// A null line (end of stream) and an empty line both end the input with FTPRecordEOFException
	// instead of returning null.
	if ((tempIn == null) || (tempIn.length() == 0))
	{
	    throw new FTPRecordEOFException ();
	}
	if (tempIn.length() == 1)
	{
	    // a lone end-of-file marker character ends the records
	    char tc = tempIn.charAt (0);
	    if ((tc == (char) 26) || (((int) tc) == -1))
	    {
		throw new FTPRecordEOFException();
	    }
	}

	// Parse errors from FileFTPRecord pass straight to the caller here, while the FTPRecords loop
	// logs them and skips the line.
	if (tempIn.charAt(0) == COMMENT_CHAR)
	{
	    return (new CommentFTPRecord (tempIn.substring (1)));
	}
	else
	{
	    return (new FileFTPRecord (tempIn));
	}
    }

    /**
     * Failures while opening the file are rethrown as FTPRecordException with the original
     * message. The stream overload does the reading and closes the stream.
     */
    public static Vector FTPRecords (File Ifile) throws FTPRecordException
    {
	DataInputStream ifile = null;
	try
	{
	    ifile = new DataInputStream (new FileInputStream (Ifile));
	}
	catch (Exception e)
	{
	    FTPRecordException p = new FTPRecordException (e.getMessage ());
	    p.fillInStackTrace();
	    throw p;
	}
	return (FTPRecords (ifile));
    }

    public static Vector FTPRecords (String s) throws FTPRecordException
    {
	DataInputStream ifile = null;
	try
	{
	    // StringBufferInputStream keeps only the low eight bits of each char of s.
	    ifile = new DataInputStream (new StringBufferInputStream (s));
	}
	catch (Exception e)
	{
	    FTPRecordException p = new FTPRecordException (e.getMessage ());
	    p.fillInStackTrace();
	    throw p;
	}
 	return (FTPRecords (ifile));
    }

    /**
     * Reads while available() reports bytes. An empty line or a lone char 26 ends the loop early
     * and returns the records read so far. The FTPRecordException from a failed read is also
     * caught by the outer handler, so the caller gets the partial Vector rather than an exception.
     */
    public static Vector FTPRecords (DataInputStream dis)
        throws FTPRecordException
    {
        Vector rec = new Vector ();

		try
		{

        while (dis.available() != 0)
        {
			String line = "";
		    try
			{
				line = dis.readLine();
			}
            catch (Exception e)
            {
                throw new FTPRecordException ("Error reading FTPRecords.");
            }

            if (line.length() == 0)
            {
                return (rec);
            }
            if (line.length() == 1)
            {
                char temp = line.charAt (0);
                if ((temp == (char) 26) || (((int) temp) == -1))
                {
                    return (rec);
                }
            }

            if (line.charAt (0) == FTPRecord.COMMENT_CHAR)
            {
                rec.addElement (new CommentFTPRecord
                    (line.substring (1)));
            }
            else
            {
                try
                {
                    // A line that FileFTPRecord rejects is logged and dropped, so the lines after
                    // it are still read.
                    rec.addElement (new FileFTPRecord (line));
                }
                catch (FTPRecordException ftpe)
                {
                    Util.log ("error creating file ftp record:  " +
                              ftpe.getMessage());
                }
            }

        }

        }
		catch (Exception e)
        {
            return (rec);
        }
        finally
        {
            // Runs on every exit, including the early returns, and ignores errors from close.
            try { 	dis.close();}
			catch (Exception e){}
        }

        return (rec);
    }

    /**
     * Defaults for both kind tests. Each subclass overrides the one that matches its kind.
     */
    public boolean isComment ()
    {
        return false;
    }

    public boolean isFile ()
    {
	return false;
    }

    /**
     * formatRecord runs before anything is printed, so a bad transfer type throws without writing
     * to ostream.
     */
    public void write (OutputStream ostream) throws FTPRecordTransferTypeException
   {
       PrintStream ps = new PrintStream (ostream);
       ps.println (formatRecord());
   }

    /**
     * Returns the text of one line without a terminator; write adds the line end.
     */
    protected abstract String formatRecord () throws
	FTPRecordTransferTypeException;
}
