/*
 * Decodes a fixed 12-byte record of three unsigned 32-bit values from a byte array at a given
 * offset and exposes them through getters, with the record size reported separately from the
 * values.
 */
package com.ibm.NetFinity.sysinfo;

import com.syrerio.twg.libs.IntelByteBuffer;

public class BMPResourcesStruct {
    private long _MyModule;            // VOID FAR *       
    private long _MyPresentBMP;        // ULONG _MyPresentBMP;
    private long _MyNotPresentBMP;    // ULONG _MyNotPresentBMP;
    private int _sizeof_BMPResourcesStruct;

    // Constructor
    public BMPResourcesStruct(byte array_[],int offset) {
		if (offset >= 0) {

		    IntelByteBuffer ibb = new IntelByteBuffer(array_,offset);

		    int header = 0;
			
		    _MyModule =           ibb.ReadULONG(header+0);
		    _MyPresentBMP =       ibb.ReadULONG(header+4);
		    _MyNotPresentBMP =    ibb.ReadULONG(header+8);

		    _sizeof_BMPResourcesStruct = 12;
		}
		else {
		    // A negative offset reads nothing: the three values stay 0 and the reported size is 0
		    // instead of 12, so a caller can tell that no record was decoded.
		    _sizeof_BMPResourcesStruct = 0;
		}
    }

    public int SIZEOF_BMPResourcesStruct() {
		return _sizeof_BMPResourcesStruct;
    }

    public long MyModule() {
		return _MyModule;
    }

    public long MyPresentBMP() {
		return _MyPresentBMP;
    }

    public long MyNotPresentBMP() {
		return _MyNotPresentBMP;
    }
}
