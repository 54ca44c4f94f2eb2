package com.welmeno.jct;

/**
 * The message box event.
 * For more information see JctMsgBox
 */
public class JctMsgBoxActionEvent extends JctEvent
{

	/*----------------------Constants--------------------*/

	/**
	 * The sub-type of the event.
	 * The button press sub-type provides the button that was pressed.
	 */
	public static final int EVT_BUTTON_PRESS = 1;

	/*----------------------Methods--------------------*/

	/**
	 * Construct a message box event
	 * @param source The source message box object
	 */
	public JctMsgBoxActionEvent (JctMsgBox source)
	{
		super (source);
	}

	public void deliver (JctListener listener)
	{
		((JctMsgBoxActionListener) listener).jctMsgBoxAction (this);
	}

	/**
	 * Initialize a button press action event
	 * @param bt JctButton pressed.
	 */
	public void initButtonPress (JctButton bt)
	{
		setInfo (EVT_BUTTON_PRESS, "Button press", bt);
	}
}
