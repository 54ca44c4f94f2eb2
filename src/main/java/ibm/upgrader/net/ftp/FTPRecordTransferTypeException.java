/*
 * Reports a transfer type other than A or B, and names the character.
 */
package ibm.upgrader.net.ftp;

public class FTPRecordTransferTypeException extends FTPRecordException
{
    public FTPRecordTransferTypeException (char tt)
    {
        super ("Invalid Transfer type " + tt + " ; Only A or B allowed");
    }
}
