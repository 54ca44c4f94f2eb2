package com.welmeno.jct;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;

/** A horizontal progress bar. The bar can be filled solid or hatched.
<strong>This is not an AWT 1.1 component.</strong><br>
Set values:
<dl>
<di><code>
setValue(int)<br>
setPreString(String)<br>
setPostString(String)<br>
setColor(Color)<br>
setFillMode(int)<br>
setNumberDisplayed(boolean)<br>
setMinimum(int)<br>
setMaximum(int)<br>
</code></dl>

Highlight and shadow colors are used to draw 3D frame around panel.
*/
public class JctProgressBar extends JctPanel implements Runnable
    {
    public JctProgressBar()
        {
        super(true);
        init();
        }

    public JctProgressBar(Color col, int min, int max, int value, String preString, String postString)
        {
        super(true);
        init();
        ivMin        = min;
        ivMax        = max;
        ivValue      = value;
        ivColor      = col;
        ivPostString = postString;
        ivPreString  = preString;
        }
    private void init()
        {
        setBackground(SystemColor.control);
        }

    /** Set string to display after value is displayed. For example, if post string is "%" and value is 50 we get 50%. */
    public void setPostString(String val)
        {
        ivPostString=val;
        repaint(10);
        }
    /** Returns post string. */
    public String getPostString()
        {
        return ivPostString;
        }
    /** Set string to display before value is displayed. For example, if pre string is "The temperature is " and value is 50 we get "The temperature is 50".  */
    public void setPreString(String val)
        {
        ivPreString=val;
        repaint(10);
        }
    /** Returns pre string.*/
    public String getPreString()
        {
        return ivPreString;
        }
    /** Set value. Value must be between ivMin and ivMax (inclusive). Default is 50. */
    public void setValue(int val)
        {
        ivValue=val;
        repaint(10);
        }
    /** Returns value. */
    public int getValue()
        {
        return ivValue;
        }
    /** Set fill/text color. */
    public void setColor(Color col)
        {
        ivColor=col;
        repaint(10);
        }
    /** Returns fill/text color. */
    public Color getColor()
        {
        return ivColor;
        }
    /** Set whether the value number is displayed. */
    public void setNumberDisplayed(boolean val)
        {
        ivNumberDisplay=val;
        repaint(10);
        }
    /** Returns whether the value number is displayed. */
    public boolean isNumberDisplayed()
        {
        return ivNumberDisplay;
        }
    /** Same as isNumberDisplayed().
    @see #isNumberDisplayed */
    public boolean getNumberDisplayed()
        {
        return ivNumberDisplay;
        }
    /** Set fill mode. Specify MODE_HASHED or MODE_SOLID. Default is MODE_SOLID. */
    public void setFillMode(int mode)
        {
        ivFillMode=mode;
        repaint(10);
        }
    /** Return fill mode. */
    public int getFillMode()
        {
        return ivFillMode;
        }
    /** Set minimum. Default is 0. */
    public void setMinimum(int val)
        {
        ivMin=val;
        repaint(10);
        }
    /** Return minimum. */
    public int getMinimum()
        {
        return ivMin;
        }
    /** Set maximum. default is 100. */
    public void setMaximum(int val)
        {
        ivMax=val;
        repaint(10);
        }
    /** Return maximum. */
    public int getMaximum()
        {
        return ivMax;
        }
    public void paintG(Graphics g)
        {
        final int ivFlat=2;
        final int ivInner=1;
        int ivBorder=ivFlat+ivInner;

        super.paintG(g);
        Dimension d = size();
        if (d.width==0 || d.height==0)
            return;
        Dimension textCaptionSize = JctDrawUtil.getTextExtent(this, String.valueOf(ivValue));
        Dimension textPostSize    = JctDrawUtil.getTextExtent(this, ivPostString);
        Dimension textPreSize     = JctDrawUtil.getTextExtent(this, ivPreString);
        int       textTotalWidth  = textCaptionSize.width + textPostSize.width + textPreSize.width;
        int       xPos = (int)(((float)d.width)*((float)(ivValue-ivMin)/(float)(ivMax-ivMin)));

        g.setColor(Color.white);
        g.fillRect(ivBorder,ivBorder, d.width-2*ivBorder, d.height-2*ivBorder);
        g.setColor(ivColor);
        if (ivPreString!=null && !ivPreString.equals(""))
            g.drawString(ivPreString, d.width/2 - textTotalWidth/2,                                       d.height/2+textPreSize.height/4);
        if (ivNumberDisplay)
            g.drawString(String.valueOf(ivValue), d.width/2 - textTotalWidth/2+textPreSize.width,         d.height/2+textCaptionSize.height/4);
        if (ivPostString!=null && !ivPostString.equals(""))
            g.drawString(ivPostString, d.width/2 - textTotalWidth/2+textCaptionSize.width+textPreSize.width, d.height/2+textPostSize.height/4);
        g.setColor(Color.white);
        g.setXORMode(ivColor);
        if (ivFillMode==MODE_SOLID)
            g.fillRect(ivBorder, ivBorder, xPos-2*ivBorder, d.height-2*ivBorder);
        else
            fillHatched(g, ivBorder, ivBorder, xPos-2*ivBorder, d.height-2*ivBorder);
        g.setPaintMode();
        Rectangle rect = new Rectangle(0,0,d.width,d.height);
        g.setColor(Color.lightGray);
        JctDrawUtil.draw3dFrame2(g, rect, 1, 0, 1,
            ivInner, ivFlat, getHighlightColor(), getShadowColor());
        }

    private void fillHatched(Graphics g, int x, int y, int width, int height)
        {
        g.setPaintMode();
        g.setColor(ivColor);
        int HATCH_SIZE = 20;
        int HATCH_SPACE= 2;

        int steps = width/(HATCH_SIZE+HATCH_SPACE);
        for (int XPos=0; XPos< width; XPos+= HATCH_SPACE + HATCH_SIZE)
            g.fillRect(x + XPos, y, HATCH_SIZE, height);
        }

    public Dimension minimumSize()
        {
        return new Dimension(0,0);
        }
    public Dimension preferredSize()
        {
        return new Dimension(ivForceSize.width,ivForceSize.height);
        }
    /** Set dimensions for which component should be shown. Used by GUI builder. */
    public void setForceSize(Dimension dim)
        {
        ivForceSize=dim;
        }
    /* Returns dimension for which component should be shown. */
    public Dimension getForceSize()
        {
        return ivForceSize;
        }
    public void run()
        {
        if (isVisible())
            {
            if (!ivAnim)
                {
                ivAnim    = true;
                ivAnimVal = ivMin;
                }
            else
                {
                ivAnimVal += 0.1*(ivMax-ivMin);
                if (ivAnimVal>ivMax)
                    ivAnimVal=ivMin;
                setValue(ivAnimVal);
                }
            }
        }
    /** Fill the bar with hatches in the fill color.
    @see #setFillMode */
    static public final int  MODE_HASHED         = 1;
    /** Fill the bar solid in the fill color.
    @see #setFillMode */
    static public final int  MODE_SOLID          = 2;
    private             boolean ivAnim           = false;
    private             int     ivAnimVal;
    private             int     ivMax            = 100;
    private             int     ivMin            = 0;
    private             int     ivValue          = 50;
    private             Color   ivColor          = Color.blue;
    private             String  ivPostString     = "";
    private             String  ivPreString      = "";
    private             boolean ivNumberDisplay  = true;
    private             int     ivFillMode       = MODE_SOLID;
    private             Dimension ivForceSize    = new Dimension(100,30);
    }
