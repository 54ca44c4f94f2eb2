package com.welmeno.jct2;

import com.welmeno.jct.JctEventDeliveryUtil2;
import com.welmeno.jct.JctMultiPane;
import com.welmeno.jct.JctMultiPanelOwner;
import com.welmeno.jct.JctOwnerDrawPanel;
import com.welmeno.jct.JctOwnerDrawable;
import com.welmeno.jct.JctPanel;
import com.welmeno.jct.JctScrollbar;
import com.welmeno.jct.JctTrace;
import com.welmeno.jct.MultiPanelScroll;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/*******************************************************************************
* JctList is the JCT replacement for java.awt.List.
* Its items are Components, laid out in cells over one or more columns.
* JctList features scrollbars for visibility of the list area.
*
* Multiple selection of items in a JctList is also supported, using
* control-selection and shift-selection.
*
* JctList can contain Checkboxes.
*
* List can have:
*    No selected items.
*    A single selected item (single-selection only).
*    Multiple selected items (multiple-selection only).
*******************************************************************************/
public class JctList
	extends JctPanel
	implements Serializable, ItemSelectable, JctMultiPanelOwner {
		
	/***************************************************************************
 * Number of visible rows.
 ***************************************************************************/
	private int ivVisibleRows = 10;
	/***************************************************************************
 * Number of visible columns.
 ***************************************************************************/
	private int ivVisibleColumns = 2;
	/***************************************************************************
 * Number of columns in the list.
 ***************************************************************************/
	private int ivNumColumns = 3;
	/***************************************************************************
 * Switch for multiple selection.
 ***************************************************************************/
	private boolean ivMultipleSelectMode = true;
	/***************************************************************************
 * Index of last element that was made visible.
 ***************************************************************************/
	private int ivLastVisible;
	/***************************************************************************
 * Hashtable of selected Components.
 ***************************************************************************/
	private Hashtable ivSelectedObjects = new Hashtable();
	/***************************************************************************
 * Item event delivery.
 ***************************************************************************/
	private JctEventDeliveryUtil2 ivItemDelivery = new JctEventDeliveryUtil2();
	/***************************************************************************
 * Action event delivery.
 ***************************************************************************/
	private JctEventDeliveryUtil2 ivActionDelivery = new JctEventDeliveryUtil2();
	/***************************************************************************
 * Panel where list elements are displayed.
 ***************************************************************************/
	private JctOwnerDrawPanel ivInnerPanel;
	/***************************************************************************
 * Component that implements scrolling.
 ***************************************************************************/
	private Panel ivScrollPane = new Panel();
	/***************************************************************************
 * Horizontal scrollbar.
 ***************************************************************************/
	private JctScrollbar ivHScroll;
	/***************************************************************************
 * Vertical scrollbar.
 ***************************************************************************/
	private JctScrollbar ivVScroll;
	/***************************************************************************
 * Added to Checkbox items to learn about state changes.
 ***************************************************************************/
	private IItemAdapterListElements ivItemAdapterElems = new IItemAdapterListElements();
	/***************************************************************************
 * Added to components that need to know about pressing.
 ***************************************************************************/
	private IMouseAdapterListElements ivMouseAdapterElems = new IMouseAdapterListElements( this );
	/***************************************************************************
 *	Lays out the cells for the items.
 ***************************************************************************/
	private JctCellLayout ivCellLayout;
	/***************************************************************************
 * Debug trace.
 ***************************************************************************/
	private JctTrace ivTrace = new JctTrace( this, true );
	/***************************************************************************
 * Transaction in progress?
 ***************************************************************************/
	private boolean ivTrans = false;
	/***************************************************************************
 * Used for shift-selection.
 ***************************************************************************/
	int ivPivot;
	/***************************************************************************
 * Cursor index.
 ***************************************************************************/
	int ivCursor;
	/***************************************************************************
 * Used for multipanelscroll.
 ***************************************************************************/
	private MultiPanelScroll ivMScroll;
	
	/**
	 * One instance serves both scrollbars, and any adjustment only repositions the viewport.
	 */
	class IAdjustmentAdapaterJctList implements AdjustmentListener, Serializable {
		public void adjustmentValueChanged( AdjustmentEvent e ) {
			adjustmentValueChangedStubJctList( e );
		}
	}
	
	/**
	 * Only Checkbox items get this listener, and their selection follows their checked state.
	 */
	class IItemAdapterListElements implements ItemListener, Serializable {
		public void itemStateChanged( ItemEvent e ) {
			itemStateChangedListElementsStub( e );
		}
	}
	
	/**
	 * This class is static and holds its list explicitly, so the single instance can be shared by
	 * every non-Checkbox item.
	 */
	static class IMouseAdapterListElements
		extends MouseAdapter
		implements Serializable {
		private JctList list;
	
		public void mousePressed( MouseEvent e ) {
			list.mousePressedStubList( e );
		}
	
		IMouseAdapterListElements( JctList f ) {
			this.list = f;
		}
	}
	
	class IOwnerDrawAdapter implements JctOwnerDrawable, Serializable {
		public void ownerDraw( Graphics g, Component comp ) {
			ownerDrawStub( g, comp );
		}
	}
	
	/**************************************************************************
	 * Constructs a JctList.
	 * Uses default value of 10 visible rows.
	 **************************************************************************/
	public JctList() {
		super(false);
		initList();
	}
	
	/**************************************************************************
	 * Constructs a JctList with the number of visible rows set to visRows.
	 *
	 * @param visRows int number of visible rows.
	 **************************************************************************/
	public JctList(int visRows) {
		super(false);
		setNumVisibleRows(visRows);
		initList();
	}
	
	/**************************************************************************
	 * Constructs a JctList with the number of rows visible in the scrolling
	 * area set to visRows, and the multiple selection mode
	 * set to whatever the multipleMode boolean is set to.
	 * The number of columns is left to the default.
	 *
	 * @param visRows int number of visible rows.
	 * @param multipleMode boolean multiple selection mode.
	 *
	 **************************************************************************/
	public JctList(int visRows, boolean multipleMode) {
		super(false);
		setNumVisibleRows(visRows);
		ivMultipleSelectMode = multipleMode;
		initList();
	}
	
	
	/**************************************************************************
	 * Constructs a JctList with the number of rows visible in the
	 * scrolling area set to visRows, and the multiple selection mode
	 * set to whatever the multipleMode boolean is set to.
	 * Sets the number of columns visible to visCols.
	 * Sets the number of columns in JctList to numColumns.
	 *
	 * @param visRows int number of visible rows.
	 * @param visCols int number of visible columns.
	 * @param numColumns int number of columns.
	 * @param multipleMode boolean multiple selection mode.
	 *
	 **************************************************************************/
	public JctList
		(int visRows, int visCols, int numColumns, boolean multipleMode) {
		super(false);
		setNumVisibleRows(visRows);
		setNumVisibleColumns(visCols);
		ivMultipleSelectMode = multipleMode;
		initList();
		// The column count is set only after initList, because ivCellLayout does not exist before
		// it.
		setNumColumns(numColumns);
	}
	
			
	/**************************************************************************
	 * Sets the number of rows visible in the scrolling area for the list.
	 *
	 * @param rows int number of visible rows.
	 *
	 **************************************************************************/
	public void setNumVisibleRows(int rows) {
		ivVisibleRows = rows;
	}
	
	/**************************************************************************
	 * Returns the number of rows visible in the scrolling area set for the
	 * list.
	 *
	 * @return int number of visible rows.
	 *
	 **************************************************************************/
	public int getNumVisibleRows() {
		return ivVisibleRows;
	}
	
	/**************************************************************************
	 * Sets the number of columns visible in the scrolling area for the list.
	 *
	 * @param columns int number of visible columns.
	 *
	 **************************************************************************/
	public void setNumVisibleColumns(int columns) {
		ivVisibleColumns = columns;
	}
	
	/**************************************************************************
	 * Returns the number of columns visible in the scrolling area set for the
	 * list.
	 *
	 * @return int number of visible columns.
	 *
	 **************************************************************************/
	public int getNumVisibleColumns() {
		return ivVisibleColumns;
	}
	
	/**************************************************************************
	 * Sets the number of columns in the list.
	 * Lays out the list unless a transaction is in progress.
	 *
	 * @param columns int number of columns.
	 *
	 **************************************************************************/
	public void setNumColumns(int columns) {
		// The column count lives in the cell layout, not in ivNumColumns.
		ivCellLayout.setNumberColumns(columns);
		listContentChanged();
	}
	
	/**************************************************************************
	 * Returns the number of columns set in the list.
	 *
	 * @return int number of columns.
	 *
	 **************************************************************************/
	public int getNumColumns() {
		return ivCellLayout.getNumberColumns();
	}
	
	/**************************************************************************
	 * Factors out initialization of class.
	 **************************************************************************/
	private void initList() {
		// This call runs while ivHScroll is still null. The scroll pane and bars take their colors
		// from later calls only.
		setBackground(SystemColor.window);
		// Initialize panel.
		setLayout(new BorderLayout(1,1));
		ivInnerPanel = new JctOwnerDrawPanel( new IOwnerDrawAdapter() );
		ivCellLayout = new JctCellLayout();
		ivInnerPanel.setLayout(ivCellLayout);
		// The scroll pane has no layout manager, so the inner panel keeps the position
		// updateViewport gives it.
		add("Center", ivScrollPane);
		ivScrollPane.setLayout(null);
		ivScrollPane.add(ivInnerPanel);
		// 0 = horizontal, 1 = vertical.
		ivHScroll = new JctScrollbar(0);
		ivVScroll = new JctScrollbar(1);
		ivHScroll.setValue(0);
		ivVScroll.setValue(0);
		ivHScroll.setVisible(true);
		ivVScroll.setVisible(true);
		ivHScroll.setFocusRequest(false);
		ivVScroll.setFocusRequest(false);
		add("South", ivHScroll);
		add("East", ivVScroll);
		
		// Setup event handlers.
		IAdjustmentAdapaterJctList adj = new IAdjustmentAdapaterJctList();
		ivHScroll.addAdjustmentListener(adj);
		ivVScroll.addAdjustmentListener(adj);
		
		// Setup MultiPanelScroller.
		ivMScroll = new MultiPanelScroll(this);
	}
	
	/**************************************************************************
	 * Sets the background of the list.
	 *
	 * @param col Color to set background to.
	 *
	 **************************************************************************/
	public void setBackground(Color col) {
		// initList calls setBackground before the scrollbars exist. The null check lets that early
		// call reach only the superclass.
		if ( ivHScroll != null ) {
			ivScrollPane.setBackground(col);
			ivHScroll.setBackground(col);
			ivVScroll.setBackground(col);
		}
		super.setBackground(col);
	}
	
	/**************************************************************************
	 * Sets the foreground of the list.
	 *
	 * @param col Color to set foreground to.
	 *
	 **************************************************************************/
	public void setForeground(Color col) {
		if ( ivHScroll != null ) {
			ivScrollPane.setForeground(col);
			ivHScroll.setForeground(col);
			ivVScroll.setForeground(col);
		}
		super.setForeground(col);
	}
	
	/**************************************************************************
	 * Sets the highlight color.
	 *
	 * @param col Color to set highlight to.
	 *
	 **************************************************************************/
	public void setHighlightColor(Color col) {
		if ( ivHScroll != null ) {
			ivHScroll.setHighlightColor(col);
			ivVScroll.setHighlightColor(col);
		}
		super.setHighlightColor(col);
	}
	/**************************************************************************
	 * Sets the shadow color.
	 *
	 * @param col to set shadow to.
	 *
	 **************************************************************************/
	public void setShadowColor(Color col) {
		if ( ivHScroll != null ) {
			ivHScroll.setShadowColor(col);
			ivVScroll.setShadowColor(col);
		}
		super.setShadowColor(col);
	}
	
	
	/**************************************************************************
	 * Returns insets.
	 *
	 * @return Insets insets.
	 *
	 **************************************************************************/
	public Insets insets() {
		// A one-pixel inset on every side, also counted in preferredSize.
		return new Insets(1, 1, 1, 1);
	}
	
	/***************************************************************************
	 * Paints the whole area of this component black; the items paint over it.
	 ***************************************************************************/
	public void paintG(Graphics g) {
		Dimension thisSize = size();
		g.setColor(Color.black);
		g.fillRect(0, 0, thisSize.width, thisSize.height);
	}
	
	/***************************************************************************
	 * Calculates available size for the virtual area and viewport,
	 * taking into consideration the
	 * presence or absence of the scrollbars.
	 ***************************************************************************/
	private Dimension getVisibleArea() {
		// A scrollbar is needed when the content overflows its axis. Showing one bar takes space
		// from the other axis, so that axis is checked again against the reduced size. Take a
		// 200x100 list, a 250x90 inner panel and a 16-pixel horizontal bar. The width overflows,
		// and then 90 > 84, so both bars count. The area returned is (200 - vWidth) x 84.
		Dimension pSize = getSize();
		boolean vScrollVis = false;
		boolean hScrollVis = false;
		int vWidth = ivVScroll.preferredSize().width;
		int hHeight = ivHScroll.preferredSize().height;
		
		Dimension virtualSize = ivInnerPanel.getSize();
		if ( virtualSize.width > pSize.width) {
			hScrollVis = true;
			if ( virtualSize.height > (pSize.height - hHeight)) {
				vScrollVis = true;
			} else {
				vScrollVis = false;
			}
		} else if ( virtualSize.height > pSize.height) {
			vScrollVis = true;
			if ( virtualSize.width > (pSize.width - hHeight) ) {
				hScrollVis = true;
			} else {
				hScrollVis = false;
			}
		}
		
		if ( hScrollVis ) {
			pSize.height -= hHeight;
		}
		
		if ( vScrollVis ) {
			pSize.width -= vWidth;
		}
		
		return pSize;
	}
	
	/***************************************************************************
	 * Updates scrollbar settings based on current inner/outer sizes.
	 ***************************************************************************/
	private void updateScrollbars() {
		Rectangle curBoundsInner = ivInnerPanel.getBounds();
		Dimension curSizeOuter = getVisibleArea();
		
		updateScrollbar(ivHScroll, curBoundsInner.width, curSizeOuter.width);
		updateScrollbar(ivVScroll, curBoundsInner.height, curSizeOuter.height);
		updateViewport();
	}
	
	/***************************************************************************
	 * Updates a scrollbar based on
	 * outer width and inner dimension of the slots for items.
	 ***************************************************************************/
	private void updateScrollbar(JctScrollbar bar, int virtual, int actual) {
		if ( virtual > actual ) {
			// The maximum is the overflow in pixels, so the value is the pixel offset of the view.
			// With virtual 500 and actual 200, max is 300, one line is 50 and one page is 100.
			int max = (virtual - actual);
			bar.setVisible(true);
			bar.setMaximum(max);
			bar.setVisibleAmount((int)( (float)max * (actual/virtual) ));
			bar.setLineIncrement(actual / 4);
			bar.setPageIncrement(actual / 2);
		} else {
			// A hidden bar is reset to 0 so the viewport keeps no stale offset on that axis.
			bar.setVisible(false);
			bar.setValue(0);
		}
	}
	
	/***************************************************************************
	 *	Lays out list.
	 ***************************************************************************/
	public void layout() {
		Dimension thisSize = getSize();
		// The inner panel is validated first so its preferred size reflects the current items and
		// columns. The scrollbars are updated only after the resize, because they read the inner
		// bounds.
		ivInnerPanel.validate();
		Dimension prefSize = ivInnerPanel.preferredSize();
		Dimension curSize = ivInnerPanel.getSize();
		if ( !curSize.equals(prefSize)) {
			// The width is never less than the area beside the vertical bar, so narrow content
			// still spans the list. The height is always exactly the preferred height.
			ivInnerPanel.setSize( Math.max( prefSize.width, thisSize.width - ivVScroll.preferredSize().width ),
			                      prefSize.height);
		}
		updateScrollbars();
		super.layout();
	}
	
	/**************************************************************************
	 * Returns preferred size for this class.
	 *
	 * @return Dimension preferred size.
	 *
	 **************************************************************************/
	public Dimension preferredSize() {
		Dimension thisPref = new Dimension(0, 0);
		Dimension vScrollPref = ivVScroll.preferredSize();
		Insets ins = insets();
		ivInnerPanel.preferredSize();
	
		// The width shows at most ivVisibleColumns cells, or fewer if the list has fewer columns.
		// It adds room for the vertical bar and the insets. With cell width 80, 2 visible and 3
		// columns, the width is 160 + bar + 2.
		thisPref.width = ( ivCellLayout.getCellWidth() * Math.min( ivVisibleColumns, ivCellLayout.getNumberColumns() ) ) +
		                 vScrollPref.width +
		                 ins.left + ins.right;
		                 
		
	
		// A cell height of 0 or 1 falls back to 100 pixels instead of a near-zero height.
		if ( ivCellLayout.getCellHeight() <= 1 ) {
			thisPref.height = 100;
		} else {
			thisPref.height = ivCellLayout.getCellHeight() * ivVisibleRows;
		}
	
		thisPref.height += vScrollPref.width;
	
		return thisPref;
	}
	
	/**************************************************************************
	 * Returns minimum size for this class.
	 *
	 * @return Dimension minimum size.
	 *
	 **************************************************************************/
	public Dimension minimumSize() {
		return preferredSize();
	}
	
	/***************************************************************************
	 * Puts the inner panel in the right spot for the viewport.
	 ***************************************************************************/
	private void updateViewport() {
		if ( ivInnerPanel.getComponentCount() > 0 ) {
			int cellHeight = ivCellLayout.getCellHeight();
			int cellWidth = ivCellLayout.getCellWidth();
			int row = 0;
			int column = 0;
			// The zero check avoids a division by zero when the cell layout has no cell height
			// yet. The vertical offset snaps to the y of the item at index value / cellHeight,
			// clamped to the last item. With value 45 and cellHeight 20, the item at index 2 is
			// used.
			if ( cellHeight != 0 ) {
				row = Math.min( ivVScroll.getValue() / cellHeight, getItemCount() - 1 );
			}
		
			if ( cellWidth != 0 ) {
				column = ivHScroll.getValue() / cellWidth;
			}
		
			int v = ivInnerPanel.getComponent(row).getBounds().y;
		
			// Once the row offset reaches the scroll maximum,
			// use the scroll value itself.
			if ( v >= ivVScroll.getMaximum() ) {
				// The scroll value can lie between rows, so the view may stop part-way into a row
				// at the end.
				v = ivVScroll.getValue();
			}
		
			int h = ivHScroll.getValue();
			// The inner panel moves by negative offsets inside the null-layout scroll pane. A
			// scroll value of 30 draws the content 30 pixels up or left.
			ivInnerPanel.setLocation(-h, -v);
		} else {
			ivInnerPanel.setLocation(0, 0);
		}
	}
	
	/***************************************************************************
	 * Adjusts position of the inner panel.
	 ***************************************************************************/
	synchronized void adjustmentValueChangedStubJctList( AdjustmentEvent e ) {
		updateViewport();
	}
	
	
	
	/***************************************************************************
	 * Sets whether the comp is selected or not.
	 ***************************************************************************/
	private void setSelected( Component comp, boolean val ) {
		int index;
	
		index = getIndexOfComp(comp);
		// A Checkbox shows its own state. Other items show selection only through the owner-drawn
		// highlight, so the inner panel is repainted within 10 ms.
		if ( comp instanceof Checkbox ) {
			((Checkbox)comp).setState(val);
		} else {
			ivInnerPanel.repaint(10l);
		}
	
		if ( val ) {
			// Only the presence of the key marks selection. The index stored here is never read
			// back, since indexes are recomputed by identity search.
			ivSelectedObjects.put( comp, new Integer( index ) );
		} else {
			ivSelectedObjects.remove(comp);
		}
	}
	
	/***************************************************************************
	 * Returns whether comp is currently selected.
	 ***************************************************************************/
	private boolean isSelected( Component comp ) {
		// For a Checkbox, its own state decides the answer, not ivSelectedObjects.
		if ( comp instanceof Checkbox ) {
			return ((Checkbox)comp).getState();
		} else if ( ivSelectedObjects.get(comp) != null ) {
			return true;
		}
		return false;
	}
	
	
	/**************************************************************************
	 * Returns number of items.
	 *
	 * @return int number of items.
	 *
	 **************************************************************************/
	public int getItemCount() {
		return ivInnerPanel.getComponentCount();
	}
	
	
	/**************************************************************************
	 * Returns Component at index.
	 *
	 * @param index	int index of component to return.
	 * @return Component component at index.
	 *
	 **************************************************************************/
	public Component getItem( int index ) {
		return ivInnerPanel.getComponent(index);
	}
	
	/**************************************************************************
	 * Returns an array of Component of items.
	 *
	 * @return Component[] component array.
	 *
	 **************************************************************************/
	public synchronized Component[] getItems() {
		return ivInnerPanel.getComponents();
	}
	
	
	
	
	
	/**************************************************************************
	 * Stub method for the ItemListener to call.
	 *
	 * @param e ItemEvent the event.
	 *
	 **************************************************************************/
	void itemStateChangedListElementsStub( ItemEvent e ) {
		// Checkbox case.
		if ( e.getSource() instanceof Checkbox ) {
			setSelected((Component)e.getSource(), ((Checkbox)e.getSource()).getState());
		}
	
		ivInnerPanel.repaint(10l);
		// The event is re-sourced so listeners see this list as the source. The item is the
		// original Checkbox and the state change is unchanged.
		ItemEvent newEvent = new ItemEvent(this, e.getID(), e.getSource(), e.getStateChange());
		sendItemEvent(newEvent);
	}
	
	/***************************************************************************
	 * Implements performance of shift-selection.
	 * genEvent has to do with whether to generate events.
	 ***************************************************************************/
	private void shiftSelect(int index, boolean genEvent) {
		// Shift-selection clears everything, then selects the inclusive range between the pivot
		// and index. The pivot is left unchanged, so repeated shift-presses all grow from the same
		// anchor. With pivot 2, a press on 5 selects 2..5, and a later press on 0 selects 0..2.
		if ( ivMultipleSelectMode ) {
			deselectAllImpl(genEvent);
			int from = Math.min( index, ivPivot );
			int to = Math.max( index, ivPivot );
			for ( int count = from; count <= to; count++ ) {
				selectImpl(count, genEvent);
			}
		} else {
			// In single-selection mode a shift-press acts like a plain press.
			regSelect(index, genEvent);
		}
	}
	
	/***************************************************************************
	 * Implements performance of Ctrl-selection.
	 * genEvent has to do with whether to generate events.
	 ***************************************************************************/
	private void ctrlSelect(int index, boolean genEvent) {
		if ( ivMultipleSelectMode ) {
			if ( isSelected(getItem(index)) ) {
				deselectImpl(index, genEvent);
			} else {
				selectImpl(index, genEvent);
			}
		} else {
			regSelect(index, genEvent);
		}
		// Every ctrl-press moves the pivot, so the next shift-press measures its range from this
		// item.
		ivPivot = index;
	}
	
	/***************************************************************************
	 * Handles regular selection.
	 * This method will deselect all items including the item
	 * specified by index,	and then select the item specified
	 * by the index.
	 ***************************************************************************/
	private void regSelect(int index, boolean genEvent) {
		// Clearing first keeps at most one item selected, and the pressed item becomes the new
		// pivot.
		deselectAllImpl(genEvent);
		selectImpl(index, genEvent);
		ivPivot = index;
	}
	
	/***************************************************************************
	 * Returns Component index in inner container.
	 ***************************************************************************/
	private int getIndexOfComp(Component comp) {
		// The match is by identity, and -1 means the component is not an item of this list.
		for ( int index = 0; index < ivInnerPanel.countComponents(); index++ ) {
			if ( ivInnerPanel.getComponent(index) == comp ) {
				return index;
			}
		}
		
		return -1;
	}
	
	/***************************************************************************
	 * Stub method for MouseAdapter.
	 *
	 * @param e MouseEvent the event.
	 *
	 ***************************************************************************/
	void mousePressedStubList(MouseEvent e) {
		Component comp = (Component) e.getSource();
		int index = getIndexOfComp(comp);
		
		// Control takes priority over shift when both are held.
		if ( e.isControlDown() ) {
			ctrlSelect(index, true);
		} else if ( e.isShiftDown() ) {
			shiftSelect(index, true);
		} else {
			regSelect(index, true);
		}
	}
	
	/***************************************************************************
	 * Called after an item is added.
	 ***************************************************************************/
	private void itemAdded( Component comp ) {
		// Checkboxes report item events, other items mouse presses.
		if ( comp instanceof Checkbox ) {
			((Checkbox) comp).addItemListener( ivItemAdapterElems );
		} else {
			// The same adapter instance is added to every item, so itemRemoved can remove it by
			// identity.
			comp.addMouseListener( ivMouseAdapterElems );
		}

		listContentChanged();
	}

	/***************************************************************************
	 * Cleans up after an item is removed from the list.
	 ***************************************************************************/
	private void itemRemoved( Component comp ) {
		if ( comp instanceof Checkbox ) {
			((Checkbox) comp).removeItemListener( ivItemAdapterElems );
		} else {
			comp.removeMouseListener( ivMouseAdapterElems );
		}

		// Removing the item also drops it from the selection, so the getSelected methods never
		// return a removed item.
		ivSelectedObjects.remove( comp );
		listContentChanged();
	}
	
	/***************************************************************************
	 * Reformats or validates list upon changes in its contents.
	 ***************************************************************************/
	private void listContentChanged() {
		// Inside a transaction the relayout is skipped. endTransaction performs a single relayout
		// for all the changes.
		if ( !ivTrans ) {
			ivInnerPanel.invalidate();
			validate();
		}
	}
	
	/***************************************************************************
	 * Starts a transaction.
	 ***************************************************************************/
	public void beginTransaction() {
		// Transactions do not nest. The first endTransaction clears the flag and lays out, even
		// inside an outer transaction. deselectAllImpl and selectAllImpl begin and end one of
		// their own.
		ivTrans = true;
	}
	/***************************************************************************
	 * Ends a transaction.
	 ***************************************************************************/
	public void endTransaction() {
		ivTrans = false;
		listContentChanged();
	}

	/***************************************************************************
	 * Adds an item to the list.
	 * Throws NullPointerException if the item being added is null.
	 ***************************************************************************/
	public void addItem( Component item ) {
		ivInnerPanel.add( item );
		itemAdded( item );
	}

	/***************************************************************************
	 * Adds an item to the list.
	 ***************************************************************************/
	public synchronized void addItem( Component item, int index ) {
		ivInnerPanel.add( item, index );
		// The index follows Container.add, so existing items at index and after move down by one.
		itemAdded( item );
	}

	/***************************************************************************
	 * Replaces item at index with newValue.
	 ***************************************************************************/
	public synchronized void replaceItem( Component newValue, int index ) {
		// The old item is detached while it is still at index, and the new one is then inserted at
		// the same position.
		itemRemoved( ivInnerPanel.getComponent( index ) );
		ivInnerPanel.remove( index );
		ivInnerPanel.add( newValue, index );
		itemAdded( newValue );
	}

	/***************************************************************************
	 * Removes all items in a list.
	 ***************************************************************************/
	public synchronized void removeAll() {
		// Each item's listeners are detached while it is still reachable by index, before the
		// panel is emptied. Each itemRemoved also triggers its own relayout unless a transaction
		// is in progress.
		for ( int index = 0; index < ivInnerPanel.getComponentCount(); index++ ) {
			itemRemoved( ivInnerPanel.getComponent( index ) );
		}

		ivInnerPanel.removeAll();
	}

	/***************************************************************************
	 * Removes the first occurrence of the specified item.
	 ***************************************************************************/
	public synchronized void removeItem( Component item ) {
		ivInnerPanel.remove( item );
		itemRemoved( item );
	}

	/***************************************************************************
	 * Removes the item at the specified position.
	 * Throws ArrayIndexOutOfBoundsException for an invalid position.
	 ***************************************************************************/
	public synchronized void removeItem( int position ) {
		Component item = ivInnerPanel.getComponent( position );
		// The item is fetched before removal because itemRemoved needs the component after it has
		// left the panel.
		ivInnerPanel.remove( position );
		itemRemoved( item );
	}

	/***************************************************************************
	 * Deletes item.
	 * The index has to be in the range 0 - (getItemCount()-1).
	 ***************************************************************************/
	public synchronized void delItem( int position ) {
		Component item = ivInnerPanel.getComponent( position );
		ivInnerPanel.remove( position );
		itemRemoved( item );
	}

	/***************************************************************************
	 * Returns index of a selected item.
	 * -1 for no selected items.
	 ***************************************************************************/
	public synchronized int getSelectedIndex() {
		if ( ivSelectedObjects.size() == 0 ) {
			return -1;
		}

		// The Hashtable's key order is not insertion order or list order. With several items
		// selected, the index returned can be any of them.
		Enumeration iter = ivSelectedObjects.keys();
		return getIndexOfComp( (Component)iter.nextElement() );
	}

	/***************************************************************************
	 * Returns array of selected indexes of items.
	 * Empty array if none selected.
	 ***************************************************************************/
	public synchronized int[] getSelectedIndexes() {
		// Each entry is found by a linear search, so this is O(selected x items). The order
		// follows the Hashtable, not the list.
		int ind[] = new int[ivSelectedObjects.size()];
		Enumeration iter = ivSelectedObjects.keys();
		int index = 0;
		while ( iter.hasMoreElements() ) {
			ind[index] = getIndexOfComp( (Component)iter.nextElement() );
			index++;
		}
		return ind;
	}

	/***************************************************************************
	 * Returns a selected item.
	 * Returns null for no selected items.
	 ***************************************************************************/
	public synchronized Component getSelectedItem() {
		int index = getSelectedIndex();
		if ( index < 0 ) {
			return null;
		}
		return getItem( index );
	}

	/***************************************************************************
	 * Returns array of selected items.
	 * Empty array if none selected.
	 ***************************************************************************/
	public synchronized Component[] getSelectedItems() {
		Component comps[] = new Component[ivSelectedObjects.size()];
		Enumeration iter = ivSelectedObjects.keys();
		int index = 0;
		while ( iter.hasMoreElements() ) {
			Component item = (Component)iter.nextElement();
			comps[index] = item;
			index++;
		}
		return comps;
	}

	/***************************************************************************
	 * Returns array of selected items.
	 ***************************************************************************/
	public Object[] getSelectedObjects() {
		return getSelectedItems();
	}

	/***************************************************************************
	 * Selects item at index.
	 * The index has to be in the range 0 - (getItemCount()-1).
	 ***************************************************************************/
	public synchronized void select( int index ) {
		// No item events are fired, and other selections are kept even when multiple mode is off.
		// Only the mouse paths pass true for genEvent.
		selectImpl( index, false );
	}

	/***************************************************************************
	 * Implementation of select, with event generation control.
	 ***************************************************************************/
	private void selectImpl( int index, boolean genEvent ) {
		setSelected( ivInnerPanel.getComponent( index ), true );

		if ( genEvent ) {
			fireItemSelectEvent( index );
		}
	}

	/***************************************************************************
	 * Selects all items in the list.
	 ***************************************************************************/
	private void selectAll() {
		selectAllImpl( false );
	}

	/***************************************************************************
	 * Implementation of selectAll.
	 ***************************************************************************/
	private void selectAllImpl( boolean genEvent ) {
		beginTransaction();

		for ( int index = 0; index < getItemCount(); index++ ) {
			selectImpl( index, genEvent );
		}

		endTransaction();
	}

	/***************************************************************************
	 * Determines if the specified item at index is selected.
	 * True if the item is selected; false otherwise.
	 ***************************************************************************/
	private boolean isIndexSelected( int target ) {

		Component comp = getItem( target );
		if ( ivSelectedObjects.containsKey( comp ) ) {
			return true;
		} else {
			return false;
		}
	}

	/***************************************************************************
	 * Deselects the item at the specified index.
	 * The index has to be in the range 0 - (getItemCount()-1).
	 ***************************************************************************/
	public synchronized void deselect( int index ) {
		deselectImpl( index, false );
	}

	/***************************************************************************
	 * Implementation of deselect, with event generation control.
	 ***************************************************************************/
	private void deselectImpl( int index, boolean genEvent ) {
		setSelected( ivInnerPanel.getComponent( index ), false );
		// The whole list is repainted as well as the inner panel.
		repaint(10l);

		if ( genEvent ) {
			fireItemDeselectEvent( index );
		}
	}

	/***************************************************************************
	 * Deselects all items.
	 ***************************************************************************/
	public void deselectAll() {
		deselectAllImpl( false );
	}

	/***************************************************************************
	 * Implementation of deselectAll, with event generation control.
	 ***************************************************************************/
	private void deselectAllImpl( boolean genEvent ) {
		beginTransaction();

		// The selected indexes are copied out before the loop, because each deselectImpl removes
		// its entry from ivSelectedObjects. Walking the table's keys while removing from it is
		// avoided this way.
		int[] sels = getSelectedIndexes();

		for ( int index = 0; index < sels.length; index++ ) {
			deselectImpl( sels[index], genEvent );
		}

		endTransaction();
	}

	/***************************************************************************
	 * Helper fires item selected event in response to user action.
	 ***************************************************************************/
	private void fireItemSelectEvent( int index ) {
		// The event carries the item as its subject, and this list is its source.
		ItemEvent e = new ItemEvent( this, 0, ivInnerPanel.getComponent( index ), ItemEvent.SELECTED );
		sendItemEvent( e );
	}

	/***************************************************************************
	 * Helper fires item deselected event in response to user action.
	 ***************************************************************************/
	private void fireItemDeselectEvent( int index ) {
		ItemEvent e = new ItemEvent( this, 0, ivInnerPanel.getComponent( index ), ItemEvent.DESELECTED );
		sendItemEvent( e );
	}

	/***************************************************************************
	 * Returns true if this multi-selection scrolling list allows multiple
	 * selections.
	 ***************************************************************************/
	public boolean isMultipleMode() {
		return ivMultipleSelectMode;
	}

	/***************************************************************************
	 * Turns on or off this multi-selection scrolling list to allow multiple
	 *selections.
	 ***************************************************************************/
	public synchronized void setMultipleMode( boolean b ) {
		ivMultipleSelectMode = b;
	}

	/***************************************************************************
	 * Makes the component at index viewable by scrolling.
	 ***************************************************************************/
	public synchronized void makeVisible( int index ) {
		// The index is recorded before the lookup, so it is kept even if getComponent throws for a
		// bad index.
		ivLastVisible = index;

		Component comp = ivInnerPanel.getComponent( index );
		Rectangle compBounds = comp.getBounds();
		Dimension vpSize = getVisibleArea();
		Rectangle viewport = new Rectangle( ivHScroll.getValue(), ivVScroll.getValue(), vpSize.width, vpSize.height );

		int vpX;

		// An item left of the view is aligned to the left edge, and one past the right is aligned
		// to the right edge. Otherwise the horizontal offset is kept. Offsets never go below 0.
		if ( compBounds.x < viewport.x ) {
			vpX = Math.max( compBounds.x, 0 );
		} else if ( compBounds.x + compBounds.width > viewport.x + viewport.width ) {
			vpX = Math.max( compBounds.x - ( viewport.width - compBounds.width ), 0 );
		} else {
			vpX = viewport.x;
		}

		int vpY;
		if ( compBounds.y < viewport.y ) {
			vpY = Math.max( compBounds.y, 0 );
		} else if ( compBounds.y + compBounds.height > viewport.y + viewport.height ) {
			// When the item lies below the view, the view is scrolled until the item sits one item
			// height above the bottom edge. With a view height of 100 and an item at y 150 with
			// height 20, vpY is 150 - 60 = 90. That shows 90..190, with 20 free pixels under the
			// item.
			vpY = Math.max( compBounds.y - ( viewport.height - 2 * compBounds.height ), 0 );
		} else {
			vpY = viewport.y;
		}

		moveViewport( vpX, vpY );
	}

	/***************************************************************************
	 * Scrolls the contents to x, y.
	 ***************************************************************************/
	private void moveViewport( int x, int y ) {
		// The viewport is repositioned directly after setting the values, instead of relying on an
		// adjustment event.
		ivHScroll.setValue( x );
		ivVScroll.setValue( y );
		updateViewport();
	}

	/***************************************************************************
	 * Preferred size of list with rows rows.
	 * @param rows int number of rows.
	 ***************************************************************************/
	public Dimension getPreferredSize( int rows ) {
		return new Dimension(50, 50);
	}

	/***************************************************************************
	 * Minimum size of list with rows rows.
	 * @param rows int number of rows.
	 ***************************************************************************/
	public Dimension getMinimumSize( int rows ) {
		return new Dimension(50, 50);
	}

	/***************************************************************************
	 * Allows a listener to get Item events.
	 *
	 * @param l the listener to add.
	 ***************************************************************************/
	public void addItemListener( ItemListener l ) {
		ivItemDelivery.addListener( l );
	}

	/***************************************************************************
	 * Removes a listener from getting item events.
	 *
	 * @param l the listener to remove.
	 ***************************************************************************/
	public void removeItemListener( ItemListener l ) {
		ivItemDelivery.removeListener( l );
	}

	/***************************************************************************
	 * Allows a listener to get Action events.
	 *
	 * @param l the listener to add.
	 ***************************************************************************/
	public void addActionListener( ActionListener l ) {
		ivActionDelivery.addListener( l );
	}

	/***************************************************************************
	 * Removes a listener from getting action events.
	 *
	 * @param l the listener to remove.
	 ***************************************************************************/
	public void removeActionListener( ActionListener l ) {
		ivActionDelivery.removeListener( l );
	}

	/***************************************************************************
	 * Sends an Action event to all listeners.
	 *
	 * @param e ActionEvent the event to deliver.
	 * @see java.awt.event.ActionEvent
	 ***************************************************************************/
	protected void sendActionEvent( ActionEvent e ) {
		ivActionDelivery.actionPerformed( e );
	}

	/***************************************************************************
	 * Sends an Item event to all listeners.
	 *
	 * @param e ItemEvent the event to deliver.
	 * @see java.awt.event.ItemEvent
	 ***************************************************************************/
	protected void sendItemEvent( ItemEvent e ) {
		ivItemDelivery.itemStateChanged( e );
	}

	/***************************************************************************
	 * Stub method for JctOwnerDrawable interface.
	 * Highlights the selected items that are not Checkboxes.
	 *
	 * @param g	Graphics context to draw on.
	 * @param owner component to paint.
	 *
	 ***************************************************************************/
	void ownerDrawStub( Graphics g, Component owner ) {
		g.setColor( Color.blue );
		Enumeration iter = ivSelectedObjects.keys();
		while ( iter.hasMoreElements() ) {
			Component comp = (Component)iter.nextElement();
			if ( comp instanceof Checkbox ) {
				continue;
			}
			Rectangle compBounds = comp.getBounds();
			// The highlight is one pixel larger than the item on each side, drawn under the items.
			// Checkboxes are skipped because their own state shows the selection.
			g.fillRect( compBounds.x - 1, compBounds.y - 1, compBounds.width + 2, compBounds.height + 2 );
		}
	}

	/***********************************************************************
		* Called from MultiPanelScroll.
			* @param scroll MultiPanelScroll called scroll.
			* @param pane the panel to render.
			***********************************************************************/
	public void drawPanel( MultiPanelScroll scroll, JctMultiPane pane ) {
		// The Graphics comes from the pane's image and is disposed here, after drawing.
		Graphics g = pane.getImage().getGraphics();
		drawPanel( scroll, pane, g );
		g.dispose();
	}

	/***********************************************************************
	* Called from MultiPanelScroll.
				* @param scroll MultiPanelScroll called scroll.
				* @param pane the panel to render.
				* @param g to render on.
				***********************************************************************/
	public void drawPanel( MultiPanelScroll scroll, JctMultiPane pane, Graphics g ) {
		g.setColor( ivMScroll.getBackground() );

		Rectangle paneBounds = pane.getBounds();
		// drawRect covers width + 1 by height + 1 pixels, so subtracting 1 keeps the outline
		// inside the pane.
		g.drawRect( 0, 0, paneBounds.width - 1, paneBounds.height - 1 );
	}

	/***********************************************************************
	* Called from MultiPanelScroll.
				* @param scroll MultiPanelScroll called scroll.
				* @param g to render on.
				***********************************************************************/
	public void beforeMultiPanelDraw( MultiPanelScroll scroll, Graphics g ) {}

	/***********************************************************************
	* Called from MultiPanelScroll.
				* @param scroll MultiPanelScroll called scroll.
				* @param g to render on.
				***********************************************************************/
	public void afterMultiPanelDraw( MultiPanelScroll scroll, Graphics g ) {}
}
