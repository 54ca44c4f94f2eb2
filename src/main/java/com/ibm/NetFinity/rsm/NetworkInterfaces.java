/*
 * Parses a header holding an interface count plus version, flag, severity and timing fields, then
 * collects protocol names into an array sized by that count. The constructor must run first; each
 * AddProtocolName call then fills the next free slot, decoding either compressed Unicode or a
 * zero-terminated ASCII string according to the flag given at construction. getInterfaces joins
 * the stored names with semicolons.
 */
package com.ibm.NetFinity.rsm;

import com.syrerio.twg.libs.IntelByteBuffer;

public class NetworkInterfaces {

	private String[] interfaces;
	private int netMgrVersion;
	private int featureFlags;
	private int flags;
	private int def_pres_check_time;
	private int def_online_sev;
	private int def_offline_sev;
	private int def_os_flags;
	private int dyn_ping_check_time;
	private int option_flags;
	private int numinterfaces;
	private boolean isunicode;
	private int currentinterface;

	public NetworkInterfaces(byte[] dat,boolean isunicoderequest) {
		IntelByteBuffer writeBuffer = new IntelByteBuffer(dat, 0);
		// The count comes first as an unsigned short, so the array holds 0 to 65535 names; the
		// later reads must stay in this order because each read advances the buffer.
		numinterfaces=writeBuffer.ReadUSHORT();
		interfaces=new String[numinterfaces];
		currentinterface = 0;
		netMgrVersion=writeBuffer.ReadLONG();
		featureFlags=writeBuffer.ReadLONG();
		flags=writeBuffer.ReadLONG();
		def_pres_check_time=writeBuffer.ReadLONG();
		def_online_sev=writeBuffer.ReadUCHAR();
		def_offline_sev=writeBuffer.ReadUCHAR();
		def_os_flags=writeBuffer.ReadLONG();
		dyn_ping_check_time=writeBuffer.ReadLONG();
		option_flags=writeBuffer.ReadLONG();
		isunicode = isunicoderequest;
	}

	
	public int getNumberofInterfaces() {
		return numinterfaces;
	}

	public void AddProtocolName(byte[] dat) {
		IntelByteBuffer writeBuffer = new IntelByteBuffer(dat, 0);
	        if (isunicode) {
	    	    // At most numinterfaces calls fit; one more runs past the array's end.
	    	    interfaces[currentinterface] = writeBuffer.ReadCompUnicode();
	    	} else {
	        	interfaces[currentinterface] = (writeBuffer.ReadASCIIZ());			
		}
	        currentinterface++;
	}


	public String getInterfaces() {
		String printoutput = "";
		for (int i = 0; i < interfaces.length; i++){
			// Slots not yet filled print as "null", so two interfaces with one name added give
			// "ip;null;"; an empty array gives "".
			printoutput = printoutput + interfaces[i] + ";" ;
		}	
		return printoutput;
	}
}
