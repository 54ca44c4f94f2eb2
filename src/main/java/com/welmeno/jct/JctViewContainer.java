package com.welmeno.jct;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Vector;

/**
 * JctViewContainer displays a collection of <code>JctNode</code>s in one of
 * several view modes: small icons, large icons, list, details, tree and
 * details tree. The details modes are shown in an internal <code>JctGrid</code>,
 * all other modes are drawn on an owner-drawn scrolling panel.
 */
public class JctViewContainer extends JctPanel implements JctDragDropListener, ItemSelectable, JctMultiPanelOwner {


    // public constants
    public static final int MODE_SMALL_ICONS = 1;
    public static final int MODE_LARGE_ICONS = 2;
    public static final int MODE_LIST = 3;
    public static final int MODE_DETAILS = 4;
    public static final int MODE_TREE = 5;
    public static final int MODE_DETAILS_TREE = 6;

    public static final int FLAG_AUTO_DBL_CLICK = 1;
    public static final int FLAG_AUTO_TREE_HANDLE_CLICK = 2;
    public static final int FLAG_AUTO_CLICK = 4;
    public static final int FLAG_AUTO_ALL = 7;

    public static final int AUTO_LAYOUT_NONE = 1;
    public static final int AUTO_LAYOUT_ROWS = 2;
    public static final int AUTO_LAYOUT_COLUMNS = 3;
    public static final int AUTO_LAYOUT_BOTH = 4;

    public static final int MODE_WRAP_WORD = 2;
    public static final int MODE_WRAP_CHAR = 1;

    // package constants used for sorting
    static final int SORT_NONE = 1;
    static final int SORT_ALPABETIC = 2;
    static final int SORT_DETAIL_COLUMN = 3;

    private int ivMode;
    private JctNode ivNodes;
    private JctFlowLayout ivIconLayout = new JctFlowLayout(0,1,1,1);
    private Dimension ivGaps = new Dimension(4,4);
    private Dimension ivVirtualSize = new Dimension(0,0);

    private JctNode ivSelectedNode;
    private Dimension ivIconSize = new Dimension(16,16);

    private int ivAutoFlags = FLAG_AUTO_ALL;
    private JctNode ivLastSelected;
    private boolean ivLastHitHandle = false;
    private Vector ivLastSelection = new Vector(); // vector of JctNodes
    private int ivLastClicks;

    private JctGrid ivGridView;
    private boolean ivGridDirty = false;
    private Panel ivCenterPanel;
    private CardLayout ivCenterCard;
    private JctNode ivCursor;
    private boolean ivHasFocus = false;
    private int ivPivotIndex = -1; // anchor index for shift selection

    private JctEventDeliveryUtil ivPostMan = new JctEventDeliveryUtil();
    private Vector ivNodeList = new Vector(); // vector of JctNode
    private int ivVPFrom; // viewport first visible index
    private int ivVPTo; // viewport last visible index
    private Color ivTreeLineColor = Color.black;
    private boolean ivScrollbarsDirty = true;
    private int ivAutoLayoutDetails = AUTO_LAYOUT_NONE;
    private boolean ivWaitForImages = true;
    private JctNode ivDropHighlight;
    private boolean ivPreloadImages = true;
    private boolean ivAllRowSelected = true;
    private boolean ivShowExample = false;
    private JctEventDeliveryUtil2 ivItemListeners = new JctEventDeliveryUtil2();
    private boolean ivMultiSelect = false;
    private int ivSortMode = SORT_NONE;
    private boolean ivSelectDetailsWholeRow = true;

    private JctTrace ivTrace = new JctTrace(this,false);
    private boolean ivInternalLayoutDirty = true;

    private MultiPanelScroll ivMultiOwnerDraw;
    private Rectangle ivDirtyRect = new Rectangle();
    private boolean ivDirtyRectValid = false;

    private Color ivSelectColor = Color.lightGray;
    

    private boolean ivSortEnable = false;
    private JctNodeSorter ivNodeSorter = new JctNodeSorter();
    private boolean ivDetailsRowAnySelect = true;

    private Dimension ivPrefSize = new Dimension(100,100);
    private Dimension ivLargeIconGaps = new Dimension(10,10);
    private boolean ivFocusTraversable = true;
    private int ivLargeIconWrapMode = MODE_WRAP_WORD;
    private Point ivTopLeftLayout = new Point(5,5);
    private boolean ivShowSelectionFocusOnly = false;
    private int ivHandleSize = 8;
    
    /**
     * <code>IScrollAdjustmentAdapter</code> implements AdjustmentListener
     * and ignores all adjustment events.
     */
  class IScrollAdjustmentAdapter implements AdjustmentListener,Serializable{
      public IScrollAdjustmentAdapter() {}
      public void adjustmentValueChanged(AdjustmentEvent e){}
  }

    /**
     * <code>IGridMouseAdapter</code> implements MouseAdapter and ensures that
     * mouse events from the internal details view get passed on.
     */
    static class IGridMouseAdapter extends MouseAdapter implements Serializable{
        private JctViewContainer container;
        public IGridMouseAdapter(JctViewContainer container) {
            this.container = container;
            this.container = container;
        }
        public void mousePressed(MouseEvent e){container.mousePressedGridStub(e);}
        public void mouseReleased(MouseEvent e){container.mouseReleasedGridStub(e);}
    }

    /**
     * <code>IGridItemAdapter</code> forwards item events of the internal
     * details grid to the container.
     */
    class IGridItemAdapter implements ItemListener,Serializable {
        public IGridItemAdapter() {}
        public void itemStateChanged(ItemEvent e){itemStateChangedGridStub(e);}
    }

    /* handles mouse events for the drawing panel that is used outside the details
       modes.
    */
    static class IMouseAdapter extends MouseAdapter implements Serializable{
        private JctViewContainer container;
        public IMouseAdapter(JctViewContainer container) {
            this.container = container;
            this.container = container;
        }
        public void mousePressed(MouseEvent e){container.mousePressedStubViewContainer(e);}
        public void mouseReleased(MouseEvent e){container.mouseReleasedStubViewContainer(e);}
    }

    /**
     * <code>IKeyAdapter</code> forwards key presses of the drawing panel to the container.
     */
    static class IKeyAdapter extends KeyAdapter implements Serializable {
        private JctViewContainer container;
        public IKeyAdapter(JctViewContainer container) {
            this.container = container;
            this.container = container;
        }
        public void keyPressed(KeyEvent e){container.keyPressedStubViewContainer(e);}
    }

    /**
     * <code>IFocusAdapter</code> forwards focus changes to the container.
     */
    static class IFocusAdapter extends FocusAdapter implements Serializable {
        private JctViewContainer container;
        public void focusGained(FocusEvent e) { container.focusGainedStubViewContainer(e); }
        public void focusLost(FocusEvent e) { container.focusLostStubViewContainer(e);}
        IFocusAdapter(JctViewContainer container) {
            this.container = container;
            this.container = container;
        }
    }

    /**
     * <code>IGridMessageAdapter</code> intercepts <code>JctGridMessageEvent</code>s
     *  and broadcasts them in the required form over the
     * <code>JctViewContainer</code>.
     */
    class IGridMessageAdapter implements JctGridMessageListener,Serializable {
         public void jctGridMessage(JctGridMessageEvent event){jctGridMessageStub(event);}
    }

    /**
     * Constructor for JctViewContainer that uses JctViewContainer.MODE_TREE
     */
    public JctViewContainer() {
        super(false);
        init(MODE_TREE,1);
    }

    /**
     * Constructor for JctViewContainer
     * @param MODE_Val one of the MODE_ constants of JctViewContainer
     */
    public JctViewContainer(int MODE_Val) {
        super(false);
        init(MODE_Val,1);
    }

    /**
     * @param MODE_Val one of the MODE_ constants of JctViewContainer
     * @param numDetailsColumns number of columns of the details view
     */
    public JctViewContainer(int MODE_Val,int numDetailsColumns) {
        super(false);
        init(MODE_Val,numDetailsColumns);
    }

  /**
   * Builds the drawing panel and the details grid.
   * @param MODE_Val one of the MODE_ constants
   * @param numDetailsColumns number of columns of the details view
   */
  private void init(int MODE_Val,int numDetailsColumns) {
      setInsets(new Insets(1,1,1,1));
      setDragDropEnabled(false);
      super.setLayout(new GridLayout(1,1));

      JctPassThroughAdapter pt = new JctPassThroughAdapter(this);
      ivCenterPanel = new Panel();
      ivCenterCard = new CardLayout();
      ivCenterPanel.setLayout(ivCenterCard);

      add(ivCenterPanel);
    
      // invisible root holding all top level nodes
      ivNodes = new JctNode("",null);
      // The invisible root is given an empty area and is expanded, so that hit testing and
      // visiting descend into the top level nodes.
      ivNodes.reshape(0,0,0,0);
      ivNodes.setExpanded(true);
      ivNodes.setContainer(this);

      // owner-drawn panel used for all modes except the details modes
      ivMultiOwnerDraw = new MultiPanelScroll(this);

      ivMultiOwnerDraw.addMouseListener(new IMouseAdapter(this));
	  ivMultiOwnerDraw.addKeyListener(new IKeyAdapter(this));
      IFocusAdapter focus = new IFocusAdapter(this);
      ivMultiOwnerDraw.addFocusListener(focus);
      this.addFocusListener(focus);
      pt.addSource(ivMultiOwnerDraw);
      ivMultiOwnerDraw.setCacheMode(2);
      ivCenterPanel.add("2",ivMultiOwnerDraw);

      // used for details view
      ivGridView = new JctGrid(0,numDetailsColumns);
      ivGridView.setDrawBorderStyle(1);
      ivCenterPanel.add("1",ivGridView);
      // row 0 is the header row
      ivGridView.getRowDescriptor(0).setSize(25);
      // column 0 is hidden
      ivGridView.getColumnDescriptor(0).setSize(25);
      ivGridView.getColumnDescriptor(0).setVisible(false);
      ivGridView.setMultiSelect(true);
      // header row is centered and not selectable
      ivGridView.getRowDescriptor(0).setAlignment(JctGridDesc.ALIGN_CENTER);
      ivGridView.getRowDescriptor(0).setSelectable(false);
      ivGridView.setEndCap(true);
      // header of the node column
      ivGridView.setAt(0,1,new Label("Nodes"));
      ivGridView.getColumnDescriptor(1).setSize(200);
      for(int col = 1;col<= numDetailsColumns;col++) {
          ivGridView.getColumnDescriptor(col).setAlignment(JctGridDesc.ALIGN_LEFT);
          ivGridView.getColumnDescriptor(col).setSelectorActive(false);
      }

      // column 1 holds the nodes, details column n is grid column n + 1
      for(int col = 2;col<= numDetailsColumns ;col++) {
          ivGridView.getColumnDescriptor(col).setSelectorActive(false);
      }
      add("Center",ivCenterPanel);
      ivGridView.addItemListener(new IGridItemAdapter());
      ivGridView.addMouseListener(new IGridMouseAdapter(this));
      ivGridView.addJctGridMessageListener(new IGridMessageAdapter());
      // The mode is set only after both cards exist, because setMode switches cards and touches
      // the grid.
      setMode(MODE_Val);
      pt.addSource(ivGridView);
      setFocusRequest(false);

      super.setBackground(SystemColor.control);
      setBackground(Color.white);
  } // private void init()


    /**
     *
     * @param MODE_WRAP_Val pick one of the MODE_WRAP_<xxx> choices
     */
    public void setLargeIconWrapMode(int MODE_WRAP_Val) {
        ivLargeIconWrapMode = MODE_WRAP_Val;
        invalidateInternalLayout();
    }

    /**
     *
     * @return one of the MODE_WRAP_<xxx> choices
     */
    public int getLargeIconWrapMode() {
        return ivLargeIconWrapMode;
    }

    /**
     * Sets the space left free above and to the left of the nodes.
     * @param width
     * @param height
     */
    public void setTopLeftIconSpace(int width,int height) {
        ivTopLeftLayout.x = width;
        ivTopLeftLayout.y = height;
        invalidate();
    }

    /**
     *
     * @return a dimension
     */
    public Dimension getTopLeftIconSpace() { return new Dimension(ivTopLeftLayout.x,ivTopLeftLayout.y); }

    /**
     *
     * @return true for focus traversable
     */
    public boolean isFocusTraversable() { return ivFocusTraversable; }

    /**
     *
     * @param val set focus traversable
     */
    public void setFocusTraversable(boolean val) { ivFocusTraversable = val; }

    /**
     *
     * @param val set sorting
     */
    public void setSortMode(boolean val) {
        ivSortEnable = val;
        invalidateInternalLayout();
        repaint(10);
    }

    /**
     * @return true: sort mode
     */
    public boolean getSortMode() { return ivSortEnable; }

    /**
     * Shows a set of example nodes, or removes them again.
     * @param val boolean
     */
    public void setShowExample(boolean val) {
        if(val) buildExample();
        else {
            // Nodes are only removed when the example was actually shown, so the nodes of a caller
            // are kept.
            if(ivShowExample) {
                removeAll();
                refresh();
            }
        }
        ivShowExample = val;
    }

    /**
     * builds example nodes for the current mode.
     */
    private void buildExample() {
        Image im = null;
        int incr = 3;
        // createImage returns null while the component is not displayable, and the example nodes
        // then have no image.
        im =  createImage(32,32);
        if(im != null) {
            Graphics imG = im.getGraphics();
            imG.setColor(Color.red);
            incr = 8;
            // A 32 by 32 image with an inset of 8 gets a 16 by 16 red square in the middle.
            imG.fillRect(incr,incr,32-2*incr,32-2*incr);
            imG.dispose();
        }
        if(ivMode == JctViewContainer.MODE_TREE) {
            removeAll();
            JctNode root = new JctNode("Root",im);
            setRoot(root);
            for(int index=0;index<5;index++) {
                JctNode child = new JctNode("Child of Root " + index,im);
                root.addChild(child);
                for(int subIndex=0;subIndex<5;subIndex++)
                    child.addChild(new JctNode(subIndex + "Child of " + index,im));
            }
        }
        else {
            removeAll();
            for(int index=0;index<5;index++) {
                JctNode child = new JctNode("List Node " + index,im);
                addNode(child);
            }
        }
        refresh();
    }

    /**
     * @return boolean
     */
    public boolean getShowExample() { return ivShowExample; }

    /**
     * The layout of the container is fixed; calls are ignored.
     * @param layout ignored
     */
    public void setLayout(LayoutManager layout) { }

    /**
     *
     * @param listener interest
     */
    public void addJctViewContainerMessageListener(JctViewContainerMessageListener listener) {
        ivPostMan.addListener(listener,new JctViewContainerMessageEvent(this));
    }

    /**
     *
     * @param listener to remove
     */
    public void removeJctViewContainerMessageListener(JctViewContainerMessageListener listener) {
        ivPostMan.removeListener(listener,new JctViewContainerMessageEvent(this));
    }

    /**
     *
     * @param l ItemListener
     */
    public void addItemListener(ItemListener l) { ivItemListeners.addListener(l); }

    /**
     *
     * @param l ItemListener
     */
    public void removeItemListener(ItemListener l) { ivItemListeners.removeListener(l); }

    /**
     *
     * @param e ItemEvent
     */
    protected void sendEvent(ItemEvent e) { ivItemListeners.itemStateChanged(e); }

    /**
     *
     * @param event to send
     */
    protected void sendEvent(JctViewContainerMessageEvent event) {
        ivPostMan.sendEvent(event);
    }

    /**
     * Passes drag and drop events on with this container as the source.
     * @param evt the received event
     */
    public void jctDragDrop(JctDragDropEvent evt) {
        JctDragDropEvent event = new JctDragDropEvent(this);
        event.setTheInfo(evt.getSubType(),evt.getDescription(),evt.getTopic());
        event.setXY(evt.getX(),evt.getY());
        sendEvent(event);
    }

    /**
     *
     * @param val true for multi select
     */
    public void setMultiSelect(boolean val) {
        ivMultiSelect = val;
        ivGridView.setMultiSelect(val);
    }

    /**
     *
     * @return true for multi select
     */
    public boolean getMultiSelect() { return ivMultiSelect; }

    /**
     * Adds a top level node. The display mode of the node is set to match
     * the mode of the container.
     * @param comp JctNode
     * @return the added node
     */
    synchronized public JctNode addNode(JctNode comp) {
        ivNodes.addChild(comp);
        // The first node added becomes the cursor, so keyboard navigation has a place to start.
        if(ivNodes.getNumChildren() == 1) ivCursor = comp;
        // set the node's display mode to fit the container mode
        if(ivMode == MODE_LARGE_ICONS) {
            // The node display mode is 1 for large icons, 3 for the details tree and 2 otherwise.
            comp.setMode(1);
            comp.setWrapMode(ivLargeIconWrapMode);
        }
        else if(ivMode == MODE_DETAILS_TREE) {
            comp.setMode(3);
        }
        else
            comp.setMode(2);
        comp.setImageSize(ivIconSize);
        ivGridDirty = true;
        layoutDirty();
        invalidateInternalLayout();
        return comp;
    }

    /**
     * @param node
     * @param index
     */
    synchronized public void insertNode(JctNode node,int index) {
        // Unlike addNode, the display mode and image size of the node are left as they are.
        ivNodes.insertChildAt(node,index);
        ivGridDirty = true;
        layoutDirty();
        repaint(10);
    }

  public int getIndexOfNode(JctNode node) {
      return ivNodes.getIndexOfChild(node);
  }
    /**
     * @param node
     */
    synchronized public void removeNode(JctNode node) {
        ivNodes.removeChild(node);
        ivGridDirty = true;
        layoutDirty();
        repaint(10);
    }

    /**
     * @param index
     */
    synchronized public void removeNode(int index) {
        ivNodes.removeChildAt(index);
        ivGridDirty = true;
        layoutDirty();
        repaint(10);
    }

    synchronized public void removeAll() {
        ivNodes.removeAllChildren();
        ivGridDirty = true;
        layoutDirty();
        repaint(10);
    }

    /**
     * @param index
     * @return the top level node at the index
     */
    synchronized public JctNode getNodeAt(int index) {
        return ivNodes.getChildAt(index);
    }

    /**
     * @return the number of top level nodes
     */
    synchronized public int getNumNodes() {
        return ivNodes.getNumChildren();
    }

    /**
     * @return the first top level node or null
     */
    synchronized public JctNode getRoot() {
        if(ivNodes.getNumChildren() > 0)
            return ivNodes.getChildAt(0);
        else
            return null;
    }


    /**
     * Set the first node in the list of children. All other nodes are removed
     * from the <code>JctViewContainer</code>!
     */
    synchronized public void setRoot(JctNode newRoot) {
        ivNodes.removeAllChildren();
        // The list was just emptied, so addNode makes the new root the cursor.
        addNode(newRoot);
        layoutDirty();
        repaint(10);
    }

    /**
     * @param val
     */
    public void setVScrollActive(boolean val)       {
        ivMultiOwnerDraw.setVScrollActive(val);
        ivGridView.setVScrollActive(val);
    }

    /**
     * @param val
     */
    public void setHScrollActive(boolean val)       {
        ivMultiOwnerDraw.setHScrollActive(val);
        ivGridView.setHScrollActive(val);
    }

    public boolean getVScrollActive()               {
        return ivMultiOwnerDraw.getVScrollActive();
    }

    public boolean getHScrollActive()               {
        return ivMultiOwnerDraw.getHScrollActive();
    }

    /**
     * Visits every single node in the JctViewContainer
     * @param visitor the visitor
     * @param optionalRoot if non null, you can use this to visit recursively  all the nodes in
     * beneath (hierarchical) the optionalRoot
     */
    public void visitAll(JctViewContainerVisitor visitor,JctNode optionalRoot) {
        // The start node itself is not visited, only its descendants. Every node is visited parent
        // first, whether expanded or not.
        if(optionalRoot != null)
            recurseVisit(visitor,optionalRoot,false,false);
        else
            recurseVisit(visitor,ivNodes,false,false);
    }

    /**
     * Visits every visible node in the JctViewContainer.
     * @param visitor the visitor
     * @param optionalRoot if non null, visiting starts at this node
     */
    public void visitVisible(JctViewContainerVisitor visitor,JctNode optionalRoot) {
        visitLinear(visitor,optionalRoot,false);
    }

    /**
     * Visits every painted node in the JctViewContainer. This can be
     * different from the visitVisible when painting of nodes extends beyond
     * the control's boundaries.
     * @param visitor the visitor
     * @param optionalRoot if non null, visiting starts at this node
     */
    public void visitPainted(JctViewContainerVisitor visitor,JctNode optionalRoot) {
        visitLinear(visitor,optionalRoot,true);
    }

 /**
  * Visits the flattened node list, optionally only nodes inside the viewport.
  * @param visitor
  * @param optionalRoot
  * @param painted
  */
  private void visitLinear(JctViewContainerVisitor visitor,JctNode optionalRoot,boolean painted) {
      int index = 0;
      // The start node must be in the visible list, because indexOf returns -1 otherwise and
      // elementAt(-1) throws. Visiting runs from that node to the end of the list, not just over
      // its subtree.
      if(optionalRoot != null)
          index = ivNodeList.indexOf(optionalRoot);
      // ivNodeList is only filled by the tree layout.
      for(;index<ivNodeList.size();index++) {
          JctNode nd = (JctNode)ivNodeList.elementAt(index);
          if(!painted || painted && nd.bounds().intersects(ivMultiOwnerDraw.getViewport()))
              if(visitor.visit(this,nd)) return;	// if abort visiting
      }
  }

    /**
     *
     * @param visitor
     * @param parent
     * @param visible filter out invisible nodes
     * @param painted filter out unpainted nodes
     * @return true if visiting was aborted
     */
    private boolean recurseVisit(JctViewContainerVisitor visitor,JctNode parent,boolean visible,boolean painted) {
        for(int index=0;index<parent.getNumChildren();index++) {
            JctNode nd = parent.getChildAt(index);
            // The painted filter only skips the visit. The recursion still goes into the children
            // of a skipped node.
            if(!painted || painted && nd.bounds().intersects(ivMultiOwnerDraw.getViewport()))
                if(visitor.visit(this,nd)) return true; // if abort visiting
            if(!visible || visible && nd.isExpanded()) {
                if(recurseVisit(visitor,nd,visible,painted)) return true;
            }
        }
    return false;
  }

    /**
     * Mirrors the drop highlight into the details grid.
     */
    private void updateDropHighlight() {
        JctNode node = ivDropHighlight;
        if(ivMode == MODE_DETAILS || ivMode == MODE_DETAILS_TREE) {
            if(node == null)
                ivGridView.setDropHighlight(null);
            else {
                int row;
                // Plus one skips the header row. indexOf returns -1 for a node that is not listed,
                // which gives row 0.
                if (ivMode == MODE_DETAILS) row = ivNodes.getIndexOfChild(node) + 1;
                else row = ivNodeList.indexOf(node) + 1;
                // Row 0 means the node has no grid row, and the grid highlight is then left as it
                // was.
                if(row > 0) ivGridView.setDropHighlight(new JctCell(row,1));
            }
        }
    }
    /**
     * drop highlight code for either mode.
     * @param node JctNode to highlight or null.
     */
    public void setDropHighlight(JctNode node) {
        if(ivDropHighlight != node) {
            ivDropHighlight = node;
            repaint(10);
            updateDropHighlight();
        }
    }

  /**
   * @return null or the drop highlighted node
   */
  public JctNode getDropHighlight() {
      return ivDropHighlight;
  }

    /**
     *
     * @return true if user clicked on details header.
     */
    public boolean isDetailsColumnClickHeader() {
        JctCell cell = ivGridView.getLastClick();
        if(cell != null && cell.row == 0) return true;
        return false;
    }

    /**
     * @param at
     */
    synchronized public void addDetailsColumn(int at) {
        // Column 0 is the node column and cannot be inserted before or removed.
        if(at == 0) return;
        // Public column n is grid column n + 1, so the new column becomes public column at.
        ivGridView.insertColumn(at + 1);
        ivGridView.getColumnDescriptor(at + 1).setAlignment(JctGridDesc.ALIGN_LEFT);

        ivGridView.getColumnDescriptor(at + 1).setSelectorActive(false);
        ivGridView.setAt(0,at + 1,new Label("Detail"));
        ivGridDirty = true;
    }

    /**
     * @param at
     */
    synchronized public void removeDetailsColumn(int at) {
        if(at == 0) return;
        ivGridView.deleteColumn(at + 1);
        ivGridDirty = true;
    }

    synchronized public int getNumDetailsColumns() {
        // The hidden grid column 0 is not counted. Example: 4 grid columns give 3, the node column
        // plus two detail columns.
        return ((ivGridView.getNumColumns() - 1));
    }

  /**
   * state information: lets you save the details column settings.
   * @return a Vector with the data map of each grid column.
   */
  public Vector getDetailsColumnState() {
      Vector vect = new Vector();
      for(int index=0;index<ivGridView.getNumColumns();index++) {
          int val = ivGridView.getColumnDescriptor(index).getDataMap();
          vect.addElement(new Integer(val));
      }
      return vect;
  }

  /**
   * state information: restores the details column settings.
   * @param state a Vector with the data map of each grid column.
   */
  public void setDetailsColumnState(Vector state) {
      // The state must hold one Integer for every grid column, including the hidden column 0.
      // Otherwise elementAt or the cast throws.
      for(int index=0;index<ivGridView.getNumColumns();index++) {
          int dataMap = ((Integer)state.elementAt(index)).intValue();
          ivGridView.getColumnDescriptor(index).setDataMap(dataMap);
      }
      invalidateInternalLayout();
      repaint(10);
  }

    synchronized public void setDetailsColumnHeader(int column,Component header) {
        ivGridView.setAt(0,column + 1,header);
    }

    synchronized public Component getDetailsColumnHeader(int column) {
        return ivGridView.getAt(0,column + 1);
    }

    synchronized public void setDetailsColumnSize(int column,int width) {
        ivGridView.getColumnDescriptor(column + 1).setSize(width);
    }

    synchronized public int getDetailsColumnSize(int column) {
        return ivGridView.getColumnDescriptor(column + 1).getSize();
    }

    synchronized public void setDetailsColumnAlign(int column,int ALIGN_val) {
        ivGridView.getColumnDescriptor(column + 1).setAlignment(ALIGN_val);
    }

    synchronized public int getDetailsColumnAlign(int column) {
        return ivGridView.getColumnDescriptor(column + 1).getAlignment();
    }

    synchronized public void setDetailsColumnHeaderAlign(int ALIGN_val) {
        ivGridView.getRowDescriptor(0).setAlignment(ALIGN_val);
    }

    synchronized public int getDetailsColumnHeaderAlign() {
        return ivGridView.getRowDescriptor(0).getAlignment();
    }

    /**
     *
     * @param AUTO_LAYOUT_val one of the AUTO_LAYOUT_ constants
     */
    public void setDetailsAutoLayout(int AUTO_LAYOUT_val) {
        ivAutoLayoutDetails = AUTO_LAYOUT_val;
        ivGridDirty = true;
    }

    public int getDetailsAutoLayout() { return ivAutoLayoutDetails; }

    /**
     * @param column
     * @param ascending
     */
    public void sortByDetailsColumn(int column,boolean ascending) {
        updateGridView();
        ivGridView.sort(column + 1,ascending);
    }

    /**
     * special method for Details split: the grid split is renormalized to the
     * details column numbering.
     * @return JctCell object
     */
    public JctCell getDetailsSplit() {
        JctCell orgSplit = ivGridView.getSplit();
        // The split is converted to public column numbering, one less than the grid column.
        // setDetailsSplit adds the one back.
        JctCell newCell = new JctCell(orgSplit.row,orgSplit.column - 1);
        return newCell;
    }

    /**
     * special method for the Details split, see getDetailsSplit.
     * @param split The new destination point for the split.
     */
    public void setDetailsSplit(JctCell split) {
        JctCell newSplit = new JctCell(split.row,split.column + 1);
        ivGridView.setSplit(newSplit);
        ivGridDirty = true;
        refresh();
    }

    /**
     *
     * @return -1 if none clicked, otherwise the column number
     */
    public int getDetailsColumnClicked() {
        JctCell cell = ivGridView.getLastClick();
        if(cell == null) return -1;
        // The grid column is turned into the public column number. The node column is 0.
        return cell.column - 1;
    }
    /***
     * @return JctNode if the user clicked on it.
     */
    public JctNode getDetailsNodeClicked() {
        JctCell cell = ivGridView.getLastClick();
        // A click on any column reports the node of that row, read from column 1.
        if(cell != null && ivGridView.getAt(cell.row,1) instanceof JctNodeWrap) {
            JctNodeWrap wrap = (JctNodeWrap)ivGridView.getAt(cell.row,1);
            return wrap.getNode();
        }
        return null;
    }
    /**
     *
     * @return null or a reference to the last component hit in the details view (as
     * opposite to the JctNode)
     */
    public Component getLastDetailsComponentClicked() {
        return ivGridView.getLastHitComponent();
    }

    /**
     * set border style of the details column view.
     * @param BORDERS_val JctGrid border constants
     */
    public void setDetailsBorderStyle(int BORDERS_val) {
        ivGridView.setDrawBorderStyle(BORDERS_val);
    }

    /**
     *  get border style of the details column view.
     * @return one of the JctGrid border constants
     */
    public int getDetailsBorderStyle() {
        return ivGridView.getDrawBorderStyle();
    }

    /**
     *
     * @param val true to enable selection of whole rows
     */
    public void setAllDetailsRowSelect(boolean val) { ivAllRowSelected = val; }

    /**
     *
     * @return true to enable selection on whole rows
     */
    public boolean isAllDetailsRowSelect() { return ivAllRowSelected; }

    /**
     *
     * @param val true to preload images
     */
    public void setPreloadImages(boolean val) { ivPreloadImages = val; }

    public boolean isPreloadImages() { return ivPreloadImages; }

  /**
   *
   * @param MODE_val one of the MODE_ constants
   */
  synchronized public void setMode(int MODE_val) {
      if(MODE_val == MODE_LARGE_ICONS) {
          // The drawing panel was added to the card layout first and the grid second, so first()
          // shows the drawing panel and last() shows the grid.
          ivCenterCard.first(ivCenterPanel);
          setMode(MODE_val,new Dimension(32,32));
      }
      else if(MODE_val == MODE_DETAILS || MODE_val == MODE_DETAILS_TREE) {
          // The grid is marked dirty so that updateGridView below rebuilds the rows even when
          // nothing else changed since it was last filled.
          ivGridDirty = true;
          ivCenterCard.last(ivCenterPanel);
          // setMode(int, Dimension) sets ivMode before updateGridView runs, and updateGridView
          // only rebuilds the rows when ivMode is a details mode.
          setMode(MODE_val,new Dimension(16,16));
          updateGridView();
      }
      else {
          ivCenterCard.first(ivCenterPanel);
          setMode(MODE_val,new Dimension(16,16));
          invalidateInternalLayout();
      }
      ivMode = MODE_val;
      // If the example nodes are shown, they are rebuilt because the tree mode and the other modes
      // use different example sets.
      setShowExample(getShowExample());
  }

    /**
     *
     * @param width
     * @param height
     */
    public void setLargeIconGaps(int width,int height) {
        ivLargeIconGaps.width = width;
        ivLargeIconGaps.height = height;
        // Outside the large icon mode only the stored gaps change. They take effect at the next
        // switch to large icons.
        if(ivMode == MODE_LARGE_ICONS) {
            invalidateInternalLayout();
            ivGaps.width = ivLargeIconGaps.width;
            ivGaps.height = ivLargeIconGaps.height;
            repaint(10);
        }
    }

    public Dimension getLargeIconGaps() {
        return new Dimension(ivLargeIconGaps.width,ivLargeIconGaps.height);
    }

    /**
     *
     * @param MODE_val one of the MODE_ constants
     * @param iconSize size of the node images
     */
    synchronized public void setMode(int MODE_val,Dimension iconSize) {
        ivMode = MODE_val;
        // Large icons take the configured large icon gaps. All other modes use 15 pixels across
        // and 5 down.
        if(ivMode == MODE_LARGE_ICONS) {
            ivGaps.width = ivLargeIconGaps.width;
            ivGaps.height = ivLargeIconGaps.height;
        }
        else {
            ivGaps.height = 5;
            ivGaps.width = 15;
        }
        for(int index=0;index<ivNodes.getNumChildren();index++) {
            JctNode nd = ivNodes.getChildAt(index);
            // Only the top level nodes are switched here. In the tree mode layoutChildren2 sets
            // mode 3 on every visible node when it lays them out, and the details tree mode is
            // handled below.
            if(ivMode == MODE_LARGE_ICONS) {
                nd.setMode(1);
                nd.setWrapMode(ivLargeIconWrapMode);
            }
            else
                nd.setMode(2);
            nd.setImageSize(iconSize);
        }
        ivIconSize = iconSize;
        if(ivMode == MODE_DETAILS_TREE) {
            // In the details tree mode every descendant gets mode 3, whether or not its parent is
            // expanded. This way rows added later by expanding need no further change.
            for(int index=0;index<getNumNodes();index++) {
                JctNode child = getNodeAt(index);
                child.setMode(3);
                child.setWrapMode(ivLargeIconWrapMode);
                recurseNodesToTreeMode(child);
            }
        }
        invalidate();
        invalidateInternalLayout();
        layoutDirty();
        repaint(10);
    }

    /**
     * @param parent
     */
    private void recurseNodesToTreeMode(JctNode parent) {
        for(int index=0;index<parent.getNumChildren();index++) {
            JctNode child = parent.getChildAt(index);
            child.setMode(3);
            recurseNodesToTreeMode(child);
        }
    }

    synchronized public int getMode() { return ivMode;  }

    synchronized public JctNode getLastSelected() {  return ivLastSelected;  }

    /**
     *
     * @return true if the last handle was hit at this click position.
     */
    synchronized public boolean getLastHitHandle() {  return ivLastHitHandle;  }

    /**
     *
     * @param col Color object
     */
    public void setSelectedColor(Color col) {
        ivSelectColor = col;
        ivGridView.setSelectedColor(col);
        repaint(10);
    }

    public Color getSelectedColor() {
        return ivSelectColor;
    }

    /**
     * Scrolls so that the node becomes visible; in the tree modes its
     * parents are expanded first.
     */
    synchronized public void expose(JctNode nd) {
        Dimension thisSize = ivMultiOwnerDraw.getVisibleSize();
        Rectangle viewPort = ivMultiOwnerDraw.getViewport();
        if(ivMode == MODE_TREE || ivMode == MODE_DETAILS_TREE) {
            // change the parent chain to expand nodes back to ivNodes
            JctNode parent = nd.getParent();
            // This walks up to the invisible root. The node must belong to this container, because
            // the chain has to reach ivNodes before getParent() returns null.
            while(parent != ivNodes) {
                if(!parent.isExpanded()) {
                    layoutDirty();
                    parent.setExpanded(true);
                }
                parent = parent.getParent();
            }
            // Expanding can add rows to ivNodeList and move bounds. The layout is brought up to
            // date before the row index or the node position is read below.
            validateInternalLayout();
        }
        if(ivMode == MODE_DETAILS_TREE) {
            int row = ivNodeList.indexOf(nd) + 1;
            if(row > 0) {
                ivGridView.repaint();
                ivGridView.expose(new JctCell(row,1));
            }
        }
        else if(ivMode == JctViewContainer.MODE_DETAILS) {
            int row = ivNodes.getIndexOfChild(nd) + 1;
            if(row > 0) ivGridView.expose(new JctCell(row,1));
        }
        else {
            Rectangle nodeBounds = nd.getNodeBBox();
            nodeBounds.x -= viewPort.x;
            nodeBounds.y -= viewPort.y;

            // scroll just enough to show the node
            int dx = 0 , dy = 0;
            // The shift is chosen so that the node only just comes into view. A node wider than
            // the view that is partly outside gets its left edge aligned. Otherwise the nearer
            // edge is moved in. Example: view width 100, node x 80 and width 40 relative to the
            // view: dx = 80 + 40 - 100 = 20.
            if(nodeBounds.width > thisSize.width && (nodeBounds.x < 0 || nodeBounds.x + nodeBounds.width > thisSize.width))
                dx = nodeBounds.x;
            else if(nodeBounds.x < 0)
                dx = nodeBounds.x;
            else if(nodeBounds.x + nodeBounds.width > thisSize.width)
                dx = nodeBounds.x + nodeBounds.width - thisSize.width;

            if(nodeBounds.height > thisSize.height && (nodeBounds.y < 0 || nodeBounds.y + nodeBounds.height > thisSize.height))
                dy = nodeBounds.y;
            else if(nodeBounds.y < 0)
                dy = nodeBounds.y;
            else if(nodeBounds.y + nodeBounds.height > thisSize.height)
                dy = nodeBounds.y + nodeBounds.height - thisSize.height;
            // The offsets were computed relative to the viewport, so they are added to its current
            // origin.
            ivMultiOwnerDraw.moveViewport(viewPort.x+dx,viewPort.y + dy);
            repaint(10);
        }
    }
    /**
     *
     * @param val true to show selection focus only
     */
    public void setShowSelectionFocusOnly(boolean val) {
        ivShowSelectionFocusOnly = val;
        ivGridView.setShowSelectionFocusOnly(val);
    }
    /**
     *
     * @return true if the selection is only shown while focused.
     */
    public boolean getShowSelectionFocusOnly() { return ivShowSelectionFocusOnly; }
    /**
     * @param cursor simple Cursor type
     */
    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        if(ivGridView != null) ivGridView.setCursor(cursor);
        if(ivMultiOwnerDraw != null) ivMultiOwnerDraw.setCursor(cursor);
    }
  /**
   * records the node last hit in the details grid.
   */
  private void synchContainerWithGrid() {
      // Only clicks on a node cell change ivLastSelected. Clicks on detail components leave it
      // unchanged.
      Component comp = ivGridView.getLastHitComponent();
      if(comp instanceof JctNodeWrap) {
          JctNode nd = ((JctNodeWrap)comp).getNode();
          ivLastSelected = nd;
      }
  }
  /**
   * Here we process the up and down arrows.
   */
  void keyVertical(boolean up,KeyEvent e) {
      if(ivCursor != null) {
          JctNode parent = ivCursor.getParent();
          int index,numNodes;
          if(!isTreeMode()) {
              // Outside the tree modes, up and down move among the siblings of the cursor. In the
              // tree modes they move through the visible rows.
              index = parent.getIndexOfChild(ivCursor);
              numNodes = parent.getNumChildren();
          }
          else {
              index = ivNodeList.indexOf(ivCursor);
              numNodes = ivNodeList.size();
          }
          // With shift and an anchor the range is extended, ctrl only moves the cursor, and
          // otherwise the single new node is selected.
          if(up) {
              if(index > 0) {
                  if(!isTreeMode()) setNodeCursor(parent.getChildAt(index - 1),true);
                  else setNodeCursor((JctNode)ivNodeList.elementAt(index - 1),true);
                  // if shift is down, then clear all and select all in region, if control
                  // is down leave the selection alone, otherwise select only this one.
                  if((e.getModifiers() & Event.SHIFT_MASK) > 0 && ivPivotIndex >= 0)
                      shiftSelect(index - 1);
                  else if((e.getModifiers() & Event.CTRL_MASK) > 0);
                  else regSelect(index - 1);
                  repaint(10);
              }
          }
          else {
              if(index < numNodes - 1) {
                  if(!isTreeMode()) setNodeCursor(parent.getChildAt(index + 1),true);
                  else setNodeCursor((JctNode)ivNodeList.elementAt(index + 1),true);
                  // if shift is down, then clear all and select all in region, if control
                  // is down leave the selection alone, otherwise, clear rest and select
                  // only this one
                  if((e.getModifiers() & Event.SHIFT_MASK) > 0 && ivPivotIndex >= 0)
                      shiftSelect(index + 1);
                  else if((e.getModifiers() & Event.CTRL_MASK) > 0)
                          ;
                      else regSelect(index + 1);
                  repaint(10);
              }
          }
      }
  }

    /**
     * Sends an item event for a single node or for each node in a Vector.
     * @param select
     * @param items
     */
    void broadcastSelectEvent(boolean select,Object items) {
        int selMode;
        if(select) selMode = ItemEvent.SELECTED;
        else selMode = ItemEvent.DESELECTED;
        if(items instanceof Vector) {
            Vector vect = (Vector)items;
            for(int index=0;index<vect.size();index++) {
                // ITEM_FIRST has the same value as ITEM_STATE_CHANGED. Items that are neither a
                // Vector nor a JctNode, null included, send nothing.
                ItemEvent e = new ItemEvent(this,ItemEvent.ITEM_FIRST,vect.elementAt(index),selMode);
                sendEvent(e);
            }
        }
        else if(items instanceof JctNode) {
            ItemEvent e = new ItemEvent(this,ItemEvent.ITEM_FIRST,items,selMode);
            sendEvent(e);
        }
    }

  /**
   * Moves a page up or down in tree mode.
   * @param up true to move up, false to move down
   * @param scrollbar if not a scroll page update the cursor
   * @param shift key modifier for shift
   * @param ctrl key modifier for control
   */
  public void cursorPageIncrement(boolean up,boolean scrollbar,boolean shift,boolean ctrl) {
      updateViewport();
      if(ivMode == MODE_TREE) {
          JctNode nextNode = null;
          int index,nextNodeIndex = 0;
          index = ivNodeList.indexOf(ivCursor);
          if(up == false) {
              if(scrollbar || index == ivVPTo) {
                  // The page size is the number of rows between the first and last fully visible
                  // rows, clamped to the end of the list. Example: visible rows 10 to 19 and the
                  // cursor on 19 give min(28, size - 1).
                  nextNodeIndex = Math.min(ivVPTo + (ivVPTo - ivVPFrom),ivNodeList.size() - 1);
                  nextNode = (JctNode)ivNodeList.elementAt(nextNodeIndex);
              }
              else {
                  // When the cursor is not yet on the last visible row, the first page down only
                  // moves it there.
                  nextNodeIndex = ivVPTo;
                  nextNode = (JctNode)ivNodeList.elementAt(nextNodeIndex);
              }
          }
          else if(up == true) {
              if(scrollbar || index == ivVPFrom) {
                  // The page move is clamped at row 0. ivNodeList must not be empty, because
                  // elementAt is called without a size check.
                  nextNodeIndex = Math.max(ivVPFrom - (ivVPTo - ivVPFrom),0);
                  nextNode = (JctNode)ivNodeList.elementAt(nextNodeIndex);
              }
              else {
                  nextNodeIndex = ivVPFrom;
                  nextNode = (JctNode)ivNodeList.elementAt(nextNodeIndex);
              }
          }
          if(!scrollbar) {
              setNodeCursor(nextNode,true);
              if(shift && ivPivotIndex >= 0) shiftSelect(nextNodeIndex);
              else if(ctrl) ctrlSelect(nextNodeIndex);
              else regSelect(nextNodeIndex);
          }
          expose(nextNode);
      }
  }


    /**
     * Computes the indices of the first and last visible tree rows.
     */
    private void updateViewport() {
        Dimension drawSize = ivMultiOwnerDraw.getVisibleSize();
        Rectangle viewport = ivMultiOwnerDraw.getViewport();
        boolean begin = true;
        if(ivMode == MODE_TREE) {
            for(int index=0;index<ivNodeList.size();index++) {
                Rectangle nodeSize = ((JctNode)ivNodeList.elementAt(index)).bounds();
                // ivVPFrom is the first row whose top is at or below the viewport top, and ivVPTo
                // is the last row that fits fully. The scan stops at the first row that starts
                // below the visible height.
                if(nodeSize.y - viewport.y >= 0 && begin) {
                    ivVPFrom = index;
                    begin = false;
                }
                else if(nodeSize.y - viewport.y + nodeSize.height <= drawSize.height && !begin)
                    ivVPTo = index;
                else if(nodeSize.y - viewport.y > drawSize.height) return;
            }
        }
    }

    /**
     * Just increments the cursor by 1. Needs the cursor location, not just the viewport.
     * up == true cursor up , up == false cursor down.
     */
    private void cursorLineIncrement(boolean up) {
        if(ivMode == MODE_TREE) {
            int index = ivNodeList.indexOf(ivCursor);	// cursor location in the node list
            if(up && index > 0) ivCursor = (JctNode)ivNodeList.elementAt(index - 1);
            else if(up == false && index < ivNodeList.size() - 1)
                ivCursor = (JctNode)ivNodeList.elementAt(index + 1);
            // At either end of the list the cursor stays on the same node, which is selected again
            // and announced again.
            ivCursor.setSelected(true);
            setNodeCursor(ivCursor,true);
            // gen the event
            broadcastSelectEvent(true,ivCursor);
            repaint(10);
        }
    }

   /*
    * Scrolls the tree by one row without moving the cursor.
    */
    void lineIncrement(boolean up) {
        if(ivMode == MODE_TREE) {
            updateViewport();
            // The view scrolls by exposing the row just outside the viewport. The cursor does not
            // move.
            if(up == false && ivVPTo < ivNodeList.size() - 1) {
                JctNode nd = (JctNode)ivNodeList.elementAt(ivVPTo + 1);
                expose(nd);
            }
            else if(up && ivVPFrom > 0) {
                JctNode nd = (JctNode)ivNodeList.elementAt(ivVPFrom - 1);
                expose(nd);
            }
            repaint(10);
        }
    }
    /**
     * Shift select clears and resets all from pivot.
     * @param to index value to shift select to
     */
    void shiftSelect(int to) {
        // Every node that was selected gets a deselect event, even if it ends up selected again in
        // the range below.
        broadcastSelectEvent(false,getSelected()); // deselect all for first part
        setAllSelected(false);
        int nodeIndex;
        // The range runs from the pivot to the target inclusive, in either direction. The pivot
        // itself stays put, so repeated shift moves grow or shrink the range from the same anchor.
        // Example: pivot 3 and target 6 select 3 to 6. Then target 1 selects 1 to 3.
        int fromIndex = Math.min(to,ivPivotIndex);
        int toIndex = Math.max(to,ivPivotIndex);
        if(ivMultiSelect) {
            for(nodeIndex=fromIndex;nodeIndex<=toIndex;nodeIndex++) {
                JctNode ind;
                // Indices count top level nodes outside the tree modes and visible rows of
                // ivNodeList inside them.
                if(!isTreeMode()) ind = getNodeAt(nodeIndex);
                else ind = (JctNode)ivNodeList.elementAt(nodeIndex);
                ind.setSelected(true);
            }
        }
        else {
            if(!isTreeMode()) getNodeAt(to).setSelected(true);
            else ((JctNode)ivNodeList.elementAt(to)).setSelected(true);
        }
        if(!isTreeMode()) setNodeCursor(getNodeAt(to),true);
        else setNodeCursor((JctNode)ivNodeList.elementAt(to),true);
        broadcastSelectEvent(true,getSelected());
    }
    /**
     * Ctrl select toggles the selection of the node at the index and
     * makes it the new pivot.
     * @param to index value to toggle
     */
    void ctrlSelect(int to) {
        // Without multi select everything is cleared first, so the toggle below always selects the
        // node.
        if(!ivMultiSelect) {
            broadcastSelectEvent(false,getSelected()); // deselect all for first part
            setAllSelected(false);
        }
        // The toggled node becomes the anchor for the next shift selection.
        ivPivotIndex = to;
        if(!isTreeMode()) setNodeCursor(getNodeAt(to),true);
        else setNodeCursor((JctNode)ivNodeList.elementAt(to),true);
        // The event is sent before the toggle and carries the state the node is about to take.
        if(ivCursor.getSelected()) broadcastSelectEvent(false,ivCursor); // it was on, deselect it
        else broadcastSelectEvent(true,ivCursor); // is was off, select it
        ivCursor.setSelected(!ivCursor.getSelected());
    }

    /**
     * Regular select: default for when nothing in particular pressed.
     */
    void regSelect(int to) {
        // A plain click or key move makes the new node the anchor for later shift selection.
        ivPivotIndex = to;
        broadcastSelectEvent(false,getSelected()); // always deselect all for first part
        setAllSelected(false);
        if(!isTreeMode()) setNodeCursor(getNodeAt(to),true);
        else setNodeCursor((JctNode)ivNodeList.elementAt(to),true);
        ivCursor.setSelected(true);
        broadcastSelectEvent(true,ivCursor);
    }

  /**
   * spacebar action: selects the node at the index.
   * @param to index of the node to select
   */
  void unionSelect(int to) {
      if(!ivMultiSelect) {
          broadcastSelectEvent(false,getSelected()); // deselect all for first part
          setAllSelected(false);
      }
      JctNode nd;
      if(!isTreeMode()) nd = getNodeAt(to);
      else nd = (JctNode)ivNodeList.elementAt(to);
      // A node that is already selected stays selected and no event is sent.
      if(!nd.getSelected()) broadcastSelectEvent(true,ivCursor);
      nd.setSelected(true);
  }

    /**
     * Called when the user clicks on a handle node, or the user
     * clicks twice on a node and flags say its ok to open the node.
     */
    void expandCollapse(JctNode nd,boolean expand) {
        invalidateInternalLayout();
        JctViewContainerMessageEvent evt = new JctViewContainerMessageEvent(this);
        if(expand) {
            evt.initNodeExpand(nd,null);
            // Listeners are told before the node changes state. Children they add during an expand
            // are laid out together with the expansion.
            sendEvent(evt);
            nd.setExpanded(true);
        }
        else {
            // The loop leaves iter non-null only when nd is the cursor or one of its ancestors.
            JctNode iter = ivCursor;
            while(iter != null && iter != nd)
                iter = iter.getParent();	// check whether the cursor lies inside the collapsed node
            evt.initNodeCollapse(nd,null);
            sendEvent(evt);
            // The cursor moves up to the collapsed node because its descendants drop out of the
            // visible list.
            if(iter != null) ivCursor = nd;
            nd.setExpanded(false);
        }
        invalidate();
        invalidateInternalLayout();
        repaint(10);
    }

/**
 * Hit test directly on the container, not on any of the helper panels.
 * returns node or null if no hit.
 * @param x coordinate
 * @param y coordinate
 * @return null or JctNode hit
 */
    public JctNode hitTest(int x,int y) {
        if(ivMode == MODE_DETAILS || ivMode == MODE_DETAILS_TREE) {
        JctCell hitCell = ivGridView.cellHitTest(x,y);
        // A hit in any column of a data row reports the node of that row. Column 1 of every data
        // row holds a JctNodeWrap, because updateGridView fills it that way.
        if(hitCell != null && hitCell.row > 0 && hitCell.column > 0) {
            Component hitComp = ivGridView.getAt(hitCell.row,1);
            JctNode nd = ((JctNodeWrap)hitComp).getNode();
            return nd;
        }
        return null;
        }
        // owner-drawn modes
        else {
            Rectangle viewport = ivMultiOwnerDraw.getViewport();
            // Mouse positions are relative to the visible area. Node bounds are in virtual
            // coordinates, so the viewport origin is added.
            int tx = x + viewport.x;
            int ty = y + viewport.y;
            return recursiveHitTest(tx,ty,ivNodes);
        }
    }

    /**
     * @return JctNode
     */
    synchronized public JctNode getSelectedNode() {
        return ivSelectedNode;
    }

    /**
     * @param node
     */
    synchronized void setNodeCursor(JctNode node,boolean exposeIt) {
        ivCursor = node;
        if(exposeIt)
            expose(ivCursor);
    }

    synchronized JctNode getNodeCursor() {
        return ivCursor;
    }

    /**
     * @param node
     */
    synchronized void setSelectedNode(JctNode node) {
        // In the single select tree mode, choosing another node deselects the previous one.
        if(!ivMultiSelect && ivMode == JctViewContainer.MODE_TREE
                && ivSelectedNode != null && ivSelectedNode != node)
            ivSelectedNode.setSelected(false);
        ivSelectedNode = node;
    }

    /**
     * @param val
     */
    synchronized public void setAllSelected(boolean val) {
        // In the tree modes only rows in ivNodeList are changed, so nodes inside collapsed
        // branches keep their state. No item events are sent.
        if(ivMode == MODE_TREE || ivMode == MODE_DETAILS_TREE) {
            for(int index=0;index<ivNodeList.size();index++)
                (((JctNode)ivNodeList.elementAt(index))).setSelected(val);
        }
        else {
            for(int index=0;index<getNumNodes();index++)
                getNodeAt(index).setSelected(val);
        }
        refresh();
    }

    /**
     * @return the selected nodes
     */
    public Object[] getSelectedObjects() {
        Vector vect = getSelected();
        Object[] ar = new Object[vect.size()];
        for(int index=0;index<vect.size();index++) {
            ar[index] = vect.elementAt(index);
        }
        return ar;
    }

    /**
     * @return a Vector of the selected nodes
     */
    synchronized public Vector getSelected() {
        Vector vect = new Vector();
        // In the tree modes only visible rows are reported. Selected nodes under a collapsed
        // parent are left out.
        if(!isTreeMode()) {
            for(int index=0;index<getNumNodes();index++) {
                JctNode nd = getNodeAt(index);
                boolean val = nd.getSelected();
                if(val) vect.addElement(nd);
            }
            return vect;
        }
        else {
            for(int index=0;index<ivNodeList.size();index++) {
                JctNode nd  = (JctNode)ivNodeList.elementAt(index);
                if(nd.getSelected()) vect.addElement(nd);
            }
            return vect;
        }
    }

    /**
     * @param color
     */
    public void setTreeLineColor(Color color) {
        ivTreeLineColor = color;
        repaint(10);
    }

    public Color getTreeLineColor() {
        return ivTreeLineColor;
    }

    /**
     * for user convenience, allows you to remove all rows and re-add all rows
     * from the details mode. you are guaranteed that the JctNode you get is the
     * same object, but the Detail rows (not headers) are going to be remade.
     */
    public void detailsRefresh() {
        ivGridDirty = true;
        updateGridView();
        repaint(10);
    }

    /**
     * Rebuilds the details view and the internal layout and repaints.
     * Call this after changing nodes.
     */
    public void refresh() {
        // The order matters: invalidate marks the layout dirty, the grid is rebuilt, and then the
        // node layout runs before the repaint.
        invalidate();
        updateGridView();
        validateInternalLayout();
        repaint(10);
    }
    /**
     *
     * @param flags orable FLAG_AUTO_ values
     */
    synchronized public void setAutoFlags(int flags) { ivAutoFlags = flags; }

    synchronized public int getAutoFlags() { return ivAutoFlags; }
    /**
     * user probably does not need access to this.
     */
    private void invalidateInternalLayout() {
        ivGridDirty = true;
        ivInternalLayoutDirty = true;
    }

    private void validateInternalLayout() {
        // The layout is lazy: many changes only set the flag, and the work runs once here.
        if(ivInternalLayoutDirty) {
            internalLayout();
            ivInternalLayoutDirty = false;
        }
    }

    /**
     * recursive hit test helper function for tree type
     * @param x
     * @param y
     * @param parent
     * @return the node hit or null
     */
    private JctNode recursiveHitTest(int x,int y,JctNode parent) {
        // Only expanded subtrees are searched. This is why the invisible root is created expanded.
        if(parent.isExpanded()) {
            for(int index=0;index<parent.getNumChildren();index++) {
                JctNode target = parent.getChildAt(index);
                Rectangle targetBounds = target.bounds();
                if(targetBounds.inside(x,y)) return target;
            }
            // All siblings are tested before any subtree is searched, so a row that is laid out is
            // found before the rows nested under it.
            for(int index=0;index<parent.getNumChildren();index++) {
                JctNode target = parent.getChildAt(index);
                if(target.getNumChildren() > 0) {
                    JctNode result = recursiveHitTest(x,y,parent.getChildAt(index));
                    if(result != null) return result;
                }
            }
            return null;
        }
        else return null;
    }

    /**
     * recursively sorts the children of all expanded nodes.
     */
    private void sortTree(JctNode parent) {
        // Only the children of expanded nodes are sorted. The recursion still visits collapsed
        // nodes so that their expanded descendants are sorted too.
        if(parent.isExpanded()) {
            ivNodeSorter.setParentNode(parent);
            ivNodeSorter.sort();
        }
        for(int index=0;index<parent.getNumChildren();index++) {
            sortTree(parent.getChildAt(index));
        }
    }
    /**
    Lays out the nodes according to the current mode and updates the
    virtual area of the drawing panel.
    */
    synchronized private void internalLayout() {
        if(ivMode == MODE_LARGE_ICONS || ivMode == MODE_SMALL_ICONS) {
            // Sorting runs before placement, so positions follow the sorted order.
            if(ivSortEnable) {
                ivNodeSorter.setParentNode(ivNodes);
                ivNodeSorter.sort();
            }
            layoutLeftRight();
        }
        else if(ivMode == MODE_DETAILS) {
            if(ivSortEnable) {
                ivNodeSorter.setParentNode(ivNodes);
                ivNodeSorter.sort();
            }
            layoutTopDown(false);
                 updateGridView();
        }
        else if(ivMode == MODE_TREE || ivMode == MODE_DETAILS_TREE) {
            if(ivSortEnable) sortTree(ivNodes);
            layoutTree();
        }
        else {
            if(ivSortEnable) {
                ivNodeSorter.setParentNode(ivNodes);
                ivNodeSorter.sort();
            }
            layoutTopDown(true);
        }
        // This call only rebuilds the grid when a details mode is active and the grid is marked
        // dirty.
        updateGridView();
        calcBBox();
        // The scrollable area always starts at 0,0 and reaches to the right and bottom edges of
        // the furthest node.
        ivMultiOwnerDraw.setVirtualArea(0,0,ivVirtualSize.width,ivVirtualSize.height);
    }

    /**
     *
     * @param dim
     */
    public void setPreferredSize(Dimension dim) {
        ivPrefSize.width = dim.width;
        ivPrefSize.height = dim.height;
    }

    /**
     * @return the size needed to show all nodes without scrolling. This is different from
     * preferredSize, which returns the size set with setPreferredSize.
     */
    public Dimension getActualPreferredSize() {
        // The details modes report the size of the grid. The other modes report the virtual area
        // after an up to date layout.
        Dimension pref = super.preferredSize();
        if(ivMode == MODE_DETAILS || ivMode == MODE_DETAILS_TREE) {
            pref = ivGridView.preferredSize();
        }
        else {
            validateInternalLayout();
            pref.width = ivVirtualSize.width;
            pref.height = ivVirtualSize.height;
        }
        return pref;
    }

    /**
     *
     * @return the preferred size set for the container, which is different from
     * the practical size it would take.
     */
    public Dimension preferredSize() {
        return new Dimension(ivPrefSize.width,ivPrefSize.height);
    }

    public Dimension minimumSize() {
        Dimension min = new Dimension(25,25);
        return min;
    }

    synchronized public void layout() {
        // Nodes are laid out after the child components, then the collected dirty area is flushed.
        super.layout();
        validateInternalLayout();
        validateVirtualArea();
    }

    private void calcBBox() {
        ivVirtualSize.width = 0;
        ivVirtualSize.height = 0;
        calcBBoxChildren(ivNodes);
    }

    /**
     *
     * @param parentNode
     */
    private void calcBBoxChildren(JctNode parentNode) {
        for(int index=0;index<parentNode.getNumChildren();index++) {
            JctNode child = parentNode.getChildAt(index);
            Rectangle nodeBounds = child.bounds();
            // The virtual size is the largest right and bottom edge found. Example: one node at
            // 5,5 of size 40 by 20 gives 45 by 25. With no nodes the size stays 0 by 0.
            ivVirtualSize.width = Math.max(ivVirtualSize.width,nodeBounds.x + nodeBounds.width);
            ivVirtualSize.height = Math.max(ivVirtualSize.height,nodeBounds.y + nodeBounds.height);
            // Only the tree mode descends, since only there are child nodes laid out as separate
            // rows here.
            if(child.isExpanded() && ivMode == MODE_TREE) {
                calcBBoxChildren(child);
            }
        }
    }

   /**
    * Places the nodes in columns from top to bottom.
    * @param wrap boolean start a new column when the height is exceeded
    */
  private void layoutTopDown(boolean wrap) {
      Dimension containerSize = size();
      int YRef = ivTopLeftLayout.y;
      int XRef = ivTopLeftLayout.x;
      int maxX = 0;		// widest node in the column
      for(int index=0;index<ivNodes.getNumChildren();index++) {
          JctNode nd = ivNodes.getChildAt(index);
          nd.setTreeLineColor(ivTreeLineColor);
          // The node is laid out before its preferred size is read, so the size reflects its
          // content. It is laid out again after reshape so that it uses its final bounds.
          nd.layout(this);
          Dimension nodeSize = nd.preferredSize(this);
          // Only the list mode passes wrap = true. Before the container has a height, every node
          // after the first starts a new column.
          if(YRef + nodeSize.height + ivGaps.height > containerSize.height && wrap) {
              YRef = ivTopLeftLayout.y;
              XRef += maxX + ivGaps.width;
              maxX = ivTopLeftLayout.x;
          }
         nd.reshape(XRef,YRef,nodeSize.width,nodeSize.height);
         nd.layout(this);
         maxX = Math.max(nodeSize.width,maxX);
         YRef += nodeSize.height + ivGaps.height;
      }
  }
   /**
    * Places the nodes in rows from left to right.
    */
  private void layoutLeftRight() {
      // all nodes get the width of the widest node
      Dimension containerSize = size();
      int YRef = ivTopLeftLayout.y;
      int XRef = ivTopLeftLayout.x;
      int maxY = YRef;		// tallest node in the row
      Dimension nodeSize;
      int maxWidth = 0;
      // The first pass finds the widest node so that every cell in the icon grid gets the same
      // width.
      for(int index=0;index<ivNodes.getNumChildren();index++) {
          JctNode nd = ivNodes.getChildAt(index);
          nodeSize = nd.preferredSize(this);
          maxWidth = Math.max(maxWidth,nodeSize.width);
      }
      for(int index=0;index<ivNodes.getNumChildren();index++) {
          JctNode nd = ivNodes.getChildAt(index);
          nd.setTreeLineColor(ivTreeLineColor);
         nodeSize = nd.preferredSize(this);
         nodeSize.width = maxWidth;
         // A node moves to a new row when it and its gap would pass the right edge. Example: width
         // 50, gap 10, start at x 5, container width 150: nodes go at x 5 and 65, and the third
         // wraps because 125 + 60 > 150. While the width is 0 every node starts a new row.
         if(XRef + nodeSize.width + ivGaps.width > containerSize.width) {
             XRef = ivTopLeftLayout.x;
             YRef += maxY + ivGaps.height;
             maxY = ivTopLeftLayout.y;
         }
         nd.reshape(XRef,YRef,nodeSize.width,nodeSize.height);
         nd.validate(this);
         maxY = Math.max(nodeSize.height,maxY);
         XRef += nodeSize.width + ivGaps.width;
     }
  }

  /**
   * Flattens the visible tree into ivNodeList and places the rows.
   */
  private void layoutTree() {
      Point Y = new Point(0,0);
      int x = 0;
      ivNodeList.removeAllElements();
      long[] backFlags = new long[1];
      layoutChildren2(x,Y,ivNodes,0,backFlags);
  }

   /**
    *
    * @param x
    * @param Y running y position
    * @param parentNode
    * @param depth
    * @param backFlags bit per depth telling whether a tree line continues below
    */
  private void layoutChildren2(int x,Point Y,JctNode parentNode,int depth,long[] backFlags) {
      // Bit n of backFlags[0] is set while more siblings follow at depth n, so a node knows at
      // which depths a tree line continues past it. The invisible root has no parent, so bit 0 is
      // never set here and top level rows draw no continuing line from above.
      if(parentNode.getParent() != null) backFlags[0] |= (1 << depth);
      for(int index=0;index<parentNode.getNumChildren();index++) {
          // The bit for this depth is cleared before the last child, so the last child and its
          // subtree draw no line below it. Example: children A, B, C at depth 1; bit 1 is set for
          // A and B and cleared for C.
          if(index == parentNode.getNumChildren() - 1) backFlags[0] &= ~(1L << depth);
          JctNode nd = parentNode.getChildAt(index);
          nd.setDepth(depth);
          nd.setMode(3);
          nd.setImageSize(ivIconSize);
          nd.setTreeLineColor(ivTreeLineColor);
          nd.setBackLineFlags(backFlags);
          nd.setHandleSize(ivHandleSize);
          Dimension nodeSize = nd.preferredSize(this);
          // In the details tree mode the grid places the rows, so the node bounds are left as they
          // are. The node is still added to ivNodeList so that its list index stays equal to its
          // grid row minus one.
          if(ivMode != JctViewContainer.MODE_DETAILS_TREE) nd.reshape(0,Y.y,nodeSize.width,nodeSize.height);
          ivNodeList.addElement(nd);
          // Y is shared through the recursion, so each row starts where the row before it ended,
          // including rows placed by deeper calls. Example: rows of height 18 get y = 0, 18, 36
          // and so on.
          Y.y += nodeSize.height;
          if(nd.isExpanded())
              layoutChildren2(0,Y,nd,depth + 1,backFlags);
      }
  }
  /**
   * Paints a single node in arg1 = g and arg2 = bounding rect of region.
   */
  private void paintNode(JctNode nd,Graphics g,Rectangle nodeBounds) {
      // The node paints in its own coordinates. The translation is undone afterwards so the next
      // node starts from the same origin.
      g.translate(nodeBounds.x,nodeBounds.y);
      nd.paint(g,this,true);
      // With ivShowSelectionFocusOnly set, the selection highlight is drawn only while this
      // container has focus.
      if(!ivShowSelectionFocusOnly || ivShowSelectionFocusOnly && hasFocus())
          nd.paintHighlight(g,ivSelectColor);
      g.translate(-nodeBounds.x,-nodeBounds.y);
  }
  /**
   *
   * @param g
   * @param worldRect the draw region in virtual coordinates
   */
   private void paintChildren2(Graphics g,Rectangle worldRect) {
       // tree mode paints the flattened node list, other modes the top level nodes
       if(ivMode == JctViewContainer.MODE_TREE) {
           // The tree mode paints the flattened list, which holds only the rows of expanded
           // branches. worldRect is in virtual coordinates.
           for(int index=0;index<ivNodeList.size();index++) {
               JctNode nd = (JctNode)ivNodeList.elementAt(index);
               Rectangle nodeBounds = nd.bounds();
               if(worldRect.intersects(nodeBounds)) paintNode(nd,g,nodeBounds);
           }
       }
       else {
           for(int index=0;index<ivNodes.getNumChildren();index++) {
               JctNode nd = ivNodes.getChildAt(index);
               Rectangle nodeBounds = nd.bounds();
               if(worldRect.intersects(nodeBounds)) paintNode(nd,g,nodeBounds);
           }
       }
  }

    synchronized public void paintG(Graphics g) {
        super.paintG(g);
    }
    /**
     *
     * @param scroll scrollable owner
     * @param g graphics of the panel image
     */
    public void afterMultiPanelDraw(MultiPanelScroll scroll,Graphics g) {
        // draw the drop highlight if there's one
        if(ivDropHighlight != null) {
            Rectangle nodeBounds = ivDropHighlight.bounds();
            Rectangle region = scroll.getViewport();
            g.translate(-region.x,-region.y);
            Color col = g.getColor();
            g.setColor(Color.black);
            // XOR drawing inverts the node area, and drawing the same rectangle again restores it.
            g.setXORMode(Color.white);
            g.fillRect(nodeBounds.x,nodeBounds.y,nodeBounds.width,nodeBounds.height);
            g.setPaintMode();
            g.setColor(col);
            g.translate(region.x,region.y);
        }
        // draw the cursor if there's one
        if(ivCursor != null && ivHasFocus) {
            // The cursor is drawn only while focused. The focus handlers invalidate the whole
            // panel so it appears and disappears. In the tree mode the dashed box surrounds the
            // cursor area of the row instead of the full bounds.
            Rectangle viewport = scroll.getViewport();
            JctNode nd = ivCursor;
            Rectangle cursorBBox = nd.getCursorBBox();
            Rectangle nodeBounds = nd.bounds();
            int xDisp = -viewport.x;
            int yDisp = -viewport.y;
            g.translate(xDisp,yDisp);
            g.setColor(ivTreeLineColor);
          // draw dotted box around the cursor node
          if(ivMode == MODE_TREE)
              JctDrawUtil.drawDashedRect(g,cursorBBox.x,cursorBBox.y,cursorBBox.width,cursorBBox.height,2);
          else
              JctDrawUtil.drawDashedRect(g,nodeBounds.x,nodeBounds.y,nodeBounds.width,nodeBounds.height,2);
          g.translate(-xDisp,-yDisp);
      }
  }

    public void beforeMultiPanelDraw(MultiPanelScroll scroll,Graphics g) {
        // Layout and the collected dirty area are brought up to date just before painting, so that
        // changes made since the last paint are drawn.
        validateInternalLayout();
        validateVirtualArea();
    }

  public void drawPanel(MultiPanelScroll scroll,JctMultiPane pane,Graphics g) {
     	g.setColor(ivMultiOwnerDraw.getBackground());
     	Rectangle paneBounds = pane.getBounds();
	    // The whole pane is cleared to the panel background before nodes are drawn on it.
	    g.fillRect(0,0,paneBounds.width,paneBounds.height);
      	g.setColor(Color.black);
      	paintRegion(g,paneBounds);
  }

  public void drawPanel(MultiPanelScroll scroll,JctMultiPane pane) {
      Graphics g = pane.getImage().getGraphics();
      drawPanel(scroll,pane,g);
      g.dispose();
  }

    /**
     * paints the nodes inside the region, unless a details mode is active.
     * @param g
     * @param region in virtual coordinates
     */
    private void paintRegion(Graphics g,Rectangle region) {
        // Shifting by the region origin maps virtual node coordinates onto the pane. The details
        // modes draw nothing here because the grid card is the one shown.
        g.translate(-region.x,-region.y);
        if(ivMode != MODE_DETAILS && ivMode != MODE_DETAILS_TREE)
            paintChildren2(g,region);
        g.translate(region.x,region.y);
    }
    /**
     * @param tm
     */
    public void repaint(long tm)                                 {
        // Only one of the two cards is visible, and both are repainted so that whichever one is
        // shown stays current.
        ivMultiOwnerDraw.repaint(tm);
        ivGridView.repaint(tm);
        super.repaint(tm);
    }

    public void repaint() {
        ivMultiOwnerDraw.repaint();
        ivGridView.repaint();
        super.repaint();
    }

    public void repaint(int x,int y,int width,int height) {
        ivMultiOwnerDraw.repaint(x,y,width,height);
        ivGridView.repaint(x,y,width,height);
        super.repaint(x,y,width,height);
    }

    /**
     * updates the details grid row of the node to match its selection.
     * @param nd
     */
    void updateGridSelected(JctNode nd) {
        int row = 0;
        if(ivMode == MODE_DETAILS_TREE) {
            row = ivNodeList.indexOf(nd) + 1;
        }
        else {
            row = nd.getParent().getIndexOfChild(nd) + 1;
        }
        // Grid row = ivNodeList index + 1 in the details tree mode, and index within the parent +
        // 1 otherwise. This assumes the grid rows were built in that order.
        if(ivAllRowSelected && nd.getSelected()) ivGridView.addSelected(new JctCell(row,1));
        else if(ivAllRowSelected && !nd.getSelected()) ivGridView.removeSelected(new JctCell(row,1));
        // gather all the Objects from Nodes, but only as many
        // as there are columns if any
        for(int detail = 0;detail < nd.getNumDetails() && detail < ivGridView.getNumColumns() -2;detail++) {
            ivGridView.setAt(row,detail+2,nd.getDetailAt(detail));
            if(ivAllRowSelected && nd.getSelected()) ivGridView.addSelected(new JctCell(row,detail+2));
            else if(ivAllRowSelected && !nd.getSelected()) ivGridView.removeSelected(new JctCell(row,detail+2));
        }
    }

  /**
   * adds grid rows for the visible descendants of the node.
   * @param parent
   */
  private void updateGridViewRecursive(JctNode parent) {
      if(parent.isExpanded()) {
          for(int index=0;index<parent.getNumChildren();index++) {
              JctNode nd = parent.getChildAt(index);
              nd.setMode(3);
              int row = ivGridView.addRow();
              ivGridView.setAt(row,1,new JctNodeWrap(nd));
              if(nd.getSelected()) ivGridView.addSelected(new JctCell(row,1));
              for(int detail=0; detail<nd.getNumDetails() && detail<ivGridView.getNumColumns()-2 ; detail++) {
                  ivGridView.setAt(row,detail+2,nd.getDetailAt(detail));
                  if(ivAllRowSelected && nd.getSelected()) ivGridView.addSelected(new JctCell(row,detail+2));
              }
              if(nd.isExpanded()) updateGridViewRecursive(nd);
          }
      }
  }

    /**
     * rebuilds the rows of the details grid when it is dirty.
     */
    synchronized private void updateGridView() {
        // update the grid if the dirty bit is set
        if(ivGridDirty && (ivMode == MODE_DETAILS || ivMode == MODE_DETAILS_TREE)) {
            // The flag is only cleared inside a details mode. In the other modes it stays set, so
            // the next switch to a details mode rebuilds every row from the nodes.
            ivGridDirty = false;
            ivGridView.beginOperations();
            // remove all the rows
            ivGridView.removeAllRows();
            // clear the graphic selection in the grid
            ivGridView.clearGraphicSelection();
            // Grid row 0 is the header, so the n-th row added here is grid row n + 1. In the
            // details tree mode the descendants of a node are added right after it, in the same
            // order that layoutChildren2 fills ivNodeList. This keeps grid row = ivNodeList index
            // + 1, which updateDropHighlight, expose and updateGridSelected depend on.
            for(int index = 0;index < getNumNodes();index++) {
                JctNode nd = getNodeAt(index);
                int row = ivGridView.addRow();
                ivGridView.setAt(row,1,new JctNodeWrap(nd));
                // The node cell is marked selected whatever ivAllRowSelected is. The detail cells
                // of the row are only marked when ivAllRowSelected is set.
                if(nd.getSelected()) ivGridView.addSelected(new JctCell(row,1));
                // gather all the Objects from Nodes, but only as many
                // as there are column if any
                for(int detail = 0;detail < nd.getNumDetails() && detail < ivGridView.getNumColumns() - 2;detail++) {
                    // Detail d of a node goes to grid column d + 2, after the hidden column 0 and
                    // the node column 1. Details beyond the last grid column are not shown.
                    // Example: 5 grid columns show details 0 to 2 in columns 2 to 4.
                    ivGridView.setAt(row,detail + 2,nd.getDetailAt(detail));
                    if(ivAllRowSelected && nd.getSelected()) ivGridView.addSelected(new JctCell(row,detail + 2));
                }
                if(ivMode == MODE_DETAILS_TREE) {
                    nd.setMode(3);
                    if(nd.isExpanded()) updateGridViewRecursive(nd);
                }
            }
            if(ivAutoLayoutDetails == AUTO_LAYOUT_BOTH)
                ivGridView.autoLayout();
            else if(ivAutoLayoutDetails == AUTO_LAYOUT_ROWS)
                ivGridView.autoLayoutRows();
            else if(ivAutoLayoutDetails == AUTO_LAYOUT_COLUMNS)
                ivGridView.autoLayoutColumns();
            ivGridView.endOperations();
            // The pivot is a node index and the grid counts the header row, so one is added. A
            // pivot of -1 maps to the header row 0.
            ivGridView.setPivot(ivPivotIndex + 1,1);
            // The rows were rebuilt, so the drop highlight is set again on the new row of the
            // node.
            updateDropHighlight();
            ivGridView.forceRefresh();
        } // if ivGridDirty
    }
  /*
    * tool tip methods passed on to the drawing panel and the details grid
    */
    public boolean isToolTipEnabled() { return ivMultiOwnerDraw.isToolTipEnabled(); }
    public String getToolTip() { return ivMultiOwnerDraw.getToolTip(); }
    public void setToolTipEnabled(boolean val) {
        // The panels are null until init has created them.
        if(ivMultiOwnerDraw != null) {
            ivMultiOwnerDraw.setToolTipEnabled(val);
            ivGridView.setToolTipEnabled(val);
        }
    }
    public void setToolTip(String val) {
        if(ivMultiOwnerDraw != null) {
            ivMultiOwnerDraw.setToolTip(val);
            ivGridView.setToolTip(val);
        }
    }
    /**
     * sets the background of the drawing panel, the details grid and the
     * container itself.
     * @param color
     */
    public void setBackground(Color color) {
        if(ivMultiOwnerDraw != null)
            ivMultiOwnerDraw.setBackground(color);
        if(ivGridView != null)
            ivGridView.setBackground(color);
        super.setBackground(color);
    }
    public void invalidate() {
        // Any AWT invalidation also marks the node layout and the grid as dirty.
        invalidateInternalLayout();
        super.invalidate();
    }
    /**
     * internal fn called everytime a JctViewContainer contained node is removed added list.
     * causes the JctViewContainer to be invalid.
     */
    void layoutDirty() {
        invalidateInternalLayout();
        if(ivMode == MODE_DETAILS || ivMode == MODE_DETAILS_TREE) ivGridDirty = true;
    }

    /**
     * called when a display parameter of the node changes; marks the area of
     * the node for repainting.
     * @param nd
     */
    void nodeDisplayInvalid(JctNode nd) {
        if(ivMode == MODE_DETAILS || ivMode == MODE_DETAILS_TREE) ivGridDirty = true;
        // A display change only repaints the area of the node, in virtual coordinates, and does
        // not lay out again.
        invalidateVirtualArea(nd.bounds());
    }
    /**
     * called when the expansion of the node changes; invalidates the layout
     * and marks the area of the node for repainting.
     * @param nd
     */
    void expandInvalid(JctNode nd) {
        // A change in expansion moves later rows, so the layout is invalidated as well as the
        // area.
        invalidateInternalLayout();
        if(ivMode == MODE_DETAILS || ivMode == MODE_DETAILS_TREE) ivGridDirty = true;
        invalidateVirtualArea(nd.bounds());
    }
    void mousePressedGridStub(MouseEvent e) {
        mouseUpDownGrid(e);
        JctCell hitCell = ivGridView.cellHitTest(e.getX(),e.getY());
        // Expanding from the grid only happens in the details tree mode and only in the node
        // column. The auto flags are not consulted here.
        if(hitCell != null && hitCell.column == 1 && hitCell.row > 0 && ivMode == MODE_DETAILS_TREE) {
            Component comp = ivGridView.getAt(hitCell.row,hitCell.column);
            JctNode ndHit = ((JctNodeWrap)comp).getNode();
            if(e.getClickCount() == 1) {
                comp.bounds();
                // A single click expands or collapses only when it lands on the tree handle of the
                // row.
                if(ivGridView.hitHandle(hitCell,e.getX(),e.getY())) {
                    expandCollapse(ndHit,!ndHit.isExpanded());
                    layoutDirty();
                    ivGridDirty = true;
                    refresh();
                }
            }
            else if(e.getClickCount() == 2) {
                expandCollapse(ndHit,!ndHit.isExpanded());
                layoutDirty();
                ivGridDirty = true;
                refresh();
            }
        }
    }
    void mouseReleasedGridStub(MouseEvent e) { mouseUpDownGrid(e); }
  /**
   *
   * @param e MouseEvent
   */
  private void mouseUpDownGrid(MouseEvent e) {
      Component comp = ivGridView.getLastHitComponent();
      if(comp instanceof JctNodeWrap) {
          JctNode nd = ((JctNodeWrap)comp).getNode();
          ivLastSelected = nd;
          // A shift click keeps the existing anchor. Any other click moves it to the top level
          // index of the node.
          if(!e.isShiftDown())
              ivPivotIndex = ivNodes.getIndexOfChild(nd);
      }
  }
   /**
    * passes selection changes of the details grid on to the nodes and the
    * item listeners.
    * @param e ItemEvent
    */
  void itemStateChangedGridStub(ItemEvent e) {
      // When the grid reports each cell of a row, only the first event changes the node and sends
      // an item event, because later events find the state already matching.
      if(e.getItemSelectable() == ivGridView && e.getItem() instanceof JctCell) {
          JctCell cell = (JctCell)e.getItem();
          // The node is always read from column 1, whichever cell was changed.
          Component comp = ivGridView.getAt(cell.row,1); // always get column 1
          // events on column 1 are passed on, other columns only
          // when ivDetailsRowAnySelect is set
          if(comp instanceof JctNodeWrap && (cell.column == 1 || ivDetailsRowAnySelect)) {
              JctNode nd = ((JctNodeWrap)comp).getNode();
              boolean sel;
              if(e.getStateChange() == ItemEvent.SELECTED) sel = true;
              else sel = false;
              if(sel) {
                  if(!nd.getSelected()) {
                      nd.setSelected(true);
                      broadcastSelectEvent(sel,nd);
                  }
              }
              else {
                  if(nd.getSelected()) {
                      nd.setSelected(false);
                      broadcastSelectEvent(sel,nd);
                  }
              }
              // The rest of the row is brought into line with the new state of the node.
              if(ivAllRowSelected) updateGridSelected(nd);
          }
      }
  }
  /**
   * Records the node hit and, in tree mode, expands or collapses it
   * according to the auto flags.
   */
  void mousePressedStubViewContainer(MouseEvent e) {
      JctNode nd = hitTest(e.getX(),e.getY());
      ivLastSelected = nd;
      ivLastHitHandle = false;
      Rectangle viewport = ivMultiOwnerDraw.getViewport();
      if(nd != null) {
          if(!isTreeMode())
              nd.getParent().getIndexOfChild(nd);
          else
              ivNodeList.indexOf(nd);
          Rectangle nodeBounds = nd.bounds();
          if(ivMode == MODE_TREE) {
              // Handle hits are tested in node coordinates: the mouse position plus the viewport
              // origin minus the node origin.
              ivLastHitHandle = nd.isHitHandle(e.getX() + viewport.x - nodeBounds.x,e.getY() + viewport.y - nodeBounds.y);
              // A single click toggles only on the handle and needs FLAG_AUTO_TREE_HANDLE_CLICK. A
              // double click anywhere on the node toggles when FLAG_AUTO_DBL_CLICK is set.
              if(e.getClickCount() == 1 && ivLastHitHandle && (ivAutoFlags & FLAG_AUTO_TREE_HANDLE_CLICK) > 0)
                  expandCollapse(nd,!nd.isExpanded());
              else if(e.getClickCount() == 2 && (ivAutoFlags & FLAG_AUTO_DBL_CLICK) > 0)
                  expandCollapse(nd,!nd.isExpanded());
          }
      }
  }
    /**
     * @return true if tree mode
     */
    private boolean isTreeMode() { return ivMode == MODE_TREE || ivMode == MODE_DETAILS_TREE; }
  /**
   * Updates the selection for the node under the mouse.
   * @param e
   */
  void mouseReleasedStubViewContainer(MouseEvent e) {
      int lastIndex;
      JctNode nd = hitTest(e.getX(),e.getY());
      if(nd != null) {
         Rectangle nodeBounds = nd.bounds();
         Rectangle viewport = ivMultiOwnerDraw.getViewport();
          // The handle test is repeated at the release position. A release on a handle leaves the
          // selection unchanged.
          if(isTreeMode())
              ivLastHitHandle = nd.isHitHandle(e.getX() + viewport.x - nodeBounds.x,e.getY() + viewport.y - nodeBounds.y);
         // if the mouse was not clicked on the handle, then process a selection
         if(!isTreeMode() || isTreeMode() && !ivLastHitHandle) {
             if(!isTreeMode())
                 lastIndex = nd.getParent().getIndexOfChild(nd);
             else
                 lastIndex = ivNodeList.indexOf(nd);
             // Shift extends the selection only once an anchor exists. Without one, the click
             // falls through to a plain selection, which sets the anchor.
             if((e.getModifiers() & Event.SHIFT_MASK) > 0 && ivPivotIndex >= 0)
                 shiftSelect(lastIndex);
             else if((e.getModifiers() & Event.CTRL_MASK) > 0)
                 ctrlSelect(lastIndex);
             else
                 regSelect(lastIndex);
             // The grid is marked for rebuild so that a later switch to a details mode shows the
             // new selection.
             ivGridDirty = true;
             repaint(10);
         }
     }
  }
  /**
   * handles key presses on the drawing panel.
   */
  void keyPressedStubViewContainer(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_UP)                        keyVertical(true,e);
    else if(e.getKeyCode() == KeyEvent.VK_DOWN)                 keyVertical(false,e);

    if(ivMode == MODE_TREE && (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)) {
       if(ivCursor != null) {
        // Right on an expanded node moves to its first child and expands a collapsed one. Right on
        // a leaf does nothing.
        if(e.getKeyCode() == KeyEvent.VK_RIGHT && ivCursor.getNumChildren() > 0) {
            if(ivCursor.isExpanded()) {
                setNodeCursor(ivCursor.getChildAt(0),true); // move from current down to first
                ivCursor.setSelected(true);
                broadcastSelectEvent(true,ivCursor);
            }
            else if(ivCursor.isExpanded() == false) {
                expose(ivCursor);
                expandCollapse(ivCursor,true);
            }
        }
        else if(e.getKeyCode() == KeyEvent.VK_LEFT) {
            // Left collapses an expanded node. On a collapsed node it moves to the parent, but not
            // above the top level.
            if(ivCursor.isExpanded()) {
                expose(ivCursor);
                expandCollapse(ivCursor,false);
            }
            else if(ivCursor.getParent() != ivNodes) {
                setNodeCursor(ivCursor.getParent(),true); // move from current up to parent
                ivCursor.setSelected(true);
                broadcastSelectEvent(true,ivCursor);
            }
        }
       }
    }
    else if(ivMode == MODE_TREE && (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN || e.getKeyCode() == KeyEvent.VK_PAGE_UP)) {
       if(e.getKeyCode() == KeyEvent.VK_PAGE_UP) cursorPageIncrement(true,false,e.isShiftDown(),e.isControlDown());
   	   else if(e.getKeyCode() == KeyEvent.VK_PAGE_DOWN) cursorPageIncrement(false,false,e.isShiftDown(),e.isControlDown());
    }

    if(e.getKeyCode() == KeyEvent.VK_SPACE) { 		// select or toggle the cursor node on spacebar down
      // Ctrl with space toggles the cursor node. Plain space only adds it to the selection. Both
      // assume a cursor exists.
      if((e.getModifiers() & Event.CTRL_MASK) > 0) {
          if(!isTreeMode()) ctrlSelect(ivNodes.getIndexOfChild(ivCursor));
          else {
              int index = ivNodeList.indexOf(ivCursor);
              ctrlSelect(index);
          }
      }
      else {
          if(!isTreeMode()) unionSelect(ivNodes.getIndexOfChild(ivCursor));
          else {
              int index = ivNodeList.indexOf(ivCursor);
              unionSelect(index);
          }
      }
      repaint(10);
    }
  }

    public void requestFocus() {
        // Focus goes to whichever card the current mode shows.
        if(ivMode != MODE_DETAILS && ivMode != MODE_DETAILS_TREE)
            ivMultiOwnerDraw.requestFocus();
        else
            ivGridView.requestFocus();
    }
    /**
     * redraws the drawing panel so the cursor is shown.
     */
    void focusGainedStubViewContainer(FocusEvent e) {
      if(ivHasFocus == false)
          if(ivHasFocus == false) {
              // The cached drawing is invalidated because the cursor box depends on focus.
              ivMultiOwnerDraw.invalidateAll();
              ivHasFocus = true;
              repaint(10);
          }
    }
    /**
     * redraws the drawing panel so the cursor is hidden.
     */
    void focusLostStubViewContainer(FocusEvent e) {
      if(ivHasFocus) {
          ivMultiOwnerDraw.invalidateAll();
          ivHasFocus = false;
          repaint(10);
      }
    }
    // passes detail editing of the grid on as container message events
    void jctGridMessageStub(JctGridMessageEvent event) {
        if(event.getSubType() == 1 ||
            event.getSubType() == 2) {
            // The topic is the edited cell. Its detail index is column - 2, after the hidden
            // column and the node column. Subtype 1 becomes an edit begin event and subtype 2 an
            // edit end event.
            JctCell cell = (JctCell)event.getTopic();
            JctNode nd = ((JctNodeWrap)ivGridView.getAt(cell.row,1)).getNode();
            Component comp = ivGridView.getAt(cell.row,cell.column);
            if(event.getSubType() == 1) {
                JctViewContainerMessageEvent e = new JctViewContainerMessageEvent(this);
                e.initDetailEditBegin(nd,comp,cell.column-2);
                sendEvent(e);
            }
            else if(event.getSubType() == 2) {
                JctViewContainerMessageEvent e = new JctViewContainerMessageEvent(this);
                e.initDetailEditEnd(nd,comp,cell.column-2);
                sendEvent(e);
            }
        }
    }

    /**
     * repaints the collected dirty area of the drawing panel
     */
    private void validateVirtualArea() {
        if(ivDirtyRectValid) {
            ivMultiOwnerDraw.invalidateArea(ivDirtyRect.x,ivDirtyRect.y,ivDirtyRect.width,ivDirtyRect.height);
            ivDirtyRectValid = false;
        }
    }
    /**
     * adds the rectangle to the dirty area
     */
    private void invalidateVirtualArea(Rectangle rect) {
        // Dirty rectangles accumulate as one union until the next paint flushes them.
        if(ivDirtyRectValid) ivDirtyRect.add(rect);
        else {
            ivDirtyRect.reshape(rect.x,rect.y,rect.width,rect.height);
            ivDirtyRectValid = true;
        }
    }

    /**
     *
     * @param size size of the tree handles
     */
    public void setHandleSize(int size) {
        ivHandleSize = size;
    }

    public int getHandleSize() { return ivHandleSize; }

    /**
     * passes the notification on to the superclass
     */
    public boolean imageUpdate(Image img,int flags,int x,int y,int w,int h) {
        return super.imageUpdate(img,flags,x,y,w,h);
    }
}
