package com.welmeno.jct;

import java.awt.Graphics;
import java.io.Serializable;

class JctNodeWrap extends JctPanel implements Serializable
{
    public JctNodeWrap(JctNode nd)
    {
        // no double buffer
        super(false);
        ivNode = nd;
    }
    
    public JctNode getNode()
    {
        return ivNode;
    }
    
    public void paintG(Graphics g)
    {
        ivNode.paint(g,this,true);
    }
    
    public void reshape(int x,int y,int width,int height)
    {
        // place the node on the zero position within this wrapping panel;
        // the width and the height are taken from this panel
        ivNode.reshape(0,0,width,height);
        super.reshape(x,y,width,height);
    }
    
    private JctNode ivNode;
}
