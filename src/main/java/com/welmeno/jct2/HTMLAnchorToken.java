/*
 * Parses the text of an anchor tag by splitting it on '=' and classifies it as an href anchor or
 * as unknown.
 */
package com.welmeno.jct2;

import java.util.StringTokenizer;

class HTMLAnchorToken extends HTMLToken {
    public static final int ANCHOR_UNKNOWN = 0;
    public static final int ANCHOR_HREF   = 1;

    public HTMLAnchorToken ( String text ) {
        super( text );

        parseToken( text );
    }

    private void parseToken ( String text ) {
        StringTokenizer tokenizer = new StringTokenizer( text, "=", false );

        String token = tokenizer.nextToken();

        // Only an exact "A HREF" before the first '=' counts. For A HREF="Top", the next piece
        // "Top" loses its first and last characters and is lowercased to top.
        if ( token.equals( "A HREF" ) ) {
            ivSubType = ANCHOR_HREF;

            // get tag name
            token = tokenizer.nextToken();
            token = token.substring( 1, token.length() - 1 ).toLowerCase();
            ivHRefTag = token;
        } else {
            ivSubType = ANCHOR_UNKNOWN;
        }
    }

    public int getSubType () { return ivSubType; }
    public String getHRefTag () { return getParam( "href" ); }

    private int    ivSubType;
    private String ivHRefTag;
}
