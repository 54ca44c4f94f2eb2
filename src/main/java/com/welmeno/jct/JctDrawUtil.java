package com.welmeno.jct;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.net.URL;

/**
 * Static drawing and geometry helpers of the toolkit.
 * Bevel modes: 1 lowered, 2 raised. Sides: LEFT=1, RIGHT=2, TOP=4, BOTTOM=8.
 */
public final class JctDrawUtil {

    public static void draw3DRect(Graphics g, int x, int y, int width, int height, Color highlight, Color shadow, boolean bevel) {
        if (bevel) {
            g.setColor(highlight);
        } else {
            g.setColor(shadow);
        }

        g.drawLine(x, y, x + width, y);
        g.drawLine(x, y, x, y + height);

        if (bevel) {
            g.setColor(shadow);
        } else {
            g.setColor(highlight);
        }

        g.drawLine(x + 1, y + height, x + width, y + height);
        g.drawLine(x + width, y, x + width, y + height);
    }

	/** outerW rings of the outer bevel, flatW plain pixels, then innerW rings of the inner bevel. */
	public static void draw3dFrame2(Graphics g, Rectangle r, int outerMode, int outerW, int innerMode, int innerW, int flatW, Color hi, Color sh) {
		for (int i = 0; i < outerW + flatW + innerW; i++) {
			if (i < outerW || i >= outerW + flatW)
				draw3DRect(g, r.x+i, r.y+i, r.width-1-2*i, r.height-1-2*i, hi, sh, (i < outerW ? outerMode : innerMode) == 2);
		}
	}

	public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, int dash) {
		int dx = x2 - x1, dy = y2 - y1;
		int len = Math.max(1, Math.max(Math.abs(dx), Math.abs(dy)));
		for (int i = 0; i <= len; i += 2*dash) {
			int j = Math.min(i + dash - 1, len);
			g.drawLine(x1 + dx*i/len, y1 + dy*i/len, x1 + dx*j/len, y1 + dy*j/len);
		}
	}

	public static void drawDashedRect(Graphics g, int x, int y, int w, int h, int dash) {
		drawDashedLine(g, x, y, x + w, y, dash);
		drawDashedLine(g, x, y + h, x + w, y + h, dash);
		drawDashedLine(g, x, y, x, y + h, dash);
		drawDashedLine(g, x + w, y, x + w, y + h, dash);
	}

	public static void drawPartial3DRect(Graphics g, Rectangle r, int sides, Color hi, Color sh) {
		drawPartialRound3DRect(g, r, sides, 0, hi, sh);
	}

	/** Raised 3D rect on the given sides; corners where two drawn sides meet are rounded by radius. */
	public static void drawPartialRound3DRect(Graphics g, Rectangle r, int sides, int radius, Color hi, Color sh) {
		boolean left = (sides & 1) != 0, right = (sides & 2) != 0, top = (sides & 4) != 0, bottom = (sides & 8) != 0;
		int x1 = r.x, y1 = r.y, x2 = r.x + r.width, y2 = r.y + r.height, d = 2*radius;
		g.setColor(hi);
		if (top) g.drawLine(left ? x1+radius : x1, y1, right ? x2-radius : x2, y1);
		if (left) g.drawLine(x1, top ? y1+radius : y1, x1, bottom ? y2-radius : y2);
		if (top && left) g.drawArc(x1, y1, d, d, 90, 90);
		if (top && right) g.drawArc(x2-d, y1, d, d, 0, 90);
		g.setColor(sh);
		if (bottom) g.drawLine(left ? x1+radius : x1, y2, right ? x2-radius : x2, y2);
		if (right) g.drawLine(x2, top ? y1+radius : y1, x2, bottom ? y2-radius : y2);
		if (bottom && right) g.drawArc(x2-d, y2-d, d, d, 270, 90);
		if (bottom && left) g.drawArc(x1, y2-d, d, d, 180, 90);
	}

	/** A "disabled" copy of the image: its dark pixels in shadow over a highlight copy moved by one pixel. */
	public static Image emboss(Image im, Dimension size, Color bg, Color hi, Color sh) {
		int w = size.width, h = size.height;
		int[] src = new int[w*h];
		int[] dst = new int[w*h];
		PixelGrabber pg = new PixelGrabber(im, 0, 0, w, h, src, 0, w);
		try {
			pg.grabPixels();
		}
		catch (InterruptedException e) {
			return im;
		}
		for (int i = 0; i < w*h; i++)
			dst[i] = bg.getRGB();
		for (int pass = 0; pass < 2; pass++) {
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int p = src[y*w+x];
					boolean dark = (p >>> 24) > 127 && ((p >> 16) & 255) + ((p >> 8) & 255) + (p & 255) < 576;
					if (dark && pass == 0 && x+1 < w && y+1 < h)
						dst[(y+1)*w+x+1] = hi.getRGB();
					else if (dark && pass == 1)
						dst[y*w+x] = sh.getRGB();
				}
			}
		}
		return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, dst, 0, w));
	}

	/** The image at the given resource path, or null when there is none. */
	public static Image getImage(String resPath) {
		URL url = JctDrawUtil.class.getResource(resPath);
		if (url == null)
			return null;
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	/** The first Frame up the parent chain from comp (comp included), or null. */
	public static Frame getParentFrame(Component comp) {
    Frame parent;

    Component blah = comp;
    while(blah != null && !(blah instanceof Frame)) blah=blah.getParent();
    if(blah != null && blah instanceof Frame) parent = (Frame)blah;
    else parent = null;

    return parent;
	}

	public static Dimension getTextExtent(Component comp, String s) {
		return getTextExtent(comp.getFontMetrics(comp.getFont()), s);
	}

	public static Dimension getTextExtent(Graphics g, String s) {
		return getTextExtent(g.getFontMetrics(), s);
	}

	public static Dimension getTextExtent(FontMetrics fm, String s) {
		return new Dimension(fm.stringWidth(s), fm.getHeight());
	}

	/** Whether (x,y), in the container's own coordinates, lies inside it. */
	public static boolean isParentSpace(int x, int y, Container cont) {
		Dimension d = cont.size();
		return x >= 0 && y >= 0 && x < d.width && y < d.height;
	}

	/** The deepest visible component under (x,y) of root; outLocal gets the point in its coordinates. */
	public static Component iterativeHitTest(int x, int y, Container root, Point outLocal) {
		Component comp = root;
		Component child = root;
		while (child != null && comp instanceof Container) {
			Container cont = (Container)comp;
			child = null;
			for (int i = 0; i < cont.countComponents() && child == null; i++) {
				Component c = cont.getComponent(i);
				Point loc = c.location();
				if (c.isVisible() && c.inside(x - loc.x, y - loc.y)) {
					child = c;
					x -= loc.x;
					y -= loc.y;
				}
			}
			if (child != null)
				comp = child;
		}
		outLocal.x = x;
		outLocal.y = y;
		return comp;
	}

	/** Sorts the sorter's items lo..hi in place. */
	public static void quickSort(final JctSorter s, int lo, int hi) {
		new JctQuickSort() {
			public int compareTo(int index1, int index2) {
				return s.compareTo(s.getAt(index1), s.getAt(index2));
			}
			public void swap(int index1, int index2) {
				s.swap(index1, index2);
			}
		}.quickSort(lo, hi);
	}

	public static Point translateToDesktop(int x, int y, Component comp) {
		return translateToParent(x, y, comp, null);
	}

/*
 * translates coordintates from the child component to the parent (inside the parent 
 * the point P should fall).
 *
 *
 */
public static Point translateToParent(int x, int y, Component current, Container parent) {
  Point p = new Point(x, y);
  Component an = current;
  Rectangle rect;
	while (an != null && an != parent) {
    rect        = an.bounds();
    p.x        += rect.x;
    p.y        += rect.y;
		an          = an.getParent();
	}
	return p;
}

	/** Sets the bar to the sizes and shows it only when the virtual size exceeds the displayed one. */
	public static void updateScrollBar(Container owner, JctScrollbar bar, int min, int virtualSize, int displaySize) {
		int value = Math.max(min, Math.min(bar.getValue(), virtualSize - displaySize));
		bar.setValues(value, displaySize, min, virtualSize);
		boolean show = virtualSize > displaySize;
		if (show != bar.isVisible()) {
			bar.show(show);
			owner.invalidate();
		}
	}
}
