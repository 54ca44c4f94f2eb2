/*
 * Shows a titled frame with a multi-line message and a row of buttons built from a space-separated
 * label list, then blocks the caller until the frame closes. showModally lays out the components,
 * sizes and places the frame, makes it visible and joins a MessageBoxTimer thread. handleEvent
 * stops that timer and disposes the frame when a listed button is clicked, Enter is pressed or the
 * window is closed. The chosen button's label is kept in closeAction_ and returned to the caller.
 */
package ibm.upgrader.gui;

import ibm.upgrader.workgroup.NLSStrings;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Toolkit;
import java.util.StringTokenizer;

public class MessageBox extends Frame {

	/**
	 * Label returned by showModally; layout fills it with the first button's label while it is
	 * still empty, so that label is the default answer.
	 */
	private String closeAction_ = "";
	private Panel pbArea_;
	private Frame parent_;
	private String text_;
	private String pushButtons_;
	private int time_;
	private MessageBoxTimer timer_;
	private MultiLineText textArea;

	public static final int INFINITE	= -1;

	public MessageBox(Frame p, String t, String primaryMsg, String pButtons, int time) {

		super(t);

		parent_ = p;
		text_ = primaryMsg;
		pushButtons_ = pButtons;
		time_ = time;
	}

	public MessageBox(Frame p, String t, String primaryMsg, String pButtons) {

		this(p, t, primaryMsg, pButtons, INFINITE);
	}

	public MessageBox(String t, String primaryMsg, String pButtons) {

		this(null, t, primaryMsg, pButtons, INFINITE);
	}

	private void layoutMessageBox() {

		GridBagLayout layout = new GridBagLayout();

		setLayout(layout);
		setResizable(false);

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridwidth = constraints.REMAINDER;
		constraints.anchor = constraints.WEST;


		textArea = new MultiLineText(text_);

		layout.setConstraints(textArea, constraints);
		add(textArea);

		pbArea_ = new Panel();

		FlowLayout row = new FlowLayout(FlowLayout.LEFT);

		pbArea_.setLayout(row);

		// StringTokenizer splits on whitespace, so a label cannot contain spaces; each token
		// becomes one button.
		StringTokenizer fields = new StringTokenizer(pushButtons_);

		while(fields.hasMoreTokens()) {

			String buttonLabel = fields.nextToken();

			if(closeAction_.equals("")) {

				closeAction_ = new String(buttonLabel);
			}

			Button button = new Button(buttonLabel);

			pbArea_.add(button);
		}

		constraints.insets = new Insets(10, 0, 0, 0);

		layout.setConstraints(pbArea_, constraints);
		add(pbArea_);

		setBackground(java.awt.Color.lightGray);
	}

	protected void finalize() throws java.lang.Throwable {

		super.finalize();
	}


	public boolean handleEvent(Event e) {

		switch(e.id) {

			case Event.ACTION_EVENT:
				// e.target is the clicked button
				closeAction_ = (String)e.arg;

				// The clicked label is matched with indexOf against the whole label string, so
				// this is a substring test rather than an exact token match.
				if(pushButtons_.indexOf(closeAction_) >= 0) {

					// dispose self
					if(timer_.isAlive()) {

						timer_.stop();
					}

					dispose();
				}

				return(true);

			case(Event.WINDOW_DESTROY):

				// clicked on window's x button
				if(timer_.isAlive() && Thread.currentThread() != timer_) {

					timer_.stop();
				}

				dispose();

				return(true);

			case(Event.KEY_PRESS):

				// Key code 10 is Enter, which picks the first button as the answer.
				if(e.key == 10) {

					// Enter!
					if(pbArea_.countComponents() != 0) {

						// have at least 1 button?
						closeAction_ = ((Button)pbArea_.getComponent(0) ).getLabel();

						if(timer_.isAlive()) {

							timer_.stop();
						}

						dispose();

						return(true);

					}
				}

				break;
		}

			return(false);    // event was not consumed.
		}

		public String display() {

			return(showModally());
		}

		public String showModally() {

			layoutMessageBox();

            if(textArea.getFont()==null ) {
			
				System.out.println("MessageBox.showModally: setting textArea Font");
			
				textArea.setFont( new Font(NLSStrings.getString("msgbox.labels.fontname","SansSerif"), Font.PLAIN, 14) );
			
				}


			// The frame takes the larger of its own and the text area's preferred size, then is
			// widened to fit the title plus 30 pixels.
			Dimension preferred = getPreferredSize();
			Dimension preferredTextArea = textArea.preferredSize();

			if(preferred.width < preferredTextArea.width) {

				preferred.width = preferredTextArea.width;
			}

			if(preferred.height < preferredTextArea.height) {

				preferred.height = preferredTextArea.height;
			}


			if(getFont() == null ) {
			
				setFont( new Font(NLSStrings.getString("msgbox.labels.fontname","SansSerif"), Font.PLAIN, 14) );
			
				}
			
			FontMetrics fm = this.getFontMetrics(getFont());

			if(fm != null) {

				// Ensure that the title can be fully displayed (take a safety space of 30 pixels)
				int minWidth = fm.stringWidth(this.getTitle()) + 30;

				if(preferred.width < minWidth) {

					preferred.width = minWidth;
				}
			}

			if(parent_ == null) {

				// Centrate in the screen
				Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();

				// Adds room for borders and the title bar; with a 1024x768 screen and a preferred
				// size of 300x100, the frame is 320x150 at (352, 309).
				Dimension mb = new Dimension(preferred.width + 20, preferred.height + 50);

				reshape((ss.width - mb.width) / 2, (ss.height - mb.height) / 2, mb.width, mb.height + 0);

			} else {

				// Place near the top left corner of parent_
				reshape(parent_.location().x + 20, parent_.location().y + 20, preferred.width + 20, preferred.height + 50);
			}

			validate();

			repaint();

			setVisible(true);

			timer_ = new MessageBoxTimer(time_, this);

			timer_.start();

			try {

				// Blocks until the timer thread terminates, for example after handleEvent stops
				// it; any exception here is ignored.
				timer_.join();    // wait for wake-up
			} catch(Throwable e) {}

			return(closeAction_);
		}

		public String paramString() {

			return new StringBuffer("parent=").append( parent_ == null ? "null" : parent_.getTitle()).append(", title='").append(getTitle()).append("', text='").append(text_).append("', pushButtons='").append(pushButtons_).append("', time=").append(time_ == INFINITE ? "INFINITE" : new Integer(time_).toString()).toString();

		}
	}
