package com.syrerio.twg.libs;

import java.io.Serializable;

/** A mathematical Set datatype.
 *  Note that the Set is implemented using a sorted array. This is
 *  great for small sets since it avoids allocation of a Node for
 *  each element in the set.<P>
 *
 *  This implementation is more than a bit messy. This is because
 *  most of the methods have three variations (currently):
 *  <UL>
 * <LI>  one which operates on primitive data type arrays
 * <LI>  one which operates on arrays of this implementation of a set
 * <LI>  one which operates on primitive data type values
 *  </UL>
 *   in order to support arrays and values.
 */


public class FloatValueSet implements Serializable
{
    public static final long serialVersionUID = -8716045647260302863L;
    private float[]	setval; //The actual set.
    private int		setlen; //Number of entries used.

    /** how much larger to make the array when teh array needs to be dilated. Equivalent
     *  to making larger sets more efficient because there will not need to be
     *  as many re-allocations.
     */
    private static final int	SET_LEN_INC = 16;

    public FloatValueSet() {
	setval = new float[SET_LEN_INC];
	setlen = 0;
    }

    public FloatValueSet(int len) {
	setval = new float[len];
	setlen = 0;
    }

    /** Create a ValueSet from an array of values.  */
    public FloatValueSet(float[] values, int offset, int len)
    {
	setval = new float[len + SET_LEN_INC];
	setlen = len;
	System.arraycopy(values, offset, setval, 0, len);


	if (!TestIfSortedAndUnique(setval, 0, len)) {
	    Sort(setval, 0, len);
	    setlen = DropDuplicates(setval, 0, len);
	}
    }

    /** clone constructor. */
    public FloatValueSet(FloatValueSet v)
    {
	setval = new float[v.setval.length];
	setlen = v.setlen;
	System.arraycopy(v.setval, 0, setval, 0, setlen);
    }

    /** Constructs a set from the given array. Should only be used when the array
     * is unique and sorted.
     */
    FloatValueSet(float[] a)
    {
	setval = a;
	setlen = a.length;
    }

    /** Add a single value to the set.
     *
     *  @return Did the result change?
     */

    public boolean InsertValue(float newval)
    {
	float[]	a = setval;
	int	j = setlen;
	int	start = 0;
	int	end = j - 1;
	int	k;
	float	v;
	int	insert_pos = j;

	/* find the place to insert the value to insure ordering */
	/* quick binary search to find location */

	while (end >= start) {
	    k = (end + start) / 2;
	    v = a[k];
	    if (v == newval) {
		return false;
	    } else if (v < newval) {
		start = k + 1;
	    } else {
		insert_pos = k;
		end = k - 1;
	    }
	}

	/* modify the array to add the value.. first make room in the array */

	if (a.length >= setlen + 1) {
	    System.arraycopy(a, insert_pos, a, insert_pos + 1, setlen - insert_pos);

	    a[insert_pos] = newval;
	    setlen++;
	} else {
	    // grow the array and insert at insert_pos
	    float tmparr[] = new float[a.length + SET_LEN_INC];
	    System.arraycopy(a, 0, tmparr, 0, insert_pos);
	    tmparr[insert_pos] = newval;
	    System.arraycopy(a, insert_pos, tmparr, insert_pos + 1, setlen - insert_pos);

	    setlen++;
	    setval = tmparr;
	}
	return true;
    }

    /** Insert the suplied array into the set.
     *
     *  @return Did the result change?
     */

    public boolean InsertArray(float[] newval, int offset, int len)
    {
	int cl = setlen;

	if (!TestIfSortedAndUnique(newval, offset, len)) {
	    // get sorted and unique copy
	    float[] tmpval = new float[len];
	    System.arraycopy(newval, offset, tmpval, 0, len);

	    Sort(tmpval, 0, len);
	    len = DropDuplicates(tmpval, 0, len);

	    // do the union operation

	    setval = UnionArrays(setval, setlen, tmpval, len);

	} else {

	    setval = UnionArrays(setval, 0, setlen, newval, offset, len);
	}

	setlen = setval.length;

	// the union returns an array sized exactly to the result
	if (setlen == cl) {
	    return false;
	} else {
	    return true;
	}
    }

    /** Inserts the suplied set into this set.
     *
     *  @return Did the result change?
     */
    public boolean InsertSet(FloatValueSet newval)
    {
	int cl = setlen;
	setval = UnionArrays(setval, setlen, newval.setval, newval.setlen);

	setlen = setval.length;
	// the union returns an array sized exactly to the result
	if (setlen == cl) {
	    return false;
	} else {
	    return true;
	}
    }




    /** Removes the suplied value from the set.
     *
     *  @return Did the result change?
     */

    public boolean RemoveValue(float newval)
    {

	int pos = Find(newval);
	if (pos == -1) {
	    return false;
	}
	System.arraycopy(setval, pos + 1, setval, pos, setlen - pos-1);
	setlen--;
	return true;
    }

    /** Remove the suplied array from the set.
     *
     *  @return Did the result change?
     */

    public boolean RemoveArray(float[] newval, int offset, int len)
    {
	int cl = setlen;
	if (!TestIfSortedAndUnique(newval, offset, len)) {
	    // get sorted and unique copy
	    float[] tmpval = new float[len];
	    System.arraycopy(newval, offset, tmpval, 0, len);

	    Sort(tmpval, 0, len);
	    len = DropDuplicates(tmpval, 0, len);

	    // do the difference operation

	    setlen = DifferenceOfArrayFromArray(setval, 0, setlen, tmpval, 0, len);

	} else {

	    setlen = DifferenceOfArrayFromArray(setval, 0, setlen, newval, offset, len);
	}

	if (setlen == cl) {
	    return false;
	} else {
	    return true;
	}
    }


    // Set operations.

    /** Return the union (Set 1 U Set 2) of two sets.
     */

    public static FloatValueSet Union(FloatValueSet v, FloatValueSet v1)
    {
	float[] r = UnionArrays(v.setval, v.setlen, v1.setval, v1.setlen);

	return new FloatValueSet(r);
    }


    /** Set this set to the intersection.
     *
     * @return true if set changed.
     */

    public boolean IntersectSet(FloatValueSet v1)
    {
	int cl = setlen;
	setlen = IntersectArrayIntoArray(setval, 0, setlen, v1.setval, 0, v1.setlen);
	if (setlen == cl) {
	    return false;
	} else {
	    return true;
	}
    }


    /** Return the intersection of two sets
     */
    public static FloatValueSet Intersect(FloatValueSet v, FloatValueSet v1)
    {
	float[] r = IntersectArrays(v.setval, v.setlen, v1.setval, v1.setlen);
	return new FloatValueSet(r);
    }


    /** Remove the elements of the second set from the first
     *
     *  @return Did the result change?
     */

    public boolean DifferenceSet(FloatValueSet newval)
    {

	int cl=setlen;
	setlen = DifferenceOfArrayFromArray(setval, 0, setlen, newval.setval, 0, newval.setlen);
	if (setlen == cl) {
	    return false;
	} else {
	    return true;
	}
    }


    /** Return the difference (Set 1 / Set 2) of two sets
     */
    public static FloatValueSet Difference(FloatValueSet v, FloatValueSet newval)
    {
	float[] r = DifferenceOfArrays(v.setval, v.setlen,	newval.setval, newval.setlen);
	return new FloatValueSet(r);
    }



    /** Implements simple binary search with early termination on match.
     *
     * @param val value to be found.
     * @return index into the array where it is found. If not found returns -1.
     */

    public final int Find(float val)
    {
	int start = 0;
	int end = setlen - 1;
	float[]	a = setval;

	while (end >= start) {
	    int k = (end + start) / 2;
	    float v = a[k];
	    if (v == val) {
		return k;
	    } else if (v < val) {
		start = k + 1;
	    } else {
		end = k - 1;
	    }
	}
	return -1;
    }


    /** Implements simple binary search with early termination on match.
     *
     * @param val value to be found.
     * @return index into the array where it is found. If not found returns -1.
     */

    public final static int Find(float val, float[] s, int offset, int len)
    {
	int start = offset;
	int end = offset + len - 1;
	float[]	a = s;

	while (end >= start) {
	    int k = (end + start) / 2;
	    float v = a[k];
	    if (v == val) {
		return k;
	    } else if (v < val) {
		start = k + 1;
	    } else {
		end = k - 1;
	    }
	}
	return -1;
    }


    /** Return size of the Set.
     */
    public final int Length() { return setlen; }


    public final float GetValue(int n) throws ArrayIndexOutOfBoundsException
    {
	if (n < setlen) {
	    return setval[n];
	} else {
	    throw new ArrayIndexOutOfBoundsException(n);
	}

    }

    /** Get a copy of the values in the set.
     */
    public final float[] GetValues() {
	float values[] = new float[setlen];
	System.arraycopy(setval, 0, values, 0, setlen);
	return values;
    }


    /** get acess to the array holding the values in the set.
     It is up to the caller to not change the values or
     mess up the array in any way.
     */

    public final float[] AccessValues() {

	return setval;
    }

    /** Sort the supplied array using quicksort.
     *
     * This implementation replaces recursive calls with a stack. The stack
     * starts with room for at most 32 entries and grows by 32 when needed.
     *
     * @param a array to sort
     * @param offset index of the first element to sort
     * @param len number of elements to sort
     */

    public final static void Sort(float[] a, int offset, int len)
    {
	int start = offset;
	int end = offset + len - 1;
	int[] 	stack;
	if (len < 32) {
	    stack = new int[len];
	} else {
	    stack = new int[32];
	}

	int    pend = 0;
	int     // end points to current end of array segment considered
	    middle, // all elements less than middle are <= array[middle]
	    begin; // begin points to current begin of array segment
	try {
	    stack[pend] = end; // push right end of array onto stack
	    pend++;
	} catch (ArrayIndexOutOfBoundsException e) {
	    stack = resize(stack); stack[pend++] = end;
	}
	try {
	    stack[pend] = start; // push left end of array onto stack
	    pend++;
	} catch (ArrayIndexOutOfBoundsException e) {
	    stack = resize(stack); stack[pend++] = start;
	}

	while (pend != 0) {
	    // pop begin, end from stack;
	    begin = stack[--pend];
	    end = stack[--pend];

	    while (begin < end) {
		middle = Partition(a, begin, end);

		// we must process the new subarray begin..middle-1, and also
		// the new subarray  middle+1..end. To prevent stack
		// overflow, we push the larger subarray on the stack, and
		// process only the smaller subarray.

		if ((middle - begin) > (end - middle)) {
		    // lower subarray is larger, upper is smaller

		    try {
			stack[pend] = middle - 1; // push end of lower subarray onto stack
			pend++;
		    } catch (ArrayIndexOutOfBoundsException e) {
			stack = resize(stack); stack[pend++]=middle - 1;
		    }

		    try {
			stack[pend] = begin; // push start of lower subarray onto stack
			pend++;
		    } catch (ArrayIndexOutOfBoundsException e) {
			stack = resize(stack); stack[pend++]=begin;
		    }
		    // continue with upper subarray
		    begin = middle + 1;
		} else { // upper subarray is larger, so push it
		    // and continue with the lower subarray.
		    try {
			stack[pend] = end;    // push end of upper subarray onto stack
			pend++;
		    } catch (ArrayIndexOutOfBoundsException e) {
			stack = resize(stack); stack[pend]=end; pend++;
		    }
		    try {
			stack[pend] = middle + 1; // push start of upper subarray onto stack
			pend++;
		    } catch (ArrayIndexOutOfBoundsException e) {
			stack = resize(stack); stack[pend]=middle + 1; pend++;
		    }
		    // continue with lower subarray
		    end = middle - 1;
		}
	    }
	}
    }

    private final static int[] resize( int[] stack)
    {
	int tmp[] = new int[stack.length + 32];
	System.arraycopy(stack, 0, tmp, 0, stack.length);
	return tmp;
    }



    /** Private sort helper which actually does the implementation of the sort
     * algorithm.
     *
     * @see Sort
     */

    private final static int Partition(float[] a, int left, int right)
    {
	int i = left;
	int j = right;
	float k = a[i];
	while (j != i) {
	    while (i < j && k <= a[j]) {
		--j;
	    }
	    // at this point, a[j] < k
	    if (j != i) { a[i] = a[j]; }
	    while (i < j && k >= a[i]) {
		++i;
	    }
	    // at this point a[i] > k
	    if (j != i) { a[j] = a[i]; }
	}
	a[i] = k;
	return i;
    }

    /** Test if array is sorted.
     *
     * @return true if sorted.
     */

    public static final boolean TestIfSorted(float[] a, int offset, int len)
    {
	int end = offset + len -1;

	for (int i = offset; i < end; i++) {
	    if (a[i] > a[i + 1]) {
		return false;
	    }
	}
	return true;
    }

    /** Test if array is sorted and contains no duplicates.
     *
     * @return true if sorted with no duplicates, false otherwise.

     */

    public static final boolean TestIfSortedAndUnique(float[] a, int offset, int len)
    {
	int end = offset + len -1;

	for (int i = offset; i < end; i++) {
	    if (a[i] >= a[i + 1]) {
		return false;
	    }
	}
	return true;
    }


    /** Union two arrays.
     *
     * @param a the first array. This array must be sorted and unique.
     * @param alen number of elements of the first array.
     * @param b the second array. This array must be sorted and unique.
     * @param blen number of elements of the second array.
     */
    public final static float[] UnionArrays(float[] a, int alen, float[] b, int blen)
    {
	return UnionArrays(a, 0, alen, b, 0, blen);
    }


    /** Union two arrays.
     *
     * @param a the first array. This array must be sorted and unique.
     * @param aOffset where in the first array the union should begin.
     * @param alen number of elements of the first array.
     * @param b the second array. This array must be sorted and unique.
     * @param bOffset where in the second array the union should begin.
     * @param blen number of elements of the second array.
     */
    public final static float[] UnionArrays(float[] a, int aOffset, int alen, float[] b, int bOffset, int blen)
    {
	// a and b must be unique and sorted.

	int ae = aOffset + alen;
	int	be = bOffset + blen;
	int	l = 0;
	int	i, j;

	/* Find how much space is needed for the union. */

	for (i = aOffset, j = bOffset; (i < ae && j < be);) {
	    float	v;
	    float	tmpv;
	    v = a[i];
	    tmpv = b[j];

	    if (v == tmpv) {
		i++;
		j++;
	    } else if (v < tmpv) {
		i++;
	    } else {
		j++;
	    }

	    l++;
	}
	/* At least one of the lists is now exausted. Add the
	 * remains of the others to the list.
	 */
	l += (ae - i) + (be - j);

	float[] r = new float[l];
	int	q;

	for (q = 0, i = aOffset, j = bOffset; (i < ae && j < be); q++) {
	    float	v;
	    float	tmpv;
	    v = a[i];
	    tmpv = b[j];

	    if (v == tmpv) {
		i++;
		j++;
		r[q] = v;
	    } else if (v < tmpv) {
		i++;
		r[q] = v;
	    } else {
		j++;
		r[q] = tmpv;
	    }

	}
	// at least one of the arrays has zero count
	// dump the remains
	while (i < ae) {
	    r[q] = a[i];
	    i++;
	    q++;
	}
	while (j < be) {
	    r[q] = b[j];
	    j++;
	    q++;
	}
	return r;
    }



    /** Intersect two arrays and return the elements that are common to both arrays.
     *
     * @param a the first array. This array must be sorted and unique.
     *	 This array must have no more than alen elements.
     * @param alen len of the first array.
     * @param b the second array. This array must be sorted and unique.
     * 		 This array must have no more than blen elements.
     * @param blen len of the second array.
     **/

    public final static float[] IntersectArrays(float[] a, int alen, float[] b, int blen)
    {
	 return  IntersectArrays(a, 0, alen, b, 0, blen);
    }


    /** Intersect two arrays and return the elements that are common to both arrays.
     *
     * @param a the first array. This array must be sorted and unique.
     *   This array must have no more than alen elements.
     * @param aOffset where in the first array to begin the intersection.
     * @param aLen The number of the elements in array a
     * @param b the second array. This array must be sorted and unique.
     * 	 This array must have no more than blen elements.
     * @param bOffset where in the second array to begin the intersection with array a.
     * @param bLen The number of the elements in array b.
     **/

    public final static float[] IntersectArrays(float[] a, int aOffset, int aLen,
		    float[] b, int bOffset, int bLen)
    {

	int ae = aOffset + aLen;
	int	be = bOffset + bLen;
	int	l = 0;

	/* Find how much space is needed for the intersection. */

	for (int i = aOffset, j = bOffset; (i < ae && j < be);) {
	    float	v;
	    float	tmpv;
	    v = a[i];
	    tmpv = b[j];

	    if (v == tmpv) {
		i++;
		j++;
		l++;
	    } else if (v < tmpv) {
		i++;
	    } else {
		j++;
	    }

	}


	float[] r = new float[l];


	for (int q = 0, i = aOffset, j = bOffset; (i < ae && j < be);) {
	    float	v;
	    float	tmpv;
	    v = a[i];
	    tmpv = b[j];

	    if (v == tmpv) {
		i++;
		j++;
		r[q] = v;
		q++;
	    } else if (v < tmpv) {
		i++;
	    } else {
		j++;
	    }

	}

	return r;
    }


    /** Intersect two arrays in place into the first array.
     *
     * @param a the first array. This array must be sorted and unique.
     * @param alen len of the first array.
     * @param b the second array. This array must be sorted and unique.
     * @param blen len of the second array.
     * @return the number of common elements now stored in array a.
     **/


    public final static int IntersectArrayIntoArray(float[] a, int aOffset, int alen, float[] b,
									    int bOffset, int blen)
    {

	int ae = aOffset + alen;
	int	be = bOffset + blen;
	int	tmpi = aOffset;

	for (int i = aOffset, j = bOffset; (i < ae && j < be);) {
	    float	v;
	    float	tmpv;
	    v = a[i];
	    tmpv = b[j];

	    if (v == tmpv) {
		i++;
		j++;
		a[tmpi] = v;
		tmpi++;
	    } else if (v < tmpv) {
		i++;
	    } else {
		j++;
	    }

	}
	return (tmpi - aOffset);
    }


    /** Remove elements of array b from array a and  return the elements that are different in the two arrays.
     * The values in the second array are subtracted from the first array resulting in
     * an array whose values are not present in the second array but only in the first array:<br>
     * Subtracting {@code new float[] { 1, 2, 3, 4, 5 } } and  {@code new float[] { 1, 3, 8, 9 } }
     * will result in the array {@code new float[] { 2, 4, 5 } }
     *
     * @param a the first array. This array must be sorted and unique.
     *      This array must have no more than alen elements.
     * @param aLen len of the first array.
     * @param b the second array. This array must be sorted and unique.
     *     This array must have no more than blen elements.
     * @param bLen len of the second array.
     **/

    public final static float[] DifferenceOfArrays(float[] a, int aLen, float[] b, int bLen)
    {
	return DifferenceOfArrays(a, 0, aLen, b, 0, bLen);
    }

    /** Remove elements of array b from array a and  return the elements that are different in the two arrays.
     * The values in the second array are subtracted from the first array resulting in
     * an array whose values are not present in the second array but only in the first array: <br>
     * Subtracting {@code new float[] { 1, 2, 3, 4, 5 } } and  {@code new float[] { 1, 3, 8, 9 } }
     * will result in the array {@code new float[] { 2, 4, 5 } }
     *
     * @param a the first array. This array must be sorted and unique.
     *  This array must have no more than alen elements.
     * @param aOffset where in the first array to begin.
     * @param aLen The number of the elements in array a
     * @param b the second array. This array must be sorted and unique.
     *  This array must have no more than blen elements.
     * @param bOffset where in the second array to begin.
     * @param bLen The number of the elements in array b.
     **/

    public final static float[] DifferenceOfArrays(float[] a, int aOffset, int aLen,
		    float[] b, int bOffset, int bLen)
    {

	int ae = aOffset + aLen;
	int	be = bOffset + bLen;
	int	l = 0;
	int	i, j;

	/* Find how much space is needed for the difference. */

	for (i = aOffset, j = bOffset; (i < ae && j < be);) {
	    float	v;
	    float	tmpv;
	    v = a[i];
	    tmpv = b[j];

	    if (v == tmpv) {
		i++;
		j++;
	    } else if (v < tmpv) {
		i++;
		l++;
	    } else {
		j++;
	    }

	}
	// the rest of array a is kept as well
	l += (ae - i);


	float[] r = new float[l];
	int	q;


	for (q = 0, i = aOffset, j = bOffset; (i < ae && j < be);) {
	    float	v;
	    float	tmpv;
	    v = a[i];
	    tmpv = b[j];

	    if (v == tmpv) {
		i++;
		j++;
	    } else if (v < tmpv) {
		i++;
		r[q] = v;
		q++;

	    } else {
		j++;
	    }

	}
	// dump the rest of array a
	System.arraycopy(a, i, r, q, ae - i);
	return r;
    }




    /** Remove elements of array b from array a <b>in place</b> and  return the number of remaining  elements.
     * The values in the second array are subtracted from the first array resulting in
     * an array whose values are not present in the second array but only in the first array:
     * Subtracting {@code new float[] { 1, 2, 3, 4, 5 } } and  {@code new float[] { 1, 3, 8, 9 } }
     * will result in the array {@code new float[] { 2, 4, 5 } }
     *
     * @param a the first array. This array must be sorted and unique.
     *  This array must have no more than alen elements.
     * @param aOffset where in the first array to begin.
     * @param aLen The number of the elements in array a
     * @param b the second array. This array must be sorted and unique.
     *  This array must have no more than blen elements.
     * @param bOffset where in the second array to begin.
     * @param bLen The number of the elements in array b.
     * @return The new length of array a.
     **/

    public final static int DifferenceOfArrayFromArray(float[] a, int aOffset, int aLen,
		    float[] b, int bOffset, int bLen)
    {

	int ae = aOffset + aLen;
	int	be = bOffset + bLen;
	int	l = aOffset;

	int i, j;

	for (i = aOffset, j = bOffset; (i < ae && j < be);) {
	    float	v;
	    float	tmpv;
	    v = a[i];
	    tmpv = b[j];

	    if (v == tmpv) {
		i++;
		j++;
	    } else if (v < tmpv) {
		i++;
		a[l] = v;
		l++;

	    } else {
		j++;
	    }

	}
	// dump the rest of array a
	System.arraycopy(a, i, a, l, ae - i);
	return l + ae -i - aOffset;
    }



    /** Remove sequential duplicates from an sorted array. The array must be sorted.
     * @return the number of unique elements in the array.
     **/

    public static final int DropDuplicates(float[] a, int offset, int len)
    {
	int le = len + offset;
	int insert_pos = offset;

	for (int i = offset + 1; i < le; i++) {
	    if (a[insert_pos] != a[i]) {
		insert_pos++;
		a[insert_pos] = a[i];
	    }
	}
	return (insert_pos - offset) + 1;
    }



    /** Test if two sets are equal
     * @param o the set to test equality with.
     * @return Returns true if this sets values are the same as the
     * 		parameter set. */
    public boolean equals(FloatValueSet o)
    {
	int e1sl = setlen;
	if (e1sl != o.setlen) { return false; }

	float[] e1a = setval;
	float[] e2a = o.setval;

	for (int i = 0; i < e1sl; i++) {
	    if (e1a[i] != e2a[i]) { return false; }
	}
	return true;
    }



    /** Test if this set is a superset of provided set.
     * @param o the ValueSet to test if this is a superset of.
     * @return true if this is a superset of o, else false.
     */
    public boolean contains(FloatValueSet o)
    {
	int e1sl = setlen;
	int e2sl = o.setlen;
	float[] e1a = setval;
	float[] e2a = o.setval;
	int j = 0;

	if (e2sl > e1sl) { return false; }
	// every set contains the empty set
	if (e2sl == 0) { return true; }
	for (int i = 0; i < e1sl; i++) {
	    if (e1a[i] == e2a[j]) {
		j++;
		if (j >= e2sl) {
		    return true;
		}
	    } else if (e1a[i] > e2a[j]) { return false; }
	}
	return false;
    }



    /** Clear the set.
     */
    public void reset()
    {
	setlen = 0;
    }



    /** Set the set equal to the contents of another ValueSet.
     * @param im The ValueSet to use as the source of the set elements.
     */
    public void setEqual(FloatValueSet im)
    {
	//Initialize set to correct size if needed.
	if (setval.length < im.setlen) {
	    setval = new float[im.setlen + SET_LEN_INC];
	}
	System.arraycopy(im.setval, 0, setval, 0, im.setlen);
	setlen = im.setlen;
    }


    /** return a String representation of the Set.
     */
    public String toString()
    {
	StringBuffer sb = new StringBuffer();

	sb.append("{ ");

	for (int i = 0; i < setlen; i++) {
	    sb.append(setval[i]);
	    sb.append(" ");
	}
	sb.append("}");

	return sb.toString();
    }
}
