/*
 * Breaks text into lines that fit a given width, splitting on characters or words, and draws them
 * left, centred or right aligned. Setters store inputs and mark the layout dirty. getNumLines,
 * getWidth, getHeight and paint call validate, which reruns layout only when dirty and refills the
 * parallel ivLines and ivSizes vectors. Layout reads the font metrics and, in both wrap modes, the
 * text, so these must be set before any of those calls.
 */
package com.welmeno.jct;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* JctWrapTextUtil exists to do text wrapping
* It breaks text on character or word boundaries
*/


class JctWrapTextUtil implements Serializable {
   public static int MODE_WRAP_CHAR = 1;
   public static int MODE_WRAP_WORD = 2;
   public static int ALIGN_LEFT  = 1;
   public static int ALIGN_CENTER = 2;
   public static int ALIGN_RIGHT = 3;
   /**
    * This is the total width including insets; the usable line width is this value minus the left
    * and right insets.
    */
   private int ivWidth = -1;
   private Integer ivForceWidth;
   private int ivHeight;
   private String ivText;
   private boolean ivDirty = true;
   private FontMetrics ivFontMetrics;
   /**
    * Entry i of ivSizes is the pixel width of line i here; addElement keeps the two vectors in
    * step.
    */
   private Vector ivLines = new Vector();
   private Vector ivSizes =  new Vector();
   private Integer ivForceHeight;
   private int ivAlignMode = JctWrapTextUtil.ALIGN_CENTER;
   private int ivModeWrap  = JctWrapTextUtil.MODE_WRAP_WORD;
   /**
    * Widest laid-out line in pixels; getWidth reports the larger of this and ivWidth.
    */
   private int ivMaxWidth;
   private Insets ivInsets = new Insets(0,0,0,0);
   private int ivCols = -1;

   public JctWrapTextUtil() {
   }

   /**
    * Alignment is only read by paint, yet a change still marks the layout dirty.
    */
   public void setAlignment (int align) {
       if (ivAlignMode == align)
      return;
       
       invalidate();
       ivAlignMode = align;
   }

   public int getAlignment () {
      return ivAlignMode;
   }

   public void setColumns (int n) {
      ivCols = n;
      invalidate();
   }

   public int getColumns() {
      return ivCols;
   }

   public void setInsets( Insets insets ) {
      ivInsets = new Insets(insets.top, insets.left, insets.bottom, insets.right);
      invalidate();
   }

   public Insets getInsets() {
      return new Insets(ivInsets.top, ivInsets.left, ivInsets.bottom, ivInsets.right);
   }

   public void setFontMetrics(FontMetrics fm) {
      ivFontMetrics = fm;
      invalidate();
   }

   public FontMetrics getFontMetrics() {
      return ivFontMetrics; 
   }

   public void setText(String text) {
      ivText = text;
      invalidate();
   }

   public String getText() {
      return ivText;
   }

   public int getNumLines() {
       validate();
       return ivLines.size();
   }

   public void setForcedWidth(Integer width) {
       ivForceWidth = width;
       invalidate();
   }

   public void setWidth(int width) {
       ivWidth = width;
       invalidate();
   }

   public int getWidth() {
      validate();
      return Math.max(ivWidth, ivMaxWidth);
   }

   public int getHeight() {
      validate();
      return ivHeight;
   }

   public void setForceHeight(Integer height) {
       ivForceHeight = height;
   invalidate();
   }

   /**
    * Layout is invalidated only when the mode actually changes.
    */
   public void setWrapMode(int mode) {
       if (ivModeWrap != mode)
      invalidate();
   
       ivModeWrap = mode;
   }

   public int getWrapMode() {
      return ivModeWrap;
   }

   public void paint(Graphics g) {
      validate();
      // Lines stack downward from the top inset, one font height apart; drawString takes a
      // baseline, hence yPos + ascent.
      int yPos = ivInsets.top;
      int fontHeight = ivFontMetrics.getHeight();
      int width = getWidth();
      int halfWidth = width / 2;
      int ascent = ivFontMetrics.getAscent();
      
      for (int index = 0; index < ivLines.size(); index++) {   
   int xPos = ivInsets.left;
   int tSize = ((Integer) ivSizes.elementAt(index)).intValue();
         
         // Example: width 200, line width 60 and left inset 5 give 100 - 30 + 5 = 75.
         if (ivAlignMode == ALIGN_CENTER)
      xPos = halfWidth - (tSize / 2) + ivInsets.left;
         else if (ivAlignMode == JctWrapTextUtil.ALIGN_RIGHT) {
            Integer tsize =  (Integer) ivSizes.elementAt(index);
            // Example: width 200, line width 60 and right inset 5 give 200 - 65 = 135.
            xPos = width - (tSize + ivInsets.right);
         }

         g.drawString((String) ivLines.elementAt(index), xPos, yPos + ascent);
         yPos +=  fontHeight;
      }
   }

   private void invalidate() {
      ivDirty = true;
   }

   private void layoutCharBoundary() {
      char [] strArray = ivText.toCharArray();
      ivMaxWidth = layoutCharBoundary(strArray);
   }

   /**
    * Sums character widths until the next character would overflow the usable width or is a
    * newline, then closes the line before it and starts the next line at it; returns the widest
    * line. Example: usable width 25 with 10-pixel characters turns "abcde" into "ab" (20), "cd"
    * (20) and "e" (10).
    */
   private int layoutCharBoundary(char [] strArray) {
      String text = new String(strArray);
      int maxCalcWidth = 0;
      int width = 0;
      int maxWidth = ivWidth - (ivInsets.left + ivInsets.right);
      int startIndex = 0;

      for (int index = 0; index < strArray.length; index++) {
          char ch = strArray[index];
     int charWidth = ivFontMetrics.charWidth(ch);

         if (width + charWidth > maxWidth || ch == '\n') {
            String subString;
            
            if (ch == '\n')
                subString = text.substring(startIndex, index);
            else
                subString = text.substring(startIndex, index);

            addElement(subString, new Integer(width));
            maxCalcWidth =  Math.max(maxCalcWidth, width);
            startIndex = index;    
            width = 0;
         }
    
         // The last character closes the final line; its width is added here because width has not
         // yet been increased for it.
         if (index == strArray.length - 1) {
            String subString = text.substring(startIndex, index + 1);
            addElement(subString, new Integer(width + charWidth));
            maxCalcWidth = Math.max(maxCalcWidth, width + charWidth);
         }

         width += charWidth;
      }
    
      return maxCalcWidth;
   }

   /**
    * Spaces and newlines come back as tokens, so they count toward line width. Example: usable
    * width 50, words of 20 and spaces of 5 turn "aa bb cc" into "aa bb " (50) and "cc" (20).
    */
   private void layoutWordBoundary() {
      int maxWidth = ivWidth - (ivInsets.left + ivInsets.right);
      ivMaxWidth = 0;
      StringTokenizer tokenizer = new StringTokenizer(ivText, " \n", true);
      int width = 0;
      String subString = "";

      while (tokenizer.hasMoreTokens()) {
         String token = tokenizer.nextToken();
         int tokenSize = ivFontMetrics.stringWidth(token);

         // A line closes before a token that would overflow it or at a newline, but only for
         // tokens narrower than the usable width; wider ones go to the character split below.
         if (tokenSize < maxWidth &&
             (width + tokenSize > maxWidth || token.equals("\n"))) {
            addElement(subString, new Integer(width));
            ivMaxWidth = Math.max(ivMaxWidth, width);
            subString = ""; 
            width = 0;
         }
    
         // The final token is emitted with the pending line unless it is wider than the line, in
         // which case the character split emits it.
         if (!tokenizer.hasMoreTokens() && (tokenSize <= maxWidth || token.equals("\n"))) {
            addElement(subString + token, new Integer(width + tokenSize));
            ivMaxWidth = Math.max(ivMaxWidth, width + tokenSize);
         }
   
         if (!token.equals("\n")) {
            if (tokenSize > maxWidth) {
               // a token wider than a line is broken on character boundaries
               if (subString.length() > 0) {
                  addElement(subString, new Integer(width));
                  ivMaxWidth = Math.max(ivMaxWidth, width);
                  subString = "";
                  width = 0;
               }
               layoutCharBoundary(token.toCharArray());   
            } else {
               subString += token;
               width += tokenSize;
            }
         }
      }
   }

   /**
    * Measures each newline-separated segment of the unwrapped text, the newline tokens included,
    * and returns the largest width.
    */
   private int getLargestLine() {
      StringTokenizer tokenizer = new StringTokenizer(ivText, "\n", true);
      int tokenSize = 0;

      while (tokenizer.hasMoreTokens()) {
         String token = (String) tokenizer.nextToken();
         tokenSize = Math.max(tokenSize, ivFontMetrics.stringWidth(token));
      }
      return tokenSize;
   }

   private void addElement(String str, Integer size) {
      ivLines.addElement(str);
      ivSizes.addElement(size);
   }

   /**
    * Order: column count, then forced width, then the widest unwrapped line. For example, 10
    * columns with an 'X' width of 7 give 70. Insets are not added.
    */
   public int getPreferredWidth() {
     if (ivCols > 0)
         return ivFontMetrics.charWidth('X') * ivCols;
     else if (ivForceWidth != null)
         return ivForceWidth.intValue();

     return getLargestLine();
   }

   /**
    * Both vectors are cleared first; a wrap mode other than the two constants leaves no lines, so
    * the height becomes 0.
    */
   private void layout() {
      ivLines.removeAllElements();
      ivSizes.removeAllElements();

      if (ivModeWrap == MODE_WRAP_CHAR)
         layoutCharBoundary();
      else if (ivModeWrap == MODE_WRAP_WORD)
         layoutWordBoundary();

      ivHeight = ivFontMetrics.getHeight() * ivLines.size();
   }

   /**
    * Layout runs at most once per batch of setter calls, and later reads reuse the vectors until a
    * setter invalidates them.
    */
   private void validate() {
      if (ivDirty)  {
          ivDirty = false;
          layout();
      }
   }

}
