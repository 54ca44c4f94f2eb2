/*
 * Decodes one fixed-layout processor board record from a byte array at a given offset in its
 * constructor and exposes the fields read-only. Three numeric fields come first, then five
 * strings, each read from a fixed-width slot.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.IntelByteBuffer;

public class ProcBrdVPD{

	private int _POSIDext;
	private int _POSID;
	private int _SlotNum;
	private String _ProcBrdPartNum;
	private String _ProcBrdFRU;
	private String _ProcBrdSerialNum;
	private String _ProcBrdPreSerialNum;
	private String _ProcBrdManID;

	private int _sizeof_ProcBrdVPD;

	public ProcBrdVPD(byte[] bytes,int ofs)
		{
		int index;
		// A negative offset skips parsing: the strings stay null, the numbers 0 and the size 0.
		if( ofs >= 0 )
			{
			IntelByteBuffer ib;
			ib = new IntelByteBuffer( bytes, ofs );
			index = 0;
			_POSIDext = (int)ib.ReadUSHORT( index ); index += 2;
			_POSID = (int)ib.ReadUSHORT( index );    index += 2;
			_SlotNum = (int)ib.ReadUCHAR( index );   index++;

			_ProcBrdPartNum = ib.ReadASCIIZ(index);
			// The index advances by slot width, not string length, so a parsed record always
			// measures 2+2+1+13+13+7+7+5 = 50 bytes.
			index+=13;

			_ProcBrdFRU = ib.ReadASCIIZ(index);
			index+=13;

			_ProcBrdSerialNum = ib.ReadASCIIZ(index);
			index+=7;

			_ProcBrdPreSerialNum = ib.ReadASCIIZ(index);
			index+=7;

			_ProcBrdManID = ib.ReadASCIIZ(index);
			index+=5;

			_sizeof_ProcBrdVPD = index;
			}
		else
			{
			_sizeof_ProcBrdVPD = 0;
			}
		}


	public int SIZEOF_ProcBrdVPD()
		{
		return _sizeof_ProcBrdVPD;
		}

	public int POSIDext()
		{
		return _POSIDext;
		}

	public int POSID()
		{
		return _POSID;
		}

	public int SlotNumber()
		{
		return _SlotNum;
		}

	public String ProcBrdPartNumber()
		{
		return _ProcBrdPartNum;
		}

	public String ProcBrdFRU()
		{
		return _ProcBrdFRU;
		}

	public String ProcBrdCompleteSerialNumber()
		{
		// Joins prefix and serial; a null part appears as "null".
		return new StringBuffer( String.valueOf( _ProcBrdPreSerialNum ) ).append( _ProcBrdSerialNum ).toString();
		}

	public String ProcBrdSerialNumber()
		{
		return _ProcBrdSerialNum;
		}

	public String ProcBrdPrefixSerialNumber()
		{
		return _ProcBrdPreSerialNum;
		}

	public String ProcBrdManufacturingID()
		{
		return _ProcBrdManID;
		}
	}
