/*
 * Canvas that draws one image, either at its natural size, stretched to a fixed size, or stretched
 * to the canvas. The fixed size wins when both are set. paint and update are forwarded to a
 * JctDrawBuffer, and paintG draws the image. Every repaint overload marks that buffer dirty first,
 * and imageUpdate repaints when the image or a frame finishes loading. The preferred size comes
 * from the stretch size or the loaded image, and 32x32 is the fallback.
 */
package com.welmeno.jct;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.SystemColor;
import java.awt.image.ImageObserver;
import java.io.Serializable;

/**
 * Canvas with common double buffering code
 */
public class JctCanvas extends Canvas implements JctDrawBufferable, Serializable {

    /**
     * The buffer is built with this canvas as its owner. Buffer mode, dirty marking and painting
     * are all forwarded to it.
     */
    private JctDrawBuffer ivDrawBuffer = new JctDrawBuffer( this );
    /**
     * Transient, so after deserialization it is null and paint draws nothing until setImage is
     * called.
     */
    private transient Image ivImage;

    private Dimension       ivStretchSize;
    private boolean         ivStretchToFit = false;
    private Color           ivBackground = SystemColor.window;

    public JctCanvas() {
    }

    public JctCanvas( Image image ) {
        ivImage = image;
        if( ivImage != null ) {
            checkImage( image, this );
        }
    }

    public JctCanvas( Image image, boolean stretchToFit ) {
        ivImage = image;
        if( ivImage != null ) {
            checkImage( image, this );
        }
        ivStretchToFit = stretchToFit;
    }

    public JctCanvas( Image image, Dimension stretchSize ) {
        ivImage = image;
        if( ivImage != null ) {
            checkImage( image, this );
        }
        ivStretchSize = stretchSize;
    }

    public void ensureImageLoaded() {
        // MediaTracker.waitForAll blocks the calling thread until the image has loaded or failed.
        // Because preferredSize calls this, a layout pass can wait on image loading.
        MediaTracker track = new MediaTracker( this );  //Ensure image loaded
        track.addImage( ivImage, 0 );
        try {
            track.waitForAll();
        }
        catch( Exception e ) {
                    e.printStackTrace( System.out );
        }
    }

    public Image getImage() { return ivImage; }

    public void setImage( Image image ) {
        ivImage = image;
        // This goes through the repaint override below, so the buffer is marked dirty before the
        // repaint is scheduled.
        repaint(10);
    }

    public void setImage( Image image, Dimension size ) {
        setImage( image );
        // The stretch size is set after setImage has already queued a repaint, so the second
        // repaint makes sure the new size is drawn.
        ivStretchSize = size;
        repaint(10);
    }

    public void setImageStretch( Dimension size ) {
        // No repaint happens here, so the new size shows only at the next paint.
        ivStretchSize = size;
    }

    // (implementing JctDrawBufferable.setBufferMode() )
    public  void setBufferMode( int val ) { ivDrawBuffer.setBufferMode( val ); }

    // (implementing JctDrawBufferable.getBufferMode() )
    public  int  getBufferMode() { return ivDrawBuffer.getBufferMode(); }

    // (implementing JctDrawBufferable.setDirty() )
    public  void setDirty() { ivDrawBuffer.setDirty(); }

    /**
     * Forces the item to paint itself immediately. This should be used
     * infrequently as it does not take advantage of any defered painting
     * that is normally availble in the AWT package.
     */
    public void paintNow() { ivDrawBuffer.paintNow(); }

    // (implementing JctDrawBufferable.update() )
    public  void update( Graphics g ) { ivDrawBuffer.update( g ); }

    // (implementing JctDrawBufferable.paint() )
    public void paint( Graphics g ) { ivDrawBuffer.paint( g ); }

    public void paintG( Graphics g ) {
            paint( g, this );
    }

    public void paint( Graphics g, Component comp ) {

        Dimension d = size();
        if ( ivImage != null ) {
            // Example: a 100x50 stretch size on a 300x200 canvas draws the image 100x50 at the
            // top-left corner, even if ivStretchToFit is true.
            if( ivStretchSize != null ) {
                g.drawImage( ivImage, 0,0,ivStretchSize.width, ivStretchSize.height, comp ) ;
            }
            else if( ivStretchToFit ) {
                g.drawImage( ivImage, 0,0,d.width,d.height, comp ) ;
            }
            else g.drawImage( ivImage, 0,0, comp ) ;
        }
    }

    // Preffered size
    public Dimension preferredSize() {

        Dimension prefSize; // minimum height should probably be the button height
        prefSize = new Dimension( 32,32 );

        if( ivStretchSize != null ) {
            prefSize.width = ivStretchSize.width;
            prefSize.height = ivStretchSize.height;
        }
        else {
            ensureImageLoaded();
            // A height of -1 means the size is not known yet, for example after a load error. In
            // that case the 32x32 default is kept.
            if ( ( ivImage != null ) && ( ivImage.getHeight( this ) != -1 ) ) {
                prefSize.width = ivImage.getWidth( this );
                prefSize.height = ivImage.getHeight( this );
            }
        }
        return prefSize;
    }

    public void setBackground( Color col ) {
        // Only the field is stored; Component.setBackground is not called, so AWT's own background
        // is unchanged. getActualBackground reads this field, which defaults to
        // SystemColor.window.
        ivBackground = col;
    }

    public Color getActualBackground() {
        return ivBackground;
    }

    public Dimension minimumSize() {
        // Minimum equals preferred, so a layout is not asked to shrink the canvas below its image
        // or stretch size.
        return preferredSize();
    }

    /**
     * Each repaint variant marks the draw buffer dirty before asking AWT for a repaint.
     */
    public void repaint( long tm ) { setDirty(); super.repaint( tm ); }
    public void repaint() { setDirty(); super.repaint(); }
    public void repaint( int x, int y, int width, int height ) {setDirty(); super.repaint( x, y, width, height ); }
    public void repaint( long tm, int x, int y, int width, int height ) {setDirty(); super.repaint( tm, x, y, width, height ); }

    /* Repaint when the image or a frame of it has finished loading */
    public boolean imageUpdate( Image img, int flags, int x, int y, int w, int h) {
        // Partial updates, such as only SOMEBITS, return true without repainting. Returning true
        // keeps the updates coming; a repaint happens only once the whole image or a whole frame
        // is ready.
        if (((flags & ImageObserver.ALLBITS) == 0)
        &&  ((flags & ImageObserver.FRAMEBITS) == 0)) { return(true); }
        repaint();
        return true;
    }
}
