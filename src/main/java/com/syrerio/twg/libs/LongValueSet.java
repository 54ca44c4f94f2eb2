/*
 * Keeps a set of long values as a sorted, duplicate-free prefix of a growable array, with binary
 * search for lookup and linear merges for union, intersection and difference. Instance methods
 * change the set in place, and static methods work on raw array slices that callers must already
 * have sorted and de-duplicated. Unsorted input is copied, sorted with an iterative quicksort,
 * then compacted before any merge. Capacity grows in steps of 16 on single inserts, while merge
 * results are sized exactly.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;

public class LongValueSet
implements Serializable
{
  /**
   * Only the first setlen entries are live, and they stay strictly ascending. Slots past setlen
   * are spare capacity and may hold stale values.
   */
  private long[] setval;
  private int setlen;
  
  //incline length by SET_LEN_INC
  private final static int SET_LEN_INC = 16;

  /** @serial */
  public static final long serialVersionUID = 4657992492844035901L;

  public LongValueSet()
  {
    setval = new long[SET_LEN_INC];
    setlen = 0;
  }

  /**
   * A length of zero is allowed, because the first InsertValue then grows the buffer by
   * SET_LEN_INC.
   */
  public LongValueSet(int length)
  {
    setval = new long[length];
    setlen = 0;
  }

  public LongValueSet(long[] init, int offset, int length)
  {
    // Sixteen spare slots are reserved so that the next few InsertValue calls do not have to
    // reallocate.
    setval = new long[length+SET_LEN_INC];
    setlen = length;
    System.arraycopy(init, offset, setval, 0, length);
    // Input is sorted only when it is not already strictly ascending. For example, {3,1,3} sorts
    // to {1,3,3}, and DropDuplicates trims it to {1,3} with setlen 2.
    if ( !TestIfSortedAndUnique(setval, 0, length))
    {
      Sort(setval, 0, length);
      setlen = DropDuplicates(setval, 0, length);
    }
  }

  public LongValueSet(LongValueSet init)
  {
    // The copy keeps the source's capacity but copies only its live entries.
    setval = new long[init.setval.length];
    setlen = init.setlen;
    System.arraycopy(init.setval, 0, setval, 0, setlen);
  }

  public LongValueSet(IntValueSet init)
  {
    // Values are widened from int to long in the order GetValues returns them, with no sorting or
    // duplicate check here.
    int[] ival = init.GetValues();
    setval = new long[ival.length];
    setlen = ival.length;
    for (int i = 0; i < setlen; i++)
    {
      setval[i] = ival[i];
    }
  }

  /**
   * The array is adopted as the backing store without a copy, so capacity equals length and it
   * must already be sorted and unique. Union, Intersect and Difference pass freshly built arrays.
   */
  LongValueSet(long[] initset)
  {
    //assume sorted and uniqued
    setval = initset;
    setlen = setval.length;
  }

  /**
   * Binary search finds either the value, which returns false, or its insertion point. Later
   * entries shift up one slot, and the buffer grows by SET_LEN_INC when it is full.
   */
  public boolean InsertValue(long ival)
  {
    // return true if value inserted, false if already in set.
    long[] bv = setval;
    int bl = setlen;
    int top, bottom, mid, index;
    long result;

    // binary search in buffer.
    top = bl - 1;
    bottom = 0;
    // index starts at bl, so a value larger than every entry is appended at the end.
    index = bl;
    while (top >= bottom)
    {
      mid = (top + bottom) / 2;
      result = bv[mid];

      if (result == ival)
        return false;
      else if (result < ival)
        bottom = mid + 1;
      else
      {
        // index tracks the lowest slot whose value exceeds ival. For example, inserting 6 into
        // {2,5,9} probes 5 then 9, leaves index at 2, and gives {2,5,6,9}.
        index = mid;
        top = mid - 1;
      }
    } // while both ptrs not crossed; - binary search.

    if (bv.length >= setlen + 1)
    {
      // there is room is in current buffer.
      System.arraycopy(bv, index, bv, index + 1, setlen - index);
      bv[index] = ival;
      setlen++;
    }
    else
    {
      // then we have to expand the buffer.
      long myint[] = new long[bv.length + SET_LEN_INC];

      // copy the values below the insertion point.
      System.arraycopy(bv, 0, myint, 0, index);

      // add on actual value; the new value.
      myint[index] = ival;

      // copy the values above the insertion point, shifted by one.
      System.arraycopy(bv, index, myint, index+1, setlen - index);

      setlen++;
      setval = myint;
    }

    return true;
  }

  /**
   * Returns true if at least one new value was added. Unsorted or duplicated input is first
   * copied, sorted and de-duplicated, so the caller's array is never reordered.
   */
  public boolean InsertArray(long[] init, int offset, int length)
  {
    int beforelength = setlen;
    if ( TestIfSortedAndUnique(init, offset, length))
    {
      setval = UnionArrays(setval, 0, setlen, init, offset, length);
    }
    else
    {
      long unsorted[] = new long[length];
      System.arraycopy(init, offset, unsorted, 0, length);
      Sort(unsorted, 0, length);
      int temp = DropDuplicates(unsorted, 0, length);
      setval = UnionArrays(setval, setlen, unsorted, temp);
    }
    // UnionArrays returns an exactly sized array, so setlen equals its length and no spare
    // capacity remains until InsertValue grows it.
    setlen = setval.length;
    if ( setlen == beforelength)
    {
      return false;
    }
    return true;
  }

  /**
   * Merges the other set's live entries into a new exact-size array. It returns true only if the
   * length grew.
   */
  public boolean InsertSet(LongValueSet vs)
  {
    // return true if value inserted, false if already in set.
    setval = UnionArrays(setval, setlen, vs.setval, vs.setlen);
    int beforelength = setlen;
    setlen = setval.length;
    if ( setlen == beforelength)
    {
      return false;
    }
    return true;
  }

  public boolean RemoveValue(long ival)
  {
    int index = Find(ival);
    if ( index == -1)
      return false;
    // Shifts the tail left over the removed slot, and capacity is unchanged.
    System.arraycopy(setval, index+1, setval, index, setlen-index-1);
    setlen--;
    return true;
  }

  /**
   * Removes every listed value that is present, in place. It returns true if anything was removed.
   */
  public boolean RemoveArray(long[] init, int offset, int length)
  {
    int beforelength = setlen;
    if ( TestIfSortedAndUnique(init, offset, length))
    {
      setlen = DifferenceOfArrayFromArray(setval, 0, setlen, init, offset, length);
    } else
    {
      long unsorted[] = new long[length];
      System.arraycopy(init, offset, unsorted, 0, length);
      Sort(unsorted, 0, length);
      int temp = DropDuplicates(unsorted, 0, length);
      setlen = DifferenceOfArrayFromArray(setval, 0, setlen, unsorted, 0, temp);
    }
    if ( setlen == beforelength)
      return false;
    return true;
  }

  public static LongValueSet Union(LongValueSet v0, LongValueSet v1)
  {
    // Builds a new set and leaves both inputs unchanged.
    long[] newval = UnionArrays(v0.setval, v0.setlen, v1.setval, v1.setlen);
    return new LongValueSet(newval);
  }

  // take intersection of current set with parameter set;
  // return true if set changed; false if not.
  public boolean IntersectSet(LongValueSet vs)
  {
    int bef = setlen;
    // Compacts the matches into this set's own buffer, so capacity is unchanged.
    setlen = IntersectArrayIntoArray(setval, 0, setlen, vs.setval, 0, vs.setlen);
    if ( setlen == bef)
    {
      return false;
    }
    return true;
  }

  public static LongValueSet Intersect(LongValueSet v0, LongValueSet v1)
  {
    long[] newval = IntersectArrays(v0.setval, v0.setlen, v1.setval, v1.setlen);
    return new LongValueSet(newval);
  }

  public boolean DifferenceSet(LongValueSet vs)
  {
    int bef = setlen;
    setlen = DifferenceOfArrayFromArray(setval, 0, setlen, vs.setval, 0, vs.setlen);
    if ( setlen == bef)
    {
      return false;
    }
    return true;
  }

  public static LongValueSet Difference(LongValueSet v0, LongValueSet v1)
  {
    // Holds the values of v0 that are not in v1.
    long[] newval = DifferenceOfArrays(v0.setval, v0.setlen, v1.setval, v1.setlen);
    return new LongValueSet(newval);
  }
  
  // returns index of item in set, or -1 if not in set.
  public int Find(long ival)
  {
    int top, bottom, mid;
    long result;
    int sl = 0; // just quiet compiler.

    long sv[] = setval;

    top = setlen - 1;
    bottom = 0;
    // On an out-of-range access, the search state is printed to standard output and the exception
    // is rethrown.
    try
    {
      while (top >= bottom)
      {
        mid = (top + bottom) / 2;
        sl = mid;
        result = sv[mid];

        if (result == ival)
          return mid;
        else if (result < ival)
          bottom = mid + 1;
        else
          top = mid - 1;
      } // while both ptrs not crossed; - binary search.
    } catch (ArrayIndexOutOfBoundsException e)
    {
      System.out.println(e);
      System.out.println("sv.length = " + sv.length);
      System.out.println("setval.length = " + setval.length);
      System.out.println("setlen = " + setlen);
      System.out.println("mid = " + sl);
      System.out.println("top = " + top);
      System.out.println("bottom = " + top);
      throw e;
    }
    return -1;
  }  // Find

  /**
   * Searches only sv[offset .. offset+length-1]. A hit returns the absolute index into sv, not an
   * index relative to offset.
   */
  public static final int Find(final long ival, final long[] sv, final int offset, final int length)
  {
    int top, bottom, mid;
    long result;

    top = offset + length - 1;
    bottom = offset;
    while (top >= bottom)
    {
      mid = (top + bottom) / 2;
      result = sv[mid];

      if (result == ival)
        return mid;
      else if (result < ival)
        bottom = mid + 1;
      else
        top = mid - 1;
    } // while both ptrs not crossed; - binary search.

    return -1;
  }  // Find

  public final int Length()
  {
    return setlen;
  }

  public final long GetValue(int ix) throws ArrayIndexOutOfBoundsException
  {
    // Indexes at or beyond setlen throw even when the buffer has room there. A negative index
    // fails on the array access itself.
    if (ix < setlen)
    {
      return setval[ix];
    } else
    {
      throw new ArrayIndexOutOfBoundsException(ix);
    }
  }

  public final long[] GetValues()
  {
    long[] result = new long[setlen];
    System.arraycopy(setval, 0, result, 0, setlen);
    return result;
  }

  /**
   * Returns the live backing array, including stale slots past Length(). Writes to it change the
   * set directly.
   */
  public final long[] AccessValues()
  {
    return setval;
  }

  /**
   * Each stack frame is a pair: the high bound is pushed first and the low bound second, so pops
   * come back as low then high.
   */
  public final static void Sort(final long[] item, final int offset, final int length)
  {
    // sort ascending; iterative quicksort with an explicit stack of (high, low) pairs.
    final int MINSORT = 32;
    int p0 = offset + length - 1;
    int p1 = offset;
    // The stack starts at min(length, 32) slots. Every push is wrapped so that a full stack is
    // grown by resize and the push is retried.
    int lps = length < MINSORT ? length : MINSORT;
    int[] lowstack = new int[lps];
    int cs = 0;

    try
    {
      lowstack[cs] = p0;
      cs++;
    } catch (ArrayIndexOutOfBoundsException e)
    {
      lowstack = resize(lowstack);
      lowstack[cs++] = p0;
    }
    try
    {
      lowstack[cs] = p1;
      cs++;
    } catch (ArrayIndexOutOfBoundsException e)
    {
      lowstack = resize(lowstack);
      lowstack[cs++] = p1;
    }

    while (cs != 0)
    {
      cs--;
      p1 = lowstack[cs];
      cs--;
      p0 = lowstack[cs];

      while (p1 < p0)
      {
        int pivloc = Partition(item, p1, p0);

        // The larger partition is pushed and the smaller one is processed next, which keeps the
        // pending stack small.
        if (pivloc - p1 > p0 - pivloc)
        {
          // push the lower part, keep working on the upper part.
          try
          {
            lowstack[cs] = pivloc - 1;
            cs++;
          } catch (ArrayIndexOutOfBoundsException e)
          {
            lowstack = resize(lowstack);
            lowstack[cs++] = pivloc - 1;
          }
          try
          {
            lowstack[cs] = p1;
            cs++;
          } catch (ArrayIndexOutOfBoundsException e)
          {
            lowstack = resize(lowstack);
            lowstack[cs++] = p1;
          }
          p1 = pivloc + 1;
          continue;
        }
        // push the upper part, keep working on the lower part.
        try
        {
          lowstack[cs] = p0;
          cs++;
        } catch (ArrayIndexOutOfBoundsException e)
        {
          lowstack = resize(lowstack);
          lowstack[cs] = p0;
          cs++;
        }
        try
        {
          lowstack[cs] = pivloc + 1;
          cs++;
        } catch (ArrayIndexOutOfBoundsException e)
        {
          lowstack = resize(lowstack);
          lowstack[cs] = pivloc + 1;
          cs++;
        }
        p0 = pivloc - 1;
      }
    } // while stackdepth > 0.
  }

  /**
   * Grows the stack by 32 slots and keeps the existing entries in their positions.
   */
  private final static int[] resize(int[] item)
  {
    final int RESIZE_INCREMENT = 32;
    int[] newstack = new int[item.length + RESIZE_INCREMENT];
    System.arraycopy(item, 0, newstack, 0, item.length);
    item = newstack;
    return item;
  }

  /**
   * Uses item[left] as the pivot and fills alternating holes from each end. On return, every
   * element left of the returned slot is at most the pivot and every element right of it is at
   * least the pivot.
   */
  private final static int Partition(final long[] item, final int left, final int right)
  {
    int ll = left;
    int rr = right;
    final long pivot = item[ll];

    while (rr != ll)
    {
      while (ll < rr && pivot <= item[rr])
      {
        rr--;
      }
      if (rr != ll)
      {
        item[ll] = item[rr];
      }
      while (ll < rr && pivot >= item[ll])
      {
        ll++;
      }
      if (rr != ll)
      {
        item[rr] = item[ll];
      }
    }
    item[ll] = pivot;
    return ll;
  }

  /**
   * Checks for non-decreasing order, so equal neighbours pass. A slice of length 0 or 1 returns
   * true.
   */
  public final static boolean TestIfSorted( final long[] array, final int offset, final int length)
  {
    final int end = offset + length - 1;
    for ( int i = offset; i < end; i++)
    {
      if ( array[i] > array[i+1] )
        return false;
    }
    return true;
  }

  /**
   * Requires a strictly ascending order, so any equal neighbours make it fail. This makes it the
   * check for "already a valid set".
   */
  public final static boolean TestIfSortedAndUnique( final long[] array, final int offset, final int length)
  {
    final int end = offset + length - 1;
    for ( int i = offset; i < end; i++)
    {
      if ( array[i] >= array[i+1] )
        return false;
    }
    return true;
  }

  public final static long[] UnionArrays(final long[] s0, final int len0, final long[] s1, final int len1)
  {
    return UnionArrays(s0, 0, len0, s1, 0, len1);
  }

  // take union of a set with a parameter array;
  // note that code relies on array NOT having dupplicates, and being sorted.
  public final static long[] UnionArrays(final long[] sv0, final int s0, final int l0, 
    final long[] sv1, final int s1, final int l1)
  {
    final long[] v0 = sv0;
    final long[] v1 = sv1;
    final int o0 = s0;
    final int x0 = s0 + l0;
    final int o1 = s1;
    final int x1 = s1 + l1;

    // The first pass only counts the merged length, so the result array can be allocated at its
    // exact size.
    int p0=o0, p1=o1, capset=0;

    while (p0 < x0 && p1 < x1)
    {
      final long ints0 = v0[p0];
      final long ints1 = v1[p1];
      if (ints0 == ints1)
      { p0++;  
        p1++;  }
      else if (ints0 < ints1)
      { p0++; 
      }
      else
        p1++;
      capset++;
    }
    // The unmerged tails of both inputs are added to the count. For example, {1,3,5} with {3,4}
    // counts 1, 3 and 4, then adds the leftover 5, for a size of 4.
    long[] newsval = new long[ capset + (x0-p0)+ (x1-p1) ];
   int ix=0;
   int bot0 = o0;
   int bot1 = o1;
   // The second pass repeats the same walk and writes each value once, so values present in both
   // inputs appear only once.
   while(bot0 < x0 && bot1 < x1)
   {
      final long ints0 = v0[bot0];
      final long ints1 = v1[bot1];
      if (ints0 == ints1)
      { bot0++;  
        bot1++;  
        newsval[ix] = ints0; }
      else if (ints0 < ints1)
      { bot0++;
        newsval[ix] = ints0; }
      else
      { bot1++;
        newsval[ix] = ints1; }
      ix++;
    }  // while 0 and 1 not exhausted.

    // At most one input still has entries left, and they are already larger than everything
    // written.
    while (bot0 < x0)
    {
      newsval[ix++] = v0[bot0++];
    }

    while (bot1 < x1)
    {
      newsval[ix++] = v1[bot1++];
    }

   return newsval;
  }

  public final static long[] IntersectArrays(final long[] s0, final int len0, final long[] s1, final int len1)
  {
    return IntersectArrays(s0, 0, len0, s1, 0, len1);
  }

  /**
   * Counts the common values in a first pass, then fills an exact-size array with them in
   * ascending order.
   */
  public final static long[] IntersectArrays(final long[] sv0, final int s0, final int l0, 
    final long[] sv1, final int s1, final int l1)
  {
   //Will do heap references, say vs0 becomes v0;
   final long[] v0 = sv0;
   final long[] v1 = sv1;
   final int o0 = s0;
   final int x0 = s0 + l0;
   final int o1 = s1;
   final int x1 = s1 + l1;

   int p0 = o0, p1 = o1, capset=0;
   while (p0 < x0 && p1 < x1)
   {
      final long ints0 = v0[p0];
      final long ints1 = v1[p1];
      if (ints0 == ints1)
      { p0++;  
        p1++;  
        capset++; }
      else if (ints0 < ints1)
      { p0++; }
      else
        p1++;
    }
    long[] newsval = new long[ capset ];

    int retlen = 0;
    int bot0= o0, bot1=o1;
    while( bot0 < x0 && bot1 < x1 )
    {
      final long ints0 = v0[bot0];
      final long ints1 = v1[bot1];
      if (ints0 == ints1)
      { bot0++;  
        bot1++;  
        newsval[retlen] = ints0;
        retlen++; }
      else if (ints0 < ints1)
      { bot0++; }
      else
        bot1++;
    }
    return newsval;
  }

  // takes a source array and a destination array, and returns length of the resultant
  // INTO the destination array.
  // It is fine if destination array same as source array.
  // If copy array into larger array, user must be keeping track of old and new offsets.
  public final static int IntersectArrayIntoArray(final long[] sv0, final int o0, final int l0, 
    final long[] sv1, final int o1, final int l1)
  {
    final long[] v0=sv0, v1=sv1;
    final int x0 = o0 + l0;
    final int x1 = o1 + l1;

    // r0 writes into v0, r1 reads from v0, and r2 reads from v1. r0 never passes r1, so compaction
    // never overwrites an entry that has not been read yet.
    int r0 = o0, r1 = o0, r2=o1;

    while( r1 < x0 && r2 < x1 )
    {
      final long i0 = v0[r1];
      final long i1 = v1[r2];
      if ( i0 == i1 )
      { r2++;    //move src pointer past dup.
        r1++;    //move dest. pointer past dup.
        v0[r0] = i0;
        r0++; }
       else if ( i0 < i1 )
        r1++;       // we don't want it in result.
      else
        r2++;
    }

    return r0-o0;
  }

  public final static long[] DifferenceOfArrays(final long[] s0, final int len0, final long[] s1, final int len1)
  {
    return DifferenceOfArrays(s0, 0, len0, s1, 0, len1);
  }

  /**
   * Returns a new array of the values in the first slice that are absent from the second, using
   * the same count-then-fill pattern as UnionArrays.
   */
  public final static long[] DifferenceOfArrays(final long[] sv0, final int s0, 
    final int l0, final long[] sv1, final int s1, final int l1)
  {
    final long[] v0=sv0, v1=sv1;
    final int o0 = s0;
    final int x0 = s0 + l0;
    final int o1 = s1;
    final int x1 = s1 + l1;

    int p0 = o0, p1 = o1, capset=0;
    while (p0 < x0 && p1 < x1)
    {
      final long i0 = v0[p0];
      final long i1 = v1[p1];
      if (i0 == i1)
      { p0++;  
        p1++; }
      else if (i0 < i1)
      { p0++; 
        capset++; }
      else
        p1++;
    }
    // Once the second input runs out, every remaining value of the first is kept, so x0-p0 is
    // added to the count.
    long[] newsval = new long[ capset + (x0-p0)];

   int bot0=o0;
   int bot1=o1;
   int ix=0;
   while( bot0 < x0 && bot1 < x1 )
   {
      final long i0 = v0[bot0];
      final long i1 = v1[bot1];
      if ( i0 == i1 )
      { bot0++;  bot1++; }
      else if ( i0 < i1 )
      { bot0++; 
        newsval[ix] = i0; 
        ix++; }
      else
        bot1++;
    }
    // Copies the part of the first input that was never compared against the second.
    System.arraycopy(v0, bot0, newsval, ix, x0-bot0);
    return newsval;
  }

  // returns length of result.
  public final static int DifferenceOfArrayFromArray(final long[] a, final int a0, final int a1, 
    final long[] b, final int b0, final int b1)
  {
    final int toee = a0+a1;
    final int boee = b0+b1;
    // Compacts the a slice in place, with wdx trailing rdx. For example, a={1,2,3,7,8} minus
    // b={2,7} keeps 1 and 3, then copies the tail 8, and returns 3.
    int rdx = a0;
    int wdx = a0;
    int bdx = b0;

    while( rdx<toee && bdx<boee )
    {
      final long i0 = a[rdx];
      final long i1 = b[bdx];
      if ( i0 == i1 )
      { rdx++;  bdx++; }
      else if ( i0 < i1 )
      { rdx++; 
        a[wdx] = i0; 
        wdx++; }
      else
        bdx++;
    }
   System.arraycopy(a, rdx, a, wdx, toee-rdx);
   return wdx-a0+(toee-rdx);
  }

  // On return array is compressed to maintain uniqueness.
  // function returns new length.
  public final static int DropDuplicates( final long[] array, final int offset, final int length)
  {
    // Compares only neighbours, so the slice must already be sorted. For example, {1,1,2,2,2,5}
    // becomes {1,2,5} and 3 is returned.
    int writedx = offset;
    final int end = offset + length;
    int readdx = offset + 1;
    while ( readdx < end )
    {
      if ( array[writedx] != array[readdx] )
      { writedx++;
        array[writedx] = array[readdx]; 
      }
      readdx++;
    }
    return writedx-offset+1;
  }

 /**
  * Because both sets are sorted and unique, equal contents always lie in the same order, so an
  * index-by-index comparison is enough. This overloads equals rather than overriding
  * Object.equals.
  */
 public boolean equals(LongValueSet vs)
 {
  int lenref = setlen;
  if ( lenref != vs.setlen)
    return false;

   long[] bv = setval;
   long[] av = vs.setval;

   for ( int i = 0; i < lenref; i++)
     if (bv[i] != av[i])
        return false;
   return true;
 }

 /**
  * Tests whether vs is a subset by walking both sorted arrays together. For example, {1,4,6}
  * contains {4,6}, but checking {5} against {1,4,6} stops at 6 > 5 and returns false.
  */
 public boolean contains(LongValueSet vs)
 {
   int lenref = setlen;
   int lenparm = vs.setlen;
   long[] bv = setval;
   long[] av = vs.setval;

   if ( lenparm > lenref)
     return false;

   if ( lenparm == 0)
     return true;

   int j = 0;
   for ( int i = 0; i < lenref; i++)
   {
     if (bv[i] == av[j])
     {
       if ( ++j >= lenparm)
         return true;
       else
         continue;
     }
     else if (bv[i] > av[j])
        return false;
   }
   return false;
 }

 /**
  * Uses a linear scan of the live entries instead of Find's binary search.
  */
 public boolean containsValue(long v)
 {
   int lenref = setlen;
   long[] bv = setval;
   for ( int i = 0; i < lenref; i++)
     if (bv[i] == v)
        return true;
   return false;
 }

 /**
  * Keeps the buffer, so its old contents remain reachable through AccessValues.
  */
 public void reset() { setlen = 0;}

 public void setEqual( LongValueSet vs )
 {
   // Reuses the current buffer when it is large enough, and otherwise allocates one with
   // SET_LEN_INC spare slots.
   if ( setval.length < vs.setlen)
     setval = new long[vs.setlen + SET_LEN_INC];
   System.arraycopy( vs.setval, 0, setval, 0, vs.setlen);
   setlen = vs.setlen;
 }

  /**
   * For example, the set {1,3} prints as "{ 1 3 }".
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("{ ");
    for (int i = 0; i < setlen; i++ )
    {
      sb.append(setval[i]);
      sb.append(" ");
    }
    sb.append("}");
    return sb.toString();
  }
}
