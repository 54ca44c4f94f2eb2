package com.welmeno.jct2;

import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctPanel;

import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 JctComboPopUp:
 JctComboPopup is the container that pops up when the
 down arrow button is pressed in a JctCombo control.  It
 contains a JctList of items to choose from.
*/
class JctComboPopUp extends JctPanel implements Serializable, KeyListener 
{ 
    /**
     Constructor:
     Initializes the component and all its internal
     listeners (both external and internal used for
     implementing the pop up effect).
     @param popUpButton the button used to Popup and
     Popdown this Combo.
    */
    public JctComboPopUp(final JctButton popUpButton)
    {   
        // first point ref to button used to pop up the list
        ivPopupButton = popUpButton;
        
        // set layout and add list
        setLayout(new GridLayout(1,1));
        ivList = new JctList();
        add(ivList);
                         
        // register listeners.
        ivList.addItemListener(new IItemListener());
        IFocusAdapterPopUp focusListener = new IFocusAdapterPopUp(JctComboPopUp.this); 
        ivList.addFocusListener(focusListener);
        addFocusListener(focusListener);        
        ivList.addKeyListener(this);        
    }
    
    /**
     Not Used
    */
    public void keyReleased(KeyEvent e){}  
    /**
     Not Used
    */
    public void keyTyped(KeyEvent e){}  
    
    /**
     Popdown on ESC key.
    */
    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            close();
    }
    
    /**
     * Return the List contained in this component
     */ 
    public JctList getList()
    {
        return ivList;
    }
               
    /**
     Set ref to the component that is used to pop up
     this JctComboPopUp on top of.  This method should
     be used before setVisible(true);
    */
    public void setInfo(Container frame)
    {
        ivHLayout = frame.getLayout();      
        ivHFrame = frame;        
    }
    
    /**
     * Shows or hides the popup; when shown, the list
     * receives the focus.
    */           
    public void setVisible(boolean vis)
    {
        super.setVisible(vis);
        if (vis)
            ivList.requestFocus();
    }
    
    /**
     Set the background color for all components (including
     list). 
    */
    public void setBackground(Color col)
    {
        if (ivList != null)        
        {
            ivList.setBackground(col);
            ivPopupButton.setBackground(col);
        }
        super.setBackground(col);
    }
    
    /**
     Set the foreground color for all components (including
     list). 
    */
    public void setForeground(Color col)
    {
        if (ivList != null)        
        {
            ivList.setForeground(col);
            ivPopupButton.setForeground(col);
        }
        super.setForeground(col);
    }
    
    /**
     Set the shadow color for all components (including
     list). 
    */
    public void setShadowColor(Color col)
    {
        if (ivList != null)        
        {
            ivList.setShadowColor(col);
            ivPopupButton.setShadowColor(col);
        }
        super.setShadowColor(col);
    }
     
    /**
     Set the Highlight color for all components (including
     list). 
    */
    public void setHighlightColor(Color col)
    {
        if (ivList != null)        
        {
            ivList.setHighlightColor(col);
            ivPopupButton.setHighlightColor(col);
        }
        super.setHighlightColor(col);
    }
    
    /**
     Popdown this JctComboPopUp from the parent window.
    */
    public void close()
    {
        if (ivHFrame != null)
        { 
            setVisible(false);
            ivHFrame.remove(this);
            ivHFrame.setLayout(ivHLayout);      
            ivHFrame = null;
            ivHLayout = null;
        }
    }
    
    /**
     IItemListener notifies us when a list item becomes
     selected, in which case we Popdown.
    */
    class IItemListener implements ItemListener, Serializable
    {
        public void itemStateChanged(ItemEvent e)
        {
            itemStateChangedPopup(e);
        }
    }
    
    void itemStateChangedPopup(ItemEvent e)
    {
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            close();
        }
    }
    
    private JctList ivList;
    private LayoutManager ivHLayout;    
    private Container ivHFrame;
    private JctButton ivPopupButton;     

    /**
     Focus Listener that pops down when focus is lost, unless the
     mouse is over the popup button.
    */
    static class IFocusAdapterPopUp extends FocusAdapter implements Serializable
    {
        public void focusGained(FocusEvent e)
        {
        }
              
        public void focusLost(FocusEvent e)
        {
            if (!owner.ivPopupButton.hasMouse())
                owner.close();
        }
        
        IFocusAdapterPopUp(JctComboPopUp owner)
        {
            this.owner = owner;
            this.owner = owner;
        }
        
        private JctComboPopUp owner;
    }
  
    /**
     Mouse Listener for the PopUp; its handlers do nothing.
    */
    static class IMouseAdapterPopUp extends MouseAdapter implements Serializable
    {
        public void mousePressed(MouseEvent e)
        {
        }
  
        public void mouseExited(MouseEvent e)
        {
        }
  
        IMouseAdapterPopUp(JctComboPopUp owner)
        {
            this.owner = owner;
            this.owner = owner;
        }

        private JctComboPopUp owner;
    }
}
