/*
 * Parses a VPD data packet from a byte array into per-component strings and a list of
 * processor-board records, then serves them through getters and a console dump. ReceiveDataPacket
 * checks the packet ID on a scratch header and loads the collector's own header. It then walks a
 * fixed table of 16-bit string offsets, a POS ID, an SUID and found flags, plus board offsets,
 * lengths and counts from revision 1 on. Each string group is read at its stored offset only when
 * its found flag is nonzero, and is upper-cased. Before any accepted packet the strings are empty,
 * the counts zero and the board array null.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.IntelByteBuffer;

/**
 * Holds the state of the last accepted packets. A later packet overwrites only what it reads, so a
 * string group whose found flag is zero, or revision-1 data missing from a revision 0 packet,
 * keeps the value from an earlier packet.
 */
public class VPDCollector extends Collector {


//  *****************************************************
//  ***** VPD COLLECTOR VARIABLES BEGIN *****
//  *****************************************************
    
	private PacketIDs packetid;
	
    //----------------------------------------------------
    // Data offsets (private)
    //----------------------------------------------------
    private int _off_ProcessorPartNum;                   // offset to ProcessorPartNumber
    /**
     * Each _off_ field is an index into the whole packet array, header included. The cursor in
     * ReceiveDataPacket starts at SIZEOF_DataBufferHeader() on a buffer built over the full array,
     * and ReadASCIIZ is called with these values directly.
     */
    private int _off_ProcessorFRU;                       // offset to ProcessorFRU
    private int _off_ProcessorManID;                     // offset to ProcessorManufacturingID
    private int _off_PlanarPartNum;                      // offset to PlanarPartNumber
    private int _off_PlanarPOSID;                        // offset to PlanarPOSID
    private int _off_PlanarFRU;                          // offset to PlanarFRU
    private int _off_PlanarSerialNum;                    // offset to PlanarSerialNumber
    private int _off_PlanarPreSerialNum;                 // offset to PlanarPrefixSerialNumber
    private int _off_PlanarManID;                        // offset to PlanarManufacturingID
    private int _off_ManualSysID;                        // offset to ManualSystemID
    private int _off_ManualSerialNum;                    // offset to ManualSerialNumber
    private int _off_ManualIMLName;                      // offset to ManualIMLName
    private int _off_SysSerialNum;                       // offset to SystemSerialNumber
    private int _off_SysPreSerialNum;                    // offset to SystemPrefixSerialNumber
    private int _off_SysManID;                           // offset to SystemManufacturingID
    private int _off_AdapterID;                          // offset to AdapterID
    private int _off_AdapterPartNum;                     // offset to AdapterPartNumber
    private int _off_AdapterFRU;                         // offset to AdapterFRU
    private int _off_AdapterManID;                       // offset to AdapterManufacturingID
    private int _off_AdapterSerialNum;                   // offset to AdapterSerialNumber
    private int _off_AdapterPreSerialNum;                // offset to AdapterPrefixSerialNumber

    //----------------------------------------------------
    // Other variables (private)
    //----------------------------------------------------
    private int _ProcessorPOSID;                         // ProcessorPOSID
    /**
     * Read as a 4-byte value and cast to int, so values of 2^31 and above come out negative.
     */
    private int _ProcessorSUID;                          // ProcessorSUID
    /**
     * A nonzero found flag makes ReceiveDataPacket read that component's strings; zero leaves them
     * untouched. The cast to int keeps any nonzero 32-bit value nonzero, so the test is
     * unaffected.
     */
    private int _ProcessorVPDFound;                      // ProcessorVPDFound
    private int _PlanarVPDFound;                         // PlanarVPDFound
    private int _ManualVPDFound;                         // ManualVPDFound
    private int _SystemVPDFound;                         // SystemVPDFound
    private int _AdapterVPDFound;                        // AdapterVPDFound

    /**
     * Board offsets and lengths are set only by revision 1 or later packets; on a fresh object
     * they stay zero.
     */
    private int _off_ProcBrdVPD;
    private int _off_MemoryBrdVPD;
    private int _off_BridgeBrdVPD;
    private int _len_ProcBrdVPD;
    private int _len_MemoryBrdVPD;
    private int _len_BridgeBrdVPD;

    /**
     * Each count is read from one byte, so it lies between 0 and 255. Only the processor count
     * leads to records being parsed.
     */
    private int _numProcBrds;                            // number of processor boards
    private int _numMemoryBrds;                          // number of memory boards
    private int _numBridgeBrds;                          // number of bridge boards

    //----------------------------------------------------
    // VPD variable length data strings (private)
    //----------------------------------------------------
    private String _ProcessorPartNumber = new String("");                 // ProcessorPartNumber
    /**
     * Empty strings are the defaults, so getters return "" for any group whose found flag was
     * never nonzero, and concatenating getters never see null.
     */
    private String _ProcessorFRU = new String("");                        // ProcessorFRU
    private String _ProcessorManufacturingID = new String("");            // ProcessorManufacturingID
    private String _PlanarFRU = new String("");                           // PlanarFRU
    private String _PlanarPartNumber = new String("");                    // PlanarPartNumber
    private String _PlanarPOSID = new String("");                         // PlanarPOSID
    private String _PlanarSerialNumber = new String("");                  // PlanarSerialNumber
    private String _PlanarPrefixSerialNumber = new String("");            // PlanarPrefixSerialNumber
    private String _PlanarManufacturingID = new String("");               // PlanarManufacturingID
    private String _ManualSystemID = new String("");                      // ManualSystemID
    private String _ManualSerialNumber = new String("");                  // ManualSerialNumber
    private String _ManualIMLName = new String("");                       // ManualIMLName
    private String _SystemSerialNumber = new String("");                  // SystemSerialNumber
    private String _SystemPrefixSerialNumber = new String("");            // SystemPrefixSerialNumber
    private String _SystemManufacturingID = new String("");               // SystemManufacturingID
    private String _AdapterID = new String("");                           // AdapterID
    private String _AdapterPartNumber = new String("");                   // AdapterPartNumber
    private String _AdapterFRU = new String("");                          // AdapterFRU
    private String _AdapterManufacturingID = new String("");              // AdapterManufacturingID
    private String _AdapterSerialNumber = new String("");                 // AdapterSerialNumber
    private String _AdapterPrefixSerialNumber = new String("");           // AdapterPrefixSerialNumber

    /**
     * Stays null until a revision 1 or later packet reports at least one processor board. Its
     * length then equals _numProcBrds, because both are set in the same call.
     */
    private ProcBrdVPD[] _ProcBrdVPDArray;

    /**
     * Returns false, with nothing changed, when the packet ID is not VPD_PACKET_ID; otherwise
     * parses every field it can and returns true. An offset that points outside the array will
     * surface as whatever the buffer reads throw, after earlier fields have already been
     * overwritten.
     */
    public boolean ReceiveDataPacket(byte[] data)
    {
        /* Compare the ID field */
        DataBufferHeader h = new DataBufferHeader();
        // A throwaway header is used for the ID check so the collector's own header state is not
        // replaced by a packet of another type.
        h.ReceiveDataBufferHeader(data);
        if (h.uniqueID() != PacketIDs.VPD_PACKET_ID)
        {
            return false;
        }

        /* Receive the header info */
        ReceiveDataBufferHeader(data);

        /* Get the data */
        IntelByteBuffer intbuf = new IntelByteBuffer(data);

        /* Point to beginning of data area */
        int off = SIZEOF_DataBufferHeader();

        /* Now parse all of the data */
        _off_ProcessorPartNum = intbuf.ReadUSHORT(off);
        // Table layout after a header of H bytes: 21 string offsets of 2 bytes fill H to H+41, the
        // POS ID word sits at H+42, the SUID at H+44, and five 4-byte found flags at H+48 to H+67.
        // Revision 0 data ends at H+68.
        off += 2;
        _off_ProcessorFRU = intbuf.ReadUSHORT(off);
        off += 2;
        _off_ProcessorManID = intbuf.ReadUSHORT(off);
        off += 2;
        _off_PlanarPartNum = intbuf.ReadUSHORT(off);
        off += 2;
        _off_PlanarPOSID = intbuf.ReadUSHORT(off);
        off += 2;
        _off_PlanarFRU = intbuf.ReadUSHORT(off);
        off += 2;
        _off_PlanarSerialNum = intbuf.ReadUSHORT(off);
        off += 2;
        _off_PlanarPreSerialNum = intbuf.ReadUSHORT(off);
        off += 2;
        _off_PlanarManID = intbuf.ReadUSHORT(off);
        off += 2;
        _off_ManualSysID = intbuf.ReadUSHORT(off);
        off += 2;
        _off_ManualSerialNum = intbuf.ReadUSHORT(off);
        off += 2;
        _off_ManualIMLName = intbuf.ReadUSHORT(off);
        off += 2;
        _off_SysSerialNum = intbuf.ReadUSHORT(off);
        off += 2;
        _off_SysPreSerialNum = intbuf.ReadUSHORT(off);
        off += 2;
        _off_SysManID = intbuf.ReadUSHORT(off);
        off += 2;
        _off_AdapterID = intbuf.ReadUSHORT(off);
        off += 2;
        _off_AdapterPartNum = intbuf.ReadUSHORT(off);
        off += 2;
        _off_AdapterFRU = intbuf.ReadUSHORT(off);
        off += 2;
        _off_AdapterManID = intbuf.ReadUSHORT(off);
        off += 2;
        _off_AdapterSerialNum = intbuf.ReadUSHORT(off);
        off += 2;
        _off_AdapterPreSerialNum = intbuf.ReadUSHORT(off);
        off += 2;
        // A numeric word here, unlike the planar POS ID, which is read as a string.
        _ProcessorPOSID = intbuf.ReadUSHORT(off);                    // word
        off += 2;
        // Worked position: with a 16-byte header this dword sits at 16+44 = 60, and the first
        // found flag at 64.
        _ProcessorSUID = (int) intbuf.ReadULONG(off);                    // dword
        off += 4;
        _ProcessorVPDFound = (int) intbuf.ReadULONG(off);                // dword
        off += 4;
        _PlanarVPDFound = (int) intbuf.ReadULONG(off);                   // dword
        off += 4;
        _ManualVPDFound = (int) intbuf.ReadULONG(off);                   // dword
        off += 4;
        _SystemVPDFound = (int) intbuf.ReadULONG(off);                   // dword
        off += 4;
        _AdapterVPDFound = (int) intbuf.ReadULONG(off);                  // dword
        // Each pair of steps keeps off in step with the width just read: 2 after ReadUSHORT, 4
        // after ReadULONG, 1 after ReadUCHAR. Moving a read without its increment shifts every
        // later field.
        off += 4;

        /* rev level 0 pass ends here */
        if (revisionLevel() >= 1)
        {
            /* next comes the rev data */
            _off_ProcBrdVPD = intbuf.ReadUSHORT(off);
            // Revision 1 adds 15 bytes at H+68: three board offsets, three board lengths, then
            // three one-byte counts ending at H+82.
            off += 2;
            _off_MemoryBrdVPD = intbuf.ReadUSHORT(off);
            off += 2;
            _off_BridgeBrdVPD = intbuf.ReadUSHORT(off);
            off += 2;
            _len_ProcBrdVPD = intbuf.ReadUSHORT(off);
            off += 2;
            _len_MemoryBrdVPD = intbuf.ReadUSHORT(off);
            off += 2;
            _len_BridgeBrdVPD = intbuf.ReadUSHORT(off);
            off += 2;
            // One byte each, unlike the word and dword fields above.
            _numProcBrds = intbuf.ReadUCHAR(off);
            off += 1;
            _numMemoryBrds = intbuf.ReadUCHAR(off);
            off += 1;
            _numBridgeBrds = intbuf.ReadUCHAR(off);
            off += 1;
        }

        /* OK, Read in all of the data */
        if (_ProcessorVPDFound!=0)
        {
            /* Read in the Processor Part Number */
            _ProcessorPartNumber = intbuf.ReadASCIIZ(_off_ProcessorPartNum);
            // Every string is upper-cased as soon as it is read, so getters and PrintData only
            // ever see upper case.
            _ProcessorPartNumber = _ProcessorPartNumber.toUpperCase();
            /* Read in the Processor FRU */
            _ProcessorFRU = intbuf.ReadASCIIZ(_off_ProcessorFRU);
            _ProcessorFRU = _ProcessorFRU.toUpperCase();
            /* Read in the Processor Manufacturing ID */
            _ProcessorManufacturingID = intbuf.ReadASCIIZ(_off_ProcessorManID);
            _ProcessorManufacturingID = _ProcessorManufacturingID.toUpperCase();
        }
        // Each component group is gated by its own flag, so a packet can fill planar data while
        // leaving processor or adapter strings from an earlier packet.
        if (_PlanarVPDFound!=0)
        {
            /* Read in the POS ID */
            _PlanarPOSID = intbuf.ReadASCIIZ(_off_PlanarPOSID);
            // Read as a zero-terminated string at its offset, not as a number.
            _PlanarPOSID = _PlanarPOSID.toUpperCase();
            /* Read in the Planar Part Number */
            _PlanarPartNumber = intbuf.ReadASCIIZ(_off_PlanarPartNum);
            _PlanarPartNumber = _PlanarPartNumber.toUpperCase();
            /* Read in the Planar FRU */
            _PlanarFRU = intbuf.ReadASCIIZ(_off_PlanarFRU);
            _PlanarFRU = _PlanarFRU.toUpperCase();
            /* Read in the Planar Serial Number */
            _PlanarSerialNumber = intbuf.ReadASCIIZ(_off_PlanarSerialNum);
            _PlanarSerialNumber = _PlanarSerialNumber.toUpperCase();
            /* Read in the Planar Prefix Serial Number */
            _PlanarPrefixSerialNumber = intbuf.ReadASCIIZ(_off_PlanarPreSerialNum);
            _PlanarPrefixSerialNumber = _PlanarPrefixSerialNumber.toUpperCase();
            /* Read in the Planar Manufacturing ID */
            _PlanarManufacturingID = intbuf.ReadASCIIZ(_off_PlanarManID);
            _PlanarManufacturingID = _PlanarManufacturingID.toUpperCase();
        }
        // Manual data has no prefix serial part, so ManualSerialNumber returns the stored string
        // alone.
        if (_ManualVPDFound!=0)
        {
            /* Read in the Manual System ID */
            _ManualSystemID = intbuf.ReadASCIIZ(_off_ManualSysID);
            _ManualSystemID = _ManualSystemID.toUpperCase();
            /* Read in the Manual Serial Number */
            _ManualSerialNumber = intbuf.ReadASCIIZ(_off_ManualSerialNum);
            _ManualSerialNumber = _ManualSerialNumber.toUpperCase();
            /* Read in the Manual IML Name */
            _ManualIMLName = intbuf.ReadASCIIZ(_off_ManualIMLName);
            _ManualIMLName = _ManualIMLName.toUpperCase();
        }
        // The system prefix and serial number are stored apart and only joined in
        // SystemSerialNumber.
        if (_SystemVPDFound!=0)
        {
            /* Read in the System Serial Number */
            _SystemSerialNumber = intbuf.ReadASCIIZ(_off_SysSerialNum);
            _SystemSerialNumber = _SystemSerialNumber.toUpperCase();
            /* Read in the System Prefix Serial Number */
            _SystemPrefixSerialNumber = intbuf.ReadASCIIZ(_off_SysPreSerialNum);
            _SystemPrefixSerialNumber = _SystemPrefixSerialNumber.toUpperCase();
            /* Read in the System Manufacturing ID */
            _SystemManufacturingID = intbuf.ReadASCIIZ(_off_SysManID);
            _SystemManufacturingID = _SystemManufacturingID.toUpperCase();
        }
        // Adapter data is the only group with both a part number and a prefix serial number.
        if (_AdapterVPDFound!=0)
        {
            /* Read in the Adapter ID */
            _AdapterID = intbuf.ReadASCIIZ(_off_AdapterID);
            _AdapterID = _AdapterID.toUpperCase();
            /* Read in the Adapter Part Number */
            _AdapterPartNumber = intbuf.ReadASCIIZ(_off_AdapterPartNum);
            _AdapterPartNumber = _AdapterPartNumber.toUpperCase();
            /* Read in the Adapter FRU */
            _AdapterFRU = intbuf.ReadASCIIZ(_off_AdapterFRU);
            _AdapterFRU = _AdapterFRU.toUpperCase();
            /* Read in the Adapter Manufacturing ID */
            _AdapterManufacturingID = intbuf.ReadASCIIZ(_off_AdapterManID);
            _AdapterManufacturingID = _AdapterManufacturingID.toUpperCase();
            /* Read in the Adapter Serial Number */
            _AdapterSerialNumber = intbuf.ReadASCIIZ(_off_AdapterSerialNum);
            _AdapterSerialNumber = _AdapterSerialNumber.toUpperCase();
            /* Read in the Adapter Prefix Serial Number */
            _AdapterPrefixSerialNumber = intbuf.ReadASCIIZ(_off_AdapterPreSerialNum);
            _AdapterPrefixSerialNumber = _AdapterPrefixSerialNumber.toUpperCase();
        }

        /* and read in the rev data */
        if (revisionLevel() >= 1)
        {

            // Records are parsed only in revision 1 or later packets with a nonzero processor
            // count. A zero count leaves any earlier array in place, but NumProcBrds then returns
            // 0, so PrintData's loop does not reach it.
            if (_numProcBrds > 0)
            {

                // off changes role here: it stops being the table cursor and becomes an absolute
                // position at the first board record.
                off = _off_ProcBrdVPD;

                // A fresh array replaces any earlier one, so callers holding the old reference
                // keep the old records.
                _ProcBrdVPDArray = new ProcBrdVPD[_numProcBrds];

                for (int i=0;i<_numProcBrds; i++)
                {

                    // Each record is built from the full packet array at the current position.
                    _ProcBrdVPDArray[i] = new ProcBrdVPD(data, off);
                    // The next record starts where the previous one's reported size ends. For
                    // example, two boards of size S at offset P are read at P and P+S.
                    off += _ProcBrdVPDArray[i].SIZEOF_ProcBrdVPD();

                }
            }

        }

        // Set only on the successful path; the early false return leaves it as it was.
        _has_data = true;
        return true;
    }

    /**
     * Writes a labelled dump to standard output. The field lines and board lines print only when
     * HasData() is true; the heading and the final blank line print either way.
     */
    public void PrintData()
    {

        System.out.println ("Dumping VPD Collector Data");

        if (HasData())
        {
            System.out.println ("  ProcessorPartNumber       " + ProcessorPartNumber());
            System.out.println ("  ProcessorFRU              " + ProcessorFRU());
            System.out.println ("  ProcessorManufacturingID  " + ProcessorManufacturingID());
            System.out.println ("  PlanarPartNumber          " + PlanarPartNumber());
            System.out.println ("  PlanarPOSID               " + PlanarPOSID());
            System.out.println ("  PlanarManufacturingID     " + PlanarManufacturingID());
            System.out.println ("  PlanarSerialNumber        " + PlanarSerialNumber());
            System.out.println ("  ManualSystemID            " + ManualSystemID());
            System.out.println ("  ManualSerialNumber        " + ManualSerialNumber());
            System.out.println ("  ManualIMLName             " + ManualIMLName());
            System.out.println ("  SystemSerialNumber        " + SystemSerialNumber());
            System.out.println ("  SystemManufacturingID     " + SystemManufacturingID());
            System.out.println ("  AdapterID                 " + AdapterID());
            System.out.println ("  AdapterFRU                " + AdapterFRU());
            System.out.println ("  AdapterSerialNumber       " + AdapterSerialNumber());
            System.out.println ("  AdapterManufacturingID    " + AdapterManufacturingID());

            // Bounded by NumProcBrds rather than the array length. This is safe because the array
            // is created with exactly that count whenever the count is nonzero.
            for (int i=0;i<NumProcBrds();i++)
            {

                // The board POS ID is printed in hexadecimal, while the slot number is printed in
                // decimal.
                System.out.println ("  ProcBrdVPDArray            " + Integer.toString(i)+" POSID "+Integer.toHexString(ProcBrdVPDArray()[i].POSID()));
                System.out.println ("    SlotNumber               " + Integer.toString(ProcBrdVPDArray()[i].SlotNumber()));
                System.out.println ("    ProcBrdPartNumber        " + ProcBrdVPDArray()[i].ProcBrdPartNumber());
                System.out.println ("    ProcBrdFRU               " + ProcBrdVPDArray()[i].ProcBrdFRU());
                System.out.println ("    ProcBrdPartNumber        " + ProcBrdVPDArray()[i].ProcBrdPartNumber());
                System.out.println ("    ProcBrdSerialNumber      " + ProcBrdVPDArray()[i].ProcBrdCompleteSerialNumber());
                System.out.println ("    ProcBrdManufacturingID   " + ProcBrdVPDArray()[i].ProcBrdManufacturingID());

            }

            System.out.println ("  overall VPD length         " + Integer.toString(length()));

        }

        System.out.println ();
    }

    /* Central Data From VPD */
    public String ProcessorPartNumber() {return _ProcessorPartNumber;}
    public String ProcessorFRU() {return _ProcessorFRU;}
    public String ProcessorManufacturingID() {return _ProcessorManufacturingID;}
    public String PlanarPartNumber() {return _PlanarPartNumber;}
    public String PlanarPOSID() {return _PlanarPOSID;}
    /**
     * The prefix comes first. For example, prefix "AB" and serial "1234" give "AB1234", and if
     * neither was read the result is "".
     */
    public String PlanarSerialNumber() {return _PlanarPrefixSerialNumber + _PlanarSerialNumber;}
    public String PlanarManufacturingID() {return _PlanarManufacturingID;}
    public String ManualSystemID() {return _ManualSystemID;}
    public String ManualSerialNumber() {return _ManualSerialNumber;}
    public String ManualIMLName() {return _ManualIMLName;}
    /**
     * Joined the same way as the planar serial number, prefix first.
     */
    public String SystemSerialNumber() {return _SystemPrefixSerialNumber + _SystemSerialNumber;}
    public String SystemManufacturingID() {return _SystemManufacturingID;}
    public String AdapterID() {return _AdapterID;}
    public String AdapterPartNumber() {return _AdapterPartNumber;}
    public String AdapterFRU() {return _AdapterFRU;}
    public String AdapterManufacturingID() {return _AdapterManufacturingID;}
    /**
     * Joined prefix first like the other serial getters, while the two parts stay separate fields
     * internally.
     */
    public String AdapterSerialNumber() {return _AdapterPrefixSerialNumber + _AdapterSerialNumber;}

    /* Processor Board VPD */
    public int NumProcBrds() {return _numProcBrds;}
    /**
     * Returns the collector's own array reference, so changes made through it are seen by
     * PrintData. It is null until a board record has been parsed.
     */
    public ProcBrdVPD[] ProcBrdVPDArray(){return _ProcBrdVPDArray;}

    /* Memory Board VPD */
    public int NumMemoryBrds() {return _numMemoryBrds;}

    /* Bridge Board VPD */
    public int NumBridgeBrds() {return _numBridgeBrds;}

}
