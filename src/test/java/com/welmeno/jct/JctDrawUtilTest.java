/*
 * Sorts random Integer arrays of length 2 to 39 through a JctSorter view, over indices 1 to n-1
 * only, and compares each result with Arrays.sort on the same range.
 */
package com.welmeno.jct;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.util.Arrays;
import java.util.Random;
import org.junit.jupiter.api.Test;

class JctDrawUtilTest {

	@Test
	void quickSortSortsAnyRangeInPlace() {
		Random random = new Random(7);
		for (int n = 2; n < 40; n++) {
			final Integer[] a = new Integer[n];
			for (int i = 0; i < n; i++)
				a[i] = Integer.valueOf(random.nextInt(n / 2 + 1));
			Integer[] expected = a.clone();
			// Index 0 is left out of the expected sort. Because quickSort's bounds are inclusive
			// (1, n-1), element 0 must stay where it is; for n = 2 the range is the single index
			// 1.
			Arrays.sort(expected, 1, n);
			JctDrawUtil.quickSort(new JctSorter() {
				public int compareTo(Object v1, Object v2) { return ((Integer) v1).compareTo((Integer) v2); }
				public void swap(int i, int j) { Integer t = a[i]; a[i] = a[j]; a[j] = t; }
				public void setAt(int i, Object v) { a[i] = (Integer) v; }
				public Object getAt(int i) { return a[i]; }
				public int getNumElements() { return a.length; }
			}, 1, n - 1);
			assertArrayEquals(expected, a, "n=" + n);
		}
	}
}
