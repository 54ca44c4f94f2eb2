/*
 * Draws a horizontal or vertical slider whose thumb shows where the value sits between a minimum
 * and a maximum, and lets the user drag that thumb with the mouse. paintG works out the bar and
 * thumb rectangles from the current size and value, and keeps them in ivMiddleBar and
 * ivSliderBounds. The mouse handlers read those same rectangles, so hit testing and pixel-to-value
 * mapping use the layout from the most recent paint. A press inside the thumb arms dragging, and
 * each drag that changes the value sends a TRACK AdjustmentEvent to the registered listeners. The
 * setters store a value and schedule a repaint without sending any event.
 */
package com.welmeno.jct2;

import com.welmeno.jct.Jct3DPanel;
import com.welmeno.jct.JctDrawUtil;
import com.welmeno.jct.JctEventDeliveryUtil2;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.Serializable;

/**
 * A slider component.
 *
 */
public class JctSlider extends Jct3DPanel implements Adjustable
{

    /**
     * A horizontal slider.
     */
    public static final int HORIZONTAL=1;

    /**
     * A vertical slider.
     */
    public static final int VERTICAL=2;

    /**
     * A plain slider definition. A slider with a blackish bar
     * as a background and the color scheme of the panel for the
     * slider thumb.
     */
    public static final int STYLE_PLAIN=1;

    /**
     * A bolder looking slider.
     */
    final static int STYLE_POINT=2;

    /**
     * Lower end of the range; with no constructor argument it stays 0, while the maximum and value
     * start at 100 and 50.
     */
    private int ivMin;

    public JctSlider()
    {
        init();
    }

    public JctSlider(int mode)
    {
        ivMode=mode;
        // Field initializers have already run, so init sees the chosen mode and picks a matching
        // default size.
        init();
    }

    /**
     * A horizontal or vertical slider with the defined range.
     * @param mode One of HORIZONTAL or VERTICAL.
     * @param min The slider's minimum value.
     * @param max The slider's maximum value.
     * @param value The slider's beginning value.
     */
    public JctSlider(int mode, int min, int max, int value)
    {
        ivMode=mode;
        ivMin=min;
        ivMax=max;
        ivValue=value;
        init();
    }

    /**
     * A horizontal or vertical slider with the defined range and size.
     */
    public JctSlider(int mode, int min, int max, int value, Dimension size)
    {
        ivMode=mode;
        ivMin=min;
        ivMax=max;
        ivValue=value;
        // The size is stored before init runs, so init keeps it instead of putting in the default
        // for the orientation.
        setForceSize(size);
        init();
    }

    /**
     * Set the size of the slider.
     */
    public void setForceSize(Dimension dim)
    {
        // The first call creates the Dimension; later calls copy the width and height into that
        // same object, so a reference handed out by preferredSize follows the change.
        if (ivPrefSize==null)
            ivPrefSize=new Dimension(dim.width, dim.height);
        else
        {
            ivPrefSize.width=dim.width;
            ivPrefSize.height=dim.height;
        }
    }

    public Dimension getForceSize()
    {
        // Returns a copy, so changing the result does not resize the slider.
        return new Dimension(ivPrefSize.width, ivPrefSize.height);
    }

    /**
     * Wires the two forwarding mouse adapters to this slider and fills in a preferred size only
     * when none was forced: 100x25 for horizontal and 25x100 for anything else.
     */
    private void init()
    {
        setBackground(SystemColor.control);
        addMouseListener(new JctSlider.IMouseAdapter(this));
        addMouseMotionListener(new JctSlider.IMouseMotionAdapter(this));
        if (ivPrefSize==null)
        {
            if (ivMode==HORIZONTAL)
                ivPrefSize=new Dimension(100, 25);
            else
                ivPrefSize=new Dimension(25, 100);
        }
    }

    public Dimension preferredSize()
    {
        // Returns the stored object itself, not a copy.
        return ivPrefSize;
    }

    public Dimension minimumSize()
    {
        return preferredSize();
    }

    /**
     * Paint the slider.
     */
    public void paintG(Graphics g)
    {
        super.paintG(g);
        Dimension thisSize=getSize();
        // ivMiddleBar is updated in place because pixelToValue later reads its position and
        // length.
        Rectangle centerRect=ivMiddleBar;
        if (ivMode==HORIZONTAL)
        {
            // Horizontal example: a 100x25 component gives a bar at x=10, y=12-1=11, 80 wide and 3
            // high.
            centerRect.x=ivBarEndCaps;
            centerRect.y=thisSize.height/2-ivBarWidth/2;
            centerRect.height=ivBarWidth;
            centerRect.width=thisSize.width-2*ivBarEndCaps;
        }
        else
        {
            centerRect.x=thisSize.width/2-ivBarWidth/2;
            centerRect.y=ivBarEndCaps;
            centerRect.height=thisSize.height-2*ivBarEndCaps;
            centerRect.width=ivBarWidth;
        }
        // The 3D frame goes on the whole bar rectangle and the black fill sits one pixel inside
        // it, so the frame stays visible.
        JctDrawUtil.draw3dFrame2(g, centerRect, 1, 0, 1, 1, 0, getHighlightColor(), getShadowColor());
        g.setColor(Color.black);
        int border=1;
        g.fillRect(centerRect.x+border, centerRect.y+border,
                   centerRect.width-2*border, centerRect.height-2*border);
        // Fraction of the range covered by the value; for example 50 in 0..100 gives 0.5.
        float sliderPercent=(float)(ivValue-ivMin)/(ivMax-ivMin);
        if (ivMode==HORIZONTAL)
        {
            int slideCenter=(int)(sliderPercent*centerRect.width);
            // Continuing the example, slideCenter=0.5*80=40, so the thumb is at x=40-5+10=45, y=5,
            // 10 wide and 25-10=15 high.
            ivSliderBounds.x=slideCenter-ivSliderWidth/2+ivBarEndCaps;
            ivSliderBounds.y=ivSliderEndCaps;
            ivSliderBounds.width=ivSliderWidth;
            ivSliderBounds.height=thisSize.height-2*ivSliderEndCaps;
        }
        else
        {
            // In vertical mode the offset is measured down from the top, so the maximum value puts
            // the thumb at the top of the bar.
            int slideCenter=(int)(centerRect.height-sliderPercent*centerRect.height);
            ivSliderBounds.x=ivSliderEndCaps;
            ivSliderBounds.y=slideCenter-ivSliderWidth/2+ivBarEndCaps;
            ivSliderBounds.width=thisSize.width-2*ivSliderEndCaps;
            ivSliderBounds.height=ivSliderWidth;
        }
        renderSlider(ivSliderBounds, g);
    }

    /**
     * Only STYLE_PLAIN draws anything; for any other style value the thumb is not painted.
     */
    private void renderSlider(Rectangle sliderBounds, Graphics g)
    {
        if (ivSliderStyle==STYLE_PLAIN)
        {
            g.setColor(getBackground());
            g.fillRect(sliderBounds.x, sliderBounds.y, sliderBounds.width, sliderBounds.height);
            JctDrawUtil.draw3dFrame2(g, sliderBounds, 1, 0, 2, 1, 0, getHighlightColor(), getShadowColor());
            g.setColor(Color.black);
            // Black lines along the bottom and right edges of the thumb, drawn after the 3D frame.
            g.drawLine(sliderBounds.x, sliderBounds.y+sliderBounds.height,
                       sliderBounds.x+sliderBounds.width, sliderBounds.y+sliderBounds.height);
            g.drawLine(sliderBounds.x+sliderBounds.width, sliderBounds.y,
                       sliderBounds.x+sliderBounds.width, sliderBounds.y+sliderBounds.height);
        }
    }

    public int getOrientation()
    {
        return ivMode;
    }

    /**
     * Set the minimum value for the slider.
     * @param min The slider's minimum value.
     */
    public void setMinimum(int min)
    {
        ivMin=min;
        // Asks for a repaint within 10 ms; the current value is neither clamped to the new minimum
        // nor reported to listeners.
        repaint(10);
    }

    public int getMinimum()
    {
        return ivMin;
    }

    /**
     * Set the maximum value for the slider.
     * @param max The slider's maximum value.
     */
    public void setMaximum(int max)
    {
        ivMax=max;
        repaint(10);
    }

    public int getMaximum()
    {
        return ivMax;
    }

    /**
     * Not supported; the value is ignored.
     */
    public void setUnitIncrement(int u)
    {}

    /**
     * Returns 0 to satisfy the Adjustable interface, since increments are not kept.
     */
    public int getUnitIncrement()
    {
        return 0;
    }

    /**
     * Not supported; the value is ignored.
     */
    public void setBlockIncrement(int b)
    {}

    public int getBlockIncrement()
    {
        return 0;
    }

    /**
     * Not supported; the value is ignored.
     */
    public void setVisibleAmount(int v)
    {}

    public int getVisibleAmount()
    {
        return 0;
    }

    /**
     * Set the actual value over which the slider is positioned.
     * @param v The slider's value.
     */
    public void setValue(int v)
    {
        // Stores the value without range checks and without sending an AdjustmentEvent; only
        // dragging sends events.
        ivValue=v;
        repaint(10);
    }

    /**
     * Get the actual value over which the slider is positioned.
     */
    public int getValue()
    {
        return ivValue;
    }

    /**
     * Add an AdjustmentListener.
     * @param l The listener.
     */
    public void addAdjustmentListener(AdjustmentListener l)
    {
        // Listener storage and delivery are handed to the shared JctEventDeliveryUtil2 instance.
        ivDeliver.addListener(l);
    }

    /**
     * Remove an AdjustmentListener.
     * @param l The listener.
     */
    public void removeAdjustmentListener(AdjustmentListener l)
    {
        ivDeliver.removeListener(l);
    }

    /**
     * Send an adjustment event to all listeners.
     */
    protected void sendAdjustmentEvent(AdjustmentEvent e)
    {
        ivDeliver.adjustmentValueChanged(e);
    }

    void mousePressedStubSlider(MouseEvent e)
    {
        // Dragging starts only when the press lands inside the thumb as last painted; a press
        // elsewhere on the bar does not move the thumb.
        if (ivSliderBounds.contains(e.getX(), e.getY()))
            ivAnimationActive=true;
        else
            ivAnimationActive=false;
    }

    void mouseReleasedStubSlider(MouseEvent e)
    {
        ivAnimationActive=false;
    }

    /**
     * Turns a mouse position into a value along the bar as last laid out by paintG. Positions
     * before the bar's start clamp to the minimum when horizontal and to the maximum when
     * vertical, and positions past its end do the reverse. Results are truncated toward zero.
     */
    private int pixelToValue(int x, int y)
    {
        int span, val, spanFrom;
        if (ivMode==HORIZONTAL)
        {
            span=ivMiddleBar.width;
            val=x;
            spanFrom=ivMiddleBar.x;
        }
        else
        {
            span=ivMiddleBar.height;
            val=y;
            spanFrom=ivMiddleBar.y;
        }
        int res;
        if (val<spanFrom)
        {
            if (ivMode==HORIZONTAL)
                res=ivMin;
            else
                res=ivMax;
        }
        else if (val>spanFrom+span)
        {
            if (ivMode==HORIZONTAL)
                res=ivMax;
            else
                res=ivMin;
        }
        else 
        {
            if (ivMode==HORIZONTAL)
            {
                // For example, with the bar at x=10 and 80 wide in the range 0..100, x=30 gives
                // 0+(20/80)*100=25.
                res=ivMin+(int)(((float)(val-spanFrom)/(float)span)*(ivMax-ivMin));
            }
            else
            {
                // The offset is flipped so that the top means the maximum; with the bar at y=10
                // and 80 high, y=30 gives (80-20)/80*100=75.
                res=ivMin+(int)(((float)(span-(val-spanFrom))/(float)span)*(ivMax-ivMin));
            }
        }
        return res;
    }

    void mouseDraggedStubSlider(MouseEvent e)
    {
        if (ivAnimationActive)
        {
            int val=pixelToValue(e.getX(), e.getY());
            // Listeners hear only real changes, but the slider repaints on every armed drag.
            if (ivValue!=val)
            {
                ivValue=val;
                AdjustmentEvent ev=new AdjustmentEvent(this, 0, AdjustmentEvent.TRACK, val);
                sendAdjustmentEvent(ev);
            }
            repaint(10);
        }
    }

    /**
     * Forwards press and release events to the slider's package-private handlers; it is
     * Serializable so it can be serialized along with the component that holds it.
     */
    static class IMouseAdapter extends MouseAdapter implements Serializable
    {

        private JctSlider slider;

        public void mousePressed(MouseEvent e)
        {
            slider.mousePressedStubSlider(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            slider.mouseReleasedStubSlider(e);
        }

        IMouseAdapter(JctSlider slider)
        {
            this.slider=slider;
            this.slider=slider;
        }
    }

    /**
     * Forwards drag events to the slider, which ignores them unless a press on the thumb armed
     * dragging.
     */
    static class IMouseMotionAdapter extends MouseMotionAdapter implements Serializable
    {

        private JctSlider slider;

        public void mouseDragged(MouseEvent e)
        {
            slider.mouseDraggedStubSlider(e);
        }

        IMouseMotionAdapter(JctSlider slider)
        {
            this.slider=slider;
            this.slider=slider;
        }
    }

    private int ivMax=100;
    private int ivValue=50;
    private int ivMode=HORIZONTAL;
    private int ivBarWidth=3;
    private int ivBarEndCaps=10;
    private int ivSliderWidth=10;
    private int ivSliderMaxHeight=10;
    private int ivSliderEndCaps=5;
    private int ivSliderStyle=STYLE_PLAIN;
    private JctEventDeliveryUtil2 ivDeliver=new JctEventDeliveryUtil2();
    /**
     * Bar rectangle, written by paintG and read by pixelToValue.
     */
    private Rectangle ivMiddleBar=new Rectangle();
    /**
     * Thumb rectangle, written by paintG and read by the press hit test.
     */
    private Rectangle ivSliderBounds=new Rectangle();
    private Dimension ivPrefSize;
    /**
     * True from a press inside the thumb until the mouse is released.
     */
    private boolean ivAnimationActive=false;

}
