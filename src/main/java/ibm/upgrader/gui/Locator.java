/*
 * Static helpers that place a component centered on the screen or over another visible component's
 * bounds.
 */
package ibm.upgrader.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

public class Locator {

	public Locator() {
	}

	public static void center(Component c) {
		Toolkit tk = Toolkit.getDefaultToolkit(); // the singleton
		Dimension screen = tk.getScreenSize();
		center(new Rectangle(0, 0, screen.width, screen.height), c);

	}

	public static void center(Component other, Component c) {
		if (other != null && other.isVisible())
			center(other.getBounds(), c);
		else
			center(c);
	}

	public static void center(Rectangle bBounds, Component c) {
		Dimension tbDimensions = c.getSize();
		// For bounds of 800x600 at (100,50) and a 200x100 component, the location is (400,300); a
		// component larger than the bounds gets a negative offset.
		int x = (bBounds.width - tbDimensions.width) / 2;
		int y = (bBounds.height - tbDimensions.height) / 2;
		c.setLocation(x + bBounds.x, y + bBounds.y);
	}
}
