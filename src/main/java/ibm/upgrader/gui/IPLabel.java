/*
 * Centered label whose preferred size is always 4 by 16 pixels, whatever its text.
 */
package ibm.upgrader.gui;

import java.awt.Dimension;
import java.awt.Label;

class IPLabel extends Label {

	IPLabel(String text) {
		super(text, Label.CENTER);
	}

	public Dimension getPreferredSize() {
		return new Dimension(4, 16);
	}
}
