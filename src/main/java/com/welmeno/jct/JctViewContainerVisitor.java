/*
 * Callback taking a view container and a node, returning a boolean.
 */
package com.welmeno.jct;

public interface JctViewContainerVisitor {
    public boolean visit( JctViewContainer node, JctNode callbackData );
}
