package ibm.upgrader.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

// ************************************************************************
// CXGridLayout is NOT a standard grid layout manager.  In non-standard layout
// managers you specify a horizontal cell number (0,1,2,3...) and a vertical cell
// number (0,1,2,3...) instead of row and column numbers.  A component's unit of length
// is determined by dividing the total X length of the top level panel by the
// maximum number of cells in a row.  Y units are similarly calculated.
// Because of these differences, you should only add one component to any given cell.
//
// Intended Use of CXGridLayout: a collection of components with the same
// horizontal orientation, eg, a row of components in a table (note that there are multiple
// rows).  Therefore, a component in cell(x, y) can be relocated by first relocating
// cell(x, y-1) since cell(x, y) is HORIZONTALLY ALIGNED with cell(x, y-1).

public class CXGridLayout implements LayoutManager {
   int nrows, ncols;
   int hgap, vgap;
   Hashtable hash;

   public CXGridLayout(int rows, int cols) {
      this(rows, cols, 0, 0);
   }

   public CXGridLayout(int rows, int cols, int hgap, int vgap) {
      nrows = rows;
      ncols = cols;
      this.hgap = hgap;
      this.vgap = vgap;
      hash = new Hashtable();
   }

   // Add a component to the layout manager
   // Each component will have attached to it a string that contains
   // the horizontal and vertical position required for this layout manager.
   public void addLayoutComponent(String hvpos, Component comp) {
      //Before you add to hash, check if the cell is already taken
      if ( !hash.containsKey(hvpos) ) {
      
         // The first component added for a key keeps the cell, and later adds for that key are
         // ignored. Keys are compared as whole strings, so "1,2" and "1, 2" are separate entries
         // even though both parse to the same cell.
         hash.put(hvpos, comp);
      }
   }

   public void removeLayoutComponent(Component comp) {
      // Loop by key, not by objects contained within hash
      // In order to find a key that is associated with a given component,
      // you must do a sequential search (ugh!).
      // If you add a component to more than one cell, this method will fail!
      // It will only remove the first key
      Enumeration keys = hash.keys();
      while ( keys.hasMoreElements() ) {
         // Find the key that goes w/ this component
         String key = (String)keys.nextElement();
         
         // Matches by identity, not equals(). The return right after the remove means the
         // enumeration is never advanced after the table changes.
         if ( hash.get(key) == comp ) {
            // Remove the key-component pair
            hash.remove(key);
            return;
         }
      }
   }

   /**
    * Every cell is given the largest minimum size. For example, wmax 50, ncols 3, hgap 5 and
    * insets 2+2 give 150+10+4 = 164.
    */
   public Dimension minimumLayoutSize(Container parent) {
      int wmax = 0;
      int hmax = 0;
      
      // Find the component with the largest minimum width and its largest minimum height
      int i = 0;
      Enumeration comps = hash.elements();
      while ( comps.hasMoreElements() ) {
         Component comp = (Component)comps.nextElement();
         Dimension dim = comp.minimumSize();
         
         System.out.println("DBG:comp(" + i + ") min dim=" + dim);
         i++;
         
         if ( dim.width > wmax ) {
            wmax = dim.width;
         }
         if ( dim.height > hmax ) {
            hmax = dim.height;
         }
      }
      
      // Create an appropriate size so that:
      // All components have the same size, which is equal to the largest
      // horizontal and vertical size
      // The min size equals the largest min component size PLUS the air gaps and insets
      int wsize = wmax * ncols + hgap * (ncols - 1) + parent.insets().left + parent.insets().right;
      
      int hsize = hmax * nrows + vgap * (nrows - 1) + parent.insets().top + parent.insets().bottom;
      return new Dimension(wsize, hsize);
   }

   public Dimension preferredLayoutSize(Container parent) {
      int wmax = 0;
      int hmax = 0;
      
      int j = 0;
      Enumeration comps = hash.elements();
      while ( comps.hasMoreElements() ) {
         Component comp = (Component)comps.nextElement();
         Dimension dim = comp.preferredSize();
         
         j++;
         if ( dim.width > wmax ) {
            wmax = dim.width;
         }
         
         if ( dim.height > hmax ) {
            hmax = dim.height;
         }
      }
      
      // Create an appropriate size so that:
      // All components have the same size, which is equal to the largest
      // hori. and vert. preferred size for tbe components.
      // The preferred size equals the largest preferred component size PLUS the air gaps and insets
      int wsize = wmax * ncols + hgap * (ncols - 1) + parent.insets().left + parent.insets().right;
      int hsize = hmax * nrows + vgap * (nrows - 1) + parent.insets().top + parent.insets().bottom;
      return new Dimension(wsize, hsize);
   }

   //------------------------------------------------------------------------
   public void layoutContainer(Container parent) {
      int x, y, wi;
      int p2 = 0, p3 = 0;
      Insets insets = parent.insets();
      // wa and ha are the equal grid cell sizes, and integer division drops the remainder. For
      // example, width 310, insets 5+5, hgap 10 and ncols 3 give (310-10-20)/3 = 93. A zero ncols
      // or nrows throws ArithmeticException.
      int wa = (parent.size().width - insets.left - insets.right - hgap * (ncols - 1)) / ncols;
      int ha = (parent.size().height - insets.top - insets.bottom - vgap * (nrows - 1)) / nrows;
      
      Enumeration keys = hash.keys();
      Component comp;

      //Determine the widest component of each column
      int w0, w1, w2, w3, w4, w5;
      w0 = w1 = w2 = w3 = w4 = w5 = 0;
      // Only columns 0 to 5 are measured. Components in higher columns keep their own width and
      // the grid x.
      while ( keys.hasMoreElements() ) {
         String hvpos = (String)keys.nextElement();
      
         StringTokenizer tokenizer = new StringTokenizer(hvpos, ",");
         // Keys must be "h,v" with the horizontal cell first. A non-numeric part throws
         // NumberFormatException, and a missing part throws NoSuchElementException.
         int i = Integer.parseInt(tokenizer.nextToken().trim());   //hori
         comp = (Component)hash.get(hvpos);
         wi = comp.preferredSize().width;
         switch ( i ) {
            case 0:
               if ( w0 < wi ) {
                  w0 = wi;
               }
               break;
            case 1:
               if ( w1 < wi ) {
                  w1 = wi;
               }
               break;
            case 2:
               if ( w2 < wi ) {
                  w2 = wi;
               }
               break;
            case 3:
               if ( w3 < wi ) {
                  w3 = wi;
               }
               break;
            case 4:
               if ( w4 < wi ) {
                  w4 = wi;
               }
               break;
            case 5:
               if ( w5 < wi ) {
                  w5 = wi;
               }
               break;

         } //end switch

      }      // while
   
      int rowDif = 0;
      int colDif = 0;
   
      keys = hash.keys();
      while ( keys.hasMoreElements() ) {
         String hvpos = (String)keys.nextElement();
         StringTokenizer tokenizer = new StringTokenizer(hvpos, ",");
      
         int i = Integer.parseInt(tokenizer.nextToken().trim());
         // colDif and rowDif stay zero, so x and y here are plain grid positions.
         x = insets.left + wa * i + hgap * i + colDif;
      
         int j = Integer.parseInt(tokenizer.nextToken().trim());
         y = insets.top + ha * j + vgap * j;
         y -= rowDif;
      
         comp = (Component)hash.get(hvpos);
         wi = comp.preferredSize().width;
         // For columns 0 to 5, the grid x is replaced by the summed widths of earlier columns plus
         // fixed pixel offsets, ignoring insets. For example, w0=40 and w1=60 put column 2 at
         // x=120. Only column 0 is stretched to its widest width.
         switch ( i ) {
            case 0:
               x = 0;
               wi = w0;
               break;
            case 1:
               x = w0;
               break;
            case 2:
               x = w0 + w1 + 20;
               break;
            case 3:
               x = w0 + w1 + w2 + 30;
               break;
            case 4:
               x = w0 + w1 + w2 + 35 + w3;
               break;
            case 5:
               x = w0 + w1 + w2 + 40 + w3 + w4;
               break;

         }

         // Every component gets the grid cell height ha, whatever its preferred height.
         comp.reshape(x, y, wi, ha);
         if ( p2 < (x + wi) ) {
            p2 = x + wi;
         }
         if ( p3 < (y + ha) ) {
            p3 = y + ha;
         }
      } //end while
   
      // The parent is resized to fit the placed components: the rightmost edge plus 10, and the
      // lowest edge plus the bottom inset.
      Dimension d = new Dimension(p2 + 10, p3 + insets.bottom);
      parent.setSize(d);
   
   }
}
