/*
 * Holds one comment line of a record list, storing the text without its leading marker.
 */
package ibm.upgrader.net.ftp;

public class CommentFTPRecord extends FTPRecord
{
    private String m_Comment;

    public CommentFTPRecord ()
    {
        m_Comment = "";
    }

    public CommentFTPRecord (String l_Comment)
    {
        m_Comment = l_Comment;
    }

    public boolean isComment ()
    {
        return true;
    }

    public void setComment (String l_Comment)
    {
        m_Comment = l_Comment;
    }

    public String GetComment ()
    {
        return (m_Comment);
    }

    protected String formatRecord ()
    {
        return (this.toString());
    }

    public String toString ()
    {
        // Puts COMMENT_CHAR back in front of the stored text, so a comment read as ";note" is
        // written out again as ";note".
        return (new String (String.valueOf (FTPRecord.COMMENT_CHAR)
            .concat (m_Comment)));
    }
}
