/*
 * Panel that draws a stored image at its top-left corner in paintG and asks for a repaint whenever
 * setImage is called.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctPanel;

import java.awt.Graphics;
import java.awt.Image;

class InnerPanel extends JctPanel {

    public void InnerPanel () {
    }

    public void setImage (Image image) {
        // The buffer mode is chosen from the previous image, before the new one is stored: 2 if
        // one was set, 1 if none.
        if (ivImage!=null) {
            setBufferMode(2);
        } else {
            setBufferMode(1);
        }
        ivImage = image;
        repaint(10);
    }

    public Image getImage () { return ivImage; }

    public void paintG (Graphics g) {
        if (ivImage != null) {
            // The panel is passed as the image observer, so it is notified as image data arrives.
            g.drawImage(ivImage, 0, 0, this);
        }
    }

    private Image ivImage;
}
