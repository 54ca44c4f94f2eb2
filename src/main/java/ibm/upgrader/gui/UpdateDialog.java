/*
 * Shows a non-modal dialog with HTML text in a scroll pane and an OK button that disposes it. The
 * constructor builds, sizes, centres and shows the dialog itself, so callers only need to
 * construct it.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctButton;
import com.welmeno.jct2.JctHTMLPanel;

import ibm.upgrader.tools.Util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

public class UpdateDialog extends Dialog implements ActionListener {
      
      public UpdateDialog(Frame frame, String title, String formattedText) 
      {
            super(frame, title, false);
            
            try 
            {
                  contentPanel = new Panel();
                  
                  contentPanel.setLayout(new BorderLayout());

                  scroller = new ScrollPane();
                  htmlPanel = new JctHTMLPanel();
                  htmlPanel.setHTMLSource(formattedText, new URL("http://localhost:2080"));
                  scroller.add(htmlPanel);
                  contentPanel.add(scroller, "Center"); 

                  buttonPanel = new Panel();
                  ok = new JctButton("OK");
                  ok.addActionListener(this);
                  buttonPanel.add(ok);
                  contentPanel.add(buttonPanel, "South");
                  add(contentPanel);

                  // Size comes from the overridden preferredSize, so the dialog is 400 by 300
                  // regardless of content, and longer text scrolls.
                  setSize(preferredSize());
                  
                  // Centring needs the final size, so it follows setSize. It centres on the owner
                  // frame's bounds.
                  Locator.center(frame.getBounds(), this);
                  setVisible(true);
                  show();
            }
            catch(Exception e) 
            {
                  // Any failure while building or showing is logged, and the dialog may be left
                  // partly built. The caller gets no exception.
                  Util.log("UpdateDialog.constructor:");
                  e.printStackTrace();
            }
      }
      
      public void actionPerformed(ActionEvent e)
      {
            e.getSource();
            dispose();
      }
      
      public Dimension preferredSize()
      {
            return new Dimension(400, 300);
      }
      
      JctButton ok;
      Panel  contentPanel;
      Panel  buttonPanel;
      JctHTMLPanel htmlPanel;
      ScrollPane scroller;
}
