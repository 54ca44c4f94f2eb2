package com.welmeno.jct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

/**
 The GridInnerPanel is a smart container that holds the rendering of the JctGrid
 data model. Essentially, the JctGrid has "joints" that make it hard to decide how
 much smarts should go where. Look on this class as a utility for the JctGrid.
 */ 
class JctGridInnerPanel extends Panel implements JctMultiPanelOwner, Serializable {

	/** 
	 The simple inner class to serve as an action adapter
	 */ 
	class IActionAdapter implements ActionListener, Serializable {
		public void actionPerformed(ActionEvent event){
			adjustmentValueChangedStubGridInner();
		}
	}

	public JctGridInnerPanel(JctGrid owner) {
		ivGrid = owner;

		// We use the null layout, and do the hard work ourselves.
		setLayout(null);

		ivMainInner= new MultiPanelScroll(this);
		ivMainInner.setVirtualArea(0,0,1000,1000);
		ivLeftInner= new MultiPanelScroll(this);
		ivLeftInner.setScrollbarsActive(false);
		ivTopInner= new MultiPanelScroll(this);
		ivTopInner.setScrollbarsActive(false);

		// NO max limit for left and top
		ivLeftInner.setValueMaxLimit(false);
		ivTopInner.setValueMaxLimit(false);

		ivMainInner.addDependent(ivLeftInner);
		ivMainInner.addDependent(ivTopInner);

		// So we give painting responsibility to the leader (main inner).
		ivLeftInner.setDisableRepaint(true);
		ivTopInner.setDisableRepaint(true);

		IActionAdapter actionAdapter = new IActionAdapter();
		ivMainInner.addActionListener(actionAdapter);

		// Add all components to the container
		add(ivMainInner);
		add(ivLeftInner);
		add(ivTopInner);

		// Definitely caching.
		setCacheMode(2);

		initPassThroughAdapters();
	}

	private void initPassThroughAdapters(){
		ivTopPTA = new JctPassThroughAdapter(ivGrid);
		ivLeftPTA = new JctPassThroughAdapter(ivGrid);
		ivCenterPTA = new JctPassThroughAdapter(ivGrid);
		ivCenterPTA.addSource(ivMainInner);
		ivLeftPTA.addSource(ivLeftInner);
		ivTopPTA.addSource(ivTopInner);
	}

	/**
	 Delegated for convenience
	 @return boolean - is tooltip enabled
	 */ 
	public boolean isToolTipEnabled(){
		return ivMainInner.isToolTipEnabled();
	}

	/**
	 Delegated for convenience
	 @return String - the current tooltip text
	 */ 
	public String getToolTip(){
		return ivMainInner.getToolTip();
	}

	/**
	 Delegated for convenience
	 @param boolean newVal - enable or disable tool tip
	 */ 
	public void setToolTipEnabled(boolean newVal){
		// If we haven't been initialized yet.
		if (ivMainInner != null) {
			ivMainInner.setToolTipEnabled(newVal);
			ivLeftInner.setToolTipEnabled(newVal);
			ivTopInner.setToolTipEnabled(newVal);
		}
	}

	/**
	 Delegated for convenience
	 @param String tip - the real mccoy
	 */ 
	public void setToolTip(String tip){
		// If we haven't been initialized yet.
		if (ivMainInner != null) {
			ivMainInner.setToolTip(tip);
			ivLeftInner.setToolTip(tip);
			ivTopInner.setToolTip(tip);
		}
	}

	/**
	 Delegated for convenience
	 @param Cursor - the real mccoy
	 */ 
	public void setCursor(Cursor cur) {
		ivMainInner.setCursor(cur);
		ivLeftInner.setCursor(cur);
		ivTopInner.setCursor(cur);
	}

	/**
	 Delegated for convenience
	 @return MultiPanelScroll - the main inner panel
	 */ 
	public MultiPanelScroll getMainInnerPanel(){
		return ivMainInner;
	}

	/**
	 Delegated for convenience
	 @return MultiPanelScroll - the left inner panel
	 */ 
	public MultiPanelScroll getLeftInnerPanel(){
		return ivLeftInner;
	}

	/**
	 Delegated for convenience
	 @return MultiPanelScroll - the top inner panel
	 */ 
	public MultiPanelScroll getTopInnerPanel(){
		return ivTopInner;
	}

	/**
	 This method enables/disables the vertical scroll bar.
	 @param boolean newValue - the value of the visibility of the vertical scroll bar. True enables.
	 */ 
	public void setVScrollActive(boolean newValue){
		ivMainInner.setVScrollActive(newValue);
	}

	/**
	 This method enables/disables the horizontal scroll bar.
	 @param boolean newValue - the value of the visibility of the horizontal scroll bar. True enables.
	 */ 
	public void setHScrollActive(boolean newValue){
		ivMainInner.setHScrollActive(newValue);
	}

	/**
	 This returns the current visibility of the vertical scroll bar.
	 @return boolean value - true iff scroll bar is visible.
	 */ 	
	public boolean getVScrollActive(){
		return ivMainInner.getVScrollActive();
	}

	/**
	 This returns the current visibility of the horizontal scroll bar.
	 @return boolean value - true iff scroll bar is visible.
	 */ 
	public boolean getHScrollActive(){
		return ivMainInner.getHScrollActive();
	}

	/**
	 Implement the MPO interface.
	 @return Component - our inner panel
	 */ 
	public Component getObserver(){
		return ivMainInner.getInnerPanel();
	}

	/**
	 Override for convenience, so MultiPanelScroll will update its colors
	 @param Color col - used in all sub-panes
	 */ 
	public void setBackground(Color col){
		ivMainInner.setBackground(col);
		ivLeftInner.setBackground(col);
		ivTopInner.setBackground(col);
		super.setBackground(col);
	}

	/**
	 Convenience method (delegated)
	 @param boolean newVal - new scroll tracking behaviour
	 */ 
	public void setScrollTracking(boolean newVal){
		ivMainInner.setScrollTracking(newVal);
	}

	/**
	 Convenience method (delegated)
	 @return boolean - current scroll tracking
	 */ 
	public boolean getScrollTracking(){
		return ivMainInner.getScrollTracking();
	}

	/** 
	 Convenience method (delegated)
	 */ 
	public void requestFocus(){
		ivMainInner.requestFocus();
	}

	/**
	 Per the JctMultiPanelOwner interface
	 */ 
	public void invalidateAll(){
		ivMainInner.invalidateAll();
		ivLeftInner.invalidateAll();
		ivTopInner.invalidateAll();
	}

	/**
	 Per the JctMultiPanelOwner interface
	 @param int x1 - rectangle params
	 @param int y1
	 @param int width
	 @param int height
	 */ 
	public void invalidateArea(int x1, int y1, int width, int height){
		ivMainInner.invalidateArea(x1, y1, width, height);
		ivLeftInner.invalidateArea(x1, y1, width, height);
		ivTopInner.invalidateArea(x1, y1, width, height);
	}

	/**
	 Set the caching mode for all of our inner panels.
	 @param int mode - the caching mode
	 */ 
	private void setCacheMode(int mode) {
		ivMainInner.setCacheMode(mode);
		ivLeftInner.setCacheMode(mode);
		ivTopInner.setCacheMode(mode);
	}

	/**
	 Method for changing the horizontal spliter location
	 @param int x - the new spliter location
	 */ 
	public void setHSpliter(int x){
		ivXSpliter= x;
	}

	/**
	 Method for changing the vertical spliter location
	 @param int y - the new spliter location
	 */ 
	public void setVSpliter(int y){
		ivYSpliter= y;
	}

	/**
	 Method for returning the current horizontal spliter location
	 @return the spliter location
	 */ 
	public int getHSpliter(){
		return ivXSpliter;
	}

	/**
	 Method for returning the current vertical spliter location
	 @return the spliter location
	 */ 
	public int getVSpliter(){
		return ivYSpliter;
	}

	/**
	 Override the layout method to do OUR thing.
	 */ 
	public void layout(){
		Dimension thisSize= getSize();

		ivMainInner.reshape(ivXSpliter, ivYSpliter, thisSize.width-ivXSpliter, thisSize.height-ivYSpliter);
		ivLeftInner.reshape(0, 0, ivXSpliter, thisSize.height);
		ivTopInner.reshape(ivXSpliter, 0, thisSize.width-ivXSpliter, ivYSpliter);
		ivLeftPTA.setTranslate(0,0);
		ivTopPTA.setTranslate(ivXSpliter,0);
		ivCenterPTA.setTranslate(ivXSpliter,ivYSpliter);
	}

	/**
	 Set the virtual area size. If the children (the grid inner panels) get repainted, they do their render using this size.
	 The x and y values also become the horizontal and vertical spliter locations.
	 @param int x - the new horizontal spliter location
	 @param int y - the new vertical spliter location
	 @param int width - the width of the virtual area
	 @param int height - the height of the virtual area
	 */ 
	void setVirtualArea(int x, int y, int width, int height) {
		ivYSpliter= y;
		ivXSpliter= x;

		// Doest work w/o this.
		invalidate();
		validate();

		ivMainInner.setVirtualArea(x, y, width - ivXSpliter, height - ivYSpliter);
		ivLeftInner.setVirtualArea(0, 0, x, height + ivYSpliter);
		ivTopInner.setVirtualArea(ivXSpliter, 0, width, y);
	}

	/**
	 Our customized rendering goes here. The grid renders the bounds of the given pane into the given graphics.
	 */ 
	public void drawPanel(MultiPanelScroll dest, JctMultiPane mp, Graphics desc){
		synchronized (ivGrid){
			Rectangle ivRect= mp.getBounds();
			ivGrid.renderArea(desc, ivMainInner, ivRect, dest, mp);
		}
	}

	/**
	 Paint the panel to its image.
	 */ 
	public void drawPanel(MultiPanelScroll dest, JctMultiPane mp){
		synchronized (ivGrid){
			Image im= mp.getImage();
			Graphics g= im.getGraphics();
			drawPanel(dest, mp, g);
			g.dispose();
		}
	}

	/**
	 Delegated to the grid
	 */ 
	public void beforeMultiPanelDraw(MultiPanelScroll caller, Graphics g){
		ivGrid.beforeMultiPanelDraw(caller, g);
	}

	/**
	 Delegated to the grid
	 */ 
	public void afterMultiPanelDraw(MultiPanelScroll caller, Graphics g){
		ivGrid.afterMultiPanelDraw(caller, g);
	}

	/**
	 Delegated for convenience
	 @param long milisWait - repaint in that many miliseconds
	 */ 
	public void repaint(long milisWait){
		ivMainInner.repaint(milisWait);
	}

	/**
	 Delegated for convenience
	 */ 
	public void repaint(){
		ivMainInner.repaint();
	}

	/**
	 Nonsensical but must be there.
	 @param newVal - irrelevant
	 */ 
	public void setOverCursorActive(boolean newVal){
	}

	/**
	 Delegated for convenience
	 @return Rectanlge - the exposed rectangle of the main inner
	 */ 
	public Rectangle getViewport(){
		return ivMainInner.getViewport();
	}

	/**
	 Delegated for convenience.
	 @param Rectanlge - The desired rectangle of the main inner.
	 */ 
	public void expose(Rectangle exposed){
		ivMainInner.expose(exposed);
		// Keep the left and top inners in step with the main inner.
		Rectangle ivLatestExposed = ivMainInner.getViewport();
		ivLeftInner.moveViewport(0, ivLatestExposed.y-ivYSpliter);
		ivTopInner.moveViewport(ivLatestExposed.x,0);
	}

	/**
	 Returns the component that is visibly under edit (mosta tiems a textfield).
	 */ 
	public Component getComponentUnderEdit(){
		return ivComponentUnderEdit;
	}

	/**
	 Accessor function
	 */ 
	public JctCell getCellUnderEdit() {
		return ivCellUnderEdit;
	}

	/**
	 Accessor function
	 */ 
	public Rectangle getComponentUnderEditBounds(){
		return ivComponentUnderEditBounds;
	}

	/**
	 Place the given component over the main inner panel for editing.
	 @param field - the field to use
	 @param preferredBounds - the rectangle to shape the field within
	 @param underEdit - the cell that is now electing edit mode
	 */ 
	public void setComponentUnderEdit(Component field, Rectangle preferredBounds, JctCell underEdit){
		removeComponentUnderEdit();
		ivComponentUnderEdit = field;
		ivComponentUnderEditBounds.reshape(preferredBounds.x,preferredBounds.y,preferredBounds.width,preferredBounds.height);
		reshapeComponentUnderEdit();

		field.hide();
		ivMainInner.getInnerPanel().add(field);
		if(field instanceof TextField) {
			Dimension fieldSize= field.preferredSize();
			ivComponentUnderEditBounds.height= Math.max(fieldSize.height, preferredBounds.height);
		}
		reshapeComponentUnderEdit();
		ivCellUnderEdit = underEdit;
		field.show();
		field.requestFocus();
	}

	/**
	 Reshape (and relocate) the current component under edit. For example, if the horizontal scrollbar is moved,
	 then it looks better to still have the text box in the same place in the main pane. This only changes the
	 VIEWPORT UNDER EDIT bounds, and then calls reshapeComponentUnderEdit() to do the actual moving.
	 @param mainViewportPreferredBoUnds - the new preferred bounds in the viewport.
	 */ 
	public void setComponentUnderEditBounds(Rectangle mainViewportPreferredBoUnds){
		ivComponentUnderEditBounds = mainViewportPreferredBoUnds;

		if (ivComponentUnderEdit != null && ivComponentUnderEdit instanceof TextField) {
			Dimension fieldSize= ivComponentUnderEdit.preferredSize();
			ivComponentUnderEditBounds.height= Math.max(fieldSize.height, mainViewportPreferredBoUnds.height);
		}

		reshapeComponentUnderEdit();
	}

	/**
	 Undo setComponentUnderEdit.
	 */ 
	public void removeComponentUnderEdit(){
		if(ivComponentUnderEdit != null) {
			ivMainInner.getInnerPanel().removeAll();
			ivComponentUnderEdit= null;
			ivCellUnderEdit= null;
		}
	}

	/**
	 This method does the actual reshape of the componentUnderEdit. The viewport under edit can be scrolled, and
	 this method is used to place the textField in its new place. This method is called internally.
	 */ 
	private void reshapeComponentUnderEdit(){
		Rectangle ivRect= ivMainInner.getViewport();
		Rectangle ivTranslatedUnderEditBounds=
			new Rectangle(ivComponentUnderEditBounds.x-ivRect.x,
				ivComponentUnderEditBounds.y-ivRect.y,
				ivComponentUnderEditBounds.width,
				ivComponentUnderEditBounds.height);
		if(ivComponentUnderEdit != null) {
			ivComponentUnderEdit.reshape(ivTranslatedUnderEditBounds.x, ivTranslatedUnderEditBounds.y,
				ivTranslatedUnderEditBounds.width, ivTranslatedUnderEditBounds.height);
		}
	}

	/**
	 this is a call back wired to the main viewport (MultiPanelScroll), to get notified when its viewport has changed.
	 */ 
	void adjustmentValueChangedStubGridInner(){
		// Set the viewports of the other two panel inners to be at the same offset as the main inner.
		Rectangle ivRect= ivMainInner.getViewport();
		ivLeftInner.moveViewport(0, ivRect.y-ivYSpliter);
		ivTopInner.moveViewport(ivRect.x,0);
		reshapeComponentUnderEdit();
		repaint(10);
	}

	// Instance variables
	private int ivYSpliter= 20;	// The y location separating the top inner and the main inner.
	private int ivXSpliter= 20;	// The x location separating the left inner and the main inner.
	private MultiPanelScroll ivMainInner, ivLeftInner, ivTopInner;
	
	// Holds a reference to the creator grid.
	private JctGrid ivGrid;
	// The component that is electing visible edit.
	private Component ivComponentUnderEdit;

	//The preferredbounds of the component when under edit.
	// Note, this is in terms of the main inner pane, not the viewport (exposed portion).
	private Rectangle ivComponentUnderEditBounds= new Rectangle();

	// The cell that is currently electing edit
	private JctCell ivCellUnderEdit;

	private JctPassThroughAdapter ivTopPTA, ivLeftPTA, ivCenterPTA;
}
