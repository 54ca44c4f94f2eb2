/*
 * Sorts a Vector of Strings in place. sort(Vector) stores the vector in a field and then calls the
 * inherited no-argument sort(). getNumElems, compareTo and swap read that same field, so one
 * instance should not sort two vectors at once.
 */
package com.welmeno.util;

import java.util.Vector;

/**
Class to provide a QuickSort of a Vector of Strings.

*/
public class JctStringSorter extends JctQuickSort {


/*---------------------------------------------------------------------------------------------------------------*/
public void sort(Vector strings) {
	// The field must be set before sort() runs, because the index-based methods read it.
	ivVect=strings;
	sort();
	}

/*---------------------------------------------------------------------------------------------------------------*/
public int compareTo(int index1,int index2) {
			String s1=(String)ivVect.elementAt(index1);
			String s2=(String)ivVect.elementAt(index2);
			// The order is lexicographic by char value, so "There" sorts before "another". A
			// non-String element fails the cast, and a null first element throws
			// NullPointerException.
			return(s1.compareTo(s2));
		}
/*---------------------------------------------------------------------------------------------------------------*/
public void swap(int index1,int index2) {
			// Both elements are read before either write, so neither value is lost.
			String s1=(String)ivVect.elementAt(index1);
			String s2=(String)ivVect.elementAt(index2);
			ivVect.setElementAt(s2,index1);
			ivVect.setElementAt(s1,index2);
		}
/*---------------------------------------------------------------------------------------------------------------*/
public int getNumElems() {
			return(ivVect.size());
		}



/*---------------------------------------------------------------------------------------------------------------*/
private static void printStrings(Vector vect) {
	String str;
	int index;
	for(index=0;index<vect.size();index++) {
		str=(String)vect.elementAt(index);
		System.out.println(new StringBuffer("Index:").append(index).append(" :").append(str).toString());
		}
	}

/*---------------------------------------------------------------------------------------------------------------*/
	public static void main(String arg[]) {
		// Mixed-case demo data; with a correct sort the result is Angus, Bogus, George, Hello,
		// There, another.
		Vector vect=new Vector();
		vect.addElement("Hello");
		vect.addElement("There");
		vect.addElement("Angus");
		vect.addElement("Bogus");
		vect.addElement("George");
		vect.addElement("another");
		System.out.println("Begin----");
		printStrings(vect);
		JctStringSorter sort=new JctStringSorter();
		sort.sort(vect);
		sort.sort(vect);
		System.out.println("After---");
		printStrings(vect);
		}

private Vector ivVect;
}
