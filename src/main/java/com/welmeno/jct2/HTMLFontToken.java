/*
 * Specialises a FONT tag token. The base constructor first splits the tag's attributes, then one
 * of color, face or size is decoded into a subtype plus a value that the getters return.
 */
package com.welmeno.jct2;

import java.util.StringTokenizer;

class HTMLFontToken extends HTMLToken {
    public static final int FONT_UNKNOWN   = 0;
    public static final int FONT_COLOR = 1;
    public static final int FONT_FACE  = 2;
    public static final int FONT_SIZE  = 3;

    public HTMLFontToken(String text) {
        super(text);

        parseToken(text);
    }

    /**
     * Only the first attribute present, in the order color, face, size, is used. A tag with none
     * of them keeps subtype FONT_UNKNOWN (0).
     */
    private void parseToken(String text) {
        if (getParam("color") != null) {
            String tok = getParam("color");
            ivSubType = FONT_COLOR;

            // Only "#"-prefixed hex is accepted, so "#FF0000" becomes "ff0000" and then 16711680.
            // Named colors or bad hex give FONT_UNKNOWN and leave ivColor at 0.
            if (tok.startsWith("#")) {
                tok = tok.substring(1, tok.length()).toLowerCase();
                try {
                    ivColor = Integer.parseInt(tok, 16);
                } catch (NumberFormatException e) {
                    ivSubType = FONT_UNKNOWN;
                }
            } else {
                ivSubType = FONT_UNKNOWN;
            }
        } else if (getParam("face")  != null) {
            ivSubType = FONT_FACE;
            String tok = getParam("face");
            StringTokenizer tokenizer = new StringTokenizer(tok, ",", false);

            // Keeps only the first name of a comma-separated list, so "Arial,Helvetica" gives
            // "Arial".
            ivFontName = tokenizer.nextToken();
        } else if ( getParam( "size" ) != null ) {
            ivSubType = FONT_SIZE;
            String tok = getParam( "size" );
            // Only the listed relative values map to a size. Others, such as "3" or "+5", keep
            // subtype FONT_SIZE but leave ivFontSize at 0.
            if (tok.equals( "-2" )) {
                ivFontSize = 8;
            } else if ( tok.equals( "-1" ) ) {
                ivFontSize = 10;
            } else if (tok.equals( "+1" )) {
                ivFontSize = 14;
            } else if (tok.equals( "+2" )) {
                ivFontSize = 18;
            } else if (tok.equals( "+3" )) {
                ivFontSize = 24;
            } else if (tok.equals( "+4" )) {
                ivFontSize = 36;
            }
        }
    }

    public int getSubType() { return ivSubType; }
    public int getColor() { return ivColor; }
    public String getFontName() { return ivFontName; }
    public int getFontSize() { return ivFontSize; }

    private int    ivSubType;
    private int    ivColor;
    private String ivFontName;
    private int    ivFontSize;
}
