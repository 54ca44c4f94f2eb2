/*
 * A summary button that mirrors one SummaryBunch. adjust reads the bunch's counters to choose an
 * apply or remove icon, then copies in the derived state, info, caption and id. It disables the
 * button when nothing on the shown tab can be acted on. The icons are loaded once at class
 * initialization and reused by every instance. Size and painted caption both come from the text
 * field, which adjust overwrites with the bunch's text.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;

public class SummaryJB extends JctButton{

/* constants */

      public static final int STATE_CHECKED = 0;
      public static final int STATE_UNCHECKED = 1;
      public static final int STATE_MIXED = 2;
      public static final int STATE_DISABLED = 3;
      public static final int CHECK_TYPE = 1;
      public static final int INFO_TYPE = 2;
      public static final int DETAIL_TYPE = 3;
      public static final int DETAIL_TYPE1 = 4;
      public static final int DETAIL_TYPE2 = 5;
      public static final int DETAIL_TYPE3 = 6;

      /**
       * Loaded once when the class initializes, so every button shares these images. The
       * One/NotOne pair is used when at most one item applies, and the All/None pair when several
       * do.
       */
      public static Image applyOne = WorkGroupMgrApp.getImage("gifs/ApplyDo.gif");
      public static Image applyNotOne = WorkGroupMgrApp.getImage("gifs/ApplyDont.gif");
      public static Image applySome = WorkGroupMgrApp.getImage("gifs/ApplySome.gif");
      public static Image applyAll = WorkGroupMgrApp.getImage("gifs/ApplyAll.gif");
      public static Image applyNone = WorkGroupMgrApp.getImage("gifs/ApplyNone.gif");

      public static Image removeOne = WorkGroupMgrApp.getImage("gifs/RemoveDo.gif");
      public static Image removeNotOne = WorkGroupMgrApp.getImage("gifs/RemoveDont.gif");
      public static Image removeSome = WorkGroupMgrApp.getImage("gifs/RemoveSome.gif");
      public static Image removeAll = WorkGroupMgrApp.getImage("gifs/RemoveAll.gif");
      public static Image removeNone = WorkGroupMgrApp.getImage("gifs/RemoveNone.gif");

      /**
       * The caption doubles as the initial id and text. info starts empty so addiInfo can append
       * to it.
       */
      public SummaryJB(String in, Image image, Dimension maximumSizeHint, Dimension maximumSizeHint1, int i, String s, URL url, URL url1){
            super(in, image, maximumSizeHint, maximumSizeHint1,  i, s, url, url1);
            text = in;
            info = "";
            buttonType = 0;
            id = text;
      }


      /**
       * Picks the icon from the shown tab's counters. With can=3: will=0 gives the None image,
       * will=3 the All image, and will=2 the Some image. With can=1: will=0 gives NotOne and
       * will=1 gives One.
       */
      public void adjust(SummaryBunch rawData, boolean applyTabShown ){

            // Recorded on every call, so a later adjust with a different bunch type overrides
            // whatever setInClientTab set.
            inClientView =  rawData instanceof BunchOfUpdates;
            Image workImage;
            isApply=applyTabShown;
            if(isApply){
                  if(rawData.getWillBeApplied()<1) { // nothing selected to apply
                        if(rawData.getCanBeApplied() > 1) workImage = applyNone;
                        else workImage = applyNotOne;
                  }
                  else if(rawData.getWillBeApplied() == rawData.getCanBeApplied()) {
                        if(rawData.getCanBeApplied() > 1) workImage = applyAll;
                        else workImage = applyOne;
                  }
                  else workImage = applySome;
                  // Copies the bunch's derived state, whose values line up with this class's
                  // STATE_ constants.
                  setiState(rawData.getApplyState());
                  setiInfo(rawData.getApplyInfo());
                  // With nothing applicable, the icon chosen above (NotOne, since will is 0) is
                  // discarded, and the button loses its caption and icon and is disabled.
                  if(rawData.getCanBeApplied() == 0) {
                        setCaption(null);
                        setEnabled(false);
                        setBorderWidth(1);
                        workImage = null;
                  }
            } else {    // remove tab
                  if(rawData.getWillBeRemoved() < 1){
                        if(rawData.getCanBeRemoved() > 1) workImage = removeNone;
                        else workImage = removeNotOne;
                  } else
                  if(rawData.getWillBeRemoved() == rawData.getCanBeRemoved()) {
                        if(rawData.getCanBeRemoved() > 1) workImage = removeAll;
                        else workImage = removeOne;
                  } else
                   workImage = removeSome;
                  setiState(rawData.getRemoveState());
                  setiInfo(rawData.getRemoveInfo());
                  if(rawData.getCanBeRemoved() == 0) {
                        setCaption(null);
                        setEnabled(false);
                        setBorderWidth(1);
                        workImage = null;
                  }
                  // Only the remove tab also honours the bunch's own state value; 3 is
                  // STATE_DISABLED.
                  if(rawData.getState() == 3) setEnabled(false);
            }
            // Runs after both branches, so a null image set for an empty tab reaches the button.
            setImage(workImage);
            setiText(rawData.getText());
            setiID(rawData.getID());
            setTextPosition(3);
            setBackground(Color.lightGray);
     }

      public boolean isInClientView(){ return inClientView; }
      public void setInClientTab(boolean isWB){ inClientView = isWB; }
      public String getiText(){return text;}
      public void setiText(String newText){text = newText;}
      public String getiID(){return id;}
      public void setiID(String s){id = s;}
      public String getiInfo(){return info;}
      public void setiInfo(String newInfo){info = newInfo;}
      public int getButtonType(){return buttonType;}
      public void setButtonType(int i){buttonType = i;}

      // append additional info
      public void addiInfo(String as){info = (new StringBuffer(String.valueOf(info))).append(" ").append(as).toString();}
      public int getiState(){return state;}
      public void setiState(int i){state = i;}

      public boolean isApplyButton()   { return isApply; }

      public void setiType(int i){state = i;}

      /**
       * Sized to the caption width plus 10 pixels and the font height plus 10; getMinimumSize
       * computes the same dimensions.
       */
      public Dimension getPreferredSize(){
            FontMetrics fontmetrics = getFontMetrics(getFont());
            return new Dimension(fontmetrics.stringWidth(text) + 10, fontmetrics.getHeight() + 10);
      }

      public Dimension getMinimumSize(){
            FontMetrics fontmetrics = getFontMetrics(getFont());
            return new Dimension(fontmetrics.stringWidth(text) + 10, fontmetrics.getHeight() + 10);
      }

      public boolean isEditable(){
            return false;
      }

      public String getSortString(){
            return text;
      }

      /**
       * Draws the caption at the component's location in its parent's coordinates, using the
       * component's own graphics when none is passed.
       */
      public void paintOnSurface(Graphics g, Component component, int j){
            if(g == null) g = component.getGraphics();
            Point point = component.getLocation();
            g.drawString(text, point.x, point.y);
      }
      protected String info;
      protected String text;
      protected String id;
      /**
       * Starts as STATE_DISABLED until adjust or setiState assigns a derived value.
       */
      protected int state = 3;
      protected int buttonType;

      protected boolean isApply = true;
      protected boolean inClientView = true; // true when adjusted from a BunchOfUpdates
  }
