/*
 * Maps property-set keys to update-database strings. Each key has a map's printed form such as
 * {os=aix, level=5}, and its value is the text UpdateDB parses. getUpdateDB parses every key back
 * into a SystemProps and builds an UpdateDB from the value of the first key whose entries equal
 * the caller's set. toString lists every entry as a tab-indented name=value line.
 */
package ibm.upgrader.workgroup;

import ibm.upgrader.tools.Util;

import java.io.Serializable;
import java.io.StringBufferInputStream;
import java.util.Enumeration;
import java.util.Properties;

public class SysProp extends Properties implements Serializable
{
  public SysProp()
  {
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    Enumeration enumeration = propertyNames();
    while (enumeration.hasMoreElements())
    {
      String name = (String) enumeration.nextElement();
      sb.append("\t");
      sb.append(name);
      sb.append("=");
      sb.append(getProperty(name));
      sb.append("\n");
    }
    return sb.toString();
  }

  public UpdateDB getUpdateDB(SystemProps props)
  {
    try
    {
      Enumeration enumeration = propertyNames();
      while (enumeration.hasMoreElements())
      {
        String name = (String) enumeration.nextElement();
        // "{os=aix, level=5}" becomes "os=aix\n level=5", one entry per line, which load reads as
        // two properties because it skips leading blanks on each line.
        String s1 = name.replace('{', ' ').replace('}', ' ').replace(',',
          '\n').trim();
        StringBufferInputStream sbis = new StringBufferInputStream(s1);
        SystemProps sap = new SystemProps();
        sap.load(sbis);
        // Uses the SystemProps.equals(SystemProps) overload, so a match depends on the entries and
        // not on their order.
        if (sap.equals(props))
        {
          String s2 = getProperty(name, "");
          // A matching key with an empty value returns null, while no matching key returns an
          // empty UpdateDB.
          if (s2.equals(""))
          {
            Util.log("ERROR: SysProp.getUpdatweDB: could not find value??");
            return null;
          }
          return new UpdateDB(s2);
        }
      }
      // did not find it, return an empty one
      return new UpdateDB();
    }
    catch (Exception e)
    {
      // Any parse or construction failure, including DBCreationException, is logged and leads to a
      // null result.
      Util.log("SysProp.getUpdateDB:" + e);
      Util.log(e);
      e.printStackTrace();
    }
    return null;
  }
}
