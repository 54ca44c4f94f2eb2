/*
 * Plain holder pairing mime properties with an arbitrary content object; both fields are public
 * and can be replaced.
 */
package ibm.upgrader.net;

import java.util.Properties;

public class CommandConnection
{
    public Properties mime;
    public Object     content;

    public CommandConnection()
    { this.mime = new Properties(); this.content = null; }

    public CommandConnection(Properties mime, Object content)
    { this.mime = mime; this.content = content; }
}
