/*
 * Forwards focus, key, mouse and drag-drop events from any number of source components to one
 * owner. Each event is re-created with the owner as its source, and mouse and drag-drop
 * coordinates are shifted by a shared translation offset. addSource attaches this adapter as every
 * listener kind a source supports. The copies go to owner.processPTEvent. Every handler casts the
 * owner to Component, so the owner must be one.
 */
package com.welmeno.jct;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;

public class JctPassThroughAdapter implements FocusListener, KeyListener, MouseMotionListener, MouseListener, JctDragDropListener, Serializable
    {
    /**
     * The owner receives every forwarded event and is cast to Component on each call.
     */
    public JctPassThroughAdapter(JctPassThroughOwner owner)
        {
        ivOwner = owner;
        }

    /**
     * Applies to all sources, and only to events delivered afterwards; with tx=10, ty=5 a click at
     * (3,4) is forwarded as (13,9).
     */
    public void setTranslate(int tx, int ty)
        {
        ivTx = tx;
        ivTy = ty;
        }
    public void addSource(Component source)
        {
        source.addMouseListener(this);
        source.addMouseMotionListener(this);
        source.addKeyListener(this);
        source.addFocusListener(this);
        // Only JctPanel sources deliver drag-drop events, so other components contribute only AWT
        // events.
        if (source instanceof JctPanel)
            ((JctPanel)source).addJctDragAndDropListener(this);
        }
    public void focusGained(FocusEvent e)
        {
        // The copy keeps the event id and temporary flag, but no opposite component.
        FocusEvent evt = new FocusEvent((Component)ivOwner, e.getID(), e.isTemporary());
        ivOwner.processPTEvent(evt);
        }
    public void focusLost(FocusEvent e)
        {
        FocusEvent evt = new FocusEvent((Component)ivOwner, e.getID(), e.isTemporary());
        ivOwner.processPTEvent(evt);
        }
    public void keyTyped(KeyEvent e)
        {
        // Key copies carry a timestamp of 0 and keep the id, modifiers, key code and character.
        KeyEvent evt = new KeyEvent((Component)ivOwner, e.getID(), 0, e.getModifiers(), e.getKeyCode(), e.getKeyChar());
        ivOwner.processPTEvent(evt);
        }
    public void keyPressed(KeyEvent e)
        {
        KeyEvent evt = new KeyEvent((Component)ivOwner, e.getID(), 0, e.getModifiers(), e.getKeyCode(), e.getKeyChar());
        ivOwner.processPTEvent(evt);
        }
    public void keyReleased(KeyEvent e)
        {
        KeyEvent evt = new KeyEvent((Component)ivOwner, e.getID(), 0, e.getModifiers(), e.getKeyCode(), e.getKeyChar());
        ivOwner.processPTEvent(evt);
        }
    public void mouseClicked(MouseEvent e)
        {
        // Mouse copies keep the click count and popup trigger, carry a timestamp of 0 and get the
        // translated coordinates.
        MouseEvent evt = new MouseEvent((Component)ivOwner, e.getID(), 0, e.getModifiers(), e.getX()+ivTx, e.getY()+ivTy, e.getClickCount(), e.isPopupTrigger());
        ivOwner.processPTEvent(evt);
        }
    public void mousePressed(MouseEvent e)
        {
        MouseEvent evt = new MouseEvent((Component)ivOwner, e.getID(), 0, e.getModifiers(), e.getX()+ivTx, e.getY()+ivTy, e.getClickCount(), e.isPopupTrigger());
        ivOwner.processPTEvent(evt);
        }
    public void mouseReleased(MouseEvent e)
        {
        MouseEvent evt = new MouseEvent((Component)ivOwner, e.getID(), 0, e.getModifiers(), e.getX()+ivTx, e.getY()+ivTy, e.getClickCount(), e.isPopupTrigger());
        ivOwner.processPTEvent(evt);
        }
    /**
     * Enter and exit events are not forwarded.
     */
    public void mouseEntered(MouseEvent e)
        {
        }
    public void mouseExited(MouseEvent e)
        {
        }
    public void mouseDragged(MouseEvent e)
        {
        MouseEvent evt = new MouseEvent((Component)ivOwner, e.getID(), 0, e.getModifiers(), e.getX()+ivTx, e.getY()+ivTy, e.getClickCount(), e.isPopupTrigger());
        ivOwner.processPTEvent(evt);
        }
    public void mouseMoved(MouseEvent e)
        {
        MouseEvent evt = new MouseEvent((Component)ivOwner, e.getID(), 0, e.getModifiers(), e.getX()+ivTx, e.getY()+ivTy, e.getClickCount(), e.isPopupTrigger());
        ivOwner.processPTEvent(evt);
        }
    public void jctDragDrop(JctDragDropEvent evt)
        {
        // Drag-drop events reach only an owner that is a JctPanel; otherwise they are dropped.
        if (ivOwner instanceof JctPanel)
            {
            // Enter and leave subtypes stop here; the other subtypes are copied with the owner as
            // source and translated coordinates.
            if ((evt.getSubType() != JctDragDropEvent.EVT_DRAG_ENTER) && (evt.getSubType() != JctDragDropEvent.EVT_DRAG_LEAVE))
                {
                JctDragDropEvent e = new JctDragDropEvent(ivOwner);
                e.initCopy(evt.getSubType(), evt.getDescription(), evt.getTopic(), evt.getX()+ivTx, evt.getY()+ivTy);
                ((JctPanel)ivOwner).sendJctDragDropEvent(e);
                }
            }
        }
    /**
     * Target of all forwarded events.
     */
    private JctPassThroughOwner ivOwner;
    /**
     * Offset added to the x and y of mouse and drag-drop events, set by setTranslate.
     */
    private int ivTx, ivTy;
    }
