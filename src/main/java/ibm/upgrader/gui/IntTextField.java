/*
 * Holds a non-negative integer as text and filters key presses down to digits and editing or
 * navigation keys. With the ip flag set, one more key code is turned into Tab.
 */
package ibm.upgrader.gui;

import java.awt.AWTEvent;
import java.awt.TextField;
import java.awt.event.KeyEvent;

public class IntTextField extends TextField {

	private int minValue, maxValue;
	private boolean ipField = false;

	public IntTextField(int cols, boolean ip) {
		super(cols);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		ipField = ip;
	}

	public IntTextField(int initialValue, int cols, boolean ip) {
		super(new Integer((initialValue < 0) ? 0 : initialValue).toString(), cols);
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		ipField = ip;
	}

	/**
	 * Every text write goes through setValue, so "-5" or "abc" leave the field empty while "12" is
	 * kept.
	 */
	public void setText(String t) {
		setValue(t);
	}

	public void setValue(String v) {
		int i;

		try {
			i = Integer.parseInt(v);
		} catch (NumberFormatException ne) {
			super.setText("");
			return;
		}
		if (i >= 0) {
			super.setText(v);
		} else {
			super.setText("");
		}
	}

	public void setValue(int i) {
		super.setText(new Integer(i).toString());
	}

	public int getValue() {
		// Empty text reads as 0; text that isn't a number makes the Integer constructor throw
		// NumberFormatException.
		if (getText() == null || getText().length() == 0)
			return 0;
		else
			return new Integer(getText()).intValue();
	}

	protected void processKeyEvent(KeyEvent ke) {
		int k;

		// Only pressed events reach super.processKeyEvent; released and typed events are dropped,
		// so key listeners get pressed events only.
		if (ke.getID() == KeyEvent.KEY_PRESSED) {
			k = ke.getKeyCode();
			if (k == KeyEvent.VK_LEFT || k == KeyEvent.VK_RIGHT || k == KeyEvent.VK_HOME || k == KeyEvent.VK_END
					|| k == KeyEvent.VK_DELETE || k == KeyEvent.VK_BACK_SPACE || k == KeyEvent.VK_INSERT || k == KeyEvent.VK_ENTER
					|| k == KeyEvent.VK_TAB || k == KeyEvent.VK_ESCAPE || (k >= KeyEvent.VK_0 && k <= KeyEvent.VK_9)
					|| (k >= KeyEvent.VK_NUMPAD0 && k <= KeyEvent.VK_NUMPAD9)) {
				super.processKeyEvent(ke);
			} else if (ipField && k == 190) {
				// the period key moves on to the next field like a tab
				ke.setKeyCode(KeyEvent.VK_TAB);
				ke.setKeyChar('\t');
				super.processKeyEvent(ke);
			} else {
				// Any other key is consumed and never forwarded, so listeners such as IPTextField
				// don't see it.
				ke.consume();
			}
		} else if (ke.getID() == KeyEvent.KEY_RELEASED || ke.getID() == KeyEvent.KEY_TYPED) {
		}
	}
}
