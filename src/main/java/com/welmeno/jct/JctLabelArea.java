/*
 * Shows read-only, wrapped, multi-line text in a panel, leaving line breaking, sizing and drawing
 * to a JctWrapTextUtil instance. Each setter stores its value locally, forwards it to the util and
 * asks for a repaint within 10 milliseconds; the getters return the local copies. Preferred size
 * combines the util's measurements with a minimum row count. Painting can target the label itself
 * or another component's surface, which is how it serves as a JctGridComponent cell.
 */
package com.welmeno.jct;

public class JctLabelArea extends JctPanel implements JctGridComponent {
  /*  Text alignment:<font>
  <br>{@link #RIGHT}<font>
  <br>{@link #LEFT}<font>
  <br>{@link #CENTER}<font>
  Default value: {@link #LEFT}<font>
  */
  public static final int LEFT = JctWrapTextUtil.ALIGN_LEFT;
  public static final int CENTER = JctWrapTextUtil.ALIGN_CENTER;
  public static final int RIGHT = JctWrapTextUtil.ALIGN_RIGHT;
  public static int MODE_WRAP_CHAR = JctWrapTextUtil.MODE_WRAP_CHAR;
  public static int MODE_WRAP_WORD = JctWrapTextUtil.MODE_WRAP_WORD;
  public JctLabelArea(String text) {
    super(true);
    setWrap(MODE_WRAP_WORD);
    setText(text);
    init();
  }
  public JctLabelArea(String text, int align) {
    super(true);
    setWrap(MODE_WRAP_WORD);
    setAlignment(align);
    setText(text);
    init();
  }
  public JctLabelArea(String text, int align, int MODE_WRAP_val) {
    super(true);
    setWrap(MODE_WRAP_val);
    setAlignment(align);
    setText(text);
    init();
  }
  public JctLabelArea() {
    super(true);
    setWrap(MODE_WRAP_WORD);
    setText("JctLabelArea");
    init();
  }
  private void init() {
    setBackground(java.awt.SystemColor.control);
  }
  public String toString() {
    return "com.welmeno.jct.JctLabelArea[wrap="+getWrap()+", text="+ivText+"]";
  }
  /**
   * text must not be null, since its length is read right after it goes to the util.
   */
  public void setText(String text) {
    ivWrapTextUtil.setText(text);
    ivText = text;
    ivLenText = ivText.length();
    repaint(10);
  }
  public String getText() {
    return ivText;
  }
  /**
   * Only LEFT, RIGHT or CENTER are accepted; any other value throws before any state changes.
   */
  public void setAlignment(int align) throws IllegalArgumentException {
    if((align != LEFT) && (align != RIGHT) && (align != CENTER)) {
      throw new IllegalArgumentException("JctLabelArea setAlignment");
    }
    ivAlign = align;
    ivWrapTextUtil.setAlignment(align);
    repaint(10);
  }
  public int getAlignment() {
    return ivAlign;
  }
  public void setWrap(int val) {
    ivbWrap = val;
    ivWrapTextUtil.setWrapMode(val);
    repaint(10);
  }
  public int getWrap() {
    return ivbWrap;
  }
  /**
   * Values below 1 are raised to 1 before reaching the util.
   */
  public void setColumns(int val) {
    ivCols = Math.max(1, val);
    ivWrapTextUtil.setColumns(ivCols);
    repaint(10);
  }
  public int getColumns() {
    return ivCols;
  }
  public int getRows() {
    return ivRows;
  }
  /* 
  Set the minimum number of rows this text area should always display. If the text wraps the cols and there are not enough lines, the remaining lines will be left blank.<br>
  */
  public void setMinRows(int val) {
    // preferredSize reserves at least this many font lines of height even for short text; the
    // field default is 6.
    ivMinRows = Math.max(1, val);
    repaint(10);
  }
  public int getMinRows() {
    return ivMinRows;
  }
  public void setLeftMargin(int val) {
    ivLeftMargin = Math.max(0, val);
    // Only this side of the util's insets is rewritten; the other three keep what getInsets
    // returned.
    java.awt.Insets ins = ivWrapTextUtil.getInsets();
    ins.left = ivLeftMargin;
    ivWrapTextUtil.setInsets(ins);
    repaint(10);
  }
  public int getLeftMargin() {
    return ivLeftMargin;
  }
  public void setRightMargin(int val) {
    ivRightMargin = Math.max(0, val);
    java.awt.Insets ins = ivWrapTextUtil.getInsets();
    ins.right = ivRightMargin;
    ivWrapTextUtil.setInsets(ins);
    repaint(10);
  }
  public int getRightMargin() {
    return ivRightMargin;
  }
  public void setTopMargin(int val) {
    ivTopMargin = Math.max(0, val);
    java.awt.Insets ins = ivWrapTextUtil.getInsets();
    ins.top = ivTopMargin;
    ivWrapTextUtil.setInsets(ins);
    repaint(10);
  }
  public int getTopMargin() {
    return ivTopMargin;
  }
  public void setBottomMargin(int val) {
    ivBottomMargin = Math.max(0, val);
    java.awt.Insets ins = ivWrapTextUtil.getInsets();
    ins.bottom = ivBottomMargin;
    ivWrapTextUtil.setInsets(ins);
    repaint(10);
  }
  public int getBottomMargin() {
    return ivBottomMargin;
  }
  public void setForcedWidth(int val) {
    // The util gets val as given, while the stored copy is clamped at zero; setWidth is the same
    // call paintG uses to match the label's width in pixels.
    ivWrapTextUtil.setForcedWidth(new Integer(val));
    ivWrapTextUtil.setWidth(val);
    ivForcedWidth = Math.max(0, val);
    repaint(10);
  }
  public int getForcedWidth() {
    return ivForcedWidth;
  }
  /**
   * Minimum equals preferred size, so layouts size the label to its wrapped text.
   */
  public java.awt.Dimension minimumSize() {
    return preferredSize();
  }
  public java.awt.Dimension preferredSize(java.awt.Component comp) {
    // Font metrics reach the util only when it has none, so the first component measured fixes the
    // font used for wrapping.
    if (ivWrapTextUtil.getFontMetrics() == null) {
      ivWrapTextUtil.setFontMetrics(comp.getFontMetrics(comp.getFont()));
    }
    // Height example: a util height of 20 with six minimum rows of 15-pixel lines gives 90.
    return new java.awt.Dimension(
      ivWrapTextUtil.getPreferredWidth(),
      Math.max(ivWrapTextUtil.getHeight(), ivMinRows * comp.getFontMetrics(comp.getFont()).getHeight()));
  }
  public java.awt.Dimension preferredSize() {
    return preferredSize(this);
  }
  public void paintG(java.awt.Graphics g) {
    super.paintG(g);
    paintG(g, this);
  }
  void paintG(java.awt.Graphics g, java.awt.Component comp) {
    if (ivUseUtil) {
      if (ivWrapTextUtil.getFontMetrics() == null) {
        ivWrapTextUtil.setFontMetrics(comp.getFontMetrics(comp.getFont()));
      }
      java.awt.Dimension thisSize = getSize();
      // Syncs the util's width with the current component width before drawing, so wrapping
      // follows resizes.
      if (thisSize.width != ivWrapTextUtil.getWidth()) {
        ivWrapTextUtil.setWidth(thisSize.width);
      }
      ivWrapTextUtil.paint(g);
      return;
    }
  }
  /**
   * Lets a grid draw this label onto another component, with fonts measured on that surface.
   */
  public void paintOnSurface(java.awt.Graphics g, java.awt.Component surface, int ALIGN_val) {
    paintG(g, surface);
  }
  // JctGridComponent Methods
  public boolean isEditable() {
    return false;
  } /* isEditable */
  /**
   * Grid sorting compares labels by their raw text.
   */
  public String getSortString() {
    return ivText;
  } /* getSortString */
  /**
   * Test harness: builds five labels with different texts and settings, but only lt39 is added to
   * the frame.
   */
  public static void main(String[] args) {
    JctLabelArea lt39 = new JctLabelArea("123456789|123456789|1");
    JctLabelArea eq39 = new JctLabelArea("123456789|123456789|123456789|123456789");
    JctLabelArea eq40 = new JctLabelArea("123456789|123456789|123456789|123456789|");
    JctLabelArea eq41 = new JctLabelArea("123456789|123456789|123456789|123456789|1");
    JctLabelArea gt41 = new JctLabelArea("123456789|123456789|123456789|123456789|123456789|123456789|123456789|");
    lt39.setMinRows(1);
    lt39.setForcedWidth(30);
    eq39.setMinRows(1);
    eq40.setMinRows(1);
    eq40.setAlignment(RIGHT);
    eq41.setMinRows(1);
    gt41.setAlignment(CENTER);
    JctFrame f = new JctFrame("JctLabelArea test");
    JctPanel p = new JctPanel(false);
    f.add(lt39);
    f.pack();
    f.show();
  }
  private String ivText = "";
  private int ivLenText;
  private int ivbWrap = MODE_WRAP_WORD;
  private int ivCols = 40;
  private int ivRows = 1;
  private int ivMinRows = 6;
  private int ivAlign = LEFT;
  private int ivLeftMargin = 1;
  private int ivRightMargin = 1;
  private int ivTopMargin = 1;
  private int ivBottomMargin = 1;
  private int ivForcedWidth = 0;
  private JctWrapTextUtil ivWrapTextUtil = new JctWrapTextUtil();
  private boolean ivUseUtil = true;
}
