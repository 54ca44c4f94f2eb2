package com.syrerio.twg.libs;

import java.util.Enumeration;
import java.util.Vector;

class LongKeyTableEnumerator implements Enumeration {
  private Enumeration enum_;
  /**
   * Creates an enumerator over the elements of the given Vector.
   * @param v elements to enumerate
   */
  LongKeyTableEnumerator(Vector v) {
    enum_ = v.elements();
  }

  public boolean hasMoreElements() {
    return enum_.hasMoreElements();
  }

  public Object nextElement() {
    return enum_.nextElement();
  }

}
