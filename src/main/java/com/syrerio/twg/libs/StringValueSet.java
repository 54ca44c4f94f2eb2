package com.syrerio.twg.libs;

import java.io.Serializable;

public class StringValueSet implements Serializable {

	public static final long serialVersionUID = 5067536017827800138L;

	private String[] setval;
	private int      setlen;
	private static final int SET_LEN_INC = 16;
	
	public StringValueSet() {
		setval = new String[SET_LEN_INC];
		setlen = 0;
	}
	
	public StringValueSet(int initial_capacity) {
		setval = new String[initial_capacity];
		setlen = 0;
	}
	
	public StringValueSet(String[] initialArray, int off, int len) {
		setval = new String[len+SET_LEN_INC];
		setlen = len;
		System.arraycopy(initialArray, off, setval, 0, len);
		if (!TestIfSortedAndUnique(setval, 0, len)) {
			Sort(setval, 0, len);
			setlen = DropDuplicates(setval, 0, len);
		}
	}
	
	public StringValueSet(StringValueSet old) {
		setval = new String[old.setval.length];
		setlen = old.setlen;
		System.arraycopy(old.setval, 0, setval, 0, setlen);
	}
	
	private StringValueSet(String[] array) {
		setval = array;
		setlen = array.length;
	}
	
	public boolean InsertValue(String newval) {
		String[] sval = setval;
		int slen = setlen;
		int  l = 0;
		int  h = slen - 1;
		int insert_point = slen;
		
		while (h >= l) {
			int pt = (h + l) / 2;
			int match = sval[pt].compareTo(newval);
			if (match == 0) return false;
			if (match < 0) {
				l = pt + 1;
			} else {
				insert_point = pt;
				h = pt - 1;
			}

		}
		
		// Shift all elements above the insert point up one location
		if (sval.length >= setlen + 1) {
			System.arraycopy(sval, insert_point, sval, insert_point + 1, setlen - insert_point);
			sval[insert_point] = newval;
			setlen++;
		} else {
			// Create a new set of elements
			String[] new_sval = new String[sval.length+SET_LEN_INC];
			System.arraycopy(sval, 0, new_sval, 0, insert_point);
			new_sval[insert_point] = newval;
			System.arraycopy(sval, insert_point, new_sval, insert_point + 1, setlen - insert_point);
			setlen++;
			setval = new_sval;
		}
		
		return true;
	}
	
	public boolean InsertArray(String[] array, int off, int len) {
		boolean ret;
		int old_len = setlen;
		
		if (!TestIfSortedAndUnique(array, off, len)) {
			String[] tmp_array = new String[len];
			System.arraycopy(array, off, tmp_array, 0, len);
			Sort(tmp_array, 0, len);
			int new_len = DropDuplicates(tmp_array, 0, len);
			setval = UnionArrays(setval, setlen, tmp_array, new_len);
		} else {
			setval = UnionArrays(setval, 0, setlen, array, off, len);
		}
		
		setlen = setval.length;
		if (setlen == old_len) {
			ret = false;
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	public boolean InsertSet(StringValueSet valSet) {
		boolean ret;
		int old_len = setlen;
		
		setval = UnionArrays(setval, setlen, valSet.setval, valSet.setlen);
		setlen = setval.length;
		if (setlen == old_len) {
			ret = false;
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	public boolean RemoveValue(String oldval) {
		int index;
		
		if ((index = Find(oldval)) == -1) return false;
		System.arraycopy(setval, index + 1, setval, index, setlen - index - 1);
		setval[setlen - 1] = null;
		setlen--;
		
		return true;
		
	}
	
	public boolean RemoveArray(String[] array, int off, int len) {
		boolean ret;
		int old_len = setlen;
		
		if (!TestIfSortedAndUnique(array, off, len)) {
			String[] tmp_array = new String[len];
			System.arraycopy(array, off, tmp_array, 0, len);
			Sort(tmp_array, 0, len);
			int new_len = DropDuplicates(tmp_array, 0, len);
			setlen = DifferenceOfArrayFromArray(setval, 0, setlen, tmp_array, 0, new_len);
		} else {
			setlen = DifferenceOfArrayFromArray(setval, 0, setlen, array, off, len);
		}
		
		if (setlen == old_len) {
			ret = false;
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	static public StringValueSet Union(StringValueSet set1, StringValueSet set2) {
		String[] s = UnionArrays(set1.setval, set1.setlen, set2.setval, set2.setlen);
		StringValueSet result_set = new StringValueSet(s);
		return result_set;
	}
	
	public boolean IntersectSet(StringValueSet set) {
		boolean ret;
		int old_len = setlen;
		
		setlen = IntersectArrayIntoArray(setval, 0, setlen, set.setval, 0, set.setlen);
		
		if (setlen == old_len) {
			ret = false;
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	static public StringValueSet Intersect(StringValueSet set1, StringValueSet set2) {
		String[] s = IntersectArrays(set1.setval, set1.setlen, set2.setval, set2.setlen);
		StringValueSet result_set = new StringValueSet(s);
		return result_set;
	}
	
	public boolean DifferenceSet(StringValueSet set) {
		boolean ret;
		int old_len = setlen;
		
		setlen = DifferenceOfArrayFromArray(setval, 0, setlen, set.setval, 0, set.setlen);
		if (setlen == old_len) {
			ret = false;
		} else {
			ret = true;
		}
		
		return ret;
	}
	
	static public StringValueSet Difference(StringValueSet set1, StringValueSet set2) {
		String[] s = DifferenceOfArrays(set1.setval, set1.setlen, set2.setval, set2.setlen);
		StringValueSet result_set = new StringValueSet(s);
		return result_set;
	}	 
	
	public final int Find(String val) {
		int l = 0;
		int h = setlen - 1;
		String[] sval = setval;
		
		while (h >= l) {
			int pt = (h+l)/2;
			int match = sval[pt].compareTo(val);
			if (match == 0) return pt;
			if (match < 0) {
				l = pt + 1;
			} else {
				h = pt - 1;
			}
		}
		
		return -1;
	}
	
	/**
	 * Find a given string in an array.
	 * @param val String value to look for.
	 * @param array Array which might contain string.
	 * @param off Offset into array where values start.
	 * @param len Number of elements in array.
	 * @return Index of specified value in array, or -1 if not found.
	 */
	public static final int Find(String val, String[] array, int off, int len) {
		int l = off;
		int h = off+len-1;
		String[] sval = array;
		
		while (h >= l) {
			int pt = (h+l)/2;
			int match = sval[pt].compareTo(val);
			if (match == 0) return pt;
			if (match < 0) {
				l = pt + 1;
			} else {
				h = pt - 1;
			}
		}
	
		return -1;
	}
	
	public final int Length() {
		return setlen;
	}
	
	public final String GetValue(int index) throws ArrayIndexOutOfBoundsException {
		if (index < setlen) {
			return setval[index];
		} else {
			throw new ArrayIndexOutOfBoundsException(index);
		}
	}
	
	public final String[] GetValues() {
		String[] ret = new String[setlen];
		System.arraycopy(setval, 0, ret, 0, setlen);
		return ret;
	}
	
	public final String[] AccessValues() {
		return setval;
	}

	/**
	 * Sort a subset of a String array in ascending order.
	 * @param array Array in which sort will be performed.
	 * @param off Offset to first String to be sorted.
	 * @param len Number of entries in the array to be sorted.
	 */	
	public static final void Sort(String[] array, int off, int len) {
		int p;
		int p_len;
		int[] work_set = new int[(len < 32 ? len : 32)];
		int work_ptr = 0;
		int l = off;
		int h = l + len - 1;
		
		try { work_set[work_ptr] = h; work_ptr++; } catch (ArrayIndexOutOfBoundsException e) {
			work_set = resize(work_set);
			work_set[work_ptr++] = h;
		}
		try { work_set[work_ptr] = l; work_ptr++; } catch (ArrayIndexOutOfBoundsException e) {
			work_set = resize(work_set);
			work_set[work_ptr++] = l;
		}
		
		while (work_ptr != 0) {
			l = work_set[--work_ptr];
			h = work_set[--work_ptr];
			
			while (l < h) {
				p = Partition(array, l, h);
				p_len = p - l;
				if (p_len > h - p) {
					try { work_set[work_ptr] = p - 1; work_ptr++; } catch (ArrayIndexOutOfBoundsException e) {
						work_set = resize(work_set);
						work_set[work_ptr++] = p - 1;
					}
					try { work_set[work_ptr] = l; work_ptr++; } catch (ArrayIndexOutOfBoundsException e) {
						work_set = resize(work_set);
						work_set[work_ptr++] = l;
					}
					l = p + 1;
				} else {
					try { work_set[work_ptr] = h; work_ptr++; } catch (ArrayIndexOutOfBoundsException e) {
						work_set = resize(work_set);
						work_set[work_ptr++] = h;
					}
					try { work_set[work_ptr] = p + 1; work_ptr++; } catch (ArrayIndexOutOfBoundsException e) {
						work_set = resize(work_set);
						work_set[work_ptr++] = p + 1;
					}
					h = p - 1;
				}
			}
		}
	}
	
	private final static int[] resize(int[] old) {
		int[] new_array = new int[old.length + 32];
		System.arraycopy(old, 0, new_array, 0, old.length);
		return new_array;
	}
	
	private static final int Partition(String[] array, int l, int h) {
		int i = l;
		int j = h;
		String x = array[i];
		while (j != i) {
			while (i < j && x.compareTo(array[j]) <= 0) {
				j--;
			}
			if (j != i) array[i] = array[j];
			while (i < j && x.compareTo(array[i]) >= 0) {
				i++;
			}
			if (j != i) array[j] = array[i];
		}
		array[i] = x;
		return i;
	}

   public final static boolean TestIfSorted(String[] s, int off, int len) {
      boolean is_sorted = true;
      int      l = off + len - 1;

      for (int count = off; count < l; ++count)
      {
         if (s[count].compareTo(s[count+1]) > 0)
         {
            is_sorted = false;
            break;
         }
      }
      return is_sorted;
   }
   
   public final static boolean TestIfSortedAndUnique(String[] s, int off, int len) {
   	  boolean is_sorted = true;
   	  int l = off + len - 1;
   	  
   	  for (int count = off; count < l; ++count)
   	  {
   	  	 if (s[count].compareTo(s[count+1]) >= 0)
   	  	 {
   	  	 	is_sorted = false;
   	  	 	break;
   	  	 }
   	  }
   	  return is_sorted;
   }
   
   /**
    * Create the union of two arrays.
    * @param array1 first array
    * @param len1 length of first array
    * @param array2 second array
    * @param len2 length of second array
    * @return an array which has an item for every item which exists in either
    * one or both of the argument arrays.
    */
    public final static String[] UnionArrays(String[] array1, int len1, String[] array2, int len2)
    {
	return (UnionArrays(array1, 0, len1, array2, 0, len2));
    }

   /**
    * Create the union of two arrays.
    * @param array1 the first array
    * @param off1 the offset into the first array
    * @param len1 the number of entries in the first array
    * @param array2 the second array
    * @param off2 the offset into the second array
    * @param len2 the number of entries in the second array
    * @return an array which has an item for every item which exists in either
    * one or both of the argument arrays.
    */
    public final static String[] UnionArrays(String[] array1, int off1, int len1,
    										 String[] array2, int off2, int len2)
    {
       int s1end = off1 + len1;
       int s2end = off2 + len2;
       int np = 0;
       int i1 = off1;
       int i2 = off2;
       
       for (; i1 < s1end && i2 < s2end; ++np) {
       int cmp = array1[i1].compareTo( array2[i2] );
	  
          if (cmp==0) {
	     ++i1; ++i2;
          } else
          if (cmp<0) {
             ++i1;
          } else {
          ++i2;
      
	  }
       }
       String[] new_listitem = new String[np + (s1end - i1) + (s2end - i2)];
       np = 0;
       i1 = off1;
       i2 = off2;
       for (; i1 < s1end && i2 < s2end; ++np) {
          String l_item1 = array1[i1],
          l_item2 = array2[i2];
          int cmp = l_item1.compareTo(l_item2);
          if (cmp==0) {
	     ++i1; ++i2;          
          new_listitem[np] = l_item1;
          } else
          if (cmp<0) {
             ++i1;	     
          new_listitem[np] = l_item1;
          } else {
             ++i2;	     
          new_listitem[np] = l_item2;
          }
       }
       while (i1 < s1end) new_listitem[np++] = array1[i1++];
       while (i2 < s2end) new_listitem[np++] = array2[i2++];
       
       return new_listitem;
    }

   /**
    * Create the intersection of two arrays.
    * @return an array which has an item for every item which exists in both
    * of the argument arrays.
    */
    public final static String[] IntersectArrays(String[] array1, int len1, String[] array2, int len2)
    {
    	return (IntersectArrays(array1, 0, len1, array2, 0, len2));
    }
    
   /**
    * Create the intersection of two arrays.
    * @return an array which has an item for every item which exists in both
    * of the argument arrays.
    */
    public final static String[] IntersectArrays(String[] array1, int off1, int len1,
    											 String[] array2, int off2, int len2)
    {
       int s1end = off1 + len1;
       int s2end = off2 + len2;
       int np = 0;
       
       for (int i1 = off1, i2 = off2; i1 < s1end && i2 < s2end; ) {
          int cmp = array1[i1].compareTo(array2[i2]);
	  
          if (cmp==0) {
	     ++i1; ++i2;
             ++np;
          } else
          if (cmp<0) {
             ++i1;
          } else {
             ++i2;
	  }
       }

       String[] new_listitem = new String[np];
       np = 0;
       for (int i1 = off1, i2 = off2; i1 < s1end && i2 < s2end; ) {
          String l_item = array1[i1];
          int cmp = l_item.compareTo( array2[i2] );
          if (cmp==0) {
	     ++i1; ++i2;
             new_listitem[np++] = l_item;
          } else
          if (cmp<0) {
             ++i1;
          } else {
             ++i2;
          }
       }

       return new_listitem;
    }
    
    public final static int IntersectArrayIntoArray(String[] array1, int off1, int len1,
    											 String[] array2, int off2, int len2)
    {
       int s1end = off1 + len1;
       int s2end = off2 + len2;
       int new_off = off1;
       int np = off1;
       
       for (int i1 = off1, i2 = off2; i1 < s1end && i2 < s2end; ) {
          String l_item = array1[i1];
          int cmp = l_item.compareTo( array2[i2] );
          if (cmp==0) {
	     ++i1; ++i2;
	     array1[np++] = l_item;
          } else
          if (cmp<0) {
             ++i1;
          } else {
             ++i2;
          }
       }

       return np - new_off;
    }
    
    public final static String[] DifferenceOfArrays(String[] array1, int len1, String[] array2, int len2)
    {
	return (DifferenceOfArrays(array1, 0, len1, array2, 0, len2));
    }

    public final static String[] DifferenceOfArrays(String[] array1, int off1, int len1,
    												String[] array2, int off2, int len2)
    {
       int s1end = off1 + len1;
       int s2end = off2 + len2;
       int np = 0;
       int i1 = off1;
       int i2 = off2;
       
	for (; i1 < s1end && i2 < s2end;) {

          int cmp = array1[i1].compareTo( array2[i2] );

          if (cmp==0) {
	     ++i1; ++i2;
	  } else
          if (cmp<0) {
                ++i1;
		++np;
          } else {
             ++i2;
	  }
       }
       np += (s1end - i1);     

       String[] new_listitem = new String[np];
       np = 0;
       i1 = off1;
       i2 = off2;
       for (; i1 < s1end && i2 < s2end; ) {
          String l_item = array1[i1];
          int cmp = l_item.compareTo(array2[i2]);
          if (cmp==0) {
	     ++i1; ++i2;
          } else
          if (cmp<0) {
             ++i1;	     
             new_listitem[np++] = l_item;
          } else {
             ++i2;	     
          }
       }
       System.arraycopy(array1, i1, new_listitem, np, s1end - i1);
       return new_listitem;
    }

    public final static int DifferenceOfArrayFromArray(String[] array1, int off1, int len1,
    												   String[] array2, int off2, int len2)
    {
       int s1end = off1 + len1;
       int s2end = off2 + len2;
       int s1off = off1;
       int np = off1;
       int i1 = off1;
       int i2 = off2;
       
       for (; i1 < s1end && i2 < s2end; ) {
          String l_item = array1[i1];
          int cmp = l_item.compareTo( array2[i2] );
          if (cmp==0) {
	     ++i1; ++i2;
          } else
          if (cmp<0) {
             ++i1;	     
             array1[np++] = l_item;
          } else {
             ++i2;
          }
       }
       System.arraycopy(array1, i1, array1, np, s1end - i1);
       return np + (s1end - i1) - s1off;
    }
        
	public final static int DropDuplicates(String[] array, int lim, int len) {
		int pos_out = lim;
		int end = lim + len;
		
		// Compact the sorted values in place, keeping the first of each run of equal values
		for (int pos_in = lim + 1; pos_in < end; pos_in++) {
			if (!array[pos_out].equals(array[pos_in])) {
				pos_out++;
				array[pos_out] = array[pos_in];
			}
		}
		
		return pos_out - lim + 1;
	}
	
	/**
	 * Compare equality of two sets.
	 * @param set Set to be compared against this set.
	 * @return <code>true</code> if both sets have exactly the same values, else <code>false</code>
	 */
	public boolean equals(StringValueSet set) {
		int pos = setlen;
		
		if (pos != set.setlen) return false;
		
		String[] m = setval;
		String[] sm = set.setval;
		while (--pos >= 0) {
			if (!m[pos].equals(sm[pos])) return false;
		}
		return true;
	}
	
	/**
	 * Test for this set fully including the elements in the supplied set. In other words,
	 * the supplied set is a subset of the this set.
	 * @param sub_set The set which we hope is a subset.
	 * @return <code>true</code> iff the supplied set is a subset, else <code>false</code>.
	 */
	public boolean contains(StringValueSet sub_set) {
		int m_pos = 0;
		int l_len = setlen;
		int s_len = sub_set.setlen;
		String[] l_val = setval;
		String[] s_val = sub_set.setval;
		int cmp;
		
		if (s_len > l_len) return false;
		if (s_len == 0) return true;
		for (int m = 0; m < l_len; m++) {
			cmp = l_val[m].compareTo(s_val[m_pos]);
			if (cmp == 0) {
				m_pos++;
				if (m_pos >= s_len) return true;
			} else {
				if (cmp > 0) return false;
			}
		}
		
		return false;
	}
	
	/**
	 * Remove all elements from this set.
	 */
	public void reset() {
		int pos = setlen;
		
		--pos;
		while (pos >= 0) {
			setval[pos--] = null;
		}
		setlen = 0;
	}
	
	/**
	 * Set the this set to have exactly the same values as the supplied set. It does 
	 * not allocate memory unless the supplied set increases in size AND the array is 
	 * already exhausted.
	 * @param set the set whose values are copied
	 */
	public void setEqual(StringValueSet set) {
		String[] set_val = set.setval;
		int len = set.setlen;
		if (setval.length < len) setval = new String[len + SET_LEN_INC];
		System.arraycopy(set_val, 0, setval, 0, len);
		setlen = len;
	}
	
	public String toString() {
		StringBuffer ret_str = new StringBuffer();
		ret_str.append("{ ");
		for (int count = 0; count < setlen; count++) {
			ret_str.append("\"");
			ret_str.append(setval[count]);
			ret_str.append("\" ");
		}
		ret_str.append("}");
		return ret_str.toString();
	}
}
