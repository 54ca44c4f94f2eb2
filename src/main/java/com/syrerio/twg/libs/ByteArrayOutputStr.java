package com.syrerio.twg.libs;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 *  A class similar to ByteArrayOutputStream which avoids synchronize access
 */
public class ByteArrayOutputStr extends OutputStream
{

	protected byte buf[];
	protected int count;

	/**
	 * Creates a new ByteArrayOutputStr. The buffer capacity is
	 * initially 32 bytes, though its size increases if necessary.
	 */
	public ByteArrayOutputStr()
	{
		this(32);
	}

	/**
	 * Creates a new ByteArrayOutputStr, with a buffer capacity of
	 * the specified size, in bytes. 
	 * @param   size   the initial size.
	 * @exception  NegativeArraySizeException if size is negative.
	 */
	public ByteArrayOutputStr(int size)
	{
		buf = new byte[size];
	}

	/**
	 * Writes the specified byte to this ByteArrayOutputStr.
	 */
	public void write(int b)
	{
		int newcount = count + 1;
		if (newcount > buf.length)
		{
			byte newbuf[] = new byte[Math.max(buf.length << 1, newcount)];
			System.arraycopy(buf, 0, newbuf, 0, count);
			buf = newbuf;
		}
		buf[count] = (byte) b;
		count = newcount;
	}

	/**
	 * Writes <code>len</code> bytes from the specified byte array 
	 * starting at offset <code>off</code> to this ByteArrayOutputStr. 
	 *
	 * @param   b     the data.
	 * @param   off   the start offset in the data.
	 * @param   len   the number of bytes to write.
	 */
	public void write(byte b[], int off, int len)
	{
		int newcount = count + len;
		if (newcount > buf.length)
		{
			byte newbuf[] = new byte[Math.max(buf.length << 1, newcount)];
			System.arraycopy(buf, 0, newbuf, 0, count);
			buf = newbuf;
		}
		System.arraycopy(b, off, buf, count, len);
		count = newcount;
	}

	/**
	 * Writes the complete contents of this ByteArrayOutputStr to 
	 * the specified OutputStream argument, as if by calling the output
	 * streams write method using <code>out.write(buf, 0, count)</code>.
	 * 
	 * @param      out   the output stream to which to write the data.
	 * @exception  IOException  if an I/O error occurs.
	 */
	public void writeTo(OutputStream out) throws IOException
	{
		out.write(buf, 0, count);
	}

	/**
	 * Resets the count field of this ByteArrayOutputStr to zero, so
	 * that all currently accumulated output in the ouput stream is 
	 * discarded. The output stream can be used again, reusing the 
	 * already allocated buffer space.
	 * 
	 * @see     com.syrerio.twg.libs.ByteArrayOutputStr#count
	 */
	public void reset()
	{
		count = 0;
	}

	/**
	 * Creates a newly allocated byte array. Its size is the current 
	 * size of this output stream and the valid contents of the buffer 
	 * have been copied into it.
	 * 
	 * @return  the current contents of this output stream, as a byte array.
	 * @see     com.syrerio.twg.libs.ByteArrayOutputStr#size()
	 */
	public byte[] toByteArray()
	{
		byte newbuf[] = new byte[count];
		System.arraycopy(buf, 0, newbuf, 0, count);
		return newbuf;
	}

	/**
	 * Returns the current size of the buffer.
	 *
	 * @return  the value of the <code>count</code> field, which is the number
	 *          of valid bytes in this output stream.
	 * @see     com.syrerio.twg.libs.ByteArrayOutputStr#count
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Converts the buffer's contents into a string, translating bytes into 
	 * characters according to the platform's default character encoding.
	 *
	 * @return  String translated from the buffer's contents.
	 */
	public String toString()
	{
		return new String(buf, 0, count);
	}

	/**
	 * Converts the buffer's contents into a string, translating bytes into 
	 * characters according to a specified character encoding.
	 *
	 * @param   enc  a character-encoding name.
	 * @return  String translated from the buffer's contents.
	 * @exception UnsupportedEncodingException
	 */
	public String toString(String enc)
		 throws UnsupportedEncodingException
	{
		return new String(buf, 0, count, enc);
	}

	/**
	 * Gets the data in the buffer as a Unicode string (the high byte of the
	 * 16-bit Unicode is a constant you specify).
	 * This does not properly convert bytes into characters; prefer
	 * <code>toString(String enc)</code> or <code>toString()</code>.
	 *
	 * @param	hibyte		the high byte of each resulting Unicode character.
	 * @return  String containing Unicode version of the data in this buffer.
	 * @see     com.syrerio.twg.libs.ByteArrayOutputStr#toString(String)
	 * @see     com.syrerio.twg.libs.ByteArrayOutputStr#toString()
	 */
	public String toString(int hibyte)
	{
		return new String(buf, hibyte, 0, count);
	}

}
