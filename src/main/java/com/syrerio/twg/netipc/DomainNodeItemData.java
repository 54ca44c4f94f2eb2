/*
 * Holds the settings of one node group and converts them to and from a byte record made of a fixed
 * header followed by variable-length strings and an optional byte block. ReadDNID decodes a record
 * into the fields and decides which header fields to trust from the header size the record
 * reports. GetDNIDLength and WriteDNID both use the newest, 36-byte header. GetDNIDLength sums the
 * same parts WriteDNID lays out, so a caller can size the buffer with it before writing. Array
 * setters store copies, while array getters hand back the stored arrays themselves.
 */
package com.syrerio.twg.netipc;

import com.syrerio.twg.libs.CompUnicodeString;
import com.syrerio.twg.libs.IntelByteBuffer;




public class DomainNodeItemData 
{

	private String	group_name;

   	/**
   	 * Null rather than an empty array when there are no keywords; ReadDNID produces null for a
   	 * zero count and WriteDNID writes null as count and offset zero.
   	 */
   	private String	keywords[];

   	private int		combo_code;

   	private int		os_filter;

   	/**
   	 * Always encoded as single-byte zero-terminated strings, even when the name and keywords use
   	 * the compressed Unicode form.
   	 */
   	private String	filtered_protocols[];
   	
   	/**
   	 * Both severities start as NOTIFY_SEV_NO_DEFAULT and keep that value when a record's header is
   	 * shorter than DNID_V30_LEN.
   	 */
   	private byte		def_online_alert_sev;	
   	private byte		def_offline_alert_sev;
   	private int		def_pres_chk_time;

	private int 	auto_discover_int;

	private int 	group_type;
	/**
	 * Opaque block stored after the strings and located by the offset and length fields at
	 * DNID_GRPTYPEOFF_OFF and DNID_GRPTYPELEN_OFF; null means the record has none.
	 */
	private byte[]	group_type_data;

   	/**
   	 * Byte offsets of header fields from the record start; the last field at 34 is two bytes wide,
   	 * so the header ends at 36, which is DNID_V41_LEN.
   	 */
   	private static final int DNID_LENGTH_OFF			= 0;
   	private static final int DNID_NAME_OFF				= 4;
   	private static final int DNID_KWDCNT_OFF			= 8;
   	private static final int DNID_KWDOFF_OFF			= 10;
   	private static final int DNID_COMBO_OFF				= 12;
   	private static final int DNID_OSFILTER_OFF			= 14;	
   	private static final int DNID_FLTPRONUM_OFF			= 18;
   	private static final int DNID_FLTPROOFF_OFF			= 20;
   	private static final int DNID_ONLINESEV_OFF			= 22;
   	private static final int DNID_OFFLINESEV_OFF		= 23;
   	private static final int DNID_PRESCHKTIME_OFF		= 24;
   	private static final int DNID_AUTODISCINT_OFF		= 28;
   	private static final int DNID_GRPTYPE_OFF			= 30;
   	private static final int DNID_GRPTYPEOFF_OFF		= 32;
   	private static final int DNID_GRPTYPELEN_OFF		= 34;

   	/**
   	 * Header sizes of successive record layouts; ReadDNID compares the name offset against the
   	 * last two, and writing always produces DNID_V41_LEN.
   	 */
   	public static final int DNID_V20_LEN		= 14;
   	public static final int DNID_V30_LEN		= 28;
   	public static final int DNID_V41_LEN		= 36;

  	public static final byte NOTIFY_SEV_DISABLED	= (byte) 0xFF;
   	public static final byte NOTIFY_SEV_NO_DEFAULT = (byte) 0xFE;  
   	public static final int PRES_CHECK_NO_DEFAULT	= 0;
   	public static final int PRES_CHECK_DEFAULT	= 600000;

   	public final static int GROUP_TYPE_STANDARD = 0;
   	public final static int GROUP_TYPE_RACK = 1;
   	public final static int GROUP_TYPE_APPLICATION = 2;
      
   	public final static int COMBO_ALL	= 0;
   	public final static int COMBO_ANY	= 1;
   	public final static int COMBO_ANY_ONE	= 2;





	/**
	 * Leaves name and keywords null and applies the same defaults ReadDNID gives to fields an
	 * older record lacks.
	 */
	public DomainNodeItemData()
	{
		combo_code = COMBO_ALL;
		os_filter= 0;
		filtered_protocols = null;
		def_online_alert_sev = NOTIFY_SEV_NO_DEFAULT;
		def_offline_alert_sev = NOTIFY_SEV_NO_DEFAULT;
		def_pres_chk_time = PRES_CHECK_NO_DEFAULT;
		auto_discover_int	= 0;

		group_type = GROUP_TYPE_STANDARD;
		group_type_data = null;
	}






	public DomainNodeItemData(byte[] buffer,
						  int offset, boolean unicode)
	{
		ReadDNID(buffer, offset, unicode);
	}





	/**
	 * Reads header fields at fixed offsets and the strings at the offsets the header stores, all
	 * relative to the record start. For example, a record whose name offset is 28 gets the filter,
	 * severity and presence-check fields but keeps auto_discover_int at 0 and a standard group
	 * type, while one whose name offset is 14 gets only name, keywords and combo code.
	 */
	public void ReadDNID(byte[] buffer, int offset, boolean unicode)
	{
		IntelByteBuffer	buf = new IntelByteBuffer((byte[]) buffer, offset);

		// The name directly follows the fixed header, so its offset is also the header length
		int	length = buf.ReadLONG(DNID_NAME_OFF);

		if (unicode)
			group_name = buf.ReadCompUnicode(length);
		else
			group_name = buf.ReadASCIIZ(length);

		int keyword_count = buf.ReadUSHORT(DNID_KWDCNT_OFF);
		int keyword_off   = buf.ReadUSHORT(DNID_KWDOFF_OFF);

                
                if (keyword_count != 0)
    	        	keywords = new String[keyword_count];
         	else
         		keywords = null;

		// Moves the read position to the keyword list; the argument-less reads in the loops below
		// then take consecutive strings from there.
		buf.SetOffset(keyword_off);

		if (unicode)
		{
			for(int i = 0; i < keyword_count; i++)
				keywords[i] = buf.ReadCompUnicode();
		}
		
		else
		{
			for(int i = 0; i < keyword_count; i++)
				keywords[i] = buf.ReadASCIIZ();
		}
        
		combo_code	= buf.ReadUSHORT(DNID_COMBO_OFF);

		// Resets every optional field first, so a reused object never keeps values from an
		// earlier, longer record when the current one is shorter.
		os_filter = 0;
		filtered_protocols = null;
		def_online_alert_sev = NOTIFY_SEV_NO_DEFAULT;
		def_offline_alert_sev = NOTIFY_SEV_NO_DEFAULT;
		def_pres_chk_time = PRES_CHECK_NO_DEFAULT;
		auto_discover_int = 0;
		group_type = GROUP_TYPE_STANDARD;
		group_type_data = null;

		// Fields from DNID_OSFILTER_OFF through DNID_PRESCHKTIME_OFF exist only in headers of at
		// least DNID_V30_LEN bytes.
		if (length >= DNID_V30_LEN)
		{
			os_filter = buf.ReadLONG(DNID_OSFILTER_OFF);

			int filtered_protocol_count = buf.ReadUSHORT(DNID_FLTPRONUM_OFF);
			int filtered_protocol_off   = buf.ReadUSHORT(DNID_FLTPROOFF_OFF);
        
			if (filtered_protocol_count != 0)
		    	filtered_protocols = new String[filtered_protocol_count];

			buf.SetOffset(filtered_protocol_off);
			
			for(int i = 0; i < filtered_protocol_count; i++)
		    	filtered_protocols[i] = buf.ReadASCIIZ();
			
			def_online_alert_sev = buf.ReadCHAR(DNID_ONLINESEV_OFF);
			def_offline_alert_sev = buf.ReadCHAR(DNID_OFFLINESEV_OFF);
			def_pres_chk_time = buf.ReadLONG(DNID_PRESCHKTIME_OFF);

			// Auto-discovery and group-type fields are read only for a header of exactly
			// DNID_V41_LEN bytes.
			if (length == DNID_V41_LEN)
			{
					auto_discover_int = buf.ReadUSHORT(DNID_AUTODISCINT_OFF);
					group_type = buf.ReadUSHORT(DNID_GRPTYPE_OFF);

					int offset2 = buf.ReadUSHORT(DNID_GRPTYPEOFF_OFF);
					int length2 = buf.ReadUSHORT(DNID_GRPTYPELEN_OFF);
					// A zero length leaves group_type_data null, so an empty block and a missing
					// one read back the same.
					if (length2 > 0)
							group_type_data = buf.ReadCHARArray(offset2, length2);

			}
		}
	}





	/**
	 * Returns the byte count WriteDNID fills: the 36-byte header, each string in the chosen
	 * encoding, and the group-type block. Pass the same unicode flag as the later WriteDNID call,
	 * since it changes how the name and keywords are sized.
	 */
	public int GetDNIDLength(boolean unicode)
	{
		int length = DNID_V41_LEN;
		if (unicode)
		{
			length += CompUnicodeString.GetEncodedLength(group_name);

			if (keywords != null)
			{
				for(int i = 0; i < keywords.length; i++)
					length += CompUnicodeString.GetEncodedLength(keywords[i]);
			}
		}
		
		else
		{
			length += IntelByteBuffer.GetASCIIZLength(group_name);
			if (keywords != null)
			{
				for(int i = 0; i < keywords.length; i++)
					length += IntelByteBuffer.GetASCIIZLength(keywords[i]);
			}

		}

		if (filtered_protocols != null)
		{
			for(int i = 0; i < filtered_protocols.length; i++)
				length += IntelByteBuffer.GetASCIIZLength(filtered_protocols[i]);
		}

		if (group_type_data != null)
		length += group_type_data.length;

	    return length;
	}





	/**
	 * Writes the header, then the name, keywords, filtered protocols and group-type block in that
	 * order from byte DNID_V41_LEN, storing each list's position in the header as the cursor
	 * reaches it. The cursor is relative to offset, so with offset 100 the name starts at
	 * buffer[136]. The return value is the absolute index just past the last byte written, where a
	 * following record can start.
	 */
	public int WriteDNID(byte[] buffer, int offset, boolean unicode)
	{
		IntelByteBuffer	bufsegment = new IntelByteBuffer((byte[]) buffer, offset);
       			
		int         cursor = DNID_V41_LEN;
		// Storing 36 as the name offset is what tells ReadDNID the record uses the newest layout.
		bufsegment.WriteLONG(cursor,DNID_NAME_OFF);
       
		if (unicode)
		    	cursor = bufsegment.WriteCompUnicode(group_name,cursor);
		else
			cursor = bufsegment.WriteASCIIZ(group_name, cursor);
        
		if (keywords != null)
		{
	
		    bufsegment.WriteUSHORT(keywords.length, DNID_KWDCNT_OFF);
		    bufsegment.WriteUSHORT(cursor, DNID_KWDOFF_OFF);
		    
			if (unicode)
			{
			    for(int i = 0 ; i < keywords.length; i++)
				cursor = bufsegment.WriteCompUnicode(keywords[i],cursor);
			}
			
			else
			{
			    for(int i = 0 ; i < keywords.length; i++)
				cursor = bufsegment.WriteASCIIZ(keywords[i],cursor);
			}
		}
        
		else
		{
			// A null list is written as count and offset zero, which ReadDNID reads back as null.
			bufsegment.WriteUSHORT(0, DNID_KWDCNT_OFF);
			bufsegment.WriteUSHORT(0, DNID_KWDOFF_OFF);
		}
        
		bufsegment.WriteUSHORT(combo_code, DNID_COMBO_OFF);
		bufsegment.WriteLONG(os_filter, DNID_OSFILTER_OFF);

		if (filtered_protocols != null)
		{
			bufsegment.WriteUSHORT(filtered_protocols.length, DNID_FLTPRONUM_OFF);
			bufsegment.WriteUSHORT(cursor, DNID_FLTPROOFF_OFF);

			for(int i = 0 ; i < filtered_protocols.length; i++)
				cursor = bufsegment.WriteASCIIZ(filtered_protocols[i], cursor);

		}
        
		else
		{
			bufsegment.WriteUSHORT(0, DNID_FLTPRONUM_OFF);
			bufsegment.WriteUSHORT(0, DNID_FLTPROOFF_OFF);
		}

		bufsegment.WriteCHAR(def_online_alert_sev, DNID_ONLINESEV_OFF);
		bufsegment.WriteCHAR(def_offline_alert_sev, DNID_OFFLINESEV_OFF);
		bufsegment.WriteLONG(def_pres_chk_time, DNID_PRESCHKTIME_OFF);

		bufsegment.WriteUSHORT(auto_discover_int,DNID_AUTODISCINT_OFF);
		bufsegment.WriteUSHORT(group_type,DNID_GRPTYPE_OFF);

		if (group_type_data != null)
		{
			bufsegment.WriteUSHORT(cursor,DNID_GRPTYPEOFF_OFF);
			bufsegment.WriteUSHORT(group_type_data.length,DNID_GRPTYPELEN_OFF);

			bufsegment.WriteCHARArray(group_type_data,cursor);
			cursor += group_type_data.length;
		}
					

		return (offset+cursor);
	}





	public final String Name()
	{
		return group_name;
	}





	public void SetName(String name)
	{
		group_name = name;
	}





	/**
	 * Returns the stored array itself, so changes made through it alter this object.
	 */
	public final String[] Keywords()
	{
		return keywords;
	}





	/**
	 * Stores a copy, so later changes to the caller's array do not reach this object; the strings
	 * themselves are shared.
	 */
	public void SetKeywords(String names[])
	{
		if (names != null) {
			keywords = new String[names.length];
			System.arraycopy(names, 0, keywords, 0, names.length);
		}
		else
			keywords = null;
	}





    public final int ComboCode()
    {
    	return combo_code;
    }





	public void SetComboCode(int combo_code)
	{
		this.combo_code = combo_code;
	}





	public final int OSFilterFlags()
	{
		return os_filter;
	}





	public void SetOSFilterFlags(int os_filter)
	{
		this.os_filter = os_filter;
	}





	public final String[] ProtocolFilters()
	{
		return filtered_protocols;
	}





	/**
	 * Same copying rule as SetKeywords.
	 */
	public void SetProtocolFilters(String protocols[])
	{ 
		if (protocols != null) {
			filtered_protocols = new String[protocols.length];
			System.arraycopy(protocols, 0, filtered_protocols, 0, protocols.length);
		}
		else
			filtered_protocols = null;
	}





	public final byte DefOnlineAlertSev()
	{
		return def_online_alert_sev;
	}


	


	public void SetDefOnlineAlertSev(byte alert)
	{ 
		def_online_alert_sev = alert;
	}





	public final byte DefOfflineAlertSev()
	{
		return def_offline_alert_sev;
	}





	public void SetDefOfflineAlertSev(byte alert)
	{ 
		def_offline_alert_sev = alert;
	}





	public final int DefPresenceCheckInterval()
	{
		return def_pres_chk_time;
	}





	public void SetDefPresenceCheckInterval(int interval)
	{
		def_pres_chk_time = interval;
	}





	public final int AutoDiscoveryInterval()
	{
		return auto_discover_int;
	}





	public void SetAutoDiscoveryInterval(int interval)
	{
		auto_discover_int = interval;
	}



	

	public final int GroupType()
	{
		return group_type;
	}




	public void SetGroupType(int type)
	{
		group_type = type;
	}



	public final byte[] GroupTypeData()
	{
		return group_type_data;
	}




	/**
	 * Copies the bytes; a null argument clears the block, and WriteDNID then writes no block.
	 */
	public void SetGroupTypeData(byte[] data)
	{ 
		if (data != null)
	 	{
			group_type_data = new byte[data.length];
			System.arraycopy(data, 0, group_type_data, 0, data.length);
		}
		else
			group_type_data = null;
	}


	

	
}
