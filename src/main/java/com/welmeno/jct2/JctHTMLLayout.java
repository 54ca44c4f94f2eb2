package com.welmeno.jct2;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * JctHTMLLayout is a JctGliphLayoutManager that lays out gliphs in rows,
 * wrapping to a new row when the width is exceeded or a line break is met.
 */

class JctHTMLLayout implements JctGliphLayoutManager, Serializable {
// Carries alignment info

public static final int ALIGN_LEFT = 0;
public static final int ALIGN_RIGHT = 2;
public static final int ALIGN_CENTER = 1;

// Creates a new GliphLayout with the default
// alignment

public JctHTMLLayout() {
}

// Creates a new GliphLayout with the specified
// alignment

public JctHTMLLayout(int align) {
	if (align != JctHTMLLayout.ALIGN_LEFT &&
		align != JctHTMLLayout.ALIGN_RIGHT &&
		align != JctHTMLLayout.ALIGN_CENTER) {
		throw new IllegalArgumentException("Invalid alignment");
	}
	ivAlign = align;
}

// Sets the layout alignment

public void setAlignment(int align) {
	// Unlike the constructor, any value is accepted; values other than the three constants make
	// reshapeRow start rows at the left edge.
	ivAlign = align;
}

// Return a reasonable instance of preferred size

public Dimension preferredLayoutSize(JctGliph parent) {
int x = 0;
int maxRowHeight = 0;
int maxWidth = 0;
int height = 0;

	for (int i=0; i < parent.getGliphCount(); i++) {
		JctGliph comp = parent.getGliphAt(i);
		Dimension size = comp.preferredSize();
		x += size.width;
		// A row wraps when the running width passes the forced width or a line-break text gliph is
		// met; without a forced width only line breaks wrap. Widths 30, 40, 20 with width 60 wrap
		// before the 40.
		if (ivPreferredWidth != null && x > ivPreferredWidth.intValue() ||
			(comp instanceof JctTextGliph && ((JctTextGliph)comp).isNewLine()))  {
			height += maxRowHeight;
			maxRowHeight = Math.max(maxRowHeight, size.height);
			x = size.width;
		} else {
			maxRowHeight = Math.max(maxRowHeight, size.height);
			maxWidth = Math.max(maxWidth, x);
		}
	}
	// The loop never closes the last row, so its height is added here.
	height += maxRowHeight;
	if (ivPreferredWidth == null) {
		return new Dimension(maxWidth, height);
	} else {
		// A forced width is reported as is, whatever the rows need.
		return new Dimension(ivPreferredWidth.intValue(), height);
	}
}

// Sets a forced preferred width for this layout

public void setPreferredWidth(Integer width) {
	ivPreferredWidth = width;
}

// returns current preferred width (maybe null)

public Integer getPreferredWidth() {
	return ivPreferredWidth;
}

// Return a reasonable instance of minimum size

public Dimension minimumLayoutSize(JctGliph parent) {
int maxWidth = 0;

	for (int i=0; i < parent.getGliphCount(); i++) {
		JctGliph comp = parent.getGliphAt(i);
		Dimension size = comp.minimumSize();
		maxWidth = Math.max(maxWidth, size.width);
	}
	// Width is the widest child's minimum; height is fixed and does not depend on the children.
	return new Dimension(maxWidth,42);
}

private void reshapeRow(int top, int start, int stop, JctGliph parent, int maxDescent, int maxHeight) {
Dimension size = parent.getSize();
int left = 0;
int width = 0;
	// calculate width of row
	for (int i=start; i <= stop; i++) {
		JctGliph comp = parent.getGliphAt(i);
		Dimension d = comp.preferredSize();
		width += d.width;
	}
	// A row wider than the parent is always left-aligned. For parent width 100 and row width 60,
	// center gives left 20 and right gives 40.
	if (width > size.width || ivAlign == ALIGN_LEFT) {
		left = 0;
	} else if (ivAlign == ALIGN_CENTER) {
		left = (size.width / 2) - (width / 2);
	} else if (ivAlign == ALIGN_RIGHT) {
		left = size.width - width;
	}
	int baseLine = maxHeight - maxDescent;
	for (int i=start; i <= stop; i++) {
		JctGliph comp = parent.getGliphAt(i);
		Dimension d = comp.preferredSize();
		int descent = 0;
		if (comp instanceof JctGliph) {
			descent = comp.getDescent();
		}
		// clip the width to what is left of the parent
		int usewidth = Math.min(d.width, size.width - left);
		comp.setBounds(left, top, usewidth, d.height);
		// The child is laid out right after sizing, since its own layout reads its new size.
		comp.layout();
		left += d.width;
	}
}

// given parent Component, layout all subcomponents

public void layoutContainer(JctGliph parent) {
Dimension size = parent.getSize();
int x = 0; 						// running row width
int y = 0;						// running row y
int maxRowHeight = 0;			// maximum height
int maxDescent = 0;
int start = 0;

	// code below based on the heuristic outlined below:
	// 1)	Accumulate width for current row and change of
	//		max height
	// 2)	If current width < parent's width and
	//		current component is not last component in the
	//		list && component is not a line break, then
	//		neither width nor height has exceeded parent width
	//		=> keep iterating
	// 3)	else, we know either width has exceeded or we have
	//		arrived at the last component or encountered a
	//		linebreak, so:
	//			a)	if last component in list or component is a linebreak
	//				then must include current component in current row,
	//				else>> exclude current component, it belongs to
	//				the next row...
	//          b)	reshape row from "start" to current index.
	//				Row height for this row is max
	//			c)	y += maxRowHeight (lay down current row)
	//			d)  if(current comp != last iteration comp) start = comp index
	//				  else lay down last iteration comp in row and exit
	//			e)	reset x to 0
	//

	for (int i=0; i < parent.getGliphCount(); i++) {
		JctGliph comp = parent.getGliphAt(i);

		// get comp height and descent
		int descent = 0;
		if (comp instanceof JctGliph) {
			descent = Math.max(comp.getDescent(), maxDescent);
		}

		maxDescent = Math.max(descent, maxDescent);

		boolean linebreak = false;

		if (comp instanceof JctTextGliph && ((JctTextGliph)comp).isNewLine()) {
			linebreak = true;
		}

		Dimension size1 = comp.preferredSize();

		x += size1.width;
		if (x <= size.width && i != (parent.getGliphCount()-1) && !linebreak) {
			// if we haven't exceeded the width, and haven't reached list end
			// then we can continue
			maxRowHeight = Math.max(maxRowHeight, size1.height);
		} else {
			int leave;
			// The last gliph and a line break end the row including themselves; otherwise the
			// gliph that overflowed starts the next row.
			if (i == (parent.getGliphCount()-1) || linebreak) {
				// must include current comp if it is the last one or
				// comp is a line break
				maxRowHeight = Math.max(maxRowHeight, size1.height);
				leave = i;
			} else {
				// exclude current if is not the last or a linebreak comp
				leave = i-1;
			}
			reshapeRow(y, start, leave, parent, maxDescent, maxRowHeight);
			y += maxRowHeight;
			if ( i != (parent.getGliphCount()-1) && !linebreak) {
				// if not last comp in list and not linebreak comp
				// reset row initial GliphComp to current one
				start = i;
				// The carried-over gliph seeds the new row's height, descent and running width.
				maxRowHeight = size1.height;
				maxDescent = descent;
			} else {
				// if last Gliph in list or comp is a linebreak
				// reset row initial GliphComp to next Gliph in next iteration
				start = i + 1;
				maxRowHeight = 0;
				maxDescent = 0;
			}
			x = (i != (parent.getGliphCount()-1) && !linebreak) ? size1.width : 0;
		}
	}
}

private int ivAlign = ALIGN_LEFT;	// layout alignment
Integer ivPreferredWidth;
}
