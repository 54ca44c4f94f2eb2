/*
 * Factory interface through which callers obtain a SysInfoImpl without naming its concrete
 * subclass.
 */
package ibm.upgrader.recognizer;

public interface SysInfoImplFactory
{
    public abstract  SysInfoImpl createSysInfoImpl();
    
}
