/*
 * Reads a /HOST:name option from the raw command line and stores it, with a client flag, in static
 * fields that callers read through HostName and IsClient. The argument constructor passes the
 * arguments to the base class. It then splits the base class's raw command line on colon, space
 * and double quote, and keeps those delimiters as tokens. Each parameter must be followed by a
 * colon. ProcessHostName builds the /HOST value, and the values of all other parameters are
 * skipped. The fields are static, so each parse overwrites what every instance sees.
 */
package com.ibm.NetFinity.cyberx;

import com.ibm.NetFinity.util.CommandLine;
import com.ibm.NetFinity.util.CommandLineException;

import ibm.upgrader.workgroup.NLSStrings;

import java.util.StringTokenizer;

public class CyberXCommandLine extends CommandLine
{
   /**
    * Stays "localhost" until a /HOST parameter is parsed.
    */
   private static String host_name = new String("localhost");

   private static boolean isClient;

   /**
    * Reads the tokens after the colon. A quoted value joins tokens up to the closing quote, so
    * /HOST:"srv:1" gives srv:1. An unquoted value joins tokens up to the first space, so
    * /HOST:srv:1 also gives srv:1. Returns null when no token remains, and the caller then stores
    * that null.
    */
   private static String ProcessHostName(StringTokenizer stz) throws CommandLineException
   {
      boolean token_is_quote = false;

      boolean notdone = true;

      String return_value = null;

      String token;

      if (stz.hasMoreTokens())
      {
         token = stz.nextToken();

         if (token.equals("\""))
         {
            token_is_quote = true;
         }

         if (token_is_quote)
         {
            return_value = "";

            // A space inside the quotes also ends this loop. The check below then throws, because
            // the last token read is a space rather than a quote.
            while ((stz.hasMoreTokens()) && (notdone))
            {
               token = stz.nextToken();

               if (token.equals("\""))
               {
                  notdone = false;
               }
               else if (token.equals(" "))
               {
                  notdone = false;
               }
               else
               {
                  return_value += token;
               }
            }

            // A quoted host name must end with a closing quote
            if (!token.equals("\""))
            {
               return_value = null;

               throw new CommandLineException(NLSStrings.getString("NFRec.noquote.label", "Unknown"));
            }
         }
         else
         {
            // A lone space at the very end, after the colon, counts as a missing value.
            if (!stz.hasMoreTokens() && token.equals(" "))
            {
               throw new CommandLineException(NLSStrings.getString("NFRec.missingtokens.label", "Unknown"));
            }

            return_value = token;

            while (stz.hasMoreTokens() && notdone)
            {
               token = stz.nextToken();

               if (token.equals(" "))
               {
                  notdone = false;
               }
               else
               {
                  return_value += token;
               }
            }
         }
      }

      return return_value;
   }

   /**
    * Walks through the parameter:value pairs. Throws CommandLineException when a parameter has no
    * following token. It also throws when a parameter is followed by something other than a colon
    * while more tokens remain.
    */
   private static void ProcessParmString(String theCommandLine) throws CommandLineException
   {
      String parm;

      String token;

      StringTokenizer stz;

      String delim = new String(": \"");

      stz = new StringTokenizer(theCommandLine, delim, true);

      while (stz.hasMoreTokens())
      {
         // Get the token and see if we have to "Space" any to skip them
         do
         {
            parm = stz.nextToken();
         }
         while (stz.hasMoreTokens() && parm.equals(" "));

         if (!stz.hasMoreTokens())
         {
            throw new CommandLineException(NLSStrings.getString("NFRec.missingtokens.label", "Unknown"));
         }

         token = stz.nextToken();

         // The next token needs to be ":"
         if (!stz.hasMoreTokens() || token.equals(":"))
         {
            if (parm.equals("/HOST"))
            {
               try
               {
                  host_name = ProcessHostName(stz);
                  // ProcessHostName has already consumed the value through its ending space.
                  // Setting a space here makes the skip loop below exit at once, so the next
                  // parameter is not eaten.
                  token = " ";
               }
               catch (CommandLineException e)
               {
                  e.printStackTrace();

                  throw e;
               }
            }
            else
            {
               // We have to hunt down the double quote, then the next double quote
               // and skip the text in between

               if (stz.hasMoreTokens())
               {
                  // For a value such as "a b", the text is skipped up to the matching quote, so
                  // spaces inside the quotes do not end the value early.
                  token = stz.nextToken();

                  if (token.equals("\""))
                  {
                     if (!stz.hasMoreTokens())
                     {
                        throw new CommandLineException(NLSStrings.getString("NFRec.missingtokens.label", "Unknown"));
                     }

                     token = stz.nextToken();

                     while (stz.hasMoreTokens() && token.equals("\"") == false)
                     {
                        token = stz.nextToken();
                     }
                  }
               }
            }

            // Discards the rest of the value up to the next space, which separates parameters.
            while (stz.hasMoreTokens() && token.equals(" ") == false)
            {
               token = stz.nextToken();
            }
         }
         else
         {
            throw new CommandLineException(NLSStrings.getString("NFRec.nocolon.label", "Unknown"));
         }
      }
   }

   public CyberXCommandLine()
   {
      super();
   }

   public CyberXCommandLine(String[] args, boolean isClient1) throws CommandLineException
   {
      super(args);

      // Set before parsing, so the flag is recorded even if parsing throws.
      isClient = isClient1;

      try
      {
         // RawCommandLine is inherited from the base class. Parse errors are printed and then
         // rethrown to the caller.
         ProcessParmString(RawCommandLine());
      }
      catch (CommandLineException e)
      {
         e.printStackTrace();

         throw e;
      }
   }

   public static String HostName()
   {
      return host_name;
   }

   public static boolean IsClient()
   {
      return isClient;
   }

}
