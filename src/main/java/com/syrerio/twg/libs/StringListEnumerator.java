/*
 * Adapts a Vector's element enumeration, delegating every call, so callers can step through the
 * list's entries.
 */
package com.syrerio.twg.libs;

import java.util.Enumeration;
import java.util.Vector;

/* package */
class StringListEnumerator
	implements Enumeration
{
	private Enumeration enum_;

	StringListEnumerator (Vector li)
	{
		this.enum_ = li.elements();
	}

	public boolean hasMoreElements ()
	{
		return this.enum_.hasMoreElements();
	}

	public Object nextElement ()
	{
		return this.enum_.nextElement();
	}
}
