package com.welmeno.jct;

import java.io.Serializable;

/** Sort items using the quick sort algorithm. */
public class JctQuickSort implements Serializable
    {
    /** This method must be implemented to do the sort. It should return a negative integer, zero, or a positive integer as argument 1 is less than, equal to, or greater than argument 2.
 * @param index1  = first index for comparison
 * @param index2  = second index for comparison */
    public int compareTo(int index1, int index2)
        {
        return 0;
        }

    /** This method must be implemented to do the sort. Swaps items.
 * @param index1  = first index to swap
 * @param index2  = second index to swap */
    public void swap(int index1, int index2)
        {
        }

    /** This method must be implemented to do the sort. Returns number of items to sort. */
    public int getNumElems()
        {
        return 0;
        }

    /** Sort data. */
    public void sort()
        {
        boolean alreadySorted=true;

        if (getNumElems()<=1)
            return;
        //  Check if items are already sorted
        for (int index=0; index<getNumElems()-1; index++)
            {
            if (compareTo(index, index+1)>0)
                {
                alreadySorted = false;
                break;
                }
            }
        quickSort(0, getNumElems()-1);
    }
    void quickSort(int l, int r)
        {
        int beg = l;
        int mid = (l+r)/2;
        int end = r;

        // Choose pivot
        if (r-l>1)
            {
            if (compareTo(beg, mid)>0) // Same as beg>mid
                swap(beg,mid);
            }
        if (compareTo(beg, end)>0) // Same as beg>end
            swap(beg, end);
        if (r-l>1)
        if (compareTo(mid,end)>0) // Same as mid>end
            swap(mid, end);
        // Move pivot next to the first item
        if (r-l>2)
            {
            swap(l+1,(l+r)/2);
            int i=(l+1),j=r,v=l+1;
            while (i<j)
                {
                while(compareTo(++i, v)<0);
                while(compareTo(--j, v)>0){};
                swap(i,j);
                }
            swap(i,j);
            swap(j,l+1);
            quickSort(l,j-1);
            quickSort(j+1,r);
            }
        }
    }
