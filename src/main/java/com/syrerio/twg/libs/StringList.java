package com.syrerio.twg.libs;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class represents a list of strings which can be used as a set.
 * In other words, you can add and delete and it maintains a list of
 * all the elements -- but it notes all duplicates as instances of 1.
 *
 */
public class StringList {
	// The string list is a hash table of groups implemented as a linked list.

	private StringListRec[] table;
	private static final int MAX_LINE_THRESH = 7;
	private static final int[] tab_lens = {
		31, 67, 131, 257, 509, 1021, 2053, 3061, 4099,			// 9
		5051, 6067, 7001, 8209, 10007,							// 5
		12041, 14011, 16411, 20011, 24001, 28001,				// 6
		32003, 40009, 48017, 56003, 64007, 80021, 96001, };		// 7

	private void InsertInList (String value)
	{
		StringListRec[] tab = table;
		int tablen = table_len;
		int hash = value.hashCode();
		int idx = (hash & 0x7fffffff) % tablen;
		StringListRec lstlin = tab[idx];
		int i = 0;
		while (lstlin != null) {
			if (lstlin.hash == hash && value.equals(lstlin.val)) {
				// already in the list!
				return;
			}
			i++;
			lstlin = lstlin.next;
		}

		//
		// Go allocate it.
		//
		lstlin = new StringListRec(hash, value);
		lstlin.next = tab[idx];
		tab[idx] = lstlin;
		table_cnt++;

		//
		// If there are as many entries as rows, reallocate the table.
		//
		if (table_cnt >= tablen) {
			// remember the old values
			int oldtblrows = tablen;
			StringListRec[] oldTable = tab;

			// allocate a new size
			if (table_len_index + 1 >= tab_lens.length) {
				tablen += 16411;
			} else {
				table_len_index++;
				tablen = tab_lens[table_len_index];
			}

			// go allocate a new table
			tab = new StringListRec[tablen];
			table = tab;

			// move the contents of the old table into the new table.
			for (i = 0; i < oldtblrows; i++) {
				lstlin = oldTable[i];
				while (lstlin != null) {
					StringListRec xt = lstlin.next;
					idx = (lstlin.hash & 0x7fffffff) % tablen;
					lstlin.next = tab[idx];
					tab[idx] = lstlin;
					lstlin = xt;
				}
				oldTable[i] = null;
			}

			// tell everyone the table's new size
			table_len = tablen;
		}
		table_len = tablen;
	}

	private String RemoveFromList (String value)
	{
		StringListRec lstlin, xt = null;
		int hash;
		int idx;

		hash = value.hashCode();
		idx = (hash & 0x7fffffff) % table_len;
		lstlin = table[idx];
		while (lstlin != null) {

			if (hash == lstlin.hash && value.equals(lstlin.val)) {
				if (xt == null) {
					table[idx] = lstlin.next;
				} else {
					xt.next = lstlin.next;
				}
				String val = lstlin.val;
				lstlin.val = null;
				table_cnt--;
				return val;
			}
			xt = lstlin;
			lstlin = lstlin.next;
		}
		return null;
	}

	/**
	 * Creates a new StringList.
	 */
	public StringList ()
	{
		table_len = tab_lens[table_len_index];
		table = new StringListRec[table_len];
	}

	/**
	 * number of occurances in table
	 */	private int table_cnt = 0;

	/**
	 * number of entries in table
	 */	private int table_len;

	/**
	 * index of the current table length in tab_lens
	 */	private int table_len_index = 0;

	public synchronized void EmptyList ()
	{
		//1. Empty the list
		int tblrows = table_len;
		for (int i = 0; i < tblrows; i++) {
			StringListRec lstlin = table[i];
			while (lstlin != null) {
				lstlin = table[i].next;
				table[i].next = null;
				table[i].val = null;
				table[i] = lstlin;
			}
		}
		table_cnt = 0;
	}

	/**
	 * Put a string in the list.
	 * 
	 * @param value - The value to add to the list.
	 */	public synchronized void InsertString (String value)
	{
		//1. Put it in the list.
		InsertInList (value);
	}

	/**
	 * Remove a string from the list.
	 * 
	 * @param value - The value to remove from the list.
	 * @return The string which was actually deleted or null if the string was not found.
	 */	public synchronized String RemoveString (String value)
	{
		//1. Remove it from the list.
		return RemoveFromList(value);
	}

	/**
	 * Check to see if a string is in the list.
	 * 
	 * @param value The value to check.
	 * @return Boolean flag true if the value is contained in the list.
	 */	public synchronized boolean ContainsString (String value)
	{
		int hash = value.hashCode();
		int idx = (hash & 0x7fffffff) % table_len;
		StringListRec lstlin = table[idx];
		while (lstlin != null) {
			if (lstlin.hash == hash && value.equals(lstlin.val)) {
				// a match!
				return true;
			}
			lstlin = lstlin.next;
		}

		return false;
	}

	/**
	 * Get all of the strings in the list.
	 * 
	 * @return An enumeration of the strings in the list.  The list is
	 * frozen and inserts/removals to this list after this call will
	 * not hit the list returned here.
	 */	public synchronized Enumeration GetStrings ()
	{
		int i;
		StringListRec lstlin;
		StringListRec[] tab = table;
		int tablen = table_len;
		String value;
		Vector li = new Vector(table_cnt);

		//1. Enum the strings.
		for (i = 0; i < tablen; i++) {
			lstlin = tab[i];
			while (lstlin != null) {
				value = lstlin.val;
				li.addElement (value);
				lstlin = lstlin.next;
			}
		}

		return new StringListEnumerator(li);
	}

	public String toString ()
	{
		StringBuffer sbuf = new StringBuffer();
		StringListRec[] tab = table;
		int i;
		int tablen = table_len;
		sbuf.append("{ ");
		for (i = 0; i < tablen; i++) {
			StringListRec lstlin = tab[i];
			while (lstlin != null) {
				sbuf.append("'");
				sbuf.append(lstlin.val);
				sbuf.append("' ");
				lstlin = lstlin.next;
			}
		}
		sbuf.append(")");
		return sbuf.toString();
	}
}
