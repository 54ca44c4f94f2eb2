/*
 * Holds the three header fields of a data packet (overall length, unique id and revision level),
 * read as unsigned 32-bit values from offsets 0, 4 and 8 and narrowed to int;
 * SIZEOF_DataBufferHeader stays 0 until ReceiveDataBufferHeader has run, then reports 12.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.IntelByteBuffer;

public class DataBufferHeader {

    private int _overall_length = 0;
    private int _unique_id = 0;
    private int _revision_level = 0;

    private int _sizeof_DataBufferHeader = 0;

    public void ReceiveDataBufferHeader(byte array_[]) {

        IntelByteBuffer ibb = new IntelByteBuffer(array_);

        _overall_length =                (int) ibb.ReadULONG(0);
        _unique_id =                (int) ibb.ReadULONG(4);
        _revision_level =           (int) ibb.ReadULONG(8);

        _sizeof_DataBufferHeader = 12;
    }

    public int SIZEOF_DataBufferHeader() {
        return _sizeof_DataBufferHeader;
    }

    public int length() {
        return _overall_length;
    }

    public int uniqueID() {
        return _unique_id;
    }

    public int revisionLevel() {
        return _revision_level;
    }

}
