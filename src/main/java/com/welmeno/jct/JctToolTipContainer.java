/*
 * Declares only two fields: a count that starts at 1 and a Jct3DPanel reference.
 */
package com.welmeno.jct;

import java.io.Serializable;

public class JctToolTipContainer extends JctPanel implements Serializable {
    private int ivNumSuperComps = 1;
    Jct3DPanel ivTooltip;
}
