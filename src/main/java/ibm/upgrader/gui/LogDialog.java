/*
 * Shows a log in a non-modal dialog, fed either by the manager side through a UtilGUIImpl helper
 * or by the local log in Util, as chosen by the mode. The constructor builds the text area, fills
 * or subscribes it, adds Clear and Close buttons, and shows the dialog. While it is open, the menu
 * item that opened it stays disabled. Close, window closing and Escape all unsubscribe, dispose
 * and re-enable that item.
 */
package ibm.upgrader.gui;

import ibm.upgrader.net.Comm;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Observable;
import java.util.Observer;

public class LogDialog extends Dialog implements ActionListener, Observer, WindowListener, KeyListener {
	public final static int MANAGER = 0;
	public final static int GUI = 1;

	Button clearBt, closeBt;
	TextArea textArea;
	MenuItem menuItem;
	/**
	 * Holds MANAGER or GUI; any other value loads no log, and closing then takes the local-log
	 * path.
	 */
	int mode;
	/**
	 * Set only in MANAGER mode and only after the manager request succeeds; otherwise it stays
	 * null.
	 */
	UtilGUIImpl ugi;

	public LogDialog(Frame parent, String title, int type, MenuItem mi) {
		super(parent, title, false);
		mode = type;
		menuItem = mi;
		addWindowListener(this);
		this.setLayout(new BorderLayout());
		textArea = new TextArea("", 100, 150, TextArea.SCROLLBARS_BOTH);
		textArea.setEditable(false);
		textArea.setBackground(Color.white);
		textArea.addKeyListener(this);
		add(textArea, BorderLayout.CENTER);
		if (mode == MANAGER) {
			try {
				// If the request or helper creation throws, the constructor returns before the
				// buttons are added or the dialog is shown, and the menu item stays enabled.
				Comm.httpRequestMgr("GetManagerLog", "POST", "", "");
				ugi = new UtilGUIImpl(this);
			} catch (Exception e) {
				Util.log("LogDialog.<init>: httpRequestMgr");
				Util.log(e);
				return;
			}
		} else if (mode == GUI) {
			String log = Util.getLog();
			textArea.setText(log);
		}
		Container buttonContainer = new Panel(new FlowLayout(FlowLayout.RIGHT));
		buttonContainer.add(clearBt = new Button(NLSStrings.getString("dialog.clear.label", "Clear")));
		clearBt.addKeyListener(this);
		clearBt.addActionListener(this);
		buttonContainer.add(closeBt = new Button(NLSStrings.getString("dialog.close.label", "Close")));
		closeBt.addActionListener(this);
		closeBt.addKeyListener(this);
		add(buttonContainer, BorderLayout.SOUTH);
		// Each mode gets a 512 by 268 window, manager at x 0 and local at x 512, so the two can
		// sit side by side.
		if (mode == MANAGER)
			setBounds(new Rectangle(0, 0, 512, 268));
		else
			setBounds(new Rectangle(512, 0, 512, 268));
		menuItem.setEnabled(false);
		setVisible(true);
		// Registered after the existing text is loaded, so later entries reach the dialog through
		// update.
		if (mode == GUI)
			Util.addLogObserver(this);

	}

	public void update(Observable obj, Object arg) {
		// Appends each notification as-is; the argument must be a String.
		textArea.append((String) arg);

	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == clearBt) {
			if (mode == MANAGER) {
				ugi.clearLog();
				textArea.setText("");
			} else {
				textArea.setText("");
				Util.clearLog();
			}
		} else if (ae.getSource() == closeBt) {
			if (mode == MANAGER) {
				ugi.removeLogObserver(this);
				ugi.closeLog();

			} else
				Util.removeLogObserver(this);
			this.dispose();
			menuItem.setEnabled(true);
		}
	}

	public void windowClosing(WindowEvent we) {
		closeDialog();
	}

	private void closeDialog() {
		// Checks ugi for null, so closing works even if the helper was never created.
		if (mode == MANAGER && ugi != null) {
			ugi.removeLogObserver(this);
			ugi.closeLog();
		} else
			Util.removeLogObserver(this);
		dispose();
		menuItem.setEnabled(true);
	}

	public void windowOpened(WindowEvent we) {
	}

	public void windowClosed(WindowEvent we) {
	}

	public void windowIconified(WindowEvent we) {
	}

	public void windowDeiconified(WindowEvent we) {
	}

	public void windowActivated(WindowEvent we) {
	}

	public void windowDeactivated(WindowEvent we) {
	}

	public void keyTyped(KeyEvent ke) {
	}

	public void keyPressed(KeyEvent ke) {
		// The text area and both buttons share this listener, so Escape closes the dialog from any
		// of them.
		if (ke.getKeyCode() == KeyEvent.VK_ESCAPE)
			closeDialog();
	}

	public void keyReleased(KeyEvent ke) {
	}
}
