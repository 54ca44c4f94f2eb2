/*
 * Shared single instance that caches Font and FontMetrics objects in two hashtables keyed by a
 * "name,style,size" string, so repeated requests for the same font return the same object. On a
 * miss, getFont builds a new Font and getFontMetrics asks the default AWT toolkit, and either
 * result is stored for later calls.
 */
package com.welmeno.jct2;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.Serializable;
import java.util.Hashtable;

class HTMLFactory implements Serializable {
    private HTMLFactory() {};
    /**
     * Created eagerly, and the constructor is private, so every caller of getFactory shares the
     * same two caches.
     */
    private static HTMLFactory ivFactory = new HTMLFactory();
    public static HTMLFactory getFactory () { return ivFactory; }


    public Font getFont ( String name, int style, int size ) {
        // tbd might be better if we just use Strings for name, so that
        //  we could avoid the concatenazation if font is found
        String key = (new StringBuffer( String.valueOf( name ) )).append( "," ).append( style ).append( "," ).append( size ).toString();

        Font font = (Font)ivFonts.get( key );
        if ( font != null ) return font;

        font = new Font( name, style, size );

        ivFonts.put( key, font );

        return font;
    }

    public FontMetrics getFontMetrics ( Font fnt ) {
        // The key comes from the font's own name, style and size, so fonts that match in all three
        // share one metrics entry.
        String key = (new StringBuffer(fnt.getName())).append( "," ).append( fnt.getStyle())
            .append( "," ).append( fnt.getSize() ).toString();

        FontMetrics fm = (FontMetrics)ivFontMetrics.get( key );
        if ( fm != null ) return fm;

        fm = Toolkit.getDefaultToolkit().getFontMetrics( fnt );

        ivFontMetrics.put( key, fm );

        return fm;
    }

    private Hashtable ivFonts = new Hashtable();
    private Hashtable ivFontMetrics = new Hashtable();
}
