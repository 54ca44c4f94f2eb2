/*
 * Builds a tab that offers the guided tour. The constructor fills a read-only text area on the
 * west with localized paragraphs and puts an image button on the east. Pressing that button opens
 * the tour's help page and moves the owning app's panel from its first tab to its second. The help
 * page path is fixed at construction and exposed through getTourURL.
 */
package ibm.upgrader.gui;

import com.ibm.NetFinity.util.CommandLine;
import com.welmeno.jct.JctButton;
import com.welmeno.jct.JctPanel;
import com.welmeno.jct.JctTab;

import ibm.upgrader.tools.Help;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TourTab extends JctTab implements ActionListener {

      public TourTab(WorkGroupMgrApp app, String s, Image image, Dimension d) {
          super(" " + s, image, d);
          applet = app;
          try{
                 String str;
                  setLayout(bl);
                  pane = new JctPanel();
                  // Joins the executable path with help\\sld001.htm using a backslash separator.
                  // Both actionPerformed and getTourURL use this value.
                  helpStr  = CommandLine.EXEPath() + "help\\sld001.htm";
                  str =  NLSStrings.getString("textarea.iffirst","If this is the first panel that you see, then the Update Connector Manager \n DB has no groups defined.");
                  str +=  "\n\n";
                  str +=  NLSStrings.getString("textarea.getstarted","To get started using this product, a simple Guided Tour has been \n supplied. It is a simple, straight-forward exercise which \n results in a built-in update being applied to the manager system.\n\n");
                  str +=  "\n\n";
                  str +=  NLSStrings.getString("textarea.justdo","Just select the button on the right to start the tour.\n\n");
                  str +=  "\n\n";
                  str +=  NLSStrings.getString("textarea.tourstart","Your default browser will start the tour. It has been designed in such \n a way, that you can perform the steps using the GUI while taking the tour.\n\n");
                  str +=  "\n\n";
                  str +=  NLSStrings.getString("textarea.enjoy","Enjoy!");
                  // Rows and columns come from localized strings (defaults 10 and 55), so
                  // translations can resize the area. A value that is not a whole number makes new
                  // Integer throw, and the catch below hands it to Util.fail before the text area
                  // or button are added.
                  String rows = NLSStrings.getString("textarea.rows","10");
                  String cols = NLSStrings.getString("textarea.cols","55");
                  Integer f, c;
                  f = new Integer(rows);
                  c = new Integer(cols);
                  int row=f;
                  int col=c;
                  tourText=new TextArea(str ,row,col,TextArea.SCROLLBARS_VERTICAL_ONLY) ;
                  tourText.setEditable(false);
                  add(tourText,"West");
                  Image imTour;
                  imTour = WorkGroupMgrApp.getImage("gifs/tourTitle.jpg");
                  jb = new JctButton(null, imTour, null, null, 1,NLSStrings.getString("tourtab.initbtn.tiptext","Push this to start the tour"), null, null);
                  jb .addActionListener(this);
                  pane.add(jb);
                  add(pane,"East");
            } catch(Exception ex) { Util.fail(ex, "TourTab: "); }
      }


      public void actionPerformed(ActionEvent evt){

              try{
                  (new Help()).gotoPage(helpStr, true);
                  // Switches to tab 1 only when the panel is on tab 0, so a user already on
                  // another tab stays there. The page is opened either way.
                  if(applet.getPanel().getCurrentTab() != 0) return;
                   applet.getPanel().setCurrentTab(1);
              } catch(Exception ex) {
                  // Any failure, including one from opening the page, is logged with the URL
                  // instead of being thrown back to the AWT event thread.
                  Util.log("Check out Guided Tour URL: " + helpStr);
                  ex.printStackTrace();
              }
      }

      public String getTourURL(){ return helpStr;  }

      BorderLayout  bl = new BorderLayout();
      WorkGroupMgrApp applet;
      private    TextArea tourText ;
      private    JctButton jb;
      private    JctPanel pane;
      private String helpStr;
}
