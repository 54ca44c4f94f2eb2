/*
 * Action listener that opens the given popup menu just below whichever component fired the event.
 */
package com.welmeno.jct2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

class IActionAdapter implements ActionListener, Serializable
{
  PopupMenu ivMenu;

  public IActionAdapter ( PopupMenu menu )
  {
    ivMenu = menu;
  }

  public void actionPerformed ( ActionEvent e )
  {
    Component comp = (Component)e.getSource();
    Dimension compSize = comp.getSize();
    // The cast assumes the event source is a Component. x 0 and y equal to its height put the
    // menu's corner at the component's bottom-left.
    ivMenu.show( comp, 0, compSize.height );
  }
}
