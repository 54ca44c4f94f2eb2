package com.welmeno.jct2;

import com.welmeno.jct.JctCanvas;
import com.welmeno.jct.JctDrawUtil;
import com.welmeno.jct.JctEventDeliveryUtil2;
import com.welmeno.jct.JctPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * <code>JctCheckbox</code> replaces AWT Checkbox
 */

public class JctCheckbox extends JctPanel implements ItemSelectable {
    /**
     * Constructs empty Jct Checkbox
     */
    public JctCheckbox() {
        super(false);
        init();
    }
    /**
     * Constructs Jct Checkbox and initializes text in label.
     * Text is caption and may be HTML fragment as specified in
     * JctHTMLPanel
     *
     * @param label initial label
     */
    public JctCheckbox(String label) {
        super(false);
        ivLabel.setHTMLSource(label, null);
        init();
    }
    /**
     * Constructs <code>JctCheckbox</code> with label and state passed as arguments
     *
     * @param label initial label, may be HTML fragment as specified in
     *        JCT HTML support package.
     * @param state -- the state of the checkbox
     */
    public JctCheckbox(String label, boolean state) {
        super(false);
        ivLabel.setHTMLSource(label, null);
        ivState = state;
        init();
    }

    /**
     * Sets the image to be displayed in <code>JctCheckbox</code> when selected
     *
     * @param image -- the image to be displayed
     */
    public void setSelectedImage(Image image) {
        ivSelectedImage = image;
        updateImage();
    }

  /**
     * Sets the image to be displayed in <code>JctCheckbox</code> when not selected
     *
     * @param image -- the image to be displayed
     */
    public void setUnselectedImage(Image image) {
        ivUnselectedImage = image;
        updateImage();
    }

    /**
     * Sets the proper image on the <code>Canvas</code>
     */
    private void updateImage() {
        if (ivState) {
            ivImageCanvas.setImage(ivSelectedImage);
        } else {
            ivImageCanvas.setImage(ivUnselectedImage);
        }
    }

    /**
     * Just a function to draw checkbox background.
     *
     * @param g -- graphics to draw
     * @param checkBoxSize -- the size of graphics region
     */
    private void drawBack(Graphics g, Dimension checkBoxSize) {
        g.setColor(Color.white);
        g.fillRect(0, 0, checkBoxSize.width, checkBoxSize.height);
        Rectangle drawRect = new Rectangle(0, 0,
                                           checkBoxSize.width - 1,
                                           checkBoxSize.height - 1);
        JctDrawUtil.draw3dFrame2(g, drawRect, 1, 0, 1, 2, 1,
                                 getHighlightColor(),
                                 getShadowColor());
    }



    /**
     * Generates default image if no image specified directly
     */
    private void genDefaultImage() {
           Dimension checkBoxSize = new Dimension(16, 16);

           int border = 4;

           if (ivSelectedImage == null) {
               ivSelectedImage =
                   createImage(checkBoxSize.width, checkBoxSize.height);

               // In case we may draw default image
               if (ivSelectedImage != null) {
                   Graphics g = ivSelectedImage.getGraphics();

                   drawBack(g, checkBoxSize);
                   g.setColor(Color.black);

                   g.drawLine(border, border,
                              checkBoxSize.width - border,
                              checkBoxSize.height - border);
                   g.drawLine(checkBoxSize.width - border, border,
                              border, checkBoxSize.height - border);

                   g.dispose();
               }
           }
           // Le's paint non-selected image
           if (ivUnselectedImage == null) {
               ivUnselectedImage =
                   createImage(checkBoxSize.width, checkBoxSize.height);

               if (ivUnselectedImage != null) {
                   Graphics g = ivUnselectedImage.getGraphics();
                   drawBack(g, checkBoxSize);
                   g.dispose();
               }
           }

           // Now place image on Canvas
           updateImage();
    }


    /**
     * Helper function which is called by all constructors
     */
    private void init() {
        setLayout(new FlowLayout());
        add(ivLabel);
        add(ivImageCanvas);
        ivImageCanvas.addMouseListener(ivMouseAdapter);
        ivLabel.addMouseListener(ivMouseAdapter);
    }

    /**
     * Returns label HTML source
     */
    public String getLabel() {
        return ivLabel.getHTMLSource();
    }

    /**
     * Returns only true label text (not HTML)
     */
    public String getLabelText() {
        return ivLabel.getText();
    }

    /**
     * Sets checkbox label (may be HTML fragment)
     */
    public void setLabel(String label) {
        ivLabel.setHTMLSource(label, null);
    }

    /**
     * Returns checkbox state
     */
    public boolean getState() {
        return ivState;
    }

    /**
     * Sets the state of checkbox with or without event genaration
     *
     * @param val -- new state of check box (or we may keep it old value
     *         as it was)
     * @param genEvent -- set this to <code>true<code> if you want to generate
     *         an event on state change
     */
    private void setStateImpl(boolean val, boolean genEvent) {
        // Notify on state change
        if (ivState != val) {
            ivState = val;

            if (genEvent) {
                ItemEvent e;

                if (ivState) {
                    e = new ItemEvent(this, 0, this,
                                 ItemEvent.SELECTED);
                } else {
                    e = new ItemEvent(this, 0, this,
                                 ItemEvent.DESELECTED);
                }

                sendItemEvent(e);
            }
        }
        updateImage();
        repaint(10);
    }

    /**
     * We overload layout function to generate default image for this
     * checkbox if none specified explicitly at Jct level or user
     * constructor.
     */
    public void layout() {
        // Generate default images if needed
        genDefaultImage();
        super.layout();
    }

    public void repaint()
    {
        ivImageCanvas.repaint();
        ivLabel.repaint();
        super.repaint();
    }

    public void repaint(long tm){
        ivImageCanvas.repaint(tm);
        ivLabel.repaint(tm);
        super.repaint(tm);
    }

    /**
     * Sets the state of checkbox with no event genaration.
     *
     * @param val -- new state of the checkbox
     */
    public void setState(boolean val) {
        ivState = val;
        updateImage();
        repaint(10);
    }

    /**
     * Returns array of strings as requested by java.awt.ItemSelectable interface method
     */
    public Object[] getSelectedObjects() {
        Object[] ar = null;

        if (ivState) {
            ar = new Object[1];
            ar[0] = ivLabel.getHTMLSource();
        }

        return ar;
    }

    public void addItemListener(ItemListener l) {
        ivDeliver.addListener(l);
    }

    public void removeItemListener(ItemListener l) {
        ivDeliver.removeListener(l);
    }


    protected void sendItemEvent(ItemEvent e) {
        ivDeliver.itemStateChanged(e);
    }



    /**
     * Internal function for processing mouse pressed events.
     *
     * @param e -- the mouse event to be processed
     */

    public void mousePressedCheckBox(MouseEvent e)
    {
        if (getState() == true)
        {
            setStateImpl(false, true);
        }
        else
        {
            setStateImpl(true, true);
        }
    }

    /**
     * Internal structures of checkbox
     */
    private JctEventDeliveryUtil2 ivDeliver = new JctEventDeliveryUtil2();
    /**
     * State of the checkbox
     */
    private boolean ivState = false;
    /**
     * Label of the checkbox
     */
    private JctHTMLPanel ivLabel = new JctHTMLPanel();
    /**
     * The canvas where the checkbox images are painted
     */
    private JctCanvas ivImageCanvas = new JctCanvas();
    /**
     * The image of a checkbox, when it's state is true
     */
    private transient Image ivSelectedImage;
    /**
     * The image of a checkbox, when it's state is false
     */
    private transient Image ivUnselectedImage;
    /**
     * a mouse adapter
     */

    static class IMouseAdapter extends MouseAdapter implements Serializable {
        public void mousePressed(MouseEvent e)
        {
           owner.mousePressedCheckBox(e);
        }

        IMouseAdapter(JctCheckbox owner) {this.owner = owner;}
        private JctCheckbox owner;
    }

    private IMouseAdapter ivMouseAdapter = new IMouseAdapter(this);

}
