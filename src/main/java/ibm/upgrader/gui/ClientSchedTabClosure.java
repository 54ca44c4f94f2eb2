/*
 * Disposes the DeleteSchedMsgBox given at construction as soon as its window is closing; no other
 * window event is handled.
 */
package ibm.upgrader.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ClientSchedTabClosure extends WindowAdapter {
  private final ClientSchedTab.DeleteSchedMsgBox box;

  public void windowClosing(final WindowEvent e) {
    box.dispose();
  }

  ClientSchedTabClosure(final ClientSchedTab.DeleteSchedMsgBox box) {
    this.box = box;
  }
}
