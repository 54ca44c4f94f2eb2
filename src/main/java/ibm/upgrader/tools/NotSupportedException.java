/*
 * Builds its message from the given method name and the OS name from Tools.getOSName; the
 * constructor declares CBlewUpException.
 */
package ibm.upgrader.tools;

public class NotSupportedException extends CBlewUpException
{
   
    public NotSupportedException(String which ) throws CBlewUpException
    {

        super(  "Method \"Tools."+which+"\" is not supported on "+ Tools.getOSName() + ".");

    }


}
