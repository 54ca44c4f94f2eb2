/*
 * Callback interface that receives the events passed on by JctHTMLActionEvent.deliver.
 */
package com.welmeno.jct2;

import com.welmeno.jct.JctListener;

public interface JctHTMLActionListener extends JctListener {
public void jctHTMLAction(JctHTMLActionEvent evt);
}
