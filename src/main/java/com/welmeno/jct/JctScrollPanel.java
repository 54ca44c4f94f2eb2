/*
 * Shows one JctScrollable component in a center panel, with a vertical bar to the east and a
 * horizontal bar to the south. The bar values and the component's scroll offset are kept in step.
 * setScrollable, or add with a JctScrollable, replaces the center content. layout reads the
 * component's virtual and display sizes, updates both bars and resets an axis to zero when the
 * content fits. Bar movements arrive through IAdjustmentAdapter and become scroll calls with
 * negated values, so a horizontal bar at 30 shifts the content to x -30.
 */
package com.welmeno.jct;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.Serializable;

/** 
Place operations that support JctScrollable interface in center panel.
Scrollbars are shown only when you specify JctScrollable component (with setScrollable()).
ALL CONTAINER ADDITIONS MUST BE RE-ROUTED TO CLIENT RATHER
THEN BEING DONE DIRECTLY TO IVCENTERPANEL!!!!!

<strong>This is not an AWT 1.1 component.</strong><br>
Constructor: <br>
JctScrollPanel()<br>
<br>
Set values:
<dl>
<di><code>
setFitMode(boolean)<br>
setScrollable(JctScrollable)<br>
</code></dl>
*/
public class JctScrollPanel extends JctPanel
    {
    /**
     * Both bars start hidden with range 0 to 100. The superclass setLayout and add are called
     * directly, because this class's own setLayout ignores its argument and its add reroutes
     * scrollables.
     */
    public JctScrollPanel()
        {
        super(false);
        super.setLayout(new BorderLayout());
        ivVScroll = new JctScrollbar(Scrollbar.VERTICAL,   0, 1, 0, 100);
        ivHScroll = new JctScrollbar(Scrollbar.HORIZONTAL, 0, 1, 0, 100);
        ivVScroll.hide();
        ivHScroll.hide();
        IAdjustmentAdapter adjust = new IAdjustmentAdapter();
        ivVScroll.addAdjustmentListener(adjust);
        ivHScroll.addAdjustmentListener(adjust);
        super.add("East", ivVScroll);
        super.add("South",ivHScroll);
        ivCenterPanel = new JctPanel(false);
        ivCenterPanel.setLayout(null);
        super.add("Center",ivCenterPanel);
        setBufferMode(1);
        }

    /**
     * Ignored so the BorderLayout built by the constructor cannot be replaced.
     */
    public void setLayout(LayoutManager layout)
        {
        }
    /**
     * A JctScrollable that is not one of the bars or the center panel becomes the scrollable
     * content and is returned without being added to this panel; anything else is added normally.
     */
    public Component add(Component comp)
        {
        if ((comp != ivHScroll ) &
            (comp != ivVScroll ) &
            (comp != ivCenterPanel ))
            {
            if (comp instanceof JctScrollable)
                {
                setScrollable((JctScrollable)comp);
                return comp;
                }
            }
        return super.add(comp);
        }
    /**
     * A scrollable must be set, since it is scrolled unconditionally; a hidden bar keeps its old
     * value.
     */
    public void setScrollPosition(int x, int y)
        {
        if (ivHScroll.isShowing())
            ivHScroll.setValue(x);
        if (ivVScroll.isShowing())
            ivVScroll.setValue(y);
        // With both bars showing, x=40 and y=20 give scroll(-40,-20).
        ivScrollable.scroll(-ivHScroll.getValue(),-ivVScroll.getValue());
        }
    public Point getScrollPosition()
        {
        return new Point(ivHScroll.getValue(), ivVScroll.getValue());
        }
    public void setScrollable(JctScrollable panel)
        {
        // Runs before the null check, so passing null clears the content.
        ivCenterPanel.removeAll();
        ivScrollable=null;

        if (panel!=null)
            {
            ivScrollable = panel;
            ivCenterPanel.add((Component)panel);
            ((Component)panel).invalidate();
            ((Component)panel).validate();
            }
        // Re-validating triggers layout, which sizes the bars for the new content.
        invalidate();
        validate();
        }

    /**
     * Sends every adjustment of either bar to adjustmentValueChangedStub.
     */
    class IAdjustmentAdapter implements AdjustmentListener, Serializable
        {
        public IAdjustmentAdapter()
            {
            }
        public void adjustmentValueChanged(AdjustmentEvent e)
            {
            adjustmentValueChangedStub(e);
            }
        }

    /** Set the background color using a color. */
    public void setBackground(Color col)
        {
        if (ivCenterPanel!=null)
            ivCenterPanel.setBackground(col);
        super.setBackground(col);
        }
    /** Set the foreground color using a color. */
    public void setForeground(Color col)
        {
        if (ivCenterPanel!=null)
            ivCenterPanel.setForeground(col);
        super.setForeground(col);
        }
    /** Set fit mode. If subpanel cannot be fit in its area then resize subpanel and do not show 
     * scroll bar. Default is false. Applis to both directions.*/
    public void setFitMode(boolean val)
        {
        ivFitMode=val;
        // A 1x1 GridLayout stretches the content over the whole center; null layout leaves its
        // size and position to the content itself.
        if (ivFitMode==true)
            ivCenterPanel.setLayout(new GridLayout(1,1));
        else
            ivCenterPanel.setLayout(null);
        invalidate();
        validate();
        }
    /** Returns fit mode. */
    public boolean isFitMode()
        {
        return ivFitMode;
        }
    /** Same as isFitMode.
    @see #isFitMode*/
    public boolean getFitMode()
        {
        return isFitMode();
        }
    /** Returns scrollable component. */
    public JctScrollable getScrollable()
        {
        return ivScrollable;
        }
    /** Layout component. */    
    public void layout()
        {
        // The layout is run once before reading the sizes and once after the bar updates.
        super.layout();
        if (ivScrollable!=null)
            {
            Dimension virtualSize = ivScrollable.getVirtualSize();
            Dimension displayedSize = ivScrollable.getDisplaySize();

            JctDrawUtil.updateScrollBar(this, ivVScroll, 0,
                virtualSize.height,displayedSize.height);
            JctDrawUtil.updateScrollBar(this, ivHScroll, 0,
                virtualSize.width, displayedSize.width);

            // Line step is a fifth of the visible extent and page step the remainder; a width of
            // 200 gives 40 and 160.
            ivHScroll.setLineIncrement(displayedSize.width/5);
            ivHScroll.setPageIncrement(displayedSize.width-displayedSize.width/5);

            ivVScroll.setLineIncrement(displayedSize.height/5);
            ivVScroll.setPageIncrement(displayedSize.height-displayedSize.height/5);

            // When the content fits across, it is pinned to x 0 while keeping the vertical offset.
            if (virtualSize.width<=displayedSize.width)
                {
                ivHScroll.setValue(0);
                ivScrollable.scroll(0,-ivVScroll.getValue());
                }
            if (virtualSize.height<=displayedSize.height)
                {
                ivVScroll.setValue(0);
                ivScrollable.scroll(-ivHScroll.getValue(), -ivVScroll.getValue());
                }
            }
        else
            {
            // Without content, neither bar is shown.
            ivHScroll.hide();
            ivVScroll.hide();
            }
        super.layout();
        }
    /**
     * Applies both bar values together, so moving one bar keeps the other axis offset; a
     * scrollable must be set.
     */
    void adjustmentValueChangedStub(AdjustmentEvent e)
        {
        ivScrollable.scroll(-ivHScroll.getValue(),-ivVScroll.getValue());
        }

    /**
     * True when the center uses a 1x1 GridLayout instead of no layout.
     */
    private         boolean ivFitMode = false;
    private         JctScrollbar ivVScroll;
    private         JctScrollbar ivHScroll;
    /**
     * Current content, or null; scroll offsets are sent to it.
     */
    private         JctScrollable ivScrollable;
    /**
     * Holds the scrollable content.
     */
    private         JctPanel ivCenterPanel;


    }
