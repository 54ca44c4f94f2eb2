/*
 * Callback that JctTimerThread invokes on its own thread after each delay, passing itself.
 */
package com.welmeno.util;

public interface JctTimerThreadClient {

public void timerThreadTick(JctTimerThread timer);

}
