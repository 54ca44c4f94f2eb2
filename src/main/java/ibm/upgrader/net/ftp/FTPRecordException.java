/*
 * Reports a record read or parse failure; base of the other record exceptions.
 */
package ibm.upgrader.net.ftp;

public class FTPRecordException extends Exception
{
    public FTPRecordException (String msg)
    {
        super(msg);
    }
}
