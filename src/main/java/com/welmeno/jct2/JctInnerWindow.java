/*
 * Makes a panel act like a window nested in another container. An inner client panel holds all
 * children, while the outer panel keeps a null layout and on each layout only places that client
 * panel inside insets(). The add, remove, removeAll, setLayout, getLayout, countComponents and
 * getComponent methods go to the client panel, and add and remove calls pass through the addSide
 * and removeSide hooks so subclasses learn of each child. addOuter bypasses this for decorations.
 * The class also keeps window listeners and forwards WindowEvents to them by ID.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctEventDeliveryUtil2;
import com.welmeno.jct.JctPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class JctInnerWindow extends JctPanel
{
	public JctInnerWindow()
	{
		super(true);
		initInnerWindow();
	}

	public JctInnerWindow(JctInnerFrame parent)
	{
		super(true);
		ivParentFrame = parent;
		initInnerWindow();
	}

	/**
	 * preferredSize is fixed at 100 by 100 here, so pack gives that size unless a subclass
	 * overrides it.
	 */
	public void pack()
	{
		Dimension prefSize = preferredSize();
		resize(prefSize.width, prefSize.height);
	}

	/**
	 * Removes the window from its direct AWT parent; for a window added through another window's
	 * add methods, that parent is the client panel, so the holder's removeSide is not called.
	 */
	public void dispose()
	{
		if (getParent() != null)
			getParent().remove(this);
	}

	/**
	 * Index 0 is painted topmost among lightweight siblings, so toFront moves the window there and
	 * toBack moves it to the last index. Both do nothing when already in place or without a
	 * parent.
	 */
	public void toFront()
	{
		Container parent = getParent();
		if (parent != null && parent.getComponent(0) != this)
		{
			parent.remove(this);
			parent.add(this, 0);
		}
	}

	public void toBack()
	{
		Container parent = getParent();
		if (parent != null && parent.getComponent(parent.getComponentCount() - 1) != this)
		{
			parent.remove(this);
			parent.add(this);
		}
	}

	public Toolkit getToolkit()
	{
		return Toolkit.getDefaultToolkit();
	}

	public synchronized void addWindowListener(WindowListener l)
	{
		ivWindowEventDeliver.addListener(l);
	}

	public synchronized void removeWindowListener(WindowListener l)
	{
		ivWindowEventDeliver.removeListener(l);
	}

	/**
	 * Event IDs other than the seven window event types are ignored.
	 */
	protected void sendWindowEvent(WindowEvent e)
	{
		switch (e.getID())
		{
			case WindowEvent.WINDOW_OPENED:
				ivWindowEventDeliver.windowOpened(e);
				break;
			case WindowEvent.WINDOW_CLOSING:
				ivWindowEventDeliver.windowClosing(e);
				break;
			case WindowEvent.WINDOW_CLOSED:
				ivWindowEventDeliver.windowClosed(e);
				break;
			case WindowEvent.WINDOW_ICONIFIED:
				ivWindowEventDeliver.windowIconified(e);
				break;
			case WindowEvent.WINDOW_DEICONIFIED:
				ivWindowEventDeliver.windowDeiconified(e);
				break;
			case WindowEvent.WINDOW_ACTIVATED:
				ivWindowEventDeliver.windowActivated(e);
				break;
			case WindowEvent.WINDOW_DEACTIVATED:
				ivWindowEventDeliver.windowDeactivated(e);
				break;
		}
	}

	/**
	 * The overridden add and setLayout would route to the client panel, so super is used to give
	 * the outer panel a null layout and the client panel as its first child. The window layout
	 * helper then arranges components inside the client panel.
	 */
	private void initInnerWindow()
	{
		ensureInnerPanel();
		super.setLayout(null);
		super.add(ivInnerPanel);
		super.resize(100, 100);
		setBackground(SystemColor.control);
		ivInnerPanel.setCursor(Cursor.getPredefinedCursor(0));
		ivWindowLayout = new JctWindowLayout();
		ivWindowLayout.setContainer(ivInnerPanel);
	}

	public JctWindowLayout getWindowLayout()
	{
		return ivWindowLayout;
	}

	public void layout()
	{
		Insets ins = insets();
		Dimension thisSize = getSize();
		ivInnerPanel.reshape(ins.left, ins.top, thisSize.width - (ins.left + ins.right),
							 thisSize.height - (ins.top + ins.bottom));
		super.layout();
	}

	public void setBackImage(Image im)
	{
		ivInnerPanel.setImage(im);
	}

	public Image getBackImage()
	{
		return (ivInnerPanel.getImage());
	}

	/**
	 * Creates the client panel on first need, whichever of setLayout or initInnerWindow runs
	 * first; its default layout is null.
	 */
	private void ensureInnerPanel()
	{
		if (ivInnerPanel == null)
		{
			ivInnerPanel = new InnerPanel();
			ivInnerPanel.setLayout(null);
		}
	}

	public void setLayout(LayoutManager man)
	{
		ensureInnerPanel();
		ivInnerPanel.setLayout(man);
	}

	public LayoutManager getLayout()
	{
		return ivInnerPanel.getLayout();
	}

	void addSide(Component comp)
	{
	}

	void removeSide(Component comp)
	{
	}

	public int countComponents()
	{
		return ivInnerPanel.countComponents();
	}

	public Component getComponent(int n)
	{
		if (n >= ivInnerPanel.countComponents())  // AWT of Java 1.2+ asks for the outer ones too
			return super.getComponent(n);
		return ivInnerPanel.getComponent(n);
	}

	public Component add(Component comp)
	{
		addSide(comp);
		return ivInnerPanel.add(comp);
	}

	public Component add(String name, Component comp)
	{
		addSide(comp);
		return ivInnerPanel.add(name, comp);
	}

	public Component add(Component comp, int index)
	{
		addSide(comp);
		return ivInnerPanel.add(comp, index);
	}

	public void add(Component comp, Object constraints)
	{
		addSide(comp);
		ivInnerPanel.add(comp, constraints);
	}

	public synchronized void remove(Component comp)
	{
		removeSide(comp);
		ivInnerPanel.remove(comp);
	}

	/**
	 * removeSide runs for each child before the panel is cleared, so child frames lose their
	 * parent link.
	 */
	public synchronized void removeAll()
	{
		for (int index = 0; index < getComponentCount(); index++)
			removeSide(getComponent(index));
		ivInnerPanel.removeAll();
	}

	void addOuter(Component comp)
	{
		super.add(comp);
	}

	public void paintG(Graphics g)
	{
	}

	public Dimension preferredSize()
	{
		return new Dimension(100, 100);
	}

	public Dimension minimumSize()
	{
		return new Dimension(100, 100);
	}

	/**
	 * Exposes validateTree to the frame's mouse adapter, which calls it when a drag ends.
	 */
	void valTree()
	{
		validateTree();
	}

	/**
	 * Client area; every redirected call assumes it already exists.
	 */
	InnerPanel ivInnerPanel;

	private JctInnerFrame ivParentFrame;

	private JctEventDeliveryUtil2 ivWindowEventDeliver = new JctEventDeliveryUtil2();

	private JctWindowLayout ivWindowLayout;
}
