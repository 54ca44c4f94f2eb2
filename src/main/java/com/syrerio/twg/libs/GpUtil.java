package com.syrerio.twg.libs;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *	Holds general static methods used not performance critical environments.
 */
public abstract class GpUtil {

    public final static String
	PRINTABLE="abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ,./;'[]-=`<>?:{}|~!@#$%^&*()_+\t\n\r\"\\";


    /** Add characters to start of string to make the string at least len long
      @param s the String to manipulate.
      @param ch The character to pad the beginning of the String with.
      @param len The desired final length of the String.
    */
    public final static String leftPad(String s, char ch, int len)
    {
	// A string already at least len long is returned unchanged, never truncated.
	while (len > s.length()) {
	    s = ch + s;
	}
	return s;
    }



    /** Add characters to end of string to make the string at least len long
      @param s the String to manipulate.
      @param ch The character to pad the end of the String with.
      @param len The desired final length of the String.
    */

    public final static String rightPad(String s, char ch, int len)
    {
	while (len > s.length()) {
	    s = s + ch;
	}
	return s;
    }



    /*
     * this method is test if the given string is a member of a given declared set.
     */
    public final static boolean isMemberOf(String string, String symbolicSet)
    {
	// An empty string counts as a member, so formatString and dumpString return "" unchanged.
	boolean retval = true;
	for (int i=0; i<string.length(); i++) {
	    retval = symbolicSet.indexOf(string.charAt(i)) != -1;
	    if (retval == false) { break; }
	}
	return retval;
    }


    /* this method is used to make the string code readable.
    */
    public final static char printable(char ch)
    {
	int i=PRINTABLE.indexOf(ch);
	return (i==-1)?'.':ch;
    }


    /* this method is used to make the string code readable.
    */
    public final static String printable(String string)
    {
	int i=0;
	int l=string.length();
	String retval="";
	while (i < l) {
	    retval+=printable((char)string.charAt(i++));
	}
	return retval;
    }


    /* this method, takes a string, tests if the string is printable and if it is not printable,
     * return a formatted, i.e trimmed canon hex dump string.
     */
    public final static String formatString(String string)
    {
	int	i = 0;
	if (isMemberOf(string, PRINTABLE)) { return string; }

	String	retval = "";
	int	l = string.length();
	while (i < l) {
	    retval += leftPad(Integer.toHexString((int)string.charAt(i++)),'0',2) + " ";
	}
	return retval;
    }


    /* this method, takes a string, tests if the string is printable and if it is not printable,
     * return a formatted canon hex dump string.
     */
    public final static String dumpString(String string)
    {
	if (isMemberOf(string, PRINTABLE)) { return string; }

	return "\r\n" + hexDump(string);
    }


    /* This routine generates a hex dump with 16 characters per line: the offset,
     * the hex codes and the readable character data. Characters not contained in
     * PRINTABLE are shown as '.'.
    */
    public final static String hexDump(String text)
    {
	String	fin = "";
	String	hex = "";
	String prt = "";
	int w=4;
	int k = 0;
	for (int i=0; i<text.length(); i++) {
	    char ch = text.charAt(i);
	    // Padding never truncates, so a character above 0xFF gives more than two digits and shifts
	    // that line's columns.
	    hex = hex + leftPad(Integer.toHexString(ch), '0', 2) + " ";
	    prt = prt + printable(ch);
	    k = i % 16;
	    if (k==15) {
		// The offset is the index of the line's first character in hex, padded to four digits, so
		// the second line starts with "0010".
		prt = leftPad(""+Integer.toHexString(i-15),'0',w) + "   " + hex + " " + prt + "\r\n";
		fin = fin + prt;
		prt = "";
		hex = "";
	    }
	}
	// ..the remaining partial line..
	prt = "    " + "   " + rightPad(hex, ' ', 16*3) + " " + rightPad(prt,' ',16) + "\r\n";
	fin = fin + prt;
	return fin;

    }


   // one more inherently unsigned number.
   // will convert the int to a long and apply two's complment mathematics to make
   // negative numbers positive.
   public final static long toLongUnsigned(int num)
   {
	// The mask keeps only the low 32 bits, so -1 becomes 4294967295 while non-negative values are
	// unchanged.
	long res = ( (long)num ) & 0xFFFFFFFFL ;
	return res;
   }



   /**
    * Removes every occurrence of pattern from src, so compress("a,b,,c", ",") gives "abc".
    */
   public final static String compress(String src, String pattern)
   {
	int i = 0, from = 0;
	String retval = "";
	while (from < src.length()) {
	    i = src.indexOf(pattern, from);
	    if (i==-1) {
		retval += src.substring(from,src.length());
		break;
	    } else {
		retval += src.substring(from, i);
	    }
	    // Scanning resumes after the removed match, so matches never overlap.
	    from = i + pattern.length();

	}
	return retval;
   }




   /*
    * Will return substring of from string until lookfor string encountered.
    */

   public static String trimFrom(String sub, String ins)
   {
	int i = sub.indexOf(ins);
	return (i==-1)?sub:sub.substring(0,i);
   }



   /* Will return substring of from string until lookfor string encountered.
    * This time beginning from the last found..
    */
   public static String trimFromLast(String sub, String ins)
   {
	int i = sub.lastIndexOf(ins);
	return (i==-1)?sub:sub.substring(0,i);
   }


   /* Removed upto and including the lookfor string */
   public static String trimThru(String source, String look)
   {
	int i = source.indexOf(look);
	return (i==-1)?source:source.substring(i+look.length());
   }


   public static String trimThruLast(String source, String look)
   {
	int i = source.lastIndexOf(look);
	return (i==-1)?source:source.substring(i+look.length());
   }

   /** Map the string to a vector using a delimiter.
    */
   public final static Vector s2v(String s, String delim)
   {
	// The delimiter is a set of characters, and empty tokens between adjacent delimiters are
	// skipped.
	StringTokenizer t = new StringTokenizer(s, delim);
	Vector v = new Vector();
	while (t.hasMoreTokens()) {
	    v.addElement(t.nextToken());
	}
	return v;
   };



   // prepend a prefix to an array of strings.
   public final static String[] appendTo(String prefix, String[] strarray)
   {
	// A new array is returned and the input array is left as it was.
	String[] res = new String[strarray.length];
	for (int i = 0; i < strarray.length; i++) {
	    res[i] = prefix + strarray[i];
	}
	return res;
   }



   // convert an array of objects to a vector
   public final static Vector a2v(Object[] objarray)
   {
	Vector result = new Vector(objarray.length);
	for (int i = 0; i < objarray.length; i++) {
	    result.addElement(objarray[i]);
	}
	return result;
   }


    /* This method is used to construct a string from vector, the elements of the vector will be
    * joined by a user defined delimiter..
    */
   public final static String v2s(Vector vector, String separator)
   {
	String result = "";
	Enumeration elements;
	// An empty vector must return here, since the trailing-separator cut below would otherwise get
	// a negative end index.
	if (vector.size()==0) { return result; }

	elements = vector.elements();
	while (elements.hasMoreElements()) {
	    result = result + elements.nextElement() + separator;
	}
	// Cuts the separator added after the last element.
	return result.substring(0,result.length()-separator.length());
    }


   /** Get a fully qualified object class name.
    * @param o
    * @return the fully qualified name of the object.
    */
   public final static String getClassName(Object o)
   {
	return o.getClass().getName();
   }



   /** Get the object's class name without any packages.
    */
   public final static String getClassNameOnly(Object o)
   {
	// A nested class keeps its outer name, as in "Outer$Inner".
	return trimThruLast(o.getClass().getName(),".");
   }



   /***************************************************************************************/
   /***************************************************************************************/
    /** Set up a string for use with the toString method of an object
     * @param o - The object for which the name string is to be generated.
     * @param name - the name for the final portion of the string.
     * @return the name of the object and any name
     */
   public final static String forToString(Object o, String name)
   {
	return getClassNameOnly(o) + "[" + name + "]";
   }
   /***************************************************************************************/
   /***************************************************************************************/

}
