/*
 * Stores a color, a font, a word of style bit flags, a font name and size, plus a link flag and
 * its tag, all open to change through setters. The is* methods each test one bit of the flags
 * word. duplicate builds an independent holder with the same values, so setters called on the copy
 * leave the source unchanged, though both refer to the same Color and Font objects.
 */
package com.welmeno.jct2;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;

/*
 *  Basically contains all information necessary to effect a bit of text
 */

class GraphicsState implements Serializable {
    /**
     * Bits are combined with OR, e.g. bold plus underline is 0x01 | 0x4 = 5, for which isBold and
     * isUnderline return true and isItalic and isStrikeThrough false.
     */
    public static final int FLAG_BOLD          = 0x01;
    public static final int FLAG_ITALIC        = 0x02;
    public static final int FLAG_UNDERLINE     = 0x4;
    public static final int FLAG_STRIKE_THROUGH = 0x8;

    public GraphicsState(Color color, Font font, int fontFlags, String fontName, int fontSize) {
        ivColor = color;
        ivFont  = font;
        ivFontFlags = fontFlags;
        ivFontName = fontName;
        ivFontSize = fontSize;
    }

    public GraphicsState duplicate () {
        // The constructor does not take the link fields, so they are copied by the two setter
        // calls below; without them the copy would have the link flag false and a null tag.
        GraphicsState gs = new GraphicsState( ivColor, ivFont, ivFontFlags, ivFontName, ivFontSize );
        gs.setHref(getHRef());
        gs.setHRefTag(getHRefTag());
        return gs;
    }

    public boolean isBold() {
        if ((ivFontFlags & FLAG_BOLD) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isItalic() {
        if ((ivFontFlags & FLAG_ITALIC) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUnderline() {
        if ((ivFontFlags & FLAG_UNDERLINE) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isStrikeThrough() {
        if ((ivFontFlags & FLAG_STRIKE_THROUGH) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setColor (Color color) { ivColor = color;  }
    public Color getColor () { return ivColor; }
    public void setFont (Font font) { ivFont = font;   }
    public Font getFont () { return ivFont; }
    public void setHref (boolean val) { ivHRef = val;  }
    public boolean getHRef () { return ivHRef; }
    public void setHRefTag (String tag) { ivHRefTag = tag;  }
    public String getHRefTag () { return ivHRefTag; }
    public void setFontFlags (int flags) { ivFontFlags = flags; }
    public int getFontFlags() { return ivFontFlags; }
    public int getFontSize () { return ivFontSize; }
    public void setFontSize (int val) { ivFontSize = val; }
    public String getFontName() { return ivFontName; }
    public void setFontName(String name) { ivFontName = name; }

    /**
     * False until setHref is called, so a new holder is not a link.
     */
    private boolean ivHRef=false;
    private Font   ivFont;
    private Color  ivColor;
    private int    ivFontFlags;
    private String ivHRefTag;
    private String ivFontName;
    private int    ivFontSize;
}
