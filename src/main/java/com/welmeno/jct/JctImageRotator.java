/*
 * Rotates an AWT image by a given angle about its center and returns a new image sized to hold the
 * whole turned picture. The public rotate stores the angle and center, fills ivRotMatrix, grabs
 * the source pixels and passes them to the pixel rotate. That method maps each source pixel
 * forward through the matrix into a bounding-box buffer. The matrix is shared state, so
 * initRotMatrix must run before either private rotate is used.
 */
package com.welmeno.jct;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class JctImageRotator {
  /**
   * Builds the matrix for rotation about ivCenter: move the center to the origin, rotate, then
   * move back. Example: at 90 degrees on a 100x50 image (center 50,25), corner (0,0) maps to about
   * (75,-25). With y growing downward, positive angles turn clockwise on screen.
   */
  private void initRotMatrix() {
    ivThetaRads = (float) (ivThetaDegrees * 0.017453292519943295);
    int cx = ivCenter.x, cy = ivCenter.y;
    ivRotMatrix[2][2] = 1;
    float sine = (float) Math.sin((double) ivThetaRads),
        cosine = (float) Math.cos((double) ivThetaRads);
    ivRotMatrix[0][0] = cosine;
    ivRotMatrix[0][1] = -sine;
    ivRotMatrix[0][2] = cx * (1 - cosine) + cy * sine;
    ivRotMatrix[1][0] = sine;
    ivRotMatrix[1][1] = cosine;
    ivRotMatrix[1][2] = cy * (1 - cosine) - cx * sine;
  }

  /**
   * Overwrites p in place and returns the same object; the int casts truncate toward zero.
   */
  private Point rotate(Point p) {
    int x = (int) (ivRotMatrix[0][0] * p.x + ivRotMatrix[0][1] * p.y + ivRotMatrix[0][2]),
        y = (int) (ivRotMatrix[1][0] * p.x + ivRotMatrix[1][1] * p.y + ivRotMatrix[1][2]);
    p.x = x;
    p.y = y;
    return p;
  }

  private Image rotate(int[] pixels, Dimension imageSize) {
    Rectangle r1, r2, r3, r4, newImageRect;
    Point p = new Point(0, 0);
    int h = imageSize.height;
    int w = imageSize.width;
    p.move(0, 0);
    // Zero-size rectangles at the four rotated corners union into the bounding box of the rotated
    // image.
    r1 = new Rectangle(rotate(p));
    p.move(w - 1, 0);
    r2 = new Rectangle(rotate(p));
    p.move(w - 1, h - 1);
    r3 = new Rectangle(rotate(p));
    p.move(0, h - 1);
    r4 = new Rectangle(rotate(p));
    newImageRect = r1.union(r2.union(r3.union(r4)));
    // tx and ty shift the box so its top-left lands at (0,0); each size gets +1 because the box
    // spans corner pixel positions inclusively.
    int tx = -newImageRect.x, ty = -newImageRect.y;
    int rotw = newImageRect.width + 1, roth = newImageRect.height + 1;
    int[] rotpix = new int[rotw * roth];
    int i, j, jw, x, y, maxi, k, l, maxIndex = rotw * roth, index;
    double costheta = Math.cos(ivThetaRads);
    double sintheta = Math.sin(ivThetaRads);
    for (j = 0; j < h; j++) {
      jw = j * w;
      double cosj = costheta * j, nsinj = -sintheta * j;
      for (i = 0; i < w; i++) {
        x = (int) (ivRotMatrix[0][0] * i + ivRotMatrix[0][1] * j + ivRotMatrix[0][2]);
        y = (int) (ivRotMatrix[1][0] * i + ivRotMatrix[1][1] * j + ivRotMatrix[1][2]);
        index = (y + ty) * rotw + (x + tx);
        // Truncated coordinates can fall outside the buffer, so such indices are dropped; slots
        // never written stay 0, which the default RGB model of MemoryImageSource shows as
        // transparent.
        if (index < maxIndex && index >= 0) {
          rotpix[index] = pixels[jw + i];
        }
      }
    }
    // Fill holes left by rounding with the pixel to their right
    maxi = rotw - 1;
    // Row 0 is skipped, and i stops one short of the row end so l+1 stays in the same row.
    for (j = 1; j < roth; j++) {
      k = j * rotw;
      for (i = 1; i < maxi; i++) {
        l = k + i;
        if ((rotpix[l] == 0) && (rotpix[l + 1] != 0)) {
          rotpix[l] = rotpix[l + 1];
        }
      }
    }
    int width = rotw, height = roth;
    pixels = rotpix;
    MemoryImageSource src = new MemoryImageSource(width, height, pixels, 0, width);
    Image newImage;
    newImage = java.awt.Toolkit.getDefaultToolkit().createImage(src);
    return newImage;
  }

  public Image rotate(Image source, Dimension imageSize, float degrees) {
    ivThetaDegrees = degrees;
    ivCenter.x = imageSize.width / 2;
    ivCenter.y = imageSize.height / 2;
    initRotMatrix();
    Image result = source;
    // Zero or negative sizes skip the grab and return the source unchanged; imageSize must match
    // the source, since exactly that region is read.
    if ((imageSize.width > 0) && (imageSize.height > 0)) {
      int pix[] = new int[imageSize.width * imageSize.height];
      try {
        PixelGrabber pg = new PixelGrabber(source, 0, 0, imageSize.width, imageSize.height, pix, 0, imageSize.width);
        Image newImage = null;
        // If grabbing throws, the trace goes to System.out and rotation goes on with pix as it
        // stands.
        pg.grabPixels();
      } catch (Exception e) {
        e.printStackTrace(System.out);
      }
      return rotate(pix, imageSize);
    }
    return source;
  }

  float ivRotMatrix[][] = new float[3][3];
  private float ivThetaDegrees;
  private float ivThetaRads;
  private Point ivCenter = new Point(0, 0);
}
