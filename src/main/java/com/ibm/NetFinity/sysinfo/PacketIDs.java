/*
 * Defines the integer IDs that tell kinds of system data packet apart; a parser such as
 * OS2Collector compares a packet's unique ID with one of these before reading it. Most IDs are a
 * shared base plus a character, so they differ only in the low byte. The rest are small plain
 * integers well below that base, so the two groups cannot collide. MCA_ADAPTER_PACKET_ID and
 * ADAPTER_PACKET_ID are both base plus 'M' and therefore equal, so a comparison cannot tell them
 * apart.
 */
package com.ibm.NetFinity.sysinfo;

/**
 * The fields are public static and not final, so assigning one changes the ID that every
 * comparison sees.
 */
public class PacketIDs
	{

/* System PacketIDs */
	public static int MCA_ADAPTER_PACKET_ID          = (0x10203000+'M');	// ISA,MCA adapters
	/**
	 * 'Q' is 0x51, so this ID is 0x10203051.
	 */
	public static int PCMCIA_ADAPTER_PACKET_ID       = (0x10203000+'Q');	// PCMCIA adapters
	public static int PCI_ADAPTER_PACKET_ID          = (0x10203000+'Y');	// PCI adapters
	public static int EISA_PACKET_ID                 = (0x10203000+'T');	// EISA adapters
	public static int ADAPTER_LAYOUT_PACKET_ID       = (0x10203000+'f');	// Adapter Layout
	/**
	 * The small values in this class (1, 2, 4, 5, 6, 7, 9, 18, 19, 20) are all distinct.
	 */
	public static int VPD_PACKET_ID                  = 5;
	public static int I2C_PACKET_ID                  = 18;
	public static int NDIS_PACKET_ID                 = 19;
	public static int CLUSTER_PACKET_ID              = 20;

/* Hard Disk PacketIDs */
	public static int ADAPTER_PACKET_ID              = (0x10203000+'M');	// ISA,MCA adapters
	public static int DISK_SUBSYSTEM_PACKET_ID       = (0x10203000+'K');
	public static int DISK_PHYSICAL_PACKET_ID        = 1;
	public static int DISK_LOGICAL_PACKET_ID         = 2;
	public static int DISK_SBOOT_PACKET_ID           = 4;

/* NetWare PacketIDs */
	public static int NOV_WINDOW_VOLUMES_PACKET_ID   = (0x10203000+'d');

	// RAID Controller Adapter packet
	public static int RAID_PACKET_ID                 = (0x10203000+'S');

/* NT PacketIDs */
	public static int NT_PACKET_ID                   = (0x10203000+'g');

/* OS/2 PacketIDs */
	public static int OS2_PACKET_ID                  = (0x10203000+'I');

/* NetWare PacketIDs */
	public static int NETWARE_PACKET_ID              = (0x10203000+'`');

/* Windows 3.1 PacketIDs */
	public static int WIN31_PACKET_ID                = (0x10203000+'V');

/* GlobalConfig files */
	public static int AUTOEXECNCF_PACKET_ID          = (0x10203000+'c');
	/**
	 * Config-file IDs mix both schemes: this one and CFGSYS_PACKET_ID are plain integers beside
	 * base-plus-character IDs.
	 */
	public static int AUTOEXECBAT_PACKET_ID          = 9;
	public static int STARTUPNCF_PACKET_ID           = (0x10203000+'b');
	public static int CFGSYS_PACKET_ID               = 7;

/* WINDOWS In-Use Modules */
	public static int WIN31_MODLIST_PACKET_ID        = (0x10203000+'X');
	public static int WIN31_TASKLIST_PACKET_ID       = (0x10203000+'W');
	public static int WINNW_MODLIST_PACKET_ID        = (0x10203000+'a');

	public static int WIN32_WINDOWLIST_PACKET_ID     = (0x10203000+'h');
	public static int WIN32_ENVIRONMENT_PACKET_ID    = (0x10203000+'i');
	/**
	 * Differs from OS2_PACKET_ID only in the added character, 'P' instead of 'I'.
	 */
	public static int OS2_TASKLIST_PACKET_ID         = (0x10203000+'P');

/* Disk Collector PacketIDs */
	public static int DISK_WINDOW_SBOOT_PACKET_ID    = (0x10203000+'U');
	public static int ERRLOG_WINDOW_PACKET_ID        = (0x10203000+'O');


/* Base Data Collector PacketIDs */
	public static int SYSDATA_PACKET_ID              = (0x10203000+'E');
	public static int MEMORY_PACKET_ID               = (0x10203000+'N');
	public static int SECURITY_PACKET_ID             = 6;
	public static int BIOS_DATA_AREA_PACKET_ID       = (0x10203000+'@');
	public static int EXT_BIOS_DATA_AREA_PACKET_ID   = (0x10203000+'A');
	public static int IOPORTS_PACKET_ID              = (0x10203000+'J');
	public static int VIDEO_PACKET_ID                = (0x10203000+'F');
	public static int KEYBOARD_PACKET_ID             = (0x10203000+'G');
	public static int MOUSE_PACKET_ID                = (0x10203000+'H');
	public static int PRINTER_PACKET_ID              = (0x10203000+'L');

/* Ports Collector PacketIDs */
	public static int PNP_PACKET_ID                  = (0x10203000+'p');

	}
