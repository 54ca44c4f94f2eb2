/*
 * A panel that stands for one tab, holding the caption, image, caption colour and visibility used
 * for its handle, plus a handle rectangle and an ignore-click flag that package code sets and
 * reads. The setters for caption, image and visibility call refreshTabPanel, which repaints the
 * parent and lays out the grandparent again, so the enclosing tab panel redraws its handles with
 * the new values.
 */
package com.welmeno.jct;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.net.URL;

/**
* A tab shown inside a tab panel.
*/

public class JctTab extends JctPanel {
    private Color ivCaptionColor = Color.black;
    /**
     * Null until package code calls setHandleRect.
     */
    private Rectangle ivHandleRect;
    private Image ivImage;
    private Dimension ivImageSize;
    private String ivCaption = "JctTab";
    private boolean ivTabVisible = true;
    private boolean ivIgnoreClick = false;
    private URL ivImageURL;

    public JctTab() {
        super(false);
        init();
    }

    public JctTab(String caption) {
        super(false);
        ivCaption = caption;
        init();
    }

    public JctTab(String caption, Image image, Dimension imageSize) {
        super(false);
        ivCaption = caption;
        ivImage = image;
        ivImageSize = imageSize;
        init();
    }

    private void init() {
        // Buffer mode and the system control colour are applied the same way whichever constructor
        // ran.
        setBufferMode(1);
        setBackground(SystemColor.control);
    }

    public void setCaption(String caption) {
        ivCaption = caption;
        refreshTabPanel();
    }

    public String getCaption() {
        return ivCaption;
    }

    public Image getImage() {
        return ivImage;
    }

    public void setImage(Image image) {
        ivImage = image;
        refreshTabPanel();
    }

    public URL getImageURL() {
        return ivImageURL;
    }

    public void setImageURL(URL imageURL) {
        // The URL is stored before loading, so getImageURL returns it even when getImage throws;
        // the exception is printed to standard output and the current image stays in place.
        Image im = null;

        ivImageURL = imageURL;

        try {
            im = Toolkit.getDefaultToolkit().getImage(imageURL);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        if (im != null) {
            setImage(im);
        }
    }

    public void setTabVisible(boolean val) {
        ivTabVisible = val;
        refreshTabPanel();
    }

    public boolean isTabVisible() {
        return ivTabVisible;
    }

    public boolean getTabVisible() {
        return isTabVisible();
    }

    /**
     * Does nothing while the tab has no parent. Otherwise it repaints the parent, then
     * invalidates, validates and repaints the grandparent so that a new caption, image or
     * visibility can change the handle layout; the 10 ms argument lets AWT merge the repaint
     * requests.
     */
    private void refreshTabPanel() {
        Container container = getParent();

        if (container != null) {
            container.repaint(10L);
            container = container.getParent();

            if (container != null) {
                container.invalidate();

                container.validate();
				container.repaint(10L);
            }
        }
    }

    Dimension getImageSize() {
        return ivImageSize;
    }

    /**
     * Builds new insets on each call: 10 at the top and 3 on the other sides.
     */
    public Insets Insets() {
        return new Insets(10, 3, 3, 3);
    }

    Rectangle getHandleRect() {
        return ivHandleRect;
    }

    void setHandleRect(Rectangle rect) {
        ivHandleRect = rect;
    }

    void setIgnoreClick(boolean val) {
        ivIgnoreClick = val;
    }

    boolean getIgnoreClick() {
        return ivIgnoreClick;
    }

    public void setCaptionColor(Color color) {
        ivCaptionColor = color;
    }

    public Color getCaptionColor() {
        return ivCaptionColor;
    }
}
