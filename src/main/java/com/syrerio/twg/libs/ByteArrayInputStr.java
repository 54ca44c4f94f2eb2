/*
 * Serves bytes from an existing array as an InputStream, reading from pos up to the exclusive end
 * index count, with mark and reset supported.
 */
package com.syrerio.twg.libs;

import java.io.InputStream;

public class ByteArrayInputStr extends InputStream
{
	protected byte[]	buf;

	protected int pos;

	protected int mark;

	protected int count;

	public ByteArrayInputStr(byte[] buf)
	{
		this.buf = buf;
		this.pos = 0;
		this.count = buf.length;
	}

	public ByteArrayInputStr(byte[] buf, int offset, int length)
	{

		this.buf = buf;
		this.pos = offset;
		// count is an exclusive end index clamped to the array, so offset 2 and length 10 on 8
		// bytes give count 8.
		this.count = Math.min(offset + length, buf.length);
	}

	public int read()
	{

		// Masking keeps each byte in 0..255, so -1 can only mean the end.
		return (pos < count) ? (buf[pos++] & 0xff) : -1;
	}

	public int read(byte[] b, int off, int len)
	{
		if (pos >= count) return -1;

		if (pos + len > count) len = count - pos;

		if (len <= 0) return 0;

		System.arraycopy(buf, pos, b, off, len);

		pos += len;

		return len;
	}

	public long skip(long n)
	{

		if (pos + n > count)
		{
			n = count - pos;
		}
		// A negative n leaves the position unchanged.
		if (n < 0)
		{
			return 0;
		}

		pos += n;
		return n;
	}

	public int available()
	{

		return count - pos;
	}

	public boolean markSupported()
	{

		return true;
	}

	public void mark(int readlimit)
	{
		mark = pos;
	}

	public void reset()
	{
		pos = mark;
	}
}
