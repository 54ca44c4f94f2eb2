/*
 * Decodes one system-information packet into fields and serves them through accessors and a
 * console dump. ReceiveDataPacket checks the packet's header ID, then reads nine 4-byte values and
 * ten 2-byte values in a fixed order, followed by three zero-terminated strings located by the
 * last three 2-byte values. A packet with another ID is refused and leaves earlier values
 * untouched. Accessors and PrintData only read what the last accepted packet stored; until one
 * arrives, numbers read 0, strings are empty and the data flag stays unset.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.IntelByteBuffer;

/**
 * This coordinates all NT specific data reception, parsing, reporting
 *
 **/
public class Win32Collector extends Collector {

    private PacketIDs packetid;

    private int Win32_major_version;
    private int Win32_minor_version;
    private int Win32_build_number;
    /**
     * Raw platform value as sent in the packet; IsWindowsNT does not read it but uses the separate
     * Win32_is_windows_nt flag.
     */
    private int Win32_platform_id;
    public static int VER_PLATFORM_WIN32x;
    public static int VER_PLATFORM_WIN32_95 = 1;
    public static int VER_PLATFORM_WIN32_NT = 2;
    private int Win32_total_page_file;
    private int Win32_avail_page_file;
    private int Win32_screen_height;
    private int Win32_screen_width;
    private int Win32_screen_saver_timeout;
    private int Win32_screen_saver_active;
    private int Win32_fast_task_switch_enabled;
    private int Win32_debug_user_exe_installed;
    private int Win32_dbcs_enabled;
    private int Win32_pen_extensions_installed;
    private int Win32_icon_title_wrap_enabled;
    private int Win32_is_windows_nt;
    /**
     * These three hold byte offsets into the string area that follows the fixed fields, not
     * positions in the whole packet.
     */
    private int Win32_SystemDirectoryOffset;
    private int Win32_WindowsDirectoryOffset;
    private int Win32_CSDVersionOffset;
    /**
     * Start empty so the string accessors return "" rather than null before any packet is
     * accepted.
     */
    private String Win32_SystemDirectory = new String("");
    private String Win32_WindowsDirectory = new String("");
    private String Win32_CSDVersion = new String("");

    /**
     * Method ReceiveDataPacket
     * @param data the received packet
     * @return boolean success
     */
    public boolean ReceiveDataPacket(byte data[]) {
        // A separate header object is parsed only to read the packet ID, so nothing on this
        // collector changes when the ID does not match.
        DataBufferHeader dbh = new DataBufferHeader();

        dbh.ReceiveDataBufferHeader(data);
        // Interpret the packet based on ID
        if (dbh.uniqueID() == PacketIDs.NT_PACKET_ID) {
            // Once the ID matches, the same bytes also go to the inherited header reader before
            // the body is decoded.
            ReceiveDataBufferHeader(data);
            IntelByteBuffer ibb = new IntelByteBuffer(data);

            // Body fields begin right after the header, so every read below is relative to the
            // header size.
            int offset = SIZEOF_DataBufferHeader();

            // The read order must match the sender's layout exactly: each ULONG read moves the
            // offset by 4, so a skipped or reordered field shifts every later value.
            Win32_major_version = (int) ibb.ReadULONG(offset);
            offset += 4;
            Win32_minor_version = (int) ibb.ReadULONG(offset);
            offset += 4;
            Win32_build_number = (int) ibb.ReadULONG(offset);
            offset += 4;
            Win32_platform_id = (int) ibb.ReadULONG(offset);
            offset += 4;
            Win32_total_page_file = (int) ibb.ReadULONG(offset);
            offset += 4;
            Win32_avail_page_file = (int) ibb.ReadULONG(offset);
            offset += 4;
            Win32_screen_height = (int) ibb.ReadULONG(offset);
            offset += 4;
            Win32_screen_width = (int) ibb.ReadULONG(offset);
            offset += 4;
            Win32_screen_saver_timeout = (int) ibb.ReadULONG(offset);
            offset += 4;
            // From here on the fields are 2-byte values, so the offset moves by 2 per read.
            Win32_screen_saver_active = ibb.ReadUSHORT(offset);
            offset += 2;
            Win32_fast_task_switch_enabled = ibb.ReadUSHORT(offset);
            offset += 2;
            Win32_debug_user_exe_installed = ibb.ReadUSHORT(offset);
            offset += 2;
            Win32_dbcs_enabled = ibb.ReadUSHORT(offset);
            offset += 2;
            Win32_pen_extensions_installed = ibb.ReadUSHORT(offset);
            offset += 2;
            Win32_icon_title_wrap_enabled = ibb.ReadUSHORT(offset);
            offset += 2;
            Win32_is_windows_nt = ibb.ReadUSHORT(offset);
            offset += 2;
            // The last three 2-byte values are relative string offsets, used below to find the
            // zero-terminated strings.
            Win32_SystemDirectoryOffset = ibb.ReadUSHORT(offset);
            offset += 2;
            Win32_WindowsDirectoryOffset = ibb.ReadUSHORT(offset);
            offset += 2;
            Win32_CSDVersionOffset = ibb.ReadUSHORT(offset);
            // After this step offset equals header size plus 56 (nine 4-byte fields = 36, ten
            // 2-byte fields = 20); with header size H, a SystemDirectoryOffset of 0 reads from
            // H+56 and an offset of 10 reads from H+66.
            offset += 2;
            // string offsets are relative to the end of the fixed part
            Win32_SystemDirectory =
                ibb.ReadASCIIZ(offset + Win32_SystemDirectoryOffset);
            Win32_WindowsDirectory =
                ibb.ReadASCIIZ(offset + Win32_WindowsDirectoryOffset);
            Win32_CSDVersion =
                ibb.ReadASCIIZ(offset + Win32_CSDVersionOffset);

            // Set only on the accepted-ID path; a later packet with another ID does not clear it.
            _has_data = true;
            return true;
        }
        // Wrong packet ID: every stored field keeps its previous value.
        return false;
    }
    /**
     *
     * Method PrintData
     */
    public void PrintData() {
        // The title line and the trailing blank line print even when no packet has been accepted;
        // only the field lines depend on HasData.
        System.out.println("Dumping NT Collector Data");
        if (HasData()) {
            System.out.println(
                "  Win32_major_version        "
                    + Integer.toString(Win32_major_version));
            System.out.println(
                "  Win32_minor_version        "
                    + Integer.toString(Win32_minor_version));
            // Prints the combined "major.minor" form from Win32Version.
            System.out.println("  Win32Version()             " + Win32Version());
            System.out.println(
                "  Win32_build_number         "
                    + Integer.toString(Win32_build_number));
            // The "Bytes", "pixels" and "seconds" suffixes are labels added here; the stored
            // numbers are printed as received.
            System.out.println(
                "  Win32_total_page_file      "
                    + Integer.toString(Win32_total_page_file)
                    + " Bytes");
            System.out.println(
                "  Win32_avail_page_file      "
                    + Integer.toString(Win32_avail_page_file)
                    + " Bytes");
            System.out.println(
                "  Win32_screen_height        "
                    + Integer.toString(Win32_screen_height)
                    + " pixels");
            System.out.println(
                "  Win32_screen_width         "
                    + Integer.toString(Win32_screen_width)
                    + " pixels");
            System.out.println(
                "  Win32_screen_saver_timeout "
                    + Integer.toString(Win32_screen_saver_timeout)
                    + " seconds");
            // Each yes/no line goes through a boolean accessor, so any nonzero flag prints the
            // positive wording.
            if (Win32ScreenSaverActive() == true)
                System.out.println("  Win32 Screen Saver is Active");
            else
                System.out.println("  Win32 Screen Saver is NOT Active");
            if (Win32FastTaskSwitchEnabled() == true)
                System.out.println("  Win32 Fast Task Switch is ENABLED");
            else
                System.out.println("  Win32 Fast Task Switch is NOT ENABLED");
            if (Win32DebugUserEXEInstalled() == true)
                System.out.println("  Win32 Debug User EXE is Installed");
            else
                System.out.println("  Win32 Debug User EXE is NOT Installed");
            if (Win32DBCSEnabled() == true)
                System.out.println("  Win32 DBCS is ENABLED");
            else
                System.out.println("  Win32 DBCS is NOT ENABLED");
            if (Win32PenExtensionsInstalled() == true)
                System.out.println("  Win32 Pen Extensions Installed");
            else
                System.out.println("  Win32 Pen Extensions NOT Installed");
            if (Win32IconTitleWrapEnabled() == true)
                System.out.println("  Win32 Icon Title Wrap is ENABLED");
            else
                System.out.println("  Win32 Icon Title Wrap is NOT ENABLED");
            // Anything other than a nonzero NT flag, including 0, prints the Windows95 line.
            if (IsWindowsNT() == true)
                System.out.println("  WindowsNT system");
            else
                System.out.println("  Windows95 system");
            // Raw offsets are printed relative to the end of the fixed fields, not as packet
            // positions.
            System.out.println(
                "  Win32 System DirectoryOff  " + Win32_SystemDirectoryOffset);
            System.out.println(
                "  Win32 Windows DirectoryOff "
                    + Win32_WindowsDirectoryOffset);
            System.out.println(
                "  Win32 CSD VersionOff       " + Win32_CSDVersionOffset);
            System.out.println(
                "  Win32 System Directory     " + Win32SystemDirectory());
            System.out.println(
                "  Win32 Windows Directory    " + Win32WindowsDirectory());
            System.out.println(
                "  Win32 CSD Version          " + Win32CSDVersion());
        }
        System.out.println();
    }
    /**
     * Method Win32MajorVersionNumber
     * @return     int
     */
    public int Win32MajorVersionNumber() {
        return Win32_major_version;
    }
    /**
     * Method Win32MinorVersionNumber
     * @return  int
     */
    public int Win32MinorVersionNumber() {
        return Win32_minor_version;
    }
    /**
     * Method Win32Version
     * @return String
     */
    public String Win32Version() {
        // Joins the two numbers with a dot, e.g. major 4 and minor 0 give "4.0"; before any packet
        // it gives "0.0".
        return new String(
            Integer.toString(Win32_major_version)
                + "."
                + Integer.toString(Win32_minor_version));
    }
    /**
     * Method PlatformID
     * @return int
     */
    public int PlatformID() {
        return Win32_platform_id;
    }
    /**
     * Method Win32TotalPageFileSize
     * @return int
     */
    public int Win32TotalPageFileSize() {
        // Returned as stored by ReceiveDataPacket after the int cast; PrintData labels it in
        // bytes.
        return Win32_total_page_file;
    }
    /**
     *  avail bytes in pagefile
     * Method Win32AvailablePageFileSize
     * @return int
     */
    public int Win32AvailablePageFileSize() {
        return Win32_avail_page_file;
    }
    /**
     * size of screen in pixels
     * Method Win32ScreenHeight
     * @return int
     */
    public int Win32ScreenHeight() {
        return Win32_screen_height;
    }
    /**
     * Method Win32ScreenWidth
     * @return int
     */
    public int Win32ScreenWidth() {
        return Win32_screen_width;
    }
    /**
     * idle time before screen saver timeout
     * Method Win32ScreenSaverTimeout
     * @return int
     */
    public int Win32ScreenSaverTimeout() {
        // PrintData labels this value in seconds.
        return Win32_screen_saver_timeout;
    }
    /**
     * Method Win32ScreenSaverActive
     * @return boolean
     */
    public boolean Win32ScreenSaverActive() {
        // Any nonzero 2-byte value counts as true, e.g. 1 or 0xFFFF, and 0 counts as false.
        return (Win32_screen_saver_active != 0) ? true : false;
    }
    /**
     * Method Win32FastTaskSwitchEnabled
     * @return boolean
     */
    public boolean Win32FastTaskSwitchEnabled() {
        // Same rule as the other flags: nonzero gives true.
        return Win32_fast_task_switch_enabled != 0 ? true : false;
    }
    /**
     * Method Win32DebugUserEXEInstalled
     * @return boolean
     */
    public boolean Win32DebugUserEXEInstalled() {
        return Win32_debug_user_exe_installed != 0 ? true : false;
    }
    /**
     * Method Win32DBCSEnabled
     * @return boolean
     */
    public boolean Win32DBCSEnabled() {
        return Win32_dbcs_enabled != 0 ? true : false;
    }
    /**
     * Method Win32PenExtensionsInstalled
     * @return boolean
     */
    public boolean Win32PenExtensionsInstalled() {
        return Win32_pen_extensions_installed != 0 ? true : false;
    }
    /**
     * Method Win32IconTitleWrapEnabled
     * @return boolean
     */
    public boolean Win32IconTitleWrapEnabled() {
        return Win32_icon_title_wrap_enabled != 0 ? true : false;
    }
    /**
     * Method IsWindowsNT
     * @return boolean
     */
    public boolean IsWindowsNT() {
        // Reads the packet's NT flag, not PlatformID or the VER_PLATFORM_* constants.
        return Win32_is_windows_nt != 0 ? true : false;
    }
    /**
     * Method Win32SystemDirectory
     * @return String
     */
    public String Win32SystemDirectory() {
        // Decoded from the string area at the offset sent in the packet; "" until a packet is
        // accepted.
        return Win32_SystemDirectory;
    }
    /**
     * Method Win32WindowsDirectory
     * @return String
     */
    public String Win32WindowsDirectory() {
        return Win32_WindowsDirectory;
    }
    /**
     * Method Win32CSDVersion
     * @return String
     */
    public String Win32CSDVersion() {
        // Decoded like the directory strings; "" until a packet is accepted.
        return Win32_CSDVersion;
    }
}
