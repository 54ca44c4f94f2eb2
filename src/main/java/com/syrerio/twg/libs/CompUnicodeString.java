package com.syrerio.twg.libs;

import java.io.Serializable;

public class CompUnicodeString implements Serializable {
  /**
  * Compressed string format: 7 bits of the character per byte (with the two
  * lowest bit pairs swapped), the high bit set on every byte of a character
  * but its last, and a terminating zero byte.
  */

  private String str;

  public static final long serialVersionUID = 5995247374590726556L;

  public CompUnicodeString(String s) {
    str = s;
  }

  public CompUnicodeString(byte b[], int offset) {
    str = readString(b, offset);
  }

  public static final int GetEncodedLength(String u) {
    int len = u.length();
    int i, j = 0;

    for (i = 0; i<len; i++) {
      if (u.charAt(i) < 0x80) {
        j += 1;
      }
      else if (u.charAt(i) < 0x4000) {
        j += 2;
      }
      else {
        j += 3;
      }
    }
    return ++j;
  }

  public final String getString() {
    return str;
  }

  public final byte[] getCompUnicode() {
    byte u[];

    u = new byte[GetEncodedLength(str)];
    writeString(str, u, 0);
    return u;
  }
  
  public static boolean isEqual(String u, byte uc[], int offset) {
    int ui, uci, len, c;
    byte b;

    len = u.length();
    for (ui = 0, uci = offset; ui<len; ui++, uci++) {
      b = uc[uci];
      c = (char)((b&0x70) | ((b&0xC)>>2) | ((b&3)<<2));
      if (b<0) {
        b = uc[++uci];
        c += 128*((b&0x70) | ((b&0xC)>>2) | ((b&3)<<2));
        if (b<0) {
          b = uc[++uci];
          c += 16384*(3 & ((b&0x70) | ((b&0xC)>>2) | ((b&3)<<2)));
        }
      }
      if (u.charAt(ui) != c)
        return false;
    }
    if (uc[uci] == 0)
      return true;
    else
      return false;
  }

  public final static String readString(byte uc[], int offset) {
    char c[], tc;
    int len, i, ci;

    // each character ends with a byte that has the high bit clear
    for (i = offset, len = 0; uc[i] != 0; i++)
      if (uc[i]>=0) len++;

    c = new char[len];
    for (i = offset, ci = 0; uc[i] != 0; i++, ci++) {
      tc = (char)((uc[i]&0x70) | ((uc[i]&0xC)>>2) | ((uc[i]&3)<<2));
      if (uc[i]<0) {
        tc += (char)(128*(char)((uc[i+1]&0x70) | ((uc[i+1]&0xC)>>2) | ((uc[i+1]&3)<<2)));
        if (uc[i+1]<0) {
          tc += (char)(16384*(char)(3 & ((uc[i+2]&0x70) | ((uc[i+2]&0xC)>>2) | ((uc[i+2]&3)<<2))));
          i++;
        }
        i++;
      }
      c[ci] = tc;
    }
    return new String(c);
  }

  public static final int writeString(String s, byte uc[], int offset) {
    char tc;
    int i, a, b, p, len;

    len = s.length();
    p = offset;
    for (i = 0; i < len; i++) {
      tc = s.charAt(i);
      if (tc < 0x80) {
        uc[p++] = (byte)((tc&0x70) | ((tc&0xC)>>2) | ((tc&3)<<2));
      }
      else
        if (tc < 0x4000) {
          uc[p++] = (byte)(0x80 | (tc&0x70) | ((tc&0xC)>>2) | ((tc&3)<<2));  // high bit: more bytes follow
          a = (tc/128);
          uc[p++] = (byte)((a&0x70) | ((a&0xC)>>2) | ((a&3)<<2));
        }
        else {
          uc[p++] = (byte)(0x80 | (tc&0x70) | ((tc&0xC)>>2) | ((tc&3)<<2));  // high bit: more bytes follow
          b = (tc/128);
          uc[p++] = (byte)(0x80 | (b&0x70) | ((b&0xC)>>2) | ((b&3)<<2));  // high bit: more bytes follow
          a = (b/128);
          a = (a&3)<<2;
          uc[p++] = (byte)a;
        }
    }
    uc[p] = 0;
    return ++p;
  }  
  
}
