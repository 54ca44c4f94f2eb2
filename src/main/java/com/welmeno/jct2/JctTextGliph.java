/*
 * Lays out and paints a run of text, or a line break, using the font described by its graphics
 * state. A font and its metrics are built once on first need and cached. Those cached metrics then
 * drive the painted baseline, the underline and strike-through, the descent and the cached
 * preferred size.
 */
package com.welmeno.jct2;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class JctTextGliph extends JctGliph
{

    public JctTextGliph(String text, GraphicsState state)
    {
        super(state);
        ivText=text;
    }

    public void layout()
    {
        getContainer();
        ensureFont();
        super.layout();
    }

    /**
     * Builds the font only once, while the metrics are unset. Italic takes precedence over bold,
     * so a state that is both gets a plain italic font. The built font replaces the one in the
     * shared graphics state.
     */
    private void ensureFont()
    {
        if (ivFM==null)
        {
            getContainer();
            getGraphicsState().getFont();
            int style=Font.PLAIN;
            if (getGraphicsState().isItalic())
                style=Font.ITALIC;
            else if (getGraphicsState().isBold())
                style=Font.BOLD;
            getGraphicsState().setFont(HTMLFactory.getFactory().getFont(getGraphicsState().getFontName(),
                                                                        style,
                                                                        getGraphicsState().getFontSize()));
            ivFM=HTMLFactory.getFactory().getFontMetrics(getGraphicsState().getFont());
        }
    }

    public String getText()
    {
        // A line-break gliph reports "\n" instead of its own text, then each child's text is
        // appended in order, recursing through nested gliphs.
        String res;
        if (ivNewLine)
            res="\n";
        else 
            res=ivText;
        for (int index=0;index<getGliphCount();index++)
            res=new StringBuffer(String.valueOf(res)).append(getGliphAt(index).getText()).toString();
        return res;
    }

    public void paint(Graphics g)
    {
        getContainer();
        ensureFont();
        Dimension thisSize=getSize();
        // The baseline sits at height minus descent from the top, e.g. height 16 and descent 4
        // give y 12.
        int baseLine=ivFM.getHeight()-ivFM.getDescent();
        g.setColor(getGraphicsState().getColor());
        g.setFont(getGraphicsState().getFont());
        g.drawString(ivText, 0, baseLine);
        // The underline runs one pixel below the baseline across the whole gliph width, and is
        // drawn for links as well as for underlined text.
        int underlineY=baseLine+1;
        if (getGraphicsState().getHRef() || getGraphicsState().isUnderline())
            g.drawLine(0, underlineY, thisSize.width, underlineY);
        //strike through the text
        if (getGraphicsState().isStrikeThrough())
        {
            //somewhere in the middle
            int lineYPos=(ivFM.getAscent()+ivFM.getDescent())/2;
            // Unlike the underline, this line spans only the width of the text itself.
            g.drawLine(0, lineYPos, ivFM.stringWidth(ivText), lineYPos);
        }
        super.paint(g);
    }

    public int getDescent()
    {
        ensureFont();
        return ivFM.getDescent();
    }

    void setNewLine(boolean val)
    {
        ivNewLine=val;
    }

    boolean isNewLine()
    {
        return ivNewLine;
    }

    public Dimension preferredSize()
    {
        // The size is computed once and kept, and setNewLine does not clear it, so the size
        // reflects the flag as it was on the first call. A line break is zero wide but one line
        // tall.
        if (ivPrefSize==null)
        {
            ensureFont();
            if (ivNewLine)
                ivPrefSize=new Dimension(0, ivFM.getHeight());
            else
            {
                char[] charAr=ivText.toCharArray();
                int size=ivFM.charsWidth(charAr, 0, charAr.length);
                ivPrefSize=new Dimension(size, ivFM.getHeight());
            }
        }
        return ivPrefSize;
    }

    public String toString()
    {
        return new StringBuffer(getClass().getName()).append("->").
            append(ivText).append(":").append(getBounds()).toString();
    }

    private String ivText;
    private Dimension prefSize;
    private boolean ivNewLine=false;
    private Dimension ivPrefSize;
    /**
     * Being transient, the metrics are null again after deserialization, and ensureFont rebuilds
     * them.
     */
    private transient FontMetrics ivFM;

}
