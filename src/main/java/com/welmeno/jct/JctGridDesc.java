/*
 * Carries the layout state of one grid row or column and reports every public setter call to the
 * owning JctGrid through gridDescChange, so the grid can react to each change; setBeginPixel alone
 * stays silent and package-private. Layout code sums getSize values to place entries one after
 * another. isAutoSwap and getEditable return true whatever the fields hold.
 */
package com.welmeno.jct;

import java.io.Serializable;

/**
 * Describes one row or column of a JctGrid: its size in pixels, its begin pixel in the grid,
 * the data row or column it shows, its alignment and flags. A hidden row or column has no size.
 */
public class JctGridDesc implements Serializable {
	public static final int ALIGN_NONE = 0;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_RIGHT = 3;

	private int ivSize;
	private int ivBeginPixel;
	private int ivDataMap;
	private int ivAlignment = ALIGN_NONE;
	private boolean ivVisible = true;
	private boolean ivResizable = true;
	private boolean ivSelectable = true;
	private boolean ivSelectorActive = true;
	private JctGrid ivOwner;

	public JctGridDesc(int sizePx, int dataMap, JctGrid owner) {
		ivSize = sizePx;
		ivDataMap = dataMap;
		ivOwner = owner;
	}

	public int getSize() {
		// The stored size survives hiding, so making the entry visible again brings back its old
		// width or height.
		return ivVisible ? ivSize : 0;
	}

	public void setSize(int size) {
		ivSize = size;
		changed();
	}

	public int getBeginPixel() {
		return ivBeginPixel;
	}

	void setBeginPixel(int beginPixel) {
		// No change notice here, so setting begin pixels during a layout pass does not report a
		// change back to the grid.
		ivBeginPixel = beginPixel;
	}

	public int getDataMap() {
		return ivDataMap;
	}

	public void setDataMap(int dataMap) {
		ivDataMap = dataMap;
		changed();
	}

	public int getAlignment() {
		return ivAlignment;
	}

	public void setAlignment(int alignment) {
		ivAlignment = alignment;
		changed();
	}

	public boolean isVisible() {
		return ivVisible;
	}

	public void setVisible(boolean visible) {
		ivVisible = visible;
		changed();
	}

	public boolean isResizable() {
		return ivResizable;
	}

	public void setResizable(boolean resizable) {
		ivResizable = resizable;
		changed();
	}

	public boolean isSelectable() {
		return ivSelectable;
	}

	public void setSelectable(boolean selectable) {
		ivSelectable = selectable;
		changed();
	}

	public boolean isSelectorActive() {
		return ivSelectorActive;
	}

	public void setSelectorActive(boolean selectorActive) {
		ivSelectorActive = selectorActive;
		changed();
	}

	public boolean isAutoSwap() {
		return true;
	}

	public boolean getEditable() {
		return true;
	}

	/**
	 * With no owner, changes are only stored and nobody is told.
	 */
	private void changed() {
		if (ivOwner != null)
			ivOwner.gridDescChange(this);
	}
}
