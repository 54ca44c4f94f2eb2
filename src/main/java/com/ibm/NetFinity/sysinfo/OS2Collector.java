/*
 * Parses an OS/2 system data packet held in a byte array and keeps its values for the accessors
 * and PrintData. ReceiveDataPacket first matches the packet's unique ID against
 * PacketIDs.OS2_PACKET_ID, then reads a fixed block of counts, offsets and version fields. It
 * checks that the offset-addressed areas fit inside the array, then fills the sysinfo array and
 * one SysLevelInfo per table. The accessors only read what that call stored, so they give zeros or
 * null until a packet is accepted. The inherited _has_data flag is set only when parsing succeeds.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.IntelByteBuffer;

/*******************************************************************************
**      class used to parse/store the OS/2 system data packet
*******************************************************************************/
public class OS2Collector extends Collector
	{
	/**
	 * Sizes sysinfo through TOP_SYSLEVEL_RETURNED, so it is also the number of 4-byte sysinfo
	 * values read from each packet.
	 */
	public static int MAX_SYSLEVEL_UNITS = 23;

	// number of sysinfo entries read from every packet
	public static int TOP_SYSLEVEL_RETURNED = MAX_SYSLEVEL_UNITS;

	private PacketIDs packetid;

	private int num_sysinfo_entries;
	private int off_sysinfo_entries;
	private int num_syslevel_tables;
	private int off_syslevel_tables;
	private int len_syslevel_tables;
	private int os2_major_version;
	private int os2_minor_version;
	private int protected_mode_only;
	private int boot_drive;

	private int sysinfo[] = new int[ TOP_SYSLEVEL_RETURNED ];
	/**
	 * Null until a packet with tables arrives; a later zero-table packet leaves the old array in
	 * place, and num_syslevel_tables then keeps every loop from reaching it.
	 */
	private SysLevelInfo syslevel[];

	public boolean ReceiveDataPacket(byte[] p)
		{
		IntelByteBuffer ib;
		DataBufferHeader dbf = new DataBufferHeader();
		dbf.ReceiveDataBufferHeader(p);
		if( dbf.uniqueID() == PacketIDs.OS2_PACKET_ID )
			{
			ReceiveDataBufferHeader(p);
			ib = new IntelByteBuffer(p);
			int idx = SIZEOF_DataBufferHeader();

			// The fixed block is five ULONGs and four USHORTs, 28 bytes in all, read before any
			// range check.
			num_sysinfo_entries = (int)ib.ReadULONG(idx); idx += 4;
			off_sysinfo_entries = (int)ib.ReadULONG(idx); idx += 4;
			num_syslevel_tables = (int)ib.ReadULONG(idx); idx += 4;
			off_syslevel_tables = (int)ib.ReadULONG(idx); idx += 4;
			len_syslevel_tables = (int)ib.ReadULONG(idx); idx += 4;
			os2_major_version = ib.ReadUSHORT(idx);       idx += 2;
			os2_minor_version = ib.ReadUSHORT(idx);       idx += 2;
			protected_mode_only = ib.ReadUSHORT(idx);     idx += 2;
			boot_drive = ib.ReadUSHORT(idx);              idx += 2;

			// the offsets to the sysinfo and syslevel data are relative to
			// the position following the fixed fields above

			long sysinfo_start = (long)idx + off_sysinfo_entries;
			// Sums are taken in long so a huge offset cannot wrap to a small int and pass. All 23
			// entries (92 bytes) must fit, e.g. a 40-byte header and offset 0 need 40+28+92 = 160
			// bytes. Fields read above stay overwritten when this returns false.
			if( sysinfo_start < 0 || sysinfo_start + 4L * TOP_SYSLEVEL_RETURNED > p.length )
				return false;

			long syslevel_start = (long)idx + off_syslevel_tables;
			if( num_syslevel_tables < 0 )
				return false;
			// A zero count skips the table range test, leaving the table offset and length unused.
			if( num_syslevel_tables > 0 )
				{
				if( len_syslevel_tables <= 0 || syslevel_start < 0 ||
					syslevel_start + (long)num_syslevel_tables * len_syslevel_tables > p.length )
					return false;
				}

			int offmark = idx + off_sysinfo_entries;
			// Always reads TOP_SYSLEVEL_RETURNED values; num_sysinfo_entries is not consulted.
			for( int i=0;i<TOP_SYSLEVEL_RETURNED;i++ )
				{
				sysinfo[i] = (int)ib.ReadULONG(offmark); offmark += 4;
				}

			// if we received entries, create an object to store all of the syslevel objects
			if( num_syslevel_tables > 0 )
				{
				syslevel = new SysLevelInfo[ num_syslevel_tables ];
				}

			offmark = idx + off_syslevel_tables;

			for(int i=0;i<num_syslevel_tables;i++)
				{
				syslevel[i] = new SysLevelInfo();
				syslevel[i].ReceiveSysLevelInfo( p, offmark );
				// The stride is the packet's table length, not SIZEOF_SysLevelInfo, which matches
				// the range check above.
				offmark += len_syslevel_tables;
				}

			idx += 4;

			_has_data = true;
			return true;
			}
		else
			return false;
		}

	public void PrintData()
		{
		System.out.println( "Dumping OS2 Collector Data" );
		if( HasData() )
			{
			System.out.println( "  OS2 version              " + OS2Version() );
			if( OS2ProtectedModeOnly() )
				System.out.println( "  Protected mode is enabled" );
			else
				System.out.println( "  Protected mode is NOT enabled" );

			System.out.println( "  OS2 boot drive           " + OS2BootDrive() );

			// Bounded by the count, not syslevel.length.
			for(int i=0;i<num_syslevel_tables;i++)
				{
				System.out.println( "  SysLevelInfo.SysID       " + Integer.toString( syslevel[i].SysID() ));
				System.out.println( "  SysLevelInfo.SysEdition  " + Integer.toString( syslevel[i].SysEdition() ));
				System.out.println( "  SysLevelInfo.SysModify   " + Integer.toString( syslevel[i].SysModify() ));
				System.out.println( "  SysLevelInfo.SysEdition  " + syslevel[i].Revision() );
				System.out.println( "  SysLevelInfo.Date        " + syslevel[i].Date() );
				System.out.println( "  SysLevelInfo.CurrentCSD  " + syslevel[i].CurrentCSD() );
				System.out.println( "  SysLevelInfo.PreviousCSD " + syslevel[i].PreviousCSD() );
				System.out.println( "  SysLevelInfo.SysName     " + syslevel[i].SysName() );
				System.out.println( "  SysLevelInfo.CompID      " + syslevel[i].CompID() );
				}

			System.out.println( "  MinTimeSlice             " + Integer.toString( OS2MinTimeSlice() ) );
			System.out.println( "  MaxTimeSlice             " + Integer.toString( OS2MaxTimeSlice() ) );
			System.out.println( "  MaxTextSessions          " + Integer.toString( OS2MaxTextSessions() ) );
			System.out.println( "  MaxPMSessions            " + Integer.toString( OS2MaxPMSessions() ) );
			System.out.println( "  MaxVDMSessions           " + Integer.toString( OS2MaxVDMSessions() ) );
			System.out.println( "  MaxWait                  " + Integer.toString( OS2MaxWait() ) );
			System.out.println( "  TimeInterval             " + Integer.toString( OS2TimeInterval() ) );
			}

		System.out.println();
		}

	public int OS2MajorVersionNumber()
		{
		return os2_major_version;
		}

	public int OS2MinorVersionNumber()
		{
		return os2_minor_version;
		}

	public String OS2Version()
		{
		// Major 20 and minor 30 give "20.30", with no padding.
		return Integer.toString( os2_major_version ) + "." + Integer.toString( os2_minor_version );
		}

	public boolean OS2ProtectedModeOnly()
		{
		// Any nonzero value counts as true.
		if( protected_mode_only != 0 )
			return true;
		else
			return false;
		}

	public String OS2BootDrive()
		{
		// boot_drive is 1-based: 1 = A, 2 = B, ...
		char c = (char)(65 + boot_drive - 1);
		// boot_drive 3 gives 65+3-1 = 67, 'C', returned as "C:".
		Character c1 = new Character( c );
		return ( c1.toString() + ":" );
		}

	public int OS2MinTimeSlice()
		{
		// Slots 1, 2, 3, 6, 7, 8 and 21 read by these accessors all lie below 23, so they need no
		// range check.
		return sysinfo[ 7 ];
		}

	public int OS2MaxTimeSlice()
		{
		return sysinfo[ 8 ];
		}

	public int OS2MaxTextSessions()
		{
		return sysinfo[ 1 ];
		}

	public int OS2MaxPMSessions()
		{
		return sysinfo[ 2 ];
		}

	public int OS2MaxVDMSessions()
		{
		return sysinfo[ 3 ];
		}

	public int OS2MaxWait()
		{
		return sysinfo[ 6 ];
		}

	public int OS2TimeInterval()
		{
		return sysinfo[ 21 ];
		}

	public int OS2SysInfoValue(int entry)
		{
		// Returns 0 for out-of-range entries, the same result as a stored 0.
		if( entry >= 0 && entry < TOP_SYSLEVEL_RETURNED )
			return sysinfo[entry];
		else
			return 0;
		}
	}
