/*
 * Holds one system's identity, status, group memberships and alert settings, and converts them to
 * and from a byte record with a fixed header followed by variable data. WriteSNID and
 * GetSNIDLength use the SNID_V41_LEN header and place the protocol address, system name, protocol
 * name, group ID list and error-condition strings after it. ReadSNID accepts older, shorter
 * headers and fills only the fields they carry. The header stores the total record length, so
 * ReadSNID can return where the next record begins, and equals compares two instances field by
 * field.
 */
package com.syrerio.twg.netipc;

import com.syrerio.twg.libs.CompUnicodeString;
import com.syrerio.twg.libs.IntelByteBuffer;



public class SystemNodeItemData 
{




	private String  		protocol_name;



	private String  		protocol_addr;	



	/**
	 * Fixed field of SNID_ID_LEN bytes; the default constructor allocates it zero-filled.
	 */
	private byte			id[];



	/**
	 * Bit flags tested by IsOnline and IsKnownState.
	 */
	private int				status;



	/**
	 * Must be non-null before WriteSNID, GetSNIDLength or equals run, since each reads its length;
	 * the default constructor leaves it null.
	 */
	private int				group_list[];



	private byte			online_alert_sev;



	private byte			offline_alert_sev;



	private int				pres_check_time;



	private int				attribs;	



	/**
	 * Null stands for an all-zero address: WriteSNID writes six zero bytes for null, and ReadSNID
	 * turns six zero bytes back into null.
	 */
	private byte	 	mac_addr[];



	/**
	 * Null when the record holds no error conditions.
	 */
	private String	error_cond[];
	

	/**
	 * Read only from headers of at least SNID_V41_LEN bytes; otherwise it keeps its previous
	 * value, which for a fresh object is 0, the value of UNKNOWN_UNIQUE_ID.
	 */
	private long	unique_id;




	private String	system_name;




	/**
	 * Header sizes of successive layouts; ReadSNID compares the address offset against the last
	 * three.
	 */
	public static final int SNID_V11_LEN	= 43;




	public static final int SNID_V20_LEN	= 53;




	public static final int SNID_V30_LEN	= 57;




	public static final int SNID_V41_LEN	= 65;





	/**
	 * Offsets of header fields from the record start; the three string offsets at 4, 8 and 12 are
	 * four-byte values pointing past the header.
	 */
	private static final int SNID_LENGTH_OFF		= 0;



	private static final int SNID_SYSADDR_OFF		= 4;



	private static final int SNID_SYSNAME_OFF		= 8;



	private static final int SNID_NETNAME_OFF		= 12;



	private static final int SNID_ID_OFF		= 16;



	private static final int SNID_ID_LEN		= 9;



	private static final int SNID_STATUS_OFF	= 25;



	private static final int SNID_GRPLISTOFF_OFF	= 29;



	private static final int SNID_GRPLISTLEN_OFF	= 33;



	private static final int SNID_ONLINESEV_OFF	= 37;



	private static final int SNID_OFFLINESEV_OFF	= 38;



	private static final int SNID_PRESCHKTIME_OFF	= 39;



	private static final int SNID_ATTRIBS_OFF	= 43;



	/**
	 * Six MAC bytes from 47 end at 53, where the error-condition fields begin, and the eight-byte
	 * unique ID at 57 ends the header at 65.
	 */
	private static final int SNID_MACADDR_OFF	= 47;



	private static final int SNID_MACADDR_LEN	= 6;



	private static final int SNID_ERRCONDOFF_OFF	= 53;



	private static final int SNID_ERRCONDCNT_OFF	= 55;



	private static final int SNID_UNIQUEID_OFF	= 57;




	public static final int STATUS_ONLINE	= 0x00000001;	



	public static final int STATUS_UNKNOWN	= 0x00000002;



	public static final byte NOTIFY_SEV_DISABLED	= (byte) 0xFF;



	public static final byte NOTIFY_SEV_NO_DEFAULT	= (byte) 0xFE;



	public static final int PRES_CHECK_NO_DEFAULT	= 0;



	public static final int PRES_CHECK_DEFAULT	= 600000;



	public static final long UNKNOWN_UNIQUE_ID = 0;




	/**
	 * Alert severities start disabled and the presence check at PRES_CHECK_DEFAULT, while a record
	 * read from data takes them from the record; the group list stays null until SetGroupIDs is
	 * called.
	 */
	public SystemNodeItemData()
	{
		online_alert_sev	= NOTIFY_SEV_DISABLED;
		offline_alert_sev 	= NOTIFY_SEV_DISABLED;
		pres_check_time		= PRES_CHECK_DEFAULT;

		id = new byte[SNID_ID_LEN];
	}





	public SystemNodeItemData(byte[] buffer,
							    int offset, boolean unicode)
	{
		ReadSNID(buffer, offset, unicode);
	}





	/**
	 * Writes by absolute index into buffer: each string write returns the absolute end, and
	 * subtracting offset turns it back into a record-relative position. With offset 100 the
	 * address starts at buffer[165], and if that write returns 180, the system name's offset is
	 * recorded as 80. The group list follows the protocol name, then the error conditions, and the
	 * return value is the absolute index just past the record.
	 */
	public int WriteSNID(byte[] buffer,
								 int offset, boolean unicode)
	{
		int 	strOff, length, nameOff;

		strOff = SNID_V41_LEN;
		// Stores the header size as the address offset, which ReadSNID uses to recognise the
		// layout.
		IntelByteBuffer.WriteLONG(buffer, strOff, offset + SNID_SYSADDR_OFF);
		
		if (unicode)
		{
	    	length = IntelByteBuffer.WriteCompUnicode(buffer, protocol_addr, offset + strOff) - offset;
			nameOff = length;
			IntelByteBuffer.WriteLONG(buffer, nameOff, offset + SNID_SYSNAME_OFF);
			
			length = IntelByteBuffer.WriteCompUnicode(buffer, system_name, offset + nameOff) - offset;
			nameOff = length;
			IntelByteBuffer.WriteLONG(buffer, nameOff, offset + SNID_NETNAME_OFF);
			
			length = IntelByteBuffer.WriteCompUnicode(buffer, protocol_name, offset + nameOff) - offset;
		}
		else
		{
			length = IntelByteBuffer.WriteASCIIZ(buffer, protocol_addr, offset + strOff) - offset;
			nameOff = length;
			IntelByteBuffer.WriteLONG(buffer, nameOff, offset + SNID_SYSNAME_OFF);
			
			length = IntelByteBuffer.WriteASCIIZ(buffer, system_name, offset +  nameOff) - offset;
			nameOff = length;
			IntelByteBuffer.WriteLONG(buffer, nameOff, offset + SNID_NETNAME_OFF);
	    
			length = IntelByteBuffer.WriteASCIIZ(buffer, protocol_name, offset +  nameOff) - offset;
		}
		
		IntelByteBuffer.WriteCHARArray(buffer, id, offset + SNID_ID_OFF);
		IntelByteBuffer.WriteLONG(buffer, status, offset + SNID_STATUS_OFF);
		IntelByteBuffer.WriteLONG(buffer, group_list.length, offset + SNID_GRPLISTLEN_OFF);
		IntelByteBuffer.WriteLONG(buffer, length, offset + SNID_GRPLISTOFF_OFF);
		IntelByteBuffer.WriteLONGArray(buffer, group_list, offset + length);
	    
		// Steps past the group list at 4 bytes per ID, so three IDs add 12 and the error
		// conditions start right after them.
		length += 4 * group_list.length;
		IntelByteBuffer.WriteCHAR(buffer, online_alert_sev, offset + SNID_ONLINESEV_OFF);
		IntelByteBuffer.WriteCHAR(buffer, offline_alert_sev, offset + SNID_OFFLINESEV_OFF);
		IntelByteBuffer.WriteLONG(buffer, pres_check_time, offset + SNID_PRESCHKTIME_OFF);
		IntelByteBuffer.WriteLONG(buffer, attribs, offset + SNID_ATTRIBS_OFF);

		if (mac_addr == null)
		{
			for(int i = 0; i < SNID_MACADDR_LEN; i++)
				buffer[offset + SNID_MACADDR_OFF + i] = 0;
		}
		else
			IntelByteBuffer.WriteCHARArray(buffer, mac_addr, offset + SNID_MACADDR_OFF);

		// A null list is written as offset and count zero, which ReadSNID reads back as null.
		if (error_cond != null)
		{
			IntelByteBuffer.WriteUSHORT(buffer, length, offset + SNID_ERRCONDOFF_OFF);
			IntelByteBuffer.WriteUSHORT(buffer, error_cond.length, offset + SNID_ERRCONDCNT_OFF);
	    
			if (unicode)
			{
				for(int i = 0; i < error_cond.length; i++)
					length = IntelByteBuffer.WriteCompUnicode(buffer, error_cond[i], offset + length) - offset;
			}

			else
			{
		   		 for(int i = 0; i < error_cond.length; i++)
					length = IntelByteBuffer.WriteASCIIZ(buffer, error_cond[i], offset + length) - offset;
			}
		}

		else
		{
			IntelByteBuffer.WriteUSHORT(buffer, 0, offset + SNID_ERRCONDOFF_OFF);
			IntelByteBuffer.WriteUSHORT(buffer, 0, offset + SNID_ERRCONDCNT_OFF);
		}

		IntelByteBuffer.WriteLong64(buffer, unique_id, offset + SNID_UNIQUEID_OFF);

		// Written last because the total length is known only after every variable part has been
		// placed.
		IntelByteBuffer.WriteLONG(buffer, length, offset + SNID_LENGTH_OFF);

		return (offset + length);
	}






	/**
	 * Counts the same parts WriteSNID lays out: the header, the three strings in the chosen
	 * encoding, 4 bytes per group ID and the error-condition strings. Use the same unicode flag as
	 * the write so the sizes agree.
	 */
	public int GetSNIDLength(boolean unicode)
	{
	        int snid_len = SNID_V41_LEN;

    		if (unicode)
	    	{
			snid_len += CompUnicodeString.GetEncodedLength(system_name);
			snid_len += CompUnicodeString.GetEncodedLength(protocol_name);
			snid_len += CompUnicodeString.GetEncodedLength(protocol_addr);
		}
	
	    	else
		{
    			snid_len += IntelByteBuffer.GetASCIIZLength(system_name);
    			snid_len += IntelByteBuffer.GetASCIIZLength(protocol_name);
    			snid_len += IntelByteBuffer.GetASCIIZLength(protocol_addr);
		}
	
		snid_len += 4 * group_list.length;

		if (error_cond != null)
		{
			if (unicode)
			{
				for(int i = 0; i < error_cond.length; i++)
					snid_len += CompUnicodeString.GetEncodedLength(error_cond[i]);
			}
		
			else
			{
				for(int i = 0; i < error_cond.length; i++)
					snid_len += IntelByteBuffer.GetASCIIZLength(error_cond[i]);
			}
		}

		return snid_len;
	}




	/**
	 * Reads header fields at fixed offsets and each string at the record-relative offset the
	 * header stores; later parts are read only when the header is long enough to hold them.
	 * Returns offset plus the stored total length, the absolute start of the next record.
	 */
	public int ReadSNID(byte[] buffer,
								 int offset, boolean unicode)
	{
		int	totalLength;
		int length, strOff, nameOff;
		int strCount;

		IntelByteBuffer	buf = new IntelByteBuffer(buffer, offset);

		// Used only for the return value, so consecutive records can be walked by feeding that
		// value back in as the next offset.
		totalLength = buf.ReadLONG(SNID_LENGTH_OFF);
		// The address string directly follows the fixed header, so its offset is also the header length
		length = buf.ReadLONG(SNID_SYSADDR_OFF);
    	
		if (unicode)
		{
			strOff = buf.ReadLONG(SNID_SYSNAME_OFF);
			nameOff = buf.ReadLONG(SNID_NETNAME_OFF);
			system_name = buf.ReadCompUnicode(strOff);
			protocol_name = buf.ReadCompUnicode(nameOff);
			protocol_addr = buf.ReadCompUnicode(length);
		}
		else
		{
			strOff = buf.ReadLONG(SNID_SYSNAME_OFF);
			nameOff = buf.ReadLONG(SNID_NETNAME_OFF);
			system_name = buf.ReadASCIIZ(strOff);
			protocol_name = buf.ReadASCIIZ(nameOff);
			protocol_addr = buf.ReadASCIIZ(length);
		}
	
		id = buf.ReadCHARArray(SNID_ID_OFF, SNID_ID_LEN);

		status = buf.ReadLONG(SNID_STATUS_OFF);
    
		strCount = buf.ReadLONG(SNID_GRPLISTLEN_OFF);
		strOff = buf.ReadLONG(SNID_GRPLISTOFF_OFF);
		group_list = buf.ReadLONGArray(strOff, strCount);
	
		online_alert_sev = buf.ReadCHAR(SNID_ONLINESEV_OFF);
		offline_alert_sev = buf.ReadCHAR(SNID_OFFLINESEV_OFF);
		pres_check_time = buf.ReadLONG(SNID_PRESCHKTIME_OFF);

		// Headers of at least SNID_V20_LEN bytes carry attribs and the MAC address; a 43-byte
		// header, for example, yields attribs 0 and a null MAC address.
		if (length >= SNID_V20_LEN)
			attribs = buf.ReadLONG(SNID_ATTRIBS_OFF);
		else
			attribs = 0;

		if (length >= SNID_V20_LEN)
		{
			mac_addr = buf.ReadCHARArray(SNID_MACADDR_OFF, SNID_MACADDR_LEN);
        	
			if ((mac_addr[0] == 0) && (mac_addr[1] == 0) && (mac_addr[2] == 0) && (mac_addr[3] == 0) && (mac_addr[4] == 0) && (mac_addr[5] == 0))
 				mac_addr = null;
		}
		
        else
			mac_addr = null;

		// Cleared first so a reused object does not keep conditions from an earlier record; a zero
		// count also leaves it null.
		error_cond = null;
    
		if (length >= SNID_V30_LEN)
		{
			strCount = buf.ReadUSHORT(SNID_ERRCONDCNT_OFF);
			int strOffset = buf.ReadUSHORT(SNID_ERRCONDOFF_OFF);

			if (strCount > 0)
			{
				error_cond = new String[strCount];
				// The argument-less reads in the loop below take consecutive strings starting at
				// this position.
				buf.SetOffset(strOffset);
	    
				for(int i = 0; i < strCount; i++)
				{
					if (unicode)
					{
						error_cond[i] = buf.ReadCompUnicode();
					}
			    	else
					{
						error_cond[i] = buf.ReadASCIIZ();
					}
				}
			}
		}

		if (length >= SNID_V41_LEN)
			unique_id = buf.ReadLong64(SNID_UNIQUEID_OFF);

		return (offset + totalLength);
	}





	public final String Name()
	{
		return system_name;
	}





	public void SetName(String name)
	{
		system_name = name;
	}





	public final String ProtocolName()
	{
		return protocol_name;
	}

	



	public void SetProtocolName(String name)
	{
		protocol_name = name;
	}





	public final String ProtocolAddress()
	{
		return protocol_addr;
	}





	public void SetProtocolAddress(String address)
	{
		protocol_addr = address;
	}





	public final byte[] IDField()
	{
		return id;
	}





	/**
	 * Keeps the caller's array itself rather than a copy, unlike the other array setters.
	 */
	public void SetIDField(byte id[])
	{
		this.id = id;
	}





	public final int Status()
	{
		return status;
	}






	public final boolean IsOnline()
	{
		if ((status & STATUS_ONLINE) != 0)
			return true;
		else
			return false;
	}





	/**
	 * Returns true when the STATUS_UNKNOWN bit is clear; status 3 gives IsOnline true but
	 * IsKnownState false.
	 */
	public final boolean IsKnownState()
	{
		if ((status & STATUS_UNKNOWN) == 0)
			return true;
		else
			return false;
	}





	public void SetStatus(int newStatus)
	{
		status = newStatus;
	}





	public final int[] GroupIDs()
	{
		return group_list;
	}





	/**
	 * Stores a copy of the list; a null list throws NullPointerException.
	 */
	public void SetGroupIDs(int list[])
	{
		group_list = new int[list.length];
		System.arraycopy(list, 0, group_list, 0, list.length);
	}





	public final byte OnlineAlertSev()
	{
		return online_alert_sev;
	}





	public void SetOnlineAlertSev(byte alert)
	{
		online_alert_sev = alert;                                  
	}





	public final byte OfflineAlertSev()
	{
		return offline_alert_sev;
	}





	public void SetOfflineAlertSev(byte alert)
	{
		offline_alert_sev = alert;
	}





	public final int PresCheckInterval()
	{
		return pres_check_time;
	}






	public void SetPresCheckInterval(int interval)
	{
		pres_check_time = interval;
	}





	public final int Attribs()
	{
		return attribs;
	}





	public void SetAttribs(int attrs)
	{
		attribs = attrs;
	}

    


	public final byte[] MACAddress()
	{
		return mac_addr;
	}
    
    


	/**
	 * Copies exactly SNID_MACADDR_LEN bytes: extra bytes are ignored, and a shorter array makes
	 * System.arraycopy throw IndexOutOfBoundsException.
	 */
	public void SetMACAddress(byte[] addr)
	{
        if (addr != null)
        {
            mac_addr = new byte[SNID_MACADDR_LEN];
            System.arraycopy(addr, 0, mac_addr, 0, SNID_MACADDR_LEN);
        }
		else
			mac_addr = null;
	}




	public String[] ErrorConditions()
	{
		return error_cond;
	}





	/**
	 * Stores a copy; a null array throws NullPointerException, so clearing the list this way is
	 * not possible.
	 */
	public void SetErrorConditions(String[] errcond)
	{
		error_cond = new String[errcond.length];
		System.arraycopy(errcond, 0, error_cond, 0, errcond.length);
	}



	public long UniqueID()
	{
		return unique_id;
	}




	public void SetUniqueID(long uniqueId)
	{
		unique_id = uniqueId;
	}





	  /**
	   * Overloads rather than overrides Object.equals, so it applies only where the argument's
	   * static type is SystemNodeItemData; collections calling equals(Object) use identity
	   * instead. Scalars are compared first, then names, group IDs, ID bytes, MAC address and
	   * error conditions, with null matching only null for the last two.
	   */
	  public boolean equals(SystemNodeItemData otherSysNode)
	  {
		int i;
		
		if (status != otherSysNode.status)
		  return false;
		if (attribs != otherSysNode.attribs)
		  return false;
		if (group_list.length != otherSysNode.group_list.length)
		  return false;
		if (online_alert_sev != otherSysNode.online_alert_sev)
		  return false;
		if (offline_alert_sev != otherSysNode.offline_alert_sev)
		  return false;
		if (pres_check_time != otherSysNode.pres_check_time)
		  return false;
		if (unique_id != otherSysNode.unique_id)
			return false;
	
		// Uses String.equals on this object's names, so those must be non-null.
		if (!system_name.equals(otherSysNode.system_name))
		  return false;
		if (!protocol_name.equals(otherSysNode.protocol_name))
		  return false;
		if (!protocol_addr.equals(otherSysNode.protocol_addr))
		  return false;
	
		for (i = 0; i < group_list.length; i++) {
		  if (group_list[i] != otherSysNode.group_list[i])
			return false;
		}
	
		// Loops over this object's ID length, so the other ID must be at least that long.
		for (i = 0; i < id.length; i++) {
		  if (id[i] != otherSysNode.id[i])
			return false;
		}
	
		if (mac_addr == null && otherSysNode.mac_addr != null)
		  return false;
		if (mac_addr != null && otherSysNode.mac_addr == null)
		  return false;
		for (i = 0; (mac_addr != null) && (i < mac_addr.length); i++) {
		  if (mac_addr[i] != otherSysNode.mac_addr[i])
			return false;
		}
	
		if (error_cond == null && otherSysNode.error_cond != null)
		  return false;
		if (error_cond != null && otherSysNode.error_cond == null)
		  return false;
		if (error_cond != null && otherSysNode.error_cond != null) {
		  if (error_cond.length != otherSysNode.error_cond.length)
			return false;
		  for (i = 0; i < error_cond.length; i++) {
			if (! error_cond[i].equals(otherSysNode.error_cond[i]))
			  return false;
		  }
		}
	
		return true;
	  }

}
