/*
 * Shows summary bunches (groups of clients or updates) as a scrollable grid of rows under four
 * column titles, laid out by hand with a null layout. The constructor builds a fixed pool of
 * BunchLine rows once, and renderBunch collects, sorts and indexes the bunches before render fills
 * the visible rows from the firstBunch offset. The scrollbar moves firstBunch and calls render
 * again, while setBounds resizes the name column and rerenders. adjustCheckJB uses the ID-to-index
 * table that renderBunch builds, so renderBunch must run before single bunches are refreshed.
 */
package ibm.upgrader.gui;

import com.welmeno.jct.JctPanel;
import com.welmeno.jct.JctQuickSort;

import ibm.upgrader.workgroup.GroupsDB;
import ibm.upgrader.workgroup.NLSStrings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class BunchScrolledGrid extends JctPanel implements AdjustmentListener {
   /**
    * Size of the row pool; slot 0 holds no row, so only 24 real rows exist.
    */
   final static int MAX_BUNCH_LINES = 25;
   int panelHeight;

   /**
    * Scrollbar whose minimum and preferred size are its stored width and height, 15 by 20 until
    * the setters change them.
    */
   static class GridScrollbar extends Scrollbar {
      private BunchScrolledGrid grid;
      int h, w;
   
      public GridScrollbar(BunchScrolledGrid g) {
         super();
         this.grid = g;
         grid = g;
         h = 20;
         w = 15;
      }
   
      public void setHeight(int h) {
         this.h = h;
      }
      public void setWidth(int w) {
         this.w = w;
      }
   
      public Dimension getMinimumSize() {
         return new Dimension(w, h);
      }
   
      public Dimension getPreferredSize() {
         return getMinimumSize();
      }
   } // class GridScrollbar
   
   //******************************************************************
   
   class SortedVector extends JctQuickSort {
      /**
       * The vector being sorted; swap reorders it in place, so sorting changes the caller's
       * vector.
       */
      Vector wrk;
   
      public SortedVector(Vector v) {
         wrk = v;
      }
   
      /**
       * Orders bunches by text with case ignored; client bunches are compared by the machine name
       * GroupsDB finds for that text, not by the text itself.
       */
      public int compareTo(int first, int second) {
         String f, s;
         SummaryBunch f2, s2;
      
         f2 = (SummaryBunch)wrk.elementAt(first);
         s2 = (SummaryBunch)wrk.elementAt(second);
      
         f = f2.getText();
         s = s2.getText();
         // Regardless of tab display mode, client tab is always sorted by name
         if ( f2 instanceof ibm.upgrader.gui.BunchOfClients ) {
            f = GroupsDB.getMachine(f).getName();
            s = GroupsDB.getMachine(s).getName();
         }
      
         f = f.toUpperCase();
         s = s.toUpperCase();
      
         return f.compareTo(s);
      }
   
      // traditional swap function
      public void swap(int first, int second) {
         // Swaps the two entries of the shared vector, which is how the sort moves elements.
         Object f = wrk.elementAt(first);
         Object s = wrk.elementAt(second);
         wrk.setElementAt(s, first);
         wrk.setElementAt(f, second);
      }
   
      public int getNumElems() {
         return wrk.size();
      }
   } // class SortedVector

    // ******************************************************************

   int insetX = 1;
   int insetY = 1;
   int nlines = 8;          // # of lines displayed at any one time
   /**
    * Index into bunches of the bunch shown on row 1; the scrollbar value mirrors it.
    */
   int firstBunch;      // top line displayed
   int cellHeight = 32;
   int sbWidth = 15;    // scrolledbar width
   int sbHeight;        // scrolledbar height
   GridScrollbar sb;
   /**
    * Slot 0 is a placeholder so that slot i holds the row drawn at y = i * cellHeight, below the
    * title row.
    */
   Vector bunchLines;  // y lines...
   Vector bunches;   // actual bunches of clients or updates
   /**
    * Maps a bunch ID to its index in the sorted bunches vector.
    */
   Hashtable bunchesHash;   // bunchLines vs Obj_id; restores ptr to bunch
   CXSummaryBehavior processor;
   boolean inApplyTab;
   Label gridTitle5;
   Label gridTitle4;
   Label gridTitle3;
   Label gridTitle2;
   Label gridTitle1;
   int x0, len0;
   int x1, len1;
   int x2, len2;
   int x3, len3;
   int x4, len4;
   int x5, len5;
   /**
    * Name buttons sit this many pixels right of the name title.
    */
   int nameInset = 2;    // does name button need inset ?


   //******************************************************************

   public BunchScrolledGrid(CXSummaryBehavior processor) {
      super();
   
      this.processor = processor;
      inApplyTab = processor.sd.applyTab();
   
      bunches = new Vector();
      bunchesHash = new Hashtable();
      bunchLines = new Vector();
   
      setBackground(Color.lightGray);
   
      gridTitle2 =
            new Label(NLSStrings.getString("clientupdatetab.namcol.label", "Name"));
      gridTitle2.setAlignment(Label.CENTER);
      gridTitle3 =
            new Label(NLSStrings.getString("clientupdatetab.appcol.label", "Applicable"));
      gridTitle3.setAlignment(Label.CENTER);
      gridTitle4 =
            new Label(NLSStrings.getString("clientupdatetab.extcol.label", "Exists"));
      gridTitle4.setAlignment(Label.CENTER);
      gridTitle5 =
            new Label(NLSStrings.getString("clientupdatetab.selcol.label", "Selected"));
      gridTitle5.setAlignment(Label.CENTER);
   
      sb = new GridScrollbar(this);

      setLayout(null);
   
      // Fixed widths for the check, image, apply, exists and select columns; the name width is
      // recomputed in setBounds.
      len0 = 32;
      len1 = 32;
      len3 = 64;
      len4 = 64;
      len5 = 64;
      len2 = 128;    // name
   
      x0 = 0;
      x1 = x0 + len0;
      x2 = x1 + len1;
      // x2+len2 = 192
   
      add(gridTitle2);
      gridTitle2.setBounds(insetX + x2, insetY, len2, cellHeight);
   
      x3 = x2 + len2;
      // Shifted after x3 is taken, so the name title starts at 64 but the name buttons start at
      // 66.
      x2 += nameInset;
      add(gridTitle3);
      gridTitle3.setBounds(insetX + x3, insetY, len3, cellHeight);
   
      x4 = x3 + len3;
      add(gridTitle4);
      gridTitle4.setBounds(insetX + x4, insetY, len4, cellHeight);
   
      x5 = x4 + len4;
      add(gridTitle5);
      gridTitle5.setBounds(insetX + x5, insetY, len5, cellHeight);
   
      add(sb);
      sb.addAdjustmentListener(this);
   

      // dummy (blank) lines in allocated storage
      for ( int i = 0; i < MAX_BUNCH_LINES; i++ ) {
         bunchLines.addElement(this);
      }
   
      int y = cellHeight;
      // Rows start at slot 1 and y = 32, under the title row. Only the name button stays enabled.
      for ( int i = 1; i < MAX_BUNCH_LINES; i++ ) {
         BunchLine bl = new BunchLine(processor, inApplyTab);
      
         Component jbcheck = bl.getCheckJB();
         jbcheck.setEnabled(false);
         add(jbcheck);
         jbcheck.setBounds(insetX + x0, insetY + y, len0, cellHeight);
      
         Component jbimage = bl.getImageJB();
         jbimage.setEnabled(false);
         add(jbimage);
         jbimage.setBounds(insetX + x1, insetY + y, len1, cellHeight);
      
         Component jbname = bl.getNameJB();
         add(jbname);
         jbname.setBounds(insetX + x2, insetY + y, len2, cellHeight);
      
         Component jbapply = bl.getApplyJB();
         jbapply.setEnabled(false);
         add(jbapply);
         jbapply.setBounds(insetX + x3, insetY + y, len3, cellHeight);
      
         Component jbexists = bl.getExistsJB();
         jbexists.setEnabled(false);
         add(jbexists);
         jbexists.setBounds(insetX + x4, insetY + y, len4, cellHeight);
      
         Component jbselect = bl.getSelectJB();
         jbselect.setEnabled(false);
         add(jbselect);
         jbselect.setBounds(insetX + x5, insetY + y, len5, cellHeight);
      
         y += cellHeight;
         bunchLines.setElementAt(bl, i);   // storage/array of buttons
      }
   
   }   // constructor

   //******************************************************************

   public void paint(Graphics g) {
      gridTitle2.paint(g);
      gridTitle3.paint(g);
      gridTitle4.paint(g);
      gridTitle5.paint(g);
      // Rows 1..nlines are painted; the scrollbar is repositioned with the current sbHeight before
      // it is painted.
      for ( int i = 1; i <= nlines; i++ ) {
         BunchLine bl = (BunchLine)bunchLines.elementAt(i);
         Component jbcheck = bl.getCheckJB();
         jbcheck.paint(g);
         Component jbimage = bl.getImageJB();
         jbimage.paint(g);
         Component jbname = bl.getNameJB();
         jbname.paint(g);
         Component jbapply = bl.getApplyJB();
         jbapply.paint(g);
         Component jbexists = bl.getExistsJB();
         jbexists.paint(g);
         Component jbselect = bl.getSelectJB();
         jbselect.paint(g);
      }
   
      sb.setBounds(x5 + len5 + 10, insetY + cellHeight, sbWidth, sbHeight);
      sb.paint(g);
   
   }

   //******************************************************************

   public boolean renderBunch(CXSummaryData summaryData) {
      // Loads the bunches into a new vector, sorts it, rebuilds the ID index from the sorted
      // positions, then renders. Returns what render returns.
      summaryData.fillBunch();
      summaryData.getBunchSize();
      Enumeration e = summaryData.allOfTheBunch();
      bunches = new Vector();
   
      while ( e.hasMoreElements() ) {
         SummaryBunch sb = (SummaryBunch)e.nextElement();
         bunches.addElement(sb);
      }

      // Sort the bunches for display
      SortedVector toSort = new SortedVector(bunches);
      toSort.sort();
   
      // regenerate Hashtable pointers to objects in grid
      bunchesHash = new Hashtable();
      int vecsize = bunches.size();   // bunches is sorted at this point
      SummaryBunch s;
      for ( int i = 0; i < vecsize; i++ ) {
         s = (SummaryBunch)bunches.elementAt(i);
         String idStr = s.getID();
         Integer iInt = new Integer(i);
         bunchesHash.put(idStr, iInt);
      }
   
      boolean didRender = render();
   
      return didRender;
   }

   //******************************************************************

   public boolean render() {

      boolean displayedAvailableUpdates = false;   // we haven't shown any availables yet
   
      int bs = bunches.size();
   
      // Rows that fit: parent height less 40, divided by the cell height, less one for the title
      // row. Example: height 360 gives 320 / 32 = 10, then 9 rows.
      int h = getParent().getSize().height;
      h -= 40;
      nlines = h / cellHeight;
      nlines--;
      // only MAX_BUNCH_LINES - 1 lines exist, and the line after the last shown one is blanked too
      nlines = Math.min(nlines, MAX_BUNCH_LINES - 2);
      System.out.println("nb:nlines:" + bs + ":" + nlines);
         
      // When everything fits, scrolling is reset so the list starts at the top.
      if ( bs <= nlines ) {
         firstBunch = 0;
      }
   
      sbHeight = cellHeight * (Math.min(nlines, bs));   // eg., 8 * 32, using min
   
      int lnob = 1;   // line no. buttons
   
      int j = firstBunch;
      // Fills rows 1..nlines from firstBunch onward and notes whether any shown bunch can be
      // applied (apply tab) or removed (other tab).
      for ( int i = j; (i < bs) && (lnob <= nlines); i++, lnob++ ) {
         SummaryBunch bunch = (SummaryBunch)bunches.elementAt(i);
         BunchLine bl = (BunchLine)bunchLines.elementAt(lnob);
      
         Component jbname = bl.getNameJB();
         jbname.setBounds(insetX + x2, insetY + (lnob * cellHeight), len2, cellHeight);
      
         Component jbapply = bl.getApplyJB();
         jbapply.setBounds(insetX + x3, insetY + (lnob * cellHeight), len3, cellHeight);
      
         Component jbexists = bl.getExistsJB();
         jbexists.setBounds(insetX + x4, insetY + (lnob * cellHeight), len4, cellHeight);
      
         Component jbselect = bl.getSelectJB();
         jbselect.setBounds(insetX + x5, insetY + (lnob * cellHeight), len5, cellHeight);
      
         bl.adjust(bunch);
      
         if ( inApplyTab ) {
            if ( bunch.getCanBeApplied() > 0 ) {
               displayedAvailableUpdates = true;
            }
         }
         else {
            if ( bunch.getCanBeRemoved() > 0 ) {
               displayedAvailableUpdates = true;
            }
         }
      } //end for i
   
      // clean up any leftover lines not used
   
      for ( int i = lnob; i <= (nlines + 1); i++ ) {   // set blanks
         BunchLine bl = (BunchLine)bunchLines.elementAt(i);
         bl.flatOut();
      }

      // --------- Set up the slider(scrollbar/box) part of scrolling menu ----------
      sb.setBounds(x5 + len5 + 10, insetY + cellHeight, sbWidth, sbHeight);
   
      // The value is firstBunch, the visible amount is nlines and the maximum is bs. With 30
      // bunches and 9 rows, the top row index runs from 0 to 21.
      sb.setValues(firstBunch, nlines, 0, bs);
      sb.setPageIncrement(nlines);
      sb.setUnitIncrement(1);
   
      // --------- "Greys out" the slider button box if needed ---------
      if ( bs <= nlines ) {
         sb.setEnabled(false);
         sb.setVisible(false);
      }
      else {
         sb.setEnabled(true);
         sb.setVisible(true);
      }
   
      return displayedAvailableUpdates;
   }

   //******************************************************************

   public void adjustCheckJB(SummaryBunch target) {
      // Refreshes one bunch by ID. It updates its row only if that bunch is on screen, and
      // replaces the stored bunch either way. IDs absent from the index are ignored.
      String targetID = target.getID();
      Integer i = (Integer)bunchesHash.get(targetID);
      if ( i == null ) {
      
         return;
      }
      int intVal = i.intValue();
      // Row number of the bunch on screen. Example: index 12 with firstBunch 10 is row 3.
      int lnob = intVal - firstBunch + 1;
   
      if ( (intVal >= firstBunch) && (intVal < (firstBunch + nlines)) ) {
      
         BunchLine bl = (BunchLine)bunchLines.elementAt(lnob);
         bl.adjust(target);
      }
      bunches.setElementAt(target, intVal);
      bunchesHash.put(targetID, i);
   }

   //******************************************************************

   public void setBounds(int x, int y, int w, int h) {
   
      super.setBounds(x, y, w, h);
   
      Container parent = (Container)getParent();
      Dimension d = parent.getSize();
      int ph = d.height;
   
      // name column takes the width left over by the other columns and the scrollbar
      len2 = w - len0 - len1 - len3 - len4 - len5 - 10 - sbWidth - nameInset;
      // len* values are set in the constructor,
      // then adjusted in this method
   
      x3 = x2 + len2;
      x4 = x3 + len3;
      x5 = x4 + len4;
   
      gridTitle2.setBounds(insetX + x2, insetY, len2, cellHeight);
      gridTitle3.setBounds(insetX + x3, insetY, len3, cellHeight);
      gridTitle4.setBounds(insetX + x4, insetY, len4, cellHeight);
      gridTitle5.setBounds(insetX + x5, insetY, len5, cellHeight);
   
      System.out.println("setBounds xywh, parent: " + x + ":" + y + ":" + w + ":" + h +
                         "," + ph);
   
      // Rerenders only when there are bunches and the parent height differs from panelHeight; it
      // always schedules a repaint within one second.
      if ( (bunches.size() > 0) && (ph != panelHeight) ) {
         render();
      }
      repaint(1000);

   }

   // -----------------------------------------------------------

   public java.awt.Dimension getMinimumSize() {
      // Sized from the parent: 40 pixels shorter and 8 pixels narrower.
      Container p = (Container)getParent();
      Dimension d = p.getSize();
      d.height -= 40;
      d.width -= 8;
      
      return d;
   }

   /**
    * Same sizing as getMinimumSize, so layout managers see one fixed size.
    */
   public java.awt.Dimension getPreferredSize() {
      Container p = (Container)getParent();
      Dimension d = p.getSize();
      d.height -= 40;
      d.width -= 8;
      
      return d;
   }

   // -----------------------------------------------------------

   public void adjustmentValueChanged(AdjustmentEvent evt) {
      Scrollbar sb = (Scrollbar)evt.getAdjustable();
   
      evt.getAdjustmentType();
      int value = sb.getValue();
   
      // Rerenders only when the top row actually changes, so repeated events at the same value do
      // nothing.
      if ( value != firstBunch ) {
         firstBunch = value;
         render();
      }
   }
   
}
