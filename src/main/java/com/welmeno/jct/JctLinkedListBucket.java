/*
 * Holds one list element and its links to the neighbouring buckets; the class is package-private,
 * so only code in this package creates buckets, and toString prints the held object, or "null" if
 * it has none.
 */
package com.welmeno.jct;

class JctLinkedListBucket implements java.io.Serializable {
  JctLinkedListBucket(Object obj) {
    ivObject = obj;
  }
  public void setNext(JctLinkedListBucket bucket) {
    ivNext = bucket;
  }
  public void setPrevious(JctLinkedListBucket bucket) {
    ivPrevious = bucket;
  }
  public JctLinkedListBucket getNext() {
    return ivNext;
  }
  public JctLinkedListBucket getPrevious() {
    return ivPrevious;
  }
  public Object getObject() {
    return ivObject;
  }
  public String toString() {
    return String.valueOf(ivObject);
  }
  private JctLinkedListBucket ivNext;
  private JctLinkedListBucket ivPrevious;
  private Object ivObject;
}
