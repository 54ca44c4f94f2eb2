/*
 * A hand-drawn AWT button, painted on a JctPanel, that shows a caption, an optional image and an
 * optional triangular arrow in an up, flat or down state. Mouse and key events reach it through
 * three small adapter classes that forward to the button's stub methods. On press the stubs call
 * actionDown, which picks the next state from the style. On release they call actionUp, which may
 * fire an ActionEvent through a listener delivery helper. Painting first runs internalLayout,
 * which sizes the image and text rectangles and then places them; the shared ivImageRect and
 * ivTextRect must be laid out before they are drawn. Minimum and preferred size reuse the same
 * sizing unless a forced button size was given.
 */
package com.welmeno.jct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.Serializable;
import java.net.URL;

/**
 * Keeps its own enabled flag, ivEnabled, which the event stubs, actionDown, actionUp and painting
 * all read.
 */
public class JctButton extends JctPanel 
{

	/**
	 * Button States and styles
	 */

	public static final int STATE_UP = 1;
	/**
	 * The state values 1 to 3 are used directly as indexes into ivStateInsets, so any state passed
	 * to setState needs insets set in init.
	 */
	public static final int STATE_FLAT = 2;
	public static final int STATE_DOWN = 3;

	/**
	 * The style decides how actionDown moves the state: push goes down and back up on release,
	 * toggle 2 flips between up and down, toggle 3 cycles up, flat, down, and static keeps the
	 * current state.
	 */
	public static final int STYLE_PUSH = 1;
	public static final int STYLE_TOGGLE_2 = 2;
	public static final int STYLE_TOGGLE_3 = 3;
	public static final int STYLE_STATIC = 4;

	/**
	 * ARROW_NONE is 0, which is what paintG tests to skip the arrow.
	 */
	public static final int ARROW_NONE = 0;
	public static final int ARROW_NORTH = 1;
	public static final int ARROW_SOUTH = 2;
	public static final int ARROW_EAST = 3;
	public static final int ARROW_WEST = 4;

	/**
	 * VIEW_NORMAL always draws edges and bevel, and VIEW_NO_BORDER draws them only while the mouse
	 * is over an enabled button. VIEW_NO_BORDER_FLAT matches neither view test in paintG, so its
	 * frame shows only through the toggle-style conditions there.
	 */
	public static final int VIEW_NORMAL = 1;
	public static final int VIEW_NO_BORDER = 2;
	public static final int VIEW_NO_BORDER_FLAT = 3;

	/**
	 * The position places the caption relative to the image in layoutButton and prefSize. Any
	 * other value leaves both rectangles at the origin set by sizeElements.
	 */
	public static final int POS_NORTH = 1;
	public static final int POS_SOUTH = 2;
	public static final int POS_EAST = 3;
	public static final int POS_WEST = 4;

	/**
	 * May be null; sizing, layout and painting each check before use.
	 */
	private Image ivImage;
	private String ivCaption;




	/*
	 * Internal class IMouseAdapter
	 */

	static class IMouseAdapter extends MouseAdapter implements Serializable
	{
		/**
		 * Each callback only forwards to the button, so all press, release, enter and exit
		 * handling lives in the stub methods.
		 */
		public void mousePressed(MouseEvent e)
		{ 	
			button.mousePressedStub(e); 
		}

		public void mouseReleased(MouseEvent e)
		{
			button.mouseReleasedStub(e); 
		}

		public void mouseEntered(MouseEvent e)
		{
			button.mouseEnteredStubButton(e); 
		}

		public void mouseExited(MouseEvent e)
		{
			button.mouseExitedStubButton(e);
		}

		/**
		 * Holds the button it was created for; init creates one adapter of each kind per button.
		 */
		IMouseAdapter(JctButton button) {
			this.button = button;
			this.button = button;
		}
 		
		private JctButton button;
	}

	/*
	 * Internal class IMouseMotionAdapter
	 */


	static class IMouseMotionAdapter extends MouseMotionAdapter implements Serializable
	{

		/**
		 * Only drags are forwarded; plain moves fall to the empty MouseMotionAdapter default.
		 */
		IMouseMotionAdapter(JctButton button) {
			this.button = button;
			this.button = button;
		}


		public void mouseDragged(MouseEvent e)
		{
			button.mouseDraggedStub(e); 
		}
 		
		private JctButton button;
	}

	/*
	 * Internal class IKeyAdapter
	 */

	static class IKeyAdapter extends KeyAdapter implements Serializable
	{
		  public IKeyAdapter(JctButton button) {
			    this.button = button;
			    this.button = button;
		}


		/**
		 * Key codes are filtered in the stubs, so every press and release is passed on here.
		 */
		public void keyPressed(KeyEvent e)
		{
			button.keyPressedStub(e); 
		}

		public void keyReleased(KeyEvent e)
		{
			button.keyReleasedStub(e);
		}
 		
		private JctButton button;
	}



	/**
	 * Basic Constructor, no image
	 */

	public JctButton()
	{		
		super( true);

		// Default text when no caption is given; it counts toward the preferred width like any
		// caption.
		ivCaption = "Caption";

		init();
	}

	/**
	 * Basic constructor with caption, no image
	 */

	public JctButton(String caption)
	{		
		super( true);
		ivCaption = caption;
		init();
	}

	/**
	 * Basic constructor with caption and tooltip, no image
	 */

	public JctButton(String caption,String tooltip)
	{		
		super( true);
		ivCaption = caption;
		// Tooltip support is switched on before the text is set.
		setToolTipEnabled(true);
		setToolTip(tooltip); 
		init();
	}

	/**
	 * Constructor with image
	 */

	public JctButton(String caption,Image image,Dimension forceButtonSize,Dimension forceImageSize,int STYLE_Val)
	{	
		super( true);

		// The image, forced sizes and style are stored before the shared init runs.
		init(caption, image, forceButtonSize, forceImageSize, STYLE_Val);
	}

	/**
	 * Constructor with image and help
	 */

	public JctButton(String caption,Image image,Dimension forceButtonSize,Dimension forceImageSize,int STYLE_Val,
			String toolTip,URL fullHelp, URL contextHelp)
	{
		super( true);

		init(caption, image, forceButtonSize, forceImageSize, STYLE_Val);

		setToolTipEnabled(true);
		setToolTip(toolTip);
		// Help URLs are set after init, so the listeners already exist when they are stored.
		setFullHelp(fullHelp);
		setContextHelp(contextHelp);
	}


	/**
	 * Set the action string
	 */

	public void setActionString(String label)
	{
		// When non-null this becomes the ActionEvent command in actionUp; null falls back to the
		// caption.
		ivActionString = label;
	}

	/**
	 * return the action string
	 */

	public String getActionString()
	{
		return ivActionString;
	}

	/**
	 *  Specifies whether this component can be traversed
	 */
	public boolean isFocusTraversable() 
	{
		// Reads the public ivFocusTraversable field, so focus traversal can be switched per
		// button.
		return ivFocusTraversable;
	}
	/**
	 * set traversable
	 */

	public void setFocusTraversable(boolean val)
	{
		ivFocusTraversable =val;
	}

	/**
	 * Registers an action listener
	 */

	public void addActionListener(ActionListener l)
	{
		// Listeners are held by JctEventDeliveryUtil2; processActionEvent hands each fired event
		// to it.
		ivActionDeliveryUtil.addListener(l);
	}
	
	/**
	 * Removes an ActionListener
	 */
	public void removeActionListener(ActionListener l)
	{
		ivActionDeliveryUtil.removeListener(l);
	}

	/**
	 * Processes an action event
	 */

	protected void processActionEvent (ActionEvent e)
	{
		ivActionDeliveryUtil.actionPerformed(e);
	}

	/*
	 * Helper methods
	 */
		 
	/**
	 * Helper method
	 */

	private void init(String caption,Image image,Dimension forceButtonSize,Dimension forceImageSize,int STYLE_Val)
	{
		// A forced button size bypasses computed sizing in minimumSize, and a forced image size
		// fixes the image rectangle whatever the image's real size.
		ivCaption = caption;
		ivImage = image;
		ivForceButtonSize = forceButtonSize;
		ivForceImageSize = forceImageSize;
		ivStyle = STYLE_Val;

		init();
	}


	/**
	 * Init, can be shared by constructors
	 */

	private void init()
	{
		// set default state insets
		ivStateInsets[STATE_UP] = new Insets(1,1,3,3);
		// Up leaves 1 pixel top and left and 3 bottom and right, down reverses that, and flat is
		// even. Content therefore sits 2 pixels further right and down when pressed.
		ivStateInsets[STATE_FLAT] = new Insets(2,2,2,2);
		ivStateInsets[STATE_DOWN] = new Insets(3,3,1,1);

		// set default button color suggestion
		setBackground(SystemColor.control);

		// setup listeners
		addMouseListener(new IMouseAdapter( this));
		// Each constructor reaches init exactly once, so each button gets one listener of each
		// kind.
		addKeyListener((new IKeyAdapter(this)));
		addMouseMotionListener(new IMouseMotionAdapter(this));
	}


	/**
	 * Set down color, go null to kill it
	 */

	public void setDownColor(Color col)
	{
		// With null, the down fill falls back to the control highlight for toggle styles or the
		// button colour for the others.
		ivDownColor = col;
		repaint(10);
	}

	/**
	 * get down color, perhaps null
	 */

	public Color getDownColor()
	{
		return ivDownColor;
	}


	public void setState(int STATE_val)
	{
		ivState = STATE_val;
		// Paints at once rather than queuing a repaint. The value must be 1, 2 or 3 because it
		// indexes ivStateInsets during layout and paint.
		paintNow();
	}

	public int getState()
	{
		return ivState;
	}

	public void setViewStyle(int VIEW_STYLE_val)
	{
		ivViewStyle = VIEW_STYLE_val;
		repaint(10);
	}

	public int getViewStyle()
	{
		return ivViewStyle;
	}

	public void setStyle(int STYLE_val)
	{
		// No repaint here; the new style takes effect on the next press.
		ivStyle = STYLE_val;	
	}

	public int getStyle()
	{
		return ivStyle;
	}

	/**
	 * Determines the width of the border around the button
	 */

	public void setBorderWidth(int border)
	{
		// The raised width is both the bevel width and part of the padding. Zero also suppresses
		// the black shadow and edge lines, which all require ivRaisedW > 0.
		ivRaisedW = border;
		repaint();
	}

	public int getBorderWidth()
	{
		return ivRaisedW;
	}


	/**
	 * Set the color for the whole button
	 */

	public void setButtonColor(Color col)
	{
		// Null means the component background is used for the fill.
		ivButtonColor = col;
		repaint();
	}

	public Color getButtonColor()
	{
		return ivButtonColor;
	}

	/**
	 *  Set arrow mode
	 */

	public void setArrowMode(int ARROW_val)
	{
		ivArrowMode = ARROW_val;
		repaint();
	}

	public int getArrowMode()
	{
		return ivArrowMode;
	}

	/*
	 * General subroutines
	 */

	private void waitForImage()
	{
		// Blocks until the image is fully loaded so its width and height are known. Failures are
		// printed and ignored.
		MediaTracker med = new MediaTracker(this);
		med.addImage(ivImage,0);
		try {
			med.waitForAll(); 
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Sets only the sizes of ivImageRect and ivTextRect, at the origin; layoutButton positions
	 * them afterwards. A forced image size wins over the real one. An image whose size is still
	 * unknown takes the whole interior less the state insets, so a 40x30 button in the up state
	 * gives 36x26.
	 */
	private void sizeElements(Component surface) 
	{
		Dimension d = size();

		Insets StateInsets = ivStateInsets[ivState];

		if (ivForceImageSize != null)
		{
			ivImageRect.reshape(0,0,ivForceImageSize.width, ivForceImageSize.height);
		}
		else if (ivImage != null)
		{
			// get size

			int iWidth = ivImage.getWidth(this);
			int iHeight = ivImage.getHeight(this);

			if (iWidth > 0 && iHeight > 0)
				ivImageRect.reshape(0,0,iWidth,iHeight);
			else
				ivImageRect.reshape(0,0,
						d.width - StateInsets.left - StateInsets.right,
						d.height - StateInsets.top - StateInsets.bottom);
		}
		else
			ivImageRect.reshape(0,0,0,0);

		// record size of text
		Font font = getFont();
		// With no font set on the button, the measuring component's font is used.
		if (font == null)
			font = surface.getFont();
		FontMetrics fm = surface.getFontMetrics(font);
		// A null or empty caption gives a zero text rectangle, which later stops the inner pad
		// being added. The width includes ivTextPad, so a caption 30 pixels wide gives 40.
		if (ivCaption != null && ivCaption.equals("") == false)
			ivTextRect.reshape(0,0, fm.stringWidth(ivCaption)+ ivTextPad, fm.getHeight());
		else
			ivTextRect.reshape(0,0,0,0);
	}
	
	     

	private void internalLayout(Component surface)
	{
		// The padding is border width plus state insets: with ivRaisedW 1 and ivFlatW 0 in the up
		// state it is 2 top, 2 left, 4 bottom, 4 right.
		Dimension d = size();
		int borderW = ivRaisedW + ivFlatW;

		// get pad for border and state box

		Insets StateInsets = ivStateInsets[ivState];
		Insets pad = new Insets(borderW, borderW, borderW, borderW);
		pad.top += StateInsets.top;
		pad.left += StateInsets.left;
		pad.right += StateInsets.right;
		pad.bottom += StateInsets.bottom;

		// compute size of text and image
		// size them 

		sizeElements(surface);

		// compute layout of text and image
		// place them
		layoutButton(ivImageRect, ivTextRect, pad, d);


	}
	
	/**
	 * Writes only x and y of the given rectangles, centering the combined block inside the padded
	 * area. Example, caption north in a 60x40 button with that padding, text 40x12 and image
	 * 16x16: the block is 40x30 and starts at (9,4). The text goes at (9,4) and the image at
	 * (21,18).
	 */
	private void layoutButton(Rectangle imageSize, Rectangle textSize, Insets pads, Dimension thisSize)
	{
		int hSpace = pads.left + pads.right;
		int vSpace = pads.top + pads.bottom;

		int totalStuffWidth = 0;
		int totalStuffHeight = 0;

		if (ivTextPosition == POS_NORTH || ivTextPosition == POS_SOUTH)
		{
			// both on top
			totalStuffWidth = Math.max(textSize.width, imageSize.width);
			totalStuffHeight = textSize.height + imageSize.height;

			// The gap between image and text is counted only when both are present.
			if (textSize.height != 0 && imageSize.height != 0)
				totalStuffHeight+=ivInnerPad;
		}
		else if (ivTextPosition == POS_EAST || ivTextPosition == POS_WEST)
		{
			// both side by side
			totalStuffHeight = Math.max(textSize.height, imageSize.height);
			totalStuffWidth = textSize.width + imageSize.width;


			if (textSize.width != 0 && imageSize.width != 0)
				totalStuffWidth+=ivInnerPad;
		}

		// create area to put stuff in

		int totalX = (thisSize.width - hSpace) / 2 - totalStuffWidth/2 + pads.left;
		int totalY = (thisSize.height - vSpace) / 2 - totalStuffHeight/2 + pads.top;

		if (ivTextPosition == POS_NORTH )
		{
			// caption on top of image
			textSize.y = totalY;
			// Each element is centered horizontally within the block's width.
			textSize.x = totalStuffWidth/2 - textSize.width/2 + totalX;

			imageSize.y = textSize.y + textSize.height;
			imageSize.x = totalStuffWidth/2 - imageSize.width/2 + totalX;


			// The image already sits below the text height; the gap is added only if there is
			// text.
			if (textSize.height != 0)
				imageSize.y += ivInnerPad;
		}
		else if (ivTextPosition == POS_SOUTH )
		{
			// caption on bottom of image
			imageSize.y = totalY;
			imageSize.x = totalStuffWidth/2 - imageSize.width/2 + totalX;

			textSize.y = imageSize.y + imageSize.height;
			textSize.x = totalStuffWidth/2 - textSize.width/2 + totalX;


			if (imageSize.height != 0)
				textSize.y += ivInnerPad;
		}
		else if (ivTextPosition == POS_EAST )
		{
			// caption on right of image
			imageSize.y = totalStuffHeight/2 - imageSize.height/2 + totalY;
			// East puts the image at the block's left edge, with the text following after the
			// image width.
			imageSize.x = totalX;

			textSize.y = totalStuffHeight/2 - textSize.height/2 + totalY;
			textSize.x = imageSize.x + imageSize.width;


			if (imageSize.width != 0)
				textSize.x += ivInnerPad;
		}
		else if (ivTextPosition == POS_WEST )
		{
			// caption on left of image
			textSize.y = totalStuffHeight/2 - textSize.height/2 + totalY;
			textSize.x = totalX;

			imageSize.y = totalStuffHeight/2 - imageSize.height/2 + totalY;
			imageSize.x = textSize.x + textSize.width;


			if (textSize.width != 0)
				imageSize.x += ivInnerPad;
		}
	}


	/**
	 * Only repaints; the rectangles are recomputed on the next paint or size query.
	 */
	public void setTextPosition(int POS_val)
	{
		ivTextPosition = POS_val;
		repaint(10);
	}

	public int getTextPosition()
	{
		return ivTextPosition;

	}
	
	 private void ensureImageLoaded() 
	 {
		 // Waits whenever the status flags are anything other than exactly ALLBITS, so sizing can
		 // read the real dimensions.
		 if (ivImage != null && checkImage(ivImage, this) != ALLBITS)
		 {
			 MediaTracker track = new MediaTracker(this);

			 track.addImage(ivImage, 0);
			 try {
				 track.waitForAll();
			 } catch (Exception e) {
				 e.printStackTrace(System.out);
			 }
		 }
	 }
	 

	/**
	 * Refreshes the element sizes, then adds padding per text position. With caption north, text
	 * 40x12, image 16x16 and padding 2, 2, 4, 4, height is 12 + 16 + 6 + 2 = 36 and width is 40 +
	 * 6 = 46.
	 */
	private Dimension prefSize(Component surface) 
	{
		sizeElements(surface);

		int borderW = ivRaisedW + ivFlatW;

		Insets StateInsets = ivStateInsets[ivState];
		Insets pad = new Insets(borderW, borderW, borderW, borderW);
		pad.top += StateInsets.top;
		pad.left += StateInsets.left;
		pad.right += StateInsets.right;
		pad.bottom += StateInsets.bottom;

		Dimension pref = new Dimension(0,0);

		if (ivTextPosition == POS_NORTH || ivTextPosition == POS_SOUTH)
		{
			// both on top
			pref.height = ivTextRect.height + ivImageRect.height + pad.top + pad.bottom;
			pref.width = Math.max(ivTextRect.width, ivImageRect.width) + pad.left + pad.right;


			if (ivTextRect.height != 0 && ivImageRect.height != 0)
				pref.height += ivInnerPad;
		}
		else if (ivTextPosition == POS_EAST || ivTextPosition == POS_WEST)
		{
			// both side by side
			pref.width = ivInnerPad + ivTextRect.width + ivImageRect.width + pad.top + pad.bottom;
			pref.height = Math.max(ivTextRect.height, ivImageRect.height) + pad.left + pad.right;


			if (ivTextRect.width != 0 && ivImageRect.width != 0)
				pref.width += ivInnerPad;


		}

		return pref;
	}


	/**
	 * Outlines the whole component in red and restores the previous colour afterwards.
	 */
	void paintCornerMarkers(Graphics g)
	{
		Dimension thisSize = getSize(); 

		Color prevColor = g.getColor();
		g.setColor(Color.red);
		g.drawRect(0,0,thisSize.width-1, thisSize.height-1);
		g.setColor(prevColor);
	}

	public void paintG(Graphics g)
	{
		// Uses the button itself as the component for font metrics.
		paintG(g, this);
	}

	/**
	 * Steps run in a fixed order, and each later step overdraws the earlier ones: layout, base
	 * panel paint, fill, state edges, bevel, image, caption, arrow, focus mark.
	 */
	void paintG(Graphics g, Component comp)
	{
		// allow any method finish any constraints
		internalLayout(comp);	

		// The base paint is shifted 2 pixels in the down state, and the shift is undone right away
		// so later drawing uses normal coordinates.
		if ( ivState == STATE_DOWN)
			g.translate(2,2);

		super.paintG(g);

		if ( ivState == STATE_DOWN)
			g.translate(-2,-2);

		Dimension d = size();
		int borderW = ivRaisedW + ivFlatW;

		Insets StateInsets = ivStateInsets[ivState];
		
		Rectangle imageRect = null;
		if (ivForceImageSize != null)
			imageRect = new Rectangle(borderW + StateInsets.left,
					borderW + StateInsets.top, ivForceImageSize.width, ivForceImageSize.height);
		else if (ivImage != null)
		{
			// get size

			int iWidth = ivImage.getWidth(this);
			int iHeight = ivImage.getHeight(this);

			if (iWidth > 0 && iHeight > 0)
			{
				// center image
				int x = (d.width - iWidth - borderW) / 2;
				int y = (d.height - iHeight - borderW) / 2;

				imageRect = new Rectangle(
						StateInsets.left+x,
						StateInsets.top+y, 
						iWidth, iHeight);
			}
			else
				imageRect = new Rectangle(borderW + StateInsets.left,
						borderW + StateInsets.top,
						d.width - StateInsets.left - StateInsets.right,
						d.height - StateInsets.top - StateInsets.bottom);
		}

		// Each state branch sets these three values. Up and flat use bevel mode 2 and down uses
		// mode 1; flat has zero bevel width. frameRect is inset one pixel, leaving the outer ring
		// for the black edge lines. All three are passed to JctDrawUtil.draw3dFrame2 after the
		// branches.
		Rectangle frameRect = null;
		int bevelMode = 0;
		int bevelWidth = 0;
		
		// paint entire canvas button color

		Color buttonColor = getBackground();

		// An explicit button colour overrides the background for the fill.
		if (ivButtonColor == null)
			buttonColor = getBackground();
		else
			buttonColor = ivButtonColor;

		// With background tiling on, the fill is skipped so the panel's paint stays visible.
		if (getBackgroundTileMode() == false)
		{
			g.setColor(buttonColor);
			g.fillRect(0,0,d.width,d.height);
		}


		// In the up state a black line along the bottom and right edges forms a shadow. It needs a
		// button larger than 3x3 and a non-zero raised width, and the size test is the body of the
		// view-style test.
		if ( ivState == STATE_UP)
		{
			bevelMode = 2;
			bevelWidth = ivRaisedW;
			frameRect = new Rectangle(1,1,d.width-2,d.height-2);

			// bottom right shadow if needed

			if (ivViewStyle == VIEW_NORMAL ||
				(ivViewStyle == VIEW_NO_BORDER && 
						hasMouse() && getEnabled()) )
			if (d.width > 3 && d.height > 3 && ivRaisedW > 0)
			{
				g.setColor(Color.black);
				g.drawLine(0,d.height-1,d.width-1,d.height-1);
				g.drawLine(d.width-1,d.height-1,d.width-1,0);
			}


		}
		else if ( ivState == STATE_FLAT)
		{
			// mark the edge in flat style

			bevelMode = 2;
			// Flat has no bevel width. Only a black outline is drawn, which a three-way toggle in
			// flat state gets even without a visible border.
			bevelWidth = 0;
			frameRect = new Rectangle(1,1,d.width-2,d.height-2);

			if (ivViewStyle == VIEW_NORMAL ||
				(ivViewStyle == VIEW_NO_BORDER && 
								hasMouse() && getEnabled()) ||
				(ivStyle == STYLE_TOGGLE_3 && ivState == STATE_FLAT))
				if (d.width > 3 && d.height > 3 && ivRaisedW > 0)
				{
					g.setColor(Color.black);
					g.drawRect(0,0,d.width-1,d.height-1);
				}
		}
		else if ( ivState == STATE_DOWN)
		{

			bevelMode = 1;
			bevelWidth = ivRaisedW;
			frameRect = new Rectangle(1,1,d.width-2,d.height-2);

			if (ivViewStyle == VIEW_NORMAL ||
					(ivViewStyle == VIEW_NO_BORDER && 
							hasMouse() && getEnabled()) )


			{
				if (d.width > 3 && d.height > 3 && ivRaisedW > 0)
				{
					// The down fill uses the down colour if set, else the control highlight for
					// toggles, else the button colour. A black rectangle follows.
					if (getBackgroundTileMode() == false)
					{
						if (ivDownColor != null)
						{
							g.setColor(ivDownColor);
							g.fillRect(0,0,d.width,d.height);
						}
						else
						{
							if (ivStyle == STYLE_TOGGLE_2 || ivStyle == STYLE_TOGGLE_3 )
								g.setColor(SystemColor.controlHighlight);
							else
								g.setColor(buttonColor);
							g.fillRect(0,0,d.width,d.height);
						}
					}

					g.setColor(Color.black);
					g.drawRect(0,0,d.width,d.height);
				}
			}


		} // if state

		// draw the raised bevel
		
		if (ivViewStyle == VIEW_NORMAL ||
				(ivViewStyle == VIEW_NO_BORDER && 
						hasMouse() && getEnabled()) ||
						(ivStyle == STYLE_TOGGLE_2 && ivState == STATE_DOWN) ||
						(ivStyle == STYLE_TOGGLE_3 && ivState == STATE_DOWN)) 
						
						JctDrawUtil.draw3dFrame2(g,frameRect,bevelMode,bevelWidth,2,0,ivFlatW,
								SystemColor.controlLtHighlight,SystemColor.controlShadow);



		if (ivImage != null)
		{
			// draw image

			Image imageToDraw = ivImage;

			// A disabled button's image is embossed with the background, highlight and shadow
			// colours. The image is first loaded in full so its size is known; if the size is
			// still unknown, the plain image is drawn.
			if (!getEnabled())
			{
				waitForImage();
				Dimension imSize = new Dimension(ivImage.getWidth(this), ivImage.getHeight(this));

				if (imSize.width > 0 && imSize.height > 0)
					imageToDraw = JctDrawUtil.emboss(ivImage, imSize, getBackground(),getHighlightColor(),getShadowColor());
				else
					imageToDraw = ivImage;
			}
			// Drawn into the laid-out rectangle and scaled to its size, which may be a forced
			// image size.
			g.drawImage(imageToDraw,ivImageRect.x,ivImageRect.y,ivImageRect.width,ivImageRect.height, this);

		}

		// paint caption

		if (ivCaption != null && ivCaption.equals("") == false)
		{
			JctDrawUtil.getTextExtent(this, ivCaption);

			// get the text size

			Font font = g.getFont();
			g.setFont(getFont());
			FontMetrics fm = comp.getFontMetrics(font);

			if (getEnabled() == false) 
			{
				g.setColor(getHighlightColor());
				// The baseline is the text rectangle's top plus font height minus descent, shifted
				// right by half of ivTextPad. Disabled text is drawn as a highlight copy offset by
				// 1,1 under a shadow copy.
				g.drawString(ivCaption, 1+ivTextRect.x+ivTextPad/2, ivTextRect.y + fm.getHeight() - fm.getDescent()+1);
				g.setColor(getShadowColor());
				g.drawString(ivCaption, 0+ivTextRect.x +ivTextPad/2, ivTextRect.y + fm.getHeight() - fm.getDescent());
			}
			else 
			{
				g.setColor(getForeground());
				g.drawString(ivCaption, 0+ivTextRect.x +ivTextPad/2, ivTextRect.y + fm.getHeight() - fm.getDescent());
			}

			g.setFont(font);

		}

		// The arrow shifts 1 pixel right and down in the down and flat states; up draws it
		// unshifted.
		if (ivArrowMode != 0)
		{
			int tx = 0;
			int ty = 0;

			if ( ivState == STATE_DOWN )
			{
				tx = 1;
				ty = 1;
			}
			else if ( ivState == STATE_FLAT)
			{
				tx = 1;
				ty = 1;

			}

			g.translate(tx,ty);
			paintArrow(g, frameRect);
			g.translate(-tx,-ty);
		}
		
		// The focus mark is a dashed rectangle 3 pixels inside the edges; a 60x40 button gets one
		// at (3,3) sized 53x33.
		if (hasFocus()) 
		{
			int outerSpace =3;
			 g.setColor(Color.black);
				JctDrawUtil.drawDashedRect(g, outerSpace,outerSpace,d.width-2*outerSpace-1, d.height-2*outerSpace-1,2);
		}


	}
	
	

	/**
	 * Shrinks the frame by ivArrowBorder on each side and fits a triangle into a centered square
	 * whose side is the smaller dimension. Example: frame (1,1,58,38) with border 2 becomes
	 * (3,3,54,34), with side 34, top 3, bottom 37, left 13, right 47 and centre (30,20). A north
	 * arrow then has its apex at (30,3) and its base from (13,37) to (47,37).
	 */
	private void paintArrow(Graphics g, Rectangle rect)
	{
		// compute area of gap

		Rectangle frameRect = new Rectangle(rect.x, rect.y, rect.width, rect.height);
		frameRect.x += ivArrowBorder;
		frameRect.width -= 2*ivArrowBorder;
		frameRect.y += ivArrowBorder;
		frameRect.height -= 2*ivArrowBorder;

		g.setColor(getForeground());

		int side = Math.min(frameRect.width, frameRect.height);
		int x[] = new int[3];
		int y[] = new int[3];

		int midV = frameRect.y +  frameRect.height / 2;
		int top =	midV - side / 2;
		int bottom = midV + side / 2;
		int midH = frameRect.x + frameRect.width / 2;
		int left = midH - side / 2;
		int right = midH + side / 2;

		if ( ivArrowMode == ARROW_NORTH )
		{
			y[0] = top;
			y[2] = bottom;
			y[1] = bottom;

			x[0] = midH;
			x[1] = right;
			x[2] = left;
		}
		else if ( ivArrowMode == ARROW_SOUTH )
		{
			y[0] = bottom;
			y[2] = top;
			y[1] = top;

			x[0] = midH;
			x[1] = right;
			x[2] = left;
		}
		else if ( ivArrowMode == ARROW_EAST )
		{
			y[0] = midV;
			y[1] = top;
			y[2] = bottom;

			x[0] = right;
			x[2] = left;
			x[1] = left;
		}
		else if ( ivArrowMode == ARROW_WEST )
		{
			y[0] = midV;
			y[1] = top;
			y[2] = bottom;

			x[0] = left;
			x[2] = right;
			x[1] = right;
		}

		// draw in same style as text

		if (ivEnabled == false)
		{
			// A disabled arrow is drawn like disabled text: a highlight copy offset by 1,1, then
			// the shadow copy at the original points.
			for (int index = 0; index < 3; index++)
			{
				x[index]++;
				y[index]++;
			}

			g.setColor(getHighlightColor());
			g.fillPolygon(x,y,3);

			for (int index = 0; index < 3; index++)
			{
				x[index]--;
				y[index]--;
			}
			g.setColor(getShadowColor());
			g.fillPolygon(x,y,3);

		}
		else 
			g.fillPolygon(x,y,3);
	}

	public synchronized void enable()
	{
		super.enable();
		// ivEnabled is the flag the stubs and painting consult; the repaint shows the new look.
		ivEnabled = true;
		repaint(10);
	}

	public void enable(boolean cond)
	{
		super.enable();
		// Sets the button's own flag to cond.
		ivEnabled = cond;
		repaint(10);
	}

	public synchronized void disable()
	{
		super.enable();
		ivEnabled = false;
		repaint(10);
	}

	public synchronized boolean getEnabled()
	{
		return ivEnabled;
	}

	/**
	 * Reports true regardless of ivEnabled; getEnabled returns the button's own flag.
	 */
	public synchronized boolean isEnabled()
	{
		return true;
	}


	public void setCaption(String caption)
	{
		ivCaption = caption;
		// Invalidating lets the container ask again for the preferred size, which depends on the
		// caption width.
		invalidate();
		repaint(10);
	}

	public String getCaption()
	{
		return ivCaption;
	}


	public void setImageURL(URL imageURL)
	{
		Image im = null;

		ivImageURL = imageURL;

		try
		{
			// Toolkit images load lazily; imageUpdate repaints when the data arrives. The URL is
			// kept even if creating the image fails.
			im = Toolkit.getDefaultToolkit().getImage(imageURL);
		}
		catch (Exception e) {
			e.printStackTrace(System.out);
		}

		if (im != null)
			setImage(im);
	}

	public URL getImageURL()
	{
		return ivImageURL;
	}

	public void setImage(Image image)
	{
		ivImage = image;
		// Invalidated because the image size feeds the preferred size.
		invalidate();
		repaint(10);
	}

	public Image getImage()
	{
		return ivImage;
	}

	/**
	 * Stores the chosen state in ivNextState as well as applying it, so mouseDraggedStub can
	 * restore the pressed look when the pointer returns. For toggle 3, up goes to flat, flat to
	 * down and down to up; static leaves the state unchanged.
	 */
	void actionDown()
	{
		if (ivEnabled == false) return;


		if ( ivStyle == STYLE_PUSH)
		{
			ivNextState = STATE_DOWN;
			setState(ivNextState);
		}
		else if ( ivStyle == STYLE_TOGGLE_2) 
		{
			if (getState() == STATE_DOWN)
				ivNextState = STATE_UP;
			else 
				ivNextState = STATE_DOWN;

			setState(ivNextState);
		}
		else if ( ivStyle == STYLE_TOGGLE_3) 
		{
			if (getState() == STATE_DOWN)
				ivNextState = STATE_UP;
			else if (getState() == STATE_UP)
				ivNextState = STATE_FLAT;
			else 
				ivNextState = STATE_DOWN;

			setState(ivNextState);
		}
		else	
		{
			ivNextState = getState();
		}

	}

	/**
	 * Fires an event only when doIt is true, with the action string or else the caption as
	 * command. Push style always returns to up, even when the press was cancelled.
	 */
	void actionUp(boolean doIt)
	{
		if (ivEnabled == false) return;

		if (doIt == true)
		{
			String action;
			
			if (ivActionString !=  null) // can be null
				 action = ivActionString;
			else
				 action = ivCaption;
			
			ActionEvent event = new ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, action);
			processActionEvent(event);
		}

		if ( ivStyle == STYLE_PUSH)
		{
			setState(STATE_UP) ;
		}
	}


	// return insets for the button

	public Insets insets()
	{
		// return base inset plus the border width

		Insets org = ivStateInsets[ivState];
		Insets ins =  new Insets(org.left, org.top, org.bottom, org.right);
		// Adds the flat and raised widths to every side. The up state with defaults gives 2 top, 2
		// left, 4 bottom, 4 right.
		ins.left += ivFlatW + ivRaisedW;
		ins.right += ivFlatW + ivRaisedW;
		ins.top += ivFlatW + ivRaisedW;
		ins.bottom += ivFlatW + ivRaisedW;

		return ins;
	}

	public Dimension minimumSize() 
	{
		// Loads the image first so sizing reads real dimensions. A forced size is returned as a
		// new Dimension.
		ensureImageLoaded();

		if (ivForceButtonSize != null)
			return new Dimension(ivForceButtonSize.width,ivForceButtonSize.height);

		Dimension results = prefSize(this);

		return results;


	}

	public Dimension preferredSize() 
	{
		// Preferred and minimum size are the same.
		return minimumSize();
	}



	// Set the distance between border and arrow rectangle, defaulted to 2

	void setArrowBorder(int border)
	{
		// Changes the inset used by paintArrow and repaints.
		ivArrowBorder = border;	

		repaint();
	}

	/*
	 * 
	 *  Event stubs
	 */

	void mousePressedStub(MouseEvent e)
	{

		// Traces the press through ivTrace before the enabled check.
		ivTrace.println("MousePressed Begin");

		if (ivEnabled == false) return;

		ivMousePressed = true;
		// The state before actionDown is recorded so that releasing or dragging outside can
		// restore it.
		ivPrevState = getState();



		// invert state if click inside
		actionDown();

	}

	public void mouseReleasedStub(MouseEvent e)
	{
		if (ivEnabled == false) return;


		// if last point inside then do action
		if (ivMousePressed == true)
		{
			// Release inside the component's own bounds fires the action. Release outside restores
			// the earlier state and calls actionUp(false), which still resets a push button to up.
			Dimension thisSize = size();
			Rectangle rect = new Rectangle(0,0,thisSize.width, thisSize.height);

			// generate action event

			if (rect.inside(e.getX(),e.getY()))
			{
				actionUp(true);


			}
			// revert state if user move out
			else
			{
				if (getState() != ivPrevState)
					setState(ivPrevState);

				actionUp(false);
			}
		}

		ivMousePressed = false;

	}

	void mouseDraggedStub(MouseEvent e)
	{

		if (ivEnabled == false) return;

		// track position while the mouse is pressed
		if (ivMousePressed == true)
		{
			// While pressed, leaving the bounds shows the earlier state and coming back shows the
			// pressed one.
			Dimension thisSize = size();
			Rectangle rect = new Rectangle(0,0,thisSize.width, thisSize.height);

			// invert if inside

			if (rect.inside(e.getX(),e.getY()))
			{
				if (getState() != ivNextState)
					setState(ivNextState);
			}
			// revert if not inside
			else if (getState() != ivPrevState)
				setState(ivPrevState);
		}
	}

	void keyPressedStub(KeyEvent e)
	{
		if (ivEnabled == false) return;

		// 32 and 10 are the space and enter key codes.
		if (e.getKeyCode() == 32 || e.getKeyCode() == 10)
		{ 
			ivKeyPressed = true;
			actionDown();

		}
	}

	void keyReleasedStub(KeyEvent e)
	{
		if (ivEnabled == false) return;


		if (e.getKeyCode() == 32 || e.getKeyCode() == 10)
		{
			// A release with no matching press seen by this button completes without firing an
			// event.
			if (ivKeyPressed == true)
			{
				// generate action event
				actionUp(true);

			}
			else
			{
				actionUp(false);
			}

			ivKeyPressed = false;		
		}
	}

	void mouseEnteredStubButton(MouseEvent e)
	{
		// Repaints so that VIEW_NO_BORDER shows or hides its hover frame, which paintG decides
		// through hasMouse.
		repaint(10);

	}
	void mouseExitedStubButton(MouseEvent e)
	{
		repaint(10);

	}

	public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h)
	{
		// Repaints when the full image or a new animation frame arrives. Returns false once
		// ALLBITS or ABORT is set, which ends further updates.
		if ((flags & ALLBITS) != 0 || (flags & FRAMEBITS) != 0)
			repaint();


		return (flags & (ALLBITS | ABORT)) == 0;
	}

	/*
	 *  private data
	 */

	private int ivStyle = STYLE_PUSH;
	private int ivState = STATE_UP;
	private int ivFlatW;
	private int ivRaisedW = 1;
	/**
	 * Five slots so that the state values 1 to 3 can be used directly as indexes.
	 */
	private Insets[] ivStateInsets= new Insets[5]; // sized for states

	private Dimension ivForceButtonSize;
	private Dimension ivForceImageSize;

	
	
	/**
	 * Both stay -1 until the first press sets them.
	 */
	private int ivPrevState = -1;
	private int ivNextState = -1;

	private int ivArrowMode = ARROW_NONE;
	private int ivArrowBorder = 2;

	// a reference to an image

	private URL ivImageURL;
	private Color ivDownColor;
	private Color ivButtonColor;

	private JctEventDeliveryUtil2 ivActionDeliveryUtil= new JctEventDeliveryUtil2();

	private boolean ivEnabled = true;
	private JctTrace ivTrace = new JctTrace(this, true);

	// how to display view
	private int ivViewStyle = 1;
	// track whether mouse still down
	private boolean ivMousePressed = false;

	private Rectangle ivImageRect = new Rectangle();
	private Rectangle ivTextRect = new Rectangle();

	private int ivTextPosition = POS_NORTH;
	/**
	 * ivInnerPad is the gap between image and text. ivTextPad widens the caption rectangle and
	 * half of it becomes the caption's left offset.
	 */
	private int ivInnerPad = 2;
	private int ivTextPad = 10;

	private boolean ivKeyPressed = false;
	private String ivActionString;
	
	/**
	 * Public, and also written by setFocusTraversable and read by isFocusTraversable.
	 */
	public boolean ivFocusTraversable = true;




}
