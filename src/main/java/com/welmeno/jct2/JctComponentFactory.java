/*
 * Declares a factory hook that builds an AWT Component from a given class name string.
 */
package com.welmeno.jct2;

import java.awt.Component;

public interface JctComponentFactory
{
    public Component newComponent(String className);
}
