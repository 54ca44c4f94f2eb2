/*
 * The container tracker is registered as this panel's container listener and also receives the F1
 * key listener, which is handed to it instead of being added to this panel. getTop climbs from any
 * component towards the Frame and returns the outermost JctTopLevelContainer it passes, or else
 * the highest ancestor it reached.
 */
package com.welmeno.jct;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.Serializable;

/**
* A top-level panel for a Frame. Child components go into its inner
* contents panel, which is sized to fill this panel. Pressing F1 shows
* the full help of the JctPanel under the mouse.
*/

public class JctTopLevelContainer extends Panel {
    private JctContainerTracker ivContainerTracker = new JctContainerTracker();
    private Panel ivInnerPanel = new Panel();

    public JctTopLevelContainer() {
        add(ivInnerPanel);
        addContainerListener(ivContainerTracker);
        ivContainerTracker.addKeyListener(new IKeyAdapter(this));

    }

    public Panel getContents() {
        return ivInnerPanel;
    }

    /**
     * A non-null panel replaces the old contents both as the child and as the reference that
     * getContents, layout and the size methods use.
     */
    public void setContents(Panel contents) {

    if (ivInnerPanel != null)
        remove(ivInnerPanel);

    if (contents != null) {
        add(contents);
        ivInnerPanel = contents;
    }
    }

    /**
     * Overrides the AWT layout hook, so the contents always fill this panel exactly and no layout
     * manager is consulted.
     */
    public void layout() {
    Dimension thisSize = getSize();
    ivInnerPanel.reshape(0, 0, thisSize.width, thisSize.height);
    }

    public Dimension preferredSize() {
    return ivInnerPanel.preferredSize();
    }

    public Dimension minimumSize() {
        return ivInnerPanel.minimumSize();
    }

    /**
     * start must have a parent, because target is dereferenced straight away. The outermost match
     * wins: for Frame > A > Panel > B > button, target starts at B, climbs to Panel and then A,
     * stops because the parent of A is the Frame, and returns A.
     */
    public static Container getTop(Component start) {
        Container target = start.getParent();
        JctTopLevelContainer topContainer = null;

        if (target instanceof JctTopLevelContainer) {
            topContainer = (JctTopLevelContainer) target;
        }

        while (!((target.getParent() instanceof Frame)) && (target.getParent() != null)) {
            target = target.getParent();

            if (target instanceof JctTopLevelContainer) {
                topContainer = (JctTopLevelContainer) target;
            }
        }

        if (topContainer != null) {
            return topContainer;
        } else {
            return target;
        }
    }

    public JctContainerTracker getContainerTracker() {
        return ivContainerTracker;
    }

    static class IKeyAdapter extends KeyAdapter implements Serializable {
        private JctTopLevelContainer container;

        /**
         * Acts only on F1, and shows help only when the component under the mouse is a JctPanel
         * whose full help is not null.
         */
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_F1) {
                Component comp = JctManager.getManager().getComponentUnderMouse();

                if (comp instanceof JctPanel) {
                    if (((JctPanel) comp).getFullHelp() != null) {
                        JctManager.getManager().showFullHelp(((JctPanel) comp).getFullHelp());
                    }
                }
            }
        }

        IKeyAdapter(JctTopLevelContainer container) {
            this.container = container;
        this.container = container;
        }
    }
}
