/*
 * Builds an IP address editor from four IntTextFields separated by dot labels in one gapless
 * centered row. The panel listens to the keys and text of every field. keyPressed moves focus
 * between fields through the shared fieldNo index. textValueChanged resets octets above 255 and
 * sends a change event, with this panel as source, to listeners added by addTextListener.
 */
package ibm.upgrader.gui;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.StringTokenizer;

public class IPTextField extends Panel implements TextListener, KeyListener {

	/**
	 * ipfs holds the four fields in order so that focus moves can index them by fieldNo.
	 */
	IntTextField itf0, itf1, itf2, itf3, ipfs[] = new IntTextField[4];
	int fieldNo;
	/**
	 * Multicaster chain built by AWTEventMulticaster; it is null until addTextListener is called.
	 */
	TextListener listeners;

	IPTextField(String IP) {
		createControl();
		setIPAddress(IP);
	}

	private void createControl() {
		this.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));

		add(itf0 = new IntTextField(3, true));
		itf0.addKeyListener(this);
		itf0.addTextListener(this);
		ipfs[0] = itf0;
		add(new IPLabel("."));

		add(itf1 = new IntTextField(3, true));
		itf1.addKeyListener(this);
		itf1.addTextListener(this);
		ipfs[1] = itf1;
		add(new IPLabel("."));

		add(itf2 = new IntTextField(3, true));
		itf2.addKeyListener(this);
		itf2.addTextListener(this);
		ipfs[2] = itf2;
		add(new IPLabel("."));

		add(itf3 = new IntTextField(3, true));
		itf3.addKeyListener(this);
		itf3.addTextListener(this);
		ipfs[3] = itf3;
	}

	/**
	 * Empty fields are joined as they are, so filling only the first and last octets gives
	 * 192...1.
	 */
	public String getIPAddress() {
		return new StringBuffer(itf0.getText()).append(".").append(itf1.getText()).append(".").append(itf2.getText())
				.append(".").append(itf3.getText()).toString();
	}

	public void setIPAddress(String address) {
		StringTokenizer st = null;
		int i = 1;
		st = new StringTokenizer(address, ".");
		// An address that doesn't split into exactly four parts is replaced by one with no tokens,
		// so the loop sets nothing and the fields keep their old text.
		if (st.countTokens() != 4)
			st = new StringTokenizer("...", ".");
		while (st.hasMoreTokens()) {
			String comp = st.nextToken().trim();
			if (i == 1)
				itf0.setText(comp);
			else if (i == 2)
				itf1.setText(comp);
			else if (i == 3)
				itf2.setText(comp);
			else if (i == 4)
				itf3.setText(comp);
			i++;
		}
	}

	public void textValueChanged(TextEvent te) {
		IntTextField tf;

		if (te.getSource() instanceof IntTextField) {
			tf = (IntTextField) te.getSource();
			if (tf == itf0 || tf == itf1 || tf == itf2 || tf == itf3) {
				// Typing 300 gives a value over 255, which is reset to 0 and selected so that the
				// next digit replaces it.
				if (tf.getValue() > 255) {
					tf.setValue(0);
					tf.selectAll();
				}
			}
			listeners.textValueChanged(new TextEvent(this, TextEvent.TEXT_VALUE_CHANGED));
		}
	}

	public void keyPressed(KeyEvent ke) {
		IntTextField tf;
		int k;
		k = ke.getKeyCode();

		// Escape disposes the nearest enclosing Dialog, found by walking up the parent chain.
		if (k == KeyEvent.VK_ESCAPE) {
			Component c = this;

			while ((c = c.getParent()) != null) {
				if (c instanceof Dialog) {
					((Dialog) c).dispose();
					return;
				}
			}
		}

		if (ke.getSource() instanceof IntTextField) {
			tf = (IntTextField) ke.getSource();
			int ip = 0;
			boolean canMove = false;

			ip = tf.getCaretPosition();
			boolean b = false;

			if (tf == itf0) {
				// The first octet allows moving only for 1 to 254, and the other three only for 0
				// to 254.
				canMove = (tf.getValue() > 0 && tf.getValue() < 255) ? true : false;
				fieldNo = 0;
			} else {
				if (tf == itf1)
					fieldNo = 1;
				else if (tf == itf2)
					fieldNo = 2;
				else if (tf == itf3)
					fieldNo = 3;
				if (tf.getValue() >= 255) {
					canMove = false;
				} else {
					canMove = true;
				}
			}

			// Left or Backspace at caret 0 goes to the previous field, wrapping from field 0 to 3.
			// Right at the end of the text goes to the next field, wrapping from 3 to 0.
			if (ip <= 0 && (k == KeyEvent.VK_LEFT || k == KeyEvent.VK_BACK_SPACE) && canMove) {
				fieldNo--;
				if (fieldNo < 0)
					fieldNo = 3;
				ipfs[fieldNo].requestFocus();
				return;
			}
			// when right is pushed
			if (ip >= tf.getText().length() && k == KeyEvent.VK_RIGHT && canMove) {
				fieldNo++;
				if (fieldNo > 3)
					fieldNo = 0;
				ipfs[fieldNo].requestFocus();
				return;
			}
			/* when any number key is pressed */
			if (k >= KeyEvent.VK_0 && k <= KeyEvent.VK_9 && canMove && tf.getText().length() >= 3) {
				fieldNo++;
				if (fieldNo > 3)
					fieldNo = 0;
				ipfs[fieldNo].requestFocus();
			}
		}
	}

	public void keyTyped(KeyEvent ke) {
	}

	public void keyReleased(KeyEvent ke) {
	}

	/* Returns true if the IP is a valid internet protocol address */
	public boolean hasValidIP() {
		if (itf0.getValue() > 0 && itf0.getValue() < 255 && itf1.getValue() >= 0 && itf1.getValue() < 255
				&& itf2.getValue() >= 0 && itf2.getValue() < 255 && itf3.getValue() >= 0 && itf3.getValue() < 255) {
			return true;
		}
		return false;
	}

	public void addTextListener(TextListener tl) {
		listeners = AWTEventMulticaster.add(listeners, tl);
	}

	public void removeTextListener(TextListener tl) {
		listeners = AWTEventMulticaster.remove(listeners, tl);
	}

}
