/*
 * Panel that lays out its buttons in a JctFlowLayout and can make them latch like radio buttons.
 * Each JctButton added gets the one shared inner listener, and each remove path takes that
 * listener off again. A click then reaches actionPerformedStub. In radio mode that method walks
 * all the children and sets the state of every button. setOrientation picks the flow layout, and
 * setLayout ignores null, so the group always has a layout.
 */
package com.welmeno.jct;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

/**
 * Panel to group buttons together
 * The layout manager is overridden
 */
public class JctButtonGroup extends JctPanel
{
    public static final int MODE_INDIVIDUAL = 1; //Buttons are handled individually
    public static final int MODE_RADIO = 2; //Button Latching such that one is on others off like radio buttons

    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    /**
     * One listener instance is shared by every button, so the remove methods can detach exactly
     * the object that addImpl attached.
     */
    private IActionAdapter ivActionAdapter = new IActionAdapter();
    private int ivButtonMode = MODE_INDIVIDUAL;
    private int ivOrientation = ORIENTATION_HORIZONTAL;
    private int innerGroupSpace;

    class IActionAdapter implements ActionListener, Serializable {
        public IActionAdapter() {
        }

        public void actionPerformed( ActionEvent evt ) {
            actionPerformedStub( evt );
        }
    }

    public JctButtonGroup()
    {
        super( false );
        initButtonGroup();
    }

    public JctButtonGroup( int MODE ) {
        super( false );
        initButtonGroup();
        // The mode is stored after initButtonGroup runs, and it only affects buttons added from
        // now on.
        ivButtonMode = MODE;
    }

    private void initButtonGroup() {
        this.setBufferMode( 1 );
        this.setBackground( SystemColor.control );
        // Installs the starting horizontal layout. A value other than the two constants is stored
        // but leaves the previous layout in place.
        setOrientation( ivOrientation );
    }

    public void setOrientation( int ORIENTATION ) {
        ivOrientation = ORIENTATION;
        if( ORIENTATION == ORIENTATION_VERTICAL )  {
            super.setLayout( new JctFlowLayout ( 42, 1, 0, 2 ));
        }
        else if( ORIENTATION == ORIENTATION_HORIZONTAL )  {
            super.setLayout( new JctFlowLayout ( 0, 0, 1, 2 ));
        }
    }

    public int getOrientation() {
        return ivOrientation;
    }

    public int getMode() {
        return ivButtonMode;
    }

    public void setMode( int MODE ) {
        ivButtonMode = MODE;
    }

    /**
     * Every Container.add overload ends up here, so each JctButton gets the listener whichever add
     * is used. The radio style is applied only at add time, so a later setMode does not restyle
     * existing buttons.
     */
    protected void addImpl( Component comp, Object constraints, int index ) {
        if ( comp instanceof JctButton ) {
            if ( ivButtonMode == JctButtonGroup.MODE_RADIO ) {
                ( ( JctButton ) comp ).setStyle( 2 );
            }
            ( ( JctButton ) comp ).addActionListener( ivActionAdapter );
        }
        super.addImpl( comp, constraints, index );
    }

    public void remove( Component comp )
    {
        if( comp instanceof JctButton )
            ( ( JctButton )comp).removeActionListener( ivActionAdapter );

        super.remove( comp );
    }

    public void removeAll()
    {
        //  Uninstall the listeners
        for( int index = 0; index < getComponentCount(); index++ ) {
            Component   comp;
            comp = getComponent( index );
            if( comp instanceof JctButton )
                ( ( JctButton )comp).removeActionListener( ivActionAdapter );
        }
        super.removeAll();
    }

    public void remove( int index )
    {
        Component comp;
        // The component is looked up before super.remove, because afterwards the index no longer
        // refers to it.
        comp = getComponent(index);
        if( comp instanceof JctButton )
            ( ( JctButton )comp).removeActionListener( ivActionAdapter );

        super.remove( index );
    }

    public void setLayout( LayoutManager layout )  {
        // A null layout is ignored, so the group keeps its current flow layout.
        if ( layout == null ) return;
        super.setLayout( layout );
    }

    void actionPerformedStub( ActionEvent evt ) {
        // Individual mode and non-button sources do nothing. Example: with buttons A, B and C,
        // clicking B sets A and C to state 1 and B to state 3. Children that are not buttons are
        // skipped.
        if ( ( ivButtonMode == MODE_RADIO ) && ( evt.getSource() instanceof JctButton ) ) {
            for( int index = 0; index < countComponents(); index++ ) {
                Component comp;
                comp = getComponent( index );
                if( comp instanceof JctButton ) {
                    if( comp != evt.getSource()) {
                        ((JctButton)comp).setState( 1 );
                    }
                    else {
                        ((JctButton)comp).setState( 3 );
                    }
                }
            }
        }
    }

}
