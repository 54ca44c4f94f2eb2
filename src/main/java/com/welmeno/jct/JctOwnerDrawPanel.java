package com.welmeno.jct;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
* A panel that delegates its drawing to the owner object given to the constructor.
* @see JctPanel
*/
public class JctOwnerDrawPanel extends JctPanel
{
    /**
    * @param parent The object that performs the drawing at the paintG event
    */
    public JctOwnerDrawPanel(JctOwnerDrawable parent)
    {
        super(true);
        setLayout(null);
        ivParent = parent;
    }
    
    /**
    * It passes the graphic object, obtained by that panel, to the owner object,
    * in order to let it draw the component.
    */
    public void paintG(Graphics g)
    {
        ivParent.ownerDraw(g,this);
    }
    
    /**
    * Repaints the panel once an image is completely loaded.
    */
    public boolean imageUpdate(Image img, int infoFlags,int x,int y,int width,int height)
    {
        if ((infoFlags & ImageObserver.ALLBITS) != 0)
        {
            repaint(10L);
            return (infoFlags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
        }
        else
        return (infoFlags & (ImageObserver.ALLBITS | ImageObserver.ABORT)) == 0;
    }
    
    private JctOwnerDrawable ivParent;
}
