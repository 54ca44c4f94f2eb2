/*
 * Extends Properties with an equals(SystemProps) overload that matches two sets when they have the
 * same size and every key holds an equal value, in any order.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

public class SystemProps extends Properties implements Serializable
{
   public boolean equals(SystemProps p)
   {
      if ( size() != p.size())
         return false;
      Enumeration enumeration = propertyNames();
      while (enumeration.hasMoreElements())
      {
         String s = (String) enumeration.nextElement();
         if ( !p.containsKey(s))
            return false;
         if ( !get(s).equals(p.get(s)))
            return false;
      }
      return true;
   }
}
