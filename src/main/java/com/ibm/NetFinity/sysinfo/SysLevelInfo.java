/*
 * Decodes one fixed 112-byte table entry of version and service-level data. OS2Collector creates
 * it empty and then calls ReceiveSysLevelInfo with the table's offset, so the strings stay empty
 * until that call.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.IntelByteBuffer;

public class SysLevelInfo
	{
	private int _SysID;
	private int _SysEdition;
	private int _SysVersion;
	private int _SysModify;
	private int _SysDate;

	private String _CSDLevel = new String("");
	private String _CSDPrev = new String("");
	private String _SysName = new String("");
	private String _CompID = new String("");

	private String _SysRefreshLevel = new String("");

	private int _sizeof_SysLevelInfo;

	public SysLevelInfo()
		{
		}

	public void ReceiveSysLevelInfo(byte[] bytes, int ofs)
		{
		IntelByteBuffer ib;
		ib = new IntelByteBuffer( bytes, ofs );
		int index = 0;

		_SysID = ib.ReadUSHORT( index ); index += 2;
		_SysEdition = ib.ReadUCHAR( index ); index++;
		_SysVersion = ib.ReadUCHAR( index ); index++;
		_SysModify = ib.ReadUCHAR( index ); index++;
		_SysDate = ib.ReadUSHORT( index ); index += 2;

		_CSDLevel = new String(ib.ReadCHARArray(index, 8));
		index+=8;

		_CSDPrev = new String(ib.ReadCHARArray(index, 8));
		index+=8;

		_SysName = new String(ib.ReadASCIIZ(index));
		// The name slot is 80 bytes wide whatever the string length, keeping later fields at fixed
		// positions.
		index+=80;

		_CompID = new String(ib.ReadCHARArray(index, 9));
		index+=9;

		_sizeof_SysLevelInfo = index;
		}

	/**
	 * Returns 0 until ReceiveSysLevelInfo has run.
	 */
	public int SIZEOF_SysLevelInfo()
		{
		return _sizeof_SysLevelInfo;
		}

	public int SysID()
		{
		return _SysID;
		}

	public int SysEdition()
		{
		return _SysEdition;
		}

	public int SysModify()
		{
		return _SysModify;
		}

	public String Revision()
		{
		// The version byte holds the major number in its high nibble: 0x21 with modify 1 gives 2
		// and 1*10+1 = 11, so "2.11".
		int major = _SysVersion/16;
		int minor = ( (_SysVersion%16)*10 + _SysModify );
		return ( new StringBuffer( Integer.toString(major) ).append(".").append(Integer.toString(minor)).toString() );
		}

	public String Date()
		{
		// Returns the raw value in hex without padding, e.g. 0x0304 gives "304".
		return ( Integer.toHexString(_SysDate) );
		}

	public String CurrentCSD()
		{
		return _CSDLevel;
		}

	public String PreviousCSD()
		{
		return _CSDPrev;
		}

	public String SysName()
		{
		return _SysName;
		}

	public String CompID()
		{
		return _CompID;
		}
	}
