/*
 * Classifies the text inside one HTML tag and splits out its attributes. Callers use the static
 * genToken factory, which returns a subclass for opening FONT and A tags and a plain token
 * otherwise. Each constructor runs determineType, which resolves the tag name through static
 * lookup tables that ensureTypeHash builds lazily. It then runs parseParams, which fills a
 * per-token table of lower-cased attribute names to values. The same static tables turn a type
 * number back into a name for toString and decide isCompound.
 */
package com.welmeno.jct2;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.StringTokenizer;

class HTMLToken implements Serializable
{
   public static final int TOK_INVALID = 0;
   public static final int TOK_FONT = 1;
   public static final int TOK_BOLD = 2;
   public static final int TOK_A = 3;
   public static final int TOK_META = 4;
   public static final int TOK_ASCII = 5;
   public static final int TOK_BR = 6;
   public static final int TOK_I = 7;
   public static final int TOK_B = 8;
   public static final int TOK_U = 9;
   public static final int TOK_STRIKE = 10;
   public static final int TOK_TITLE = 11;
   public static final int TOK_HEAD = 12;
   public static final int TOK_HTML = 13;
   public static final int TOK_BODY = 14;
   public static final int TOK_P = 15;
   public static final int TOK_IMG = 16;
   public static final int TOK_TABLE = 17;
   public static final int TOK_TR = 18;
   public static final int TOK_TD = 19;
   public static final int TOK_TH = 20;
   public static final int TOK_STRONG = 21;
   public static final int TOK_SERVER = 22;
   public static final int TOK_COMMENT = 23;
   public static final int TOK_BLINK = 24;
   public static final int TOK_H2 = 25;
   public static final int TOK_BLOCK_QUOTE = 26;
   public static final int TOK_DOCKTYPE = 27;
   public static final int TOK_H1 = 28;
   public static final int TOK_H3 = 29;
   public static final int TOK_H4 = 30;
   public static final int TOK_H5 = 31;
   public static final int TOK_H6 = 32;
   public static final int TOK_MENU = 33;
   public static final int TOK_LI = 34;
   public static final int TOK_OL = 35;
   /**
    * PRE shares OL's number, and FORM shares SPAN's, so a token cannot tell these pairs apart.
    * getTypeString returns whichever name ensureTypeHash registered last.
    */
   public static final int TOK_PRE = TOK_OL;
   public static final int TOK_DIR = 36;
   public static final int TOK_DL = 37;
   public static final int TOK_DT = 38;
   public static final int TOK_DD = 39;
   public static final int TOK_UL = 40;
   public static final int TOK_ADDRESS = 41;
   public static final int TOK_CENTER = 42;
   public static final int TOK_HR = 43;
   public static final int TOK_APPLET = 44;
   public static final int TOK_PARAM = 45;
   public static final int TOK_NOBR = 46;
   public static final int TOK_DIV = 47;
   public static final int TOK_SCRIPT = 48;
   public static final int TOK_SPAN = 49;
   public static final int TOK_FORM = TOK_SPAN;

   /**
    * The type must be set before parseParams runs, because parseParams reads ivType to skip
    * attribute parsing for plain text, doctype and comment tokens.
    */
   public HTMLToken(String text) {
      super();
      ivText = text;
      determineType(); // generate ivType, ivTerminator
      parseParams();
   } // HTMLToken()

   // eg <img src="frame-left.gif">, parts are key/value
   private void parseParams() {
      // if ascii token, no params
      if (ivType == TOK_ASCII || ivType == TOK_DOCKTYPE||ivType==TOK_COMMENT) {
         return;
      }

      String paramName = "";
      String paramValue = "";
      int index=ivText.indexOf(' ');
      // No space at all, or a space at position 0, leaves nothing after the tag name, so the
      // attribute table stays empty.
      if ( index < 1 ) return;
      String text = ivText.substring( index );
      String quote = (new Character('"')).toString();
      // Delimiters are returned as tokens so the loop can react to each '=', space and double
      // quote. Single quotes are not delimiters and stay part of a value.
      StringTokenizer tokenizer = new StringTokenizer(text, "= " + quote,
true);

      boolean beginQuote = false, readingValue=false;
      String token = "", subToken;
      // For ` src="a b.gif" width=10` the loop stores src as "a b.gif", keeping the space because
      // readingValue is set. It then stores width as "10" from the first word after '='. A '='
      // inside quotes is appended to the value rather than starting a new name.
      while (tokenizer.hasMoreTokens()) {
         subToken = tokenizer.nextToken();
         if (subToken.equals(" ")) {
            if (readingValue) {
               token += subToken;
            }
            continue;
         }

         if (subToken.equals(quote)) {
            if (beginQuote) {
               paramValue = token;
               ivParams.put(paramName.toLowerCase(), paramValue);
               beginQuote = readingValue = false;
               token = "";
               continue;
            }
            beginQuote = true;
            continue;
         } else if (subToken.equals("=") && !beginQuote) {
            paramName = token;
            token = "";
            readingValue = true;
            continue;
         } else if (readingValue && !beginQuote) {
            token += subToken;
            paramValue = token;
            ivParams.put(paramName.toLowerCase(), paramValue);
            beginQuote = readingValue = false;
            token = "";
            continue;
         }
         token += subToken;
      } // while
   } // parseParams()

   /**
    * Names were lower-cased when stored, so the key must be lower-case; values keep their original
    * case.
    */
   public String getParam(String key) {
      return (String) ivParams.get(key);
   } // getParam()

   /**
    * Closing tags such as "/font" or "/a" fall through to a plain HTMLToken, as do all other tag
    * names.
    */
   public static HTMLToken genToken(String text) {
      int typeEnum = getType(text);
      boolean terminator = isTerminator(text);

      if (typeEnum == TOK_FONT && !terminator) {
         return new HTMLFontToken(text);
      } else if ((typeEnum == TOK_A) && !terminator) {
         return new HTMLAnchorToken(text);
      } else {
         return new HTMLToken(text);
      }
   } // genToken()

   private static boolean isTerminator(String text) {
      if ((text.length() > 0) && (text.charAt(0) == '/')) {
         return true;
      }
      return false;
   } // isTerminator()

   private static int getType(String text) {
      if (text.length() >= 3) {
         if (text.charAt(0) == '!') {
            return TOK_COMMENT;
         }
      }

      // Only the first space-separated word names the tag; a leading '/' is stripped and the word
      // is upper-cased. So "/td width=5" yields TD (19), and a word missing from the table, such
      // as plain text "hello", yields TOK_ASCII.
      StringTokenizer tokenizer = new StringTokenizer(text, " ", false);
      String token = tokenizer.nextToken();

      if (token.charAt(0) == '/') {
         token = token.substring(1);
      }

      ensureTypeHash();

      token = token.toUpperCase();
      Integer integer = (Integer) ivTokenToEnumMap.get(token);
      if (integer != null) {
         return integer.intValue();
      } else {
         return TOK_ASCII;
      }
   } // getType()

   private void determineType() {
      ivType = getType(ivText);
      ivTerminator = isTerminator(ivText);
   }

   public boolean isTerminator() {
      return ivTerminator;
   }

   public String getText() {
      return ivText;
   } // getText()

   /**
    * Builds the three tables on the first lookup. The null check on one table stands for all three
    * because they are assigned together.
    */
   private static void ensureTypeHash() {
      if (ivTokenToEnumMap == null) {
         ivTokenToEnumMap = new Hashtable();
         ivEnumToTokenMap = new Hashtable();
         ivEnumCompoundList = new Hashtable();

         // beware that these are not case sensetive, convert to upper
         addMap("FONT", TOK_FONT, true);
         addMap("B", TOK_BOLD, true);
         addMap("A", TOK_A, true);
         // Registered only so that getTypeString and toString have a name for TOK_ASCII. Unknown
         // words already map to TOK_ASCII without it.
         addMap("TOK_ASCII", TOK_ASCII, false); // special case
         addMap("BR", TOK_BR, false);
         addMap("I", TOK_I, true);
         addMap("U", TOK_U, true);
         addMap("STRIKE", TOK_STRIKE, true);
         addMap("TITLE", TOK_TITLE, true);
         addMap("HEAD", TOK_HEAD, true);
         addMap("META", TOK_META, false);
         addMap("HTML", TOK_HTML, true);
         addMap("BODY", TOK_BODY, true);
         addMap("P", TOK_P, true);
         addMap("IMG", TOK_IMG, false);
         addMap("TABLE", TOK_TABLE, true);
         addMap("TR", TOK_TR, true);
         addMap("TD", TOK_TD, true);
         addMap("TH", TOK_TH, true);
         addMap("STRONG", TOK_STRONG, true);
         addMap("SERVER", TOK_SERVER, true);
         addMap("!--", TOK_COMMENT, false);
         addMap("BLINK", TOK_BLINK, true);
         addMap("H2", TOK_H2, true);
         addMap("BLOCKQUOTE", TOK_BLOCK_QUOTE, true);
         addMap("!DOCKTYPE", TOK_DOCKTYPE, false);

         addMap("H1", TOK_H1, true);
         addMap("H3", TOK_H3, true);
         addMap("H4", TOK_H4, true);
         addMap("H5", TOK_H5, true);
         addMap("H6", TOK_H6, true);
         addMap("MENU", TOK_MENU, true);
         addMap("LI", TOK_LI, true);
         addMap("OL", TOK_OL, true);
         addMap("PRE", TOK_PRE, true);
         addMap("DIR", TOK_DIR, true);
         addMap("DL", TOK_DL, true);
         addMap("DT", TOK_DT, true);
         addMap("DD", TOK_DD, true);
         addMap("UL", TOK_UL, true);
         addMap("ADDRESS", TOK_ADDRESS, true);
         addMap("CENTER", TOK_CENTER, true);
         addMap("HR", TOK_HR, true);
         addMap("APPLET", TOK_APPLET, true);
         addMap("PARAM", TOK_PARAM, false);
         addMap("NOBR", TOK_NOBR, true);
         addMap("DIV", TOK_DIV, false);
         addMap("SCRIPT", TOK_SCRIPT, true);
         addMap("SPAN", TOK_SPAN, true);
         addMap("FORM", TOK_FORM, true);
      }
   } // ensureTypeHash()

   /**
    * Rejects a repeated name but not a repeated number, so PRE after OL and FORM after SPAN
    * overwrite the names stored for 35 and 49. Numbers are stored as decimal strings, and the flag
    * adds the entry to the compound table.
    */
   private static void addMap(String key, int i, boolean compound) {
      if (ivTokenToEnumMap.get(key) != null) {
         throw new IllegalArgumentException(new StringBuffer("Key already used:").append(key).toString());
      }
      ivTokenToEnumMap.put(key, new Integer(i));
      ivEnumToTokenMap.put(String.valueOf(i), key);
      if (compound) {
         ivEnumCompoundList.put(String.valueOf(i), key);
      }
   }

   /**
    * Throws for a number never registered, such as TOK_INVALID. For example, 35 returns "PRE".
    */
   public static String getTypeString(int typeEnum) {
      ensureTypeHash();

      String str = (String) ivEnumToTokenMap.get(String.valueOf(typeEnum));
      if (str == null) {
         throw new IllegalArgumentException(new StringBuffer("Illegal type enum:").append(typeEnum).toString());
      }

      return str;
   } // getTypeString()

   /**
    * Joins the type name, a colon and the raw text, so "td width=5" becomes "TD:td width=5".
    * getType only ever returns registered numbers, so the lookup does not throw here.
    */
   public String toString() {
      return new StringBuffer(String.valueOf(getTypeString(ivType))).append(":").append(ivText).toString();
   } // toString()

   public int getType() {
      return ivType;
   } // getType()

   /**
    * True only for types registered with the compound flag. BR, IMG, META, PARAM and DIV, for
    * example, give false.
    */
   public boolean isCompound() {
      ensureTypeHash();
      Object res = ivEnumCompoundList.get(String.valueOf(ivType));
      if (res != null) {
         return true;
      }
      return false;
   } // isCompound()

   private int ivType = TOK_INVALID;
   private boolean ivTerminator = false;
   private String ivText;
   /**
    * Keyed by lower-cased attribute name. It stays empty for text, comment and doctype tokens and
    * for tags without a space.
    */
   private Hashtable ivParams = new Hashtable();

   /**
    * Shared by all tokens and filled by ensureTypeHash. Being static, these tables are not part of
    * a serialized token and are rebuilt on first use.
    */
   private static Hashtable ivTokenToEnumMap;
   private static Hashtable ivEnumToTokenMap;
   private static Hashtable ivEnumCompoundList; // can contain elements

} // class HTMLToken
