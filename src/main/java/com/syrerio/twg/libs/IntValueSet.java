/*
 * Keeps a set of ints as a sorted, duplicate-free prefix of an int array, where setlen counts the
 * live slots and any tail past it is spare capacity. Single-value insert and remove find the
 * position by binary search and shift elements in place, growing the array by 16 slots when it is
 * full. Bulk operations sort and deduplicate unsorted input first, then call linear merge
 * routines. Merges that build a new array count in one pass and fill in a second, so their results
 * are exactly sized; in-place variants compact the left array and return its new length. The
 * public static merge and search helpers work on raw array ranges and expect them to be sorted
 * ascending.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;

public class IntValueSet implements Serializable {
  public static final long serialVersionUID = -1501897714758363129L;

  public IntValueSet() {
    setval = new int[SET_LEN_INC];
    setlen = 0;
  }

  public IntValueSet(int initlen) {
    setval = new int[initlen];
    setlen = 0;
  }

  /**
   * Copies iary[off, off+len) into an array with 16 spare slots, and normalizes it only if needed;
   * for {3,1,3} the sort gives {1,3,3} and DropDuplicates leaves {1,3} with length 2.
   */
  public IntValueSet(int[] iary, int off, int len) {
    setval = new int[len + SET_LEN_INC];
    setlen = len;
    System.arraycopy(iary, off, setval, 0, len);
    if (TestIfSortedAndUnique(setval, 0, len) == false) {
      Sort(setval, 0, len);
      setlen = DropDuplicates(setval, 0, len);
    }
  }

  public IntValueSet(IntValueSet iset) {
    setval = new int[iset.setval.length];
    setlen = iset.setlen;
    System.arraycopy(iset.setval, 0, setval, 0, setlen);
  }

  /**
   * Each long is narrowed by a plain cast, which keeps only its low 32 bits, and the values are
   * not re-sorted or deduplicated here, so order and uniqueness come from the array GetValues
   * returns.
   */
  public IntValueSet(LongValueSet lset) {
    long[] lary = lset.GetValues();
    setval = new int[lary.length];
    setlen = lary.length;
    for (int i = 0; i < setlen; i++) {
      setval[i] = (int) lary[i];
    }
  }

  /**
   * Adopts the array itself with no spare capacity; the static Union, Intersect and Difference
   * pass it their exactly sized, already sorted merge results.
   */
  IntValueSet(int[] iary) {
    setval = iary;
    setlen = iary.length;
  }

  /**
   * Returns false and changes nothing when the value is present; otherwise inserts it at its
   * sorted position and returns true.
   */
  public boolean InsertValue(int new_val) {
    int[] old_val = setval;
    boolean added = false;

    int old_len = setlen;
    {
      int idx;
      int stp;
      {
        int s = 0;
        int e = old_len - 1;
        int val = 0;

        // stp tracks the leftmost element seen that is greater than new_val, starting at old_len
        // so a value larger than everything is appended; inserting 6 into {2,5,9} ends with stp =
        // 2, giving {2,5,6,9}.
        stp = old_len;
        while (e >= s) {
          idx = (e + s) / 2;
          val = old_val[idx];
          if (val == new_val) {
            return false;
          } else if (val < new_val) {
            s = idx + 1;
          } else {
            stp = idx;
            e = idx - 1;
          }
        }
      }

      // With a free slot the tail from stp is shifted right by one inside the same array;
      // arraycopy handles the overlapping ranges.
      if (old_val.length >= setlen + 1) {
        System.arraycopy(old_val, stp, old_val, stp + 1, setlen - stp);
        old_val[stp] = new_val;
        setlen++;
      } else {
        // Full array: a copy 16 slots larger is built around a gap at stp, so the set never has to
        // be re-sorted.
        int[] new_val_array = new int[old_val.length + SET_LEN_INC];
        System.arraycopy(old_val, 0, new_val_array, 0, stp);
        new_val_array[stp] = new_val;
        System.arraycopy(old_val, stp, new_val_array, stp + 1, setlen - stp);
        setlen++;
        setval = new_val_array;
      }

      added = true;
    }
    return added;
  }

  /**
   * Unsorted input is copied before sorting, so the caller's array is left untouched.
   */
  public boolean InsertArray(int[] new_val, int soff, int slen) {
    // new_val must be sorted and unique
    if (TestIfSortedAndUnique(new_val, soff, slen) == false) {
      int len = slen;
      int[] new_val_copy = new int[len];
      System.arraycopy(new_val, soff, new_val_copy, 0, len);
      Sort(new_val_copy, 0, len);
      len = DropDuplicates(new_val_copy, 0, len);
      setval = UnionArrays(setval, setlen, new_val_copy, len);
    } else {
      setval = UnionArrays(setval, 0, setlen, new_val, soff, slen);
    }
    // UnionArrays returns an exactly sized array, so the new length is its length and all spare
    // capacity is dropped; the next InsertValue will reallocate.
    int len = setlen;
    setlen = setval.length;
    if (setlen == len) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Relies on newval already holding sorted, unique values, which every instance keeps; returns
   * true only if at least one new value was added.
   */
  public boolean InsertSet(IntValueSet newval) {
    setval = UnionArrays(setval, setlen, newval.setval, newval.setlen);
    int len = setlen;
    setlen = setval.length;
    if (setlen == len)
      return false;
    else
      return true;
  }

  public boolean RemoveValue(int old_val) {
    int place = Find(old_val);
    if (place == -1)
      return false; // value wasn't found, no changes

    // Shifts the tail left over the removed slot; capacity stays the same.
    System.arraycopy(setval, place + 1, setval, place, setlen - place - 1);
    setlen--;
    return true;
  }

  /**
   * Removes every listed value present in the set by compacting the backing array in place, and
   * returns true if the length shrank.
   */
  public boolean RemoveArray(int[] old_val, int soff, int slen) {
    boolean removed = false;

    int len = setlen;

    // old_val must be sorted and unique
    if (TestIfSortedAndUnique(old_val, soff, slen) == false) {
      int alen = slen;
      int[] new_val_copy = new int[alen];
      System.arraycopy(old_val, soff, new_val_copy, 0, alen);
      Sort(new_val_copy, 0, alen);
      alen = DropDuplicates(new_val_copy, 0, alen);
      {
        setlen = DifferenceOfArrayFromArray(setval, 0, setlen, new_val_copy, 0, alen);
      }
    } else {
      setlen = DifferenceOfArrayFromArray(setval, 0, setlen, old_val, soff, slen);
    }

    if (setlen == len)
      removed = false;
    else
      removed = true;
    return removed;
  }

  public static IntValueSet Union(IntValueSet left, IntValueSet right) {
    int[] new_set_vals = UnionArrays(left.setval, left.setlen, right.setval, right.setlen);
    return new IntValueSet(new_set_vals);
  }

  /**
   * Keeps only the values also in interset, compacting in place; returns true if anything was
   * dropped.
   */
  public boolean IntersectSet(IntValueSet interset) {
    int len = setlen;
    setlen =
        IntersectArrayIntoArray(setval, 0, setlen, interset.setval, 0, interset.setlen);
    if (setlen == len)
      return false;
    else
      return true;
  }

  public static IntValueSet Intersect(IntValueSet left, IntValueSet right) {
    int[] intersect_vals = IntersectArrays(left.setval, left.setlen, right.setval, right.setlen);
    return new IntValueSet(intersect_vals);
  }

  public boolean DifferenceSet(IntValueSet diffset) {
    int osetlen = setlen;
    setlen = DifferenceOfArrayFromArray(setval, 0, setlen, diffset.setval, 0, diffset.setlen);
    if (setlen == osetlen)
      return false; // no members removed, no change
    else
      return true;
  }

  public static IntValueSet Difference(IntValueSet left, IntValueSet right) {
    int[] diff_vals = DifferenceOfArrays(left.setval, left.setlen, right.setval, right.setlen);
    return new IntValueSet(diff_vals);
  }

  /**
   * Binary search over the live prefix only; returns the index, or -1 when absent or the set is
   * empty.
   */
  public final int Find(int searchval) {
    int idx = -1;
    int searchStart = 0;
    int searchEnd = setlen - 1;
    int[] sv = setval;
    {
      int i;

      while (searchEnd >= searchStart) {
        i = (searchStart + searchEnd) / 2;
        int mv = sv[i];

        if (mv == searchval) {
          idx = i;
          break;
        } else if (mv < searchval) {
          searchStart = i + 1;
        } else {
          searchEnd = i - 1;
        }
      }
    }
    return idx;
  }

  /**
   * Searches n1val[soff, soff+slen) and returns an index into the whole array, not an offset from
   * soff.
   */
  public static final int Find(int searchval, int[] n1val, int soff, int slen) {
    int idx = -1;
    int searchStart = soff;
    int searchEnd = soff + slen - 1;
    int[] sv = n1val;
    {
      int i;

      while (searchEnd >= searchStart) {
        i = (searchStart + searchEnd) / 2;
        int mv = sv[i];

        if (mv == searchval) {
          idx = i;
          break;
        } else if (mv < searchval) {
          searchStart = i + 1;
        } else {
          searchEnd = i - 1;
        }
      }
    }
    return idx;
  }

  public final int Length() {
    return setlen;
  }

  /**
   * Only the upper bound is checked here; a negative idx fails at the array access itself with the
   * same exception type.
   */
  public final int GetValue(int idx) throws ArrayIndexOutOfBoundsException {
    if (idx < setlen)
      return setval[idx];
    else
      throw new ArrayIndexOutOfBoundsException(idx);
  }

  public final int[] GetValues() {
    int[] rval = new int[setlen];
    System.arraycopy(setval, 0, rval, 0, setlen);
    return rval;
  }

  /**
   * Returns the backing array itself: it may be longer than Length(), writes to it change the set,
   * and later inserts can replace it.
   */
  public final int[] AccessValues() {
    return setval;
  }

  /**
   * Non-recursive quicksort of data[startIndex, startIndex+nelements), with (end, start) pairs of
   * pending ranges kept on an explicit stack.
   */
  public static final void Sort(int[] data, int startIndex, int nelements) {
    int[] sort_index_stack;
    int end_startIndex;
    int start_startIndex;
    int current_sort_index;
    int sort_index;

    start_startIndex = startIndex;
    end_startIndex = startIndex + nelements - 1;

    // The stack starts small and grows by 32 slots through resize whenever a push overflows it.
    sort_index_stack = new int[(nelements < 32 ? nelements : 32)];
    current_sort_index = 0;

    try {
      sort_index_stack[current_sort_index] = end_startIndex;
      current_sort_index++;
    } catch (ArrayIndexOutOfBoundsException array_index_out_of_bounds_exception) {
      sort_index_stack = resize(sort_index_stack);
      sort_index_stack[current_sort_index++] = end_startIndex;
    }

    try {
      sort_index_stack[current_sort_index] = start_startIndex;
      current_sort_index++;
    } catch (ArrayIndexOutOfBoundsException array_index_out_of_bounds_exception) {
      sort_index_stack = resize(sort_index_stack);
      sort_index_stack[current_sort_index++] = start_startIndex;
    }

    // Each pop takes start first and then end, the reverse of the push order.
    while (current_sort_index != 0) {
      current_sort_index--;
      start_startIndex = sort_index_stack[current_sort_index];
      current_sort_index--;
      end_startIndex = sort_index_stack[current_sort_index];
      while (start_startIndex < end_startIndex) {

        sort_index =
            Partition(data, start_startIndex, end_startIndex);
        // The larger side is pushed for later and the loop goes on with the smaller side, which
        // keeps the number of pending ranges small.
        if ((sort_index - start_startIndex) > (end_startIndex - sort_index)) {

          try {
            sort_index_stack[current_sort_index] = sort_index - 1;
            current_sort_index++;
          } catch (ArrayIndexOutOfBoundsException array_index_out_of_bounds_exception) {
            sort_index_stack = resize(sort_index_stack);
            sort_index_stack[current_sort_index++] = sort_index - 1;
          }

          try {
            sort_index_stack[current_sort_index] = start_startIndex;
            current_sort_index++;
          } catch (ArrayIndexOutOfBoundsException array_index_out_of_bounds_exception) {
            sort_index_stack = resize(sort_index_stack);
            sort_index_stack[current_sort_index++] = start_startIndex;
          }

          start_startIndex = sort_index + 1;
        } else {
          try {
            sort_index_stack[current_sort_index] = end_startIndex;
            current_sort_index++;
          } catch (ArrayIndexOutOfBoundsException array_index_out_of_bounds_exception) {
            sort_index_stack = resize(sort_index_stack);
            sort_index_stack[current_sort_index] = end_startIndex;
            current_sort_index++;
          }

          try {
            sort_index_stack[current_sort_index] = sort_index + 1;
            current_sort_index++;
          } catch (ArrayIndexOutOfBoundsException array_index_out_of_bounds_exception) {
            sort_index_stack = resize(sort_index_stack);
            sort_index_stack[current_sort_index] = sort_index + 1;
            current_sort_index++;
          }

          end_startIndex = sort_index - 1;
        }
      }
    }
  }

  private static final int[] resize(int[] old) {
    int[] new_array;

    new_array = new int[old.length + 32];
    System.arraycopy(old, 0, new_array, 0, old.length);
    return (new_array);
  }

  /**
   * The first parameter is the low end of the range and the second the high end. The first element
   * is the pivot; values below it fill the hole on the left, values above it fill the hole on the
   * right, and the pivot lands where the scans meet. For [4,7,1,5] the result is [1,4,7,5] and it
   * returns 1.
   */
  private static final int Partition(int[] data, int right_index, int left_index) {
    int high_index;
    int low_index;
    int pivot_value;

    low_index = right_index;
    high_index = left_index;
    pivot_value = data[low_index];

    while (high_index != low_index) {
      for (; (high_index > low_index) && (pivot_value <= data[high_index]);
          high_index--)
        ;
      if (high_index != low_index) {
        data[low_index] = data[high_index];
      }
      for (; (low_index < high_index) && (pivot_value >= data[low_index]);
          low_index++)
        ;
      if (high_index != low_index) {
        data[high_index] = data[low_index];
      }
    }
    data[low_index] = pivot_value;
    return (low_index);
  }

  /**
   * True when values never decrease; ranges of zero or one element count as sorted.
   */
  public static final boolean TestIfSorted(int[] idata, int soff, int len) {
    int boff = soff + len - 1;

    for (int cur = soff; cur < boff; cur++) {
      if (idata[cur] > idata[cur + 1])
        return false;
    }
    return true;
  }

  /**
   * Like TestIfSorted but requires strictly increasing values, so any repeat fails.
   */
  public static final boolean TestIfSortedAndUnique(int[] idata, int soff, int len) {
    int boff = soff + len - 1;

    for (int cur = soff; cur < boff; cur++) {
      if (idata[cur] >= idata[cur + 1])
        return false;
    }
    return true;
  }

  public static final int[] UnionArrays(int[] n1val, int n1len, int[] n2val, int n2len) {
    return UnionArrays(n1val, 0, n1len, n2val, 0, n2len);
  }

  /**
   * Two-pass merge: the first pass counts output slots, with a shared value counting once, and the
   * second fills them. {1,3,5} with {3,4} counts 3 in the loop plus 1 leftover and gives
   * {1,3,4,5}.
   */
  public static final int[] UnionArrays(
      int[] n1val, int n1off, int n1len, int[] n2val, int n2off, int n2len) {
    int n1endoff = n1off + n1len;
    int n2endoff = n2off + n2len;
    int len = 0;
    int n1pos = n1off;
    int n2pos = n2off;
    for (; n1pos < n1endoff && n2pos < n2endoff; len++) {

      if (n1val[n1pos] == n2val[n2pos]) {
        n1pos++;
        n2pos++;
      } else if (n1val[n1pos] < n2val[n2pos]) {
        n1pos++;
      } else {
        n2pos++;
      }
    }
    // Once either input is used up, its partner's remaining values are all unique to it and are
    // added whole.
    len = len + (n1endoff - n1pos) + (n2endoff - n2pos);
    int new_val[] = new int[len];
    int offset = 0;
    n1pos = n1off;
    n2pos = n2off;
    for (; n1pos < n1endoff && n2pos < n2endoff; offset++) {
      if (n1val[n1pos] == n2val[n2pos]) {
        new_val[offset] = n1val[n1pos++];
        n2pos++;
      } else if (n1val[n1pos] < n2val[n2pos]) {
        new_val[offset] = n1val[n1pos++];
      } else {
        new_val[offset] = n2val[n2pos++];
      }
    }

    while (n1pos < n1endoff)
      new_val[offset++] = n1val[n1pos++];
    while (n2pos < n2endoff)
      new_val[offset++] = n2val[n2pos++];
    return new_val;
  }

  public static final int[] IntersectArrays(
      int[] n1val, int n1len, int[] n2val, int n2len) {
    return IntersectArrays(n1val, 0, n1len, n2val, 0, n2len);
  }

  /**
   * Same two-pass scheme as UnionArrays, but only values found in both inputs are counted and
   * copied.
   */
  public static final int[] IntersectArrays(
      int[] n1val, int n1off, int n1len, int[] n2val, int n2off, int n2len) {
    int n1endoff = n1off + n1len;
    int n2endoff = n2off + n2len;
    int arr_len = 0;
    {
      int n1pos = n1off;
      int n2pos = n2off;
      while (n1pos < n1endoff && n2pos < n2endoff) {
        if (n1val[n1pos] == n2val[n2pos]) {
          n1pos++;
          n2pos++;
          arr_len++;
        } else if (n1val[n1pos] < n2val[n2pos]) {
          n1pos++;
        } else {
          n2pos++;
        }
      }
    }
    int[] new_val = new int[arr_len];
    {
      int offset = 0;
      int n1pos = n1off;
      int n2pos = n2off;
      while (n1pos < n1endoff && n2pos < n2endoff) {
        if (n1val[n1pos] == n2val[n2pos]) {
          new_val[offset++] = n1val[n1pos++];
          n2pos++;
        } else if (n1val[n1pos] < n2val[n2pos]) {
          n1pos++;
        } else {
          n2pos++;
        }
      }
    }
    return new_val;
  }

  /**
   * Writes matches back into n1val from n1off. The write index never passes the read index, so no
   * unread value is overwritten. Returns the match count.
   */
  public static final int IntersectArrayIntoArray(
      int[] n1val, int n1off, int n1len, int[] n2val, int n2off, int n2len) {
    int n1endoff = n1off + n1len;
    int n2endoff = n2off + n2len;
    int arr_len = n1off;
    {
      int n1pos = n1off;
      int n2pos = n2off;
      while (n1pos < n1endoff && n2pos < n2endoff) {
        if (n1val[n1pos] == n2val[n2pos]) {
          n1pos++;
          n2pos++;
          n1val[arr_len++] = n1val[n1pos - 1];
        } else if (n1val[n1pos] < n2val[n2pos]) {
          n1pos++;
        } else {
          n2pos++;
        }
      }
    }
    return (arr_len - n1off);
  }

  public static final int[] DifferenceOfArrays(
      int[] minuend, int minuendlen, int[] subtrahend, int subtrahendlen) {
    return DifferenceOfArrays(minuend, 0, minuendlen, subtrahend, 0, subtrahendlen);
  }

  public static final int[] DifferenceOfArrays(
      int[] minuend,
      int minuendoff,
      int minuendlen,
      int[] subtrahend,
      int subtrahendoff,
      int subtrahendlen) {
    int minuendendoff = minuendoff + minuendlen;
    int subtrahendendoff = subtrahendoff + subtrahendlen;
    int arr_len = 0;
    {
      int m_pos = minuendoff;
      int s_pos = subtrahendoff;
      while (m_pos < minuendendoff && s_pos < subtrahendendoff) {
        if (minuend[m_pos] == subtrahend[s_pos]) {
          m_pos++;
          s_pos++;
        } else if (minuend[m_pos] < subtrahend[s_pos]) {
          m_pos++;
          arr_len++;
        } else {
          s_pos++;
        }
      }
      // After the subtrahend runs out, every remaining minuend value is kept.
      arr_len += minuendendoff - m_pos;
    }
    int[] new_val = new int[arr_len];
    {
      int arr_ptr = 0;
      int m_pos = minuendoff;
      int s_pos = subtrahendoff;
      while (m_pos < minuendendoff && s_pos < subtrahendendoff) {
        if (minuend[m_pos] == subtrahend[s_pos]) {
          m_pos++;
          s_pos++;
        } else if (minuend[m_pos] < subtrahend[s_pos]) {
          new_val[arr_ptr++] = minuend[m_pos++];
        } else {
          s_pos++;
        }
      }
      System.arraycopy(
          minuend, m_pos, new_val, arr_ptr, minuendendoff - m_pos);
    }
    return new_val;
  }

  /**
   * In-place version: kept values are packed from minuendoff, then the unmatched tail is moved
   * down. {1,2,3,4} minus {2,3} keeps 1, drops 2 and 3, moves 4 down, and returns 2 for {1,4}.
   */
  public static final int DifferenceOfArrayFromArray(
      int[] minuend,
      int minuendoff,
      int minuendlen,
      int[] subtrahend,
      int subtrahendoff,
      int subtrahendlen) {
    int minuendendoff = minuendoff + minuendlen;
    int subtrahendendoff = subtrahendoff + subtrahendlen;
    int arr_len = minuendoff;
    int m_pos = minuendoff;
    {
      int s_pos = subtrahendoff;
      while (m_pos < minuendendoff && s_pos < subtrahendendoff) {
        if (minuend[m_pos] == subtrahend[s_pos]) {
          m_pos++;
          s_pos++;
        } else if (minuend[m_pos] < subtrahend[s_pos]) {
          minuend[arr_len++] = minuend[m_pos++];
        } else {
          s_pos++;
        }
      }
      System.arraycopy(
          minuend, m_pos, minuend, arr_len, minuendendoff - m_pos);
    }
    return (arr_len + (minuendendoff - m_pos) - minuendoff);
  }

  /**
   * Expects sorted data so that equal values are adjacent; keeps the first of each run at the
   * front of the range and returns how many remain, so {1,1,2,2,2,3} becomes {1,2,3} with result
   * 3.
   */
  public static final int DropDuplicates(int[] new_val, int soff, int len) {
    int unique_cnt = soff;
    int boff = soff + len;

    for (int cur_ptr = soff + 1; cur_ptr < boff; cur_ptr++) {
      if (new_val[unique_cnt] == new_val[cur_ptr]) {
        continue;
      } else {
        unique_cnt++;
        new_val[unique_cnt] = new_val[cur_ptr];
      }
    }
    return unique_cnt - soff + 1;
  }

  /**
   * Compares only the live prefixes, so two sets with different spare capacity can still be equal.
   */
  public boolean equals(IntValueSet other) {
    int i;
    int len;
    int val1[];
    int val2[];

    len = setlen;
    if (len != other.setlen)
      return false;

    val1 = setval;
    val2 = other.setval;
    {
      for (i = 0; i < len; i++) {
        if (val1[i] != val2[i])
          return false;
      }
    }
    return true;
  }

  /**
   * Subset test by merge walk over both sorted arrays: vindex moves forward on each match, and
   * meeting a larger value in this set proves the next wanted value is absent.
   */
  public boolean contains(IntValueSet other) {
    int i, len1, len2;
    int[] val1;
    int[] val2;
    int vindex;

    len1 = setlen;
    len2 = other.setlen;
    val1 = setval;
    val2 = other.setval;
    if (len2 > len1)
      return false; // can't be a subset

    if (len2 == 0)
      return true; // the empty set is always contained

    vindex = 0;
    for (i = 0; i < len1; i++) {
      if (val1[i] == val2[vindex]) {
        vindex++;
        if (vindex >= len2)
          return true; // found it all
      } else if (val1[i] > val2[vindex]) {
        // no more values could contain the rest of other
        return false;
      }
    }
    return false;
  }

  /**
   * Linear scan of the live prefix rather than a binary search.
   */
  public boolean containsValue(int value) {
    int i, len;
    int[] val;

    len = setlen;
    val = setval;

    for (i = 0; i < len; i++) {
      if (val[i] == value)
        return true;
    }
    return false;
  }

  /**
   * Keeps the array and its old contents; only the count is cleared, so the slots are reused by
   * later inserts.
   */
  public void reset() {
    this.setlen = 0;
  }

  /**
   * Reuses the current array when it can hold the original's values; otherwise it allocates one
   * with 16 slots of headroom.
   */
  public void setEqual(IntValueSet original) {
    int[] new_vals;

    if (setval.length < original.setlen) {
      // this set isn't big enough, allocate a larger array
      new_vals = new int[original.setlen + 16];
    } else {
      new_vals = setval;
    }

    System.arraycopy(original.setval, 0, new_vals, 0, original.setlen);
    setval = new_vals;
    setlen = original.setlen;
  }

  /**
   * Produces the form "{ 1 2 }", with "{ }" for an empty set.
   */
  public String toString() {
    StringBuffer ret;

    ret = new StringBuffer();
    ret.append("{ ");

    for (int i = 0; i < setlen; i++) {
      ret.append(setval[i]);
      ret.append(" ");
    }
    ret.append("}");
    return ret.toString();
  }

  /**
   * Ascending, duplicate-free values in slots [0, setlen); slots beyond that are spare capacity.
   */
  private int setval[];
  private int setlen;
  /**
   * Spare slots added on creation and on each growth step in InsertValue.
   */
  private static final int SET_LEN_INC = 16;
}
