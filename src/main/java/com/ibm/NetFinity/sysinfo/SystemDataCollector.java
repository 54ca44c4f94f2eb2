/*
 * Decodes a system-data packet into processor, BIOS, cache, interrupt and machine fields, and
 * serves them through accessors. ReceiveDataPacket checks the header's unique ID, then reads a
 * fixed block followed by blocks added at each revision level from 1 to 7. It fills defaults for
 * any block the packet's revision lacks. Each block is read at a running offset, so the reading
 * order must match the packet layout. Derived accessors decode the raw values: cache flags and
 * size come from the external-cache status word, internal-cache state from the processor ID and
 * CR0, and processor and coprocessor codes index the two name tables filled by the constructor.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.IntelByteBuffer;

/**
 * Extends Collector, from which it takes the data buffer header handling, revisionLevel(),
 * length(), HasData() and the _has_data flag that it sets after a successful decode.
 */
public class SystemDataCollector extends Collector
{

    /**
     * Processor type codes 0 to 30, used directly as indexes into proc_name and coproc_name.
     * COPROC_80387 and COPROC_80487 reuse slots 21 and 22, so each of those slots holds one entry
     * in each table. These are instance fields, so every collector carries its own copy.
     */
    public int  PROC_UNKNOWN = 0,
                PROC_80386DX = 1,
                PROC_80386SX = 2,
                PROC_80386SLC = 3,
                PROC_80486SX = 4,
                PROC_80487SX = 5,
                PROC_80486DX = 6,
                PROC_80486SX2 = 7,
                PROC_80586DX2 = 8,
                PROC_80586DX = 9,
                PROC_30486SLC2 = 10,
                PROC_80486SLC = 11,
                PROC_80386SLC3 = 12,
                PROC_80386DLC = 13,
                PROC_80486DLC2 = 14,
                PROC_80487DLC3 = 15,
                PROC_80486SL = 16,
                PROC_80486DX4 = 17,
                PROC_P54C = 18,
                PROC_PENTFPF = 19,
                PROC_80686PRO = 20,

                PROC_80386 = 21,
                PROC_80486 = 22,
                COPROC_80387 = PROC_80386,
                COPROC_80487 = PROC_80486,

                PROC_PPC601 = 23,
                PROC_PPC603 = 24,
                PROC_PPC604 = 25,
                PROC_PPC610 = 26,
                PROC_PPC620 = 27,

                // PowerPC embedded processors
                PROC_PPC401 = 28,               // PPC 401 embedded processor
                PROC_PPC403 = 29,               // PPC 403 embedded processor
                PROC_PPC405 = 30;

    /**
     * Sized 33 so the tables cover codes 0 to 30 plus slots 31 and 32, which have no named
     * constant. processor_name and coprocessor_name bound their lookups by this same 33.
     */
    public String[] proc_name = new String[33];
    public String[] coproc_name = new String[33];

    /**
     * The named codes and the two literal slots together cover indexes 0 through 32, so every
     * index the lookup methods allow gets a string in both tables.
     */
    public SystemDataCollector()
    {
        proc_name[PROC_UNKNOWN] = new String("Unknown");
        proc_name[PROC_80386DX] = new String("80386DX");
        proc_name[PROC_80386SX] = new String("80386SX");
        proc_name[PROC_80386SLC] = new String("80386SLC");
        proc_name[PROC_80486SX] = new String("80486SX");
        proc_name[PROC_80487SX] = new String("80486SX");
        proc_name[PROC_80486DX] = new String("80486DX");
        proc_name[PROC_80486SX2] = new String("80486SX2");
        proc_name[PROC_80586DX2] = new String("80486DX2");
        proc_name[PROC_80586DX] = new String("Pentium( tm )");
        proc_name[PROC_30486SLC2] = new String("80486SLC2");
        proc_name[PROC_80486SLC] = new String("80486SLC");
        proc_name[PROC_80386SLC3] = new String("80486SLC3");
        proc_name[PROC_80386DLC] = new String("IBM Blue Lightning BL");
        proc_name[PROC_80486DLC2] = new String("IBM Blue Lightning BL2");
        proc_name[PROC_80487DLC3] = new String("IBM Blue Lightning BL3");
        proc_name[PROC_80486SL] = new String("80486SL");
        proc_name[PROC_80486DX4] = new String("80486DX4");
        proc_name[PROC_P54C] = new String("Pentium( tm )");
        proc_name[PROC_PENTFPF] = new String("Pentium*( tm )");
        proc_name[PROC_80686PRO] = new String("Pentium(R) Pro");
        proc_name[PROC_80386] = new String("80386");
        proc_name[PROC_80486] = new String("80486");

        proc_name[PROC_PPC601] = new String("PowerPC 601");
        proc_name[PROC_PPC603] = new String("PowerPC 603");
        proc_name[PROC_PPC604] = new String("PowerPC 604");
        proc_name[PROC_PPC610] = new String("PowerPC 610");
        proc_name[PROC_PPC620] = new String("PowerPC 620");
        proc_name[PROC_PPC401] = new String("PowerPC 401");
        proc_name[PROC_PPC403] = new String("PowerPC 403");
        proc_name[PROC_PPC405] = new String("PowerPC 405");

        // Slots 31 and 32 are reached only when the packet carries a processor or coprocessor code
        // of that value, since no constant names them.
        proc_name[31] = new String("AMD-K5( tm )");

        proc_name[32] = new String("AMD-K6( tm )");

        // The coprocessor table is indexed by the same processor codes, so coprocessor_name can
        // fall back to it using the processor type when no coprocessor type was reported.
        coproc_name[PROC_UNKNOWN] = new String("Unknown");
        coproc_name[PROC_80386DX] = new String("80387DX");
        coproc_name[PROC_80386SX] = new String("80387SX");
        coproc_name[PROC_80386SLC] = new String("80387SX");
        coproc_name[PROC_80486SX] = new String("80487SX");
        coproc_name[PROC_80487SX] = new String("80487SX");
        coproc_name[PROC_80486DX] = new String("80486DX");
        coproc_name[PROC_80486SX2] = new String("80486SX2");
        coproc_name[PROC_80586DX2]= new String("80486DX2");
        coproc_name[PROC_80586DX] = new String("Pentium( tm )");
        coproc_name[PROC_30486SLC2] = new String("80387SX");
        coproc_name[PROC_80486SLC] = new String("80387SX");
        coproc_name[PROC_80386SLC3] = new String("80387SX");
        coproc_name[PROC_80386DLC] = new String("80387DX");
        coproc_name[PROC_80486DLC2] = new String("80387DX");
        coproc_name[PROC_80487DLC3]= new String("80387DX");
        coproc_name[PROC_80486SL] = new String("80486SL");
        coproc_name[PROC_80486DX4] = new String("80387DX4");
        coproc_name[PROC_P54C] = new String("Pentium( tm )");
        coproc_name[PROC_PENTFPF] = new String("Pentium*( tm )");
        coproc_name[PROC_80686PRO] = new String("Pentium(R) Pro");
        coproc_name[COPROC_80387] = new String("80387");
        coproc_name[COPROC_80487] = new String("80487");

        coproc_name[PROC_PPC601] = new String("PowerPC 601");
        coproc_name[PROC_PPC603] = new String("PowerPC 603");
        coproc_name[PROC_PPC604] = new String("PowerPC 604");
        coproc_name[PROC_PPC610] = new String("PowerPC 610");
        coproc_name[PROC_PPC620] = new String("PowerPC 620");
        coproc_name[PROC_PPC401] = new String("PowerPC 401");
        coproc_name[PROC_PPC403] = new String("PowerPC 403");
        coproc_name[PROC_PPC405] = new String("PowerPC 405");

        coproc_name[31] = new String("AMD-K5( tm )");

        coproc_name[32] = new String("AMD-K6( tm )");
    }

    /**
     * Slot flag bits are written as octal literals: 01, 02, 04 and 010 are 1, 2, 4 and 8. The
     * combined values OR these bits, e.g. SLOT_32BIT_VIDEO is 1|8|2|4 = 15 and SLOT_16BIT_VIDEO is
     * 1|2|4 = 7. SLOT_NOT_PRESENT (0) and SLOT_UNKNOWN (-1) sit outside the bit scheme.
     */
    public int  SLOT_PRESENT = 01,
                SLOT_PHYSICAL = 02,
                SLOT_VIDEO = 04,
                SLOT_32BIT = 010,
                SLOT_NOT_PRESENT = 0,

                SLOT_16BIT_LOGICAL = SLOT_PRESENT,
                SLOT_32BIT_LOGICAL = SLOT_PRESENT | SLOT_32BIT,
                SLOT_16BIT_PHYSICAL = SLOT_PRESENT | SLOT_PHYSICAL,
                SLOT_32BIT_PHYSICAL = SLOT_32BIT_LOGICAL | SLOT_PHYSICAL,
                SLOT_16BIT_VIDEO = SLOT_16BIT_PHYSICAL | SLOT_VIDEO,
                SLOT_32BIT_VIDEO = SLOT_32BIT_PHYSICAL | SLOT_VIDEO,

                SLOT_UNKNOWN = -1;

    private PacketIDs packetid;

    /**
     * Masks for the external-cache status word. Bits 13, 14 and 15 are the enabled, present and
     * supported flags, and the low ten bits (0x03ff) hold a count that ext_cache_size multiplies
     * by 4.
     */
    private int
        EXT_CACHE_ENABLED   = 0x2000,
        EXT_CACHE_PRESENT   = 0x4000,
        EXT_CACHE_SUPPORTED = 0x8000,
        EXT_CACHE_4K_SIZE   = 0x03ff;

    /**
     * Raw values copied from the packet by ReceiveDataPacket. Fields from later revision blocks
     * get defaults when the packet's revision lacks them, and all fields keep their last values
     * when a packet with another ID arrives.
     */
    private int
        _model,
        _submodel,
        _proc_id,
        _proc_rev,
        _bios_day,                 /* system BIOS date       */
        _bios_month,
        _bios_year,
        _bios_revision,
        _flags,
        _system_bus_type,
        _CR0,
        _ext_cache_status,         /* External cache info    */
        _irq_shared,
        _irq_dedicated,
        _processor_type,
        _processor_speed,
        _system_speed,
        _planar_id,
        _nvram_len,
        _ref_disk_type,
        _num_processors,
        _FDIV_flaw;

    /**
     * Both are rebuilt on every accepted packet, either at their block's offset or with offset -1
     * when the revision lacks that block (below 1 and below 4 respectively).
     */
    private IDField _idfield;
    private MachTypeData _machtypedata;
    /**
     * Starts as a single space. The first accepted packet replaces it with the BIOS string at
     * revision 5 or later, or with an empty string before that.
     */
    private String _BIOS_Str = new String(" ");
    /**
     * Holds 0xFFFF when the packet revision is below 6, which coprocessor_name treats as no
     * coprocessor type reported.
     */
    private int _coprocessor_type;
    /**
     * Packet positions of the trailing strings, read at revision 6 or later. They are used as
     * absolute positions in the packet, not relative to the running offset, and 0 means the string
     * is absent.
     */
    private int _off_sys_name,
                _off_proc_rev,
                _off_bios_revision;
    /**
     * Six 32-bit CPU identification words from revision 7. Words 0 to 2 are unpacked into
     * _cpu_string, and word 5 gives the stepping, model and family numbers.
     */
    private int[] _pent_flags;
    /**
     * Both start as a single space. When a revision-6 packet gives a zero offset for a string, the
     * field keeps its earlier value, which is this space or a string from a previous packet.
     */
    private String _name_str = new String(" ");
    private String _bios_rev_str = new String(" ");
    /**
     * Twelve character bytes plus a trailing 0. It is null until the first accepted packet, so
     * CPU_String must not be called before then.
     */
    private char[] _cpu_string;
    int _step_level, _model_num, _family_num;

    /**
     * Returns false and changes nothing when the header's ID is not SYSDATA_PACKET_ID. Otherwise
     * fields are read at a running offset that starts just past the header. The fixed part spans
     * 20 bytes: four one-byte fields, four two-byte fields, two one-byte fields, the 4-byte CR0
     * and the 2-byte cache status.
     */
    public boolean ReceiveDataPacket (byte [] packet)   // called when packet arrives
    {
        // A throwaway header, used only to check the ID before anything in this collector is
        // changed.
        DataBufferHeader header = new DataBufferHeader();
        header.ReceiveDataBufferHeader(packet);

        if (header.uniqueID() == PacketIDs.SYSDATA_PACKET_ID)
        {
            // Loads the header into this collector itself. Every revisionLevel() test below comes
            // after this call, so it must stay first.
            ReceiveDataBufferHeader(packet);
            IntelByteBuffer fv = new IntelByteBuffer(packet);
            int offset = SIZEOF_DataBufferHeader();

            _model = fv.ReadUCHAR (offset++);
            _submodel = fv.ReadUCHAR (offset++);
            _proc_id = fv.ReadUCHAR (offset++);
            _proc_rev = fv.ReadUCHAR (offset++);
            _bios_day = fv.ReadUSHORT (offset); offset += 2;
            _bios_month = fv.ReadUSHORT (offset); offset += 2;
            _bios_year = fv.ReadUSHORT (offset); offset += 2;
            _flags = fv.ReadUSHORT (offset); offset += 2;
            _bios_revision = fv.ReadUCHAR (offset++);
            _system_bus_type = fv.ReadUCHAR (offset++);
            _CR0 = (int) fv.ReadULONG (offset); offset += 4;
            _ext_cache_status = fv.ReadUSHORT (offset); offset += 2;

            //System Data Collector revision level >= 1: get new fields
            if (revisionLevel() >= 1) {
                // Revision 1 block: seven 2-byte fields (14 bytes), then an IDField whose own
                // reported size advances the offset, then the reference disk type.
                _irq_shared = fv.ReadUSHORT (offset); offset += 2;
                _irq_dedicated = fv.ReadUSHORT (offset); offset += 2;
                _processor_type = fv.ReadUSHORT (offset); offset += 2;
                _processor_speed = fv.ReadUSHORT (offset); offset += 2;
                _system_speed = fv.ReadUSHORT (offset); offset += 2;
                _planar_id = fv.ReadUSHORT (offset); offset += 2;
                _nvram_len = fv.ReadUSHORT (offset); offset += 2;
                _idfield = new IDField(packet, offset);
                offset += _idfield.SIZEOF_IDField();
                _ref_disk_type = fv.ReadUSHORT (offset); offset += 2;
            }
            else
            {
                // For revision 0 the revision-1 fields are zeroed, so values from an earlier
                // packet do not survive.
                _irq_shared = 0;
                _irq_dedicated = 0;
                _processor_type = 0;
                _processor_speed = 0;
                _system_speed = 0;
                _planar_id = 0;
                _nvram_len = 0;
                _idfield = new IDField(packet, -1);
                _ref_disk_type = 0;
            }

            // rev = 2 adds num_procs field
            if (revisionLevel() >= 2)
            {
                _num_processors = fv.ReadUSHORT (offset);
                offset += 2;
            }
            else
            {
                // Packets before revision 2 are taken to describe one processor.
                _num_processors = 1;
            }

            // rev = 3 adds FDIV_flaw field
            if (revisionLevel() >= 3)
            {
                _FDIV_flaw = fv.ReadUSHORT (offset);
                offset += 2;
            }
            else
            {
                _FDIV_flaw = 0;
            }

            // rev = 4 adds the machine type data
            if (revisionLevel() >= 4)
            {
                // MachTypeData reports its own size, so the offset stays correct whatever its
                // length.
                _machtypedata = new MachTypeData(packet, offset);
                offset += _machtypedata.SIZEOF_MachTypeData();
            }
            else
            {
                _machtypedata = new MachTypeData(packet, -1);
            }

            // rev = 5 adds BIOS_String field
            if (revisionLevel() >= 5)
            {
                // The BIOS string occupies a fixed 128-byte slot, so the offset moves by 128
                // however long the string actually is.
                _BIOS_Str = fv.ReadASCIIZ(offset);
                offset += 128;
            }
            else
            {
                _BIOS_Str = "";
            }

            // rev = 6 adds Copro_Type field and offsets of following fields
            if (revisionLevel() >= 6)
            {
                // Revision 6 block of 8 bytes: the coprocessor type, then three string offsets
                // that are consumed at the end of this method.
                _coprocessor_type = fv.ReadUSHORT (offset); offset += 2;
                _off_sys_name = fv.ReadUSHORT (offset); offset += 2;
                _off_proc_rev = fv.ReadUSHORT (offset); offset += 2;
                _off_bios_revision = fv.ReadUSHORT (offset); offset += 2;
            }
            else
            {
                // Sentinel checked by coprocessor_name to fall back to the processor type.
                _coprocessor_type = 0xFFFF;
            }

            // rev = 7 adds CPU identification words
            _pent_flags = new int[6];
            _cpu_string = new char[13];
            // At revision 7 each pass reads one 32-bit word. The string and the CPU numbers are
            // recomputed on every pass from words 0 to 2 and word 5, so they hold their final
            // values only after the last pass, when all six words are in. Example: word 5 =
            // 0x00000543 gives stepping 3, model 4, family 5.
            for (int i = 0; i < 6; i++)
            {
                if (revisionLevel() >= 7)
                {
                    _pent_flags[i] = (int) fv.ReadULONG (offset); offset += 4;
                    // Each word is unpacked low byte first, so word 0 = 0x64636261 puts 'a', 'b',
                    // 'c', 'd' in characters 0 to 3.
                    _cpu_string[0] = (char) (_pent_flags[0] & 0x000000ff);
                    _cpu_string[1] = (char) ((_pent_flags[0] & 0x0000ff00) >> 8);
                    _cpu_string[2] = (char) ((_pent_flags[0] & 0x00ff0000) >> 16);
                    _cpu_string[3] = (char) ((_pent_flags[0] & 0xff000000) >> 24);
                    _cpu_string[4] = (char) (_pent_flags[1] & 0x000000ff);
                    _cpu_string[5] = (char) ((_pent_flags[1] & 0x0000ff00) >> 8);
                    _cpu_string[6] = (char) ((_pent_flags[1] & 0x00ff0000) >> 16);
                    _cpu_string[7] = (char) ((_pent_flags[1] & 0xff000000) >> 24);
                    _cpu_string[8] = (char) (_pent_flags[2] & 0x000000ff);
                    _cpu_string[9] = (char) ((_pent_flags[2] & 0x0000ff00) >> 8);
                    _cpu_string[10] = (char) ((_pent_flags[2] & 0x00ff0000) >> 16);
                    _cpu_string[11] = (char) ((_pent_flags[2] & 0xff000000) >> 24);
                    _cpu_string[12] = 0;

                    _step_level = (_pent_flags[5] & 0x0000000F);
                    _model_num = (_pent_flags[5] & 0x000000F0) >> 4;
                    _family_num = (_pent_flags[5] & 0x00000F00) >> 8;
                }
                else
                {
                    // Below revision 7 every word, the string and the three CPU numbers are
                    // zeroed, so CPU_String then returns thirteen NUL characters.
                    _pent_flags[i] = 0;
                    for (int j = 0; j < 13; j++)
                    {
                        _cpu_string[j] = 0;
                    }

                    _step_level = 0;
                    _model_num = 0;
                    _family_num = 0;
                }
            }

            // finally, assign strings from left-over bytes
            if (revisionLevel() >= 6)
            {
                // A zero offset skips the string, leaving the field's previous value in place.
                if (_off_sys_name > 0)
                {
                    _name_str = fv.ReadASCIIZ(_off_sys_name);
                    offset += _name_str.length();
                }

                // When both offsets are nonzero, the processor-revision offset takes precedence.
                // Either one fills bios_rev_str.
                if (_off_proc_rev > 0)
                {
                    _bios_rev_str = fv.ReadASCIIZ(_off_proc_rev);
                    offset += _bios_rev_str.length();
                }
                else if (_off_bios_revision > 0)
                {
                    _bios_rev_str = fv.ReadASCIIZ(_off_bios_revision);
                    offset += _bios_rev_str.length();
                }
            }
            else    // rev < 6
            {
                // Before revision 6 both strings are cleared rather than left from a previous
                // packet.
                _name_str = "";
                _bios_rev_str = "";
            }

            // Marks the collector as holding data, which PrintData checks through HasData().
            _has_data = true;
            return true;
        }
        else
            return false;
    }

    /**
     * Until a packet has been accepted it prints only the heading and a blank line, since
     * mach_type() and CPU_String() need objects built during decoding.
     */
    public void PrintData()   //...diagnostic
    {
        System.out.println ("Dumping SystemDataCollector data");
        if (HasData())
        {
            System.out.println ("  revisionLevel             " + revisionLevel());
            System.out.println ("  model                     " + Integer.toHexString(model()));
            System.out.println ("  submodel                  " + Integer.toHexString(submodel()));
            System.out.println ("  proc_id                   " + Integer.toHexString(proc_id()));
            System.out.println ("  proc_rev                  " + Integer.toHexString(proc_rev()));
            System.out.println ("  bios_month                " + bios_month());
            System.out.println ("  bios_day                  " + bios_day());
            System.out.println ("  bios_year                 " + bios_year());
            System.out.println ("  bios_revision             " + Integer.toHexString(bios_revision()));
            System.out.println ("  flags                     " + Integer.toHexString(flags()));
            System.out.println ("  system_bus_type           " + system_bus_type());
            System.out.println ("  CR0                       " + Integer.toHexString(CR0()));

            if (ext_cache_present()) {
                System.out.println ("  ext_cache present");
            } else {
                System.out.println ("  ext_cache absent");
            }
            if (ext_cache_enabled()) {
                System.out.println ("  ext_cache enabled");
            } else {
                System.out.println ("  ext_cache disabled");
            }
            if (ext_cache_supported()){
            System.out.println ("  ext_cache supported");
            } else {
                System.out.println ("  ext_cache not supported");
            }
            if (int_cache_present()){
                System.out.println ("  int_cache present");
            } else {
                System.out.println ("  int_cache absent");
            }
            if (int_cache_enabled()){
                System.out.println ("  int_cache enabled");
            } else {
                System.out.println ("  int_cache disabled");
            }
            System.out.println ("  ext_cache_size            " + ext_cache_size());
            System.out.println ("  processor name            " + processor_name());
            System.out.println ("  coprocessor name          " + coprocessor_name());
            System.out.println ("  irq_shared                " + irq_shared());
            System.out.println ("  irq_dedicated             " + irq_dedicated());
            System.out.println ("  processor_type            " + processor_type());
            System.out.println ("  processor_speed           " + processor_speed());
            System.out.println ("  system_speed              " + system_speed());
            System.out.println ("  planar_id                 " + Integer.toHexString(planar_id()));
            System.out.println ("  nvram_len                 " + nvram_len());
            System.out.println ("  ref_disk_type             " + ref_disk_type());
            System.out.println ("  num_processors            " + num_processors());
            System.out.println ("  mach_type len             " + mach_type().len());
            System.out.println ("  mach_type mach_type       " + mach_type().mach_type());
            System.out.println ("  mach_type model_number    " + mach_type().model_number());
            System.out.println ("  mach_type build_id        " + mach_type().build_id());
            System.out.println ("  stepping level            " + step_level());
            System.out.println ("  model_num                 " + model_num());
            System.out.println ("  family_num                " + family_num());
            System.out.println ("  CPU String                " + CPU_String());
            System.out.println ("  name                      " + name());
            System.out.println ("  bios_rev_str              " + bios_rev_str());
            System.out.println ("  overall Sysdatac length   " + Integer.toString(length()));
        }
        System.out.println ();
    }


    public int model()
    {
        return _model;
    }

    public int submodel()
    {
        return _submodel;
    }

    public int proc_id()
    {
        return _proc_id;
    }

    public int proc_rev()
    {
        return _proc_rev;
    }

    public int bios_day()
    {
        return _bios_day;
    }

    public int bios_month()
    {
        return _bios_month;
    }

    public int bios_year()
    {
        return _bios_year;
    }

    public int bios_revision()
    {
        return _bios_revision;
    }

    public int flags()
    {
        return _flags;
    }

    public int system_bus_type()
    {
        return _system_bus_type;
    }

    public int CR0()
    {
        return _CR0;
    }

    public int ext_cache_status()
    {
        return _ext_cache_status;
    }

    /**
     * True when bit 14 (0x4000) of the status word is set. For example, status 0xE040 has the
     * present, supported and enabled bits all set.
     */
    public boolean ext_cache_present() {
        if ((_ext_cache_status & EXT_CACHE_PRESENT) == 0)
            return false;
        else
            return true;
    }

    public boolean ext_cache_supported() {
        if ((_ext_cache_status & EXT_CACHE_SUPPORTED) == 0)
            return false;
        else
            return true;
    }

    public boolean ext_cache_enabled() {
        if ((_ext_cache_status & EXT_CACHE_ENABLED) == 0)
            return false;
        else
            return true;
    }

    /**
     * Multiplies the low ten-bit count by 4. Status 0xE040 has a count of 0x040 = 64, giving 256,
     * and the largest possible result is 1023 * 4 = 4092.
     */
    public int ext_cache_size() {
        return (_ext_cache_status & EXT_CACHE_4K_SIZE) * 4;
    }

    /**
     * Reports no internal cache when the low nibble of the processor ID is 0 to 3, except for ID
     * 0xA3. For example, 0x42 gives false, while 0xA3 and 0x44 give true.
     */
    public boolean int_cache_present() {
        if ( ((proc_id() & 0x0F) <= 0x03) && (proc_id() != 0xA3))
            return false;
        else
            return true;
    }

    /**
     * Needs an internal cache, a nonzero CR0 and bit 30 (0x40000000) of CR0 clear. A CR0 of 0
     * gives false even when a cache is present.
     */
    public boolean int_cache_enabled() {
        if ((int_cache_present())           &&
            (CR0() != 0)                    &&
            ((CR0() & 0x40000000) == 0) )
            return true;
        else
            return false;
    }

    public int irq_shared()
    {
        return _irq_shared;
    }

    public int irq_dedicated()
    {
        return _irq_dedicated;
    }

    public int processor_type()
    {
        return _processor_type;
    }



    /**
     * Codes 33 and above map to slot 0, "Unknown".
     */
    public String processor_name()
    {
        if (processor_type() < 33)
            return proc_name[processor_type()];
        else
            return proc_name[0];
    }

    /**
     * A reported coprocessor type is used directly, and an out-of-range code at either step falls
     * through to slot 0. For example, a revision-5 packet with processor type 6 yields
     * coproc_name[6].
     */
    public String coprocessor_name()
    {
        // 0xFFFF means no coprocessor type was reported; derive it from the processor
        if ((_coprocessor_type == 0xFFFF) && (processor_type() < 33))
            return coproc_name[processor_type()];
        else if (coprocessor_type() < 33)
            return coproc_name[coprocessor_type()];
        else
            return coproc_name[0];
    }

    public int processor_speed()
    {
        return _processor_speed;
    }

    public int system_speed()
    {
        return _system_speed;
    }

    public int planar_id()
    {
        return _planar_id;
    }

    public int nvram_len()
    {
        return _nvram_len;
    }

    public IDField idfield()
    {
        return _idfield;
    }

    public int ref_disk_type()
    {
        return _ref_disk_type;
    }

    public int num_processors()
    {
        return _num_processors;
    }

    /**
     * Any nonzero value counts as true. Packets below revision 3 store 0 and so give false.
     */
    public boolean FDIV_flaw()
    {
        if (_FDIV_flaw != 0)
            return true;
        else
            return false;
    }

    public MachTypeData mach_type()
    {
        return _machtypedata;
    }

    public String BIOS_Str()
    {
        return _BIOS_Str;
    }

    public int coprocessor_type()
    {
        return _coprocessor_type;
    }

    public int step_level()
    {
        return _step_level;
    }

    public int model_num()
    {
        return _model_num;
    }

    public int family_num()
    {
        return _family_num;
    }

    public String name()
    {
        return _name_str;
    }

    public String bios_rev_str()
    {
        return _bios_rev_str;
    }

    /**
     * Builds a new String from all 13 characters, so the result includes the trailing NUL
     * character.
     */
    public String CPU_String()
    {
        return new String(_cpu_string);
    }

}
