/*
 * Keeps objects in a doubly linked chain of buckets plus a Hashtable from each object to its
 * bucket, so removal by value needs no scan. The adding, removing and clearing methods change the
 * head, the tail and the table together under the instance lock.
 */
package com.welmeno.jct;

public class JctLinkedList implements java.io.Serializable {
  public synchronized void addToHead(Object obj) {
    JctLinkedListBucket bucket = new JctLinkedListBucket(obj);
    bucket.setNext(ivHead);
    if (ivHead != null) {
      ivHead.setPrevious(bucket);
    }
    ivHead = bucket;
    if (ivTail == null) {
      ivTail = bucket;
    }
    // Objects are table keys matched by equals and hashCode; a null obj throws
    // NullPointerException here.
    ivHash.put(obj, bucket);
  }
  public Object getTail() {
    if (ivTail != null)
      return ivTail.getObject();
    else
      return null;
  }
  public synchronized void remove(Object obj) {
    JctLinkedListBucket bucket = (JctLinkedListBucket) ivHash.get(obj);
    // An object missing from the table prints a stack trace to System.out and leaves the list
    // unchanged.
    if (bucket == null) {
      try {
        throw new Exception("Object does not exsist in list");
      } catch (Exception e) {
        e.printStackTrace(System.out);
        return;
      }
    }
    // Neighbours are joined around the bucket; if it was the head or tail, that end moves inward,
    // and removing the only bucket empties both.
    if (bucket.getPrevious() != null) {
      bucket.getPrevious().setNext(bucket.getNext());
    } else {
      ivHead = bucket.getNext();
      if (ivHead != null) {
        ivHead.setPrevious(null);
      }
    }
    if (bucket.getNext() != null) {
      bucket.getNext().setPrevious(bucket.getPrevious());
    } else {
      ivTail = bucket.getPrevious();
      if (ivTail != null) {
        ivTail.setNext(null);
      }
    }
    ivHash.remove(obj);
  }
  public synchronized void clear() {
    ivHead = null;
    ivTail = null;
    ivHash.clear();
  }
  /**
   * Counts table entries, which equals the chain length while each object is added once.
   */
  public int size() {
    return ivHash.size();
  }
  public void printContent() {
    JctLinkedListBucket iter = ivHead;
    int index = 0;
    while (iter != null) {
      System.out.println("Index:" + index + " Obj:" + iter.getObject());
      iter = iter.getNext();
      index++;
    }
  }
  /**
   * Adds "0" to "9" at the head, so printing lists 9 down to 0; the two tail removals drop "0" and
   * then "1".
   */
  public static void main(String[] args) {
    JctLinkedList l = new JctLinkedList();
    for (int index = 0; index < 10; index++) {
      l.addToHead(String.valueOf(index));
    }
    l.printContent();
    l.remove(l.getTail());
    l.remove(l.getTail());
    System.out.println("After removing tale");
    l.printContent();
  }
  private java.util.Hashtable ivHash = new java.util.Hashtable();
  private JctLinkedListBucket ivHead;
  private JctLinkedListBucket ivTail;
}
