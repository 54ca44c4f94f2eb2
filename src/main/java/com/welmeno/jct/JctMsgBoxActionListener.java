package com.welmeno.jct;

/**
 * A listener interface for message box event.
 * For more information see JctMsgBox
 */
public interface JctMsgBoxActionListener extends JctListener
{

	public void jctMsgBoxAction (JctMsgBoxActionEvent event);
}
