package com.welmeno.jct;

/**
 * Lays out the rows and columns of a JctGrid: gives each descriptor its begin pixel
 * (hidden ones take no space) and sets the grid's virtual area.
 */
class JctGridInnerLayout {
	private JctGrid ivGrid;
	private boolean ivDirty = true;

	JctGridInnerLayout(JctGrid grid) {
		ivGrid = grid;
	}

	void invalidate() {
		ivDirty = true;
	}

	void validate() {
		if (!ivDirty)
			return;
		ivDirty = false;
		int width = 0;
		for (int col = 0; col < ivGrid.getNumColumns(); col++) {
			JctGridDesc desc = ivGrid.getColumnDescriptor(col);
			desc.setBeginPixel(width);
			width += desc.getSize();
		}
		int height = 0;
		for (int row = 0; row < ivGrid.getNumRows(); row++) {
			JctGridDesc desc = ivGrid.getRowDescriptor(row);
			desc.setBeginPixel(height);
			height += desc.getSize();
		}
		ivGrid.setVirtualArea(width, height);
	}
}
