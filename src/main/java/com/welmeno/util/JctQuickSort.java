package com.welmeno.util;

/**
Provides implementation for a quick sort of data.

*/

public class JctQuickSort {

public JctQuickSort() {
	}

/**
Must be implemented by child
*/
public int compareTo(int index1,int index2) {
	return 0;
	}

/**
must be implemented by child
*/
public void swap(int index1,int index2) {
	}

/*---------------------------------------------------------------------------------------------------------------*/
public int getNumElems() {
	return 0;
	}
/*---------------------------------------------------------------------------------------------------------------*/
public void sort() {
	// With zero elements this is quickSort(0,-1), which compares and swaps nothing.
	quickSort(0,getNumElems()-1);
	}


/**
Quick Sort Algorithm
*/
private void quickSort(int l,int r) {
	int beg,mid,end;
	beg=l;
	mid=(l+r)/2;
	end=r;
	// move smallest of l,mid,r to beg:
	if(r-l >1 && compareTo(beg,mid)>0) {
		swap(beg,mid);
		}
	if(r-l >0 && compareTo(beg,end)>0) {
		swap(beg,end);
		}
	if(r-l >1 && compareTo(mid,end)>0) {
		swap(mid,end);
		}
	// only partition if there are more than 3 elements:
	if(r-l > 2) {
		// The median is parked at l+1 as pivot v, and the largest value left at r stops the i
		// scan.
		swap(l+1,(l+r)/2);
		int i,j,v;
		j=r;
		i=l+1;
		v=l+1;
		while(i<j) {
			i++;
			while(compareTo(i,v)<0)
				i++;
			j--;
			while(compareTo(j,v)>0)
				j--;
			swap(i,j);
			}
		// undo the last swap of the loop
		swap(i,j);
		// This moves the pivot from l+1 to its final slot j.
		swap(j,l+1);
		// sort both partitions:
		quickSort(l,j-1);
		quickSort(j+1,r);
		}
	}



}
