/*
 * Shows a table of AWT components as static drawings in cells, where row 0 and column 0 are header
 * cells holding the ">" and "!" buttons. Cell contents live in a JctGridModel addressed by data
 * row and column. Two Vectors of JctGridDesc give, for each on-screen position, its size, pixel
 * start, visibility, alignment and the data index it shows (getDataMap), so sorting and swapping
 * only reorder descriptors. The inner render panel paints through beforeMultiPanelDraw, renderArea
 * and afterMultiPanelDraw. Adapter classes on its three scroll panels pass mouse, key and focus
 * events into the selection table, keyboard cursor, resize, swap and in-place editing logic.
 * beginOperations and endOperations hold back repaints during bulk changes.
 */
package com.welmeno.jct;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.LayoutManager;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class JctGrid extends JctPanel implements ItemSelectable {

	/**
	 * DIR_COLUMN and DIR_ROW tell separator resizing and header swapping which axis they act on;
	 * HMODE_* picks the drawing style in highlightCellrect.
	 */
	private static int DIR_COLUMN = 1;
	private static int DIR_ROW = 2;
	private static int HMODE_XOR = 1;
	private static int HMODE_BORDER = 2;
		
	/**
	 * Canned parameter for <code>setEditMode(int)</code>. Each cell can be editing after a single click on the cell.
	 */
	public static final int MODE_EDIT_INSTANT = 1; 
	
	/**
	 *	Canned parameter for <code>setEditMode(int)</code>. Each cell can be editing after a second consequtive click on the cell. 
	 */
	public static final int MODE_EDIT_SECOND_CLICK = 2; 
	
	/**
	 * Values for setDrawBorderStyle; drawBorder reads them for every painted cell, and header
	 * cells get a bevel whatever the style.
	 */
	public static final int BORDERS_NONE = 1;
	public static final int BORDERS_PER_CELL = 2;
	public static final int BORDERS_VERTICAL = 3;
	public static final int BORDERS_HORIZONTAL = 4;
	public static final int BORDERS_BOTH = 5;
	
	
	// flags
	/**
	 *	Short for: Navigate with the cursor keys. When the edited cell has focus, the ENTER key will bring the active selection to the next row. 
	 */
	public static final int FLAG_NAV_ENTER = 1;
	/**
	 * Directions passed from processKeyboardEvent to moveVertical and moveHorizontal.
	 */
	private static final int DIR_UP = 1;
	private static final int DIR_DOWN = 2;
	private static final int DIR_LEFT = 3;
	private static final int DIR_RIGHT = 4;

	

	/**
	 * Tell moveToBorder whether to look for the first or the last visible data cell.
	 */
	private static final int BORD_BEGIN = 1;
	private static final int BORD_END = 2;	
		
	/**
	 * Compared with KeyEvent.getKeyCode(); 10 and 9 are the same codes as KeyEvent.VK_ENTER and
	 * KeyEvent.VK_TAB.
	 */
	private static final int KEY_ENTER = 10;
	private static final int KEY_TAB = 9;
	
	
	/**
	 * Holds the three scroll panels (main, top header, left header) that do the real drawing; most
	 * repaint, cursor and scroll calls are passed on to it.
	 */
	private JctGridInnerPanel ivRenderPanel;
	/**
	 * Works out descriptor pixel positions; invalidate() marks them stale and validate()
	 * recomputes them before drawing.
	 */
	private JctGridInnerLayout ivInnerLayout;
	/**
	 * Cell storage in data coordinates, including the header row and column, so getNumRows() and
	 * getNumColumns() are always one more than the data count.
	 */
	private JctGridModel ivGridData;
		
	
	/**
	 * Passes press and release to the grid. It is a static nested class holding an explicit grid
	 * reference, and it is Serializable so the listener can be serialized along with the grid.
	 */
	static class IMouseAdapter extends MouseAdapter implements Serializable {
		private JctGrid grid;
		public void mousePressed(MouseEvent e) {grid.mousePressedStubGrid(e);	}
		public void mouseReleased(MouseEvent e) { grid.mouseReleasedStubGrid(e); }
	
		IMouseAdapter(JctGrid grid) {
			super();
			this.grid = grid;
		}
	
	};
	
	/**
	 * Passes focus changes to the grid. It is registered on both the grid itself and the main
	 * inner panel, so either one gaining or losing focus refreshes the focus-dependent drawing.
	 */
	static class IFocusAdapter extends FocusAdapter implements Serializable {
		private JctGrid grid;
		public void focusGained(FocusEvent e) {grid.focusGainedStubGrid(e);}
		public void focusLost(FocusEvent e) {grid.focusLostStubGrid(e);}
		IFocusAdapter(JctGrid grid) {
			super();
			this.grid = grid;
		}
	}
	
	/**
	 * Passes pointer moves (cursor shape) and drags (resize and swap tracking) to the grid.
	 */
	static class IMouseMotionAdapter extends MouseMotionAdapter implements Serializable {
		private JctGrid grid;
		
		public IMouseMotionAdapter(JctGrid grid) {
			super();
			this.grid = grid;
		}

		public void mouseMoved(MouseEvent e) {	grid.mouseMovedStub(e);}
		public void mouseDragged(MouseEvent e) {grid.mouseDraggedStubGrid(e);}
	}
	
	/**
	 * Passes both typed and pressed keys to processKeyboardEvent.
	 */
	static class IKeyAdapter extends KeyAdapter implements Serializable {
		private JctGrid grid;
		public IKeyAdapter(JctGrid grid) {
			super();
			this.grid = grid;
		}
		public void keyTyped(KeyEvent e) {grid.keyTypedStubGrid(e);}
		public void keyPressed(KeyEvent e) {grid.keyPressedStubGrid(e);}
	}
	
	/**
	 * Attached to a component when editMode starts editing it, so that Enter typed inside that
	 * component ends the edit.
	 */
	static class IEditedComponentKeyAdapter extends KeyAdapter implements Serializable {
		private JctGrid grid;
		
		public IEditedComponentKeyAdapter(JctGrid grid) {
			super();
			this.grid = grid;
		}

		public void keyTyped(KeyEvent e) {grid.keyTypedComponentEditedStubGrid(e);}
	}
	
	/**
	 * A non-static inner class, so it can call the enclosing grid directly; registered on the
	 * model by init and by setModel.
	 */
	class IModelChangeAdapter implements JctGridModelChangeListener, Serializable {
		public void jctGridModelChange(JctGridModelChangeEvent event) {
			jctGridModelChangeStub(event);
		}
	}
	
	/**
	 * Builds a 2 by 2 model: one data row and one data column, each plus its header.
	 */
	public JctGrid() {
		super(false);
		initDefaultModel(1,1); 
		init(1,1);	
	}
	
	/**
	 * The model's counts already include the header row and column. init adds one back, so one is
	 * taken off here; for example a 6 by 4 model gives init(5, 3), which becomes 6 and 4 again.
	 * ivGridData is set first, so no default model is built.
	 */
	public JctGrid(JctGridModel model) {
		super(false);
		ivGridData = model;
		init(model.getNumRows() - 1, model.getNumColumns() - 1);
	}
	
	/**
	 * rows and cols count data cells only; the default model is sized one larger in each direction
	 * to hold the headers.
	 */
	public JctGrid(int rows, int cols) {
		super(false);
		initDefaultModel(rows, cols);
		init(rows, cols);
	}

	private void initDefaultModel(int rows, int cols) {
		ivGridData = new JctDataGrid((rows+1), (cols+1));	
	}

	/**
	 * Builds one descriptor per row and column of the model, fills the header cells, sets up the
	 * sorter and render panel, and wires events; rows and cols arrive as data counts.
	 */
	private void init(int rows, int cols) {
		// super.setLayout is needed because this class's own setLayout ignores its argument; a 1
		// by 1 GridLayout lets the render panel fill the whole grid.
		super.setLayout(new GridLayout(1,1));

		int row;
		int col;
		setInsets(new Insets(1,1,1,1));
		
		// Counts now include the header row and column, to match the model.
		rows++;
		cols++;
		
		// setSize fills the new slots with nulls, and the loops below replace each null with a
		// descriptor.
		ivColDescs.setSize(cols);
		ivRowDescs.setSize(rows);
		
		// Each new descriptor maps to the data index equal to its position, so at first graphical
		// and data order are the same.
		for (row = 0; row < rows; row++) {
			JctGridDesc desc = new JctGridDesc(ivDefRowSize,row, this);
			ivRowDescs.setElementAt(desc,row);
		}
		
		for (col = 0; col < cols; col++) {
			JctGridDesc desc = new JctGridDesc(ivDefColSize, col, this);
			desc.setAlignment(JctGridDesc.ALIGN_LEFT);
			ivColDescs.setElementAt(desc,col);
		}
		
		
		// Header cells need components to paint. Column 0 gets ">" buttons, then row 0 gets "!"
		// buttons, so corner cell (0,0) ends up holding "!".
		for (row = 0; row < rows; row++)
			ivGridData.setAt(row,0,new Button(">"));
		
		for (col = 0; col < cols; col++)
			ivGridData.setAt(0,col,new Button("!"));				
		
		((JctGridDesc)ivRowDescs.elementAt(0)).setSize(10);
		((JctGridDesc)ivRowDescs.elementAt(0)).setResizable(false);
		((JctGridDesc)ivColDescs.elementAt(0)).setSize(10);
		((JctGridDesc)ivColDescs.elementAt(0)).setResizable(false);
		
		// The sorter is built over this grid, and data column 3 is set as the sort key until
		// sort() picks another.
		ivSorter = new JctGridSorter(this);
		ivSorter.setSortDataColumn(3);
		
		// The render panel is the grid's only child; ivInnerLayout is created after it because it
		// works on this grid's descriptors.
		ivRenderPanel = new JctGridInnerPanel(this);
		add(ivRenderPanel);
		ivInnerLayout = new JctGridInnerLayout(this);
		
		// Model changes reach gridStructureChange through this adapter.
		ivGridData.addGridModelChangeListener(new IModelChangeAdapter());
		wireUpEventHandlers();
		
		// The outer panel keeps SystemColor.control, while the overridden setBackground below
		// passes SystemColor.window on to the render panel that paints the cells.
		super.setBackground(SystemColor.control);
		setBackground(SystemColor.window);
	}
	
	/**
	 * One adapter of each kind is shared by all three scroll panels, so events from headers and
	 * body reach the same grid methods. Only the grid and the main panel get the focus adapter.
	 */
	private void wireUpEventHandlers() {
		JctGrid.IMouseAdapter mouseAdapter = new JctGrid.IMouseAdapter(this);
		JctGrid.IMouseMotionAdapter mouseMotionAdapter = new JctGrid.IMouseMotionAdapter(this);
		JctGrid.IKeyAdapter keyAdapter = new JctGrid.IKeyAdapter(this);
		JctGrid.IFocusAdapter focusAdapter = new JctGrid.IFocusAdapter(this);
		addFocusListener(focusAdapter);
		
		MultiPanelScroll mainInner = ivRenderPanel.getMainInnerPanel();
		mainInner.addMouseListener(mouseAdapter);
		mainInner.addMouseMotionListener(mouseMotionAdapter);
		mainInner.addKeyListener(keyAdapter);
		mainInner.addFocusListener(focusAdapter);
		
		MultiPanelScroll leftInner = ivRenderPanel.getLeftInnerPanel();
		leftInner.addMouseListener(mouseAdapter);
		leftInner.addMouseMotionListener(mouseMotionAdapter);
		leftInner.addKeyListener(keyAdapter);
		
		MultiPanelScroll topInner = ivRenderPanel.getTopInnerPanel();
		topInner.addMouseListener(mouseAdapter);
		topInner.addMouseMotionListener(mouseMotionAdapter);
		topInner.addKeyListener(keyAdapter);

		setFocusRequest(false);
		
	}
	
	/**
	 * Returns the flag set by setFocusTraversable, true by default.
	 */
	public boolean isFocusTraversable() {
		return ivFocusTraversable;
	}
	

	/**
	* Enables or disables the grid focus traversal. This property is set to true by default.
	*/
	public void setFocusTraversable(boolean val) {
		ivFocusTraversable = val;
	}
	

	
	/**
	* Sets whether the grid will display example items at runtime.
	*/
	public void setShowExample(boolean val) {
		 // Builds the example only on a false-to-true change. A true-to-false change removes all
		 // data rows and columns, with refresh held back until endOperations. The header row and
		 // column stay either way.
		 if (!ivShowExample && val )
			 buildExample();
		 else if (!val && ivShowExample) {
		 	 beginOperations();
			 removeAllRows();
			 removeAllColumns();
			 endOperations();
		 }
		 ivShowExample = val;
	}
		
	/**
	 * Adds 10 rows and 7 columns to whatever the grid already has, then fills headers with
	 * numbered labels and data columns 1 to 8 with one kind of component each. With the default
	 * constructor the grid becomes 12 rows by 9 columns, so every branch below is reached.
	 */
	private void buildExample() {
		beginOperations();
		int row = 0;
		int col = 0;
		int rows = 10;
		int columns = 7;
		
		// The whole build sits between beginOperations and endOperations, so the many setAt and
		// insert calls give one repaint at the end instead of one each.
		for (row = 0; row < rows; row++) {
				addRow();
		}
		
		for (col = 0; col < columns; col++) {
			addColumn();
		}				
		
		setMultiSelect(true);
		setDrawBorderStyle(BORDERS_PER_CELL);
		
		
		col = 0;
		// Column 0 loop includes row 0, but the next loop overwrites cell (0,0) with a blue "0"
		// label.
		for (row = 0; row < getNumRows(); row++) {
			Label label = new Label(String.valueOf(row));
			label.setForeground(Color.red);
			setAt(row, col, label);
		}
		
		
		row = 0;
		for (col = 0; col < getNumColumns(); col++) {
			Label label = new Label(String.valueOf(col));			
			label.setForeground(Color.blue);
			setAt(row, col, label);
		}

	JctGridDesc rowDesc = getRowDescriptor(0);
	rowDesc.setSize(42);
	rowDesc.setAlignment(JctGridDesc.ALIGN_CENTER);
	
	JctGridDesc colDesc = getColumnDescriptor(0);
	colDesc.setSize(40);
	colDesc.setAlignment(JctGridDesc.ALIGN_LEFT);
	
	
	JctGridDesc desc = getColumnDescriptor(2);
	desc.setSize(50);

		// Columns beyond 8, if the grid already had them, get no component from this loop.
		for (row = 1; row < getNumRows(); row++) {
			for (col = 1; col < getNumColumns(); col++) {
				if (col == 1) {
					Choice comp = new Choice();
					comp.addItem("This is a Choice");
					comp.addItem("This is a Combo");
					comp.addItem("This is a Good");
					comp.select("This is a Choice");
					setAt(row, col, comp);
				}
				else if (col == 2) {
					Checkbox box = new Checkbox();
					box.disable();
					setAt(row,col,box);
				}
				else if (col == 3) {
					TextField field = new TextField("Sample Yellow Back");
					field.setBackground(Color.yellow);
					setAt(row,col,field);
				}
				else if (col == 4) {
					TextField f = new TextField("Sample Disabled");
					f.setBackground(Color.lightGray);
					f.setForeground(Color.black);
					f.disable();
					setAt(row, col, f);
				}
				else if (col == 5) {
					Button but = new Button("OS button");
					but.setForeground(Color.blue);
					setAt(row, col, but);					
				} else if (col == 6) {
					JctButton but = new JctButton("Jct button");
					but.setForeground(Color.blue);
					setAt(row, col, but);					
				}
				else if (col == 7) {
					TextField f = new TextField("Sample TextField");
					setAt(row, col, f);
				}else if (col == 8) {
					TextField f = new TextField("Sample TextField");
					setAt(row, col, f);
				}
			}	
		}
		
		// Overwrites column 3 of rows 1 to 9, which needs at least 10 rows; the first three then
		// get a bold 24 point Dialog font.
		row = 1;
		setAt(row++, 3, new TextField("Once (Font)"));
		setAt(row++, 3, new TextField("Another (Font)"));
		setAt(row++, 3, new TextField("Goober (Font)"));
		setAt(row++, 3, new TextField("Gaber"));
		setAt(row++, 3, new TextField("zork"));
		setAt(row++, 3, new TextField("think"));
		setAt(row++, 3, new TextField("you"));
		setAt(row++, 3, new TextField("will"));
		setAt(row++, 3, new TextField("Born"));
		
		row = 1;
		Font dialog = new Font("Dialog",Font.BOLD,24);
		getAt(row++,3).setFont(dialog);
		getAt(row++,3).setFont(dialog);
		getAt(row++,3).setFont(dialog);
		
		colDesc = getColumnDescriptor(1);
		colDesc.setAlignment(JctGridDesc.ALIGN_LEFT);
		
		colDesc = getColumnDescriptor(2);
		colDesc.setAlignment(JctGridDesc.ALIGN_CENTER);
		
		colDesc = getColumnDescriptor(3);
		colDesc.setAlignment(JctGridDesc.ALIGN_RIGHT);
		
		endOperations();
	}
	
	/**
	* @return whether the grid will display sample items at runtime.
	*/
	public boolean getShowExample() {
		return ivShowExample;
	}

	
	/**
	 * Left empty so that callers cannot replace the 1 by 1 GridLayout set in init.
	 */
	public void setLayout(LayoutManager layout) {
	}
	
	/**
	* Adds an object that will receive ton-tagged events from this grid.
	*/
	public void addJctGridMessageListener(JctGridMessageListener listener) {
		// Message listeners are registered through ivPostMan paired with a JctGridMessageEvent for
		// this grid; removal passes the same kind of pairing.
		ivPostMan.addListener(listener,new JctGridMessageEvent(this));
	}
	
	/**
	* Removes an object from receiving non-tagged events from this grid.
	*/
	public void removeJctGridMessageListener(JctViewContainerMessageListener listener) {
		ivPostMan.removeListener(listener,new JctGridMessageEvent(this));
	}
	
	/**
	* Adds an object that will receive tagged events from this grid.
	*/
	
	public void addItemListener(ItemListener l) {
		// These listeners get the ItemEvents built by broadcastSelectEvent, one per cell selected
		// or deselected.
		ivItemListeners.addListener(l);
	}
	/**
	* Removes an object from receiving events from this grid.
	*/
	public void removeItemListener(ItemListener l) {
		ivItemListeners.removeListener(l);
	}
	
	/**
	 * Passes the event to every registered ItemListener.
	 */
	protected void sendEvent(ItemEvent e) {
		ivItemListeners.itemStateChanged(e);
	}
	
	/**
	 * Sends cell edit and row or column swap notifications to the message listeners.
	 */
	protected void sendEvent(JctGridMessageEvent event) {
		ivPostMan.sendEvent(event);
	}

	/**
	 * Sets the end cap mode flag. Default is false.
	 */
	public void setEndCap(boolean val) {
		// Only stored and returned here.
		ivEndCapMode = val;
	}

	public boolean getEndCap() {
		return ivEndCapMode;
	}

	/**
	* Sets the color used to display selected areas on the control's surface.
	*/
	public void setSelectedColor(Color col) {
		// Used as the XOR color when paintSelections2 fills selected cells.
		ivSelectColor = col;
		repaint(10);
	}

	/**
	* @return the color used to display selected areas on the control's surface.
	*/
	public Color getSelectedColor() {
		return ivSelectColor;
	}
	
	/**
	 * The render panel is null until init runs, so calls made before then are ignored. After that
	 * the cursor is set on the render panel, not on this component.
	 */
	public void setCursor(Cursor cursor) {
		if (ivRenderPanel != null) {
			ivRenderPanel.setCursor(cursor);
		}
	}
	
	/**
	* Sets a flag that tells the control's whether a vertical scroll bar will be displayed. 
	*/
	public void setVScrollActive(boolean val) {
		// Passed on to the render panel, which owns the scroll bars.
		ivRenderPanel.setVScrollActive(val);
	}
	
	/**
	* Sets a flag that tells the control's whether a horizontal scroll bar will be displayed. 
	*/
	public void setHScrollActive(boolean val) {
		ivRenderPanel.setHScrollActive(val);
	}
	
	/**
	* @return Whether the grid is displaying a vertical scroll bar.
	*/
	public boolean getVScrollActive() {
		return ivRenderPanel.getVScrollActive();
	}
	
	/**
	* @return Whether the grid is displaying a horizontal scroll bar.
	*/
	public boolean getHScrollActive() {
		return ivRenderPanel.getHScrollActive();
	}	
	
	/**
	* Enables/disables row swapping for the entire grid. Swapping for individual columns/rows
	* can be set (set/getAutoSwap) using the appropriate grid descriptor.
	* @param val	Whether to enable the auto swap feature.
	*/
	public void setAutoSwapEnable(boolean val) {
		// At the end of a header drag, the move is applied only when this flag and the target
		// descriptor's isAutoSwap() are both true.
		ivAutoSwap = val;
	}
	
	/**
	* @return Whether row swapping is globally enabled.
	*/
	public boolean getAutoSwap() {
		return ivAutoSwap;
	}
	

	/**
	* Highlights a cell which is a potential drop target for a drag and drop operation.
	* @param cell	Selected cell in data coordinates.
	*/
	public void setDropHighlight(JctCell cell) {
		// The cell is in data coordinates; paintSelections2 draws a rectangle inset 2 pixels
		// inside it on the next repaint.
		ivDropTarget = cell;
		repaint(10);
	}
	
	/**
	* @return The drop target cell in data coordinates.
	*/
	public JctCell getDropHighlight() {
		return ivDropTarget;
	}
	
	

	/**
	* Sets the render style for the lines separating the cells.
	* @param style	Nothing, lines between cells, or continues lines.
	*/
	public synchronized void setDrawBorderStyle(int style) {
		// Takes effect on the next paint; refresh does nothing inside beginOperations and
		// endOperations.
		ivDrawBorderStyle = style;
		refresh();
	}
	
	/**
	* @return The border style used in rendering the grid.
	*/
	public synchronized int getDrawBorderStyle() {
		return ivDrawBorderStyle;
	}
	
	/**
	* Sets the locations where the grid is split into. All columns to the left and top of the
	* split cell will be frozen and not scrolled when the rest of the grid's columns/rows are.
	* @param at	Cell location where to split the grid.
	*/

	public synchronized void setSplit(JctCell at) {
		// Copies the values, so later changes to the caller's cell do not move the split;
		// setVirtualArea and paintSplits read ivSplit.
		ivSplit.row = at.row;
		ivSplit.column = at.column;
	}
	
	/**
	* @return The cell location where the grid is split.
	*/
	public synchronized JctCell getSplit() {
		// Returns a copy, so callers cannot change the split through it.
		JctCell cell = new JctCell(ivSplit.row,ivSplit.column);
		return cell;
	}
	
	/**
	* Quick sorts the grid's rows based on a given data column.
	* @param byColumn Column used for sorting the rows.
	* @param ascending direction boolean flag (true = increasing, false = decreacing).
	*/
	public synchronized void sort(int byColumn, boolean ascending) {
		 // Nothing to sort unless the sorter has at least one element after index 0. The quick
		 // sort runs from index 1, so the header row stays at 0.
		 if (ivSorter.getNumElements()-1 <= 0) return;
		 ivSorter.setSortDataColumn(byColumn);
		 JctDrawUtil.quickSort(ivSorter,1,ivSorter.getNumElements()-1);
		 
		 // For descending order the sorted data rows are reversed by swapping descriptors from
		 // both ends toward the middle. With 5 rows j starts at 4, so rows 1 and 4 swap, then 2
		 // and 3, and the loop stops when i reaches j.
		 if (ascending == false) {
		 	int j = getNumRows()-1;
		 	for (int i = 1; i < j; i++,j--) {
		 		JctGridDesc temp = getRowDescriptor(i);
		 		setRowDescriptor(i,getRowDescriptor(j));
		 		setRowDescriptor(j,temp);
		 	}
		 }
		// Recomputes pixel positions for the new row order before repainting.
		ivInnerLayout.validate();		 
		 repaint(10);
	}
	
	/**
	 * Ensure that the grid can hold at least the specified number of rows and columns.
	 */
	public void ensureCapacity(int minNumRows, int minNumCols) {
		// Only reserves space in the model and both descriptor Vectors; no rows or columns are
		// added.
		ivGridData.ensureCapacity(minNumRows, minNumCols);
		ivColDescs.ensureCapacity(minNumCols);
		ivRowDescs.ensureCapacity(minNumRows);
	}
	
	/**
	* Inserts a new row into the grid, and initializes its cells with the values from the incoming vector. If the vector length is 
	* greater than the max number of columns, the grid's column will be extended by the relative amount.
	* @param data Vector containing cell item data.
	*/
	public synchronized void addRow(Vector data) {
		// Element i of the Vector goes to data column i+1, because column 0 is the header, and is
		// shown as a Label of its toString().
		int colsNeeded = data.size();
		int colsCurrent = getNumColumns();
		
		
		// getNumColumns() counts the header. With 3 data columns it is 4, so a 4-element Vector
		// calls setNumColumns(4) and gets a fourth data column, while a 3-element Vector changes
		// nothing.
		if (colsNeeded >= colsCurrent) 
			setNumColumns(colsNeeded);
		
		int newRow = addRow();
		for (int i = 0; i < colsNeeded; i++) {
			Label dataItem = new Label(data.elementAt(i).toString());
			setAt(newRow,i+1,dataItem);
		}
	}
	
	/**
	* Inserts a new row into the grid, and initializes its cells with the values from the incoming vector. If the vector length is 
	* greater than the max number of columns, the grid's column will be extended by the relative amount.
	* @param data Vector containing cell item data.
	* @param rowNum Row position where to insert the data.
	*/
	public void insertRow(Vector data, int rowNum) {
		// Same column growth and Label filling as addRow(Vector), but the new row is inserted at
		// rowNum, which must be a valid insert position for the model.
		int colsNeeded = data.size();
		int colsCurrent = getNumColumns();
		
		
		if (colsNeeded >= colsCurrent) 
			setNumColumns(colsNeeded);
		
		int newRow = rowNum;
		insertRow(rowNum);
		for (int i = 0; i < colsNeeded; i++) {
			Label dataItem = new Label(data.elementAt(i).toString());
			setAt(newRow,i+1,dataItem);
		}
	}
	
	/**
	* Adds a UI component to the grid's cells, a position and an AWT component. A copy of the component is not made.
	*/
	public synchronized void setAt(int row, int col, Component comp) {
		// A null component is ignored, and a component with no foreground gets black so
		// paintStaticCell has a color to draw with.
		if (comp == null) return;
		if (comp.getForeground() == null)
			comp.setForeground(Color.black);

		// If the component being replaced is the one under edit, the edit ends first, without edit
		// events, so the old editor is not left in place over the new cell.
		JctCell editCell = getCellUnderEdit(); 
		if (editCell != null) {
			if (editCell.row == row && editCell.column == col)
				setCellUnderEdit(null);
		}
					
		ivGridData.setAt(row,col,comp);
		refresh();
	}
	
	/**
	* @return The component with the specified row,col offset.
	*/
	public synchronized Component getAt(int row, int col) {
		// row and col are data coordinates; the model's object is cast to Component.
		return (Component)ivGridData.getAt(row,col);
	}
	
	/**
	 * Only does anything while a component is being edited. It turns the data cell into pixel
	 * bounds and marks that area for redraw.
	 */
	public synchronized void invalidateCell(int row, int col) {
		if (ivRenderPanel.getComponentUnderEdit() != null) {
			JctCell cell = new JctCell(row, col);
			Rectangle compBounds = getCellBounds(cell);
			ivRenderPanel.invalidateArea(compBounds.x, compBounds.y, compBounds.width, compBounds.height);
		}		
	}
	
	/**
	 * seperatorHitTest returns null for every row separator while this is set, so no row can be
	 * resized by dragging.
	 */
	public void setAllRowResizeDisable(boolean val) {
		ivAllRowResizeDisable = val;
	}

	public boolean getAllRowResizeDisable() {
		return ivAllRowResizeDisable;
	}
	
	/**
	 * Same as the row flag, but for column separators.
	 */
	public void setAllColumnResizeDisable(boolean val) {
		ivAllColumnResizeDisable = val;
	}

	public boolean getAllColumnResizeDisable() {
		return ivAllColumnResizeDisable;
	}
		
	/**
	* Sets whether the grid displays a horizontal split line, visually alerting the user that a split is present.
	*/
	public void setHSplitVisible(boolean val) {
		// paintSplits draws the horizontal split bar only when this is set and the split row is
		// above 0.
		ivHSplitVis = val;
	}
	
	/**
	* @return Whether ther grid displays a horizontal split bar.
	*/
	public boolean getHSplitVisible() {
		return ivHSplitVis;
	}
	
	/**
	* Sets whether the grid displays a vertical split line, visually alerting the user that a split is present.
	*/
	public void setVSplitVisible(boolean val) {
		// paintSplits draws the vertical split bar only when this is set and the split column is
		// above 0.
		ivVSplitVis = val;
	}
	
	/**
	* @return Whether ther grid displays a vertical split bar.
	*/
	public boolean getVSplitVisible(boolean val) {
		return ivVSplitVis;
	}
	

	/** 
	* @return The number of rows the grid currently has.
	*/
	public synchronized int getNumRows() {
		// Includes the header row.
		return ivGridData.getNumRows(); 
		}
	/** 
	* @return The number of columns the grid currently has.
	*/
	public synchronized int getNumColumns() {
		// Includes the header column.
		return ivGridData.getNumColumns(); 
	}
	
	/**
	* Clears the grid, removing all row and cells within it, leaving the grid empty.
	*/
	public synchronized void removeAllRows() {
		while (getNumRows() > 1) deleteRow(1);
		// Deleting row 1 until only the header remains keeps the header row. The selection table
		// is then cleared directly, without deselect events.
		ivSelList.clear(); 
	}
	
	/**
	* Clears the grid, removing all columns and cells within it, leaving the grid empty.
	*/

	public synchronized void removeAllColumns() {
		while (getNumColumns() > 1) deleteColumn(1);
		// As with rows, header column 0 survives, and the selection is cleared without events.
		ivSelList.clear();
	}
	
	/**
	* Adds a new row to the grid.
	* @return The zero based index for the new row.
	*/
	public synchronized int addRow() {
		// Inserting at the current count appends, so the new row's data index and graphical index
		// are both the old count.
		insertRow(getNumRows());
		return getNumRows()-1;
	}
	
	/**
	* Adds a new column to the grid.
	* @return The zero based index for the new column.
	*/
	public synchronized int addColumn() {
		insertColumn(getNumColumns());
		return getNumColumns()-1;
	}
	
	/**
	* Inserts and initializes a new row in the specified row offset.
	* @param atRow Row offset where to insert at.
	*/
	public synchronized void insertRow(int atRow) {
		// Unless appending, every descriptor whose data index is atRow or more is shifted up by
		// one, so it still points at the same data after the model inserts.
		if (atRow != ivGridData.getNumRows())
			adjustDescriptors(atRow ,1, ivRowDescs, ivGridData.getNumRows());
		
		ivGridData.insertRow(atRow);
		// The new descriptor maps to data row atRow and is placed at graphical position atRow; its
		// header cell gets a ">" button like the ones from init.
		JctGridDesc d = new JctGridDesc(ivDefRowSize,atRow,this);
		ivRowDescs.insertElementAt(d,atRow);			
		ivGridData.setAt(atRow,0,new Button(">"));
		refresh();
	}
	
	
	/**
	* Removes a row from the grid. If a cell is under edit, while in that row, the cell under edit is automatically "un-touched".
	* @param atRow Row offset defining what row to remove.
	*/
	public synchronized void deleteRow(int atRow) {
		// The graphical index has to be found before adjustDescriptors, because the shift also
		// lowers the deleted row's own data index to atRow-1, where it could no longer be told
		// apart from the row above.
		int graphicRow = dataRowToGraphicalRow(atRow);
		JctCell editCell = getCellUnderEdit();
		// An edit in the deleted row is ended first, so no editor is left on a row that no longer
		// exists.
		if (editCell != null && editCell.row == atRow)
			setCellUnderEdit(null);
		adjustDescriptors(atRow, -1, ivRowDescs, ivGridData.getNumRows());
		ivGridData.deleteRow(atRow);
		ivRowDescs.removeElementAt(graphicRow);
		refresh();
	}

	/**
	* Inserts and initializes a new column in the specified column offset.
	* @param atColumn Column offset where to insert at.
	*/

	public synchronized void insertColumn(int atColumn) {
		// Unlike insertRow the shift always runs; when appending no data index reaches atColumn,
		// so nothing moves.
		adjustDescriptors(atColumn, 1, ivColDescs, ivGridData.getNumColumns());
		ivGridData.insertColumn(atColumn);
		JctGridDesc d = new JctGridDesc(ivDefColSize,atColumn,this);
		d.setAlignment(JctGridDesc.ALIGN_LEFT);
		ivColDescs.insertElementAt(d,atColumn);
		// The new column's header cell gets a "!" button and the column is left-aligned, like the
		// ones built in init.
		ivGridData.setAt(0,atColumn,new Button("!"));
		refresh();
	}
	
	
	/**
	* Removes a columns from the grid.
	* @param atColumn Column offset defining what column to remove.
	*/
	public synchronized void deleteColumn(int atColumn) {
		// As in deleteRow, the graphical index is found before the data indices shift.
		int graphicColumn = dataColumnToGraphicalColumn(atColumn);
		adjustDescriptors(atColumn, -1, ivColDescs, ivGridData.getNumColumns());
		ivGridData.deleteColumn(atColumn);
		ivColDescs.removeElementAt(graphicColumn);
		refresh();
	}
	
	/**
	* @return The column descriptor object associated with the specified column offset.
	*/
	public synchronized JctGridDesc getColumnDescriptor(int col){
		// col is a graphical position. Use dataColumnToGraphicalColumn first when starting from a
		// data column.
		return (JctGridDesc)ivColDescs.elementAt(col);
	}
	
	/**
	* @return The row descriptor object associated with the specified row offset.
	*/
	public synchronized JctGridDesc getRowDescriptor(int row) {
		// row is a graphical position, not a data row.
		return (JctGridDesc)ivRowDescs.elementAt(row);
	}
	
	/**
	 * Replaces the descriptor at a graphical position and marks the layout stale; sort uses the
	 * row version to reverse order.
	 */
	synchronized void setColumnDescriptor(int col, JctGridDesc desc) {
		ivColDescs.setElementAt(desc, col);
		ivInnerLayout.invalidate();
	}
	
	synchronized void setRowDescriptor(int row, JctGridDesc desc) {
		ivRowDescs.setElementAt(desc, row);
		ivInnerLayout.invalidate();
	}
	
	/**
	* Relocates a column.
	* @param from original graphical column index of the column to be relocated.
	* @param to graphical column index where to move the column into.
	*/
	public synchronized void remapColumn(int from, int to) {
		// Only the descriptor moves, so the model keeps its data order and just the on-screen
		// order changes. After the removal, positions above from move down by one. Moving from 2
		// to 5 in seven columns therefore leaves the column at index 5 of the final list.
		JctGridDesc desc = (JctGridDesc)ivColDescs.elementAt(from); 
		ivColDescs.removeElementAt(from);
		if (to >= from)
			ivColDescs.insertElementAt(desc,to);
		else
			ivColDescs.insertElementAt(desc,to);	
			
		ivInnerLayout.invalidate();
		refresh();
	}
	
	/**
	* Relocates a row.
	* @param from original graphical row index of the row to be relocated.
	* @param to graphical row index where to move the row into.
	*/
	public synchronized void remapRow(int from, int to) {
		// Moves a row descriptor the same way remapColumn moves a column one; the model is not
		// touched.
		JctGridDesc desc = (JctGridDesc)ivRowDescs.elementAt(from); 
		ivRowDescs.removeElementAt(from);
		if (to >= from)
			ivRowDescs.insertElementAt(desc,to);
		else
			ivRowDescs.insertElementAt(desc,to);	
			
		ivInnerLayout.invalidate();
		refresh();
	}
	
	/**
	* cause all the rows and columns to automatically size so that all the contents fit snugly.
	*/
	public synchronized void autoLayout() {
		// Both passes only set flags; the sizing happens at the next layout or draw.
		autoLayoutRows();
		autoLayoutColumns();
	}
	
	/**
	* cause the all the columns to automatically size so that their contents fit snugly.
	*/
	public synchronized void autoLayoutColumns() {
		// Setting the flag defers the work: handleAutoLayout runs autoLayoutColumnsImpl from
		// layout(), beforeMultiPanelDraw or forceRefresh, and then clears the flag.
		ivAutoLayoutColumns = true;
		ivInnerLayout.invalidate();
		repaint(10);
	}
	
	/**
	 * Each column is first set to 5 pixels so the widest component, not the old width, decides the
	 * new size. With preferred widths of 40 and 63 (both already padded by 5 in compPrefferedSize)
	 * the result is 63 plus ivBlankSpacer 2, which is 65. Every row is scanned, so row order has
	 * no effect.
	 */
	private synchronized void autoLayoutColumnsImpl() {
		int column = 0;
		
		for (column = 0; column < getNumColumns(); column++) {
			JctGridDesc desc = getColumnDescriptor(column);
			desc.setSize(5);
		}
		
		for (column = 0; column < getNumColumns(); column++) {
			JctGridDesc desc = getColumnDescriptor(column);
			int dataColIndex = desc.getDataMap();
			int maxWidth = desc.getSize();
				for (int row = 0; row < getNumRows(); row++) {
					Component comp = getAt(row, dataColIndex);
					if (comp != null) {
						Dimension dim = compPrefferedSize(comp);
						maxWidth = Math.max(maxWidth, dim.width);
					}
				}
				desc.setSize(maxWidth+ivBlankSpacer);
		}		
	}
	
	/**
	* cause the all the rows to automatically size so that their contents fit snugly.
	*/
	public synchronized void autoLayoutRows() {
		ivAutoLayoutRows = true;
		ivInnerLayout.invalidate();
		repaint(10);
	}
	
	/**
	 * Same two-pass method as columns, using heights; no ivBlankSpacer is added to rows.
	 */
	private synchronized void autoLayoutRowsImpl() {
		int row = 0;
		
		for (row = 0; row < getNumRows(); row++) {
			JctGridDesc desc = getRowDescriptor(row);
			desc.setSize(5);
		}
		
		for (row = 0; row < getNumRows(); row++) {
			JctGridDesc desc = getRowDescriptor(row);
			int dataRowIndex = desc.getDataMap();
			int maxHeight = desc.getSize();
			for (int column = 0; column < getNumColumns(); column++) {
				Component comp = getAt(dataRowIndex, column);
				if (comp != null) {
					Dimension dim = compPrefferedSize(comp);
					maxHeight = Math.max(maxHeight, dim.height);
				}
			}
			desc.setSize(maxHeight);
		}			
	}

/**
 * Null or empty text measures 0 by 0; otherwise width is the string width and height the font's
 * line height.
 */
private Dimension getStringDim(String s, FontMetrics fontMetrics) {
	if ( (s != null) && (s.length() > 0) ) {
		Dimension d = new Dimension(fontMetrics.stringWidth(s),
									fontMetrics.getHeight());
		return d;
	} 
	Dimension d = new Dimension(0,0);
	return d;
}


/**
* @return The preferred grid size given the component's label (if any) and Dimension returned by <code>java.awt.Component.preferredSize()</code>
*/
public synchronized Dimension compPrefferedSize(Component comp) {
	boolean fontNull = false;
	// A component with no font borrows the grid's font for measuring; the font is set back to null
	// at the end so the component still inherits later.
	if (comp.getFont() == null) {
		comp.setFont(getFont());
		fontNull = true;
	}
	FontMetrics fm = getFontMetrics(comp.getFont());
	
	Dimension res = comp.preferredSize();
	
	if (comp instanceof Checkbox) {
		String str = ((Checkbox)comp).getLabel();
			res = getStringDim(str, fm);
			res.width = Math.max(res.width, 25);
			res.height = Math.max(res.height, 25);
	}
	else if (comp instanceof Label) {
		String str = ((Label)comp).getText();
		res = getStringDim(str, fm);
	}
	else if (comp instanceof Choice) {
		String str = ((Choice)comp).getSelectedItem();
		res = getStringDim(str, fm);
	} else if (comp instanceof TextField) {
		String str = ((TextField)comp).getText();
		res = getStringDim(str, fm);
	} else if (comp instanceof Jct3DPanel) {
		String str = ((Jct3DPanel)comp).getCaption();
		res = getStringDim(str, fm);	
	} else if (comp instanceof JctNodeWrap) {
		res = ((JctNodeWrap)comp).getNode().preferredSize(this);
	} else if (comp instanceof JctCanvas) {
		res = comp.preferredSize();
	} else if (comp instanceof Button) {
		String str = ((Button)comp).getLabel();
			res = getStringDim(str, fm);
	} else if (comp instanceof JctButton) {
		String str = ((JctButton)comp).getCaption();
			res = getStringDim(str, fm);
	} else if (comp instanceof JctGridComponent) {
		res = ((JctGridComponent)comp).preferredSize(this);
	}
	
	res.width+=5;
	res.height+=5;
	
	if (fontNull == true) {
		comp.setFont(null);		
	}
	return res;
}

	/**
	 * Adds byThis to every data index at or above aboveIndex, across the first numItems
	 * descriptors. Inserting at 2 turns indices [0,1,2,3] into [0,1,3,4], leaving room for the new
	 * descriptor with index 2.
	 */
	private void adjustDescriptors(int aboveIndex, int byThis, Vector descs, int numItems) {
		for (int index = 0; index < numItems; index++) {
			JctGridDesc desc = (JctGridDesc)descs.elementAt(index);
			if (desc.getDataMap() >= aboveIndex) {
				int newVal = desc.getDataMap() + byThis;
				desc.setDataMap(newVal);
			}
		}
	}
	
	
	/**
	 * Converts a point in the panel into the virtual grid space: a split offset is taken off when
	 * the point lies past it, then the viewport offset is added. The point is then made relative
	 * to the node's bounds, which paintRow2 sets to the cell's virtual rectangle. Only JctNodeWrap
	 * cells have handles.
	 */
	boolean hitHandle(JctCell cell, int x, int y) {
		Component comp = getAt(cell.row, cell.column);
		if ((comp != null) && (comp instanceof JctNodeWrap) ) {
			int ySplit = ivRenderPanel.getVSpliter();
			int xSplit = ivRenderPanel.getHSpliter();

			if (x > xSplit)
				x -= xSplit;

			if (y > ySplit)
				y -= ySplit;

			Rectangle viewPort = ivRenderPanel.getViewport();
				x += viewPort.x;
				y += viewPort.y;

			Rectangle nodeBounds = comp.bounds();
			JctNode nd = ((JctNodeWrap)comp).getNode();
			return nd.isHitHandle(x - nodeBounds.x, y - nodeBounds.y);
		}

		return false;
	}

	/**
	 * Returns the component in the data cell under the point, or null when the point is outside
	 * every cell.
	 */
	Component hitTest(int x, int y) {
		JctCell cell = cellHitTest(x,y);
		if ( cell == null || cell.row < 0 || cell.column < 0) return null;
		return (Component)ivGridData.getAt(cell.row,cell.column);
	}
	
	/**
	* @return The cell located at x,y (screen coordinates).
	*/
	public JctCell cellHitTest(int x, int y) {
		// Points in the frozen area left of or above the split are used as they are; points past
		// it are shifted into the scrolled area. For example with xSplit 130 and viewport x 200, x
		// 150 becomes 150 - 130 + 200 = 220.
		Rectangle viewPort = ivRenderPanel.getViewport();
		int ySplit = ivRenderPanel.getVSpliter();
		int xSplit = ivRenderPanel.getHSpliter();
		
		if (x > xSplit) {
			x -= xSplit;
			x += viewPort.x;
		}
		
		if (y > ySplit) {
			y -= ySplit;
			y += viewPort.y;
		}
		
		JctCell cell = new JctCell(0,0);
		// getCell returns data indices, so the result is in data coordinates even though the
		// lookup follows on-screen order.
		cell.column = getCell(ivColDescs, x);
		cell.row = getCell(ivRowDescs, y);

		if (cell.row < 0 || cell.column < 0) return null;
			
		return cell;
	}
	
	/**
	* Sets a range of selected cells.
	* @param rect The cells in data coordinates.
	*/
	public synchronized void setSelRect(JctCellRectangle rect) {
		// Both ranges are inclusive, so numRows 0 selects one row and numColumns 0 one column.
		// Cells already selected are skipped, and the coordinates are data coordinates.
		for (int row = rect.row ; row <= rect.row+rect.numRows; row++)
			for (int column = rect.column; column <= rect.column+rect.numColumns; column++)			
				if (isSelected(row, column) == false)
					addSelected(new JctCell(row, column));
		repaint(10);
	}
	
	/**
	* Sets whether the grid allows more than one cell to be selected.
	*/

	public void setMultiSelect(boolean val) {
		// When false, a plain click clears the old selection, and shift or ctrl selection reduces
		// to a single cell.
		ivMultiSelect = val;
	}
	
	/**
	* @return Whether multiple selection is enabled for the grid.
	*/
	public boolean isMultiSelect() {
		return ivMultiSelect;
	}
	
	public boolean getMultiSelect() {
		return isMultiSelect();
	}
	
	/**
	 * In row mode keyboard and mouse selection take whole rows from column 0 to the last column,
	 * and clicks on header row 0 select nothing.
	 */
	public void setRowMode(boolean val) {
		ivRowMode = val;
	}
	
	public boolean getRowMode() {
		return ivRowMode;
	}
	
	/**
	* @return Whether the tool tips are enabled.
	*/
	public boolean isToolTipEnabled() {
		// Tool tips are held by the render panel; the setters below check for null because it does
		// not exist until init.
		return ivRenderPanel.isToolTipEnabled();
	}
	
	/**
	* @return The tool tip string. null if not set.
	*/
	public String getToolTip() {
		return ivRenderPanel.getToolTip();
	}
	
	/**
	* Enables tool tips.
	*/
	public void setToolTipEnabled(boolean val) {
		if (ivRenderPanel != null)
			ivRenderPanel.setToolTipEnabled(val);
	}
	
	/**
	* Sets the grids global tip string.
	*/

	public void setToolTip(String val) {
		if (ivRenderPanel != null)
			ivRenderPanel.setToolTip(val);
	}

	/**
	* Sets the grids edit mode when it comes to edit the cell's graphical representatives.
	*/
	public void setEditMode(int mode) {
		// MODE_EDIT_SECOND_CLICK is the default; editModeCheck reads this on every selecting
		// click.
		ivEditMode = mode;
	}
	
	/**
	* @return The grid edit mode.
	*/
	public int getEditMode() {
		return ivEditMode;
	}

	/**
	 * Selects the whole data row, including header column 0, one addSelected call per cell, with
	 * no ItemEvents sent.
	 */
	public synchronized void addSelectedRow(int row) {
		selectDataRange(row, 0, row, getNumColumns() -1, true);		
	}

	public synchronized void removeSelectedRow(int row) {
		selectDataRange(row, 0, row, getNumColumns() -1, false);		
	}
	
	/**
	 * When set, paintSelections2 draws selected cells only while the grid has focus.
	 */
	public void setShowSelectionFocusOnly(boolean val) {
		ivShowSelectionFocusOnly = val;
	}
	
	public boolean getShowSelectionFocusOnly() {
		return ivShowSelectionFocusOnly;
	}

	/**
	* Adds a cell to the selection list.
	* @param cell The cell in data coordinates to be added to the selection list.
	*/
	public synchronized void addSelected(JctCell cell) {
		getAt(cell.row, cell.column);

		// A copy is stored, so later changes to the caller's cell do not change the selection. The
		// key is "row,column", so selecting a cell twice leaves one entry.
		JctCell newCell = new JctCell(cell.row, cell.column);
		String key = genKey(newCell);
		ivSelList.put(key,newCell);
	
		gridSelChange(newCell);
	}

	/**
	* Removes a cell from the selection list.
	* @param cell The cell in data coordinates to be removed form the selection list.
	*/

	public synchronized void removeSelected(JctCell cell) {
		getAt(cell.row, cell.column);
		// Removing a key that is not present changes nothing.
		String key = genKey(cell);
		ivSelList.remove(key);
		gridSelChange(cell);
	}

	/**
	* Un-selects all cells.
	*/
	public synchronized void clearSelection() {
		// Empties the table without ItemEvents; callers that need deselect events send them first,
		// as regSelect does.
		Enumeration iter = ivSelList.elements();
		ivSelList.clear();
		gridSelChange(null);
	}

	/**
	* @return If a cell is selected or not.
	*/
	public synchronized boolean isSelected(int row, int column) {
		// Looks up the "row,column" key built by genKey; the coordinates are data coordinates.
		String key = genKey(row, column);
		Object res = ivSelList.get(key);
		if (res != null) return true;
		return false;
	}
	
	/**
	* @return The number of cells that are currently in the selection list.
	*/
	public synchronized int getNumSelections() {
		return ivSelList.size();
	}

	/**
	* @return A list of selected cells.
	*/

	public synchronized Enumeration getSelections() {
		// Enumerates the live Hashtable, in no row or column order, so the table must not change
		// while it is walked.
		return ivSelList.elements();
	}
	
	/**
	 * Fulfils ItemSelectable: the array is sized from the current count and filled with the stored
	 * JctCell objects.
	 */
	public Object[] getSelectedObjects() {
		Object ar[] = new Object[getNumSelections()];
		Enumeration iter = getSelections();
		int index = 0;
		while (iter.hasMoreElements()) {
			ar[index] = (Object)iter.nextElement();
			index++;
		}
		return ar;
	}

	
	/**
	* @return A vector populated with the currently selected cell objects.
	*/
	public synchronized Vector getSelectionVector() {
		// A new Vector holding the same JctCell objects as the table, so callers can walk it while
		// the selection changes.
		Enumeration iter = ivSelList.elements();
		Vector vect = new Vector();
		while (iter.hasMoreElements()) 
			vect.addElement(iter.nextElement());
		return vect;
	}
	
	/**
	 * The default of -1 has every bit set, so FLAG_NAV_ENTER, and Enter moving the cursor, is on
	 * until flags are set without it.
	 */
	public void setAutoNavigationFlags(int flags) {
		ivAutoNavFlags = flags;
	}
	
	public int getAutoNavigationFlags() {
		return ivAutoNavFlags;
	}	

	/**
	* Assigns the grid a new model, which holds information regarding the graphical components present within the grid. <br>
	* This control can maintain its own model, so by default setting the model is not a must.
	*/
	public void setModel(JctGridModel model) {
		// The new model's counts already include headers. Descriptors are rebuilt to one per row
		// and column with identity mapping, so any earlier sort or swap order is dropped.
		ivGridData = model;
		resetDescriptors(model.getNumRows(), model.getNumColumns());
		ivGridData.addGridModelChangeListener(new IModelChangeAdapter());
		gridStructureChange();
		refresh();
	}

	/**
	 * Matches init's descriptor setup: default sizes, left-aligned columns, and 10-pixel
	 * non-resizable headers when a row or column 0 exists.
	 */
	private void resetDescriptors(int rows, int cols) {
		ivRowDescs.setSize(rows);
		ivColDescs.setSize(cols);
		for (int row = 0; row < rows; row++)
			ivRowDescs.setElementAt(new JctGridDesc(ivDefRowSize, row, this), row);
		for (int col = 0; col < cols; col++) {
			JctGridDesc desc = new JctGridDesc(ivDefColSize, col, this);
			desc.setAlignment(JctGridDesc.ALIGN_LEFT);
			ivColDescs.setElementAt(desc, col);
		}
		if (rows > 0) {
			((JctGridDesc)ivRowDescs.elementAt(0)).setSize(10);
			((JctGridDesc)ivRowDescs.elementAt(0)).setResizable(false);
		}
		if (cols > 0) {
			((JctGridDesc)ivColDescs.elementAt(0)).setSize(10);
			((JctGridDesc)ivColDescs.elementAt(0)).setResizable(false);
		}
	}

	/**
	* @return The grid's model assigned to it.
	*/
	public JctGridModel getModel() {
		return ivGridData;
	}
	
	/**
	 * Unlike cellHitTest this applies no split or viewport conversion, so x and y must already be
	 * virtual grid coordinates, such as those JctEventInfo supplies. Returns a data cell or null.
	 */
	JctCell hitCellTest(int x, int y) {
		int col = getCell(ivColDescs,x);
		int row = getCell(ivRowDescs,y);
		
		if (row < 0 || col < 0) 
			row = getCell(ivRowDescs,y);
			
		if (row < 0 || col < 0) return null;
		return new JctCell(row,col);
	}

	/**
	* @return The <code>java.awt.Component</code> where the last <code>java.awt.Event</code> fired on, registered on. Can be 'null'.
	*/
	public synchronized Component getLastHitComponent() { return ivLastHit; }
	
	/**
	* @return The cell where the last <code>java.awt.Event</code> fired at.
	*/
	public synchronized JctCell getLastHitCell() { 
		// Returns a copy so callers cannot change the stored cell.
		JctCell p = new JctCell(ivLastCellHit.row, ivLastCellHit.column);
		return p;
	}
	
	/**
	* Maps a data row to a graphical row. Used to resolve for row descriptors relation to data rows. Descriptors hold the data
	* row as part of their property (DataMap). This method does a look up thru the row descriptors array and returns the graphical
	* offset of that row.
	* @param dataRow Original data row index to map to a descriptor.
	* @return The graphical row (offset), the row descriptor of the original data row.
	*/
	public synchronized int dataRowToGraphicalRow(int dataRow) {
		// Linear search over the row descriptors; returns -1 when no descriptor shows that data
		// row.
		for (int index = 0; index < ivRowDescs.size(); index++) {
			JctGridDesc desc = (JctGridDesc)ivRowDescs.elementAt(index);
			if (desc.getDataMap() == dataRow) return index;
		}
		return -1;
	}

	/**
	* Maps a data column to a graphical column. Used to resolve for column descriptors relation to data columns. Descriptors hold their original data index as part of
	* their property (DataMap). This method does a look up thru the column descriptors array.
	* @param dataColumn Original data column index to map to a descriptor.
	* @return The graphical column (offset), the column descriptor of the original data column.
	*/	
	public synchronized int dataColumnToGraphicalColumn(int dataColumn) {
		// Same search for columns, returning -1 when none matches.
		for (int index = 0; index < ivColDescs.size(); index++) {
			JctGridDesc desc = (JctGridDesc)ivColDescs.elementAt(index);
			if (desc.getDataMap() == dataColumn) return index;
		}
		return -1;
	}

	/**
	 * Both ends of each span are inclusive, so a pixel on a shared edge belongs to the earlier
	 * descriptor. With one row at 0 size 25 and the next at 25, coordinate 25 hits the first. The
	 * data index is returned, not the position.
	 */
	private int getCell(Vector gridDescs, int cord) {
		int start = 0;
		int end = 0;
		for (int index = 0; index < gridDescs.size(); index++) {
			JctGridDesc desc = (JctGridDesc)gridDescs.elementAt(index);
			int beginDesc  = desc.getBeginPixel();
			int descSize = desc.getSize();

			if ( beginDesc <= cord &&
					 (beginDesc + descSize) >= cord) {
					 	return desc.getDataMap();
					 }
		}
		return -1;
	}

	/**
	 * Moves the keyboard cursor (a data cell) and scrolls so it is in view; this private overload
	 * is separate from the public setCursor(Cursor).
	 */
	private void setCursor(JctCell cell) {
		ivCursor = cell;
		expose(cell);
	}
	
	
	/**
	 * Shift with a pivot extends a range from the pivot, Ctrl moves the cursor alone, and anything
	 * else makes the cursor cell the only selection and the new pivot.
	 */
	private void keySelect(int modifiers) {
		if (((modifiers & Event.SHIFT_MASK) > 0) && ivPivot != null) {
			shiftSelect(ivCursor);	
		} else if ((modifiers & Event.CTRL_MASK) > 0) {
			// the cursor moves without changing the selection
		} else {
			regSelect(ivCursor);
		}
	}
	
	/**
	 * forceRefresh runs first so descriptor pixel positions are current before the cell bounds
	 * passed to the render panel are computed.
	 */
	public synchronized void expose(JctCell cell) {
		forceRefresh();
		Rectangle cellBounds = getCellBounds(cell);
		ivRenderPanel.expose(cellBounds);
	}
		
	/**
	 * Called from both keyTyped and keyPressed. AWT gives KEY_TYPED events the key code
	 * VK_UNDEFINED, so in practice key codes match only on the pressed event.
	 */
	void processKeyboardEvent(KeyEvent e) {
	
		if (e.getKeyCode() == KeyEvent.VK_DOWN || 
			e.getKeyCode() == KeyEvent.VK_UP || 
			e.getKeyCode() == KeyEvent.VK_LEFT || 
			e.getKeyCode() == KeyEvent.VK_RIGHT) {
			if (e.getKeyCode() == KeyEvent.VK_DOWN || e.getKeyCode() == KeyEvent.VK_UP) {
				if (e.getKeyCode() == KeyEvent.VK_DOWN)
					moveVertical(DIR_DOWN, e.getModifiers());
				else if (e.getKeyCode() == KeyEvent.VK_UP)
					moveVertical(DIR_UP, e.getModifiers());
			} else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
		        // Left and right without Ctrl step one column. With Ctrl they jump to the first or
		        // last visible data column; passing 0 as modifiers keeps the cursor's row and
		        // makes it a plain single selection.
		        if (e.getKeyCode() == KeyEvent.VK_LEFT && ((e.getModifiers() & Event.CTRL_MASK) == 0)) 
		        	moveHorizontal(DIR_LEFT, e.getModifiers());
		        else if (e.getKeyCode() == KeyEvent.VK_RIGHT && ((e.getModifiers() & Event.CTRL_MASK) == 0))
		        	moveHorizontal(DIR_RIGHT, e.getModifiers());
		        else if (e.getKeyCode() == KeyEvent.VK_LEFT && ((e.getModifiers() & Event.CTRL_MASK) > 0))
		        	moveToBorder(BORD_BEGIN, true, true, 0);
		        else if (e.getKeyCode() == KeyEvent.VK_RIGHT && ((e.getModifiers() & Event.CTRL_MASK) > 0))
		        	moveToBorder(BORD_END, true, true, 0);
			}
		} else if (e.getKeyCode() == KeyEvent.VK_SPACE) {
				// Ctrl+Space toggles the cursor cell; Space alone adds it to the selection.
				if ((e.getModifiers() & Event.CTRL_MASK) > 0) 
					ctrlSelect(ivCursor);
				else
					unionSelect(ivCursor);	
				repaint(10);
		} else if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN || e.getKeyCode() == KeyEvent.VK_PAGE_UP) {
			if (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN)
				pageScroll(false, true);
			else if (e.getKeyCode() == KeyEvent.VK_PAGE_UP)
				pageScroll(true, true);
			repaint(10);	
		} else if (e.getKeyCode() == KEY_ENTER || e.getKeyCode() == KEY_TAB || e.getKeyCode() == KeyEvent.VK_SLASH) {
			// Enter moves down, and Shift+Enter up, only while FLAG_NAV_ENTER is set; Tab and
			// Shift+Tab step right and left whatever the flags.
			if (e.getKeyCode() == KEY_ENTER && e.isShiftDown() == false && (ivAutoNavFlags & FLAG_NAV_ENTER) > 0) {
				moveVertical(DIR_DOWN, 0);
			} else if (e.getKeyCode() == KEY_ENTER && e.isShiftDown() == true && (ivAutoNavFlags & FLAG_NAV_ENTER) > 0) {
				moveVertical(DIR_UP, 0);
			} else if (e.getKeyCode() == KEY_TAB && e.isShiftDown() == false) {
				moveHorizontal(DIR_RIGHT, 0);
			} else if (e.getKeyCode() == KEY_TAB && e.isShiftDown() == true) {
				moveHorizontal(DIR_LEFT, 0);
			} else if (e.getKeyCode() == KeyEvent.VK_SLASH) {
				// Slash starts editing the cursor cell and sends edit events.
				if (ivCursor != null)
					setCellUnderEdit(ivCursor, true);
			}
		} else if ( e.getKeyCode() == KeyEvent.VK_HOME || e.getKeyCode() == KeyEvent.VK_END) {
			// Home and End pass the real modifiers: with Ctrl they jump to the first or last
			// visible data cell in both directions, without it only the column changes.
			if (e.getKeyCode() == KeyEvent.VK_HOME)
				moveToBorder(BORD_BEGIN, true, true, e.getModifiers());
			else if (e.getKeyCode() == KeyEvent.VK_END)
				moveToBorder(BORD_END, true, true, e.getModifiers());
		}
	}
	
	/**
	 * Looks up the first or last visible data cell in graphical order and turns it into data
	 * coordinates. With Ctrl the target is that corner, selected alone; otherwise the cursor's row
	 * is kept and the modifiers decide how the selection changes.
	 */
	private void moveToBorder(int border, boolean row, boolean column, int modifiers) {
		JctCell descCell = null;
		if (border == BORD_BEGIN)
			descCell = getFirstVisibleDescCell();
		else if (border == BORD_END)
			descCell = getLastVisibleDescCell();

		if (descCell != null) {
			JctCell dataCell = new JctCell(getRowDescriptor(descCell.row).getDataMap(),
												  getColumnDescriptor(descCell.column).getDataMap());
											  
			if ((modifiers & Event.CTRL_MASK) > 0) 
				selectTo(dataCell, 0);
			else {
				dataCell.row = ivCursor.row;
				selectTo(dataCell, modifiers);
			}
			
			setCursor(dataCell);
			repaint(10);
		}										
	}
	
	/**
	 * Scans graphical positions from 1, skipping headers, for the first visible column and row.
	 * Returns null when either is missing.
	 */
	private JctCell getFirstVisibleDescCell() {
		JctCell cell = new JctCell(-1,-1);
		for (int index = 1; index < getNumColumns(); index++) {
			JctGridDesc desc = getColumnDescriptor(index);
			if (desc.isVisible() == true) {
				cell.column = index;
				break;
			}
		}
		
		for (int index = 1; index < getNumRows(); index++) {
			JctGridDesc desc = getRowDescriptor(index);
			if (desc.isVisible() == true) {
				cell.row = index;
				break;
			}
		}
		
		if (cell.row == -1 || cell.column == -1) return null;
		return cell;
	}

	/**
	 * Same as getFirstVisibleDescCell but scanning down from the last position, stopping before
	 * header index 0.
	 */
	private JctCell getLastVisibleDescCell() {
		JctCell cell = new JctCell(-1,-1);
		for (int index = getNumColumns()-1; index > 0; index--) {
			JctGridDesc desc = getColumnDescriptor(index);
			if (desc.isVisible() == true) {
				cell.column = index;
				break;
			}
		}
		
		for (int index = getNumRows()-1; index > 0; index--) {
			JctGridDesc desc = getRowDescriptor(index);
			if (desc.isVisible() == true) {
				cell.row = index;
				break;
			}
		}
		
		if (cell.row == -1 || cell.column == -1) return null;
		return cell;
	}


	/**
	 * Finds the cursor's graphical row and steps one position. At the bottom edge it stays, so the
	 * cursor is set again on the same row, while moving up can reach header row 0. A hidden
	 * neighbour stops the move instead of being skipped.
	 */
	private void moveVertical(int direction, int modifiers) {
		int curDescIndex = dataRowToGraphicalRow(ivCursor.row);
		JctGridDesc next = null;
		int nextRow = curDescIndex;
		
		if (direction == DIR_DOWN && (curDescIndex < (getNumRows()-1))) 
			nextRow = curDescIndex+1;
		else if (direction == DIR_UP && (curDescIndex > 0)) 
			nextRow = curDescIndex-1;
			
		next = getRowDescriptor(nextRow);
		if (next != null && next.isVisible() == true) {
			setCursor(new JctCell(next.getDataMap(), ivCursor.column));
			int graphicalColumn = dataColumnToGraphicalColumn(ivCursor.column);
			JctGridDesc colDesc = getColumnDescriptor(graphicalColumn);
			// The selection follows the cursor only when both the target row and the cursor's
			// column are selectable.
			if (next.isSelectable() && colDesc.isSelectable())
				keySelect(modifiers);
			repaint(10);
		}					
	}

	/**
	 * At either edge next stays null and nothing happens, and a hidden neighbour column also stops
	 * the move.
	 */
	private void moveHorizontal(int direction, int modifiers) {
		int curDescIndex = dataColumnToGraphicalColumn(ivCursor.column);
		JctGridDesc next = null;

		if (direction == DIR_LEFT && curDescIndex > 0) 
			next = getColumnDescriptor(curDescIndex-1);
		else if (direction == DIR_RIGHT && curDescIndex < (getNumColumns()-1)) 
			next = getColumnDescriptor(curDescIndex+1);
			
		if (next != null && next.isVisible() == true) {
			setCursor(new JctCell(ivCursor.row, next.getDataMap()));
			int graphicalRow = dataRowToGraphicalRow(ivCursor.row);
			JctGridDesc rowDesc = getRowDescriptor(graphicalRow);
			if (next.isSelectable() && rowDesc.isSelectable())
				keySelect(modifiers);
			repaint(10);
		}					

	}

	/**
	 * Shift extends from the pivot, Ctrl toggles, anything else gives a single selection.
	 */
	private void selectTo(JctCell to, int modifiers) {
		if ((modifiers & Event.SHIFT_MASK) > 0) 
			shiftSelect(to);	
		else if ((modifiers & Event.CTRL_MASK) > 0) 
			ctrlSelect(to);				
		else
			regSelect(to);	
	}

	/**
	 * Uses the rows fully inside the view. Page Down first goes to the last visible row, then
	 * jumps a further page, capped at the last row. With vp.row 1 and numRows 10, a cursor on row
	 * 5 moves to 11, and from 11 to min(21, getNumRows()-1). Page Up moves to the first visible
	 * row, or one page up but not above the split row.
	 */
	private void pageScroll(boolean up, boolean select) {
		JctCellRectangle vp = getViewPort(true);
		int curRow = dataRowToGraphicalRow(ivCursor.row);
		
		if (up) {
			if (curRow != vp.row+1) {
				setCursor(new JctCell(vp.row, ivCursor.column));
				int nextRow = dataRowToGraphicalRow(ivCursor.row);
				JctGridDesc desc = getRowDescriptor(nextRow);
				int top = getTopSplitDistance();
				int delta = desc.getBeginPixel() - (top);

			} else {
				int newRow = Math.max((vp.row-vp.numRows)+2, ivSplit.row);
				setCursor(new JctCell(newRow, ivCursor.column));			
			}	
		}
		else if (up == false) {
			if (curRow != vp.row+vp.numRows) {
				setCursor(new JctCell(vp.row+vp.numRows, ivCursor.column));			
			} else {
				int newRow = Math.min((vp.row+vp.numRows) + vp.numRows, (getNumRows()-1));
				setCursor(new JctCell(newRow, ivCursor.column));
			}
		}
	}

	/**
	 * A swap starts only from a header cell the keyboard cursor already sits on: a column swap
	 * needs row 0 and the cursor in the same column, a row swap needs column 0 and the cursor in
	 * the same row. The descriptor must also allow auto swap. Null gives false.
	 */
	boolean swapHitTest(int direction, JctCell cellHit) {
		if (cellHit == null) return false;
		
		if (direction == DIR_COLUMN) {
			JctGridDesc colDesc = getColumnDescriptor(dataColumnToGraphicalColumn(cellHit.column));
			if (cellHit != null && 
				cellHit.row == 0 && 
				ivCursor.row == 0 &&
				ivCursor.column == cellHit.column &&
				colDesc.isAutoSwap() == true)
				return true;
			return false;
		}
		else if (direction == DIR_ROW) {
			JctGridDesc rowDesc = getRowDescriptor(dataRowToGraphicalRow(cellHit.row));
			if (cellHit != null && 
				cellHit.column == 0 && 
				ivCursor.column == 0 &&
				ivCursor.row == cellHit.row && 
				rowDesc.isAutoSwap() == true)
				return true;
			return false;
		}
		return false;
	}

	/**
	 * Runs after a click is handled. A click on a visible row header selects that row across every
	 * column, and one on a visible column header selects the whole column, both through
	 * setSelRect. The corner cell (0,0) is ignored, and both descriptors must have the selector
	 * active and be selectable.
	 */
	void checkSelectorHit(boolean union) {
		if (ivLastCellHit.column == 0 && ivLastCellHit.row == 0) return;
		if (getColumnDescriptor(0).isVisible() && ivLastCellHit.column == 0) {
			JctGridDesc rowDesc = getRowDescriptor(ivLastCellHit.row);
			JctGridDesc columnDesc = getColumnDescriptor(ivLastCellHit.column);
			if (rowDesc.isSelectorActive() && 
				columnDesc.isSelectorActive() && 
				rowDesc.isSelectable() && 
				columnDesc.isSelectable()) {
				JctCellRectangle selection = new JctCellRectangle(0, 0, 0, 0);
				selection.column = 0;
				selection.row = ivLastCellHit.row;
				selection.numColumns = ivGridData.getNumColumns()-1;
				selection.numRows = 0;
				setSelRect(selection);
				repaint(10);
			}
		} else if (getRowDescriptor(0).isVisible() && ivLastCellHit.row == 0) {
			JctGridDesc columnDesc = getColumnDescriptor(ivLastCellHit.column);
			JctGridDesc rowDesc = getRowDescriptor(ivLastCellHit.row);
			if (columnDesc.isSelectorActive() && 
				rowDesc.isSelectorActive() && 
				rowDesc.isSelectable() && 
				columnDesc.isSelectable()) {
				JctCellRectangle selection = new JctCellRectangle(0, 0, 0, 0);
				selection.column = ivLastCellHit.column;
				selection.row = 0;
				selection.numColumns = 0;
				selection.numRows = ivGridData.getNumRows()-1;
				setSelRect(selection);
				repaint(10);
			}
		}
	}
		
	/**
	 * Works in two parts: a hit test and cursor update under the grid lock, then the selection
	 * change. In single-select mode the old cells are copied and cleared under the lock, and
	 * ItemEvents go out after it, so listeners run without the grid's lock held. A click outside
	 * every cell does nothing.
	 */
	void cellMouseUp(JctEventInfo eventInfo, boolean shiftKey, boolean controlKey) {
		Component comp;
		
		int x = eventInfo.getPoint().x;
		int y = eventInfo.getPoint().y;	
		JctCell rowcol; 
		JctGridDesc rowDesc;
		JctGridDesc colDesc; 
		

		synchronized(this) {
			rowcol = hitCellTest(x, y);
			if (rowcol == null) 
				return;
		
			comp = getAt(rowcol.row, rowcol.column);
			setCursor(rowcol);
			ivLastCellHit.column = rowcol.column;
			ivLastCellHit.row = rowcol.row;

			colDesc = getColumnDescriptor(dataColumnToGraphicalColumn(rowcol.column));
			rowDesc = getRowDescriptor(dataRowToGraphicalRow(rowcol.row));
		}
	
		// Both the row and the column must be selectable; otherwise any edit in progress ends.
		if (colDesc.isSelectable() && rowDesc.isSelectable())
		{
			if (ivMultiSelect == false) {
				Vector vect;
				synchronized (this) {
					vect = new Vector();
					Enumeration iter = ivSelList.elements();
					while (iter.hasMoreElements()) 
						vect.addElement(iter.nextElement());
					clearSelection();
				}
				broadcastSelectEvent(false, vect);
				synchronized (this) {
					addSelected(rowcol);
				}
				broadcastSelectEvent(true, rowcol);
					
				if (comp != null)
					editModeCheck(comp, rowcol);
			} else {
				boolean selectable = colDesc.isSelectable() && rowDesc.isSelectable();
				if (shiftKey && ivPivot != null && selectable == true) 
					shiftSelect(rowcol);
				else if (controlKey && selectable) 
					ctrlSelect(rowcol);
				else {
					if (selectable == true) 
						regSelect(rowcol);
					
					if (comp != null)
						editModeCheck(comp, rowcol);
				}
			}
		} else {
			// else If any component was in edit mode, and then the user selects a non selectable cell, we must turn off any components under edit.
			setCellUnderEdit(null);
		}
		
		// Stored after editModeCheck has read the previous value, which is how a second click on
		// the same component is recognised.
		ivLastHit = comp;			
	}
	
	/**
	 * Second-click mode starts editing only when the same component was hit by the previous click.
	 * Instant mode ends any edit and starts a new one on every click. Otherwise the previous
	 * component's edit ends. A row or column marked not editable falls into that last case.
	 */
	private void editModeCheck(Component comp, JctCell cell) {
		boolean editable = true;
		synchronized(this) {
			JctGridDesc rowDesc = getRowDescriptor(cell.row);
			JctGridDesc colDesc = getColumnDescriptor(cell.column);
			if (rowDesc.getEditable() == false || colDesc.getEditable() == false)
				editable = false;
		}
		
		if (ivLastHit == comp && isEditable(comp) && ivEditMode == MODE_EDIT_SECOND_CLICK && editable)
			editMode(comp, true, ivLastCellHit, true);
		else if (isEditable(comp) && ivEditMode == MODE_EDIT_INSTANT && editable) {
			editMode(comp,false, ivLastCellHit, true);
			editMode(comp,true, ivLastCellHit, true);
			} else {
			if (ivLastHit != null)
				editMode(ivLastHit,false, ivLastCellHit, true);
			ivLastHit = comp;
		}		
		
	}

	/**
	* Starts editing a cell, using the cell's assigned components. If editing is in progress, a call to this method will terminate the on-going edit.
	* @param dataCell The cell in data coordinates to start editing.
	*/
	public void setCellUnderEdit(JctCell dataCell) { 
		// Sends no edit gained or lost events; null ends the current edit.
		setCellUnderEdit(dataCell, false);
	}
	
	/**
	 * A cell whose component is not editable is ignored, so any edit already in progress stays
	 * active.
	 */
	void setCellUnderEdit(JctCell dataCell, boolean genEvent) {
		if (dataCell != null) {
			Component comp = getAt(dataCell.row, dataCell.column);
			if (isEditable(comp))
				editMode(comp, true, dataCell, genEvent);
		} else 
			editMode(null, false, null, genEvent);
	}
	
	/**
	* @return The cell which is currently edited.
	*/
	public JctCell getCellUnderEdit() { 
		return ivActiveCell; 
	}
	
	/**
	* @return The component which is currently taking part in a cell edit operation.
	*/
	public Component getComponentUnderEdit() {
		// Reads the model at the edited cell, so it is null when nothing is being edited.
		JctCell cell = getCellUnderEdit();
		if (cell != null)
			return getAt(cell.row, cell.column);
		return null;
	}
	
	/**
	 * Sets the cell header visible flag (column). When <code>false</code>, the top line is hidden.
	 */
	public void setColumnHeadersVisible(boolean val) {
		// Row descriptor 0 is the top header row, so hiding it hides the column headers.
		getRowDescriptor(0).setVisible(val);
		refresh();
	}
	
	/**
	 * Returns <code>true</code> if the top grid header (row selectors) is visible, else <code>false</code>.
	 */
	public boolean getColumnHeadersVisible() {
		return getRowDescriptor(0).isVisible();
	}
	
	/**
	 * Sets the cell header visible flag (row). When <code>false</code>, the left line is hidden.
	 */
	public void setRowHeadersVisible(boolean val) {
		// Column descriptor 0 is the left header column.
		getColumnDescriptor(0).setVisible(val);
		refresh();
	}

	/**
	 * Returns <code>true</code> if the left grid header (column selectors) is visible, else <code>false</code>.
	 */
	public boolean getRowHeadersVisible() {
		return getColumnDescriptor(0).isVisible();
	}
	
	/**
	 * Sets the cell header (top) height in pixels.
	 */	
	public void setColumnHeadersHeight(int height) {
		// Sets the height of row descriptor 0.
		getRowDescriptor(0).setSize(height);
		refresh();
	}
	
	/*
	 * Returns the cell header (top) height in pixels.
	 */	
	public int getColumnHeadersHeight() {
		return getRowDescriptor(0).getSize();	
	}

	/**
	 * Sets the cell header (left) width in pixels.
	 */	
	public void setRowHeadersWidth(int height) {
		// Sets the width of column descriptor 0.
		getColumnDescriptor(0).setSize(height);
		refresh();
	}
	
	/*
	 * Returns the cell header (left) width in pixels.
	 */	
	public int getRowHeadersWidth() {
		return getColumnDescriptor(0).getSize();	
	}
	
	/**
	 * Sets the grids number of columns set by the user.
	 */
	public void setNumColumns(int val) {
		// val counts data columns only. With 5 columns in all (4 data) and val 2, the last data
		// column is deleted twice. Growing appends columns one at a time.
		int numColumns = getNumColumns()-1;
		
		if (val > numColumns) {
			int newNum = val - numColumns;
			for (int index = 0; index < newNum; index++)
				addColumn();
		}
		else if (val < numColumns) {
			int newNum = numColumns - val;
			for (int index = 0; index < newNum; index++)
				deleteColumn(getNumColumns()-1);
		}
		
	}

	/**
	 * Sets the grids number of rows set by the user.
	 */
	public void setNumRows(int val) {
		// Same as setNumColumns for rows; val excludes the header row.
		int numRows = getNumRows()-1;
		
		if (val > numRows) {
			int newNum = val - numRows;
			for (int index = 0; index < newNum; index++)
				addRow();	
		}
		else if (val < numRows) {
			int newNum = numRows - val;
			for (int index = 0; index < newNum; index++)
				deleteRow(getNumRows()-1);
		}
	}

	/**
	 * Allows setting the column header part of the grid with labels by comma delimiting
	 * a set of string values.
	 */
	public void setColumnSelectorsString(String str) {
		// Fills header row 0 from a comma list, starting at column 1, and keeps the string for the
		// getter.
		setRowCellsFromString(str, 0);
		ivColumnSelString = str;
	}

	/**
	 * Returns the column header string set with a call to <code>setColumnSelectorsString(String)</code>.
	 */
	public String getColumnSelectorsString() {
		return ivColumnSelString;
	}

	/**
	 * Allows setting the row header part of the grid with labels by comma delimiting
	 * a set of string values.
	 */
	public void setRowSelectorsString(String str) {
		// Fills header column 0 from a comma list, starting at row 1.
		setColumnCellsFromString(str, 0);
		ivRowSelString = str;
	}

	/**
	 * Returns the row header string set with a call to <code>setRowSelectorsString(String)</code>.
	 */	
	public String getRowSelectorsString() {
		return ivRowSelString;
	}

	public void setScrollTracking(boolean val) {
		ivRenderPanel.setScrollTracking(val);
	}

	public boolean getScrollTracking() {
		return ivRenderPanel.getScrollTracking();
	}

	/**
	 * Tokens are placed from column 1 onward; extra tokens are read but dropped once columns run
	 * out. StringTokenizer skips empty fields, so "a,,b" fills only two cells. Header cells get
	 * Labels and data cells TextFields.
	 */
	public void setRowCellsFromString(String str, int row) {
		StringTokenizer st = new StringTokenizer(str, ",");
		int col = 1;
		while (st.hasMoreTokens()) {
			String nextTok = st.nextToken();
			if (col < getNumColumns()) {
				if (row == 0 || col == 0) {
					Label label = new Label(nextTok);
					setAt(row, col, label);
				}
				else {
					TextField label = new TextField(nextTok);
					setAt(row, col, label);
				}

				col++;
			}
		}
	}
	
	/**
	 * Same as setRowCellsFromString down a column; the final refresh repeats what each setAt
	 * already asked for.
	 */
	public void setColumnCellsFromString(String str, int col) {
		StringTokenizer st = new StringTokenizer(str, ",");
		int row = 1;
		while (st.hasMoreTokens()) {
			String nextTok = st.nextToken();
			if (row < getNumRows()) {
				if (row == 0 || col == 0) {
					Label label = new Label(nextTok);
					setAt(row, col, label);
				}
				else {
					TextField label = new TextField(nextTok);
					setAt(row, col, label);
				}					
				row++;
			}
		}
		refresh();
	}
	
	/**
	 * A Vector sends one ItemEvent per element, a single JctCell sends one, and any other object
	 * sends none. Every event uses id 0 and this grid as source.
	 */
	private void broadcastSelectEvent(boolean select, Object items) {
		int selMode;
		if (select == true)
			selMode = ItemEvent.SELECTED;
		else 
			selMode = ItemEvent.DESELECTED;
			
		if (items instanceof Vector) {
			Vector vect = (Vector)items;	
			for (int index = 0; index < vect.size(); index++) {
				ItemEvent e = new ItemEvent(this,0,vect.elementAt(index),selMode);
				sendEvent(e);
			}
			return;
		}
		if (items instanceof JctCell) {
			ItemEvent e = new ItemEvent(this,0,items,selMode);
			sendEvent(e);
			return;
		}
	}

	/**
	 * Builds one JctCell per column index from 0 up to, but not including, getNumColumns()-1 for
	 * the row and reports them all.
	 */
	private void broadcastRowSelectEvent(boolean select, int row) {
		Vector vect = new Vector();
		for (int col = 0; col < getNumColumns()-1; col++)
			vect.addElement(new JctCell(row, col));
		broadcastSelectEvent(select, vect);
	}
	
	/**
	 * Adds without clearing: the whole row in row mode, otherwise just the cell.
	 */
	private void unionSelect(JctCell to) {
		if (ivRowMode) {
			selectGraphicalRange(to.row, 0, to.row, getNumColumns() -1, true);
			broadcastRowSelectEvent(true, to.row);
		} else {
			addSelected(to);
			broadcastSelectEvent(true, to);
	  }	
	}

	/**
	 * Sends deselect events for everything and clears, then selects the target, a full row in row
	 * mode except header row 0. The pivot is set even when nothing is selected.
	 */
	private void regSelect(JctCell to) {
		broadcastSelectEvent(false, getSelectionVector());
		clearSelection();
		if (ivRowMode) {
			if (to.row != 0) { //single click row mode
				selectGraphicalRange(to.row, 0, to.row, getNumColumns() -1, true);
				broadcastRowSelectEvent(true, to.row);
			}
		} else {
			addSelected(to);
			broadcastSelectEvent(true, to);
		}
		ivPivot = new JctCell(to.row, to.column);		
	}
	
	/**
	 * Toggles the target, or its whole row in row mode, based on whether the target cell's own key
	 * is in the table. Without multi-select the old selection is cleared first, and the target
	 * becomes the pivot.
	 */
	private void ctrlSelect(JctCell to) {
		if (ivMultiSelect == false) {
			broadcastSelectEvent(false, getSelectionVector());
			clearSelection();
		}
		
		ivPivot = new JctCell(to.row, to.column);
			// The table holds data coordinates, so this checks the clicked cell itself.
			String key = genKey(to.row, to.column);
			if (ivSelList.containsKey(key)) {
				if (ivRowMode) {
					if (to.row !=0 ) {
						selectGraphicalRange(to.row, 0, to.row, getNumColumns() -1, false);
						broadcastRowSelectEvent(false, to.row);
					}
				} else {
					removeSelected(to);
					broadcastSelectEvent(false, to);
				}
			} else { 
				if (ivRowMode) {
					if (to.row !=0 ) {
						selectGraphicalRange(to.row, 0, to.row, getNumColumns() -1, true);
						broadcastRowSelectEvent(true, to.row);
					}
				} else {
					addSelected(to);					
					broadcastSelectEvent(true, to);
				}
			}
	}

	/**
	 * The pivot and target are turned into graphical positions, so the selected block follows what
	 * is on screen after sorts or swaps. All old cells get deselect events first and all new ones
	 * select events at the end. Without multi-select only the target cell, or its row, is
	 * selected.
	 */
	private void shiftSelect(JctCell to) {
		broadcastSelectEvent(false, getSelectionVector());
		int fromRow, fromColumn, toRow, toColumn;
		JctGridDesc rowDesc, colDesc;
		int prevCol, thisCol, thisRow, prevRow;
		synchronized (this) {
			colDesc = getDescForDataCell(ivColDescs, ivPivot.column);
			rowDesc = getDescForDataCell(ivRowDescs, ivPivot.row);
			prevCol = getDescIndexForDataCell(ivColDescs, ivPivot.column);
			thisCol = getDescIndexForDataCell(ivColDescs, to.column);
			prevRow = getDescIndexForDataCell(ivRowDescs, ivPivot.row);
			thisRow = getDescIndexForDataCell(ivRowDescs, to.row);
			clearSelection();
			fromRow = Math.min(thisRow, prevRow);
			fromColumn = Math.min(thisCol, prevCol);
			toRow = Math.max(thisRow, prevRow);
			toColumn = Math.max(thisCol,prevCol);
		}
		if (ivMultiSelect) {
			if (ivRowMode) { 
				if (fromRow != 0 && toRow != 0) 
					selectGraphicalRange(fromRow, 0, toRow, getNumColumns()-1, true);
			} else {
				selectGraphicalRange(fromRow, fromColumn, 
					                            toRow, toColumn, true);
			}
		} else {
			synchronized(this) {
				rowDesc = getRowDescriptor(toRow);
				colDesc = getColumnDescriptor(toColumn);
			}
			if (ivRowMode) {
				if (toRow != 0)
					selectGraphicalRange(rowDesc.getDataMap(), 0, 
					                     rowDesc.getDataMap(), 
					                      getNumColumns()-1, 
					                      true);
			} else 
				addSelected(new JctCell(rowDesc.getDataMap(), colDesc.getDataMap()));
		}
		broadcastSelectEvent(true, getSelectionVector());
	}

	/**
	 * Sets the cell that later shift-selections extend from.
	 */
	void setPivot(int row, int column) {
		ivPivot = new JctCell(row, column);
	}
	
	/**
	 * Clears the selection table without events or repaint.
	 */
	void clearGraphicSelection() {
		ivSelList.clear();
	}
	
	/**
	 * Inclusive data-coordinate loops over addSelected or removeSelected, sending no ItemEvents.
	 */
	private void selectDataRange(int fromRow, int fromColumn, int toRow, int toColumn, boolean sel) {
		for (int rowIndex = fromRow; rowIndex <= toRow; rowIndex++) {
			for (int colIndex = fromColumn; colIndex <= toColumn; colIndex++) {
				if (sel) {
					addSelected(new JctCell(rowIndex, colIndex));	
				} else {
					removeSelected(new JctCell(rowIndex, colIndex));	
				}
			}
		}
	}

	/**
	 * The range is in graphical positions; each position is turned into its data index before the
	 * cell is added or removed.
	 */
	private synchronized void selectGraphicalRange(int fromRow, int fromColumn, int toRow, int toColumn, boolean sel) {
		for (int rowIndex = fromRow; rowIndex <= toRow; rowIndex++) {
			JctGridDesc rowDesc = (JctGridDesc)ivRowDescs.elementAt(rowIndex);
			for (int colIndex = fromColumn; colIndex <= toColumn; colIndex++) {
				JctGridDesc colDesc = (JctGridDesc)ivColDescs.elementAt(colIndex);
				if (sel) {
					addSelected(new JctCell(rowDesc.getDataMap(), colDesc.getDataMap()));	
				} else {
					removeSelected(new JctCell(rowDesc.getDataMap(), colDesc.getDataMap()));	
				}
			}
		}
	
	}

	/**
	 * The bar is drawn in XOR mode, so drawing it again at the same place erases it. Begin draws
	 * once, update erases the old bar and draws the new one, and end erases the last.
	 */
	void sepAnimBegin(int x, int y, int direction) {
		ivLastSepAnimCord.x = x;
		ivLastSepAnimCord.y = y;
		ivSepAnimDIR = direction;
		ivSepAnimActive = true;
		drawSepAnim(x, y, direction);
	}
	
	void sepAnimUpdate(int x, int y) {
		drawSepAnim(ivLastSepAnimCord.x, ivLastSepAnimCord.y, ivSepAnimDIR);
		ivLastSepAnimCord.x = x;
		ivLastSepAnimCord.y = y;
		drawSepAnim(x, y, ivSepAnimDIR);
	}
	
	void sepAnimEnd(int x, int y) {
		drawSepAnim(ivLastSepAnimCord.x, ivLastSepAnimCord.y, ivSepAnimDIR);
		ivSepAnimActive = false;
	}
	
	/**
	 * Turns the virtual coordinate into panel coordinates with the viewport and XORs a bar
	 * 2*ivSepDraw pixels thick (4 by default) across the whole grid.
	 */
	private void drawSep(Rectangle viewport, int x, int y, int direction, Graphics g) {
		Dimension thisSize = this.size();
		
		int atX = x-viewport.x;
		int atY = y-viewport.y;
		Color orgColor = g.getColor();
		g.setColor(Color.white);
		g.setXORMode(Color.gray);
		if (direction == DIR_COLUMN) {
			g.fillRect(atX-ivSepDraw, 0, ivSepDraw*2, thisSize.height);				
		} else {
			g.fillRect(0, atY-ivSepDraw, thisSize.width, ivSepDraw*2);
		}
		g.setPaintMode();
		g.setColor(orgColor);						
	}
	
	/**
	 * The bar is drawn in all three scroll panels so it spans the headers and the body; each
	 * Graphics is disposed after use.
	 */
	private void drawSepAnim(int x, int y, int direction) {
		Dimension thisSize = this.size();
		Graphics g = ivRenderPanel.getMainInnerPanel().getInnerPanel().getGraphics();
		Rectangle viewport = ivRenderPanel.getMainInnerPanel().getViewport();
		drawSep(viewport, x, y, direction, g);	
		g.dispose();
		g = ivRenderPanel.getTopInnerPanel().getInnerPanel().getGraphics();
		viewport = ivRenderPanel.getTopInnerPanel().getViewport();
		drawSep(viewport, x, y, direction, g);
		g.dispose();
		g = ivRenderPanel.getLeftInnerPanel().getInnerPanel().getGraphics();
		viewport = ivRenderPanel.getLeftInnerPanel().getViewport();
		drawSep(viewport, x, y, direction, g);														
		g.dispose();
	}

	/**
	 * A hit needs the pointer within ivSepMargin of a descriptor's end edge, with both bounds
	 * exclusive, and inside the header band. For a column starting at 130 with size 120 the edge
	 * is 250, so x from 245 to 255 matches when y is above the end of row 0. Only the descriptors
	 * in the given viewport are checked, and a non-resizable descriptor never matches.
	 */
	JctGridDesc seperatorHitTest(int x, int y, int direction, JctCellRectangle cellViewport) {
		if (direction == DIR_COLUMN && ivAllColumnResizeDisable) return null;
		if (direction == DIR_ROW && ivAllRowResizeDisable) return null;
		int fluff = ivSepMargin;
		if (direction == DIR_COLUMN) {
			for (int col = cellViewport.column; col <= (cellViewport.column+cellViewport.numColumns); col++) {
				JctGridDesc desc = (JctGridDesc)ivColDescs.elementAt(col);
				JctGridDesc Rowdesc = (JctGridDesc)ivRowDescs.elementAt(0);
				int hitX = desc.getBeginPixel()+desc.getSize();
				if (x > hitX-fluff && x < hitX + fluff && desc.isResizable()) {
					if (y < (Rowdesc.getBeginPixel()+Rowdesc.getSize())) {
						return desc;
					}
				}
			}
			return null;
		} else if (direction == DIR_ROW) {
			for (int row = cellViewport.row; row <= (cellViewport.row+cellViewport.numRows); row++) {
				JctGridDesc desc = (JctGridDesc)ivRowDescs.elementAt(row);
				JctGridDesc Coldesc = (JctGridDesc)ivColDescs.elementAt(0);
				int hitY = desc.getBeginPixel()+desc.getSize();
				if (y > hitY-fluff && y < hitY + fluff && desc.isResizable()) {
					if (x < (Coldesc.getBeginPixel()+Coldesc.getSize()))
						return desc;
				}	
			}
			return null;
		}
		return null;
	}
		
	/**
	 * Raised bevel: highlight on top and left, shadow just inside bottom and right, black on the
	 * outer bottom and right edge.
	 */
	private void drawHeaderRect(Graphics g, Rectangle rect) {
		g.setColor(SystemColor.control);
		g.setColor(getHighlightColor());

		g.drawLine(rect.x, rect.y, rect.width+rect.x, rect.y);
		g.drawLine(rect.x, rect.y, rect.x, rect.y + rect.height-1);
		g.setColor(getShadowColor());
		g.drawLine(rect.x + rect.width-2, rect.y + 1, rect.x + rect.width-2, rect.y + rect.height - 2);
		g.drawLine(rect.x + 1, rect.y + rect.height - 2, rect.width+rect.x - 1, rect.y + rect.height - 2);
		g.setColor(Color.black);
		g.drawLine(rect.x, rect.y + rect.height - 1, rect.width + rect.x - 2, rect.y + rect.height - 1);
		g.drawLine(rect.x + rect.width - 1, rect.y, rect.x + rect.width - 1, rect.y + rect.height - 1 );
	}
	
	
	private void drawDebugCell(Graphics g, Rectangle compDrawBounds) {
		g.setColor(Color.blue);
		g.drawRect(compDrawBounds.x, compDrawBounds.y, compDrawBounds.width-1, compDrawBounds.height-1);
		g.drawLine(compDrawBounds.x, compDrawBounds.y, compDrawBounds.x+compDrawBounds.width, compDrawBounds.y+compDrawBounds.height);
		g.drawLine(compDrawBounds.x+compDrawBounds.width, compDrawBounds.y, compDrawBounds.x, compDrawBounds.y+compDrawBounds.height);
	}
	
	/**
	 * Paints one graphical row across graphical columns fromCol to toCol, in coordinates relative
	 * to area. Each component is reshaped to its virtual cell rectangle so hitHandle can use its
	 * bounds. The component under edit keeps its own bounds.
	 */
	private synchronized void paintRow2(Graphics g, int row, int fromCol, int toCol, Rectangle area) {
		int trace = 0;
		JctGridDesc rowDesc = getRowDescriptor(row);
		for (int col = fromCol; col <= toCol; col++) 
			{
			int inset = 0;
			JctGridDesc colDesc = getColumnDescriptor(col);
		
			int dataRow = rowDesc.getDataMap();
			int dataColumn = colDesc.getDataMap();
			Component comp = (Component)ivGridData.getAt(dataRow,dataColumn);
			Rectangle compDrawBounds = new Rectangle();
			compDrawBounds.x = colDesc.getBeginPixel()-area.x;
			compDrawBounds.y = rowDesc.getBeginPixel()-area.y;
			compDrawBounds.width = colDesc.getSize();
			compDrawBounds.height = rowDesc.getSize();
			// A row alignment other than ALIGN_NONE wins over the column's alignment.
			int align = JctGridDesc.ALIGN_NONE;
			if (rowDesc.getAlignment() != JctGridDesc.ALIGN_NONE)
				align = rowDesc.getAlignment();
			else
				align = colDesc.getAlignment();
						
			if (comp != null) {
				if (comp != ivRenderPanel.getComponentUnderEdit())
					comp.reshape(colDesc.getBeginPixel(), rowDesc.getBeginPixel(), colDesc.getSize(), rowDesc.getSize());
				if (comp instanceof JctNodeWrap) 
					((JctNodeWrap)comp).getNode().validate(this);
			}

			g.setColor(Color.black);
			boolean selector = false;
			if (row == 0 || col == 0)
				selector = true;
			// The clip is saved because prePaintStaticCell and the empty-cell branch narrow it to
			// the cell; restoring it lets drawBorder draw outside those bounds.
			Rectangle clipRect = g.getClipRect();
			
			if (comp != null) 
				prePaintStaticCell(comp, g, compDrawBounds, align, selector);
			else 
				g.clipRect(compDrawBounds.x, compDrawBounds.y, compDrawBounds.width, compDrawBounds.height);
			
			g.setClip(clipRect);
			drawBorder(g, compDrawBounds, row, col, inset);
			
			}
	}

	/**
	 * Header cells always get the bevel. Data cells get a 3D box with BORDERS_PER_CELL, a right
	 * shadow line with VERTICAL or BOTH, and a bottom shadow line with HORIZONTAL or BOTH.
	 */
	private void drawBorder(Graphics g, Rectangle rect, int row, int col, int inset) {
		if (ivDrawBorderStyle == BORDERS_PER_CELL || row == 0 || col == 0)  {
			if (row != 0 && col != 0 )
				g.draw3DRect(rect.x+inset, rect.y+inset, rect.width-1-(2*inset), rect.height-1-(2*inset), true);
			else
				drawHeaderRect(g, rect);
		}
		if (row != 0 && col != 0) {
			if (ivDrawBorderStyle == BORDERS_VERTICAL || ivDrawBorderStyle == BORDERS_BOTH) {
				g.setColor(getShadowColor());
				g.drawLine(rect.x+rect.width-1, rect.y, rect.x+rect.width-1, rect.y+rect.height);
			}
		}
		if (row != 0 && col != 0 ) {
			if (ivDrawBorderStyle == BORDERS_HORIZONTAL || ivDrawBorderStyle == BORDERS_BOTH) {
				g.setColor(getShadowColor());
				g.drawLine(rect.x, rect.y+rect.height-1, rect.x+rect.width, rect.y+rect.height-1);
			}						
		}
	}

	/**
	 * Finds the run of graphical columns, then rows, whose pixel spans overlap area. numColumns
	 * and numRows are last minus first, so the ranges are inclusive. With columns starting at 0,
	 * 10, 130 and 250 and widths 10, 120, 120, 120, an area from x 100 to 200 gives column 1 and
	 * numColumns 1. When nothing overlaps both stay 0.
	 */
	synchronized JctCellRectangle areaToCells(Rectangle area) {
		JctCellRectangle rect = new JctCellRectangle(0,0,0,0);
		// The test rectangle starts at area.y, so for columns only horizontal overlap decides the
		// result; rows reuse it at area.x.
		Rectangle testRect = new Rectangle(0, area.y, 0, 10);
		boolean intersects;
		boolean first = true;
		for (int col = 0; col < ivGridData.getNumColumns(); col++) {
			JctGridDesc desc = (JctGridDesc)ivColDescs.elementAt(col);
			testRect.x = desc.getBeginPixel();
			testRect.width = desc.getSize();
			intersects = testRect.intersects(area);
		
			if (intersects == true && first == true) {
				rect.column = col;
				first = false;
			}
			else if (intersects == true && first == false)
				rect.numColumns = col-rect.column;
			else if (intersects == false && first == false)
				break;
		}
		
		
		first = true;
		testRect.x = area.x;
		testRect.width = 10;
		for (int row = 0; row < ivGridData.getNumRows(); row++) {
			JctGridDesc desc = (JctGridDesc)ivRowDescs.elementAt(row);
			testRect.y = desc.getBeginPixel();
			testRect.height = desc.getSize();
			intersects = testRect.intersects(area);
		
			if (intersects == true && first == true) {
				rect.row = row;
				first = false;
			}
			else if (intersects == true && first == false)
				rect.numRows = row-rect.row;
			else if (intersects == false && first == false)
				return rect;
		}

		return rect;
	}
	
	/**
	 * Marks the whole render panel for redraw; the null check covers calls before init creates it.
	 */
	public void cellChange() { 
		if (ivRenderPanel != null)
			ivRenderPanel.invalidateAll();
	}
	
	/**
	 * Reached from model change events; besides redrawing, it makes the layout recompute pixel
	 * positions. Both fields are null until init creates them.
	 */
	public void gridStructureChange() {
			if (ivRenderPanel != null)
				ivRenderPanel.invalidateAll();
			if (ivInnerLayout != null)
				ivInnerLayout.invalidate();
	}

	/**
	 * Same work as gridStructureChange for a changed descriptor.
	 */
	void gridDescChange(JctGridDesc desc) {
		if (ivRenderPanel != null)
			ivRenderPanel.invalidateAll();
		if (ivInnerLayout != null)
			ivInnerLayout.invalidate();
	}

	void gridSelChange(JctCell cell) {
	}

	/**
	 * The split offsets are the pixel ends of the last frozen row and column. With the default
	 * split (1,1) and 10-pixel headers, both are 10.
	 */
	void setVirtualArea(int width, int height) {
		int xSplit = 0;
		int ySplit = 0;
		
		if (ivSplit.row > 0) {
			JctGridDesc rowDesc = getRowDescriptor(ivSplit.row-1);
			ySplit = (rowDesc.getBeginPixel()+rowDesc.getSize()); 
		}
		
		if (ivSplit.column > 0) {
			JctGridDesc columnDesc = getColumnDescriptor(ivSplit.column-1);
			xSplit = (columnDesc.getBeginPixel()+columnDesc.getSize()); 
		}
				
		if (xSplit < 0)
			xSplit = 0;
		
		if (ySplit < 0)
			ySplit = 0;
	
		ivRenderPanel.setVirtualArea(xSplit, ySplit, width, height);
	}
	
	/**
	 * Keeps the editing component aligned with its cell after resizes or reordering; the bounds
	 * are set only when one of the four values differs.
	 */
	private void updateComponentUnderEdit() {
		JctCell cellUnderEdit = ivRenderPanel.getCellUnderEdit();
		if (cellUnderEdit != null) {
			JctGridDesc rowDesc = getRowDescriptor(dataRowToGraphicalRow(cellUnderEdit.row));
			JctGridDesc colDesc = getColumnDescriptor(dataColumnToGraphicalColumn(cellUnderEdit.column));
			Rectangle compBounds = ivRenderPanel.getComponentUnderEditBounds();
			if (compBounds.x != colDesc.getBeginPixel() ||
				compBounds.y != rowDesc.getBeginPixel() ||
				compBounds.width != colDesc.getSize() ||
				compBounds.height != rowDesc.getSize()) {
					ivRenderPanel.setComponentUnderEditBounds(new Rectangle(colDesc.getBeginPixel(), 
																			rowDesc.getBeginPixel(),
																			colDesc.getSize(),
																			rowDesc.getSize()));
			}
		}
	}

	/**
	 * Pending auto-sizing runs before validation, so new sizes get pixel positions in the same
	 * pass; the background is then cleared under the whole panel.
	 */
	synchronized void beforeMultiPanelDraw(MultiPanelScroll scroll, Graphics g) {		
		handleAutoLayout();
		Dimension dim = scroll.size();
		g.setColor(ivRenderPanel.getBackground());
		g.fillRect(0,0,dim.width,dim.height);
		ivInnerLayout.validate();	
	}

	/**
	 * Runs after cells are drawn, so the editor is aligned first and the selection overlay sits on
	 * top of the cell contents.
	 */
	public void afterMultiPanelDraw(MultiPanelScroll scroll, Graphics g) {
		updateComponentUnderEdit();
		paintSelections2(g, scroll.getViewport());
	}

	/**
	 * Selected cells are XOR-filled: with paint color white and XOR color ivSelectColor the two
	 * colors swap wherever the fill lands. The drop target gets a rectangle inset 2 pixels. The
	 * dashed cursor box is drawn only while the main panel has focus and the cursor maps to a
	 * graphical position outside the headers.
	 */
	private void paintSelections2(Graphics g, Rectangle viewPort) {
		JctCellRectangle cells = areaToCells(viewPort);
		int fromCol = cells.column;
		int toCol = cells.column + cells.numColumns;
		int fromRow = cells.row;
		int toRow = cells.row + cells.numRows;
		
		Color prevColor = g.getColor();
		g.setColor(Color.white);
		g.setXORMode(ivSelectColor);
		for (int row = fromRow; row <= toRow; row++) {
			JctGridDesc rowDesc = getRowDescriptor(row);
			int inset = 0;
			if ( (ivShowSelectionFocusOnly && hasFocus()) || ivShowSelectionFocusOnly == false) 
			{	

				// Columns are walked from right to left inside each row.
				for (int col = toCol; col >= fromCol; col--) {
					JctGridDesc columnDesc = getColumnDescriptor(col);
					int dataRow = rowDesc.getDataMap();
					int dataColumn = columnDesc.getDataMap();
					String key = genKey(dataRow, dataColumn);
					Object res = ivSelList.get(key);
				
					if (res != null || (ivDropTarget != null && ivDropTarget.row == dataRow && ivDropTarget.column == dataColumn)) {
						int x = columnDesc.getBeginPixel()-viewPort.x;
						int y = rowDesc.getBeginPixel()-viewPort.y;
						int width = columnDesc.getSize();
						int height = rowDesc.getSize();
					
						if (res != null)
							g.fillRect(x, y, width, height);
						if (ivDropTarget != null && ivDropTarget.row == dataRow && ivDropTarget.column == dataColumn) {
							g.drawRect(x + 2, y + 2, width-4, height-4);
						}
					}
				}
			}
		}								

		g.setPaintMode();
		g.setColor(prevColor);
		if (ivCursor != null && ivRenderPanel.getMainInnerPanel().hasFocus() && ivCursor.row < getNumRows() && ivCursor.column < getNumColumns()) {
			int drawRow = dataRowToGraphicalRow(ivCursor.row);
			int drawColumn = dataColumnToGraphicalColumn(ivCursor.column);
			if (drawRow > 0 && drawColumn > 0) {
				JctGridDesc rowDesc = getRowDescriptor(drawRow);
				JctGridDesc columnDesc = getColumnDescriptor(drawColumn); 
				int x = columnDesc.getBeginPixel()-viewPort.x;
				int y = rowDesc.getBeginPixel()-viewPort.y;

				int width = columnDesc.getSize();
				int height = rowDesc.getSize();

				g.setColor(Color.black);
				int border = 1;
				JctDrawUtil.drawDashedRect(g, x+border, y+border, width - (2*border) - 2, height - (2*border) - 2, 2);
			}
		}
	}
	
	void repaintCell(JctCell cell) {
	}

	/**
	 * With a dirty area only its overlap with area is redrawn, and the Graphics is shifted by the
	 * overlap's offset so cell coordinates relative to that overlap land in the right place on the
	 * surface. Drawing uses a copy of mainG, disposed at the end, so the caller's Graphics is not
	 * altered.
	 */
	synchronized void renderArea(Graphics mainG, Component surface, Rectangle area, MultiPanelScroll scroll, JctMultiPane pane) {
		Graphics g = mainG.create();		
		long l = System.currentTimeMillis();
		Rectangle areaToRender = area;
		if (scroll.getDirtyArea() != null) {
			areaToRender = area.intersection(scroll.getDirtyArea());
			g.translate(areaToRender.x-area.x,areaToRender.y-area.y);
		}

		JctCellRectangle cellsToRender = areaToCells(areaToRender);				

		g.setColor(ivRenderPanel.getBackground());
		g.fillRect(0,0,areaToRender.width,areaToRender.height);
	
		for (int row = cellsToRender.row; row <= cellsToRender.row+cellsToRender.numRows; row++) {
				paintRow2(g, row, cellsToRender.column, cellsToRender.column+cellsToRender.numColumns, areaToRender);
		}
		
		// Undoes the shift before the split bars are drawn relative to the overlap.
		if (scroll.getDirtyArea() != null) 
			g.translate(-(areaToRender.x-area.x),-(areaToRender.y-area.y));
				
		g.setClip(0, 0, areaToRender.width, areaToRender.height);
		paintSplits(g, cellsToRender, areaToRender);
		l = System.currentTimeMillis();
		g.dispose();
	}

/**
 * Draws 2-pixel bars just before the split row and split column in virtual coordinates, then
 * translates back. The horizontal span starts no earlier than the split column.
 */
private void paintSplits(Graphics g, JctCellRectangle cellsToRender, Rectangle areaToRender) {
	if (ivHSplitVis || ivVSplitVis) {
		g.translate(-areaToRender.x,-areaToRender.y);
		g.setColor(Color.black);
		 
		int fromCol = cellsToRender.column;
		fromCol = Math.max(fromCol,ivSplit.column) ; 

		if (fromCol >= getNumColumns())
			fromCol = getNumColumns()-1;
			
		JctGridDesc fromColDesc = getColumnDescriptor(fromCol);
		
		JctGridDesc toColDesc = getColumnDescriptor(cellsToRender.column+cellsToRender.numColumns);
		int fx = fromColDesc.getBeginPixel();
		int tx = (toColDesc.getBeginPixel()+toColDesc.getSize());
		
		JctGridDesc fromRowDesc = getRowDescriptor(cellsToRender.row);
		JctGridDesc toRowDesc = getRowDescriptor(cellsToRender.row+cellsToRender.numRows);
		int fy = fromRowDesc.getBeginPixel();
		int ty = (toRowDesc.getBeginPixel()+toRowDesc.getSize());
		

		int x; 
		int y;
		g.setColor(Color.black);
		if (ivSplit.row > 0 && ivHSplitVis == true) {
			int row = ivSplit.row;
			JctGridDesc rowDesc = getRowDescriptor(row);
			y = rowDesc.getBeginPixel()-1;
			g.fillRect(fx, y-1, tx-fx, 2);// upper
		}
		
		if (ivSplit.column > 0	&& ivVSplitVis == true) {
			int column = ivSplit.column;
			JctGridDesc colDesc = getColumnDescriptor(column);
			x = colDesc.getBeginPixel()-1;
			g.drawLine(x, fy, x, ty);
			g.fillRect(x-1, fy, 2, ty-fy);// left
		}
		

		g.translate(areaToRender.x,areaToRender.y);
	}
}

	/**
	 * Draws a line at the start of each row and column in the range, plus one at the end of the
	 * last, in virtual coordinates.
	 */
	private void paintGridLines(Graphics g, JctCellRectangle cellsToRender, Rectangle areaToRender) {
		g.translate(-areaToRender.x,-areaToRender.y);
		g.setColor(Color.black);
		
		JctGridDesc fromColDesc = getColumnDescriptor(cellsToRender.column);
		JctGridDesc toColDesc = getColumnDescriptor(cellsToRender.column+cellsToRender.numColumns);
		int fx = fromColDesc.getBeginPixel();
		int tx = (toColDesc.getBeginPixel()+toColDesc.getSize());
		
		JctGridDesc fromRowDesc = getRowDescriptor(cellsToRender.row);
		JctGridDesc toRowDesc = getRowDescriptor(cellsToRender.row+cellsToRender.numRows);
		int fy = fromRowDesc.getBeginPixel();
		int ty = (toRowDesc.getBeginPixel()+toRowDesc.getSize());
		
		
		for (int row = cellsToRender.row; row <= cellsToRender.row+cellsToRender.numRows; row++) {
			JctGridDesc rowDesc = getRowDescriptor(row);
			int y = rowDesc.getBeginPixel();
			g.drawLine(fx,y,tx,y);
		}
		
		JctGridDesc rowDesc = getRowDescriptor(cellsToRender.row+cellsToRender.numRows);
		int y = (rowDesc.getBeginPixel()+rowDesc.getSize());
		g.drawLine(fx,y,tx,y);

		for (int col = cellsToRender.column; col <= cellsToRender.column+cellsToRender.numColumns; col++) {
			JctGridDesc colDesc = getColumnDescriptor(col);
			int x = colDesc.getBeginPixel();
			g.drawLine(x,fy,x,ty);
			
		}

		JctGridDesc colDesc = getColumnDescriptor(cellsToRender.column+cellsToRender.numColumns);		
		int x = (colDesc.getBeginPixel()+colDesc.getSize());
		g.drawLine(x,fy,x,ty);

		g.translate(areaToRender.x,areaToRender.y);
	}
	
	/**
	 * Each flag is cleared before its work runs, so one request sizes once even though layout,
	 * draw and forceRefresh all call this.
	 */
	private void handleAutoLayout() {
		if (ivAutoLayoutRows) {
			ivAutoLayoutRows = false;
			autoLayoutRowsImpl();
		}
		if (ivAutoLayoutColumns) {
			ivAutoLayoutColumns = false;
			autoLayoutColumnsImpl();
		}
	}



	/**
	 * HMODE_XOR fills the rectangle, minus 2 pixels, in XOR; any other mode draws a dashed outline
	 * 1 pixel inside it.
	 */
	private void highlightCellrect(Rectangle selRectScreen, 
							       Graphics g,
							       int mode) 
	{
		if (mode == HMODE_XOR) {
			Color color = g.getColor();
			g.setColor(Color.black);
			g.setXORMode(Color.white);
			g.fillRect(selRectScreen.x, selRectScreen.y, selRectScreen.width-2, selRectScreen.height-2);
			g.setPaintMode();
			g.setColor(color);
		} else {
			Color col = g.getColor();
			g.setColor(Color.black);			
			int border = 1;
			JctDrawUtil.drawDashedRect(g, selRectScreen.x+border, selRectScreen.y+border, selRectScreen.width - (2*border), selRectScreen.height - (2*border), 2);
			g.setColor(col);
		}
	}

	/**
	 * When no descriptor shows dataCell, the index is -1 and Vector.elementAt throws
	 * ArrayIndexOutOfBoundsException.
	 */
	JctGridDesc getDescForDataCell(Vector descs, int dataCell) {
		return (JctGridDesc)descs.elementAt(getDescIndexForDataCell(descs, dataCell));
	}


	/**
	 * Same lookup as dataRowToGraphicalRow, for whichever descriptor Vector is passed.
	 */
	int getDescIndexForDataCell(Vector descs, int dataCell) {
		for (int index = 0; index < descs.size(); index++) {
			JctGridDesc desc = (JctGridDesc)descs.elementAt(index);
			if (desc.getDataMap() == dataCell) return index;
		}
		return -1;
	}
	
	


	private void removeCompsUnderEdit() {
		ivRenderPanel.removeComponentUnderEdit();
	}
	
	/**
	 * Turns a data cell into its virtual pixel rectangle via its graphical row and column.
	 */
	private Rectangle getCellBounds(JctCell cell) {
		JctGridDesc rowDesc = getRowDescriptor(dataRowToGraphicalRow(cell.row));
		JctGridDesc columnDesc = getColumnDescriptor(dataColumnToGraphicalColumn(cell.column)); 
		Rectangle rect = new Rectangle(columnDesc.getBeginPixel(), rowDesc.getBeginPixel(), columnDesc.getSize(), rowDesc.getSize());
		return rect;
	}

	/**
	 * When starting, the lost event for the previous cell goes out while ivActiveCell still names
	 * it. The old editor is removed, and the new component is hidden and handed to the render
	 * panel with the cell's bounds. The Enter key adapter is added, then a gained event is sent.
	 * When ending, the lost event goes first, then the old area is redrawn and the edit state
	 * cleared.
	 */
	void editMode(Component comp, boolean mode, JctCell activeCell, boolean genEvent) {

		if (mode == true) {
			Rectangle rect;
			synchronized(this) {
				rect = this.getCellBounds(activeCell);
			}
			if (genEvent && ivActiveCell != null) {
				JctGridMessageEvent evt = new JctGridMessageEvent(this);
				evt.initCellEditLost(new JctCell(ivActiveCell.row, ivActiveCell.column));
				sendEvent(evt);
			}
			
			synchronized(this) {
				removeCompsUnderEdit(); 
				ivActive = comp;
				ivActiveCell = new JctCell(activeCell.row, activeCell.column);
				comp.hide();
				ivRenderPanel.setComponentUnderEdit(comp, rect, new JctCell(activeCell.row, activeCell.column));
				comp.addKeyListener(ivCompEditKeyAdapter);	
			}
			
			if (genEvent && ivActiveCell != null) {
				JctGridMessageEvent evt = new JctGridMessageEvent(this);
				evt.initCellEditGained(new JctCell(ivActiveCell.row, ivActiveCell.column));
				sendEvent(evt);
			}					
		} 
		else if (mode == false) {
			if (genEvent && ivActiveCell != null) {
				JctGridMessageEvent evt = new JctGridMessageEvent(this);
				evt.initCellEditLost(new JctCell(ivActiveCell.row, ivActiveCell.column));
				sendEvent(evt);				
			}

			synchronized(this) {
				if (ivRenderPanel.getComponentUnderEdit() != null) {
					Rectangle compBounds = getCellBounds(ivRenderPanel.getCellUnderEdit());
					ivRenderPanel.invalidateArea(compBounds.x, compBounds.y, compBounds.width, compBounds.height);
				}
			}
			
			ivActive = null;
			ivActiveCell = null;
			removeCompsUnderEdit();
			repaint(10);												
		}
	}	
	
	
	/**
	 * Sums the widths of visible column descriptors before ivSplit.column.
	 */
	private int getTopSplitDistance() {
		int top = 0;
		for (int col = 0; col < ivSplit.column; col++) {
			JctGridDesc desc = getColumnDescriptor(col);
			if (desc.isVisible() == true) 
				top += desc.getSize();
		}
		return top;
	}

	/**
	 * Sums sizes of visible column descriptors for indices below ivSplit.row.
	 */
	private int getLeftSplitDistance() {
		int left = 0;
		for (int row = 0; row < ivSplit.row; row++) {
			JctGridDesc desc = getColumnDescriptor(row);
			if (desc.isVisible() == true) 
				left += desc.getSize();
		}
		return left;	
	}

	/**
	 * Scans from the split position and compares descriptor pixels with the grid's own size. With
	 * fullyVisible true the first column starting at or after 0 opens the range, and it grows
	 * while columns end inside the width. The first column ending past the width stops it. Rows
	 * work the same against the height.
	 */
	private JctCellRectangle getViewPort(boolean fullyVisible) 
	{
		Dimension d = size();
		JctCellRectangle rect = new JctCellRectangle(0,0,0,0);
		boolean first = true;
		int top = 0; 
		int left = 0;
		
		for (int col = ivSplit.column; col < ivGridData.getNumColumns(); col++) {
			JctGridDesc desc = (JctGridDesc)ivColDescs.elementAt(col);
			if ((desc.getBeginPixel()+desc.getSize() > top) && first == true && fullyVisible == false) {
				rect.column = col;
				first = false;
			}
			else if (desc.getBeginPixel()+desc.getSize() > d.width && first == false && fullyVisible == false) {
				rect.numColumns = col-rect.column;
				break;
			}
			else if (first == false && fullyVisible == false)
				rect.numColumns = col-rect.column;
			else if (desc.getBeginPixel() >= top && (first == true) && fullyVisible == true) {
				rect.column = col;
				first = false;
			}
			else if (desc.getBeginPixel()+desc.getSize() < d.width && (first == false) && fullyVisible == true)
				rect.numColumns = col-rect.column;
			else if (desc.getBeginPixel()+desc.getSize() > d.width) 
				break;
		}
		
		
		first = true;
		for (int row = ivSplit.row; row < ivGridData.getNumRows(); row++) {
			JctGridDesc desc = (JctGridDesc)ivRowDescs.elementAt(row);
			if ((desc.getBeginPixel()+desc.getSize() > left) && first == true && fullyVisible == false) {
				rect.row = row;
				first = false;
			}
			else if (desc.getBeginPixel()+desc.getSize() > d.height && first == false && fullyVisible == false) {
				rect.numRows = row-rect.row;
				break;
			}
			else if (first == false && fullyVisible == false)
				rect.numRows = row-rect.row;
			else if (desc.getBeginPixel() >= left && (first == true) && fullyVisible == true) {
				rect.row = row;
				first = false;
			}
			else if (desc.getBeginPixel()+desc.getSize() < d.height && (first == false) && fullyVisible == true)
				rect.numRows = row-rect.row;
			else if (desc.getBeginPixel()+desc.getSize() > d.height) 
				break;
		}
		
		
		return rect;
	}
	
	/**
	 * The baseline centres the text vertically. With a 25-pixel cell, line height 15 and max
	 * descent 3, y is 12 + 7 - 3 = 16. The Graphics font is replaced by the grid's font when they
	 * differ, so text is measured and drawn in the grid's font. Right-aligned text too long for
	 * the cell gets a negative x and is clipped.
	 */
	private void paintString(String str, Graphics g, Rectangle cellSize, int align) {
		if (str == null) return;
		if (g.getFont() == null || g.getFont() != getFont())
			g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics(g.getFont());
		int height = fm.getHeight();
		
		int x = 0;
		int y = 0;
		y = (cellSize.height/2) + (height/2) - fm.getMaxDescent();
		
		int swidth = fm.stringWidth(str);
		if (align == JctGridDesc.ALIGN_LEFT) 
			x = 0;
		else if (align == JctGridDesc.ALIGN_RIGHT) {
			x = cellSize.width-swidth;
		} else if (align == JctGridDesc.ALIGN_CENTER || align == JctGridDesc.ALIGN_NONE) {
			x = ((cellSize.width/2) - (swidth/2));
		}
		
		g.drawString(str, x, y);					
	}

	/**
	 * Clips and translates to the cell so painting can start at 0,0. The component's own
	 * background is used unless it is null or the component is a JctNodeWrap; then headers get the
	 * control color and data cells the panel background. A fill is drawn only when that color
	 * differs from both the current color and the panel background. The clip is left narrowed for
	 * the caller to restore.
	 */
	public void prePaintStaticCell(Component comp, Graphics g, Rectangle rect, int align, boolean selector) {
		g.clipRect(rect.x, rect.y, rect.width, rect.height);
		g.translate(rect.x, rect.y);

		Color col = g.getColor();
		Color colorChoice = comp.getBackground();
		
		if (colorChoice != null && !(comp instanceof JctNodeWrap) )
			colorChoice = comp.getBackground();
		else if (selector) 
			colorChoice = SystemColor.control;
		else 
			colorChoice = ivRenderPanel.getBackground();
		
		if (colorChoice != col && colorChoice != ivRenderPanel.getBackground()) {
			g.setColor(colorChoice);
			g.fillRect(0,0,rect.width,rect.height);
		}

		g.setColor(comp.getForeground());
		paintStaticCell(comp, g, rect, align);
		g.translate(-rect.x, -rect.y);
	}
	
	/**
	 * If not all image bits are loaded, a MediaTracker blocks until they are, so the first paint
	 * draws the whole image.
	 */
	private void ensureImageDownload(Image im) {
		if (im == null) return;
		
		int status = checkImage(im, this);
		if ((status & ImageObserver.ALLBITS) == 0) {
			MediaTracker tracker = new MediaTracker(this);
			tracker.addImage(im, 1);
			int timeout = 0;
			try{tracker.waitForAll();}catch(Exception e){ e.printStackTrace();}
		}
	}
	

	/**
	 * Draws a component's current value without its peer. Disabled components are drawn gray. A
	 * checkbox is a 10-pixel square, crossed when checked, and a JctNodeWrap node is centred
	 * vertically and aligned horizontally. A JctCanvas image is stretched to fill the cell, and
	 * text types go through paintString.
	 */
	public void paintStaticCell(Component comp, Graphics g, Rectangle rect, int align)
	{
		Font orgFont = g.getFont();
		if (
			    comp.getFont() != null
				&&
				g.getFont() != comp.getFont()
			) 
			g.setFont(comp.getFont());
		if (!comp.isEnabled())
			g.setColor(Color.gray);
		if (comp instanceof JctGridComponent) {
			((JctGridComponent)comp).paintOnSurface(g, ivRenderPanel.getObserver(), align);
		}
		else if (comp instanceof Checkbox) 
		{
			int boxSize = 10;
			int ix = (rect.width/2 - boxSize/2);
			int iy = (rect.height/2 - boxSize/2);	
			int iwidth = boxSize;
			int iheight = boxSize;
			g.drawRect(ix, iy, iwidth, iheight);
			
			if (((Checkbox)comp).getState()) {
				g.drawLine(ix, iy, ix+iwidth, iy+iheight);
				g.drawLine(ix, iheight+iy, iwidth+ix, (iy));
			}
			
		}
		else if (comp instanceof Label) {
			String str = ((Label)comp).getText();
			paintString(str, g, rect, align);
		}
		else if (comp instanceof Choice) {
			String str = ((Choice)comp).getSelectedItem();
			paintString(str, g, rect, align);
		}
		else if (comp instanceof TextField) {
			String str = ((TextField)comp).getText();
			paintString(str, g, rect, align);		
		}
		else if (comp instanceof Jct3DPanel) 
		{
			String str = ((Jct3DPanel)comp).getCaption();
			paintString(str, g, rect, align);
		}
		else if (comp instanceof JctNodeWrap) {
			JctNode nd = ((JctNodeWrap)comp).getNode();
			Dimension ndSize = nd.preferredSize(this);
			
			int tx = 0;
			int ty = (rect.height/2 - ndSize.height/2);
			if (align == JctGridDesc.ALIGN_LEFT) {
				tx = 0;
			}
			else if (align == JctGridDesc.ALIGN_RIGHT) {
				tx = rect.width-ndSize.width;
			} else if (align == JctGridDesc.ALIGN_CENTER || align == JctGridDesc.ALIGN_NONE) {
				tx = ((rect.width/2) - (ndSize.width/2));
			}
			
			g.translate(tx, 0);
			nd.paint(g, ivRenderPanel.getObserver(), true);
			g.translate(-tx, 0);
		}
		else if (comp instanceof JctCanvas) {
			ensureImageDownload(((JctCanvas)comp).getImage());
			g.drawImage(((JctCanvas)comp).getImage(),0,0,rect.width,rect.height,ivRenderPanel.getObserver());
		} else if (comp instanceof Button) {
			String str = ((Button)comp).getLabel();
			paintString(str, g, rect, align);					
		} else if (comp instanceof JctButton) {
			String str = ((JctButton)comp).getCaption();
			paintString(str, g, rect, align);					
		}
			
	}


	/**
	 * Text components follow their own editable flag, choices, checkboxes and both button kinds
	 * always count, and a JctGridComponent decides for itself. Anything else, such as a Label, is
	 * never edited.
	 */
	public boolean isEditable(Component comp) {
		if (comp instanceof TextComponent) {
			return ((TextComponent)comp).isEditable();
		}
		else if (comp instanceof Choice) {
			return true;
		}
		else if (comp instanceof Checkbox) {
			return true;
		}
		else if (comp instanceof JctButton) {
			return true;
		}
		else if (comp instanceof Button) {
			return true;
		}
		else if (comp instanceof JctGridComponent) {
			return ((JctGridComponent)comp).isEditable();
		}
		return false;
	}

	/**
	 * Both repaint forms go to the render panel, which does the drawing.
	 */
	public void repaint() {
		ivRenderPanel.repaint();
	}

	public void repaint(long time) {
		ivRenderPanel.repaint(time);
	}
	
	/**
	 * Runs pending auto-sizing during normal AWT layout.
	 */
	public void layout()  {
		super.layout();

		handleAutoLayout();
		int rowsize = 0;
		int colsize = 0;
		int x = 0;
		int y = 0;
	
	}

	/**
	 * While set, refresh does nothing. One endOperations clears it whatever the number of begins,
	 * then repaints once.
	 */
	public void beginOperations() {
		ivOperations = true;
	}

	public void endOperations() {
		ivOperations = false;
		refresh();
	}
	
	/**
	 * Unlike refresh, this ignores beginOperations and always sizes, lays out and repaints.
	 */
	void forceRefresh() {
		handleAutoLayout();
		ivInnerLayout.validate();
		repaint(10);
	}

	public void refresh() {
		if (ivOperations == false) {
			repaint(10);
		}
	}
	
	
	public Dimension minimumSize() {
		Dimension minSize = new Dimension(25,25);
		return minSize;
	}
	
	/**
	 * Copies the values; preferredSize returns a fresh copy of them.
	 */
	public void setPreferredSize(Dimension dim) {
		ivPrefSize.width = dim.width;
		ivPrefSize.height = dim.height;
	}
	
	/**
	* @return A <code>java.awt.Dimension</code> representing the actual preferred size of the grid.
	*/
	public Dimension getActualPreferredSize() {	
		int colsize = 0;
		for (int row = 0; row < ivGridData.getNumRows(); row++) {
			JctGridDesc desc = (JctGridDesc)ivRowDescs.elementAt(row);
			if (desc.isVisible())
				colsize += desc.getSize();
		}


		int rowsize = 0;
		for (int col = 0; col < ivGridData.getNumColumns(); col++) {
			JctGridDesc desc = (JctGridDesc)ivColDescs.elementAt(col);
			if (desc.isVisible())
				rowsize += desc.getSize();
		}
		Dimension prefSize = new Dimension(rowsize, colsize);
		return prefSize;
	}
	
	public Dimension preferredSize() {
		return new Dimension(ivPrefSize.width, ivPrefSize.height);
	}
	
	/**
	 * Goes to the render panel, which paints the cell area.
	 */
	public void setBackground(Color color) {
		if (ivRenderPanel != null)
			ivRenderPanel.setBackground(color);
	}
	
	/**
	 * Returns the outer panel's color, which init set to SystemColor.control, not the color passed
	 * to setBackground.
	 */
	public Color getBackground() {
		return super.getBackground();
	}
	
	JctCell getLastClick() {
		return ivLastClick;	
	}

	/**
	 * Keys look like "3,7". The comma keeps cells such as (1,23) and (12,3) from giving the same
	 * key.
	 */
	private String genKey(int row, int column) {
		return (new StringBuffer()).append(row).append(",").append(column).toString();
	}
	
	private String genKey(JctCell cell) {
		return (new StringBuffer()).append(cell.row).append(",").append(cell.column).toString();
	}

	
	/**
	 * Acts only when a press was recorded, so each press is handled once. A resize in progress
	 * sets the size from its begin pixel to the pointer, at least 5: begin 130 and release at 200
	 * give 70, release at 100 gives 5. A swap sends its end event and moves the descriptor when
	 * allowed. Anything else is handled as a click.
	 */
	public void mouseReleasedStubGrid(MouseEvent e) {
		JctEventInfo eventInfo = new JctEventInfo(e, this);
		if (ivMouseDown == true) {
			ivMouseDown = false;
			if (ivLastDownWasLeft == true) {
				if (ivSepAnimActive == true) {
					sepAnimEnd(eventInfo.getPoint().x, eventInfo.getPoint().y);
					if (ivSepAnimDIR == DIR_COLUMN)
						ivSepAnimDesc.setSize(Math.max((eventInfo.getPoint().x-ivSepAnimDesc.getBeginPixel()), 5));
					else
						ivSepAnimDesc.setSize(Math.max((eventInfo.getPoint().y-ivSepAnimDesc.getBeginPixel()), 5));
					ivSepAnimActive = false;
					repaint(10);
				} else if (ivSwapAnimEnable && ivSwapActive == true) {
					ivSwapActive = false;
					if (ivSwapMode == DIR_ROW) {
						JctGridMessageEvent gevent = new JctGridMessageEvent(this);
						gevent.initRowSwapEnd(new Integer(ivSwapEnd));
						sendEvent(gevent);										
							
						synchronized(this) {
							int startDesc = getDescIndexForDataCell(ivRowDescs, ivSwapStart);
							int endDesc = getDescIndexForDataCell(ivRowDescs, ivSwapEnd);
							JctGridDesc desc = getRowDescriptor(endDesc);
							if (ivAutoSwap && desc.isAutoSwap())
								remapRow(startDesc, endDesc);							
						}	
					} else if (ivSwapMode == DIR_COLUMN) {
						JctGridMessageEvent gevent = new JctGridMessageEvent(this);
						gevent.initColumnSwapEnd(new Integer(ivSwapEnd));
						sendEvent(gevent);										

						synchronized(this) {
							int startDesc = getDescIndexForDataCell(ivColDescs, ivSwapStart);
							int endDesc = getDescIndexForDataCell(ivColDescs, ivSwapEnd);							
							JctGridDesc desc = getColumnDescriptor(endDesc);
							if (ivAutoSwap && desc.isAutoSwap())
								remapColumn(startDesc, endDesc);
						}
					}					
				} else {
					cellMouseUp(eventInfo, e.isShiftDown(), e.isControlDown());
					checkSelectorHit(true);
					repaint(10);
				}
			}
		}
	}

	/**
	 * Ignores further presses until a release. It records the clicked cell and, if the pointer is
	 * on a separator, starts the resize bar; column separators are checked before row separators.
	 */
	void mousePressedStubGrid(MouseEvent e) {
		if (ivMouseDown == false) {
			ivMouseDown = true;
			JctEventInfo eventInfo = new JctEventInfo(e, this);
			if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) 
				ivLastDownWasLeft = false;
			else 
				ivLastDownWasLeft = true;
							
			// The flag is set to true after the button check, so later code treats every press as
			// a left press.
			ivLastDownWasLeft = true;
		
			synchronized(this) {
				ivLastClick = hitCellTest(eventInfo.getPoint().x, eventInfo.getPoint().y);
				if (ivLastDownWasLeft) {
					JctCell cell = hitCellTest(eventInfo.getPoint().x, eventInfo.getPoint().y);
					JctGridDesc colSep = seperatorHitTest(eventInfo.getPoint().x, eventInfo.getPoint().y, DIR_COLUMN, eventInfo.getCellViewport());
					JctGridDesc rowSep = seperatorHitTest(eventInfo.getPoint().x, eventInfo.getPoint().y, DIR_ROW, eventInfo.getCellViewport());	
					if (ivSepAnimActive == false) {
						ivSepAnimDesc=colSep;
						if (colSep != null) {
							ivSepAnimDesc = colSep;
							sepAnimBegin(eventInfo.getPoint().x, eventInfo.getPoint().y, DIR_COLUMN);
						}
						else if (rowSep != null) {
							ivSepAnimDesc = rowSep;
							sepAnimBegin(eventInfo.getPoint().x, eventInfo.getPoint().y, DIR_ROW);
						}
					}
				}
			}
		}		
	}
	



	/**
	 * A resize bar follows the pointer only while the pointer is past the descriptor's begin
	 * pixel, so a size cannot go below zero while dragging. During a swap each header cell crossed
	 * sends an update event. Otherwise a drag from a header the cursor already sits on starts a
	 * swap, rows checked before columns.
	 */
	void mouseDraggedStubGrid(MouseEvent e) {
		JctEventInfo eventInfo = new JctEventInfo(e, this);
		JctCell cellHit = hitCellTest(eventInfo.getPoint().x, eventInfo.getPoint().y);
		if (ivSepAnimActive == true) {
			if ((ivSepAnimDIR == DIR_COLUMN && ivSepAnimDesc.getBeginPixel() < eventInfo.getPoint().x) ||
			     (ivSepAnimDIR == DIR_ROW && ivSepAnimDesc.getBeginPixel() < eventInfo.getPoint().y))
				sepAnimUpdate(eventInfo.getPoint().x, eventInfo.getPoint().y);
		}
		    else if (ivSwapActive == true) {
		    if (ivSwapMode == DIR_ROW && cellHit != null) {
		        
		        ivSwapEnd = cellHit.row;
				JctGridMessageEvent gevent = new JctGridMessageEvent(this);
				gevent.initRowSwapUpdate(new Integer(ivSwapEnd));
				sendEvent(gevent);										
		        
		    }
		    else if (ivSwapMode == DIR_COLUMN && cellHit != null) {
		        ivSwapEnd = cellHit.column;
				JctGridMessageEvent gevent = new JctGridMessageEvent(this);
				gevent.initColumnSwapUpdate(new Integer(ivSwapEnd));
				sendEvent(gevent);										
		    }
		}
		
		
		else if (ivSwapAnimEnable && ivSwapActive == false && swapHitTest(DIR_ROW, cellHit)) {
			ivSwapActive = true;
			ivSwapMode = DIR_ROW;
			ivSwapStart = cellHit.row;
			ivSwapEnd = cellHit.row;
			JctGridMessageEvent gevent = new JctGridMessageEvent(this);
			gevent.initRowSwapBegin(new Integer(ivSwapEnd));
			sendEvent(gevent);	
		}
		else if (ivSwapAnimEnable && ivSwapActive == false && swapHitTest(DIR_COLUMN, cellHit)) {
			ivSwapActive = true;
			ivSwapMode = DIR_COLUMN;
			ivSwapStart = cellHit.column;
			ivSwapEnd = cellHit.column;
			JctGridMessageEvent gevent = new JctGridMessageEvent(this);
			gevent.initColumnSwapBegin(new Integer(ivSwapEnd));
			sendEvent(gevent);				
		}
	}

	/**
	 * Picks the pointer shape: resize arrows over column or row separators, a hand over swappable
	 * headers, default elsewhere. A wait cursor is never replaced.
	 */
	synchronized void mouseMovedStub(MouseEvent e) {
		JctEventInfo eventInfo = new JctEventInfo(e, this);
		JctCell cellHit = hitCellTest(eventInfo.getPoint().x, eventInfo.getPoint().y);
		
		if (seperatorHitTest(eventInfo.getPoint().x, eventInfo.getPoint().y, DIR_COLUMN, eventInfo.getCellViewport()) != null) {
			if (getCursor().getType() != Cursor.WAIT_CURSOR)
				setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
		}
		else if (seperatorHitTest(eventInfo.getPoint().x, eventInfo.getPoint().y, DIR_ROW, eventInfo.getCellViewport()) != null) {
			if (getCursor().getType() != Cursor.WAIT_CURSOR)
				setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
		}
		else if (ivSwapAnimEnable && swapHitTest(DIR_COLUMN, cellHit)) {
			if (getCursor().getType() != Cursor.WAIT_CURSOR)
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		else if (ivSwapAnimEnable && swapHitTest(DIR_ROW, cellHit)) {
			if (getCursor().getType() != Cursor.WAIT_CURSOR)
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
		else if (getCursor().getType() != Cursor.WAIT_CURSOR)
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		

	}
	
	/**
	 * Focus goes to the render panel, whose main panel has the key listener.
	 */
	public void requestFocus() {
		ivRenderPanel.requestFocus();	
	}
	
	/**
	 * Everything is redrawn on focus changes because the cursor box, and with
	 * setShowSelectionFocusOnly the selection, depend on focus.
	 */
	void focusGainedStubGrid(FocusEvent e) {
		ivRenderPanel.invalidateAll();
		ivHasFocus = true;
		repaint(10);
	}
	
	void focusLostStubGrid(FocusEvent e) {
		ivRenderPanel.invalidateAll();
		ivHasFocus = false;
		repaint(10);
	}
	
	void keyTypedStubGrid(KeyEvent e) {
		processKeyboardEvent(e);	
	}  
			
	void keyPressedStubGrid(KeyEvent e) {
		processKeyboardEvent(e);
	} 
	
	/**
	 * Enter typed in the component under edit ends the edit and sends edit events.
	 */
	void keyTypedComponentEditedStubGrid(KeyEvent e) {
		if (e.getKeyChar() == '\n') {
			setCellUnderEdit(null, true);
		}
	}
	
	void jctGridModelChangeStub(JctGridModelChangeEvent event) {
		gridStructureChange();
	}
		
	/**
	 * Indexed by graphical position; each descriptor's getDataMap gives the data column or row
	 * shown there.
	 */
	private Vector ivColDescs = new Vector();
	private Vector ivRowDescs = new Vector();
	/**
	 * Half-width in pixels of the zone around a separator that counts as a hit.
	 */
	private int ivSepMargin = 6;
	private int ivSepDraw = 2;
	private boolean ivSepAnimActive = false;
	private int ivSepAnimDIR;
	private Point ivLastSepAnimCord = new Point(0,0);
	private JctGridDesc ivSepAnimDesc;
	private Component ivLastHit;
	private JctCell ivLastCellHit = new JctCell(0,0);
	private int ivFlags;
	private int ivDefRowSize = 25;
	private int ivDefColSize = 120;

	/**
	 * Selected data cells keyed by genKey's "row,column" string.
	 */
	private Hashtable ivSelList = new Hashtable();
	private boolean ivMultiSelect = false;
	private boolean ivOperations = false;
	
	/**
	 * Anchor for shift-selection; set by regSelect, ctrlSelect and setPivot.
	 */
	private JctCell ivPivot;
	private boolean ivSwapActive = false;
	private int ivSwapMode;
	private int ivSwapStart;
	private int ivSwapEnd;
	private boolean ivSwapAnimEnable = true;
	private boolean ivAutoSwap = true;
	/**
	 * Keyboard cursor in data coordinates; starts on the corner header cell.
	 */
	private JctCell ivCursor = new JctCell(0,0);
	private boolean ivColSelFixed = true;
	private int ivEditMode = MODE_EDIT_SECOND_CLICK;
	private JctGridSorter ivSorter;
	/**
	 * The default (1,1) freezes the header row and column while the rest scrolls.
	 */
	private JctCell ivSplit = new JctCell(1,1);
	private boolean ivLastDownWasLeft = false;
	private JctCell ivLastClick;
	private Component ivActive;
	private JctCell ivActiveCell;
	private boolean ivFullGridMode;
	private JctEventDeliveryUtil ivPostMan = new JctEventDeliveryUtil();
	private int ivDrawBorderStyle = BORDERS_BOTH;
	private int ivBlankSpacer = 2;		
	private boolean ivShowExample = false;
	private boolean ivEndCapMode = false;
	private int ivAutoNavFlags = -1;
	private String ivRowSelString;
	private String ivColumnSelString;
	private JctEventDeliveryUtil2 ivItemListeners = new JctEventDeliveryUtil2();
	private boolean ivAutoLayoutRows = false;
	private boolean ivAutoLayoutColumns = false;

	private IEditedComponentKeyAdapter ivCompEditKeyAdapter = new IEditedComponentKeyAdapter(this);
	private JctTrace ivTrace = new JctTrace(this, true);
	private Color ivSelectColor = Color.gray;
	private Dimension ivPrefSize = new Dimension(100,100);
	private boolean ivAllRowResizeDisable = false;
	private boolean ivAllColumnResizeDisable = false;
	private boolean ivVSplitVis = false;
	private boolean ivHSplitVis = false;
	private boolean ivRowMode = false;
	private JctCell ivDropTarget;
	private boolean ivFocusTraversable = true;
	private boolean ivHasFocus = false;
	/**
	 * Set by a press and cleared by the matching release, so stray releases are ignored.
	 */
	private boolean ivMouseDown = false;
	private boolean ivShowSelectionFocusOnly = false;

}
