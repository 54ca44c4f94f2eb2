/*
 * Parses a machine-type record laid out at fixed offsets: a 2-byte length, then NUL-terminated
 * strings for machine type, model number and build id starting at offsets 2, 7 and 11. The
 * reported size is always 19 bytes, whatever the actual string lengths.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.IntelByteBuffer;

public class MachTypeData {
    private int _len;
    private String _mach_type;
    private String _model_number;
    private String _build_id;
    private int _sizeof_MachTypeData;

    // Constructor
    public MachTypeData(byte array_[],int offset) {
        // A negative offset reads nothing: the three strings stay null and both the length and the
        // size are 0.
        if (offset >= 0) {
            IntelByteBuffer ibb;

            ibb = new IntelByteBuffer(array_,offset);

            int header = 0;

            _len =                  ibb.ReadUSHORT(header);
            header += 2;

            _mach_type =            ibb.ReadASCIIZ(header);
            header += 5;

            _model_number =         ibb.ReadASCIIZ(header);
            header += 4;

            _build_id =             ibb.ReadASCIIZ(header);
            header += 8;

            _sizeof_MachTypeData = header;
        }
        else {
            _len = 0;
            _sizeof_MachTypeData = 0;
        }

    }

    public int SIZEOF_MachTypeData() {
        return _sizeof_MachTypeData;
    }

    public int len() {
        return _len;
    }

    public String	mach_type() {
        return _mach_type;
    }

    public String	model_number() {
        return _model_number;
    }

    public String	build_id() {
        return _build_id;
    }
}
