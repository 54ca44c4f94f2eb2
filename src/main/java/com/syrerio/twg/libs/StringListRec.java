/*
 * Singly linked node pairing a string with a stored hash.
 */
package com.syrerio.twg.libs;

/* package */
class StringListRec
{
	public int hash;
	public String val;
	public StringListRec next;

	public StringListRec (int hash, String val)
	{
		this.hash = hash;
		this.val = val;
	}
}
