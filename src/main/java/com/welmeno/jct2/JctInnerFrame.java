/*
 * Draws a panel as a window with a caption bar, icon, title text, three caption buttons and a
 * raised border, and lets the user move it by dragging the caption or resize it from the
 * bottom-right corner. When the mouse moves, handleCursor picks a cursor for each border zone. A
 * press copies that cursor into the resize mode and records the start point and size, drags then
 * move or resize the frame, and release revalidates it. A frame can also hold child frames: adding
 * one through the inherited add methods sets its parent link. setActiveInnerFrame brings a child
 * to the front and repaints the old and new active child so their captions change colour.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctDrawUtil;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MenuBar;
import java.awt.MenuComponent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class JctInnerFrame extends JctInnerWindow
{
	public JctInnerFrame()
	{
		init("");
	}

	public JctInnerFrame(String title)
	{
		init(title);
	}

	public String getTitle()
	{
		return ivTitle;
	}

	public synchronized void setTitle(String title)
	{
		ivTitle = title;
		repaint(10);
	}

	public Image getIconImage()
	{
		return ivIconImage;
	}

	public synchronized void setIconImage(Image image)
	{
		ivIconImage = image;
		repaint(10);
	}

	public MenuBar getMenuBar()
	{
		return ivMenuBar;
	}

	public synchronized void setMenuBar(MenuBar mb)
	{
		ivMenuBar = mb;
	}

	public boolean isResizable()
	{
		return ivResizable;
	}

	public synchronized void setResizable(boolean resizable)
	{
		ivResizable = resizable;
	}

	/**
	 * Clears the stored menu bar only when it is this same object; any other menu component is
	 * ignored.
	 */
	public synchronized void remove(MenuComponent m)
	{
		if (ivMenuBar == m)
			ivMenuBar = null;
	}

	public synchronized void dispose()
	{
		super.dispose();
	}

	/**
	 * Asks the holding frame to make this its active child, which moves it to index 0 of the
	 * client panel, the topmost painting position, and recolours both captions; without a parent
	 * nothing happens.
	 */
	public void moveToFront()
	{
		if (getParentInnerFrame() != null)
			getParentInnerFrame().setActiveInnerFrame(this);
	}

	/**
	 * Removing and re-adding the frame goes through the overridden remove and add, so removeSide
	 * clears its parent link and addSide sets it again; the net parent is unchanged. Passing null
	 * only clears the active child and repaints the old one.
	 */
	public void setActiveInnerFrame(JctInnerFrame frame)
	{
		if (ivActiveInnerFrame == frame)
			return;
		JctInnerFrame old = ivActiveInnerFrame;
		ivActiveInnerFrame = frame;
		if (frame != null)
		{
			if (getComponent(0) != ivActiveInnerFrame)
			{
				remove(ivActiveInnerFrame);
				add(ivActiveInnerFrame, 0);
			}
			frame.repaint(10);
		}
		if (old != null)
			old.repaint(10);
	}

	public JctInnerFrame getActiveInnerFrame()
	{
		return ivActiveInnerFrame;
	}

	void setParentInnerFrame(JctInnerFrame frame)
	{
		ivFrameParent = frame;
	}

	public JctInnerFrame getParentInnerFrame()
	{
		return ivFrameParent;
	}

	/**
	 * Called by the inherited add methods for each added component, so a child frame knows which
	 * frame holds it; other component types are ignored.
	 */
	void addSide(Component comp)
	{
		if (comp instanceof JctInnerFrame)
			((JctInnerFrame)comp).setParentInnerFrame(this);
	}

	void removeSide(Component comp)
	{
		if (comp instanceof JctInnerFrame)
			((JctInnerFrame)comp).setParentInnerFrame(null);
	}

	/**
	 * Button images are static and loaded only by the first frame, so all frames share them. The
	 * buttons go in through addOuter, so they sit beside the client panel rather than among the
	 * children that add, remove and getComponent see. ivAction is already set here because field
	 * initializers run before the constructor body.
	 */
	private void init(String title)
	{
		ivTitle = title;
		addMouseMotionListener(new IMouseMotionAdapter(this));
		addMouseListener(new IMouseAdapter(this));
		resize(100, 100);
		if(ivIconImage == null)
			ivDefIconImage = JctDrawUtil.getImage("/Data/lightBulb/Doc2.gif");
		ivIconImage = ivDefIconImage;
		setFont(new Font("Helvetica", Font.BOLD, 12));
		if (ivMinImage == null)
		{
			ivMinImage = JctDrawUtil.getImage("/com/welmeno/jct2/minWin.gif");
			ivMaxImage = JctDrawUtil.getImage("/com/welmeno/jct2/maxWin.gif");
			ivCloseImage = JctDrawUtil.getImage("/com/welmeno/jct2/closeWin.gif");
		}

		ivMinimize= new JctButton(null, ivMinImage, null, null, 1);
		ivMaximize = new JctButton(null, ivMaxImage, null, null, 1);
		ivClose = new JctButton(null, ivCloseImage, null, null, 1);

		ivMinimize.setFocusRequest(false);
		ivMaximize.setFocusRequest(false);
		ivClose.setFocusRequest(false);

		ivMinimize.addActionListener(ivAction);
		ivMaximize.addActionListener(ivAction);
		ivClose.addActionListener(ivAction);

		addOuter(ivMinimize);
		addOuter(ivMaximize);
		addOuter(ivClose);
	}

	/**
	 * Right-aligns the three 16-pixel buttons inside the border: for a width of 200 and border 4,
	 * close sits at x 180, maximize at 164 and minimize at 148, all at y 4. The superclass then
	 * fits the client panel into insets().
	 */
	public void layout()
	{
		int cSize = 16;
		Dimension thisSize = getSize();
		ivClose.reshape(thisSize.width - windowBorderSize - cSize, windowBorderSize, cSize, cSize);
		ivMaximize.reshape(thisSize.width - windowBorderSize - 2 * cSize, windowBorderSize, cSize, cSize);
		ivMinimize.reshape(thisSize.width - windowBorderSize - 3 * cSize, windowBorderSize, cSize, cSize);
		super.layout();
	}

	/**
	 * The caption uses the active colours only when this frame is its parent's active child, so a
	 * frame without a parent always looks inactive. The title starts 2 pixels right of the icon
	 * width, and its baseline is the caption bottom minus the font descent. The icon is drawn
	 * last, so it overlaps the border and caption.
	 */
	public void paintG(Graphics g)
	{
		Dimension thisSize = size();
		g.setColor(SystemColor.control);
		g.fillRect(0, 0, thisSize.width, thisSize.height);

		if ((getParentInnerFrame() != null) && (getParentInnerFrame().getActiveInnerFrame()) == this)
			g.setColor(SystemColor.activeCaption);
		else
			g.setColor(SystemColor.inactiveCaption);
		ivWindowBar.reshape(windowTitleGap, windowTitleGap,
							thisSize.width - 2 * windowTitleGap,
							windowTitleHeight);
		g.fillRect(ivWindowBar.x, ivWindowBar.y, ivWindowBar.width, ivWindowBar.height);

		if ((getParentInnerFrame() != null) && (getParentInnerFrame().getActiveInnerFrame()) == this)
			g.setColor(SystemColor.activeCaptionText);
		else
			g.setColor(SystemColor.inactiveCaptionText);
		FontMetrics fm = getFontMetrics(getFont());

		g.drawString(ivTitle, windowTitleGap + 2 + ivIconImageSize.width,
							windowTitleGap + windowTitleHeight - fm.getDescent());

		g.setColor(SystemColor.windowBorder);
		JctDrawUtil.draw3DRect(g, 0, 0, thisSize.width - 1, thisSize.height - 1,
							  getHighlightColor(), getShadowColor(), true);

		if (ivIconImage != null)
			g.drawImage(ivIconImage, windowTitleGap, windowTitleGap,
						ivIconImageSize.width, ivIconImageSize.height, this);
	}

	/**
	 * The top inset covers the caption plus its gap (22 pixels with the defaults) and the other
	 * sides the 4-pixel border; JctInnerWindow.layout uses these, so a 100 by 100 frame gets a 92
	 * by 74 client panel at (4, 22).
	 */
	public Insets insets()
	{
		return new Insets(windowTitleGap + windowTitleHeight, windowBorderSize,
						  windowBorderSize, windowBorderSize);
    }

	synchronized void actionPerformedInnerFrameStub(ActionEvent e)
	{
		// only the minimize button has an action: it tiles the child windows
		if(e.getSource() == ivMinimize)
			getWindowLayout().tileWindowsHorizontal();
	}

	/**
	 * Tests the top border, caption row, bottom border, left border and right border in that
	 * order; within 20 pixels (ivDiagResize) of a corner a diagonal cursor wins. In the caption
	 * row away from corners the default cursor is chosen, which later means move, and a point
	 * matching no zone keeps the previous cursor. Example: in a 200 by 150 frame, (190, 148) is
	 * below 146 and right of 180, so it gets the south-east cursor.
	 */
	void handleCursor(int x, int y)
	{
		Dimension thisSize = getSize();
		if (y < windowBorderSize)
		{
			if (x < ivDiagResize)
				ivCursor = Cursor.NW_RESIZE_CURSOR;

			else if (x > thisSize.width - ivDiagResize)
				ivCursor = Cursor.NE_RESIZE_CURSOR;

			else
				ivCursor = Cursor.N_RESIZE_CURSOR;
		}
		else if (y < windowTitleHeight && y > windowBorderSize)
		{
			if (x < ivDiagResize)
				ivCursor = Cursor.NW_RESIZE_CURSOR;
			else if (x > thisSize.width - ivDiagResize)
				ivCursor = Cursor.NE_RESIZE_CURSOR;
			else
				ivCursor = Cursor.DEFAULT_CURSOR;
		}
		else if (y > thisSize.height - windowBorderSize)
		{
			if (x < ivDiagResize)
				ivCursor = Cursor.SW_RESIZE_CURSOR;

			else if (x > thisSize.width - ivDiagResize)
				ivCursor = Cursor.SE_RESIZE_CURSOR;

			else
				ivCursor = Cursor.S_RESIZE_CURSOR;
		}
		else if (x < windowBorderSize)
		{
			if (y > thisSize.height - ivDiagResize)
				ivCursor = Cursor.SW_RESIZE_CURSOR;

			else
				ivCursor = Cursor.W_RESIZE_CURSOR;
		}
		else if (x > thisSize.width - windowBorderSize)
		{
			if (y > thisSize.height - ivDiagResize)
				ivCursor = Cursor.SE_RESIZE_CURSOR;

			else
				ivCursor = Cursor.E_RESIZE_CURSOR;
		}
		setCursor(Cursor.getPredefinedCursor(ivCursor));
	}

	/**
	 * Caption geometry in pixels, shared by paintG, insets, layout and handleCursor.
	 */
	private int windowTitleHeight = 20;
	private int windowTitleGap = 2;
	private int windowBorderSize = 4;

	private Rectangle ivWindowBar = new Rectangle();
	private String ivTitle;

	Point ivDragStart = new Point(0,0);
	Dimension ivDragSizeStart = new Dimension(0,0);
	boolean ivDragActive = false;

	/**
	 * ivCursor is the cursor type last picked by handleCursor; a press copies it into
	 * ivResizeMode, which stays fixed for the whole drag.
	 */
	private int ivDiagResize = 20;
	private int ivCursor;
	private int ivResizeMode;

	private Image ivIconImage;
	/**
	 * Also sets how far the title text is shifted right of the caption start.
	 */
	private Dimension ivIconImageSize = new Dimension(32,32);

	private static Image ivMinImage;
	private static Image ivMaxImage;
	private static Image ivCloseImage;

	private	JctButton ivMinimize;
	private JctButton ivMaximize;
	private JctButton ivClose;
	private static Image ivDefIconImage;

	/**
	 * ivActiveInnerFrame is the child drawn with active caption colours; ivFrameParent is set by
	 * the holder's addSide and cleared by its removeSide.
	 */
	JctInnerFrame ivActiveInnerFrame;
	JctInnerFrame ivFrameParent;

	private MenuBar ivMenuBar;	// Menu bar for this window

	private boolean ivResizable = true;

	private IActionAdapter ivAction = new IActionAdapter();

	class IActionAdapter implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			actionPerformedInnerFrameStub(e);
		}
	}

	/**
	 * The static adapters hold their frame explicitly and reach its private drag state directly.
	 */
	static class IMouseAdapter extends MouseAdapter
	{
		public void mousePressed(MouseEvent e)
		{
			Dimension thisSize = frame.getSize();
			// Snapshots the cursor, pointer position and size so that later drags measure from
			// this press; pressing also makes the frame its parent's active child.
			frame.ivResizeMode = frame.ivCursor;

			frame.ivDragStart.x = e.getX();
			frame.ivDragStart.y = e.getY();
			frame.ivDragActive = true;
			frame.ivDragSizeStart.width = thisSize.width;
			frame.ivDragSizeStart.height = thisSize.height;
			 
			if (frame.getParentInnerFrame() != null)
				frame.getParentInnerFrame().setActiveInnerFrame(frame);
		}

		public void mouseReleased(MouseEvent e)
		{
			frame.ivDragActive = false;
			// The drag invalidated the frame, so the tree is validated again and layout runs at
			// the new size.
			frame.valTree();
			frame.repaint(10);
		}

		public void mouseExited(MouseEvent e)
		{
			if (!frame.ivDragActive && frame.getCursor() != Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR))
				frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}

		IMouseAdapter(JctInnerFrame newFrame)
		{
			frame = newFrame;
		}

		private JctInnerFrame frame;
	}

	static class IMouseMotionAdapter extends MouseMotionAdapter
	{
		public void mouseDragged(MouseEvent e)
		{
			if (frame.ivDragActive)
			{
				frame.invalidate();
				// Moving shifts the frame's origin while event coordinates stay relative to the
				// frame, so the press point is a fixed anchor: pressing at (10, 5) and dragging to
				// (13, 5) moves the frame 3 right, after which the pointer reads (10, 5) again.
				// Resizing keeps the origin, so dx and dy are totals since the press: a 200 by 150
				// frame pressed at (198, 148) and dragged to (218, 158) becomes 220 by 160. Other
				// resize modes do nothing.
				int dx = e.getX() - frame.ivDragStart.x;
				int dy = e.getY() - frame.ivDragStart.y;

				if (frame.ivResizeMode == Cursor.DEFAULT_CURSOR)
				{
					Rectangle bounds = frame.bounds();
					frame.move(bounds.x + dx, bounds.y + dy);
				}
				else if (frame.ivResizeMode == Cursor.SE_RESIZE_CURSOR)
				{
					Rectangle bounds = frame.bounds();
					frame.resize(dx + frame.ivDragSizeStart.width, dy + frame.ivDragSizeStart.height);
				}
			}
		}

		public void mouseMoved(MouseEvent e)
		{
			frame.handleCursor(e.getX(), e.getY());
		}

		IMouseMotionAdapter(JctInnerFrame newFrame)
		{
			 frame = newFrame;
		}

		private JctInnerFrame frame;
	}

}
