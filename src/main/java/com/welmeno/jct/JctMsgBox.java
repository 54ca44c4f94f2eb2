/*
 * Shows a message box dialog built on JctDialog. Each constructor passes an empty title to the
 * superclass, then msgbox builds the layout: an icon panel on the west, the message label in the
 * center, and a south panel holding an optional input field above a centered row of buttons. It
 * then picks the buttons from a BUTTONS_ value and the icon from an ICON_ value, unless an image
 * was already set, and packs and centers the dialog over its parent. Button clicks and window
 * closing both go through setPressed, which stores the index and sends a JctMsgBoxActionEvent
 * before the dialog is disposed. Window activation moves focus to the input field in input mode,
 * otherwise to the default button.
 */
package com.welmeno.jct;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;

/**
 * A pre-defined message box dialog.
 * You can use this dialog to give the user quick notification about the application status.
 * The object includes:
 * <li>A message
 * <li>A button (or series of buttons); you can set button captions by calling setText(String) on the buttons.
 * <li>An icon
 * <p>
 * To detect which button was pressed, you can add a JctMsgBoxActionListener event listener to
 * the message box object. The <i>jctMsgBoxAction</i> method will then receive the button that was pressed.
 * On the other hand, the <i>getPressed</i> method can return the button index of the pressed button.
 * <p>
 * To query/manipulate the object's message area use the <i>getTextArea</i> method.
 * <p>
 * To query/manipulate the object's input field, get the reference by calling the <i>getInputField</i> method
 * or use the <i>getInput</i> and <i>setInput</i> methods.
 * <p>
 * To query/manipulate the object's buttons, get the references by calling
 * the <i>getNumButtons</i> and <i>getButtonAt</i> methods.
 * <p>
 * The <i>setDefaultButton</i> method can be used to set the default button.
 * This will give focus to the button when the window is activated.
 * <p>
 * You can show the input-mode field by calling the <i>enableInput</i> method.
 * To determine whether the input-mode field is currently displayed, use the <i>isInputEnabled</i> method.
 * <p>
 * Icons are handled as follows:
 * <li>Calling <i>setIcon</i> will set an icon that will be painted in the
 * object's left section.
 * <li>Show the built in icons using the <i>ICON_EXCLAMATION</i> ... <i>ICON_STOP</i> symbols
 * in the <i>JctMsgBox(Frame, String, String, int, int)</i> constructor.
 * The built in icons are loaded with the <i>JctDrawUtil.getImage</i> method
 * from the /dat/com/welmeno/jct/JctMsgBox directory.
 * <p>
 * Set the current alignment of text in the message label by using the <i>setAlignment(int)</i> method.
 */
public class JctMsgBox extends JctDialog
{

	// Used by method msgbox
	static class IWindowAdapter extends WindowAdapter implements Serializable
	{
		/**
		 * The dialog whose handlers receive the forwarded window events.
		 */
		private JctMsgBox msgBox;
		public IWindowAdapter (JctMsgBox msgBox)
		{
			this.msgBox = msgBox;
			this.msgBox = msgBox;
		}

		/**
		 * Closing through the window frame counts as pressing the cancel index chosen in
		 * assignButtons, and then disposes the dialog.
		 */
		public void windowClosing (WindowEvent e)
		{
			msgBox.windowClosingStub (e);
		}

		public void windowActivated (WindowEvent e)
		{
			msgBox.windowActivatedMessageBox (e);
		}
	}

	/**
	 * An inner class, so it can reach the enclosing dialog. One instance is shared by all buttons,
	 * and actionPerformedStub finds the button that fired by comparing the event source.
	 */
	class IActionAdapter implements ActionListener, Serializable
	{
		public void actionPerformed (ActionEvent e)
		{
			JctMsgBox.this.actionPerformedStub (e);
		}
	}

	/*------------------------------Constants------------------------------*/

	public static final int ICON_EXCLAMATION = 2;

	/**
	 * assignIcon has no branch for this value, so it would load the information image.
	 */
	private static final int ICON_HAND = 3;

	public static final int ICON_QUESTION = 4;

	public static final int ICON_INFORMATION = 5;

	public static final int ICON_STOP = 6;

	/**
	 * The BUTTONS_ values select the button set in assignButtons; any other value, such as 0,
	 * falls back to a single Ok button.
	 */
	public static final int BUTTONS_OK = 1;

	public static final int BUTTONS_OKCANCEL = 2;

	public static final int BUTTONS_YESNO = 3;

	public static final int BUTTONS_YESNOCANCEL = 4;

	public static final int BUTTONS_ABORTRETRYIGNORE = 5;

	public static final int BUTTONS_RETRYCANCEL = 6;

	/**
	 * Index of the button that ended the dialog; it stays ACTION_PENDING (-1) until a button is
	 * clicked or the window is closed.
	 */
	private int ivnPressed = ACTION_PENDING;
	/**
	 * Index reported as pressed when the window is closed; assignButtons sets it to the last
	 * button of each set.
	 */
	private int ivnCancelBtn;
	/**
	 * Button focused on activation; 0, the first button, unless changed.
	 */
	private int ivnDefaultButton;
	/**
	 * Highest filled slot of ivBtns; it is -1 until assignButtons runs, so GetNumButtons returns 0
	 * before then.
	 */
	private int ivnMaxIndex = -1;
	/**
	 * Three slots, the most that any button set uses.
	 */
	private JctButton ivBtns[] = new JctButton [3];
	private Image ivIconImage;
	/**
	 * The width gives the label's left and right margins and the height the message panel's top
	 * inset; msgbox reads them once, so the setters also patch the panel insets directly.
	 */
	private Dimension ivTextInsets = new Dimension (10, 10);
	private Dimension ivIconInsets = new Dimension (4, 4);
	/**
	 * The width is the horizontal gap and left/right inset around the input field and the height
	 * the vertical ones; they are used only when enableInput first adds the panel.
	 */
	private Dimension ivInputInsets = new Dimension (8, 16);
	/**
	 * Captions used when assignButtons creates the buttons during construction; later changes go
	 * through setText on the buttons themselves.
	 */
	private String ivsOK = "Ok";
	private String ivsCancel = "Cancel";
	private String ivsYes = "Yes";
	private String ivsNo = "No";
	private String ivsAbort = "Abort";
	private String ivsRetry = "Retry";
	private String ivsIgnore = "Ignore";
	private String ivsInformation = "Information";
	public static final int ACTION_PENDING = -1;

	/*------------------------------Members------------------------------*/

	private JctPanel ivpSouth = new JctPanel (false, false);
	private JctPanel ivpMsg = new JctPanel (false, false);
	private JctPanel ivpBtns = new JctPanel (false, false);
	private JctPanel ivpIcon = new JctPanel (false, false);
	private JctPanel ivpInput = new JctPanel (false, false);
	private int ivIcon;
	private int ivButtons;
	/**
	 * Holds the listener registrations and delivers the events built in setPressed.
	 */
	private JctEventDeliveryUtil ivPostMan = new JctEventDeliveryUtil ();
	private JctCanvas ivCanvas = new JctCanvas ();
	private JctLabelArea ivlaMsg = new JctLabelArea ();
	private TextField ivInputFld = new TextField ();
	private boolean ivbInputMode = false;
	private IActionAdapter ivActionAdapter = new IActionAdapter ();

	/**
	 * assignButtons registers each button with it as a tab child.
	 */
	private JctKeyPressManager ivKeyPressManager = new JctKeyPressManager (this);

	/**
	 * Constructors without a title use "Message", the information icon and a single Ok button;
	 * msgbox sets the real title after the superclass call.
	 */
	public JctMsgBox (Frame parent)
	{
		super (parent, "", true);
		msgbox (parent, "", "Message", ICON_INFORMATION, BUTTONS_OK);
	}

	public JctMsgBox (Frame parent, boolean bModal)
	{
		super (parent, "", bModal);
		msgbox (parent, "", "Message", ICON_INFORMATION, BUTTONS_OK);
	}

	public JctMsgBox (Frame parent, String sMsg)
	{
		super (parent, "", true);
		msgbox (parent, sMsg, "Message", ICON_INFORMATION, BUTTONS_OK);
	}

	public JctMsgBox (Frame parent, String sMsg, boolean bModal)
	{
		super (parent, "", bModal);
		msgbox (parent, sMsg, "Message", ICON_INFORMATION, BUTTONS_OK);
	}

	public JctMsgBox (Frame parent, String sMsg, String sTitle)
	{
		super (parent, "", true);
		msgbox (parent, sMsg, sTitle, ICON_INFORMATION, BUTTONS_OK);
	}

	public JctMsgBox (Frame parent, String sMsg, String sTitle, boolean bModal)
	{
		super (parent, "", bModal);
		msgbox (parent, sMsg, sTitle, ICON_INFORMATION, BUTTONS_OK);
	}

	/**
	 * Input prompt: question icon, Ok button, and the input field shown with sDefault in it, all
	 * selected.
	 */
	public JctMsgBox (Frame parent, String sMsg, String sTitle, String sDefault)
	{
		super (parent, "", true);
		msgbox (parent, sMsg, sTitle, ICON_QUESTION, BUTTONS_OK);
		enableInput (true);
		setInput (sDefault);
	}

	public JctMsgBox (Frame parent, String sMsg, String sTitle, String sDefault, boolean bModal)
	{
		super (parent, "", bModal);
		msgbox (parent, sMsg, sTitle, ICON_QUESTION, BUTTONS_OK);
		enableInput (true);
		setInput (sDefault);
	}

	/**
	 * setIcon runs before msgbox, so assignIcon sees a non-null image and keeps it instead of
	 * loading a built-in one.
	 */
	public JctMsgBox (Frame parent, String sMsg, String sTitle, Image icon)
	{
		super (parent, "", true);
		setIcon(icon);
		msgbox (parent, sMsg, sTitle, ICON_INFORMATION, BUTTONS_OK);
	}

	public JctMsgBox(Frame parent, String sMsg, String sTitle, Image icon, boolean bModal)
	{
		super (parent, "", bModal);
		setIcon(icon);
		msgbox (parent, sMsg, sTitle, ICON_INFORMATION, BUTTONS_OK);
	}

	public JctMsgBox (Frame parent, String sMsg, String sTitle, int ICON_val, int BUTTONS_val)
	{
		super (parent, "", true);
		msgbox (parent, sMsg, sTitle, ICON_val, BUTTONS_val);
	}

	public JctMsgBox (Frame parent, String sMsg, String sTitle, int ICON_val, int BUTTONS_val, boolean bModal)
	{
		super (parent, "", bModal);
		msgbox (parent, sMsg, sTitle, ICON_val, BUTTONS_val);
	}

	/**
	 * If icon is null, assignIcon loads Information.gif, because 0 matches no ICON_ constant.
	 */
	public JctMsgBox (Frame parent, String sMsg, String sTitle, Image icon, int BUTTONS_val)
	{
		super (parent, "", true);
		setIcon(icon);
		msgbox (parent, sMsg, sTitle, 0, BUTTONS_val);
	}

	public JctMsgBox (Frame parent, String sMsg, String sTitle, Image icon, int BUTTONS_val, boolean bModal)
	{
		super (parent, "", bModal);
		setIcon(icon);
		msgbox (parent, sMsg, sTitle, 0, BUTTONS_val);
	}

	public void addJctMsgBoxActionListener (JctMsgBoxActionListener listener)
	{
		// Registration and removal each hand the delivery utility the listener together with a
		// fresh event for this dialog.
		ivPostMan.addListener (listener, new JctMsgBoxActionEvent (this));
	}

	public void removeJctMsgBoxActionListener (JctMsgBoxActionListener listener)
	{
		ivPostMan.removeListener (listener, new JctMsgBoxActionEvent (this));
	}

	protected void sendEvent (JctMsgBoxActionEvent event)
	{
		ivPostMan.sendEvent (event);
	}

	public int getPressed()
	{
		return ivnPressed;
	}

	/**
	 * Stores the index before sending the event, so a listener calling getPressed already sees it.
	 * The event carries the button at nBtn, so nBtn must lie between 0 and ivnMaxIndex.
	 */
	void setPressed (int nBtn)
	{
		ivnPressed = nBtn;
		JctMsgBoxActionEvent evt = new JctMsgBoxActionEvent (this);
		evt.initButtonPress (ivBtns [nBtn]);
		sendEvent (evt);
	}

	public int getNumButtons()
	{
		return GetNumButtons();
	}

	/**
	 * For example, BUTTONS_YESNOCANCEL fills slots 0 to 2, so this returns 3.
	 */
	public int GetNumButtons()
	{
		return ivnMaxIndex + 1;
	}

	public JctButton getButtonAt (int index)
	{
		return GetButtonAt (index);
	}

	public JctButton GetButtonAt (int index)
	{
		// There is no bounds check: an index of 3 or more throws, and an index below 3 but past
		// the last button returns null.
		return ivBtns [index];
	}

	public void setIcon(Image img)
	{
		ivIconImage = img;
		// After construction this replaces whatever image assignIcon placed on the canvas.
		ivCanvas.setImage (img);
		ivCanvas.invalidate();
	}

	public Image getIcon()
	{
		return ivIconImage;
	}

	/**
	 * Also copies the value into the icon panel's left inset, since msgbox reads ivIconInsets only
	 * once.
	 */
	public void setIconHInset (int inset)
	{
		ivIconInsets.width = inset;
		Insets ins = ivpIcon.insets();
		ins.left = inset;
		ivpIcon.setInsets (ins);
	}

	public int getIconHInset ()
	{
		return ivIconInsets.width;
	}

	public void setIconVInset (int inset)
	{
		ivIconInsets.height = inset;
		Insets ins = ivpIcon.insets();
		ins.top = inset;
		ivpIcon.setInsets (ins);
	}

	public int getIconVInset ()
	{
		return ivIconInsets.height;
	}

	/**
	 * Only the panel's left inset changes here; the label margins that msgbox set from the width
	 * stay as they were.
	 */
	public void setTextHInset (int inset)
	{
		ivTextInsets.width = inset;
		Insets ins = ivpMsg.insets ();
		ins.left = inset;
		ivpMsg.setInsets (ins);
	}

	public int getTextHInset()
	{
		return ivTextInsets.width;
	}

	public void setTextVInset (int inset)
	{
		ivTextInsets.height = inset;
		Insets ins = ivpMsg.insets ();
		ins.top = inset;
		ivpMsg.setInsets (ins);
	}

	public int getTextVInset()
	{
		return ivTextInsets.height;
	}

	/**
	 * Clamped to 0..ivnMaxIndex. With two buttons, 5 becomes 1 and -2 becomes 0; before any
	 * buttons exist, min gives -1 and max lifts it to 0.
	 */
	public void setDefaultButton (int index)
	{
		ivnDefaultButton = Math.max (0, Math.min (ivnMaxIndex, index));
	}

	public int getDefaultButton()
	{
		return ivnDefaultButton;
	}

	public String getInput()
	{
		return ivInputFld.getText();
	}

	public void setInput (String text)
	{
		// Selecting all lets the user's typing replace the default text.
		ivInputFld.setText (text);
		ivInputFld.selectAll();
	}

	public TextField getInputField()
	{
		return ivInputFld;
	}

	public boolean isInputEnabled()
	{
		return ivbInputMode;
	}

	/**
	 * The ivbInputMode guard keeps repeated enables from adding the panel twice. Disabling only
	 * removes the panel, so the field keeps its text, and pack resizes the dialog either way.
	 */
	public void enableInput (boolean bVis)
	{
		if (bVis)
		{
			if (!ivbInputMode)
			{
				ivpInput.setLayout (new BorderLayout (ivInputInsets.width, ivInputInsets.height));
				ivpInput.setBackground (SystemColor.control);
				ivpInput.add ("Center", ivInputFld);
				ivpInput.setInsets (new Insets (ivInputInsets.height, ivInputInsets.width, ivInputInsets.height,
						ivInputInsets.width));
				ivpSouth.add ("Center", ivpInput);
			}
			ivInputFld.selectAll();
		} else
		{
			ivpSouth.remove (ivpInput);
		}
		ivbInputMode = bVis;
		pack();
	}

	/**
	 * Recolors the whole component tree through the private overload, not only the dialog.
	 */
	public void setBackground (Color c)
	{
		super.setBackground (c);
		setBackground (this, c);
	}

	public JctLabelArea getTextArea()
	{
		return ivlaMsg;
	}

	public void setAlignment (int align)
	{
		getTextArea().setAlignment (align);
	}

	public int getAlignment()
	{
		return getTextArea().getAlignment();
	}

	/**
	 * Depth-first recolor of every descendant; a JctButton is recolored itself, but the walk does
	 * not descend into it.
	 */
	private void setBackground(Container cont, Color c)
	{
		int n = cont.countComponents();
		for (int i = 0; i < n; i++)
		{
			Component comp = cont.getComponent (i);
			comp.setBackground (c);
			if ((comp instanceof Container)  && !(comp instanceof JctButton))
				setBackground ((Container)comp, c);
		}
 	}

	/**
	 * Called once from each constructor. ivIcon must be set before assignIcon and ivButtons before
	 * assignButtons, and sizeBox must run last so pack sees every panel.
	 */
	private void msgbox (Frame parent, String sText, String sTitle, int ICON_val, int BUTTONS_val)
	{
		// Setup top-level container
		JctTopLevelContainer cont = new JctTopLevelContainer();

		// Overall layout
		setLayout (new GridLayout (1, 1));
		// A 1x1 grid makes the single top-level container fill the dialog, and every panel goes
		// into its contents.
		add (cont);
		cont.getContents().setBackground (SystemColor.control);

		// Title
		setTitle(sTitle);

		// Listen to window closing and activation
		addWindowListener(new IWindowAdapter(this));

		// Text
		ivlaMsg.setFocusRequest(false);
		ivlaMsg.setText(sText);

		// Icon and Buttons
		ivIcon = ICON_val;
		ivButtons = BUTTONS_val;
		cont.getContents().setLayout (new BorderLayout());
		assignIcon (ivCanvas);
		ivpIcon.setBackground (SystemColor.control);
		ivpIcon.setInsets (new Insets (ivIconInsets.height, ivIconInsets.width, 0, 0));
		ivpIcon.setLayout (new BorderLayout());
		ivpIcon.add ("Center", ivCanvas);
		cont.getContents().add ("West", ivpIcon);
		ivpMsg.setBackground (SystemColor.control);
		ivpMsg.setLayout (new BorderLayout());
		ivpMsg.setInsets (new Insets (ivTextInsets.height, 0, 0, 0));
		ivlaMsg.setLeftMargin (ivTextInsets.width);
		ivlaMsg.setRightMargin (ivTextInsets.width);
		ivpMsg.add ("Center", ivlaMsg);
		cont.getContents().add ("Center", ivpMsg);
		cont.getContents().add ("South", ivpSouth);
		ivpSouth.setLayout (new BorderLayout());
		ivpSouth.add ("South", ivpBtns);
		ivpBtns.setLayout(new FlowLayout (FlowLayout.CENTER, 2, 2));
		assignButtons (ivpBtns);

		// Figure out the size
		sizeBox();
	}

	/**
	 * Widens the size to fit the button row: its width plus 4 and 4 plus 2 for each gap between
	 * buttons, so three buttons in a 200-wide row need 212. It also keeps room for the title text
	 * beside the icon, and a height of the south panel plus the icon panel plus 30.
	 */
	public Dimension preferredSize()
	{
		Dimension d = super.preferredSize();
		int maxWid;
		maxWid = ivpBtns.preferredSize().width;
		maxWid += 4;
		maxWid += 4;
		maxWid += (GetNumButtons() - 1) * 2;
		d.width = Math.max(d.width, maxWid);
		d.width = Math.max (d.width, super.getFontMetrics (super.getFont()).stringWidth (super.getTitle()) +
												ivpIcon.preferredSize().width);
		int maxHeight = ivpSouth.preferredSize().height +
			ivpIcon.preferredSize().height + 30;
		d.height = Math.max (d.height, maxHeight);
		return d;
	}

	private void sizeBox()
	{
		// pack is repeated twenty times, and each pass starts from the size the previous pass set.
		for (int i = 0; i < 20; i++)
		{
			pack();
		}
		// Center this object
		Rectangle parentBounds = getParent().getBounds();
		Dimension thisSize = getSize();
		move (parentBounds.x + parentBounds.width / 2 - thisSize.width / 2,
			parentBounds.y + parentBounds.height / 2 - thisSize.height / 2);
	}

	/**
	 * Loads a built-in image only when no image was set. Any unmatched ICON_ value loads
	 * Information.gif. An exception is printed and the canvas keeps its previous image.
	 */
	private void assignIcon (JctCanvas canvas)
	{
		try
		{
			if (ivIconImage == null)
			{
				String imageName;
				if (ivIcon == ICON_INFORMATION)
					imageName = "Information.gif";
				else
					if (ivIcon == ICON_QUESTION)
						imageName = "Question.gif";
					else
						if (ivIcon == ICON_STOP)
							imageName="Error.gif";
						else
							if (ivIcon == ICON_EXCLAMATION)
								imageName ="Exclamation.gif";
							else
								imageName ="Information.gif";
			ivIconImage = JctDrawUtil.getImage ("/dat/com/welmeno/jct/JctMsgBox/" + imageName);
			}
			canvas.setImage (ivIconImage);
		} catch (Exception e)
		{
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Fills ivBtns from ivButtons, and the cancel index is always the last button of the set; for
	 * example, ABORTRETRYIGNORE makes three buttons with cancel index 2 (Ignore).
	 */
	private void assignButtons (Container panel)
	{
		int nCt = 0;
		switch (ivButtons)
		{
			case BUTTONS_OKCANCEL:
				ivBtns[0] = new JctButton (ivsOK);
				ivBtns[1] = new JctButton (ivsCancel);
				nCt = 2;
				ivnCancelBtn = 1;
				break;
			case BUTTONS_YESNO:
				ivBtns[0] = new JctButton (ivsYes);
				ivBtns[1] = new JctButton (ivsNo);
				nCt = 2;
				ivnCancelBtn = 1;
				break;
			case BUTTONS_YESNOCANCEL:
				ivBtns[0] = new JctButton (ivsYes);
				ivBtns[1] = new JctButton (ivsNo);
				ivBtns[2] = new JctButton (ivsCancel);
				nCt = 3;
				ivnCancelBtn = 2;
				break;
			case BUTTONS_ABORTRETRYIGNORE:
				ivBtns[0] = new JctButton (ivsAbort);
				ivBtns[1] = new JctButton (ivsRetry);
				ivBtns[2] = new JctButton (ivsIgnore);
				nCt = 3;
				ivnCancelBtn = 2;
				break;
			case BUTTONS_RETRYCANCEL:
				ivBtns[0] = new JctButton (ivsRetry);
				ivBtns[1] = new JctButton (ivsCancel);
				nCt = 2;
				ivnCancelBtn = 1;
				break;
			case BUTTONS_OK:
			default:
				ivBtns[0] = new JctButton (ivsOK);
				nCt = 1;
				ivnCancelBtn = 0;
				break;
		}
		// Each button goes into the row, the tab order and the shared action adapter, so
		// ivnMaxIndex ends at nCt - 1.
		for (int i = 0; i < nCt; i++)
		{
			panel.add (ivBtns[i]);
			ivKeyPressManager.addTabChild (ivBtns[i]);
			ivBtns[i].addActionListener (ivActionAdapter);
			ivnMaxIndex = i;
		}
	}

	public void layout()
	{
		// After laying out, the icon, button and input panels are repainted.
		super.layout();
		ivpIcon.repaint();
		ivpBtns.repaint();
		if (ivpInput != null)
			ivpInput.repaint();
	}


	void windowClosingStub (WindowEvent e)
	{
		setPressed (ivnCancelBtn);
		dispose();
	}

	/**
	 * Input mode comes first; otherwise focus goes to the default button, whose index
	 * setDefaultButton keeps within range.
	 */
	void windowActivatedMessageBox (WindowEvent e)
	{
		if (ivbInputMode)
		{
			ivInputFld.requestFocus();
			ivInputFld.selectAll();
		}
		else
		{
			ivBtns [ivnDefaultButton].requestFocus();
		}
	}

	/**
	 * Checks only the filled slots; a source that matches none of them is ignored and the dialog
	 * stays open.
	 */
	void actionPerformedStub (ActionEvent e)
	{
		int max = GetNumButtons ();
		for (int i=0; i < max; i++)
		{
			if (e.getSource() == ivBtns [i])
			{
				setPressed (i);
				dispose();
				return;
			}
		}
	}
}
