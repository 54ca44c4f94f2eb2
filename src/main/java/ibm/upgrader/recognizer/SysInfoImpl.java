/*
 * Abstract base whose subclasses fill Properties with basic system information and clean up.
 */
package ibm.upgrader.recognizer;

import java.util.Properties;

public abstract class SysInfoImpl
{
    public abstract Properties getBasicSysInfo(Properties prop);
    public abstract void       destructor();
}
