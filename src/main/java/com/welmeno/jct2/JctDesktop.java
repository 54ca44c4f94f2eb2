/*
 * Demonstrates inner frames: the constructor shows a JctInnerFrame titled Desktop inside its own
 * JctFrame, and main adds an inner frame holding a button to it.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctFrame;

import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Panel;

public class JctDesktop extends JctInnerFrame
{
    public JctDesktop()
    {
        super("Desktop");
        reshape(0,0,200,200);
        
        JctFrame f = new JctFrame("Desktop");
	// Null layout keeps children at the bounds given by reshape, which main relies on when it
	// places its inner frame at 10,10.
	this.setLayout (null);
        Panel p = new Panel();
        p.setLayout(new GridLayout(1,1));
        f.add(p);
	p.add(this);
        f.show();
    }
    
    public static void main(String[] args)
    {        
        JctDesktop desk = new JctDesktop();
        JctInnerFrame f = new JctInnerFrame("HaHaHaHa");
        f.reshape(10,10,200,200);
        Button but = new Button("Hello");
        but.reshape(20,20,20,20);
        f.add(but);
        desk.add(f);
        desk.validate();
    }
}
