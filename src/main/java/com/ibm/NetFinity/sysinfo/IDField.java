/*
 * Parses a 9-byte identifier record made of one format byte followed by 8 data bytes, read from a
 * given offset in a byte array.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.IntelByteBuffer;

public class IDField {

    private int format;
    private byte data[];

    private int _sizeof_IDField;

    // Constructor
    public IDField() {

        IntelByteBuffer ibb;

        ibb = new IntelByteBuffer(1);

        format = 0;
        data = new byte[8];

        _sizeof_IDField = 1;
    }

    public IDField(byte array_[],int offset) {

        // A null array or a negative offset yields format 0, eight zero data bytes and a reported
        // size of 1 instead of 9.
        if ( (array_ == null) || (offset < 0) ) {

            IntelByteBuffer ibb;

            ibb = new IntelByteBuffer(array_,0);

            format = 0;
            data = new byte[8];

            _sizeof_IDField = 1;
        }
        else {
            IntelByteBuffer ibb;

            ibb = new IntelByteBuffer(array_,offset);

            int header = 0;

            format = ibb.ReadUCHAR(header+0);
            data = new byte[8];
            for (int i=0;i<8;i++)
                data[i] = (byte) ibb.ReadUCHAR(header+1+i);

            // The size counts the format byte plus the 8 data bytes.
            _sizeof_IDField = 9;
        }

    }

    public int SIZEOF_IDField() {
        return _sizeof_IDField;
    }

    public int Format() {
        return format;
    }

    public byte[] Data() {
        return data;
    }
}
