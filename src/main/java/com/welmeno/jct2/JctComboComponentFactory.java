/*
 * Supplies each item string as a new AWT label, a fresh component per call.
 */
package com.welmeno.jct2;

import java.awt.Component;
import java.awt.Label;
import java.io.Serializable;

public class JctComboComponentFactory implements JctComponentFactory,
                                                 Serializable {
    public Component newComponent (String item){
        return new Label(item);
    }
}
