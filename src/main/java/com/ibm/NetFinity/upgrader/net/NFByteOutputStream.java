/*
 * Buffers written bytes in memory; close attaches them to the command as output with return code 0
 * and sends the postponed reply, rethrowing failures as IOException.
 */
package com.ibm.NetFinity.upgrader.net;

import com.syrerio.twg.libs.Command;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class NFByteOutputStream extends ByteArrayOutputStream {
	NFServiceNode sn;
	Command cmd;
	
	NFByteOutputStream(NFServiceNode sn, Command cmd) {
		this.sn = sn;
		this.cmd = cmd;
	}
	
	public void close() throws IOException {
		cmd.AttachOutputParm(this.toByteArray());
		cmd.SetReturnCode(0L);
		try {
			sn.SendPostponedReply(cmd);
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}
}
