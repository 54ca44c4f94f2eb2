package com.welmeno.jct;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

/**
 *
 * JctContainerTracker - used to deliver mouse motion events to a frame. It adds
 * itself as mouse-motion listener, key-listener, mouse-listener and container-listener
 * to the container and all it's child components.
 * For every deeper component (the newly added ones) it registers itself as the mouse
 * motion listener as well
 *
 */


public class JctContainerTracker extends MouseAdapter
	implements ContainerListener, MouseMotionListener, KeyListener, Serializable
{
	
	/**
	 * Recurse through the container's hierarchy and add as new listeners
	 * @param event java.awt.event.ContainerEvent
	 */
	
	public void componentAdded(ContainerEvent event)
	{
		// A new child brings its whole subtree, so every descendant is registered too, not just
		// the child itself.
		recurseOnChild(event.getChild(),true);
	}
	
	/**
	 * Recurse through the container's hierarchy and remove from listenerlist
	 * @param event java.awt.event.ContainerEvent
	 */
	
	public void componentRemoved(ContainerEvent event)
	{
		// Unregisters across the removed subtree, the same set that the add pass registered.
		recurseOnChild(event.getChild(),false);
	}
	
	/**
	 * recurse thru the hierarchy of the container add add/remove as container listener,
	 * mouse motion/key/mouse listener
	 * @param child java.awt.Component
	 * @param add boolean
	 */
    
	private void recurseOnChild(Component child, boolean add)
	{
		if(!(child instanceof Container))
		{
			if(add)
			{
				child.addMouseMotionListener(this);
				child.addMouseListener		(this);
				child.addKeyListener		(this);
			}else
			{
				child.removeMouseMotionListener	(this);
				child.removeMouseListener		(this);
				child.removeKeyListener			(this);
			}
		}
		// Only containers get the container listener, so that components added to them later are
		// picked up through componentAdded.
		if(child instanceof Container)
		{
			Container container = (Container)child;
			if(add)
			{
				container.addContainerListener	(this);
				container.addMouseMotionListener(this);
				container.addMouseListener		(this);
				container.addKeyListener		(this);		
			}else
			{
				container.removeContainerListener	(this);
				container.removeMouseMotionListener	(this);
				container.removeMouseListener		(this);		
				container.removeKeyListener			(this);		
			}
			// Covers only the children present now; later additions arrive through componentAdded.
			for(int index = 0; index < container.getComponentCount(); index++)
			{
				Component comp = container.getComponent(index);
				recurseOnChild(comp,add);
			}	
		}
	}

	public void keyTyped(KeyEvent event) {
	    ivKeyDeliver.keyTyped(event);
	}
	
	public void keyPressed(KeyEvent event) {
	    ivKeyDeliver.keyPressed(event);
	}
	
	public void keyReleased(KeyEvent event) {
	    ivKeyDeliver.keyReleased(event);
	}
	
	public void mouseDragged(MouseEvent event)
	{
		// Motion events are dropped until setMouseMotionListener supplies a listener.
		if(ivListener!= null)
			ivListener.mouseDragged(event);
	}
	public void mouseMoved(MouseEvent event)
	{
		if(ivListener!= null)
			ivListener.mouseMoved(event);
	}
	

	
	public void mousePressed(MouseEvent event)
	{
	    // Only presses are forwarded; other mouse callbacks fall through to MouseAdapter's empty
	    // methods.
	    ivMouseDeliver.mousePressed(event);
	
	}
	
	/**
	 * Holds a single listener: a new call replaces the previous one, and null stops motion
	 * forwarding.
	 */
	public void setMouseMotionListener(MouseMotionListener listener){
	    ivListener=listener;
	}

    /**
     * Adds to the tracker's own key delivery object, not to any component.
     */
    public void addKeyListener(KeyListener listener) {
        ivKeyDeliver.addListener(listener);
    }
    
    public void removeKeyListener(KeyListener listener) {
        ivKeyDeliver.removeListener(listener);
    }

    public void addMouseListener(MouseListener listener) {
        ivMouseDeliver.addListener(listener);
    }
    public void removeMouseListener(MouseListener listener) {
        ivMouseDeliver.removeListener(listener);
    }

    JctEventDeliveryUtil2 ivMouseDeliver = new JctEventDeliveryUtil2();
    JctEventDeliveryUtil2 ivKeyDeliver = new JctEventDeliveryUtil2();
    MouseMotionListener ivListener;
}
