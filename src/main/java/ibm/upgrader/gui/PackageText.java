/*
 * Paints a status line reading Status: followed by the current status, with an optional
 * description on a second line. It sizes itself to two lines of height and to the width of the
 * label plus forty x characters. setStatus replaces both strings and requests a repaint.
 */
package ibm.upgrader.gui;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class PackageText extends Canvas {

	public PackageText() {}

	String status_ = "Initializing";
	String description_ = "";


	protected void finalize() throws java.lang.Throwable {

		super.finalize();
	}

	public void paint(Graphics g) {

		FontMetrics fm = g.getFontMetrics(getFont());
		int x = 0;
		int y = fm.getAscent();

		int status_bar_fixedwidth = fm.stringWidth("Status: ");

		g.drawString("Status: ", x, y);

		x += status_bar_fixedwidth;

		g.drawString(status_, x, y);

		// An empty description draws nothing below, though minimumSize still reserves the second
		// line.
		if(description_.length() != 0) {

			y += fm.getHeight();
			g.drawString(description_, 0, y);
		}

		return;
	}

	public void setStatus(String status, String description) {

		status_ = status;
		description_ = description;

		repaint();
	}

	public Dimension preferredSize() {

		return minimumSize();
	}

	public Dimension minimumSize() {

		Font currentFont = getFont();

		if(currentFont == null) {

			// Cannot measure text until it has a font
			return(new Dimension(0, 0));
		}

		FontMetrics fm = getFontMetrics(currentFont);

		int status_bar_height = 2 * fm.getHeight() + 1;
		// The forty-character allowance keeps the width fixed however long the status text
		// becomes.
		int status_bar_fixedwidth = fm.stringWidth("Status: ") + fm.charWidth('x') * 40;

		return(new Dimension(status_bar_fixedwidth, status_bar_height));
	}
}
