package com.welmeno.jct;

/**
 * A JctPanel that displays a line of text. In addition to JctPanel, JctLabel
 * allows for embedded text and three alignments within the label.
 */
public class JctLabel extends JctPanel implements JctGridComponent {
  /**
   * Construct an empty JctLabel that is aligned to the left.
   */
  public JctLabel() {
    initLabel();
  }

  /**
   * Construct a JctLabel with some text that is aligned to the left.
   * @param text Initial value of JctLabel
   */
  public JctLabel(String text) {
    ivText = text;
    initLabel();
  }

  /**
   * Construct a JctLabel with some text using a specified alignment.
   * @param text Initial value of JctLabel
   * @param align Initial alignment of JctLabel
   */
  public JctLabel(String text, int align) {
    ivText = text;
    ivAlign = align;
    initLabel();
  }

  private void initLabel() {
    setBackground(java.awt.SystemColor.control);
  }

  /**
   * Set the alignment of the text within the label
   *
   * @param align Label will be aligned {@link #LEFT}, {@link #CENTER}, or {@link #RIGHT}.
   */
  public void setAlignment(int align) {
    ivAlign = align;
    repaint(10);
  }

  /**
   * Get the alignment of the text within the label
   *
   * @return JctLabel.LEFT, JctLabel.CENTER, JctLabel.RIGHT
   */
  public int getAlignment() {
    return ivAlign;
  }

  /**
   * Set the text that displays in the label. Setting the text will cause the label to repaint itself.
   *
   * @param text Set the label's text to this value.
   */
  public void setText(String text) {
    ivText = text;
    repaint(10);
  }

  /**
   * Get the text in the label.
   *
   * @return The text in the label.
   */
  public String getText() {
    return ivText;
  }

  /**
   * Figure out How big should this control be? Size is determined by font and length of text.
   *
   * @return Reasonable size, given text and font.
   */
  public java.awt.Dimension preferredSize() {
    java.awt.FontMetrics metrics = getFontMetrics(getFont());
    return new java.awt.Dimension(metrics.stringWidth(ivText), metrics.getHeight());
  }

  /**
   * Figure out the absolute smallest size this control can be. Since it makes no sence to just tell JctPanel no size, just tell it the minimum size is our prefered size.
   *
   * @return minimum size for this component.
   */
  public java.awt.Dimension minimumSize() {
    return preferredSize();
  }

  /**
   * Paint the label and all children for this container and children.
   *
   * @param g java.awt.Graphics context to display in.
   */
  public void paintG(java.awt.Graphics g) {
    paintG(g, this);
  }

  /**
   * Paint the label and all children for this container. Paint on surface.
   *
   * @param g java.awt.Graphics context to display in.
   * @param surface component to display on.
   */
  public void paintG(java.awt.Graphics g, java.awt.Component surface) {
    super.paintG(g);
    java.awt.Dimension thisSize = size();
    java.awt.Font labelFont;
    if (getFont() != null)
      labelFont = getFont();
    else
      labelFont = surface.getFont();
    g.setFont(labelFont);
    java.awt.FontMetrics metrics = surface.getFontMetrics(labelFont);
    int width = metrics.stringWidth(ivText);
    int y = (thisSize.height / 2) + (metrics.getHeight() / 2) - metrics.getMaxDescent();
    int x = 0;
    if (ivAlign == LEFT)
      x = 0;
    else if (ivAlign == CENTER)
      x = thisSize.width / 2 - width / 2;
    else if (ivAlign == RIGHT)
      x = thisSize.width - width;
    g.setFont(labelFont);
    g.setColor(getForeground());
    g.drawString(ivText, x, y);
  }

  /**
   * Paint the control on the surface that is passed in at the specified alignment.
   *
   * @param g java.awt.Graphics context to display in.
   * @param surface java.awt.Component to display the label on.
   * @param ALIGN_val Alignment for the label.
   */
  public void paintOnSurface(java.awt.Graphics g, java.awt.Component surface, int ALIGN_val) {
    if (ALIGN_val == com.welmeno.jct.JctGridDesc.ALIGN_LEFT)
      ivAlign = LEFT;
    else if (ALIGN_val == com.welmeno.jct.JctGridDesc.ALIGN_RIGHT)
      ivAlign = RIGHT;
    else if (ALIGN_val == com.welmeno.jct.JctGridDesc.ALIGN_CENTER)
      ivAlign = CENTER;
    else
      ivAlign = LEFT;
    paintG(g, surface);
  }

  /**
   * determine the preffered size of this control on the surface. Use the fonts for this label and determine the string width and height
   *
   * @param surface Component to base fonts on.
   * @return preffered size for this label.
   */
  public java.awt.Dimension preferredSize(java.awt.Component surface) {
    java.awt.FontMetrics metrics = surface.getFontMetrics(surface.getFont());
    return new java.awt.Dimension(metrics.stringWidth(ivText), metrics.getHeight());
  }

  /**
   * Return the fact that labels can not change primary contents and require special handling.
   *
   * @return always false since labels are not editable.
   */
  public boolean isEditable() {
    return false;
  }

  /**
   * Returns the string to be used for sorting when a list is sorted.
   *
   * @return The label's text string.
   */
  public String getSortString() {
    return ivText;
  }

  public static final int LEFT = 1;
  public static final int CENTER = 2;
  public static final int RIGHT = 3;
  private String ivText = "";
  private int ivAlign = LEFT;
}
