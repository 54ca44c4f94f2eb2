/*
 * Draws text as separate lines on a canvas, splitting at newline characters, and reports a size
 * that fits it. paint and minimumSize walk the text with the same tokenizer rules, so the measured
 * height matches the drawn one. Both need fontMetrics_, which only setFont fills, so each calls
 * setFont with the current font while it is still null; preferredSize just returns minimumSize.
 */
package ibm.upgrader.gui;

import ibm.upgrader.tools.Tools;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;

public class MultiLineText extends Canvas {

	private final static int DEBUG = 3;
	String text_;
	/**
	 * Metrics of the current font, null until setFont runs.
	 */
	FontMetrics fontMetrics_;

	public MultiLineText(String text) {
		
		text_ = text;

		Tools.log( new StringBuffer("MLT: > ").append(this.toString()).toString() ); 

		fontMetrics_ = null;

		Tools.log( new StringBuffer("MLT: < ").append( this.getClass().getName() ).toString() ); 

	}

	protected void finalize() throws java.lang.Throwable {

		Tools.log( new StringBuffer("MLT: > ").append(this.getClass().getName()).append(".finalize").toString() ); 

		super.finalize();

		Tools.log( new StringBuffer("MLT: < ").append( this.getClass().getName() ).append(".finalize").toString() ); 
	}

	public void paint(Graphics g) {

		Tools.log( new StringBuffer("MLT: > ").append(this.getClass().getName()).append(".paint").toString() ); 

		int x = 0;
		int y = 0;

		boolean lastWasDelimiter = false;

		if(fontMetrics_ == null) {

			setFont(getFont());
		}

		// Height is added before each drawString, so the first baseline lands at ascent plus one
		// line height.
		y += fontMetrics_.getAscent();

		StringTokenizer fields = new StringTokenizer(text_, "\n\r", true);

		while(fields.hasMoreTokens()) {

			String lineField = fields.nextToken();

			// Delimiters come back as tokens; a newline that directly follows another newline adds
			// a blank line, while a single one only ends the previous line.
			if(lineField.equals("\n")) {

				if(lastWasDelimiter == true) {
					y += fontMetrics_.getHeight();
				}

				lastWasDelimiter = true;

			} else {

				lastWasDelimiter = false;

				y += fontMetrics_.getHeight();

				g.drawString(lineField, x, y);
			}
		}

		Tools.log( new StringBuffer("MLT: < ").append(this.getClass().getName()).append(".paint").toString() ); 
	}

	public Dimension preferredSize() {

		Dimension ret = minimumSize();

		Tools.log( new StringBuffer("MLT: <> ").append(this.getClass().getName()).append(".preferredSize(returns ").append(ret.toString()).append(")").toString() ); 

		return ret;
	}


	public Dimension minimumSize() {

		int width = 0;
		int lineCount = 0;

		boolean lastWasDelimiter = false;

		if(fontMetrics_ == null) {

			// get the current font
			Font currentFont = getFont();

			if(currentFont == null) {

				// Cannot measure text until it has a font
				return(new Dimension(0, 0));
			}

			// brute force by using methods that both
			// request and force the metric object to be created
			setFont(currentFont);
		}

		StringTokenizer fields = new StringTokenizer(text_, "\n\r", true);

		while(fields.hasMoreTokens()) {

			String lineField = fields.nextToken();

			if(lineField.equals("\n")) {

				if(lastWasDelimiter == true) {

					// Treat 2 or more consecutive delimiters as an empty line
					++lineCount;
				}

				lastWasDelimiter = true;

			} else {

				lastWasDelimiter = false;

				++lineCount;

				int myWidth = fontMetrics_.stringWidth(lineField);

				if(myWidth > width) {

					width = myWidth;

				}
			}
		}

		// Adds a fifteenth of the widest line as margin, e.g. 150 pixels becomes 160.
		width += (width/15);

		// For a, newline, newline, b the count is 3 lines, so the height is 4 line heights plus 1
		// pixel; the extra line covers paint starting its first baseline one line down.
		Dimension ret = new Dimension(width, (lineCount + 1) * fontMetrics_.getHeight() + 1);

		Tools.log( new StringBuffer("MLT: <> ").append(this.getClass().getName()).append(".minimumSize(result =").append(ret).append(")").toString() ); 

		return ret;
	}

	public synchronized void setFont(Font newFont) {

		// Every font change passes through here, so the cached metrics always match the font that
		// paint and minimumSize measure with.
		Tools.log( new StringBuffer("MLT: > ").append(this.getClass().getName()).append(".setFont(newFont=").append(newFont.toString()).append(")").toString() ); 

		super.setFont(newFont);

		// This is THE place where we get the FontMetrics object
		fontMetrics_ = getFontMetrics(newFont);

		Tools.log( new StringBuffer("MLT: < ").append(this.getClass().getName()).append(".setFont").toString() ); 
	}

	public String paramString() {

		return new StringBuffer("text=").append(text_).toString();
	}
}
