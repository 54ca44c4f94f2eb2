/*
 * Receives each view container message event that deliver dispatches.
 */
package com.welmeno.jct;

public interface JctViewContainerMessageListener extends JctListener {
    public void jctViewContainerMessage( JctViewContainerMessageEvent evt );
}
