/*
 * Holds an update database that maps each fix ID to a Properties of that fix's attributes, parsed
 * from a bracketed string. Lookups, fix-ID lists and byte totals all read values through get.
 * getList supplies getByteTotal with a space-separated list of every fix ID.
 */
package ibm.upgrader.workgroup;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class UpdateDB implements Serializable
{
   private Properties m_props = new Properties();

   public UpdateDB() throws DBCreationException
   {
   }

   public UpdateDB(String s) throws DBCreationException
   {
      // Each '[' starts one record: "[Fix-ID=A1}size=10}[Fix-ID=B2}size=5}" gives fix A1 with size
      // 10 and fix B2 with size 5; blank chunks are skipped.
      StringTokenizer tokenizer = new StringTokenizer(s, "[");
      while (tokenizer.hasMoreTokens())
      {
         String s1 = tokenizer.nextToken().trim();
         if (!s1.equals(""))
         {
            StringTokenizer stringtokenizer = new StringTokenizer(s1);
            String s2 = stringtokenizer.nextToken("=").trim();
            // Delimiter "}" reads "=A1", and substring(1) drops the leading '=' to leave the ID.
            String s3 = stringtokenizer.nextToken("}").trim().substring(1);

            Hashtable hashtable = new Properties();

            if (s2.trim().equalsIgnoreCase("Fix-ID"))
            {
               m_props.put(s3, hashtable);
               while (stringtokenizer.hasMoreTokens())
               {
                  // Alternating the "}=" and "}" delimiters reads each name=value pair; the "}="
                  // call skips the closing brace of the pair before it.
                  String s4 = stringtokenizer.nextToken("}=").trim();
                  String s5 = stringtokenizer.nextToken("}").trim().substring(
                     1);
                  hashtable.put(s4, s5);
               }
            }
            else
            {
               // Any record not headed by Fix-ID aborts the whole parse, so the constructor
               // throws.
               throw new DBCreationException();
            }
         }
      }
   }

   public int getByteTotal(String s, String s1)
   {
      StringTokenizer stringtokenizer = new StringTokenizer(s);
      int i = 0;
      while (stringtokenizer.hasMoreTokens())
      {
         String s2 = stringtokenizer.nextToken().trim();
         String s3 = get(s2, s1);
         // A fix ID with no record makes get return "", which parseInt rejects with
         // NumberFormatException.
         int j = Integer.parseInt(s3);
         i += j;
      }
      return i;
   }

   public int getByteTotal(String s)
   {
      return getByteTotal(getList(), s);
   }

   public String getList(String s, String s1)
   {
      Enumeration enumeration = m_props.propertyNames();
      String s2 = "";
      while (enumeration.hasMoreElements())
      {
         String s3 = (String) enumeration.nextElement();
         if (get(s3, s).equalsIgnoreCase(s1))
         {
            // The result is space-separated with a trailing space, e.g. "A1 B2 ".
            s2 = s2 + s3 + " ";
         }
      }
      return s2;
   }

   public Enumeration getEnum()
   {
      return m_props.propertyNames();
   }

   public String getList()
   {
      Enumeration enumeration = m_props.propertyNames();
      String s = "";
      while (enumeration.hasMoreElements())
      {
         String s1 = (String) enumeration.nextElement();
         s = s + s1 + " ";
      }
      return s;
   }

   public String toString()
   {
      return m_props.toString();
   }

   /**
    * Returns "" for an unknown fix ID, but null for a known ID that lacks the attribute.
    */
   public String get(String s, String s1)
   {
      Properties properties = (Properties) m_props.get(s);
      if (properties == null)
         return "";
      else
         return properties.getProperty(s1);
   }

   public void remove(String s)
   {
      m_props.remove(s);
   }

   /**
    * Every value in the new map must be a Properties, because get casts each one.
    */
   public void setDB(Properties props)
   {
      m_props = props;
   }
}
