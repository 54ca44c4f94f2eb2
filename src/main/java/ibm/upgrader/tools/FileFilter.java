/*
 * Filename filter that accepts a directory entry only when the directory's canonical path equals
 * the pattern's directory part and the entry name matches the pattern's name part. Matching uses
 * '*' and '?' wildcards and ignores case. accept splits the pattern at its last separator and each
 * name at its first dot, then runs match on the base and the extension separately. match rewrites
 * the pattern to exactly the text's length by dropping or widening asterisks, then compares the
 * two position by position. Directories that match are returned only when the filter was built
 * with showDirectories true.
 */
package ibm.upgrader.tools;

import java.io.File;
import java.io.FilenameFilter;

class FileFilter implements FilenameFilter{
	/**
	 * The full pattern: an optional directory, the last separator, then a name pattern such as
	 * "t*.java".
	 */
	String patternPath;
	/**
	 * Whether matching subdirectories are accepted; the one-argument constructor leaves it false.
	 */
	boolean showDir = false;
	public FileFilter(String pattern,boolean showDirectories){
		patternPath=pattern;
		showDir=showDirectories;
	}
	public FileFilter(String pattern){
		patternPath=pattern;
	}
	public String getPatternPath(){
		return patternPath;
	}
	
	public boolean accept(File dir, String name){
	    String currPath;
	    String pathPattern;
	    String namePattern;

	    // If the directory cannot be canonicalised, currPath stays null, and then only a pattern
	    // with no directory part can match.
	    try {
		currPath = dir.getCanonicalPath();
                }
	    catch (Exception e) {
		currPath = null;
		}

	    String filename = name;

	    int lastSeparatorIndex = patternPath.lastIndexOf(File.separator);
	    if( lastSeparatorIndex > 0 ) {
		pathPattern = patternPath.substring( 0, lastSeparatorIndex );
                namePattern =
			patternPath.substring( lastSeparatorIndex+1,
				patternPath.length() );
		}
	    else if( lastSeparatorIndex == 0 ) {
		// A separator at index 0 means the root, so "/x*" gives the directory "/" and the name
		// pattern "x*".
		pathPattern = "/";
                namePattern =
			patternPath.substring( lastSeparatorIndex+1,
				patternPath.length() );
		}
	    else {
		// With no separator there is no directory part, so any entry whose directory canonicalised
		// is rejected below.
		pathPattern = null;
                namePattern = patternPath;
		}

	    if( currPath == null && pathPattern != null ) {
		return(false);
		}
	    if( currPath != null && pathPattern == null ) {
		return(false);
		}
	    // Plain string equality, so the pattern's directory must be written exactly in the
	    // canonical form of the listed directory.
	    if( currPath != null && pathPattern != null )
		if( !currPath.equals(pathPattern) ) {
		    return(false);
		    }

	    if( filename == null && namePattern != null ) {
		return(false);
		}
	    if( filename != null && namePattern == null ) {
		return(true);
		}

	    // an empty name pattern accepts every file
	    if( (filename != null) && (namePattern != null) &&
		(namePattern.length() == 0 || namePattern.charAt(0) == 0) ) {
		return(true);
		}

        // Both names are split at the first dot, so "a.b.java" yields the base "a" and the
        // extension "b.java". A name without a dot gets an empty extension, which a pattern
        // extension such as "java" cannot match.
        int dotIndex = filename.indexOf('.');
	int patDotIndex = namePattern.indexOf('.');

        String filenameBase;
        String filenameExt;
        if( dotIndex >= 0 ) {
	    filenameBase = filename.substring(0,dotIndex);
	    filenameExt  = filename.substring(dotIndex+1,filename.length());
	    }
        else {
	    filenameBase = new String(filename);
	    filenameExt = null;
	    }

        String patternBase;
	String patternExt;
        if( patDotIndex >= 0 ) {
	    patternBase = namePattern.substring( 0, patDotIndex );
	    patternExt  = namePattern.substring( patDotIndex+1, namePattern.length() );
	    }
        else {
	    patternBase = new String( namePattern );
	    patternExt = null;
	    }

	if( patternBase == null )
	    patternBase = "";
	if( patternExt == null )
	    patternExt = "";
	if( filenameBase == null )
	    filenameBase = "";
	if( filenameExt == null )
	    filenameExt = "";


        // Base and extension are matched on their own and trimmed first, so surrounding spaces are
        // ignored.
        if( !match(filenameBase.trim(),patternBase.trim()) ) {
	    return(false);
            }

        if( !match(filenameExt.trim(),patternExt.trim()) ) {
	    return(false);
            }

	// Reached only after the name matched; the entry path is rebuilt from dir's string form to
	// test whether it is a directory.
	if( (new File(dir+File.separator+name)).isDirectory()) {
	    if(showDir){
		return(true);
	    }else{
		return(false);
	    }
	}

	return(true);
        }


    /**
     * Tells whether text matches pattern; after the rewrite, each '*' or '?' stands for exactly
     * one character. Null counts as empty, and two empty values match.
     */
    public boolean match( String text, String pattern ) {
        int len1;
        int len2;
        String patFixed = null;
        int chksInRow = 0;

        if( text == null )
            len1 = 0;
        else
            len1 = text.length();

        if( pattern == null )
            len2 = 0;
        else
            len2 = pattern.length();

        if( (len1 == 0) && (len2 == 0) )
            return(true);

        // Despite its name, this tracks the effective pattern length as asterisks are dropped or
        // widened, and it must end equal to the text length.
        int numExpectedAsterisks = len2;
        StringBuffer patFillBuf = new StringBuffer( len1 + len2 );
        int diff = len1 - len2;
        if( diff < 0 ) {
            // pattern longer than text: drop asterisks until the lengths agree
            for( int j=0; j<len2; j++ ) {
                char c = pattern.charAt(j);
                // An asterisk is dropped only while the effective length still exceeds the text.
                // For text "ab" and pattern "a**", the first '*' is dropped (3 to 2), the second
                // is kept, and the result is "a*".
                if( (c == '*') && (numExpectedAsterisks != len1) ) {
                    numExpectedAsterisks--;
                    chksInRow = 0;
                    }
                else if( c == '?' ) {
                    patFillBuf.append( c );
                    chksInRow++;
                    }
                else {
                    patFillBuf.append( c );
                    chksInRow = 0;
                    }
                }
            // surplus trailing '?' characters may be cut off
            if( (numExpectedAsterisks != len1) &&
                (chksInRow >= numExpectedAsterisks - len1) ) {
                // For text "ab" and pattern "ab?", there are no asterisks and one trailing '?',
                // with an excess of 1, so the pattern is cut to "ab" and matches. A '?' followed
                // by another character resets the run and cannot be cut.
                patFixed = patFillBuf.toString().substring(0,len1);
                numExpectedAsterisks = len1;
                }
            else
                patFixed = patFillBuf.toString();
        }
        else if( diff > 0 ) {
            // text longer than pattern: widen the first asterisk to fill the gap
            int idx = pattern.indexOf('*');
            // One asterisk becomes diff+1 asterisks, so the length becomes len2-1+diff+1 = len1;
            // "t*" against "test" becomes "t***". With no asterisk, patFixed stays null and the
            // length check below returns false.
            if( idx >= 0 ) {
                patFillBuf.append( pattern.substring(0,idx) );
                for( int j=0; j<=diff; j++ ) {
                    patFillBuf.append( '*' );
                    }
                patFillBuf.append( pattern.substring(idx+1,len2) );
                patFixed = patFillBuf.toString();

                numExpectedAsterisks = len1;
                }
        }
        else {
            patFillBuf.append( pattern );
            patFixed = patFillBuf.toString();
        }

        // An empty text matches only a pattern reduced to nothing, such as "*" or "?".
        if( (len1 == 0) && (numExpectedAsterisks == 0) )
            return(true);
        if( (len1 != 0) && (numExpectedAsterisks == 0) )
            return(false);
        if( (len1 == 0) && (numExpectedAsterisks != 0) )
            return(false);
        if( len1 != numExpectedAsterisks )
            return(false);

        // Both sides are upper-cased with capitalize; a wildcard in the rewritten pattern accepts
        // any character in that position.
        for( int j=0; j<len1; j++ ) {
            char c1 = capitalize( text.charAt(j) );
            char c2 = capitalize( patFixed.charAt(j) );
            if( (c2 != '*') && (c2 != '?') && (c1 != c2) )
                return(false);
            }

        return(true);

    } // method match


    /**
     * Upper-cases ASCII a-z only; every other character, accented letters included, comes back
     * unchanged.
     */
    public static char capitalize( char c ) {
        if( (c >= 'a') && (c <= 'z') )
            c = (char)((c-'a')+'A');
        return(c);
    } // method capitalize


    /**
     * Demo that lists a fixed directory for four patterns, directories included, and logs each
     * entry through Util.log.
     */
    public static final void main( String arg[] )
    {
        File f = new File( "c:\\misc" );
        String patList[] = { "*.java", "t*.java", "t*.j*", "*.*va" };
        for( int j=0; j<patList.length; j++ ) {
            String list[] =
                f.list( new FileFilter("c:\\misc\\"+patList[j],true) );
            for( int k=0; k<list.length; k++ )
                Util.log( "\t"+list[k] );
            } // loop through the patterns

    } // method main

}// class FileFilter
