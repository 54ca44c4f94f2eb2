/*
 * A Jct3DPanel whose preferred size, and so its minimum size, never drops below an optional fixed
 * size given to the third constructor.
 */
package com.welmeno.jct;

import java.awt.Dimension;

public class JctStatusPanel extends Jct3DPanel {
    Dimension ivFixedSize;

    public JctStatusPanel() {
        super(1, 0, 2, 1, 1, "JctStatusPanel");
    }

    public JctStatusPanel(String caption) {
        super(1, 1, 2, 0, 0, caption);
    }

    public JctStatusPanel(String caption, Dimension fixedSize) {
        super(1, 1, 2, 0, 0, caption);
        ivFixedSize = fixedSize;
    }

    public Dimension minimumSize() {
        return preferredSize();
    }

    public Dimension preferredSize() {
        Dimension superSize = super.preferredSize();

        // Width and height are raised separately, so fixed 100x20 with a super size of 80x30 gives
        // 100x30; with no fixed size the super size is returned as is.
        if (ivFixedSize != null) {
            superSize.width = Math.max(ivFixedSize.width, superSize.width);
            superSize.height = Math.max(ivFixedSize.height, superSize.height);
        }
        return superSize;
    }
}
