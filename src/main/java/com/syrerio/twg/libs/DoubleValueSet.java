/*
 * Keeps a sorted, duplicate-free set of doubles in the first setlen slots of a backing array that
 * may be larger than the set. Instance methods find values by binary search and change the set
 * through the static merge helpers, which walk two ascending runs in step; each run is given as an
 * array, an offset and a length. Input that fails TestIfSortedAndUnique is copied, sorted with the
 * iterative quicksort and stripped of repeats before merging. The static Union, Intersect and
 * Difference wrap a fresh array sized exactly to the result, while the Insert, Remove,
 * IntersectSet and DifferenceSet methods change this set's own contents and return a boolean.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;

public class DoubleValueSet implements Serializable {

  /**
   * Backing storage; only indices below setlen hold members, in strictly ascending order, and
   * slots past it are spare capacity.
   */
  private double setval[];
  private int setlen;
  /**
   * Spare capacity added when the array is allocated or grown, so a run of single inserts
   * reallocates once per 16 values rather than on each one.
   */
  private static final int SET_LEN_INC = 16;
  public static final long serialVersionUID = 4402671305077617227L;

  public DoubleValueSet() {
    setval = new double[SET_LEN_INC];
    setlen = 0;
  }

  /**
   * Starts empty with exactly len slots; with len 0 the first InsertValue grows the array by
   * SET_LEN_INC.
   */
  public DoubleValueSet(int len) {
    setval = new double[len];
    setlen = 0;
  }

  /**
   * Copies length values from a at offset and leaves SET_LEN_INC spare slots. Sorting and dropping
   * repeats runs only when the copy isn't already strictly ascending, e.g. {3, 1, 3} becomes {1,
   * 3} with setlen 2.
   */
  public DoubleValueSet(double a[], int offset, int length) {
    setval = new double[length+SET_LEN_INC];
    setlen = length;
    System.arraycopy(a, offset, setval, 0, length);
    if (!DoubleValueSet.TestIfSortedAndUnique(setval, 0, setlen)) {
      DoubleValueSet.Sort(setval, 0, setlen);
      setlen = DoubleValueSet.DropDuplicates(setval, 0, setlen);
    }
  }

  public DoubleValueSet(DoubleValueSet s) {

    // assumes the passed in DoubleValueSet is a sorted array of values with no duplicates 
    setval = new double[s.setval.length];
    setlen = s.setlen;
    System.arraycopy(s.setval, 0, setval, 0, setlen);
  }

  /**
   * Adopts s itself as storage with every slot a member, so s must already be strictly ascending;
   * the static set operations use this to wrap their freshly built result arrays.
   */
  DoubleValueSet(double s[]) {
    setval = s;
    setlen = setval.length;
  }

  /**
   * Returns false if v is already present. The search leaves insert at the smallest index whose
   * value exceeds v, or at setlen if none does, which keeps the array ascending after the shift.
   */
  public boolean InsertValue(double v) {
    int j, m, l, insert, l1;
    double a1[], a[];

    a = setval;
    insert = l1 = setlen;

    // find where v goes using binary search
    for (j = l1-1, l=0; j>=l; ) {
      // For {1, 4, 9} and v 5: m 1 (4 < 5) sets l to 2, m 2 (9 > 5) sets insert to 2 and j to 1,
      // so the loop ends and 5 goes before 9.
      m = (l+j)/2;
      if (a[m] == v)
        return false;
      else
        if (a[m] < v)
          l = m+1;
        else {
          insert = m;
          j = m-1;
        }
    }
    // v isn't, so insert it
    if (a.length >= setlen+1) {
    // a is big enough to take new value
      System.arraycopy(a, insert, a, insert+1, setlen-insert);
      a[insert] = v;
      setlen++;
    } else {
    // allocate a bigger a, copy into it           
      a1 = new double[a.length + SET_LEN_INC]; 
      System.arraycopy(a, 0, a1, 0, insert);
      a1[insert] = v;
      System.arraycopy(a, insert, a1, insert + 1, setlen-insert);
      setlen++;
      setval = a1;
    }
    return true;
  }
  
  /**
   * Merges length values of a starting at offset into the set and returns whether it grew. Input
   * that is not strictly ascending is copied, sorted and stripped of repeats first, so a itself is
   * never reordered; after either path the array holds exactly setlen values with no spare slots.
   */
  public boolean InsertArray(double a[], int offset, int length) {
    int origlen;
    double lsetval[], a1[];
  
    lsetval = setval;
    origlen = setlen;
    if (!TestIfSortedAndUnique(a, offset, length)) {
      a1 = new double[length];
      System.arraycopy(a, offset, a1, 0, length);
      Sort(a1, 0, length);
      length = DropDuplicates(a1, 0, length);
      lsetval = UnionArrays(lsetval, setlen, a1, length);
    } else {
      lsetval = UnionArrays(lsetval, 0, setlen, a, offset, length);
    }
    setval = lsetval;
    setlen = lsetval.length;
    if (setlen == origlen)
      return false;
    else
      return true;
  }
  
  /**
   * Returns true only when at least one new value was added, since the union's size equals the old
   * size exactly when nothing in s was new.
   */
  public boolean InsertSet(DoubleValueSet s) {
    int origlen;
    origlen = setlen;
    setval = UnionArrays(setval, setlen, s.setval, s.setlen);
    setlen = setval.length;
    if (setlen == origlen)
      return false;
    else
      return true;
  }

  /**
   * Finds v by binary search and closes the gap by shifting later members left one slot; the array
   * keeps its capacity.
   */
  public boolean RemoveValue(double v) {
    int j;
    double a[];

    for (j=Find(v), a=setval; j != -1; ) {
      System.arraycopy(a, j+1, a, j, setlen-j-1);
      setlen--;
      return true;
    }
    return false;
  }
  
  /**
   * Removes each listed value that is present, compacting in place; like InsertArray it sorts a
   * copy of unsorted input so the merge walk can rely on ascending order. Returns whether anything
   * was removed.
   */
  public boolean RemoveArray(double a[], int offset, int length) {
    int origlen;
  
    origlen = setlen;
    if (!TestIfSortedAndUnique(a, offset, length)) {
      double a1[] = new double[length];
      System.arraycopy(a, offset, a1, 0, length);
      Sort(a1, 0, length);
      length = DropDuplicates(a1, 0, length);
      setlen = DifferenceOfArrayFromArray(setval, 0, setlen, a1, 0, length);
    } else {
      setlen = DifferenceOfArrayFromArray(setval, 0, setlen, a, offset, length);
    }
    if (setlen == origlen)
      return false;
    else
      return true;
  }

  public static DoubleValueSet Union(DoubleValueSet a, DoubleValueSet b) {
    return
      new DoubleValueSet(UnionArrays(a.setval, a.setlen, b.setval, b.setlen));   
  }

  /**
   * Keeps only values also in a, compacting in place, and returns true if any were dropped.
   */
  public boolean IntersectSet(DoubleValueSet a) {
    int origlen;
    origlen = setlen;
    setlen = IntersectArrayIntoArray(setval, 0, setlen, a.setval, 0, a.setlen);
    if (setlen == origlen)
      return false;
    else
      return true;
  }

  public static DoubleValueSet Intersect(DoubleValueSet a, DoubleValueSet b) {
    return 
      new DoubleValueSet(IntersectArrays(a.setval, a.setlen, b.setval, b.setlen));
  }
  
  /**
   * Drops the values that a contains, in place, and returns true if any were dropped.
   */
  public boolean DifferenceSet(DoubleValueSet a) {
    int origlen;
    
    origlen = setlen;
    setlen = DifferenceOfArrayFromArray(setval, 0, setlen, a.setval, 0, a.setlen);
    if (setlen == origlen)
      return false;
    else
      return true;
  }

  public static DoubleValueSet Difference(DoubleValueSet a, DoubleValueSet b) {
    return 
      new DoubleValueSet(DifferenceOfArrays(a.setval, a.setlen, b.setval, b.setlen));
  }
  
  /**
   * Binary search over the first setlen slots; returns the index of v or -1. Matching uses ==, so
   * NaN is never found.
   */
  public final int Find(double v) {
    int j, i, m;
    double a[];

    a = setval;
    for (i=0, j=setlen-1; j >= i; ) {
      m = (i+j)/2;
      if (a[m] == v) 
        return m;
      else
        if (a[m] < v)
          i = m+1;
        else
          j = m-1;
    }
    return -1;
  }

  /**
   * Same search over a[offset] to a[offset+length-1]; the returned index is absolute in a, not
   * relative to offset.
   */
  public static final int Find(double v, double a[], int offset, int length) {
    int j, i, m;
  
    for (i=offset, j=offset+length-1; j >= i; ) {
      m = (i+j)/2;
      if (a[m] == v) 
        return m;
      else
        if (a[m] < v)
          i = m+1;
        else
          j = m-1;
    }
    return -1;
  }
  
  public final int Length() { 
    return setlen;
  }
  /**
   * Only the upper bound is checked here; a negative index fails on the array access itself.
   */
  public final double GetValue(int index) throws ArrayIndexOutOfBoundsException {
    if (index < setlen)
      return setval[index];
    else
      throw
        new ArrayIndexOutOfBoundsException(index);
  }
  /**
   * Returns a copy sized to the set, so callers can change it without touching the set.
   */
  public final double[] GetValues() {
    double ret[] = new double[setlen];
  
    System.arraycopy(setval, 0, ret, 0, setlen);
    return ret;
  }    
  
  /**
   * Returns the live backing array including spare slots; only the first Length() entries are
   * members, and writes to it change the set.
   */
  public final double[] AccessValues() {
    return setval;
  }    

  /**
   * Iterative quicksort of a[offset] to a[offset+length-1]. Bounds go on the stack in pairs, upper
   * then lower, so each pop yields left then right. After each partition the larger side is pushed
   * and the loop keeps working on the smaller one, which keeps the pending pairs to about the log
   * of length.
   */
  public static final void Sort(double a[], int offset, int length) {
    int sorted, l, r;
    int[] stack;
    int s = 0;
    
    l = offset + length - 1;
    // Starts with up to 32 slots; a push that overflows is caught, the stack grows by 32 through
    // resize, and the value is stored at s-1 because s was already incremented before the failed
    // store.
    stack = new int[length<32?length:32];
    try {
      stack[s++] = l;
    } catch (ArrayIndexOutOfBoundsException ex) {
      stack = resize(stack);
      stack[s-1] = l;
    }
    try {
      stack[s++] = offset;
    } catch (ArrayIndexOutOfBoundsException ex) {
      stack = resize(stack);
      stack[s-1] = offset;
    }
    while(s != 0) {
      l = stack[--s];
      r = stack[--s];
      while (l < r) {
        sorted = Partition(a, l, r);
        if ((sorted - l) > (r - sorted)) {
          try {
            stack[s++] = sorted - 1;
          } catch (ArrayIndexOutOfBoundsException ex) {
            stack = resize(stack);
            stack[s-1] = sorted - 1;
          }
          try {
            stack[s++] = l;
          } catch (ArrayIndexOutOfBoundsException ex) {
            stack = resize(stack);
            stack[s-1] = l;
          }  
          l = sorted + 1;
        } else {
          try {
            stack[s++] = r;          
          } catch (ArrayIndexOutOfBoundsException ex) {
            stack = resize(stack);
            stack[s-1] = r;          
          }
          try {
            stack[s++] = sorted + 1;        
          } catch (ArrayIndexOutOfBoundsException ex) {
            stack = resize(stack);
            stack[s-1] = sorted + 1;                
          }
          r = sorted - 1;          
        }
      }
    }
  }

  /**
   * Returns a copy with 32 more slots; entries already pushed keep their places.
   */
  private static final int[] resize(int stack[]) {
    int newStack[] = new int[stack.length+32];
    System.arraycopy(stack, 0, newStack, 0, stack.length);
    return newStack;
  }

  // QuickSort partition step; returns the final index of the pivot
  
  private static final int Partition(double a[], int left, int right) {
    // The pivot a[left] is lifted out, then smaller values move from the right into the hole at l
    // and larger ones from the left into the hole at r until the two meet. For {5, 8, 2}: 2 moves
    // to index 0, 8 moves to index 2, r walks down to 1 and 5 lands there, giving {2, 5, 8} and
    // returning 1.
    double pivot;
    int l, r, i, j;
  
    pivot = a[l=left];
    r = right;
    while (r != l) {
      for (i=l; i<r && pivot<=a[r]; r--);
      if (r != l)
        a[l] = a[r];
      for (j=r; j > l && pivot >= a[l]; l++);
      if (r != l)
        a[r] = a[l];
    }
    a[l] = pivot;
    return l;
  }

  /**
   * Non-strict check, so repeats pass; runs of length 0 or 1 count as sorted.
   */
  public final static boolean TestIfSorted(double a[], int offset, int length) {
    int i, l;
  
    for (l=offset, i=offset+length-1; l < i; l++)
      if (a[l] > a[l+1])
        return false;
    return true;
  }

  /**
   * Strict check used to decide whether input can be merged directly; any repeat or descent
   * returns false.
   */
  public final static boolean TestIfSortedAndUnique(double a[], int offset, int length) {
    int i, l;
  
    for (l=offset, i=offset+length-1; l < i; l++)
      if (a[l] >= a[l+1])
        return false;
    return true;
  }

  public final static double[] UnionArrays(double a[], int alen, double b[], int blen) {
    return UnionArrays(a, 0, alen, b, 0, blen);
  }
  
  /**
   * Two passes over the same lockstep walk: the first only counts steps so the result can be
   * allocated at its exact size, the second fills it. A value in both inputs is written once, e.g.
   * {1, 3} and {3, 4} count 2 steps plus 1 leftover and give {1, 3, 4}.
   */
  public final static double[] UnionArrays(double a[], int offset1, int alen, double b[], int offset2, int blen) {
    int n, alen1, blen1, apos, bpos;
    double a1[], tmp;
  
    apos = offset1;
    bpos = offset2;
    alen1 = offset1 + alen;
    blen1 = offset2 + blen;
    for (n = 0; (apos < alen1) && (bpos < blen1); n++) {
      tmp = a[apos];
      if (tmp == b[bpos]) {
        apos++;
        bpos++;
      } else
        if (tmp < b[bpos])
          apos++;
        else
          bpos++;       
    }
    a1 = new double[n+(alen1-apos)+(blen1-bpos)];
    apos = offset1;
    bpos = offset2;
    n = 0;
    while ((apos < alen1) && (bpos < blen1)) {
      tmp = a[apos];
      if (tmp == b[bpos]) {
        apos++;
        bpos++;
        a1[n++] = tmp;
      } else
        if (tmp < b[bpos]) {
          a1[n++] = tmp;
          apos++;
        } else {
          a1[n++] = b[bpos];
          bpos++;
        }
    }
    while (apos < alen1)
      a1[n++] = a[apos++];
    while (bpos < blen1)
      a1[n++] = b[bpos++];
  
    return a1;
  } 

  public final static double[] IntersectArrays(double a[], int alen, double b[], int blen) {
    return IntersectArrays(a, 0, alen, b, 0, blen);
  }
  
  /**
   * Counts matches in a first pass to size the result exactly, then copies them in a second; the
   * result stays ascending.
   */
  public final static double[] IntersectArrays(double a[], int offset1, int alen, double b[], int offset2, int blen) {
    double a1[];
    int n, alen1, blen1, apos, bpos;

    apos = offset1;
    bpos = offset2;
    alen1 = offset1 + alen;
    blen1 = offset2 + blen;
    for (n = 0; (apos < alen1) && (bpos < blen1); ) {
      if (a[apos] == b[bpos]) {
        apos++;
        bpos++;
        n++;
      } else
        if (a[apos] < b[bpos])
          apos++;
        else
          bpos++;
    }
    a1 = new double[n];
    apos = offset1;
    bpos = offset2;  
    n = 0;
    while ((apos < alen1) && (bpos < blen1)) {
      if (a[apos] == b[bpos]) {
        a1[n++] = a[apos];
        apos++;
        bpos++;
      } else
        if (a[apos] < b[bpos]) {
          apos++;
        } else {
          bpos++;
        }
    }
    return a1;
  } 

  /**
   * Writes the matches back over a from offset1 onward, which works in one pass because the write
   * index n never passes the read index apos. Returns the new count; slots past it keep their old
   * values.
   */
  public final static int IntersectArrayIntoArray(double a[], int offset1, int alen, double b[], int offset2, int blen) {
    int n, alen1, blen1, apos, bpos;

    apos = n = offset1;
    bpos = offset2;
    alen1 = offset1 + alen;
    blen1 = offset2 + blen;

    while ((apos < alen1) && (bpos < blen1)) {
      if (a[apos] == b[bpos]) {
        a[n++] = a[apos];
        apos++;
        bpos++;
      } else
        if (a[apos] < b[bpos]) {
          apos++;
        } else {
          bpos++;
        }
    }
    return n - offset1;
  } 

  public final static double[] DifferenceOfArrays(double a[], int alen, double b[], int blen) {
    return DifferenceOfArrays(a, 0, alen, b, 0, blen);
  }

  /**
   * Values of a not in b, built in two passes like UnionArrays; once b runs out, the rest of a is
   * kept whole, which is the alen-apos term in the size.
   */
  public final static double[] DifferenceOfArrays(double a[], int offapos, int alenpos, double b[], int offbpos, int blenpos) {
    int n, alen, blen, apos, bpos;
    double a1[], tmp;

    apos = offapos;
    bpos = offbpos;
    alen = offapos+alenpos;
    blen = offbpos+blenpos;
    for (n = 0; apos < alen && bpos < blen; ) {
      tmp = a[apos];
      if (tmp == b[bpos]) {
        apos++;
        bpos++;
      } else
        if (tmp < b[bpos]) {
          n++;
          apos++;
        } else
          bpos++;         
    }
    a1 = new double[n+(alen-apos)];
    apos = offapos;
    bpos = offbpos;
    n = 0;
    while (apos < alen && bpos < blen) {
      tmp = a[apos];
      if (tmp == b[bpos]) {
        apos++;
        bpos++;
      } else
        if (tmp < b[bpos]) {
          apos++;
          a1[n++] = tmp;
        } else
          bpos++;
    }
    System.arraycopy(a, apos, a1, n, alen-apos);

    return a1;
  } 

  /**
   * Kept values slide down to index n, the unexamined tail of a is moved after them, and the count
   * returned is relative to offapos. For a {1, 2, 3, 4} and b {2} it keeps 1, skips 2, then copies
   * 3 and 4 down, returning 3.
   */
  public final static int DifferenceOfArrayFromArray(double a[], int offapos, int alenpos, double b[], int offbpos, int blenpos) {
    int n, alen, blen, apos, bpos;
    double tmp;
  
    alen = offapos + alenpos;
    blen = offbpos + blenpos;
    apos = n = offapos;
    bpos = offbpos;
    while (apos < alen && bpos < blen) {
      tmp = a[apos];
      if (tmp == b[bpos]) {
        apos++;
        bpos++;
      } else
        if (tmp < b[bpos]) {
          apos++;
          a[n++] = tmp;
        } else
          bpos++;
    }
    System.arraycopy(a, apos, a, n, alen-apos);  
    return n + (alen-apos) - offapos;
  } 

  /**
   * Compacts a sorted run so each value appears once, writing each new value just after the last
   * kept one; {1, 1, 2} becomes {1, 2} and returns 2.
   */
  public final static int DropDuplicates(double a[], int offset, int alen) {
    int li, ri, l1;

    li = offset;
    l1 = offset + alen;

    for (ri=offset+1; ri<l1; ri++) {
      if (a[li] != a[ri])
        a[++li] = a[ri];
    }
    return li - offset + 1;
  }
    
  /**
   * Compares size, then each member in order; because both sets are kept ascending, equal sets
   * hold equal values at equal positions.
   */
  public boolean equals(DoubleValueSet a) {
    int i, l;
    double a1[], a2[];
  
    if ((l=setlen) != a.setlen)
      return false;
    else {
      for (i=0, a1=setval, a2=a.setval; i<l; i++)
        if (a1[i] != a2[i])
          return false;
      return true;
    }        
  }
  
  /**
   * Walks both ascending arrays once and stops early when this set's value passes a's current one,
   * since the missing value can no longer appear. The empty set is contained in any set.
   */
  public boolean contains(DoubleValueSet a) {
    int i, j, l, l2;
    double a1[], a2[];
  
    l = setlen;
    l2 = a.setlen;
    if (l2 > l)
      return false;
    if (l2 == 0)
      return true;
    
    a1 = setval;
    a2 = a.setval;
    for (i=0, j=0; i < l;) {
      if (a1[i] == a2[j]) {
        j++;
        if (j >= l2)
          return true;
      } else
        if (a1[i] > a2[j])
          return false;
      i++;
    }
    return false;
  }
  
  /**
   * Empties the set without shrinking its storage.
   */
  public void reset() {
    setlen = 0;  
  }
  
  /**
   * Reallocates only when a's members won't fit, adding SET_LEN_INC spare slots; otherwise the
   * existing array is reused.
   */
  public void setEqual(DoubleValueSet a) {
    if (setval.length < a.setlen) {
      setval = new double[a.setlen+SET_LEN_INC];
    }
    System.arraycopy(a.setval, 0, setval, 0, a.setlen);  
    setlen=a.setlen;
  }

  public String toString() {
    StringBuffer str = new StringBuffer();
    str.append("{ ");
    for (int i=0;i<setlen;i++) {
      str.append(setval[i]);
      str.append(" ");
    }
    str.append("}");
    return str.toString();
  }

}
