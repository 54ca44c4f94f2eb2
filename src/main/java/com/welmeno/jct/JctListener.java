package com.welmeno.jct;

/**
 * Common base interface for the toolkit's auxiliary listeners.
 */
public interface JctListener extends java.util.EventListener {

}
