/*
 * Draws a flow chart model as grid-placed boxes joined by center-to-center lines on a scrollable
 * multi-pane surface, and selects items on mouse press. setModel rebuilds a hashtable that maps
 * each model item to its view and marks the layout dirty; the next beforeMultiPanelDraw lays the
 * views out and sizes the virtual area. Each pane is painted connectors first, then components,
 * and on its first draw stores in its user data the views that intersect it, so hitTest can scan
 * only that pane's views. Repaint requests are forwarded to the inner MultiPanelScroll.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctMultiPane;
import com.welmeno.jct.JctMultiPanelOwner;
import com.welmeno.jct.JctPanel;
import com.welmeno.jct.JctPassThroughAdapter;
import com.welmeno.jct.JctTrace;
import com.welmeno.jct.MultiPanelScroll;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JctFlowChart extends JctPanel implements JctMultiPanelOwner
{
    public JctFlowChart()
    {
        super(false);
        init();
    }
    
    /**
     * Fills the panel with the multi-panel scroll through a one-cell grid, sends presses on this
     * panel to selection, and registers one JctPassThroughAdapter built on this panel for the
     * scroll's mouse, motion, key and focus events.
     */
    private void init()
    {
        setLayout(new GridLayout(1,1));
        add(ivMultiPanel);
        
        addMouseListener(new IMouseAdapterFlow(this));
        
        JctPassThroughAdapter pt =
            new JctPassThroughAdapter(this);
        
        ivMultiPanel.addMouseListener(pt);
        ivMultiPanel.addMouseMotionListener(pt);
        ivMultiPanel.addKeyListener(pt);        
        ivMultiPanel.addFocusListener(pt);
        
        ivMultiPanel.setCacheMode(2);
    }
    
    /**
     * Rebuilds the views but only flags the layout as dirty; the grid is computed on the next
     * draw, so several setModel calls before painting lay out once. A null model throws
     * NullPointerException in updateGraphicalRep.
     */
    public void setModel(JctFlowChartModel model)
    {
        ivModel = model;
        
        // update graphical representation
        updateGraphicalRep();
        
        // update layout
        invalidateInternalLayout();
         
        // redraw
        repaint(10);
    }
    
    /**
     * Clears the item-to-view map and creates one fresh view per component or connector, so any
     * earlier selection is lost; items of another subtype get no view and are neither laid out,
     * drawn nor hit.
     */
    private void updateGraphicalRep()
    {
        ivHash.clear();
        
        for (int index=0;index<ivModel.getNumItems();index++)
        {
            JctFlowChartItem item = ivModel.getItemAt(index);
            
            // based on type of JctFlowChartItem with create a JctFlowChartItemView
            if (item instanceof JctFlowChartComponent)
            {
                // JctFlowChartComponent
                ivHash.put(item,new JctFlowChartComponentView(
                    (JctFlowChartComponent)item));
            }
            else if (item instanceof JctFlowChartConnector)
            {
                // JctFlowChartConnector
                ivHash.put(item,new JctFlowChartConnectorView(
                    (JctFlowChartConnector)item));
            }
        }
    }
    
    /**
     * Runs before panes are painted, so views have bounds and connectors have end points by the
     * time drawPanel uses them.
     */
    public void beforeMultiPanelDraw(MultiPanelScroll scroll, Graphics g)
    {
        // update internal if dirty
        validateInternalLayout();
    }
    
    public void afterMultiPanelDraw(MultiPanelScroll scroll, Graphics g)
    {
    }
    
    /**
     * Paints into the pane's own image with a new Graphics, which is disposed here because this
     * method created it.
     */
    public void drawPanel(MultiPanelScroll scroll, JctMultiPane pane)
    { 
        Graphics g = pane.getImage().getGraphics();
        drawPanel(scroll,pane,g);
        g.dispose();
    }
    
    public void drawPanel(MultiPanelScroll scroll, 
                          JctMultiPane pane,
                          Graphics g)
    {                          
         /*       
        IMPORTANT!!!!!:
        
        1) draw all connectors.    
        2) draw all JctFlowChartComponent.
        3) save in a Vector Ref to all Remaining Items 
             to be drawn for each pane.            
        */
        
        Rectangle paneBounds = pane.getBounds();
        // The pane is cleared to the system control color before any view is drawn over it.
        g.setColor(SystemColor.control);
        g.fillRect(0,0,paneBounds.width,paneBounds.height);
                
        // cache of the views intersecting this pane
        Vector vect = (Vector)pane.getUserData();
        boolean fillVect = false;
        if (vect == null)
        {
            vect = new Vector();
            pane.setUserData(vect);
            fillVect = true;
        }        
            
        // draw the visible items - JctFlowChartConnector first.
        for (int pass=0;pass<2;pass++)
        {
            Enumeration iter = ivHash.elements();
            while (iter.hasMoreElements())
            {
                JctFlowChartItemView view =
                    (JctFlowChartItemView)iter.nextElement();                        
                Rectangle compBounds = view.getBounds();
                
                // if intersects add to vector in case other panes would need it
                if (fillVect && pass == 0)
                {
                    // Connector views test against the line itself, so a pane that their bounding
                    // box overlaps but the line misses does not cache them.
                    if (view.intersects(paneBounds))
                        vect.addElement(view);
                }
                
                // draw connectors first, then views
                if ( (view instanceof JctFlowChartConnectorView) && pass == 0 ||
                     (view instanceof JctFlowChartComponentView) && pass == 1 )
                {
                    // if bounds intersects current pane
                    if (compBounds.intersects(paneBounds))
                    {
                        // view uses their own coord system
                        g.translate(compBounds.x-paneBounds.x,
                                    compBounds.y-paneBounds.y);                        
                        // The translation moves the view's top-left to its place in pane
                        // coordinates; e.g. a view at 300,120 in a pane at 200,100 paints with
                        // origin 100,20, and the translate is undone afterwards.
                        view.paint(g,this);
                        
                        // move back to current pane coord. system
                        g.translate(-(compBounds.x-paneBounds.x),
                                    -(compBounds.y-paneBounds.y));
                    }
                }
            }
        }        
    }
    
    /**
     * Takes a point in viewport coordinates and returns every view whose own hitTest accepts it,
     * in the order of the scanned collection; an empty Vector means nothing was hit.
     */
    public Vector hitTest(int x, int y)
    {
        // shortcut: if the point lies in a pane with cached contents,
        //  test only the views of that pane
        Enumeration iter = ivHash.elements();                
        // Adding the viewport origin converts to virtual coordinates; a click at 5,5 with the
        // viewport at 200,100 is tested at 205,105.
        Rectangle viewport = ivMultiPanel.getViewport();
        JctMultiPane pane = ivMultiPanel.getPaneContaining(x+viewport.x,y+viewport.y);
        // When the point's pane has already been drawn, only its cached views are scanned;
        // otherwise iteration stays on every view in the map.
        if (pane != null)
        {
            Vector contentVect = (Vector)pane.getUserData();
            if (contentVect != null)
                iter = contentVect.elements();
        }
        
        // collect every view hit by the point
        Vector vect = new Vector();
        while (iter.hasMoreElements())
        {
            JctFlowChartItemView view = (JctFlowChartItemView)iter.nextElement();        
            if (view.hitTest(x+viewport.x,y+viewport.y))
                vect.addElement(view);
        }
        return vect;        
    }
    
    private void clearSelection()
    {
        Enumeration iter = ivHash.elements();        
        while (iter.hasMoreElements())
        {        
            JctFlowChartItemView view = (JctFlowChartItemView)iter.nextElement();
            view.setSelected(false);           
        }
    }
    
    /**
     * Makes the given views the whole selection, so an empty Vector from a click on blank space
     * clears it. Every pane is invalidated because selection changes how views paint.
     */
    private void selectReg(Vector items)
    {
        clearSelection();
        for (int index=0;index<items.size();index++)
        {
            JctFlowChartItemView itemView = (JctFlowChartItemView)items.elementAt(index);
            itemView.setSelected(true);
        }
        
        ivMultiPanel.invalidateAll();
        repaint(10);
    }
    
    private void selectShift(Vector items)
    {
        
    }
    
    private void selectCtrl(Vector items)
    {
    }
    
    /**
     * Places component views left to right in rows of dim cells, where dim is the floor of the
     * square root of all views, connectors included, plus one; e.g. 3 components and 2 connectors
     * give sqrt(5)=2.23, so dim is 3. Placement follows Hashtable order, not model order. With no
     * views the virtual area becomes 0 by 0.
     */
    private void internalLayout()
    {
        /*
        internalLayout works as follows:
        Positions all Components, then positions connectors in
        proper places.
        When done we set the virtual area to the size
        of the laid out items...*/
        
         // place all components in a grid
        int dim = (int)Math.sqrt((double)ivHash.size())+1;
        Enumeration iter = ivHash.elements();                      
        int x = 0;
	    int y = 0;
	    int maxHeight = 0;
        int maxWidth = 0;        
	    int row = 0;
	    int col = 0;
	    while (iter.hasMoreElements())
	    {
		    JctFlowChartItemView iView = (JctFlowChartItemView)iter.nextElement();
		    if (iView instanceof JctFlowChartComponentView)
		    {
		        JctFlowChartComponentView view = (JctFlowChartComponentView)iView;                
                Dimension prefSize = view.preferredSize();                
    		    // Once dim components sit in the row, the next one starts a new row at the left
    		    // edge.
    		    if (col >= dim)
    		    {
		            col = 0;
    		        row++;
		            
		            // The row step uses the tallest component seen so far, not only in the last
		            // row, plus the 100 pixel vertical gap.
		            y += maxHeight + ivInnerComponentSpace.height;                       		    
		            x = 0;
    		    }
    		    view.setBounds(x,y,prefSize.width,prefSize.height);
                // With 80 by 80 boxes and the 100 pixel gap, x runs 0, 180, 360 and ends the first
                // row at 540.
                x += prefSize.width + ivInnerComponentSpace.width;                               
		        col++;
		        // maxWidth is taken after the gap is added, so the virtual width includes one
		        // trailing gap, while the height ends at the bottom of the last row.
		        maxWidth = Math.max(maxWidth,x);
    		    maxHeight = Math.max(maxHeight,prefSize.height);    		   
		    }
	    }
	    
	    // after placing all components lay connectors        
	    layoutConnectors();
	    
	    // set virtual area size
	    ivMultiPanel.setVirtualArea(0,0,maxWidth,y+maxHeight);
    }
    
    /**
     * Must run after components have bounds. Each connector spans from the center of its from-view
     * to the center of its to-view; boxes at 0,0 and 180,0, both 80 by 80, give 40,40 to 220,40.
     * Both ends must be components of the current model, or the lookup yields null or a connector
     * view and the cast or getBounds fails.
     */
    private void layoutConnectors()
    {
        /*
        Connects the centers of the components at both ends
        of each connector */
                
        Enumeration iter = ivHash.elements();        
        while (iter.hasMoreElements())
        {        
            JctFlowChartItemView view = (JctFlowChartItemView)iter.nextElement();
            if (view instanceof JctFlowChartConnectorView)
            {
                JctFlowChartConnectorView conView = 
                    (JctFlowChartConnectorView)view;
                JctFlowChartConnector con = conView.getConnector();
                JctFlowChartItem fromComp = con.getFromItem();
                JctFlowChartItem toComp = con.getToItem();
                
                JctFlowChartComponentView fromCompView = 
                    (JctFlowChartComponentView)ivHash.get(fromComp);
                JctFlowChartComponentView toCompView =
                    (JctFlowChartComponentView)ivHash.get(toComp);
                    
                Rectangle fromCompBounds = fromCompView.getBounds();
                Rectangle toCompBounds = toCompView.getBounds();
                conView.setEndPoints(
                    fromCompBounds.x + fromCompBounds.width/2,fromCompBounds.y + fromCompBounds.height/2,
                    toCompBounds.x + toCompBounds.width/2,toCompBounds.y + toCompBounds.height/2);
            }            
        }                
    }
        
    private void invalidateInternalLayout()
    {
        ivInternalLayoutDirty = true;        
    }                           
    
    /**
     * Lays out only when flagged and then clears the flag; since the flag starts true, the first
     * draw always lays out.
     */
    private void validateInternalLayout()
    {
        if (ivInternalLayoutDirty)
        {
            internalLayout();
            ivInternalLayoutDirty = false;
        }
    }
    
    /**
     * Every repaint variant below is sent to the inner scroll instead of this panel.
     */
    public void repaint(int val)
    {
        ivMultiPanel.repaint(val);
    }
 
    public void repaint()
    {
        ivMultiPanel.repaint();
    }
    
    public void repaint(int x, int y, int width, int height) 
    {
        ivMultiPanel.repaint(x,y,width,height);
    }
    
    /**
     * Overridden Component.repaint() version
     * that takes a time parameter
    */ 
    public void repaint(long tm, int x, int y, int width, int height)
    {
        ivMultiPanel.repaint(tm,x,y,width,height);
    }
    
    
    /**
     * Press coordinates go straight to hitTest, which adds the viewport offset itself.
     */
    void mousePressedFlowChartStub(MouseEvent e)
    {        
        // hit test
        Vector vect = hitTest(e.getX(),e.getY());
        selectReg(vect);
    }                
    
    private boolean ivInternalLayoutDirty = true;
    /**
     * The scroll is constructed with this panel as its owner.
     */
    private MultiPanelScroll ivMultiPanel  = new MultiPanelScroll(this);
    /**
     * Maps each model item to its view; used for drawing, hit testing and layout, and for finding
     * a connector's end views.
     */
    private Hashtable ivHash = new Hashtable();
    private JctFlowChartModel ivModel;
    private JctTrace ivTrace = new JctTrace(this,true);
    /**
     * Horizontal and vertical gap between grid cells in internalLayout.
     */
    private Dimension ivInnerComponentSpace = new Dimension(100,100);
    
    /**
     * Forwards mouse presses to the owning flow chart's hit test and selection.
     */
    static class IMouseAdapterFlow extends MouseAdapter implements Serializable
    {
        public void mousePressed(MouseEvent e)
        {
            owner.mousePressedFlowChartStub(e);
        }
        
        IMouseAdapterFlow(JctFlowChart owner)
        {
            this.owner = owner;
            this.owner = owner;
        }
        
        private JctFlowChart owner;
    }        
}
