package com.welmeno.jct;

import java.awt.BorderLayout;

/**
 * JctDockingPanel - panel with docking areas.
 */
public class JctDockingPanel extends JctPanel {
	/**
	 * north position.
	 */
	public static final int POS_NORTH = 0;
	/**
	 * south position.
	 */
	public static final int POS_SOUTH = 1;
	/**
	 * east position.
	 */
	public static final int POS_EAST = 2;
	/**
	 * west position.
	 */
	public static final int POS_WEST = 3;
	/**
	 * docking area array.
	 */
	private JctDockingArea[] ivDockingArea;
	/**
	 * constructor.
	 */
	public JctDockingPanel()	{
		super(false);
		// create child panels and add them to this parent panel
		setLayout(new BorderLayout());
		// no graphics buffering
		setBufferMode(JctDrawBuffer.MODE_NONE);
		// north area
		ivDockingArea = new JctDockingArea[4];
		ivDockingArea[POS_NORTH] = new JctDockingArea();
		ivDockingArea[POS_NORTH].setOrientation(2);
		add("North", ivDockingArea[POS_NORTH]);
		// south area
		ivDockingArea[POS_SOUTH] = new JctDockingArea();
		ivDockingArea[POS_SOUTH].setOrientation(2);
		add("South", ivDockingArea[POS_SOUTH]);
		// east area
		ivDockingArea[POS_EAST] = new JctDockingArea();
		ivDockingArea[POS_EAST].setOrientation(1);
		add("East", ivDockingArea[POS_EAST]);
		// west area
		ivDockingArea[POS_WEST] = new JctDockingArea();
		ivDockingArea[POS_WEST].setOrientation(1);
		add("West", ivDockingArea[POS_WEST]);
	}
	/**
	 * get a docking area.
	 */
	public JctDockingArea getDockingArea(int pos) {
		return ivDockingArea[pos];
	}
}
