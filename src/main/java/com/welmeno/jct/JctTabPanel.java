/*
 * Builds an AWT tabbed container: each JctTab page is held in an inner card-layout panel, while
 * the tab handles are painted directly on this panel around that inner panel. Tabs enter through
 * the add overrides. Both layout and paintG run validateInternal and then layoutHandles, which
 * computes every handle rectangle into its tab, sizes the card frame, and shows or hides the
 * arrow-button panels that scroll the handles. A mouse press is hit-tested against those stored
 * rectangles; it selects the tab and fires an action event. The shared state is the scroll offset
 * ivOrigin, the selected index ivCurrentTab, the frame ivCardBounds and the orientation, which
 * picks one of four layouts.
 */
package com.welmeno.jct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

public class JctTabPanel extends JctPanel {

    public static final int ORNT_NORTH = 1;
    public static final int ORNT_SOUTH = 2;
    public static final int ORNT_WEST = 3;
    public static final int ORNT_EAST = 4;

    public static final int STYLE_RECTANGULAR = 1;
    public static final int STYLE_ROUNDED = 2;

    /**
     * Non-static inner adapter that sends every arrow-button click to the enclosing panel's
     * actionPerformedStub, which compares the event source against the four arrow buttons.
     */
    class IButtonsActionAdapter implements ActionListener, Serializable {
        public IButtonsActionAdapter() {
        }

        public void actionPerformed(ActionEvent e) {
            JctTabPanel.this.actionPerformedStub(e);
        }
    }

    /**
     * Static adapter that holds an explicit reference to the panel and forwards mouse presses to
     * mousePressedStub for hit-testing against the tab handles.
     */
    static class IMouseAdapter extends MouseAdapter implements Serializable {
        private JctTabPanel outer;

        public IMouseAdapter(JctTabPanel outer) {
            super();
            this.outer = outer;
        }

        public void mousePressed(MouseEvent e) {
            outer.mousePressedStub(e);
        }
    }

    public JctTabPanel() {
        super(true);
        init();

    }

    /**
     * Orientation and handle height are applied after init, so they override the defaults of
     * ORNT_NORTH and 25 pixels; while handles are hidden, setHandleHeight ignores the call.
     */
    public JctTabPanel(int orientation, int tabHeight) {
        super(true);
        init();
        setOrientation(orientation);
        setHandleHeight(tabHeight);
    }

    /**
     * Null layout means layout() positions the children itself, and handles are painted rather
     * than built as components; super.add puts the center and scroll panels straight into this
     * container, bypassing the tab-routing add overrides.
     */
    private void init() {
        super.setLayout(null);
        ivLayout = new JctCardLayout();
        ivCenterPanel = new Panel();
        ivCenterPanel.setLayout(ivLayout);
        ivCenterPanel.setBackground(java.awt.SystemColor.control);

        super.add(ivCenterPanel);
        setBackground(java.awt.SystemColor.control);
        addMouseListener(new IMouseAdapter(this));

        IButtonsActionAdapter buttonsAdapter = new IButtonsActionAdapter();

        // The horizontal scroll panel places its two arrow buttons side by side in a one-row grid,
        // so each gets half of the panel width set later in layoutHandles; it starts hidden until
        // the handles overflow.
        ivHScroll = new Panel();
        ivHScroll.setLayout(new GridLayout(1, 2));
        ivLeft = (JctButton) ivHScroll.add("West", new JctButton(""));
        ivLeft.setArrowMode(4);
        ivLeft.addActionListener(buttonsAdapter);
        ivRight = (JctButton) ivHScroll.add("East", new JctButton(""));
        ivRight.setArrowMode(3);
        ivRight.addActionListener(buttonsAdapter);
        ivHScroll.hide();

        // The vertical scroll panel stacks its two arrow buttons in a two-row grid and also starts
        // hidden.
        ivVScroll = new Panel();
        ivVScroll.setLayout(new GridLayout(2, 1));
        ivUp = (JctButton) ivVScroll.add("North", new JctButton(""));
        ivUp.setArrowMode(1);
        ivUp.addActionListener(buttonsAdapter);
        ivDown = (JctButton) ivVScroll.add("South", new JctButton(""));
        ivDown.setArrowMode(2);
        ivDown.addActionListener(buttonsAdapter);
        ivVScroll.hide();

        super.add(ivHScroll);
        super.add(ivVScroll);

        setFont(new Font("Dialog", Font.PLAIN, 12));
    }

    /**
     * Listeners are kept by the delivery helper and receive the events built in fireAction when
     * the user clicks a tab handle.
     */
    public void addActionListener(ActionListener listener) {
        ivDeliverAction.addListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        ivDeliverAction.removeListener(listener);
    }

    protected void sendActionEvent(ActionEvent e) {
        ivDeliverAction.actionPerformed(e);
    }

    /**
     * Builds the event with the clicked tab as its source and the tab's caption as its action
     * command, so listeners can find the tab either way.
     */
    private void fireAction(JctTab tab) {
        ActionEvent e =
                new ActionEvent(
                    tab,
                    ActionEvent.ACTION_PERFORMED,
                    tab.getCaption());
        sendActionEvent(e);
    }
    /**
     * adds a new JctTab containing the given page to the control.
     * @param tabLabel String
     * @param page java.awt.Panel to be added to the new tab
     */
    public JctTab addPage(String tabLabel, Panel page) {

        JctTab tab = new JctTab(tabLabel);
        tab.add(page);
        tab.setLayout(new GridLayout(1, 1));
        add(tab);
        return tab;
    }

    /**
     * overrides add(Component comp) to add a tab to its list
     * if instanceof JctTab.
     */
    public Component add(Component comp) {
        if (comp instanceof JctTab) {

            JctTab tab = (JctTab) comp;
            ivCenterPanel.add(tab.getCaption(), tab);
            if (ivCenterPanel.getComponentCount() == 1)
                setCurrentTab(0);
            // The card layout is laid out at once and the internal flag is set, so the next paint
            // or layout recomputes the handles for the new tab.
            ivLayout.layoutContainer(ivCenterPanel);
            invalidateInternal();
            repaint(10);
            return comp;
        } else {
            return super.add(comp);
        }
    }

    /**
     * The name is ignored; a tab is always registered under its caption by add(Component).
     */
    public Component add(Component comp, String name) {

        return add(comp);
    }

    /**
     * Inserts a tab at a position in the card panel, which is also its position in the handle row,
     * since handles are laid out in component order; no card name is given here.
     */
    public Component add(Component comp, int index) {
        if (comp instanceof JctTab) {
            JctTab tab = (JctTab) comp;
            ivCenterPanel.add(tab, index);
            if (ivCenterPanel.getComponentCount() == 1)
                setCurrentTab(0);
            ivLayout.layoutContainer(ivCenterPanel);
            invalidateInternal();
            repaint(10);
            return comp;
        } else {
            return super.add(comp, index);
        }
    }

    /**
     * The index is read before removal so ivCurrentTab can follow the selected tab: with tabs A,
     * B, C and C selected at 2, removing A gives 1, which is still C. If the selected tab itself
     * is removed, the same index is reselected, clamped to the last tab, so removing C at 2 from
     * three tabs selects 1.
     */
    public void remove(Component comp) {
        int index = getIndexOf(comp);
        ivCenterPanel.remove(comp);
        if (index >= 0 && index < ivCurrentTab)
            ivCurrentTab--;
        else if (index == ivCurrentTab && countComponents() > 0)
            setCurrentTab(Math.min(ivCurrentTab, countComponents() - 1));
        ivLayout.layoutContainer(ivCenterPanel);
        invalidateInternal();
        repaint(10);
    }

    public void remove(int index) {
        remove(getComponent(index));
    }

    /**
     * Removes every tab from the card panel; paintG then returns early because no tabs remain.
     */
    public void removeAll() {
        ivCenterPanel.removeAll();
        ivLayout.layoutContainer(ivCenterPanel);
        invalidateInternal();
        repaint(10);
    }

    /**
     * These three overrides expose the tabs in the card panel rather than this container's own
     * children, so inside this class getComponent(i) and countComponents() always refer to tab i
     * and the tab count.
     */
    public Component getComponent(int index) {
        return ivCenterPanel.getComponent(index);
    }

    public int countComponents() {
        return ivCenterPanel.countComponents();
    }

    public synchronized Component[] getComponents() {
        return ivCenterPanel.getComponents();
    }

    /**
     * Shows the card for the tab at this index and records it as current; the index must name a
     * JctTab in the card panel, because the cast and the lookup are not checked.
     */
    public void setCurrentTab(int tabIndex) {
        JctTab tab = (JctTab) getComponent(tabIndex);
        ivLayout.show(ivCenterPanel, tab);
        invalidateInternal();
        ivCenterPanel.invalidate();
        ivCurrentTab = tabIndex;
        repaint(10);
    }
    /**
     * Sets the current tab
     */
    public void setCurrentTab(JctTab tab) {
        // A tab not held by this panel gives -1 from getIndexOf, and that -1 is passed on
        // unchanged to setCurrentTab(int).
        int index = getIndexOf(tab);
        setCurrentTab(index);
    }

    /**
     * returns the index in its list of the given component, or -1
     */
    private int getIndexOf(Component comp) {
        for (int index = 0; index < getComponentCount(); index++) {
            Component c = getComponent(index);
            if (c == comp)
                return index;
        }
        return -1;
    }

    public int getCurrentTab() {
        return ivCurrentTab;
    }

    /**
     * Reads the tab at ivCurrentTab, so this fails when no tabs are present.
     */
    public JctTab getCurrentTabControl() {
        return (JctTab) ivCenterPanel.getComponent(ivCurrentTab);
    }

    /**
     * Set the way that the tabs are oriented.
     * JctTabPanel.ORNT_NORTH             Tabs are above the card frame (default)
     * JctTabPanel.ORNT_SOUTH             Tabs are below the card frame
     * JctTabPanel.ORNT_WEST              Tabs are on the left
     * JctTabPanel.ORNT_EAST              tabs are on the right
     */
    public void setOrientation(int orientation) {
        // Marks both the AWT layout and the internal handle layout stale, because insets, card
        // bounds and handle positions all depend on orientation.
        invalidate();
        ivTabOrientation = orientation;
        invalidateInternal();
        repaint(10);

    }

    /**
     * Get the way that the tabs are oriented.
     * JctTabPanel.ORNT_NORTH             Tabs are above the card frame (default)
     * JctTabPanel.ORNT_SOUTH             Tabs are below the card frame
     * JctTabPanel.ORNT_WEST              Tabs are vertical on the left
     * JctTabPanel.ORNT_EAST              tabs are vertical on the right
     */
    public int getOrientation() {
        return ivTabOrientation;
    }
    /**
     * Sets whether the tab handles will be shown.
     */
    public void setTabHandlesVisible(boolean val) {
        // Hiding the handles saves the handle thickness and sets it to 0, so insets and card
        // bounds drop the handle strip; showing restores the saved value. The early return on an
        // unchanged value keeps a second hide from overwriting the saved size with 0.
        if (val == ivTabHandlesVisible)
            return;
        ivTabHandlesVisible = val;
        invalidate();

        if (!ivTabHandlesVisible) {
            ivOldTabSize = ivSizeTab;
            ivSizeTab = 0;
            invalidateInternal();
            repaint(10);
        } else {
            ivSizeTab = ivOldTabSize;
            invalidateInternal();
            repaint(10);
        }

        repaint(10);
    }

    public boolean getTabHandlesVisible() {
        return ivTabHandlesVisible;
    }

    public void setHandleHeight(int newSize) {

        // While handles are hidden the call is ignored, so ivSizeTab stays 0 until
        // setTabHandlesVisible(true) restores the previously saved size.
        if (!ivTabHandlesVisible)
            return;

        ivSizeTab = newSize;
        repaint();
    }

    public int getHandleHeight() {
        return ivSizeTab;
    }
    /**
     * overrides Container
     */
    public void layout() {
        Insets thisInsets = insets();
        Dimension thisSize = size();
        validateInternal();
        layoutHandles();

        int x = thisInsets.left;
        int y = thisInsets.top;
        int width = thisSize.width - thisInsets.right - thisInsets.left;
        int height = thisSize.height - thisInsets.top - thisInsets.bottom;
        Rectangle centerBounds = ivCenterPanel.bounds();
        if ((x != centerBounds.x)
            || (y != centerBounds.y)
            || (width != centerBounds.width)
            || (height != centerBounds.height)) {
            ivCenterPanel.reshape(x, y, width, height);
        }
        ivCenterPanel.validate();
        super.layout();
    }
    /**
     * overrides Container
     */
    public Insets insets() {

        if (ivTabOrientation == ORNT_NORTH)
            return new Insets(
                ivFluff + (ivSizeTab + ivHandleBorder) + ivSideW,
                ivSideW + ivFluff,
                ivSideW + ivFluff,
                ivSideW + ivFluff);
        else if (ivTabOrientation == ORNT_SOUTH)
            return new Insets(
                ivSideW + ivFluff,
                ivSideW + ivFluff,
                ivSizeTab + ivHandleBorder + ivFluff + ivSideW,
                ivSideW + ivFluff);

        else if (ivTabOrientation == ORNT_WEST) {
            int maxHandleWidth = getMaxHandleWidth();
            if (!ivTabHandlesVisible)
                maxHandleWidth = 0;
            return new Insets(
                ivSideW + ivFluff,
                maxHandleWidth
                    + ivHandleBorder
                    + ivFluff
                    + ivSideW,
                ivSideW + ivFluff,
                ivSideW + ivFluff);
        } else if (ivTabOrientation == ORNT_EAST) {
            int maxHandleWidth = getMaxHandleWidth();
            if (!ivTabHandlesVisible)
                maxHandleWidth = 0;
            return new Insets(
                ivSideW + ivFluff,
                ivSideW + ivFluff,
                ivSideW + ivFluff,
                maxHandleWidth
                    + ivHandleBorder
                    + ivFluff
                    + ivSideW);
        } else
            return null;
    }

    /**
     * Sets the default style for the tabs - either STYLE_RECTANGULAR or STYLE_ROUNDED
     **/
    public void setTabStyle(int style) {

        // Only the edge radius used when drawing handles changes; a value other than the two
        // constants keeps the previous radius.
        ivTabStyle = style;
        if (ivTabStyle == STYLE_RECTANGULAR)
            ivTabEdgeRadius = 2;
        else if (ivTabStyle == STYLE_ROUNDED)
            ivTabEdgeRadius = 10;
    }

    /**
     * Gets the default style of the tabs - either STYLE_RECTANGULAR or STYLE_ROUNDED
     **/
    public int getTabStyle() {
        return ivTabStyle;
    }

    /**
     * overridden from JctPanel
     * paints any special features on this panel
     */
    public void paintG(Graphics g) {
        // The internal layout is validated and the handles recomputed before drawing, so every
        // tab's stored handle rectangle matches the current size, origin and selection.
        super.paintG(g);
        validateInternal();
        layoutHandles();

        //if there are no components exit
        if (ivCenterPanel.countComponents() <= 0)
            return;

        Dimension d = size();
        if (ivTabHandlesVisible) {
            //paint FOR each tab handle
            for (int index = 0; index < ivCenterPanel.countComponents();
                index++) {

                //get the next component to paint as a JctTab
                if (!(getComponent(index) instanceof JctTab))
                    continue;
                JctTab tab = (JctTab) getComponent(index);

                if (!tab.isTabVisible()) //skip invisible tabs
                    continue;

                Rectangle tabRect = tab.getHandleRect();

                //disable tab if it is drawn over the scroll bars
                if (ivHScroll.isShowing() || ivVScroll.isShowing()) {
                    Dimension vSize = ivVScroll.size();
                    Dimension hSize = ivHScroll.size();
                    if (ivHScroll.isShowing()
                        && (tabRect.x + tabRect.width > d.width - hSize.width)) {
                        tab.setIgnoreClick(true);
                        break;
                    }

                    if (ivVScroll.isShowing()
                        && (tabRect.y + tabRect.height > d.height - vSize.height)) {
                        tab.setIgnoreClick(true);
                        break;
                    }

                }

                // Each orientation passes its own edge value to the rounded-rectangle drawer,
                // together with the radius from setTabStyle.
                if (ivTabOrientation == ORNT_SOUTH) {

                    //draw the tabHandle
                    JctDrawUtil.drawPartialRound3DRect(
                        g,
                        tabRect,
                        11,
                        ivTabEdgeRadius,
                        getHighlightColor(),
                        getShadowColor());

                } else if (ivTabOrientation == ORNT_NORTH) {

                    //draw the tabHandle
                    JctDrawUtil.drawPartialRound3DRect(
                        g,
                        tabRect,
                        7,
                        ivTabEdgeRadius,
                        getHighlightColor(),
                        getShadowColor());

                } else if (ivTabOrientation == ORNT_WEST) {
                    JctDrawUtil.drawPartialRound3DRect(
                        g,
                        tabRect,
                        13,
                        ivTabEdgeRadius,
                        getHighlightColor(),
                        getShadowColor());
                } else if (ivTabOrientation == ORNT_EAST) {
                    JctDrawUtil.drawPartialRound3DRect(
                        g,
                        tabRect,
                        14,
                        ivTabEdgeRadius,
                        getHighlightColor(),
                        getShadowColor());

                }

                //init icon size/image
                Dimension imageSize = tab.getImageSize();
                // An explicit image size wins; otherwise the image's own size is used, and 0 by 0
                // when there is no image or its height is still unknown (-1 before loading), so
                // captions are not shifted by an image that has not loaded yet.
                Image image = tab.getImage();
                if (imageSize == null) {
                    if (image == null || image.getHeight(this) == -1)
                        imageSize = new Dimension(0, 0);
                    else
                        imageSize =
                            new Dimension(
                                image.getWidth(this),
                                image.getHeight(this));
                }

                //draw the tab icon
                if (image != null)
                    g.drawImage(
                        image,
                        tabRect.x + 5,
                        tabRect.y + tabRect.height / 2 - imageSize.height / 2,
                        imageSize.width,
                        imageSize.height,
                        this);

                //draw the caption text
                g.setColor(getForeground());
                // Only the selected tab is drawn in the highlight font; the previous font is saved
                // and restored so later handles and the frame use the normal font.
                Font oldFont = null;
                if (ivHighlightFont != null
                    && tab == getCurrentTabControl()) { //swap to highlighted font if selected (and font is specified)
                    oldFont = g.getFont();
                    g.setFont(ivHighlightFont);
                }
                Dimension textExtent;
                if (tab.getCaption() != null)
                    textExtent =
                        JctDrawUtil.getTextExtent(
                            g,
                            tab.getCaption());
                else
                    textExtent = new Dimension(0, 0);

                if (tab.getCaption() != null) {
                    g.setColor(tab.getCaptionColor());
                    // The caption follows the icon, and its baseline is placed a third of the text
                    // height below the handle's middle; for a handle at y 5, height 25 and text
                    // height 15, that is 5+12+5 = 22.
                    g.drawString(
                        tab.getCaption(),
                        tabRect.x + 5 + imageSize.width,
                        tabRect.y + tabRect.height / 2 + textExtent.height / 3);
                }
                if (ivHighlightFont != null && tab == getCurrentTabControl()) //restore font
                    g.setFont(oldFont);

            } //end of tab loop

        } //end of tab handle painting

        // A zero rectangle stands in for the selected handle when handles are hidden, so the frame
        // is drawn with no visible gap for a tab.
        Rectangle tabRect = new Rectangle(0, 0, 0, 0);
        if (!(getComponent(ivCurrentTab) instanceof JctTab))
            tabRect = new Rectangle(0, 0, 0, 0);
        else if (ivTabHandlesVisible) {
            JctTab tab = (JctTab) getComponent(ivCurrentTab);
            tabRect = tab.getHandleRect();
        }
        drawMainCardBounds(g, ivCardBounds, tabRect);

    }

    /**
     * After drawing the frame, the edge that faces the tabs is drawn again in two segments, one
     * each side of the selected handle, leaving a gap under that handle so it appears joined to
     * the card.
     */
    private void drawMainCardBounds(
        Graphics g,
        Rectangle cb,
        Rectangle tabHandleRect) {

        if (ivTabOrientation == ORNT_SOUTH) { //put corners on

            g.setColor(Color.black);

            JctDrawUtil.drawPartial3DRect(
                g,
                cb,
                7,
                getHighlightColor(),
                getShadowColor());

            g.setColor(getShadowColor());
            // When the selected handle starts exactly at the frame's left edge, the left segment
            // would have no length and is skipped.
            if (cb.x != tabHandleRect.x)
                g.drawLine(
                    cb.x,
                    cb.y + cb.height,
                    tabHandleRect.x,
                    cb.y + cb.height);
            g.drawLine(
                tabHandleRect.x + tabHandleRect.width,
                cb.y + cb.height,
                cb.x + cb.width,
                cb.y + cb.height);

        } else if (ivTabOrientation == ORNT_NORTH) {
            JctDrawUtil.drawPartial3DRect(
                g,
                cb,
                11,
                getHighlightColor(),
                getShadowColor());
            g.setColor(getHighlightColor());
            g.drawLine(
                cb.x,
                cb.y,
                tabHandleRect.x,
                cb.y);
            g.drawLine(
                tabHandleRect.x + tabHandleRect.width,
                cb.y,
                cb.x + cb.width,
                cb.y);

        } else if (ivTabOrientation == ORNT_WEST) {
            JctDrawUtil.drawPartial3DRect(
                g,
                cb,
                14,
                getHighlightColor(),
                getShadowColor());

            g.setColor(getHighlightColor());
            g.drawLine(cb.x, cb.y, cb.x, tabHandleRect.y);

            g.drawLine(
                cb.x,
                tabHandleRect.y + tabHandleRect.height,
                cb.x,
                cb.y + cb.height);

        } else if (ivTabOrientation == ORNT_EAST) {
            JctDrawUtil.drawPartial3DRect(
                g,
                cb,
                13,
                getHighlightColor(),
                getShadowColor());

            g.setColor(getShadowColor());
            // Likewise, the upper segment is skipped when the selected handle starts at the top of
            // the frame.
            if (cb.y != tabHandleRect.y)
                g.drawLine(
                    cb.x + cb.width,
                    cb.y,
                    cb.x + cb.width,
                    tabHandleRect.y);

            g.drawLine(
                cb.x + cb.width,
                tabHandleRect.y + tabHandleRect.height,
                cb.x + cb.width,
                cb.y + cb.height);

        }
    }

    /**
     * The order matters: calcHandles fills in the handle rectangles and the total extent,
     * calcCardBounds fixes the frame that the scroll panels are placed against, and clipTabs runs
     * last because it reads the scroll panels' final visibility and sizes.
     */
    private void layoutHandles() {
        Dimension thisSize = size();
        //calc handles size and adjust scrollbars

        int size = calcHandles();
        calcCardBounds();
        if (ivTabOrientation == ORNT_NORTH || ivTabOrientation == ORNT_SOUTH) {
            // A scroll panel appears only when the handles are longer than the panel along their
            // axis; when they fit, the offset is reset to 0 so no handles stay scrolled out of
            // view.
            if (size > thisSize.width) {
                ivHScroll.show();
                ivHScroll.validate();
            } else {
                ivHScroll.hide();
                ivOrigin.x = 0;
            }
            ivVScroll.hide();

        } else {
            if (size > thisSize.height) {
                ivVScroll.show();
                ivVScroll.validate();
            } else {
                ivVScroll.hide();
                ivOrigin.y = 0;
            }
            ivHScroll.hide();
        }

        if (ivTabOrientation == ORNT_WEST) {
            ivVScroll.reshape(
                ivCardBounds.x - ivScrollWidth,
                thisSize.height - ivScrollSize,
                ivScrollWidth,
                ivScrollSize);
        } else if (ivTabOrientation == ORNT_EAST) {
            ivVScroll.reshape(
                ivCardBounds.width,
                thisSize.height - ivScrollSize,
                ivScrollWidth,
                ivScrollSize);
        } else if (ivTabOrientation == ORNT_NORTH) {
            // The arrow panel sits at the far right, just above the card frame. At width 300 it is
            // at x 300-30 = 270, 30 wide and 15 high, with each arrow 15 wide.
            ivHScroll.reshape(
                thisSize.width - ivScrollSize,
                ivCardBounds.y - ivScrollWidth,
                ivScrollSize,
                ivScrollWidth);
        } else if (ivTabOrientation == ORNT_SOUTH) {
            ivHScroll.reshape(
                thisSize.width - ivScrollSize,
                ivCardBounds.y + ivCardBounds.height,
                ivScrollSize,
                ivScrollWidth);
        }

        clipTabs();
    }

    //checks whether tabs are being clipped and disables them
    private void clipTabs() {

        Dimension thisSize = size();
        int hoff = 0, voff = 0;

        if (ivVScroll.isShowing())
            voff = ivVScroll.size().height;
        if (ivHScroll.isShowing())
            hoff = ivHScroll.size().width;

        for (int index = 0; index < countComponents(); index++) {
            if (!(getComponent(index) instanceof JctTab))
                continue;

            JctTab tab = (JctTab) getComponent(index);

            Rectangle handleBounds = tab.getHandleRect();
            if (handleBounds != null) { //just to be sure

                // Vertical layouts test the handle's right edge against the width minus the
                // horizontal scroll panel's width.
                if (ivTabOrientation == ORNT_EAST
                    || ivTabOrientation == ORNT_WEST) { //vertical layout

                    if (handleBounds.x + handleBounds.width
                        > thisSize.width - hoff)
                        tab.setIgnoreClick(true);
                    else
                        tab.setIgnoreClick(false);
                }

                // Horizontal layouts test the handle's bottom edge against the height minus the
                // vertical scroll panel's height.
                if (ivTabOrientation == ORNT_NORTH
                    || ivTabOrientation == ORNT_SOUTH) {

                    if (handleBounds.y + handleBounds.height
                        > thisSize.height - voff)
                        tab.setIgnoreClick(true);
                    else
                        tab.setIgnoreClick(false);
                }
            }

        }

    }

    //***********************************************************
    //**Handles
    //*calculates the handles position and size
    //returns the size of the handles, in the current orientation
    //***********************************************************

    int calcHandles() {

        //horizontal
        if (ivTabOrientation == ORNT_NORTH || ivTabOrientation == ORNT_SOUTH)
            return calcHandlesNorthSouth();
        //vertical
        else
            return calcHandlesWestEast();
    }
    //calculates the tabs for a horizontal layout and returns the total width.
    private int calcHandlesNorthSouth() {
        //calc default Y position

        Dimension thisSize = size();
        // Handles start at the scroll offset, which is 0 or negative, so scrolling shifts every
        // handle left by the same amount.
        int xPos = ivOrigin.x + ivFluff;

        int YPos = 0;
        if (ivTabOrientation == ORNT_NORTH) {
            YPos = ivHandleBorder;
        } else if (ivTabOrientation == ORNT_SOUTH) {
            // South handles sit flush with the card frame's bottom: at height 200, y = 200-25-5-1
            // = 169, the same y as the frame's lower edge from calcCardBounds.
            YPos = thisSize.height - ivSizeTab - ivHandleBorder - 1;
        }

        for (int index = 0; index < countComponents(); index++) {
            if (!(getComponent(index) instanceof JctTab))
                continue;

            JctTab tab = (JctTab) getComponent(index);

            int tabY = YPos;

            int tabHeight = ivSizeTab;
            // The selected handle is enlarged by ivSelFluff (2) so it stands out: north moves it
            // up from y 5 to 3 and makes it 27 high; south only extends it downward.
            if (getCurrentTabControl() == tab) { //adjust position/size of selected tab

                if (ivTabOrientation == ORNT_NORTH) { //move up
                    tabY -= ivSelFluff;
                    tabHeight += ivSelFluff;
                } else if (ivTabOrientation == ORNT_SOUTH) { //add size
                    tabHeight += ivSelFluff;
                }
            }

            // Invisible tabs get an empty rectangle, so they take no space and mousePressedStub
            // never hits them.
            if (tab.isTabVisible()) {
                int tabWidth = tabHandleWidth(tab);
                tab.setHandleRect(
                    new Rectangle(xPos, tabY, tabWidth, tabHeight));
                xPos += tabWidth + innerSpace;
            } else {
                tab.setHandleRect(new Rectangle(0, 0, 0, 0));
            }
        }
        // Subtracting the origin makes the result independent of scrolling: two visible tabs 60
        // and 80 wide give 61+81 = 142 at any offset.
        return xPos - ivOrigin.x;
    }
    //calculates the tabs for a vertical layout and returns the total height.
    private int calcHandlesWestEast() {

        // In vertical layouts every handle gets the width of the widest tab, so the handles line
        // up in one column; each is ivSizeTab high and spaced by innerSpace.
        int maxWidth = getMaxHandleWidth();

        Dimension thisSize = size();
        int xPos = ivFluff;
        int YPos = ivOrigin.y + ivFluff;

        //calc default X position
        if (ivTabOrientation == ORNT_WEST) {
            xPos = ivHandleBorder;
        } else if (ivTabOrientation == ORNT_EAST) {
            xPos = thisSize.width - maxWidth - ivHandleBorder - 1;
        }

        for (int index = 0; index < countComponents(); index++) {
            if (!(getComponent(index) instanceof JctTab))
                continue;

            JctTab tab = (JctTab) getComponent(index);

            int tabX = xPos;
            int tabHeight = maxWidth;

            if (getCurrentTabControl() == tab) { //adjust position/size of selected tab

                // The selected handle in the west layout moves 2 pixels outward and grows 2 wider;
                // in the east layout it only grows, so it extends away from the frame.
                if (ivTabOrientation == ORNT_WEST) { //move left
                    tabX -= ivSelFluff;
                    tabHeight += ivSelFluff;
                } else if (ivTabOrientation == ORNT_EAST) { //add size
                    tabHeight += ivSelFluff;
                }
            }

            if (tab.isTabVisible()) {
                tab.setHandleRect(new Rectangle(tabX, YPos, tabHeight, ivSizeTab));
                YPos += ivSizeTab + innerSpace;
            }
            else {
                tab.setHandleRect(new Rectangle(0, 0, 0, 0));
            }
        }
        // The total height is returned independent of scrolling, as in the horizontal case.
        return YPos - ivOrigin.y;
    }

    //calculates a tabs width based on it's caption and image and returns it's width
    private int tabHandleWidth(JctTab tab) {

        Dimension textD;
        // Text is measured with the highlight font for every tab, so each handle is wide enough
        // for the selected tab's caption.
        if (tab.getCaption() != null)
            textD =
                JctDrawUtil.getTextExtent(
                    getFontMetrics(ivHighlightFont),
                    tab.getCaption());
        else
            textD = new Dimension(0, 0);
        Dimension imageSize = tab.getImageSize();
        Image image = tab.getImage();
        if (imageSize == null) {
            if (image == null || image.getHeight(this) == -1)
                imageSize = new Dimension(0, 0);
            else
                imageSize =
                    new Dimension(image.getWidth(this), image.getHeight(this));

        }

        // Width = caption width + left and right text insets (5 each) + icon width; an 50-pixel
        // caption with no icon gives 60.
        return textD.width
            + ivTextInsets.left
            + ivTextInsets.right
            + imageSize.width;
    }

    //returns the maximum tab handle width
    private int getMaxHandleWidth() {

        // Every tab counts here, including those whose tab is not visible, so hidden tabs can
        // still set the column width.
        int maxWidth = 0;
        for (int index = 0; index < countComponents(); index++) {
            JctTab tab = (JctTab) getComponent(index);
            maxWidth = Math.max(maxWidth, tabHandleWidth(tab));
        }
        return maxWidth;
    }

    //calculates the main panel's bounds (position and size)
    private void calcCardBounds() {
        // Computes the frame rectangle used for painting the card border and placing the scroll
        // panels. North at 300 by 200 with defaults gives x 0, y 0+25+5 = 30, width 300-0-1 = 299
        // and height 200-30-0-1 = 169; the trailing -1 keeps the right and bottom edge lines
        // inside the panel.
        Dimension thisSize = size();
        if (ivTabOrientation == ORNT_NORTH)
            ivCardBounds.reshape(
                ivFluff,
                ivFluff + ivSizeTab + ivHandleBorder,
                thisSize.width - 2 * ivFluff - 1,
                thisSize.height - (ivSizeTab + ivHandleBorder) - 2 * ivFluff - 1);
        else if (ivTabOrientation == ORNT_SOUTH)
            ivCardBounds.reshape(
                ivFluff,
                ivFluff,
                thisSize.width - 2 * ivFluff - 1,
                thisSize.height - (ivSizeTab + ivHandleBorder) - 2 * ivFluff - 1);
        else if (ivTabOrientation == ORNT_EAST) {
            int maxHandleWidth = getMaxHandleWidth();
            if (!ivTabHandlesVisible)
                maxHandleWidth = 0;
            ivCardBounds.reshape(
                ivFluff,
                ivFluff,
                thisSize.width
                    - (maxHandleWidth + ivHandleBorder)
                    - 2 * ivFluff
                    - 1,
                thisSize.height - 2 * ivFluff - 1);
        } else if (ivTabOrientation == ORNT_WEST) {
            int maxHandleWidth = getMaxHandleWidth();
            if (!ivTabHandlesVisible)
                maxHandleWidth = 0;
            ivCardBounds.reshape(
                maxHandleWidth + ivHandleBorder + ivFluff,
                ivFluff,
                thisSize.width
                    - (maxHandleWidth + ivHandleBorder)
                    - 2 * ivFluff
                    - 1,
                thisSize.height - 2 * ivFluff - 1);
        }

    }
    /**
     * overrides Container
     */
    public Dimension preferredSize() {

        Dimension s = new Dimension(0, 0);
        Dimension centerS = ivCenterPanel.preferredSize();
        s.width += centerS.width;
        s.height += centerS.height;
        Insets ins = insets();
        s.width += ins.left + ins.right;
        s.height += ins.top + ins.bottom;
        return s;

    }
    /**
     * overrides Container
     */
    public Dimension minimumSize() {
        return preferredSize();
    }

    void actionPerformedStub(ActionEvent e) {
        Dimension thisSize = size();
        // Handles are recomputed first so that the scroll limit uses the current total extent.
        int size = calcHandles();
        //scroll the handles
        boolean accept = false;
        if (e.getSource() == ivDown) {
            // Scrolling down and right is allowed only while the end of the handles is still
            // beyond the panel edge minus the arrow panel. With width 300, handles 400 long and a
            // 30-pixel arrow panel, the limit is 300-400-30 = -130: x goes 0, -50, -100, -150 and
            // then stops. Up and left stop once the offset is back to 0.
            if (ivOrigin.y > thisSize.height - size - ivScrollSize) {
                ivOrigin.y -= ivSizeTab;
                accept = true;
            }
        } else if (e.getSource() == ivUp) {
            if (ivOrigin.y < 0) {
                ivOrigin.y += ivSizeTab;
                accept = true;
            }
        } else if (e.getSource() == ivRight) {
            if (ivOrigin.x > thisSize.width - size - ivScrollSize) {
                ivOrigin.x -= 50;
                accept = true;
            }
        } else if (e.getSource() == ivLeft) {
            if (ivOrigin.x < 0) {
                ivOrigin.x += 50;
                accept = true;
            }
        }

        // Only an accepted scroll marks the layout stale and repaints; a click at the limit
        // changes nothing.
        if (accept) {
            invalidateInternal();
            repaint(10);
        }
    }

    /**
     * The first visible tab, in component order, whose handle contains the point and that is not
     * marked ignore-click becomes current and fires the action event; later tabs are not checked.
     */
    void mousePressedStub(MouseEvent e) {
        for (int index = 0; index < countComponents(); index++) {
            if (!(getComponent(index) instanceof JctTab))
                continue;

            JctTab tab = (JctTab) getComponent(index);
            Rectangle tabRect = tab.getHandleRect();
            if (tab.isTabVisible())
                if (tabRect.inside(e.getX(), e.getY()))
                    if (!tab.getIgnoreClick()) {

                        setCurrentTab(index);
                        fireAction(tab);
                        repaint(10);
                        break;
                    }
        }
    }

    /**
     * Setting the flag to true means the next validateInternal will call validate; it does not lay
     * anything out itself.
     */
    private void invalidateInternal() {
        ivInternalLayoutValid = true;
    }

    /**
     * The flag is cleared before validate runs so that layout, which calls back here, does not
     * validate a second time.
     */
    private void validateInternal() {
        if (ivInternalLayoutValid) {
            ivInternalLayoutValid = false;
            this.validate();
        }
    }

    /**
     * Padding around a caption inside its handle; only the left and right values enter the width
     * sum in tabHandleWidth.
     */
    private Insets ivTextInsets = new Insets(5, 5, 5, 5);
    private int innerSpace = 1;
    /**
     * Thickness of the handle strip across the tab axis; it is 0 while handles are hidden, with
     * the real value kept in ivOldTabSize.
     */
    int ivSizeTab = 25;
    private JctCardLayout ivLayout;
    private int ivTabOrientation = ORNT_NORTH;
    private int ivSideW = 6;
    /**
     * Index of the selected tab in the card panel; remove adjusts it when an earlier tab goes
     * away.
     */
    private int ivCurrentTab;
    /**
     * Frame of the card area, recomputed by calcCardBounds and read when painting and when placing
     * the scroll panels.
     */
    private Rectangle ivCardBounds = new Rectangle();

    private java.awt.Panel ivHScroll;
    private java.awt.Panel ivVScroll;
    private java.awt.Panel ivCenterPanel;

    /**
     * Scroll offset of the handles, 0 or negative; only x moves in north and south layouts and
     * only y in west and east layouts.
     */
    private Point ivOrigin = new Point(0, 0);

    private JctButton ivUp;

    private JctButton ivDown;
    private JctButton ivLeft;
    private JctButton ivRight;
    int ivScrollWidth = 15;
    /**
     * Computed once at construction as two arrow widths, 30; changing ivScrollWidth later does not
     * update it.
     */
    int ivScrollSize = ivScrollWidth * 2;

    /**
     * Left at 0 because it is never assigned, so by default it adds nothing to the insets, the
     * frame or the handle positions.
     */
    private int ivFluff; //spacing around edges of tab handles 
    private int ivSelFluff = 2; //how much to spread the selected tab away from the others
    private boolean ivTabHandlesVisible = true;

    private int ivOldTabSize;
    private int ivTabEdgeRadius = 10;
    private int ivTabStyle = STYLE_ROUNDED;
    /**
     * Used both to draw the selected tab's caption and to measure every handle's width.
     */
    private Font ivHighlightFont = new Font("Dialog", Font.BOLD, 12);
    private int ivHandleBorder = 5;
    private JctEventDeliveryUtil2 ivDeliverAction =
        new JctEventDeliveryUtil2();
    /**
     * Starts false; invalidateInternal sets it, and validateInternal clears it when it calls
     * validate.
     */
    private boolean ivInternalLayoutValid = false;

}
