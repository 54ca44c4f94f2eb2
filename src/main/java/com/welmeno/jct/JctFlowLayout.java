/*
 * With align 42, all three layout methods use this class's single-column code. With any other
 * align value they defer to FlowLayout. The superclass is given LEFT in place of 42.
 */
package com.welmeno.jct;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * A FlowLayout that, with align 42, flows its components from top to bottom in one column.
 */
public class JctFlowLayout extends FlowLayout {
	private boolean ivVertical;

	public JctFlowLayout(int align, int hgap, int vgap, int X) {
		super(align == 42 ? LEFT : align, hgap, vgap);
		ivVertical = (align == 42);
	}

	public Dimension preferredLayoutSize(Container target) {
		if (!ivVertical)
			return super.preferredLayoutSize(target);
		return columnSize(target, true);
	}

	public Dimension minimumLayoutSize(Container target) {
		if (!ivVertical)
			return super.minimumLayoutSize(target);
		return columnSize(target, false);
	}

	public void layoutContainer(Container target) {
		if (!ivVertical) {
			super.layoutContainer(target);
			return;
		}
		Insets insets = target.insets();
		// Each visible component keeps its preferred size and sits at left inset plus hgap, one
		// vgap below the previous component. Nothing is stretched to the container width, and
		// hidden components take no space.
		int y = insets.top + getVgap();
		for (int i = 0; i < target.countComponents(); i++) {
			Component comp = target.getComponent(i);
			if (comp.isVisible()) {
				Dimension d = comp.preferredSize();
				comp.reshape(insets.left + getHgap(), y, d.width, d.height);
				y += d.height + getVgap();
			}
		}
	}

	/**
	 * Example with insets 0, hgap and vgap 5, and visible components of 50x20 and 80x30: the width
	 * is 80+10=90 and the height is 25+35+5=65. This matches where layoutContainer places them.
	 */
	private Dimension columnSize(Container target, boolean preferred) {
		Insets insets = target.insets();
		Dimension dim = new Dimension(0, 0);
		for (int i = 0; i < target.countComponents(); i++) {
			Component comp = target.getComponent(i);
			if (comp.isVisible()) {
				Dimension d = preferred ? comp.preferredSize() : comp.minimumSize();
				dim.width = Math.max(dim.width, d.width);
				dim.height += d.height + getVgap();
			}
		}
		dim.width += insets.left + insets.right + 2 * getHgap();
		dim.height += insets.top + insets.bottom + getVgap();
		return dim;
	}
}
