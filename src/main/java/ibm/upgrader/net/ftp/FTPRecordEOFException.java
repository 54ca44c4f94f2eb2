/*
 * Signals that nextRecord has reached the end of the record input.
 */
package ibm.upgrader.net.ftp;

class FTPRecordEOFException extends FTPRecordException
{
    public FTPRecordEOFException()
    {
        super ("End of File");
    }
}
