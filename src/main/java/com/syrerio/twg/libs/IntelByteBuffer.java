package com.syrerio.twg.libs;

public class IntelByteBuffer
{
  private byte buf[];
  private int offset;
  private int start;

  public static final int SIZEOF_ULONG     = 4;
  public static final int SIZEOF_USHORT    = 2;
  public static final int SIZEOF_UNICODE   = 2;
  public static final int SIZEOF_UCHAR     = 1;
  public static final int SIZEOF_LONG      = 4;
  public static final int SIZEOF_SHORT     = 2;
  public static final int SIZEOF_CHAR      = 1;
  public static final int SIZEOF_FLOAT     = 4;
  public static final int SIZEOF_LONG64    = 8;
  public static final int SIZEOF_DOUBLE    = 8;
  
  public IntelByteBuffer(byte buf[])
    {
      this.buf = buf;
      this.offset = 0;
      this.start = 0;
    }

  public IntelByteBuffer(byte buf[], int start)
    {
      this.buf = buf;
      this.offset = 0;
      this.start = start;
    }

  public IntelByteBuffer(int srcLen)
    {
      this.buf = new byte[srcLen];
      this.offset = 0;
      this.start = 0;
    }

  /*
   * Sets the "index" in the buffer where we are working on right now.
   */
  public final void SetOffset(int i)
    {
      offset = i;
    }

  public final int GetOffset()
    {
      return offset;
    }

  /*
   * The "sub-buffer" start position. SetStart() and GetStart() don't reset
   * or change the current offset.
   */
  public final void SetStart(int i)
    {
      start = i;
    }

  public final int GetStart()
    {
      return start;
    }

  /*
   * The internal byte[] buffer that we are using to read from (or write to)
   */
  public final byte[] GetBuffer()
    {
      return buf;
    }

  /*
   * Sets the internal buffer that we are using to operate on.
   */
  public final void SetBuffer(byte buf[])
    {
      this.buf = buf;
    }

  /*
   * Resizes the buffer and retains the original buffer contents
   */
  public final void ResizeBuffer( int newlen )
  {
    byte newbuf[];

    newbuf = new byte[newlen];

    if (newlen > this.buf.length)
    {
      System.arraycopy(this.buf, 0, newbuf, 0, this.buf.length);
    }
    else
    {
      System.arraycopy(this.buf, 0, newbuf, 0, newlen);
    }

    this.buf = newbuf;
  }

  /*
   * The static methods just compute the desired value and do not update the
   * contents of the buffer or the current offset.
   * Usages are for operations on multiple byte arrays, not just the internal
   * byte array.
   */
  public static final long ReadULONG(byte srcBuffer[], int srcIdx)
    {
      return ( (long) (0x000000FF & srcBuffer[srcIdx]))
        | ( ( (long) (0x000000FF & srcBuffer[srcIdx + 1])) << 8)
        | ( ( (long) (0x000000FF & srcBuffer[srcIdx + 2])) << 16)
        | ( ( (long) (0x000000FF & srcBuffer[srcIdx + 3])) << 24);
    }

  /*
   * This method does the same as the static method, but the index is
   * relative to the start of the "sub-buffer".
   *
   * Note that these methods do not update the current offset.
   */
  public final long ReadULONG(int srcIdx)
    {
      return ReadULONG(buf, start + srcIdx);
    }

  /*
   * This method reads from the next location in the buffer based on the
   * current offset. It then increments the current offset.
   */
  public final long ReadULONG()
    {
      long value = ReadULONG(buf, start + offset);
      offset += SIZEOF_ULONG;
      return value;
    }

  /*
   * The "Write" methods write the data into the srcBuffer at the position
   * specified by srcIdx. They then add SIZEOF(data) to srcIdx and return this
   * value.
   */
  public static final int WriteULONG(byte srcBuffer[], long value, int srcIdx)
    {
      srcBuffer[srcIdx] = (byte) (value & 0x000000FF);
      srcBuffer[srcIdx + 1] = (byte) (value >> 8 & 0x000000FF);
      srcBuffer[srcIdx + 2] = (byte) (value >> 16 & 0x000000FF);
      srcBuffer[srcIdx + 3] = (byte) (value >> 24 & 0x000000FF);

      return srcIdx + SIZEOF_ULONG;
    }

  /*
   * This method operates on the internal buffer. The "real" data index is
   * startOffset + srcIdx
   */
  public final int WriteULONG(long value, int srcIdx)
    {
      WriteULONG(buf, value, start + srcIdx);
      return srcIdx + SIZEOF_ULONG;
    }

  /*
   * This method writes the value at the current offset in the buffer and
   * then adds SIZEOF(data) to the class offset.
   */
  public final int WriteULONG(long value)
    {
      WriteULONG(buf, value, start + offset);
      offset += SIZEOF_ULONG;;
      return offset;
    }

  public static final int ReadUSHORT(byte srcBuffer[], int srcIdx)
    {
      return (0x000000FF & srcBuffer[srcIdx])
        | ( (0x000000FF & srcBuffer[srcIdx + 1]) << 8);
    }

  public final int ReadUSHORT(int srcIdx)
    {
      return ReadUSHORT(buf, start + srcIdx);
    }

  public final int ReadUSHORT()
    {
      int value = ReadUSHORT(buf, start + offset);
      offset += SIZEOF_USHORT;
      return value;
    }

  public static final int WriteUSHORT(byte srcBuffer[], int value, int srcIdx)
    {
      srcBuffer[srcIdx] = (byte) (value & 0x000000FF);
      srcBuffer[srcIdx + 1] = (byte) (value >> 8 & 0x000000FF);
      return srcIdx + SIZEOF_USHORT;
    }

  public final int WriteUSHORT(int value, int srcIdx)
    {
      WriteUSHORT(buf, value, start + srcIdx);
      return srcIdx + SIZEOF_USHORT;
    }

  public final int WriteUSHORT(int value)
    {
      WriteUSHORT(buf, value, start + offset);
      offset += SIZEOF_USHORT;;
      return offset;
    }

  public static final char ReadUnicode(byte srcBuffer[], int srcIdx)
    {
      return (char) ReadUSHORT(srcBuffer, srcIdx);
    }

  public final char ReadUnicode(int srcIdx)
    {
      return ReadUnicode(buf, start + srcIdx);
    }

  public final int ReadUnicode()
    {
      int value = ReadUnicode(buf, start + offset);
      offset += SIZEOF_UNICODE;
      return value;
    }

  public static final int WriteUnicode(byte srcBuffer[], char value, int srcIdx)
    {
      srcBuffer[srcIdx] = (byte) (value & 0x000000FF);
      srcBuffer[srcIdx + 1] = (byte) (value >> 8 & 0x000000FF);
      return srcIdx + SIZEOF_UNICODE;
    }

  public final int WriteUnicode(char value, int srcIdx)
    {
      WriteUnicode(buf, value, start + srcIdx);
      return srcIdx + SIZEOF_UNICODE;
    }

  public final int WriteUnicode(char value)
    {
      WriteUnicode(buf, value, start + offset);
      offset += SIZEOF_UNICODE;;
      return offset;
    }

  public static final short ReadUCHAR(byte srcBuffer[], int srcIdx)
    {
      return (short) (0x000000FF & srcBuffer[srcIdx]);
    }

  public final short ReadUCHAR(int srcIdx)
    {
      return ReadUCHAR(buf, start + srcIdx);
    }

  public final short ReadUCHAR()
    {
      short value = ReadUCHAR(buf, start + offset);
      offset += SIZEOF_UCHAR;
      return value;
    }

  public static final int WriteUCHAR(byte srcBuffer[], int value, int srcIdx)
    {
      srcBuffer[srcIdx] = (byte) (value & 0x000000FF);
      return srcIdx + SIZEOF_UCHAR;
    }

  public final int WriteUCHAR(int value, int srcIdx)
    {
      WriteUCHAR(buf, value, start + srcIdx);
      return srcIdx + SIZEOF_UCHAR;
    }

  public final int WriteUCHAR(int value)
    {
      WriteUCHAR(buf, value, start + offset);
      offset += SIZEOF_UCHAR;
      return offset;
    }

  public static final int ReadLONG(byte srcBuffer[], int srcIdx)
    {
      return (0x000000FF & srcBuffer[srcIdx])
        | ( (0x000000FF & srcBuffer[srcIdx + 1]) << 8)
        | ( (0x000000FF & srcBuffer[srcIdx + 2]) << 16)
        | (srcBuffer[srcIdx + 3] << 24);
    }

  public final int ReadLONG(int srcIdx)
    {
      return ReadLONG(buf, start + srcIdx);
    }

  public final int ReadLONG()
    {
      int value = ReadLONG(buf, start + offset);
      offset += SIZEOF_LONG;
      return value;
    }

  public static final int WriteLONG(byte srcBuffer[], int value, int srcIdx)
    {
      srcBuffer[srcIdx] = (byte) (value & 0x000000FF);
      srcBuffer[srcIdx + 1] = (byte) (value >> 8 & 0x000000FF);
      srcBuffer[srcIdx + 2] = (byte) (value >> 16 & 0x000000FF);
      srcBuffer[srcIdx + 3] = (byte) (value >> 24 & 0x000000FF);

      return srcIdx + SIZEOF_LONG;
    }

  public final int WriteLONG(int value, int srcIdx)
    {
      WriteLONG(buf, value, start + srcIdx);
      return srcIdx + SIZEOF_LONG;
    }

  public final int WriteLONG(int value)
    {
      WriteLONG(buf, value, start + offset);
      offset += SIZEOF_LONG;
      return offset;
    }

  public static final float ReadFloat(byte srcBuffer[], int srcIdx)
  {
    return Float.intBitsToFloat (ReadLONG(srcBuffer, srcIdx));
  }

  public final float ReadFloat(int srcIdx)
  {
    return ReadFloat(buf, start + srcIdx);
  }

  public final float ReadFloat()
  {
    float value = ReadFloat(buf, start + offset);
    offset += SIZEOF_FLOAT;
    return value;
  }

  public static final int WriteFloat(byte srcBuffer[], float value, int srcIdx)
  {
    WriteLONG (srcBuffer, Float.floatToIntBits(value), srcIdx);
    return srcIdx + SIZEOF_LONG;
  }

  public final int WriteFloat(float value, int srcIdx)
  {
    WriteFloat(buf, value, start + srcIdx);
    return srcIdx + SIZEOF_LONG;
  }

  public final float WriteFloat(float value)
  {
    WriteFloat(buf, value, start + offset);
    offset += SIZEOF_LONG;
    return offset;
  }

  public static final long ReadLong64(byte srcBuffer[], int srcIdx)
    {
      return ( (long) (srcBuffer[srcIdx] & 0x000000FF))
        | ( ( (long) (srcBuffer[srcIdx + 1] & 0x000000FF)) << 8)
        | ( ( (long) (srcBuffer[srcIdx + 2] & 0x000000FF)) << 16)
        | ( ( (long) (srcBuffer[srcIdx + 3] & 0x000000FF)) << 24)
        | ( ( (long) (srcBuffer[srcIdx + 4] & 0x000000FF)) << 32)
        | ( ( (long) (srcBuffer[srcIdx + 5] & 0x000000FF)) << 40)
        | ( ( (long) (srcBuffer[srcIdx + 6] & 0x000000FF)) << 48)
        | ( ( (long) (srcBuffer[srcIdx + 7] & 0x000000FF)) << 56);
    }

  public final long ReadLong64(int srcIdx)
    {
      return ReadLong64(buf, start + srcIdx);
    }

  public final long ReadLong64()
    {
      long value = ReadLong64(buf, start + offset);
      offset += SIZEOF_LONG64;
      return value;
    }

  public static final int WriteLong64(byte srcBuffer[], long value, int srcIdx)
    {
      srcBuffer[srcIdx] = (byte) ( (long) value & 0x000000FF);
      srcBuffer[srcIdx + 1] = (byte) ( (long) (value >> 8) & 0x000000FF);
      srcBuffer[srcIdx + 2] = (byte) ( (long) (value >> 16) & 0x000000FF);
      srcBuffer[srcIdx + 3] = (byte) ( (long) (value >> 24) & 0x000000FF);
      srcBuffer[srcIdx + 4] = (byte) ( (long) (value >> 32) & 0x000000FF);
      srcBuffer[srcIdx + 5] = (byte) ( (long) (value >> 40) & 0x000000FF);
      srcBuffer[srcIdx + 6] = (byte) ( (long) (value >> 48) & 0x000000FF);
      srcBuffer[srcIdx + 7] = (byte) ( (long) (value >> 56) & 0x000000FF);

      return srcIdx + SIZEOF_LONG64;
    }

  public final int WriteLong64(long value, int srcIdx)
    {
      WriteLong64(buf, value, start + srcIdx);
      return srcIdx + SIZEOF_LONG64;
    }

  public final int WriteLong64(long value)
    {
      WriteLong64(buf, value, start + offset);
      offset += SIZEOF_LONG64;;

      return offset;
    }

  public static final double ReadDouble(byte srcBuffer[], int srcIdx)
  {
    return Double.longBitsToDouble(ReadLong64(srcBuffer, srcIdx));
  }

  public final double ReadDouble(int srcIdx)
  {
    return ReadDouble(buf, start + srcIdx);
  }

  public final double ReadDouble()
  {
    double value = ReadDouble(buf, start + offset);
    offset += SIZEOF_DOUBLE;
    return value;
  }

  public static final int WriteDouble(byte srcBuffer[], double value, int srcIdx)
  {
    WriteLong64(srcBuffer, Double.doubleToLongBits(value), srcIdx);
    return srcIdx + SIZEOF_LONG64;
  }

  public final int WriteDouble(double value, int srcIdx)
  {
    WriteDouble(buf, value, start + srcIdx);
    return srcIdx + SIZEOF_LONG64;
  }

  public final int WriteDouble(double value)
  {
    WriteDouble(buf, value, start + offset);
    offset += SIZEOF_LONG64;
    return offset;
  }

  public static final short ReadSHORT(byte srcBuffer[], int srcIdx)
    {
      return (short) ( (short) (0x000000FF & srcBuffer[srcIdx])
                      | ( (short) srcBuffer[srcIdx + 1] << 8));
    }

  public final short ReadSHORT(int srcIdx)
    {
      return ReadSHORT(buf, start + srcIdx);
    }

  public final short ReadSHORT()
    {
      short value = ReadSHORT(buf, start + offset);
      offset += SIZEOF_SHORT;
      return value;
    }

  public static final int WriteSHORT(byte srcBuffer[], int value, int srcIdx)
    {
      srcBuffer[srcIdx] = (byte) (value & 0x000000FF);
      srcBuffer[srcIdx + 1] = (byte) (value >> 8 & 0x000000FF);
      return srcIdx + SIZEOF_SHORT;
    }

  public final int WriteSHORT(int value, int srcIdx)
    {
      WriteSHORT(buf, value, start + srcIdx);
      return srcIdx + SIZEOF_SHORT;
    }

  public final int WriteSHORT(int value)
    {
      WriteSHORT(buf, value, start + offset);
      offset += SIZEOF_SHORT;
      return offset;
    }

  public static final byte ReadCHAR(byte srcBuffer[], int srcIdx)
    {
      return srcBuffer[srcIdx];
    }

  public final byte ReadCHAR(int srcIdx)
    {
      return ReadCHAR(buf, start + srcIdx);
    }

  public final byte ReadCHAR()
    {
      byte value = ReadCHAR(buf, start + offset);
      offset += SIZEOF_CHAR;
      return value;
    }

  public static final int WriteCHAR(byte srcBuffer[], int value, int srcIdx)
  {
    srcBuffer[srcIdx] = (byte) value;
    return srcIdx + SIZEOF_CHAR;
  }

  public final int WriteCHAR(int value, int srcIdx)
    {
      WriteCHAR(buf, value, start + srcIdx);
      return srcIdx + SIZEOF_CHAR;
    }

  public final int WriteCHAR(int value)
    {
      WriteCHAR(buf, value, start + offset);
      offset += SIZEOF_CHAR;
      return offset;
    }

  public static final String ReadASCIIZ(byte srcBuffer[], int srcIdx)
  {
    int len=0;
    int i=srcIdx;
    while (srcBuffer[i] != (byte)0)
    {
      i++;
      len++;
    }

    return new String(srcBuffer, srcIdx, len);
  }

  public final String ReadASCIIZ(int srcIdx)
  {
    return ReadASCIIZ(buf, start + srcIdx);
  }

  public final String ReadASCIIZ()
  {
    int curpos=offset + start;
    int i=curpos;
    int len=0;
    String result;

    while (buf[i] != (byte)0)
    {
      i++;
      len++;
    }

    result = new String(buf, curpos, len);

    offset += (len + 1);
    return result;
  }

  public final void SkipASCIIZ()
  {
    int curpos=offset + start;
    int len=0;

    while (buf[curpos] != (byte)0)
    {
      curpos++;
      len++;
    }

    offset += (len + 1);
  }

  public static final int SkipASCIIZ(byte srcBuffer[], int srcIdx)
  {
    int i=srcIdx;
    while (srcBuffer[i] != (byte)0)
    {
      i++;
    }
    return i+1;
  }

  public static final int WriteASCIIZ(byte srcBuffer[], String value, int srcIdx)
  {
    byte bytes[] = value.getBytes();
    System.arraycopy(bytes, 0, srcBuffer, srcIdx, bytes.length);
    srcBuffer[srcIdx + bytes.length] = 0;
    return srcIdx + bytes.length+1;
  }

  public final int WriteASCIIZ(String value, int srcIdx)
  {
    byte bytes[] = value.getBytes();
    System.arraycopy(bytes, 0, buf, srcIdx + start, bytes.length);
    buf[srcIdx + start + bytes.length] = 0;
    return srcIdx + bytes.length+1;
  }

  public final int WriteASCIIZ(String value)
  {
    byte bytes[] = value.getBytes();
    System.arraycopy(bytes, 0, buf, offset + start, bytes.length);
    buf[offset + start + bytes.length] = 0;
    offset += (bytes.length+1);

    return offset;
  }

  public static final int GetASCIIZLength(String value)
  {
    byte bytes[] = value.getBytes();
    return bytes.length+1;
  }

  /*
   * Reads a string encoded by CompUnicodeString
   */
  public static final String ReadCompUnicode(byte srcBuffer[], int srcIdx)
  {
    return CompUnicodeString.readString(srcBuffer, srcIdx);
  }

  public final String ReadCompUnicode(int srcIdx)
  {
    return CompUnicodeString.readString(buf, srcIdx+start);
  }

  public final String ReadCompUnicode()
  {
    int curpos=offset + start;
    int i=curpos;
    int len=0;
    String result;

    while (buf[i] != (byte)0)
    {
      i++;
      len++;
    }

    result = CompUnicodeString.readString(buf, curpos);

    offset += (len + 1);
    return result;
  }

  public final void SkipCompUnicode()
  {
    int curpos=offset + start;
    int len=0;

    while (buf[curpos] != (byte)0)
    {
      curpos++;
      len++;
    }

    offset += (len + 1);
  }

  public static final int SkipCompUnicode(byte srcBuffer[], int srcIdx)
  {
    int i=srcIdx;
    while (srcBuffer[i] != (byte)0)
      i++;
    return i+1;
  }

  public static final int WriteCompUnicode(byte srcBuffer[], String value, int idx)
  {
    return CompUnicodeString.writeString( value, srcBuffer, idx);
  }

  public final int WriteCompUnicode(String value, int srcIdx)
  {
    return CompUnicodeString.writeString( value, buf, start+srcIdx) - start;
  }

  public final int WriteCompUnicode(String value)
  {
    offset = CompUnicodeString.writeString( value, buf, start+offset) - start;
    return offset;
  }

  public static final int GetCompUnicodeLength(String value)
  {
    return CompUnicodeString.GetEncodedLength(value);
  }

  public static final byte[] ReadCHARArray(byte srcBuffer[], int srcIdx, int srcLen)
    {
      byte buffer[] = new byte[srcLen];
      System.arraycopy(srcBuffer, srcIdx, buffer, 0, srcLen);
      return buffer;
    }

  public final byte[] ReadCHARArray(int srcIdx, int srcLen)
    {
      int offset = srcIdx + start;
      byte buffer[] = new byte[srcLen];
      System.arraycopy(buf, offset, buffer, 0, srcLen);
      return buffer;
    }

  public final byte[] ReadCHARArray(int srcLen)
    {
      byte buffer[] = ReadCHARArray(offset, srcLen);
      offset += srcLen;
      return buffer;
    }

  /*
   * The following routines handle copying from one buffer to another. These are
   * static and are not related to the currently active class' buffer.
   */
  public static final int WriteCHARArray( byte dstBuffer[], byte srcBuffer[], int dstIdx)
  {
    System.arraycopy( srcBuffer, 0, dstBuffer, dstIdx, srcBuffer.length);
    return dstIdx + srcBuffer.length;
  }

  public static final int WriteCHARArray( byte dstBuffer[], byte srcBuffer[], int srcIdx, int srcLen, int dstIdx)
  {
    System.arraycopy( srcBuffer, srcIdx, dstBuffer, dstIdx, srcLen);
    return dstIdx + srcLen;
  }

  public final int WriteCHARArray(byte srcBuffer[], int srcIdx)
    {
      System.arraycopy(srcBuffer, 0, buf, srcIdx + start, srcBuffer.length);
      return srcIdx + srcBuffer.length;
    }

  public final int WriteCHARArray(byte srcBuffer[])
    {
      offset = WriteCHARArray(srcBuffer, offset);
      return offset;
    }

  public static final int[] ReadUCHARArray(byte srcBuffer[], int srcIdx, int srcLen)
  {
    int dummy;
    int buffer[];
    int i;

    dummy = srcIdx;

    buffer = new int[srcLen];
    for (i = 0; i < srcLen; i++)
    {
      buffer[i] = (0x000000FF & srcBuffer[dummy]);
      dummy++;
    }

    return buffer;
  }

  public final int[] ReadUCHARArray(int srcIdx, int srcLen)
  {
    int dummy;
    int buffer[];
    int i;

    dummy = srcIdx + start;

    buffer = new int[srcLen];
    for (i = 0; i < srcLen; i++)
    {
      buffer[i] = (0x000000FF & buf[dummy]);
      dummy++;
    }
      return buffer;
    }

  public final int[] ReadUCHARArray(int srcLen)
    {
      int buffer[] = ReadUCHARArray(offset, srcLen);
      offset += srcLen;
      return buffer;
    }

  public static final int WriteUCHARArray(byte srcBuffer[], int srcBytes[], int srcIdx)
    {
      int i;
      int dummy = srcIdx;

      for (i = 0; i < srcBytes.length; i++)
      {
        srcBuffer[dummy] = (byte) srcBytes[i];
        dummy++;
      }

      return dummy;
    }

  public static final int WriteUCHARArray(byte dstBuffer[], int srcBytes[], int srcIdx, int srcLen, int dstIdx)
    {
      int i;
      int dummy = dstIdx;
      for (i = srcIdx; i < (srcIdx+srcLen); i++)
      {
        dstBuffer[dummy] = (byte) srcBytes[i];
        dummy++;
      }
      return dummy;
    }

  public final int WriteUCHARArray(int srcBytes[], int srcIdx)
    {
      int i;
      int dummy;

      dummy = srcIdx + start;

      for (i = 0; i < srcBytes.length; i++)
      {
        buf[dummy] = (byte) srcBytes[i];
        dummy++;
    }

      return srcIdx + srcBytes.length;
    }

  public final int WriteUCHARArray(int srcBytes[])
    {
      offset = WriteUCHARArray(srcBytes, offset);
      return offset;
    }

  public static final int[] ReadUSHORTArray(byte srcBuffer[], int srcIdx, int srcLen)
    {
    int dummy;
    int buffer[];

      dummy = srcIdx;

    buffer = new int[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = (0x000000FF & srcBuffer[dummy])
          | ( (0x000000FF & srcBuffer[dummy + 1]) << 8);
      dummy += 2;
    }

     return buffer;
    }

  public final int[] ReadUSHORTArray(int srcIdx, int srcLen)
    {
    int dummy;
    int buffer[];

      dummy = srcIdx + start;

    buffer = new int[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = (0x000000FF & buf[dummy])
          | ( (0x000000FF & buf[dummy + 1]) << 8);
      dummy += 2;
    }

     return buffer;
    }

  public final int[] ReadUSHORTArray(int srcLen)
    {
      int buffer[] = ReadUSHORTArray(offset, srcLen);
      offset += (2 * srcLen);

      return buffer;
    }

  public static final int WriteUSHORTArray(byte srcBuffer[], int srcBytes[], int srcIdx)
    {
      int dummy = srcIdx;

    for (int i = 0; i < srcBytes.length; i++)
    {
      srcBuffer[dummy] = (byte) (srcBytes[i] & 0x000000FF);
      srcBuffer[dummy + 1] = (byte) (srcBytes[i] >> 8 & 0x000000FF);
      dummy += 2;
    }
      return dummy;
    }

  public static final int WriteUSHORTArray(byte dstBuffer[], int srcBytes[], int srcIdx, int srcLen, int dstIdx)
  {
      int dummy = dstIdx;
    int i;

    for (i = srcIdx; i< (srcIdx+srcLen); i++)
    {
      dstBuffer[dummy] = (byte) (srcBytes[i] & 0x000000FF);
      dstBuffer[dummy + 1] = (byte) (srcBytes[i] >> 8 & 0x000000FF);
      dummy += 2;
    }

      return dummy;
    }

  public final int WriteUSHORTArray(int srcBytes[], int srcIdx)
    {
      int dummy = srcIdx + start;

    for (int i = 0; i < srcBytes.length; i++)
    {
      buf[dummy] = (byte) (srcBytes[i] & 0x000000FF);
      buf[dummy + 1] = (byte) (srcBytes[i] >> 8 & 0x000000FF);
      dummy += 2;
    }

    return srcIdx + (2 * srcBytes.length);
    }

	public final int WriteUSHORTArray(int srcBytes[])
  {
		offset = WriteUSHORTArray(srcBytes, offset);
		return offset;
	}

  /*
   * Reads an array of two-byte little-endian characters
   */
  public static final char[] ReadUnicodeArray(byte srcBuffer[], int srcIdx, int srcLen)
  {
    int dummy;
    char buffer[];

    dummy = srcIdx;

    buffer = new char[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = (char) ((0x000000FF & srcBuffer[dummy])
          | ( (0x000000FF & srcBuffer[dummy + 1]) << 8));
      dummy += 2;
    }
    return buffer;
  }

  public final char[] ReadUnicodeArray(int srcIdx, int srcLen)
  {
    int dummy;
    char buffer[];

    dummy = srcIdx + start;

    buffer = new char[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = (char) ((0x000000FF & buf[dummy])
          | ( (0x000000FF & buf[dummy + 1]) << 8));
      dummy += 2;
    }
     return buffer;
    }

  public final char[] ReadUnicodeArray(int srcLen)
    {
      char buffer[] = ReadUnicodeArray(offset, srcLen);
      offset += (2 * srcLen);

      return buffer;
    }

  public static final int WriteUnicodeArray(byte srcBuffer[], char srcBytes[], int srcIdx)
    {
      int dummy = srcIdx;

    for (int i = 0; i < srcBytes.length; i++)
    {
      srcBuffer[dummy] = (byte) (srcBytes[i] & 0x000000FF);
      srcBuffer[dummy + 1] = (byte) (srcBytes[i] >> 8 & 0x000000FF);
      dummy += 2;
    }
      return dummy;
    }

  public static final int WriteUnicodeArray(byte dstBuffer[], char srcBytes[], int srcIdx, int srcLen, int dstIdx)
  {
      int dummy = dstIdx;
    int i;

    for (i = srcIdx; i< (srcIdx+srcLen); i++)
    {
      dstBuffer[dummy] = (byte) (srcBytes[i] & 0x000000FF);
      dstBuffer[dummy + 1] = (byte) (srcBytes[i] >> 8 & 0x000000FF);
      dummy += 2;
    }

      return dummy;
    }

  public final int WriteUnicodeArray(char srcBytes[], int srcIdx)
    {
      int dummy = srcIdx + start;

    for (int i = 0; i < srcBytes.length; i++)
    {
      buf[dummy] = (byte) (srcBytes[i] & 0x000000FF);
      buf[dummy + 1] = (byte) (srcBytes[i] >> 8 & 0x000000FF);
      dummy += 2;
    }

    return srcIdx + (2 * srcBytes.length);
    }

  public final int WriteUnicodeArray(char srcBytes[])
    {
      offset = WriteUnicodeArray(srcBytes, offset);
      return offset;
    }

  public static final short[] ReadSHORTArray(byte srcBuffer[], int srcIdx, int srcLen)
    {
    int dummy;
    short buffer[];

      dummy = srcIdx;

    buffer = new short[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = (short) ( (short) (0x000000FF & srcBuffer[dummy])
                           | ( (short) srcBuffer[dummy + 1]) << 8);
      dummy += 2;
    }
     return buffer;
    }

    public final short[] ReadSHORTArray(int srcIdx, int srcLen)
    {
    int dummy;
    short buffer[];

      dummy = srcIdx + start;

    buffer = new short[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = (short) ( (short) (0x000000FF & buf[dummy])
                           | ( (short) buf[dummy + 1]) << 8);
      dummy += 2;
    }
     return buffer;
    }

  public final short[] ReadSHORTArray(int srcLen)
    {
      short buffer[] = ReadSHORTArray(offset, srcLen);
      offset += (2 * srcLen);
      return buffer;
    }

  public static final int WriteSHORTArray(byte srcBuffer[], short srcBytes[], int srcIdx)
    {
    int dummy;
      short v;

      dummy = srcIdx;

    for (int i = 0; i < srcBytes.length; i++)
    {
      v = srcBytes[i];
      srcBuffer[dummy] = (byte) (v & 0x000000FF);
      srcBuffer[dummy + 1] = (byte) (v >> 8 & 0x000000FF);
      dummy += 2;
    }
      return dummy;
    }

  public static final int WriteSHORTArray(byte dstBuffer[], short srcBytes[], int srcIdx, int srcLen, int dstIdx)
  {
    int dummy;
    short v;
    int i;

      dummy = dstIdx;

    for (i = srcIdx; i< (srcIdx+srcLen); i++)
    {
      v = srcBytes[i];
      dstBuffer[dummy] = (byte) (v & 0x000000FF);
      dstBuffer[dummy + 1] = (byte) (v >> 8 & 0x000000FF);
      dummy += 2;
    }
      return dummy;
    }

  public final int WriteSHORTArray(short srcBytes[], int srcIdx)
    {
      int dummy;
      short v;

      dummy = srcIdx + start;

    for (int i = 0; i < srcBytes.length; i++)
    {
      v = srcBytes[i];
      buf[dummy] = (byte) (v & 0x000000FF);
      buf[dummy + 1] = (byte) (v >> 8 & 0x000000FF);
      dummy += 2;
    }
      return srcIdx + (2 * srcBytes.length);
    }

  public final int WriteSHORTArray(short srcBytes[])
    {
      offset = WriteSHORTArray(srcBytes, offset);
      return offset;
    }

    public static final long[] ReadULONGArray(byte srcBuffer[], int srcIdx,
                                            int srcLen)
    {
    int idx;
    long buffer[];

    idx = srcIdx;
    buffer = new long[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = ( (long) (0x000000FF & srcBuffer[idx]))
          | ( ( (long) (0x000000FF & srcBuffer[idx + 1])) << 8)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 2])) << 16)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 3])) << 24);
      idx += 4;
    }
     return buffer;
    }

    public final long[] ReadULONGArray( int srcIdx, int srcLen)
    {
    int idx;
    long buffer[];

    idx = srcIdx + start;
    buffer = new long[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = ( (long) (0x000000FF & buf[idx]))
          | ( ( (long) (0x000000FF & buf[idx + 1])) << 8)
          | ( ( (long) (0x000000FF & buf[idx + 2])) << 16)
          | ( ( (long) (0x000000FF & buf[idx + 3])) << 24);
      idx += 4;
    }
     return buffer;
    }

  public final long[] ReadULONGArray (int srcLen)
  {
      long buffer[] = ReadULONGArray(offset, srcLen);
      offset += (4 * srcLen);
      return buffer;
    }

  public static final int WriteULONGArray(byte srcBuffer[], long srcBytes[], int srcIdx)
  {
    int idx;
      long v;

      idx = srcIdx;
    for (int i = 0; i < srcBytes.length; i++)
    {
      v = srcBytes[i];
      srcBuffer[idx] = (byte) (v & 0x000000FF);
      srcBuffer[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      srcBuffer[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      srcBuffer[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      idx += 4;
    }
      return idx;
    }

  public static final int WriteULONGArray(byte dstBuffer[], long srcBytes[], int srcIdx, int srcLen, int dstIdx)
  {
    int idx;
      long v;
    int i;

      idx=dstIdx;
    for (i = srcIdx; i< (srcIdx+srcLen); i++)
    {
      v = srcBytes[i];
      dstBuffer[idx] = (byte) (v & 0x000000FF);
      dstBuffer[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      dstBuffer[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      dstBuffer[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      idx += 4;
    }
      return idx;
    }

    public final int WriteULONGArray(long srcBytes[], int srcIdx)
    {
      int idx;
      long v;

      idx = srcIdx + start;
    for (int i = 0; i < srcBytes.length; i++)
    {
      v = srcBytes[i];
      buf[idx] = (byte) (v & 0x000000FF);
      buf[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      buf[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      buf[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      idx += 4;
    }
     return srcIdx + (4 * srcBytes.length);
    }

  public final int WriteULONGArray(long srcBytes[])
    {
      offset = WriteULONGArray(srcBytes, offset);
      return offset;
    }

    public static final int[] ReadLONGArray( byte srcBuffer[], int srcIdx, int srcLen)
  {
    int idx;
    int buffer[];

    idx=srcIdx;
    buffer = new int[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = (0x000000FF & srcBuffer[idx])
          | ( (0x000000FF & srcBuffer[idx + 1]) << 8)
          | ( (0x000000FF & srcBuffer[idx + 2]) << 16)
          | (srcBuffer[idx + 3] << 24);
      idx += 4;
    }
     return buffer;
  }

    public final int[] ReadLONGArray( int srcIdx, int srcLen)
    {
    int idx;
    int buffer[];

    idx=srcIdx + start;
    buffer = new int[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = (0x000000FF & buf[idx])
          | ( (0x000000FF & buf[idx + 1]) << 8)
          | ( (0x000000FF & buf[idx + 2]) << 16)
          | (buf[idx + 3] << 24);
      idx += 4;
    }
     return buffer;
  }

  public final int[] ReadLONGArray(int srcLen)
    {
      int buffer[] = ReadLONGArray(offset, srcLen);
      offset += (4 * srcLen);

      return buffer;
    }

  public static final int WriteLONGArray(byte srcBuffer[], int srcBytes[], int srcIdx)
  {
    int idx;
      int v;

    idx = srcIdx;
    for (int i = 0; i < srcBytes.length; i++)
    {
      v = srcBytes[i];
      srcBuffer[idx] = (byte) (v & 0x000000FF);
      srcBuffer[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      srcBuffer[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      srcBuffer[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      idx += 4;
    }
      return idx;
    }

  public static final int WriteLONGArray(byte dstBuffer[], int srcBytes[], int srcIdx, int srcLen, int dstIdx)
  {
    int idx;
      int v;
    int i;

    idx = dstIdx;
    for (i = srcIdx; i< (srcIdx+srcLen); i++)
    {
      v = srcBytes[i];
      dstBuffer[idx] = (byte) (v & 0x000000FF);
      dstBuffer[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      dstBuffer[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      dstBuffer[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      idx += 4;
    }

      return idx;
    }

  public final int WriteLONGArray( int srcBytes[], int srcIdx)
  {
      int idx;
      int v;

      idx = srcIdx + start;
    for (int i = 0; i < srcBytes.length; i++)
    {
      v = srcBytes[i];
      buf[idx] = (byte) (v & 0x000000FF);
      buf[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      buf[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      buf[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      idx += 4;
    }
     return srcIdx + (4 * srcBytes.length);
  }

  public final int WriteLONGArray(int srcBytes[])
  {
    offset = WriteLONGArray(srcBytes, offset);
    return offset;
  }

  public static final long[] ReadLong64Array(byte srcBuffer[], int srcIdx,
                                             int srcLen)
    {
    int idx;
    long buffer[];

    idx = srcIdx;
    buffer = new long[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = ( (long) (0x000000FF & srcBuffer[idx]))
          | ( ( (long) (0x000000FF & srcBuffer[idx + 1])) << 8)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 2])) << 16)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 3])) << 24)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 4])) << 32)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 5])) << 40)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 6])) << 48)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 7])) << 56);
      idx += 8;
    }
    return buffer;
    }

  public final long[] ReadLong64Array(int srcIdx, int srcLen)
    {
      return ReadLong64Array(buf, srcIdx + start, srcLen);
    }

  public final long[] ReadLong64Array(int srcLen)
    {
      long buffer[] = ReadLong64Array(buf, start + offset, srcLen);
      offset += (8 * srcLen);
      return buffer;
    }

  public static final int WriteLong64Array(byte srcBuffer[], long srcBytes[], int srcIdx)
  {
      int idx;
      long v;

      idx = srcIdx;
    for (int i = 0; i < srcBytes.length; i++)
    {
      v = srcBytes[i];
      srcBuffer[idx] = (byte) (v & 0x000000FF);
      srcBuffer[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      srcBuffer[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      srcBuffer[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      srcBuffer[idx + 4] = (byte) (v >> 32 & 0x000000FF);
      srcBuffer[idx + 5] = (byte) (v >> 40 & 0x000000FF);
      srcBuffer[idx + 6] = (byte) (v >> 48 & 0x000000FF);
      srcBuffer[idx + 7] = (byte) (v >> 56 & 0x000000FF);
      idx += 8;
    }
     return idx;
  }

  public static final int WriteLong64Array(byte dstBuffer[], long srcBytes[], int srcIdx, int srcLen, int dstIdx)
  {
      int idx;
      long v;
    int i;

      idx = dstIdx;
    for (i = srcIdx; i< (srcIdx+srcLen); i++)
    {
      v = srcBytes[i];
      dstBuffer[idx] = (byte) (v & 0x000000FF);
      dstBuffer[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      dstBuffer[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      dstBuffer[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      dstBuffer[idx + 4] = (byte) (v >> 32 & 0x000000FF);
      dstBuffer[idx + 5] = (byte) (v >> 40 & 0x000000FF);
      dstBuffer[idx + 6] = (byte) (v >> 48 & 0x000000FF);
      dstBuffer[idx + 7] = (byte) (v >> 56 & 0x000000FF);
      idx += 8;
    }

      return idx;
  }

  public final int WriteLong64Array( long srcBytes[], int srcIdx)
  {
      WriteLong64Array(buf, srcBytes, srcIdx+start);
      return srcIdx + ( 8 * srcBytes.length);
  }

  public final int WriteLong64Array(long srcBytes[])
  {
      offset = WriteLong64Array(srcBytes, offset);
    return offset;
  }

  public static final float[] ReadFloatArray(byte srcBuffer[], int srcIdx,
                                                 int srcLen)
  {
    int idx;
    float buffer[];

    idx=srcIdx;
    buffer = new float[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
       int temp = (0x000000FF & srcBuffer[idx])
          | ( (0x000000FF & srcBuffer[idx + 1]) << 8)
          | ( (0x000000FF & srcBuffer[idx + 2]) << 16)
          | (srcBuffer[idx + 3] << 24);

       buffer[i] = Float.intBitsToFloat (temp);

      idx += 4;
    }
     return buffer;
  }

  public final float[] ReadFloatArray(int srcIdx, int srcLen)
  {
    int idx;
    float buffer[];

    idx=srcIdx + start;
    buffer = new float[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
       int temp = (0x000000FF & buf[idx])
          | ( (0x000000FF & buf[idx + 1]) << 8)
          | ( (0x000000FF & buf[idx + 2]) << 16)
          | (buf[idx + 3] << 24);

       buffer[i] = Float.intBitsToFloat (temp);
       idx += 4;
    }
     return buffer;
  }

  public final float[] ReadFloatArray(int srcLen)
  {
    float buffer[] = ReadFloatArray(offset, srcLen);
    offset += (4 * srcLen);

    return buffer;
  }

  public static final int WriteFloatArray(byte srcBuffer[], float srcBytes[], int srcIdx)
  {
    int idx;
    int v;

    idx = srcIdx;
    for (int i = 0; i < srcBytes.length; i++)
    {
      v = Float.floatToIntBits (srcBytes[i]);
      srcBuffer[idx] = (byte) (v & 0x000000FF);
      srcBuffer[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      srcBuffer[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      srcBuffer[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      idx += 4;
    }
    return idx;
  }

  public static final int WriteFloatArray(byte dstBuffer[], float srcBytes[], int srcIdx, int srcLen, int dstIdx)
  {
    int idx;
    int v;
    int i;

    idx = dstIdx;
    for (i = srcIdx; i< (srcIdx+srcLen); i++)
    {
      v = Float.floatToIntBits (srcBytes[i]);
      dstBuffer[idx] = (byte) (v & 0x000000FF);
      dstBuffer[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      dstBuffer[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      dstBuffer[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      idx += 4;
    }

    return idx;
  }

  public final int WriteFloatArray( float srcBytes[], int srcIdx)
  {
    int idx;
    int v;

    idx = srcIdx + start;
    for (int i = 0; i < srcBytes.length; i++)
    {
      v = Float.floatToIntBits (srcBytes[i]);
      buf[idx] = (byte) (v & 0x000000FF);
      buf[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      buf[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      buf[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      idx += 4;
    }
    return srcIdx + (4 * srcBytes.length);
  }

  public final int WriteFloatArray(float srcBytes[])
  {
    offset = WriteFloatArray(srcBytes, offset);
    return offset;
  }

  public static final double[] ReadDoubleArray(byte srcBuffer[], int srcIdx,
                                               int srcLen)
  {
    int idx;
    double buffer[];

    idx=srcIdx;
    buffer = new double[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
       long temp = ( (long) (0x000000FF & srcBuffer[idx]))
          | ( ( (long) (0x000000FF & srcBuffer[idx + 1])) << 8)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 2])) << 16)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 3])) << 24)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 4])) << 32)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 5])) << 40)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 6])) << 48)
          | ( ( (long) (0x000000FF & srcBuffer[idx + 7])) << 56);

       buffer[i] = Double.longBitsToDouble (temp);

      idx += 8;
    }
     return buffer;
  }

  public final double[] ReadDoubleArray(int srcIdx, int srcLen)
  {
      return ReadDoubleArray(buf, srcIdx + start, srcLen);
  }

  public final double[] ReadDoubleArray(int srcLen)
  {
      double buffer[] = ReadDoubleArray(buf, start + offset, srcLen);
      offset += (8 * srcLen);
      return buffer;
  }

  public static final int WriteDoubleArray(byte srcBuffer[], double srcBytes[], int srcIdx)
  {
    int idx;
    long v;

    idx = srcIdx;
    for (int i = 0; i < srcBytes.length; i++)
    {
      v = Double.doubleToLongBits (srcBytes[i]);
      srcBuffer[idx] = (byte) (v & 0x000000FF);
      srcBuffer[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      srcBuffer[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      srcBuffer[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      srcBuffer[idx + 4] = (byte) (v >> 32 & 0x000000FF);
      srcBuffer[idx + 5] = (byte) (v >> 40 & 0x000000FF);
      srcBuffer[idx + 6] = (byte) (v >> 48 & 0x000000FF);
      srcBuffer[idx + 7] = (byte) (v >> 56 & 0x000000FF);
      idx += 8;
    }
     return idx;
  }

  public static final int WriteDoubleArray(byte dstBuffer[], double srcBytes[], int srcIdx, int srcLen, int dstIdx)
  {
    int idx;
    long v;
    int i;

    idx = dstIdx;
    for (i = srcIdx; i< (srcIdx+srcLen); i++)
    {
      v = Double.doubleToLongBits (srcBytes[i]);
      dstBuffer[idx] = (byte) (v & 0x000000FF);
      dstBuffer[idx + 1] = (byte) (v >> 8 & 0x000000FF);
      dstBuffer[idx + 2] = (byte) (v >> 16 & 0x000000FF);
      dstBuffer[idx + 3] = (byte) (v >> 24 & 0x000000FF);
      dstBuffer[idx + 4] = (byte) (v >> 32 & 0x000000FF);
      dstBuffer[idx + 5] = (byte) (v >> 40 & 0x000000FF);
      dstBuffer[idx + 6] = (byte) (v >> 48 & 0x000000FF);
      dstBuffer[idx + 7] = (byte) (v >> 56 & 0x000000FF);
      idx += 8;
    }

    return idx;
  }

  public final int WriteDoubleArray( double srcBytes[], int srcIdx)
  {
      WriteDoubleArray(buf, srcBytes, srcIdx+start);
      return srcIdx + (8 * srcBytes.length);
  }

  public final int WriteDoubleArray(double srcBytes[])
  {
      offset = WriteDoubleArray(srcBytes, offset);
      return offset;
  }

  /*
   * Length encoded values store 7 bits per byte; bit 0x80 marks that another
   * byte follows.
   */
  public static final long[] ReadULONGLengthEncodedArray(byte srcBuffer[], int srcIdx,
                                            int srcLen)
  {
    int idx;
    long buffer[];

    idx = srcIdx;
    buffer = new long[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = ( (long) (0x0000007F & srcBuffer[idx]));
      if ((srcBuffer[idx] & 0x80) != 0)
      {
        idx++;
        buffer[i] += ( ( (long) (0x0000007F & srcBuffer[idx])) << 7);
        if ((srcBuffer[idx] & 0x80) != 0)
        {
          idx++;
          buffer[i] += ( ( (long) (0x0000007F & srcBuffer[idx])) << 14);
          if ((srcBuffer[idx] & 0x80) != 0)
          {
            idx++;
            buffer[i] += ( ( (long) (0x0000007F & srcBuffer[idx])) << 21);
            if ((srcBuffer[idx] & 0x80) != 0)
            {
              idx++;
              buffer[i] += ( ( (long) (0x0000007F & srcBuffer[idx])) << 28);
            }
          }
        }
      }
      idx++;
    }
     return buffer;
  }

  public final long[] ReadULONGLengthEncodedArray( int srcIdx, int srcLen)
  {
    return ReadULONGLengthEncodedArray(buf, srcIdx+start, srcLen);
  }

  public final long[] ReadULONGLengthEncodedArray (int srcLen)
  {
    int tmpIdx;
    long buffer[];

    tmpIdx = offset + start;
    buffer = new long[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      buffer[i] = ( (long) (0x0000007F & buf[tmpIdx]));
      if ((buf[tmpIdx] & 0x80) != 0)
      {
        tmpIdx++;
        buffer[i] += ( ( (long) (0x0000007F & buf[tmpIdx])) << 7);
        if ((buf[tmpIdx] & 0x80) != 0)
        {
          tmpIdx++;
          buffer[i] += ( ( (long) (0x0000007F & buf[tmpIdx])) << 14);
          if ((buf[tmpIdx] & 0x80) != 0)
          {
            tmpIdx++;
            buffer[i] += ( ( (long) (0x0000007F & buf[tmpIdx])) << 21);
            if ((buf[tmpIdx] & 0x80) != 0)
            {
              tmpIdx++;
              buffer[i] += ( ( (long) (0x0000007F & buf[tmpIdx])) << 28);
            }
          }
        }
      }
      tmpIdx++;
    }
    offset = tmpIdx - start;
     return buffer;
  }

  public static final int WriteULONGArrayLengthEncoded(byte dstBuffer[],long srcBuffer[],int dstIdx)
  {
    return WriteULONGArrayLengthEncoded(dstBuffer,srcBuffer,0,srcBuffer.length,dstIdx);
  }

  public static final int WriteULONGArrayLengthEncoded(byte dstBuffer[],long srcBuffer[],int srcIdx,int srcLen,int dstIdx)
  {
    int idx = dstIdx;
    long v;
    int i;

    for (i = srcIdx; i<(srcIdx+srcLen); i++)
    {
      v = (long) srcBuffer[i] & 0xFFFFFFFFL;

      dstBuffer[idx] = (byte) (v & 0x0000007FL);
      v = v >> 7;
      while (v != 0)
      {
        dstBuffer[idx] |= 0x80;
        idx++;
        dstBuffer[idx] = (byte) (v & 0x0000007FL);
        v = v >> 7;
      }
      idx++;
    }
    return(idx);
  }

  public final int WriteULONGArrayLengthEncoded(long srcBuffer[],int srcIdx)
  {
    return WriteULONGArrayLengthEncoded(buf, srcBuffer, 0, srcBuffer.length, srcIdx);
  }

  public final int WriteULONGArrayLengthEncoded(long srcBuffer[])
  {
    offset = WriteULONGArrayLengthEncoded(buf, srcBuffer, 0, srcBuffer.length, start+offset) - start;
    return(offset);
  }

  public static final int SkipLengthEncodedULONGArray(byte dstBuffer[], int dstIdx, int dstLen)
  {
    int idx = dstIdx;
    int i;

    for (i = 0; i<dstLen; i++)
    {
      while ((dstBuffer[idx] & 0x80) != 0)
        idx++;
      idx++;
    }
    return(idx);
  }

  public final void SkipLengthEncodedULONGArray( int dstLen)
  {
    offset = SkipLengthEncodedULONGArray(buf,offset+start,dstLen) - start;
    return;
  }

  public static final int GetLengthEncodedULONGArrayLength(long dstBuffer[], int dstIdx, int dstLen)
  {
    int cnt = 0;
    int i;
    long v;

    for (i = dstIdx; i<(dstIdx+dstLen); i++)
    {
      v = ((long) dstBuffer[i]&0xFFFFFFFFL) >> 7;
      while (v != 0)
      {
        cnt++;
        v = v >> 7;
      }
      cnt++;
    }
    return(cnt);
  }

  /*
   * Signed length encoded values keep 6 value bits in the first byte; bit
   * 0x40 of the first byte is the sign.
   */
  public static final int[] ReadLONGLengthEncodedArray( byte srcBuffer[], int srcIdx, int srcLen)
  {
    int idx;
    int buffer[];
    boolean neg;

    idx = srcIdx;
    buffer = new int[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      neg = (srcBuffer[idx] & 0x40) != 0;
      buffer[i] = (0x0000003F & srcBuffer[idx]);
      if ((srcBuffer[idx] & 0x80) != 0)
      {
        idx++;
        buffer[i] += ( (0x0000007F & srcBuffer[idx]) << 6);
        if ((srcBuffer[idx] & 0x80) != 0)
        {
          idx++;
          buffer[i] += ( (0x0000007F & srcBuffer[idx]) << 13);
          if ((srcBuffer[idx] & 0x80) != 0)
          {
            idx++;
            buffer[i] += ( (0x0000007F & srcBuffer[idx]) << 20);
            if ((srcBuffer[idx] & 0x80) != 0)
            {
              idx++;
              buffer[i] += ( (0x0000007F & srcBuffer[idx]) << 27);
            }
          }
        }
      }
      if (neg)
      {
        buffer[i] = -buffer[i];
      }
      idx++;
    }
     return buffer;
  }

  public final int[] ReadLONGLengthEncodedArray( int srcIdx, int srcLen)
  {
    return ReadLONGLengthEncodedArray(buf, srcIdx+start, srcLen);
  }

  public final int[] ReadLONGLengthEncodedArray (int srcLen)
  {
    int tmpIdx;
    int buffer[];
    boolean neg;

    tmpIdx = offset + start;
    buffer = new int[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      neg = (buf[tmpIdx] & 0x40) != 0;
      buffer[i] = (0x0000003F & buf[tmpIdx]);
      if ((buf[tmpIdx] & 0x80) != 0)
      {
        tmpIdx++;
        buffer[i] += ( (0x0000007F & buf[tmpIdx]) << 6);
        if ((buf[tmpIdx] & 0x80) != 0)
        {
          tmpIdx++;
          buffer[i] += ( (0x0000007F & buf[tmpIdx]) << 13);
          if ((buf[tmpIdx] & 0x80) != 0)
          {
            tmpIdx++;
            buffer[i] += ( (0x0000007F & buf[tmpIdx]) << 20);
            if ((buf[tmpIdx] & 0x80) != 0)
            {
              tmpIdx++;
              buffer[i] += ( (0x0000007F & buf[tmpIdx]) << 27);
            }
          }
        }
      }
      if (neg)
      {
        buffer[i] = -buffer[i];
      }
      tmpIdx++;
    }
    offset = tmpIdx - start;
     return buffer;
  }

  public static final int WriteLONGArrayLengthEncoded(byte dstBuffer[],int srcBuffer[],int dstIdx)
  {
    return WriteLONGArrayLengthEncoded(dstBuffer,srcBuffer,0,srcBuffer.length,dstIdx);
  }

  public static final int WriteLONGArrayLengthEncoded(byte dstBuffer[],int srcBuffer[],int srcIdx,int srcLen,int dstIdx)
  {
    int idx = dstIdx;
    int v;
    int i;

    for (i = srcIdx; i<(srcIdx+srcLen); i++)
    {
      v=srcBuffer[i];
      if (v < 0)
      {
        v= -v;
        dstBuffer[idx] = (byte) ((v&0x0000003F)|0x40);
      }
      else
      {
        dstBuffer[idx] = (byte) (v & 0x0000003F);
      }
      v = (v >> 6) & 0x03FFFFFF;
      while (v != 0)
      {
        dstBuffer[idx] |= 0x80;
        idx++;
        dstBuffer[idx] = (byte) (v & 0x0000007F);
        v = v >> 7;
      }
      idx++;
    }
    return(idx);
  }

  public final int WriteLONGArrayLengthEncoded(int srcBuffer[],int srcIdx)
  {
    return WriteLONGArrayLengthEncoded(buf, srcBuffer, 0, srcBuffer.length, srcIdx);
  }

  public final int WriteLONGArrayLengthEncoded(int srcBuffer[])
  {
    offset = WriteLONGArrayLengthEncoded(buf, srcBuffer, 0, srcBuffer.length, start+offset) - start;
    return(offset);
  }

  public static final int SkipLengthEncodedLONGArray(byte dstBuffer[], int dstIdx, int dstLen)
  {
    int idx = dstIdx;
    int i;

    for (i = 0; i<dstLen; i++)
    {
      while ((dstBuffer[idx] & 0x80) != 0)
        idx++;
      idx++;
    }
    return(idx);
  }

  public final void SkipLengthEncodedLONGArray( int dstLen)
  {
    offset = SkipLengthEncodedLONGArray(buf,offset+start,dstLen) - start;
    return;
  }

  public static final int GetLengthEncodedLONGArrayLength(int dstBuffer[], int dstIdx, int dstLen)
  {
    int cnt = 0;
    int i;
    int v;

    for (i = dstIdx; i<(dstIdx+dstLen); i++)
    {
      v=dstBuffer[i];
      if (v<0)
        v=-v;
      v = (v >> 6) & 0x03FFFFFF;
      while (v != 0)
      {
        cnt++;
        v = v >> 7;
      }
      cnt++;
    }
    return(cnt);
  }

  public static final long[] ReadLong64LengthEncodedArray(byte srcBuffer[], int srcIdx,
                                                         int srcLen)
  {
    int idx, shift;
    long buffer[];
    boolean neg;

    idx = srcIdx;
    buffer = new long[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      neg = (srcBuffer[idx] & 0x40) != 0;
      buffer[i] = ( (long) (0x0000003F & srcBuffer[idx]));
      shift = 6;
      while ((srcBuffer[idx] & 0x80) != 0)
      {
        idx += 1;
        buffer[i] += ( ( (long) (0x0000007F & srcBuffer[idx])) << shift);
        shift += 7;
      }
      if (neg)
        buffer[i] = -buffer[i];
      idx += 1;
    }
    return buffer;
  }

  public final long[] ReadLong64LengthEncodedArray(int srcIdx,
                                                   int srcLen)
  {
    return ReadLong64LengthEncodedArray(buf, srcIdx + start, srcLen);
  }

  public final long[] ReadLong64LengthEncodedArray (int srcLen)
  {
    int tmpIdx, shift;
    long buffer[];
    boolean neg;

    tmpIdx = offset + start;
    buffer = new long[srcLen];
    for (int i = 0; i < srcLen; i++)
    {
      neg = (buf[tmpIdx] & 0x40) != 0;
      buffer[i] = ( (long) (0x0000003F & buf[tmpIdx]));
      shift = 6;
      while ((buf[tmpIdx] & 0x80) != 0)
      {
        tmpIdx += 1;
        buffer[i] += ( ( (long) (0x0000007F & buf[tmpIdx])) << shift);
        shift += 7;
      }
      if (neg)
        buffer[i] = -buffer[i];
      tmpIdx += 1;
    }
    offset = tmpIdx - start;
    return buffer;
  }

  public static final int WriteLong64ArrayLengthEncoded(byte dstBuffer[],long srcBuffer[],int dstIdx)
  {
    return WriteLong64ArrayLengthEncoded(dstBuffer,srcBuffer,0,srcBuffer.length,dstIdx);
  }

  public static final int WriteLong64ArrayLengthEncoded(byte dstBuffer[],long srcBuffer[],int srcIdx,int srcLen,int dstIdx)
  {
    int idx = dstIdx;
    long v;
    int i;

    for (i = srcIdx; i<(srcIdx+srcLen); i++)
    {
      v=srcBuffer[i];
      if (v<0)
      {
        v= -v;
        dstBuffer[idx] = (byte) ((v&0x000000003F)|0x40);
      }
      else
      {
        dstBuffer[idx] = (byte) (v & 0x000000003F);
      }
      v = v >> 6;
      while (v != 0)
      {
        dstBuffer[idx] |= 0x80;
        idx++;
        dstBuffer[idx] = (byte) (v & 0x000000007F);
        v = v >> 7;
      }
      idx++;
    }
    return(idx);
  }

  public final int WriteLong64ArrayLengthEncoded(long srcBuffer[],int srcIdx)
  {
    return WriteLong64ArrayLengthEncoded(buf, srcBuffer, 0, srcBuffer.length, srcIdx);
  }

  public final int WriteLong64ArrayLengthEncoded(long srcBuffer[])
  {
    offset = WriteLong64ArrayLengthEncoded(buf, srcBuffer, 0, srcBuffer.length, start+offset) - start;
    return(offset);
  }

  public static final int SkipLengthEncodedLong64Array(byte dstBuffer[], int dstIdx, int dstLen)
  {
    int idx = dstIdx;
    int i;

    for (i = 0; i<dstLen; i++)
    {
      while ((dstBuffer[idx] & 0x80) != 0)
        idx++;
      idx++;
    }
    return(idx);
  }

  public final void SkipLengthEncodedLong64Array( int dstLen)
  {
    offset = SkipLengthEncodedLong64Array(buf,offset+start,dstLen) - start;
    return;
  }

  public static final int GetLengthEncodedLong64ArrayLength(long dstBuffer[], int dstIdx, int dstLen)
  {
    int cnt = 0;
    int i;
    long v;

    for (i = dstIdx; i<(dstIdx+dstLen); i++)
    {
      v=dstBuffer[i];
      if (v<0)
        v=-v;
      v = v >> 6;
      while (v != 0)
      {
        cnt++;
        v = v >> 7;
      }
      cnt++;
    }
    return(cnt);
  }

  /*
   * Value sets are stored as a length encoded count followed by the
   * differences between successive values.
   */
  public static final LongValueSet ReadLongValueSet(byte srcBuffer[], int srcIdx)
  {
    int idx;
    int cnt;
    int shift;
    long buffer[];
    long v;
    long lastV;
    boolean neg;

    idx = srcIdx;

    cnt= (0x0000007F & srcBuffer[idx]);
    shift = 7;
    while ((srcBuffer[idx] & 0x80) != 0)
    {
      idx += 1;
      cnt += ( (0x0000007F & srcBuffer[idx]) << shift);
      shift += 7;
    }
    idx += 1;

    buffer = new long[cnt];
    lastV = 0;
    for (int i=0; i < cnt; i++)
    {
      neg = (srcBuffer[idx] & 0x40) != 0;
      v = ( (long) (0x0000003F & srcBuffer[idx]));
      shift = 6;
      while ((srcBuffer[idx] & 0x80) != 0)
      {
        idx += 1;
        v += ( ( (long) (0x0000007F & srcBuffer[idx])) << shift);
        shift += 7;
      }
      idx += 1;
      if (neg)
        v = -v;

      buffer[i] = lastV + v;
      lastV = buffer[i];
    }
    return new LongValueSet(buffer);
  }

  public final LongValueSet ReadLongValueSet(int srcIdx)
  {
    return ReadLongValueSet(buf, srcIdx+start);
  }

  public final LongValueSet ReadLongValueSet()
  {
    int tmpIdx;
    int cnt;
    int shift;
    long buffer[];
    long v;
    long lastV;
    boolean neg;

    tmpIdx = offset + start;

    cnt= (0x0000007F & buf[tmpIdx]);
    shift = 7;
    while ((buf[tmpIdx] & 0x80) != 0)
    {
      tmpIdx += 1;
      cnt += ( (0x0000007F & buf[tmpIdx]) << shift);
      shift += 7;
    }
    tmpIdx += 1;

    buffer = new long[cnt];
    lastV = 0;
    for (int i=0; i < cnt; i++)
    {
      neg = (buf[tmpIdx] & 0x40) != 0;
      v = ( (long) (0x0000003F & buf[tmpIdx]));
      shift = 6;
      while ((buf[tmpIdx] & 0x80) != 0)
      {
        tmpIdx += 1;
        v += ( ( (long) (0x0000007F & buf[tmpIdx])) << shift);
        shift += 7;
      }
      if (neg)
        v = -v;

      buffer[i] = lastV + v;
      lastV = buffer[i];
      tmpIdx += 1;
    }
    offset = tmpIdx - start;
    return new LongValueSet(buffer);
  }

  public static final int WriteLongValueSet(byte dstBuffer[],LongValueSet srcSet,int dstIdx)
  {
    int idx = dstIdx;
    long v;
    long lastV;
    int i, cnt;
    long buffer[];

    buffer = srcSet.AccessValues();
    cnt = srcSet.Length();

    v = cnt;
    dstBuffer[idx] = (byte) (v & 0x000000007FL);
    v = v >> 7;
    while (v != 0)
    {
      dstBuffer[idx] |= 0x80;
      idx++;
      dstBuffer[idx] = (byte) (v & 0x000000007FL);
      v = v >> 7;
    }
    idx++;

    lastV = 0;
    for (i = 0; i<cnt; i++)
    {
      v = buffer[i]-lastV;
      lastV=buffer[i];

      if (v<0)
      {
        v= -v;
        dstBuffer[idx] = (byte) ((v&0x000000003F)|0x40);
      }
      else
      {
        dstBuffer[idx] = (byte) (v & 0x000000003F);
      }
      v = v >> 6;
      while (v != 0)
      {
        dstBuffer[idx] |= 0x80;
        idx++;
        dstBuffer[idx] = (byte) (v & 0x000000007F);
        v = v >> 7;
      }
      idx++;
    }
    return(idx);
  }

  public final int WriteLongValueSet(LongValueSet srcSet,int srcIdx)
  {
    return WriteLongValueSet(buf, srcSet, srcIdx+start);
  }

  public final int WriteLongValueSet(LongValueSet srcSet)
  {
    offset = WriteLongValueSet(buf, srcSet, offset + start) - start;
    return offset;
  }

  public static final int SkipLongValueSet(byte dstBuffer[], int dstIdx)
  {
    int idx = dstIdx;
    int i, cnt;
    int shift;

    cnt= (0x0000007F & dstBuffer[idx]);
    shift = 7;
    while ((dstBuffer[idx] & 0x80) != 0)
    {
      idx += 1;
      cnt += ( (0x0000007F & dstBuffer[idx]) << shift);
      shift += 7;
    }
    idx += 1;

    for (i = 0; i<cnt; i++)
    {
      while ((dstBuffer[idx] & 0x80) != 0)
        idx++;
      idx++;
    }
    return idx;
  }

  public final void SkipLongValueSet()
  {
    offset = SkipLongValueSet(buf, offset+start) - start;
    return;
  }

  public static final int GetLongValueSetLength(LongValueSet srcSet)
  {
    int idx = 0;
    long v;
    long lastV;
    int i, cnt;
    long buffer[];

    buffer = srcSet.AccessValues();
    cnt = srcSet.Length();

    v = cnt;
    v = v >> 7;
    while (v != 0)
    {
      idx++;
      v = v >> 7;
    }
    idx++;

    lastV = 0;
    for (i = 0; i<cnt; i++)
    {
      v = buffer[i]-lastV;
      lastV=buffer[i];

      if (v<0)
        v= -v;
      v = v >> 6;
      while (v != 0)
      {
        idx++;
        v = v >> 7;
      }
      idx++;
    }
    return(idx);
  }

  public static final IntValueSet ReadIntValueSet(byte srcBuffer[], int srcIdx)
  {
    int idx;
    int cnt;
    int shift;
    int buffer[];
    int v;
    int lastV;
    boolean neg;

    idx = srcIdx;

    cnt= (0x0000007F & srcBuffer[idx]);
    shift = 7;
    while ((srcBuffer[idx] & 0x80) != 0)
    {
      idx += 1;
      cnt += ( (0x0000007F & srcBuffer[idx]) << shift);
      shift += 7;
    }
    idx += 1;

    buffer = new int[cnt];
    lastV = 0;
    for (int i=0; i < cnt; i++)
    {
      neg = (srcBuffer[idx] & 0x40) != 0;
      v = (0x0000003F & srcBuffer[idx]);
      shift = 6;
      while ((srcBuffer[idx] & 0x80) != 0)
      {
        idx += 1;
        v += ( ( srcBuffer[idx] & 0x0000007F) << shift);
        shift += 7;
      }
      idx += 1;
      if (neg)
        v = -v;

      buffer[i] = lastV + v;
      lastV = buffer[i];
    }
    return new IntValueSet(buffer);
  }

  public final IntValueSet ReadIntValueSet(int srcIdx)
  {
    return ReadIntValueSet(buf, srcIdx+start);
  }

  public final IntValueSet ReadIntValueSet()
  {
    int tmpIdx;
    int cnt;
    int shift;
    int buffer[];
    int v;
    int lastV;
    boolean neg;

    tmpIdx = offset + start;

    cnt= (0x0000007F & buf[tmpIdx]);
    shift = 7;
    while ((buf[tmpIdx] & 0x80) != 0)
    {
      tmpIdx += 1;
      cnt += ( (0x0000007F & buf[tmpIdx]) << shift);
      shift += 7;
    }
    tmpIdx += 1;

    buffer = new int[cnt];
    lastV = 0;
    for (int i=0; i < cnt; i++)
    {
      neg = (buf[tmpIdx] & 0x40) != 0;
      v = ( 0x0000003F & buf[tmpIdx]);
      shift = 6;
      while ((buf[tmpIdx] & 0x80) != 0)
      {
        tmpIdx += 1;
        v += ( (0x0000007F & buf[tmpIdx]) << shift);
        shift += 7;
      }
      if (neg)
        v = -v;

      buffer[i] = lastV + v;
      lastV = buffer[i];
      tmpIdx += 1;
    }
    offset = tmpIdx - start;
    return new IntValueSet(buffer);
  }

  public static final int WriteIntValueSet(byte dstBuffer[],IntValueSet srcSet,int dstIdx)
  {
    int idx = dstIdx;
    int v;
    int lastV;
    int i, cnt;
    int buffer[];

    buffer = srcSet.AccessValues();
    cnt = srcSet.Length();

    v = cnt;
    dstBuffer[idx] = (byte) (v & 0x0000007F);
    v = v >> 7;
    while (v != 0)
    {
      dstBuffer[idx] |= 0x80;
      idx++;
      dstBuffer[idx] = (byte) (v & 0x0000007F);
      v = v >> 7;
    }
    idx++;

    lastV = 0;
    for (i = 0; i<cnt; i++)
    {
      v = buffer[i]-lastV;
      lastV=buffer[i];

      if (v<0)
      {
        v= -v;
        dstBuffer[idx] = (byte) ((v&0x0000003F)|0x40);
      }
      else
      {
        dstBuffer[idx] = (byte) (v & 0x0000003F);
      }
      v = v >> 6;
      while (v != 0)
      {
        dstBuffer[idx] |= 0x80;
        idx++;
        dstBuffer[idx] = (byte) (v & 0x0000007F);
        v = v >> 7;
      }
      idx++;
    }
    return(idx);
  }

  public final int WriteIntValueSet(IntValueSet srcSet,int srcIdx)
  {
    return WriteIntValueSet(buf, srcSet, srcIdx+start);
  }

  public final int WriteIntValueSet(IntValueSet srcSet)
  {
    offset = WriteIntValueSet(buf, srcSet, offset + start) - start;
    return offset;
  }

  public static final int SkipIntValueSet(byte dstBuffer[], int dstIdx)
  {
    int idx = dstIdx;
    int i, cnt;
    int shift;

    cnt= (0x0000007F & dstBuffer[idx]);
    shift = 7;
    while ((dstBuffer[idx] & 0x80) != 0)
    {
      idx += 1;
      cnt += ( (0x0000007F & dstBuffer[idx]) << shift);
      shift += 7;
    }
    idx += 1;

    for (i = 0; i<cnt; i++)
    {
      while ((dstBuffer[idx] & 0x80) != 0)
        idx++;
      idx++;
    }
    return idx;
  }

  public final void SkipIntValueSet()
  {
    offset = SkipIntValueSet(buf, offset+start) - start;
    return;
  }

  public static final int GetIntValueSetLength(IntValueSet srcSet)
  {
    int idx = 0;
    int v;
    int lastV;
    int i, cnt;
    int buffer[];

    buffer = srcSet.AccessValues();
    cnt = srcSet.Length();

    v = cnt;
    v = v >> 7;
    while (v != 0)
    {
      idx++;
      v = v >> 7;
    }
    idx++;

    lastV = 0;
    for (i = 0; i<cnt; i++)
    {
      v = buffer[i]-lastV;
      lastV=buffer[i];

      if (v<0)
        v= -v;
      v = v >> 6;
      while (v != 0)
      {
        idx++;
        v = v >> 7;
      }
      idx++;
    }
    return(idx);
  }

  public static final StringValueSet ReadStringValueSet(byte srcBuffer[], int srcIdx)
  {
    int idx;
    int cnt;
    int shift;
    String buffer[];

    idx = srcIdx;

    cnt= (0x0000007F & srcBuffer[idx]);
    shift = 7;
    while ((srcBuffer[idx] & 0x80) != 0)
    {
      idx += 1;
      cnt += ( (0x0000007F & srcBuffer[idx]) << shift);
      shift += 7;
    }
    idx += 1;

    buffer = new String[cnt];
    for (int i=0; i < cnt; i++)
    {
      buffer[i] = ReadCompUnicode(srcBuffer, idx);
      idx += GetCompUnicodeLength(buffer[i]);
    }
    return new StringValueSet(buffer,0,cnt);
  }

  public final StringValueSet ReadStringValueSet(int srcIdx)
  {
    return ReadStringValueSet(buf, srcIdx+start);
  }

  public final StringValueSet ReadStringValueSet()
  {
    int tmpIdx;

    int cnt;
    int shift;
    String buffer[];

    tmpIdx = offset + start;

    cnt= (0x0000007F & buf[tmpIdx]);
    shift = 7;
    while ((buf[tmpIdx] & 0x80) != 0)
    {
      tmpIdx += 1;
      cnt += ( (0x0000007F & buf[tmpIdx]) << shift);
      shift += 7;
    }
    tmpIdx += 1;

    buffer = new String[cnt];
    for (int i=0; i < cnt; i++)
    {
      buffer[i] = ReadCompUnicode(buf, tmpIdx);
      tmpIdx += GetCompUnicodeLength(buffer[i]);
    }
    offset = tmpIdx - start;

    return new StringValueSet(buffer,0,cnt);
  }

  public static final int WriteStringValueSet(byte dstBuffer[],StringValueSet srcSet,int dstIdx)
  {
    int idx = dstIdx;
    int v;
    int i, cnt;
    String buffer[];

    buffer = srcSet.AccessValues();
    cnt = srcSet.Length();

    v = cnt;
    dstBuffer[idx] = (byte) (v & 0x0000007F);
    v = v >> 7;
    while (v != 0)
    {
      dstBuffer[idx] |= 0x80;
      idx++;
      dstBuffer[idx] = (byte) (v & 0x0000007F);
      v = v >> 7;
    }
    idx++;

    for (i = 0; i<cnt; i++)
    {
      idx=WriteCompUnicode(dstBuffer, buffer[i], idx);
    }
    return(idx);
  }

  public final int WriteStringValueSet(StringValueSet srcSet,int srcIdx)
  {
    return WriteStringValueSet(buf, srcSet, srcIdx+start);
  }

  public final int WriteStringValueSet(StringValueSet srcSet)
  {
    offset = WriteStringValueSet(buf, srcSet, offset + start) - start;
    return offset;
  }

  public static final int SkipStringValueSet(byte dstBuffer[], int dstIdx)
  {
    int idx = dstIdx;
    int i;
    int cnt;
    int shift;

    cnt= (0x0000007F & dstBuffer[idx]);
    shift = 7;
    while ((dstBuffer[idx] & 0x80) != 0)
    {
      idx += 1;
      cnt += ( (0x0000007F & dstBuffer[idx]) << shift);
      shift += 7;
    }
    idx += 1;

    for (i = 0; i<cnt; i++)
    {
      idx = SkipCompUnicode(dstBuffer,idx);
    }
    return idx;
  }

  public final void SkipStringValueSet()
  {
    offset = SkipStringValueSet(buf, offset + start) - start;
    return;
  }

  public static final int GetStringValueSetLength(StringValueSet srcSet)
  {
    int idx = 0;
    int v;
    int i, cnt;
    String buffer[];

    buffer = srcSet.AccessValues();
    cnt = srcSet.Length();

    v = cnt;
    v = v >> 7;
    while (v != 0)
    {
      idx++;
      v = v >> 7;
    }
    idx++;

    for (i = 0; i<cnt; i++)
    {
      idx += GetCompUnicodeLength(buffer[i]);
    }
    return(idx);
  }

  /*
   * The following routines deal with null terminated UTF-8 strings.
   * 1. GetUTF8
   * 2. WriteUTF8
   * 3. GetUTF8Length
   * 4. ReadUTF8
   * 5. SkipUTF8
   * 6. GetEncodedUTF8Length
   */

    public static final byte[] GetUTF8(String str)
    {
        byte bytes[] = new byte[GetUTF8Length(str)];
		WriteUTF8(bytes, str, 0);
        return bytes;
    }

    public final int WriteUTF8(String str)
    {
		offset = WriteUTF8(buf, str, start+offset) - start;
		return offset;
    }

    public static final int WriteUTF8(byte bytes[], String str, int offset)
    {
		int     strLen;
        char c;

		if (str != null) {
			strLen = str.length();

			for(int i = 0; i < strLen; i++) {
				c = str.charAt(i);

				if ((c>='\u0001') && (c<='\u007F')) {
					bytes[offset] = (byte)c;
					offset += 1;
				}
				else if (c > '\u07FF') {
					bytes[offset] =  (byte) (0xE0 | ((c >> 12) & 0x0F));
					bytes[offset+1] = (byte) (0x80 | ((c >> 6) & 0x3F));
					bytes[offset+2] = (byte) (0x80 | (c & 0x3F));
					offset += 3;
				}
				else {
					bytes[offset] = (byte) (0xC0 | ((c >> 6) & 0x1F));
					bytes[offset+1] = (byte) (0x80 | (c & 0x3F));
					offset += 2;
				}
			}
		}
		bytes[offset] = (byte)0;
		offset += 1;
		return(offset);
    }

    public static final int GetUTF8Length(String str)
    {
		int		strLen;
		int 	bufLen;
        char    c;

		bufLen = 0;

		if (str != null) {
			strLen = str.length();;

			for(int i = 0; i < strLen; i++) {
				c = str.charAt(i);

				if ((c>='\u0001') && (c<='\u007F')) {
					bufLen += 1;
				}
				else if (c > '\u07FF') {
					bufLen += 3;
				}
				else {
					bufLen += 2;
				}
			}
		}
		bufLen += 1;
		return(bufLen);
	}

	public static final String ReadUTF8(byte bytes[], int offset)
	{
		int 	strLen;
		char    str[];
		int     strIdx;
		int     tmpIdx;
        byte    b;

		strLen = GetEncodedUTF8Length(bytes,offset);
		if (strLen==-1)
			return(null);

		str = new char[strLen];

		tmpIdx=offset;
		strIdx=0;

		while (bytes[tmpIdx] != 0)
		{
		b = bytes[tmpIdx];

		if ((b&0x80)==0)
		{
			str[strIdx] = (char)(b&0x7F);
			tmpIdx=tmpIdx+1;
 		}
		else if ((b&0xE0)==0xC0)
		{
			str[strIdx] = (char) (((((int)b)&0x001F)<<6)
				| (bytes[tmpIdx+1]&0x0000003F));
			tmpIdx=tmpIdx+2;
		}
		else
		{
			str[strIdx] = (char) (((b&0x000F)<<12)
				| ((bytes[tmpIdx+1]&0x003F)<<6)
				| (bytes[tmpIdx+2]&0x003F));
			tmpIdx=tmpIdx+3;
		}
		strIdx++;
		}
    return(new String(str));
    }

    public final String ReadUTF8()
    {
    int    strLen;
        char    str[];
        int     strIdx;
        int     tmpIdx;
        byte    b;

        strLen = GetEncodedUTF8Length(buf,start+offset);
        if (strLen==-1)
            return(null);

        str = new char[strLen];

        tmpIdx = offset + start;
        strIdx=0;

        while (buf[tmpIdx] != 0)
        {
        b = buf[tmpIdx];

        if ((b&0x80)==0)
        {
            str[strIdx] = (char)(b&0x7F);
            tmpIdx=tmpIdx+1;
         }
        else if ((b&0xE0)==0xC0)
        {
            str[strIdx] = (char) (((((int)b)&0x001F)<<6)
                | (buf[tmpIdx+1]&0x0000003F));
            tmpIdx=tmpIdx+2;
        }
        else
        {
            str[strIdx] = (char) (((b&0x000F)<<12)
                | ((buf[tmpIdx+1]&0x003F)<<6)
                | (buf[tmpIdx+2]&0x003F));
            tmpIdx=tmpIdx+3;
        }
        strIdx++;
        }
        tmpIdx++;
        offset = tmpIdx - start;

		return(new String(str));
    }

    public final void SkipUTF8()
    {
		// SkipUTF8(byte[], int) returns the encoded length, not an index
		offset += SkipUTF8(buf,offset+start);
		return;
    }

    public static final int SkipUTF8(byte bytes[], int offset)
    {
		int     tmpIdx;
        byte    b;

		tmpIdx=offset;

		while (bytes[tmpIdx] != 0)
        {
        b = bytes[tmpIdx];

        if ((b&0x80)==0)
        {
            tmpIdx=tmpIdx+1;
         }
        else if ((b&0xE0)==0xC0)
        {
            b=bytes[tmpIdx+1];
            if ((b&0xC0)!=0x80)
                return(-1);
            tmpIdx=tmpIdx+2;
        }
        else if ((b&0xF0)==0xE0)
        {
            b=bytes[tmpIdx+1];
            if ((b&0xC0)!=0x80)
                return(-1);
            b=bytes[tmpIdx+2];
            if ((b&0xC0)!=0x80)
                return(-1);
            tmpIdx=tmpIdx+3;
        }
        else
        {
            return(-1);
        }
        }
        tmpIdx++;
		return(tmpIdx-offset);
    }

    public static final int GetEncodedUTF8Length(byte bytes[], int offset)
    {
		int 	strLen;
		int     tmpIdx;
        byte    b;

		tmpIdx=offset;
		strLen=0;

		while (bytes[tmpIdx] != 0)
		{
		b=bytes[tmpIdx];
		if ((b&0x80)==0)
		{
			tmpIdx=tmpIdx+1;
		}
		else if ((b&0xE0)==0xC0)
		{
			b=bytes[tmpIdx+1];
			if ((b&0xC0)!=0x80)
				return(-1);
			tmpIdx=tmpIdx+2;
		}
		else if ((b&0xF0)==0xE0)
		{
			b=bytes[tmpIdx+1];
			if ((b&0xC0)!=0x80)
				return(-1);
			b=bytes[tmpIdx+2];
			if ((b&0xC0)!=0x80)
				return(-1);
			tmpIdx=tmpIdx+3;
		}
		else
		{
			return(-1);
		}
		strLen += 1;
		}
		return(strLen);
    }
	
	private static final char[] hexdigits = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

	public static String BytesToString(byte b[], int i, int size)
	{
		char[]		szBuf;
		int			idx;
		byte		ch;

		idx=0;
		szBuf=new char[size*2];
		for (int x=0; x<size; x++) {
			ch=b[idx+i];
			szBuf[x*2  ]=hexdigits[(ch>>4)&0x0F];
			szBuf[x*2+1]=hexdigits[(ch   )&0x0F];
			idx=idx+1;
		}
		return(new String(szBuf));
  	}
	
	public static String BytesToString(byte b[])
	{
		return(BytesToString(b,0,b.length));
	}
	
	public static void printBytes(byte b[], int i, int size)
	{
		System.out.print(BytesToString(b,i,size));
	}
	
	public static void printBytes(byte b[])
	{
		System.out.print(BytesToString(b));
	}
}
