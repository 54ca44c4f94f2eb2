/*
 * Limits an AWT text field to maxWidth characters and reads or writes its content as a
 * non-negative integer. The field listens to its own text events, keeping the last accepted text
 * in lastValue and restoring it whenever an edit makes the text too long.
 */
package ibm.upgrader.gui;

import java.awt.AWTEvent;
import java.awt.TextField;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class MaxTextField extends TextField implements TextListener {

	private int minValue, maxValue, maxWidth;

	private StringBuffer lastValue;

	public MaxTextField(int maxFieldLength) {

		super(maxFieldLength);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		maxWidth = maxFieldLength;
		lastValue = new StringBuffer();
		addTextListener(this);
	}

	/**
	 * Text that is not an integer, or is negative, empties the field.
	 */
	public void setValue(String p0) {
		
		int p1;
		
		try {

			p1 = Integer.parseInt(p0);

		} catch(NumberFormatException e) {

			super.setText("");
			return;
		}

		if(p1 >= 0) {

			super.setText(p0);

		} else {

			super.setText("");
			return;
		}
	}

	public void setValue(int p0) {

		super.setText(new Integer(p0).toString());

		return;
	}

	public int getValue() {

		int tmpInt = 0;

		// Empty or unparsable text yields 0.
		if(getText() != null) {

			if(getText().length() != 0) {

				try {

					tmpInt = new Integer(getText()).intValue();

				} catch(NumberFormatException e) {

					tmpInt = 0;
				}
			}
		}

		return tmpInt;
	}

	public void textValueChanged(TextEvent event) {

		TextField tmpVal = (TextField)event.getSource();

		if(tmpVal.getText().length() > maxWidth) {

			// The saved text is replaced by the first maxWidth characters only when it is shorter
			// than the limit; with maxWidth 3, lastValue "12" and new text "12345", the field
			// becomes "123".
			if(lastValue.length() < maxWidth) {
				
				lastValue.setLength(0);
				
				lastValue.insert(0, tmpVal.getText().substring(0, maxWidth));
				
			}

			tmpVal.setText(lastValue.toString());
			
			return;
		}

		if(tmpVal.getText().length() <= maxWidth) {

			lastValue.setLength(0);
			lastValue.insert(0, tmpVal.getText());
			
		}
	}
}
