package com.welmeno.jct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.Vector;

/** Represents a node in the Java compatible Control Tree.  */
public class JctNode implements java.io.Serializable{
	/** Create a simple node, no children.  This node will be displayed as just a picture and caption */
	public JctNode(String caption, Image im){
		ivImage = im;
		// Field initializers have run before this body, so ivWrapTextUtil and ivWrapEnable are
		// ready for setCaption.
		setCaption(caption);
		initJctNode();
	}
	/** Create a simple node, no children.  This node will be displayed as just a picture and caption.  The expandedImage property is initialized.  Use this when you want a node to be a parent without children. */
	public JctNode(String caption, Image regular, Image expanded){
		ivImage = regular;
		setCaption(caption);
		ivExpandedImage = expanded;
		initJctNode();
	}
	private void initJctNode(){
		// do internal settings configurations and initialization after construction 
	  setExpanded(ivExpanded); // handles lots of configuration issues that really are nothing to do with expanding
	  ivWrapTextUtil.setForcedWidth(new Integer(100));
	  ivWrapTextUtil.setWidth(100); // default wrap width
	}
	public void setMode(int MODE_Val){
		// change the mechanism for displaying the node. This maintains the same text state and other attributes.
		if(ivMode != MODE_Val){
			invalidate();
		}
		ivMode = MODE_Val;
	}
	/** A tree node's overall dimensions changes depending on expanded/collapsed state.  This method returns
	  *  the correct bounding rectangle.
	  */ 
	public Rectangle getNodeBBox(){
		Rectangle bbox = new Rectangle();
		if(ivMode == MODE_TREE_ICON){
			bbox.x = ivHandleRect.x;
			bbox.y = ivBounds.y;
			// Starts at the handle's left edge, so the indentation left of the handle is outside
			// the box.
			bbox.width = ivHandleRect.width + ivIconRect.width + ivCaptionRect.width;
			bbox.height = ivBounds.height;
		} else {
			bbox.x = ivBounds.x;
			bbox.y = ivBounds.y;
			bbox.width = ivBounds.width;
			bbox.height = ivBounds.height;
		}	
		return bbox;
	}
	
	// just the cursor bbox
	private Rectangle ivCursorBBox = new Rectangle();
	/**
	 * The same Rectangle is reused on every call, so a caller that keeps it sees it change on the
	 * next call.
	 */
	public Rectangle getCursorBBox(){
		if(ivMode == MODE_TREE_ICON){
			// This is the icon's left edge: with handle 8, leftCenter - 4 + 16 equals leftCenter +
			// 12. At depth 2 that is 2*16 + 5 + 12 = 49, so the handle and tree lines fall outside
			// the cursor box.
			ivCursorBBox.x = (ivDepth * ivLineSpace) + ivLeadSpace +  (ivHandleSize*3/2);
			ivCursorBBox.y = ivBounds.y;
			ivCursorBBox.width = ivBounds.width - ivCursorBBox.x;
			ivCursorBBox.height = ivBounds.height;
		} else {
			ivCursorBBox.x = ivBounds.x;
			ivCursorBBox.y = ivBounds.y;
			ivCursorBBox.width = ivBounds.width;
			ivCursorBBox.height = ivBounds.height;
		}
		return ivCursorBBox;
	}
	
	
	
	/** Normally you should not need to call this */
	public void invalidate(){
		ivLayoutDirty = true;
	}
	/** Normally you should not need to call this */
	public void validate(Component owner){
	  ivLayoutDirty = true;  // keep this true to *always* validate on every paint!									
		if(ivLayoutDirty){				
			ivLayoutDirty = false;
			layout(owner);
		}
	}
	/** Returns one of MODE_LARGE_ICON, MODE_REGULAR_ICON, MODE_TREE_ICON */
	public int getMode(){
		return ivMode;
	}
	// C O N S T A N T S
	public static final int MODE_LARGE_ICON = 1;
	public static final int MODE_REGULAR_ICON = 2;
	public static final int MODE_TREE_ICON = 3;
	
	/** All JctNodes are created with images. This method is used to control image size.
	*/
	public void setImageSize(Dimension size){
		if((ivImageSize.width != size.width) || (ivImageSize.height != size.height)){
			ivImageSize.width = size.width;
			ivImageSize.height = size.height;
			layoutInvalid();
		}
	}
	/** Get the image size of this node. */
	public Dimension getImageSize(){
		// Returns the stored Dimension. Changing it directly skips the layout invalidation that
		// setImageSize performs.
		return ivImageSize;
	}
	public Image getImage(){
		return ivImage;
	}
	public void setImage(Image im){
		ivImage = im;
		layoutInvalid();
	}
	/** Sets the image displayed while this node is expanded */
	public void setExpandedImage(Image image){
		ivExpandedImage = image;
		layoutInvalid();
	}
	public Image getExpandedImage(){
		return ivExpandedImage;
	}
	public String getCaption(){
		return ivCaption;
	}
	public void setCaption(String cap){
		ivCaption = cap;
		if(ivWrapEnable)
			ivWrapTextUtil.setText(cap);
		layoutInvalid();
	}
	public void setSelected(boolean val){
		ivSelected = val;
		if(val == true){
			// refer the container to myself
			JctViewContainer container = getContainer();
			if (container != null){
				// Only selecting reports to the container. Deselecting just requests a redraw.
				container.setSelectedNode(this);
			}
		}
		displayInvalid();
	}
	public boolean getSelected(){
		return ivSelected;
	}
	public void setExpanded(boolean val){
		// Only a real change in expanded state notifies the container. Calls that pass the current
		// value only re-run the selection check and the layout invalidation.
		if (ivExpanded != val){
			expandInvalid();
		}
		ivExpanded = val;
		if ((ivExpanded == false) && (ivMode == MODE_TREE_ICON)){
			// we are collapsing this node: if the selected node is this node or one of its
			// descendants, move the selection to this node (single selection only)
			JctViewContainer container = getContainer();
			if (container != null){
				JctNode nd = container.getSelectedNode();
				// Walks up from the selected node. nd ends as this only when this is the selected
				// node or one of its ancestors; otherwise it runs past the root to null.
				while ((nd != null) && (nd != this)){					
					nd = nd.getParent();
				}
				// In multi-select mode the selection is left alone, even when it is now hidden.
				if ((nd == this) && (container.getMultiSelect() == false)){
					// force selection
					setSelected(true);
				}
			}			
		}		
		layoutInvalid();
	}
	/** indicates if this node is expanded */
	public boolean isExpanded(){
		return ivExpanded;
	}
	/** indicates if the passed in coords are within the selectable handle rect */
	boolean isHitHandle(int x, int y){
		return ivHandleRect.inside(x,y);
	}
	/** gets the number of children I have */
	public int getNumChildren(){
		return ivChildren.size();
	}
	/** Asks this node to add a child, and sorts out all the maps
	 */
	public JctNode addChild(JctNode child){
		ivChildren.addElement(child);
		child.setParent(this);
		if(isExpanded() == true){
			// if im not expanded, the view container is not rebuilding its display map of what level it has
			// that expansion would cause. But if I am expanded, this call is the thing that changes the display
			// map layout dirty
			expandInvalid();
			
		}
		// The value passed is unchanged, so there is no second expand notification. In tree mode a
		// collapsed parent re-checks the selection, and the layout is marked dirty.
		setExpanded(isExpanded()); // handles lots of configuration issues that really are nothing to do with expanding
		return child;
	}
	/** Asks this node to accept a child, and sorts out all the maps
	 */
	public JctNode setChildAt(JctNode child, int index){
		ivChildren.setElementAt(child,index);
		child.setParent(this);
		if(isExpanded() == true){
			// same case as addChild
			expandInvalid();
		}
		setExpanded(isExpanded()); // handles lots of configuration issues that really are nothing to do with expanding
		return child;
	}
	/** Asks this node to accept a child, and sorts out all the maps
	 */
	public JctNode insertChildAt(JctNode child, int index){
		ivChildren.insertElementAt(child,index);
		child.setParent(this);
		if(isExpanded() == true){
			// same case as addChild
			expandInvalid();
		}
		setExpanded(isExpanded()); // handles lots of configuration issues that really are nothing to do with expanding
		return child;
	}
	/** Asks this node to remove a child, and sorts out all the maps
	 */
	public void removeChild(JctNode child){
	  	// The parent is cleared even if the child is not in this list. removeElement drops only
	  	// the first equal entry.
	  	child.setParent(null);
		ivChildren.removeElement(child);
		layoutInvalid();
		if(isExpanded() == true){
			// same case as addChild
			expandInvalid();
		}
	}
	/** Asks this node to remove a child, and sorts out all the maps
	 */
	public void removeChildAt(int index){
		((JctNode)ivChildren.elementAt(index)).setParent(null);
		ivChildren.removeElementAt(index);
		layoutInvalid();
		if(isExpanded() == true){
			// same case as addChild
			expandInvalid();
		}
	}
	/** Asks this node to remove all children, and sorts out all the maps
	 */
	public void removeAllChildren(){
		// Parents are cleared before the list is emptied, so detached children no longer reach
		// this node's container through getContainer.
		for(int index=0; index < ivChildren.size(); index++){
			// Remove cyclic references the container and my parents have
			((JctNode)ivChildren.elementAt(index)).setParent(null);
		}
		ivChildren.removeAllElements();
		layoutInvalid();
		if (isExpanded() == true){
			expandInvalid();
		}
	}
	/** gets a child of this node.
	 */
	public JctNode getChildAt(int index){
		return (JctNode)ivChildren.elementAt(index);
	}
	/** finds the index of the passed in node in my child list, or -1 */
	public int getIndexOfChild(JctNode nd){
		return ivChildren.indexOf(nd);
	}
	/** gets my parent node if I have one. No checks are made for invalid conditions
	 */
	public JctNode getParent(){
		return ivParent;
	}
	/** Stores a detail component at the given index, growing the detail list as needed.
	 */
	public void setDetailAt(int index, java.awt.Component comp){
		// Gaps are padded with null. For example, size 2 and index 5 grow the list to 6 with slots
		// 2 to 4 null, which getDetailAt then returns as null.
		if(ivDetails.size() <= index){
			ivDetails.setSize(index+1);
		}
		ivDetails.setElementAt(comp, index);
	}
	public java.awt.Component getDetailAt(int index){
		return (java.awt.Component)ivDetails.elementAt(index);
	}
	public int getNumDetails(){
		return ivDetails.size();
	}
	/** allows you to set an object to store with this node
	 * You are responsible for serializing this object if you persist the tree. 
	 */
	public void setUserData(Object obj){
		ivUserData = obj;
	}
	/**  returns the object set with setUserData
	 */
	public Object getUserData(){
		return ivUserData;
	}
	
	
	
	
	
	/* I  N  T  E  R  N  A  L    M  E  T  H  O  D  S    &    L  A  Y  O  U  T    */
	

	void setParent(JctNode parent){
		ivParent = parent;
	}
	void setTreeLineColor(Color col){
		ivTreeLineColor = col;
	}

//////////////////////////////////////////////////
// J C V   A W T   I N T E R F A C E
///////////////////////////

	/** moves the node, marking the layout dirty when the position changes */
	public void reshape(int x, int y){
		if((x != ivBounds.x) || (y != ivBounds.y)){
			invalidate();
									
		}	
		ivBounds.x = x;
		ivBounds.y = y;
	}
	/** sets the caption font and resets the cached wrap metrics */
	public void setFont(Font font){
		ivFont = font;
		// Dropping the cached metrics makes the next layout or paint fetch metrics again for the
		// wrapped text.
		ivWrapTextUtil.setFontMetrics(null);
		layoutInvalid(); // the font can affect the layout object
		invalidate(); // need to do an invalidate as well for heights and sizes
		displayInvalid(); // plus to erase then rebuild
	}
	public Font getFont(){
		return ivFont;
	}
	public void reshape(int x, int y, int width, int height){
		if((x != ivBounds.x) || (y != ivBounds.y) || (width != ivBounds.width) || (height != ivBounds.height)){
			invalidate();
			
		}
		ivBounds.x = x;
		ivBounds.y = y;
		ivBounds.width = width;
		ivBounds.height = height;
	}
	void layout(Component drawArea){
		if(ivMode ==  MODE_LARGE_ICON){
			layoutLargeIcon(drawArea);
		} else if(ivMode == MODE_REGULAR_ICON){
			layoutRegularIcon(drawArea);
	  } else {
			// tree mode is a bit more wierd so is a seperate method for its own clarity
			layoutTreeIcon(drawArea);
		}
	}
	private FontMetrics getFontMetricsToUse(Component drawArea){										 
		Font font = drawArea.getFont();
		if(font == null){
			// Fallback when the component has no font yet. It is used only when ivFont is null.
			font = new Font("Helvetica", Font.PLAIN, 12);
		}
		FontMetrics fm;
		if(ivFont == null){
			fm = drawArea.getFontMetrics(font);
		} else {
			fm = drawArea.getFontMetrics(ivFont);
		}
		return fm;
	}
	
	private void layoutTreeIcon(Component drawArea){
		// Only width and height are used. All rects are in node-local coordinates, because paint
		// expects g already translated to the node.
		Rectangle thisSize = bounds();
	  // figure out how big the caption rect is	
		FontMetrics fm = getFontMetricsToUse(drawArea);	
	  int textWidth = fm.stringWidth(ivCaption);
	  int textHeight = fm.getHeight();
  // figure out the x position we need to start laying out at		
		int leftCenter = (ivDepth * ivLineSpace) + ivLeadSpace;	
		// layout the handle
		ivHandleRect.x = leftCenter - (ivHandleSize / 2);
		// Centered vertically with integer division, e.g. height 18 and handle 8 give y 5.
		ivHandleRect.y = thisSize.height / 2 - ivHandleSize / 2;
		ivHandleRect.width = ivHandleSize;
		ivHandleRect.height = ivHandleSize;
		// layout the icon			
		ivIconRect.x = ivHandleRect.x + (ivHandleSize*2); 
		ivIconRect.y = thisSize.height / 2 - ivImageSize.height / 2;
		ivIconRect.height = ivImageSize.height;
		ivIconRect.width = ivImageSize.width;
		// layout the caption
		ivCaptionRect.x = ivIconRect.x + ivIconRect.width + ivIconToCaptionGap; 
		ivCaptionRect.y = thisSize.height / 2 - textHeight / 2;
		ivCaptionRect.width = textWidth;
		ivCaptionRect.height = textHeight;
	}
	private void layoutRegularIcon(Component drawArea){
		Rectangle thisSize = bounds();
		// figure out how big the caption rect is
		FontMetrics fm = getFontMetricsToUse(drawArea);	
	  int textWidth = fm.stringWidth(ivCaption);
	  int textHeight = fm.getHeight();
	  // layout the icon			
		ivIconRect.x = 0; 
		ivIconRect.y = thisSize.height / 2 - ivImageSize.height / 2;
		ivIconRect.height = ivImageSize.height;
		ivIconRect.width = ivImageSize.width;
		// layout the caption
		ivCaptionRect.x = ivIconRect.width + ivIconToCaptionGap;		
		ivCaptionRect.y = thisSize.height / 2 - textHeight / 2;
		ivCaptionRect.width = textWidth;
		ivCaptionRect.height = textHeight;
	}
	
	private void layoutLargeIcon(Component drawArea){
		Rectangle thisSize = bounds();
		// figure out how big the caption rect is
		FontMetrics fm = getFontMetricsToUse(drawArea);	
		int textWidth, textHeight;
		if(ivWrapEnable == true){
			// Metrics are taken once from the first draw component and kept until setFont clears
			// them.
			if(ivWrapTextUtil.getFontMetrics() == null){
				ivWrapTextUtil.setFontMetrics(fm); // avoid recalculating
			}
			textWidth = ivWrapTextUtil.getWidth();
			textHeight = ivWrapTextUtil.getHeight();
		} else {
			textWidth = fm.stringWidth(ivCaption);
			textHeight = fm.getHeight();
		}	
 	  // layout the icon			
		ivIconRect.x = thisSize.width / 2 - ivImageSize.width / 2; 
		ivIconRect.y = 0;
		ivIconRect.height = ivImageSize.height;
		ivIconRect.width = ivImageSize.width;
		// layout the caption
		ivCaptionRect.x = thisSize.width / 2 - textWidth / 2; 
		ivCaptionRect.y = (thisSize.height - textHeight) + ivIconToCaptionGap;
		ivCaptionRect.width = textWidth;
		ivCaptionRect.height = textHeight;
	}
	

	///////////////////////  P R E F E R R E D   S I Z E   R O U T I N E S  \\\\\\\\\\\\\\\\\\\
	
	private Dimension preferredSizeText(Component drawArea){
		Dimension textSize = new Dimension(0,0);
		if(ivCaption != null){
			FontMetrics fm = getFontMetricsToUse(drawArea);
			// Wrapped metrics apply only in large icon mode. The other modes measure the caption
			// on a single line.
			if((ivWrapEnable == true) && (ivMode == MODE_LARGE_ICON)){
				if(ivWrapTextUtil.getFontMetrics() == null){
					ivWrapTextUtil.setFontMetrics(fm); // avoid recalculating
				}
				textSize.width = ivWrapTextUtil.getWidth();
				textSize.height = ivWrapTextUtil.getHeight(); 		
			} else {
				textSize.width = fm.stringWidth(ivCaption);
				textSize.height = fm.getHeight();	
			}
		}
		return textSize;
	}
	private Dimension preferredSizeLargeIcon(Component drawArea){
		Dimension prefSize = new Dimension(0,0);
		Dimension prefText = preferredSizeText(drawArea);
		prefSize.width = Math.max(prefText.width, ivImageSize.width);
		// Height stacks image, gap and text. Width is the wider of text and image, using the
		// wrapped width when wrapping applies.
		prefSize.height = prefText.height + ivImageSize.height + ivIconToCaptionGap;
		return prefSize;
	}
	private Dimension preferredSizeSmallIcon(Component drawArea){
		Dimension prefSize = new Dimension(0,0);
		Dimension prefText = preferredSizeText(drawArea);
		prefSize.width = prefText.width + ivImageSize.width + ivIconToCaptionGap;
		prefSize.height = Math.max(prefText.height, ivImageSize.height);
		return prefSize;
	}
	private Dimension preferredSizeTreeIcon(Component drawArea){
		Dimension prefSize = new Dimension(0,0);
		Dimension prefText = preferredSizeText(drawArea);
		// calc where we would draw it for this node, the actual size is use max
		int leftCenter = (ivDepth * ivLineSpace) + ivLeadSpace;	
		// This matches layoutTreeIcon. At depth 1 with handle 8, leftCenter 21 plus 12 puts the
		// icon at 33, followed by the image, the gap and the text, so deeper rows ask for more
		// width.
		prefSize.width = prefText.width + ivImageSize.width + leftCenter + (ivHandleSize*3/2) + ivIconToCaptionGap;
		prefSize.height = (Math.max(prefText.height, ivImageSize.height)) + ivVPadTree;
		// round the height down to an even value
		prefSize.height = prefSize.height & 0xFFFFFFFE;
		return prefSize;
	}
	/** returns the preferred size of this node for the current display mode
	 */
	public Dimension preferredSize(java.awt.Component drawArea){
		if(ivMode == MODE_LARGE_ICON){
			return preferredSizeLargeIcon(drawArea);			
		} else if(ivMode ==  MODE_REGULAR_ICON){
			return preferredSizeSmallIcon(drawArea);
		} else {
			return preferredSizeTreeIcon(drawArea);		
		}
	}
	/** Returns a copy of this node's bounds. */
	public Rectangle bounds(){
		return new Rectangle(ivBounds.x, ivBounds.y, ivBounds.width, ivBounds.height);
	}

	private String getFlags(long val){
		String res = "";
		for(int index=0; index<32; index++){
			if((val & (1 << index)) > 0){
				res = res + "1";
			}	else {
				res = res + "0";
			}
		}
		return res;
	}
	private void ensureLoaded(Component drawComponent){
		if (ivImage == null){
			return;
		}
		// checkImage only reports state. When ALLBITS is not yet set, the paint call blocks in
		// MediaTracker until loading finishes or fails, so the image is drawn whole.
		int status = drawComponent.checkImage(getImage(), drawComponent);
		if ((status & ImageObserver.ALLBITS ) == 0){
			// not loaded, must wait
			java.awt.MediaTracker tracker = new java.awt.MediaTracker(drawComponent);
			tracker.addImage(getImage(), 1);
			int timeout = 0;
			try {
				tracker.waitForAll();
			} catch (Exception e){
				e.printStackTrace();
			}				
		}				
	}
	
	
	/** assume g has been translated and clipped by the caller already, this routine must draw the object completely
	 */
	public void paint(Graphics g, Component drawComponent, boolean supressSelectHighlight){
		ensureLoaded(drawComponent);
		
		validate(drawComponent); // handles anything changing size on us in a secure way
		if(ivMode == MODE_TREE_ICON){
			paintTreeNode(g, drawComponent, supressSelectHighlight);
		} else {
			paintRegularNode(g, drawComponent, supressSelectHighlight);
		}
	}
	
	public void paintRegularNode(Graphics g, Component drawComponent, boolean supressSelectHighlight){
		
		drawImage(g, drawComponent);
		
		drawCaption(g, drawComponent, supressSelectHighlight);
	}


	public void paintTreeNode(Graphics g, Component drawComponent, boolean supressSelectHighlight){
		Rectangle dim = bounds();
		// draw all the back lines that span all the siblings, holds a mask of what levels need to be drawn
	  if(ivDepth >= 0){ // if -1, its not attached to the tree yet, not gonna draw
			Color col = g.getColor();
			g.setColor(ivTreeLineColor);
			for(int index=0; index<ivDepth; index++){
			  // Only the first flag word is consulted. Bit n draws the line for level n at x = 5 +
			  // 16*n, e.g. level 2 at x 37.
			  if((ivBackLineFlags[0] & (1L<<index)) > 0){
					int xPos = ivLeadSpace + (ivLineSpace * index);
					JctDrawUtil.drawDashedLine(g, xPos, 0, xPos, dim.height - 1, 2);
				}
			}
			g.setColor(col);
			// we draw the handle here so the line isn't over laid above the handle
			drawHandle(g);
			drawImage(g, drawComponent);
			drawCaption(g, drawComponent, supressSelectHighlight);
		}

	}

	public void paintHighlight(Graphics g, Color color){
		if(ivSelected == true){
			Color org = g.getColor();
			g.setColor(Color.white);
			g.setXORMode(color);
			// This is drawn in XOR mode with white, so painting the same highlight twice restores
			// the original pixels, and white areas come out in the given color.
			g.fillRect(ivCaptionRect.x, ivCaptionRect.y, ivCaptionRect.width, ivCaptionRect.height);
			g.setPaintMode();
			g.setColor(org);
		}
	}

	private void drawCaption(Graphics g, Component owner, boolean supressSelectHighlight){
		if (ivWrapEnable == true){
			// provide the wrap text util with a font to use.
			if (ivWrapTextUtil.getFontMetrics() == null){				
				FontMetrics fm = getFontMetricsToUse(owner);
				ivWrapTextUtil.setFontMetrics(fm);
			}			
		} 
		if ((ivMode == MODE_LARGE_ICON) && (ivWrapEnable == true)){	
			g.translate(ivCaptionRect.x, ivCaptionRect.y);
			ivWrapTextUtil.paint(g);
			g.translate(-ivCaptionRect.x, -ivCaptionRect.y);
		} else {
			
			String caption = ivCaption;
			Font oldFont = g.getFont();
			// ivFont replaces the graphics font only for this string and is restored afterwards.
			if((ivFont != null) && (oldFont != ivFont)){
				g.setFont(ivFont);
			}
			FontMetrics metrics = owner.getFontMetrics(g.getFont());
			// use maxdescent to place the baseline inside the caption rect
			g.setColor(ivCaptionColor);
			g.drawString(caption, ivCaptionRect.x, ivCaptionRect.y + ivCaptionRect.height - metrics.getMaxDescent()); 
			g.setColor(Color.black);
			if((ivFont != null) && (g.getFont() != oldFont)){
				g.setFont(oldFont);
			}		
		}
	}
	/** draws the node's image, using the expanded image while expanded */
	private void drawImage(Graphics g, Component owner){
		// The plain image is used while collapsed, or while expanded with no expanded image set.
		// When the plain image is null, only the expanded image can be drawn, and only while
		// expanded.
		if((ivImage != null) && ((ivExpanded == false) || ((ivExpanded == true) && (ivExpandedImage ==  null)))){
			g.drawImage(ivImage, ivIconRect.x, ivIconRect.y, ivIconRect.width, ivIconRect.height, owner);
		} else if((ivExpandedImage != null) && (ivExpanded == true)){
			g.drawImage(ivExpandedImage, ivIconRect.x, ivIconRect.y, ivIconRect.width, ivIconRect.height, owner);
		}
		
	}
	private void drawHandle(Graphics g){
		int treeLineSpacing = 2; 

		// note, the handle is responsible for drawing ALL the tree "framework" lines because the handle's square
		// overlays the lines and they need to be drawn together to come out right
		 
		Rectangle thisSize = bounds();
		int leftCenter = (ivDepth * ivLineSpace) + ivLeadSpace;	
		
		Rectangle handleRect = new Rectangle(leftCenter - (ivHandleSize / 2), thisSize.height / 2 - ivHandleSize / 2, ivHandleSize, ivHandleSize);
		
		boolean lastChild = false;
		JctNode parent = getParent();
		if(parent != null){
			// Identity check against the parent's last child. The last child stops its vertical
			// line at its own row instead of continuing down to a next sibling.
			if(parent.getChildAt(parent.getNumChildren()-1) == this){
				lastChild = true;
			}
		}
		
		if(getNumChildren() > 0){ 
			g.drawRect(handleRect.x, handleRect.y, handleRect.width, handleRect.height); 
			g.drawLine(handleRect.x + ivHandleInsets.left, handleRect.y + (handleRect.height /2),
		             handleRect.x + handleRect.width - ivHandleInsets.right, handleRect.y + (handleRect.height /2)); 
			if(isExpanded() == false){
		  	g.drawLine(handleRect.x + handleRect.width /2, handleRect.y + ivHandleInsets.top, 
					           handleRect.x + handleRect.width /2, handleRect.y + handleRect.height - ivHandleInsets.bottom);
			}
			Color col = g.getColor();
			g.setColor(ivTreeLineColor);	
			// draw a line past the handle to connect me with whats next
			JctDrawUtil.drawDashedLine(g, handleRect.x + handleRect.width + 1, 
			                                  thisSize.height / 2, 
			                                  handleRect.x + ((handleRect.width * 3) / 2), 
			                                  thisSize.height / 2,
			                                  treeLineSpacing);
		  // draw the vertical line that comes up to OUR parent
		  if((getParent() != null) && (getParent().getParent() != null)){ // no point drawing above the root node		
				int t0 = handleRect.y;
				// The start moves to the next even pixel. With row height 18 and handle 8 the
				// handle sits at y 5, so the line runs from 6 up to 0.
				if((t0&1) > 0) t0++;
				int t1 = 0;
				JctDrawUtil.drawDashedLine(g, handleRect.x + handleRect.width / 2, t0, 		
					                               handleRect.x + handleRect.width / 2, t1, treeLineSpacing);
				// if we are not the end node, continue the line down to the next sibling
		    if(!lastChild){
		      t0 = handleRect.y + handleRect.height;
		      if((t0&1) > 0) t0++;
		      // The end is rounded down to even, e.g. height 19 ends at 18.
		      t1 = (thisSize.height & 0xFFFFFFFE);
		  	  JctDrawUtil.drawDashedLine(g, handleRect.x + handleRect.width / 2, t0, 
			                                             handleRect.x + handleRect.width / 2, t1,
				                                           treeLineSpacing);       
		    }
			}	
			g.setColor(col);
		} else {
			// CASE: theres no children! the handle is gone
			Color col = g.getColor();
			g.setColor(ivTreeLineColor);
		  
			JctDrawUtil.drawDashedLine(g, handleRect.x + handleRect.width /2, 
			                                  thisSize.height / 2, 
			                                  handleRect.x + ((handleRect.width * 3) / 2), 
			                                  thisSize.height / 2, 
			                                  treeLineSpacing); 
			// draw the vertical line that comes up to OUR parent
		  if((getParent() != null) && (getParent().getParent() != null)){ // no point drawing above the root node					
				// With no handle box, the vertical line meets the row center, e.g. y 5 + 4 = 9
				// rounds up to 10.
				int t0 = handleRect.y + handleRect.height / 2;
				
				if((t0&1) > 0) t0++;
			
				int t1 = 0;
			
				JctDrawUtil.drawDashedLine(g, handleRect.x + handleRect.width / 2, t0, 		
					                               handleRect.x + handleRect.width / 2, t1, treeLineSpacing); 			
			  // if we are not the end node, continue the line down to the next sibling
		    if(!lastChild){
		      t0 = handleRect.y + handleRect.height / 2;
		      if((t0 & 1) > 0) t0++;
			    t1 = thisSize.height;
		  	  JctDrawUtil.drawDashedLine(g, handleRect.x + handleRect.width / 2, t0, 
			                                             handleRect.x + handleRect.width / 2, t1, treeLineSpacing);
		    }
			}	
			g.setColor(col);
		}
	}
	
	public String toString(){
		return "JctNode:" + getCaption();
	}
	
	public JctViewContainer getContainer(){
		if(getParent() != null){
			// Only the root keeps a container, and every descendant asks up the parent chain. A
			// node detached from its tree answers with its own ivContainer.
			return getParent().getContainer(); 
		}
		return ivContainer;
	}
	void setContainer(JctViewContainer container){
		ivContainer = container;	 
	}
	void setDepth(int depth){
		ivDepth = depth;
	}
	int getDepth(){
		return ivDepth;
	}
	void setBackLineFlags(long[] flags){
		// The array is reallocated only when the length differs. Values are copied, so the
		// caller's array is never shared with this node.
		if (ivBackLineFlags.length != flags.length){
			// make ourself the same "size"
			ivBackLineFlags = new long[flags.length];
		}
		for(int index=0; index < flags.length; index++){
			ivBackLineFlags[index] = flags[index];
		}
	}
	private long[] getBackLineFlags(){
		return ivBackLineFlags;
	}
	

	
	
	///////////////////////////////////////////
	
	public void setCaptionColor(Color color){
		ivCaptionColor = color;
		displayInvalid();
	}
	public Color getCaptionColor(){
		return ivCaptionColor;
	}
	
	void setWrapMode(int wrap){
		if(wrap != ivWrapTextUtil.getWrapMode()){
			invalidate();
			ivWrapTextUtil.setWrapMode(wrap);
		}
	}
	protected Rectangle getImageBounds(){
		return ivIconRect;
	}
	protected Rectangle getCaptionBounds(){
		return ivCaptionRect;
	}

	/** Sets the size of the expand/collapse handle drawn in tree mode */	
	void setHandleSize(int val){
		ivHandleSize = val;
	}
//////////// P R I V A T E   M E M B E R S   &   C O N S T A N T S /////////////
	private int ivMode = MODE_LARGE_ICON; 
	private int ivGap = 2;
	private Rectangle ivBounds = new Rectangle();
	private boolean ivSelected = false;
	private Vector ivChildren = new Vector(); 
	private JctNode ivParent;
	private boolean ivExpanded = false;
	private JctViewContainer ivContainer;
	/// detail components of this node
	private Vector ivDetails = new Vector();
	private Object ivUserData;
	private boolean ivLayoutDirty = false;
	/** the depth of the tree this node is at. -1 means the node is NOT really in a tree!
	 */
	private int ivDepth = -1;
	private int ivLineSpace = 16; // horizontal distance between tree levels
	private int ivLeadSpace = 5; // left offset of the tree lines
	private int ivHandleSize = 8; // size of a handle
	private Insets ivHandleInsets = new Insets(2,2,2,2); // how much to inset the lines relative to the handle when drawing a +/-
	private Color ivTreeLineColor = Color.black;
	private long[] ivBackLineFlags = new long[1]; // one bit per depth level, a set bit draws the back line at that level
	// Cache pre defined layout results as much as possible
	private Rectangle ivHandleRect = new Rectangle(0,0,0,0);
	private Rectangle ivIconRect = new Rectangle(0,0,0,0);
	private Rectangle ivCaptionRect  = new Rectangle(0,0,0,0);
	private String ivCaption = "";
	private Color ivCaptionColor = Color.black;
	private Font ivCaptionFont;
	/**
	 * Both images are transient. After deserialization they are null, so nothing is drawn and
	 * ensureLoaded returns early until they are set again.
	 */
	private transient Image ivImage;
	private Dimension ivImageSize = new Dimension(16,16);
	private transient Image ivExpandedImage;
	int ivVPadTree = 2;	// extra height for a ICON_TREE
	int ivIconToCaptionGap = 2;	// extra space to put between caption and icon
	private Font ivFont;
	private JctWrapTextUtil ivWrapTextUtil = new JctWrapTextUtil();
	private boolean ivWrapEnable = true; // turned on by default
	private void layoutInvalid(){
	  JctViewContainer container = getContainer();
		if(container != null){
			container.layoutDirty();
		}
	}
	private void expandInvalid(){
	  JctViewContainer container = getContainer();
		if(container != null){
			container.expandInvalid(this);
		}
	}
	private void displayInvalid(){
	  JctViewContainer container = getContainer();
		if(container != null){
			container.nodeDisplayInvalid(this);
		}
	}
	
		
}
