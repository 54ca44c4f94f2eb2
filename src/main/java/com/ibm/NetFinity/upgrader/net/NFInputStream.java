/*
 * Turns byte arrays that arrive with service-node commands into a blocking byte stream. put hands
 * in a buffer along with its command, and read drains the current buffer byte by byte. A command's
 * postponed reply is sent only when its data becomes current, so at most one command waits behind
 * the buffer being read. close wakes a waiting reader so it can return -1.
 */
package com.ibm.NetFinity.upgrader.net;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.ServiceNode;

import java.io.IOException;
import java.io.InputStream;

public class NFInputStream extends InputStream {
	
	ServiceNode is_sn;
	byte[]      is_buf;
	int         is_idx;
	Command     is_cmd;
	boolean is_closed = false;
	
	NFInputStream (ServiceNode sn) throws IOException {
		is_sn = sn;
	}
	
	public int read () throws IOException {
		try {
			synchronized (this) {
				if (is_buf == null) {
					if (is_closed && is_buf == null && is_cmd == null) {
						if (is_buf != null) System.out.println("NFInputStream.read: 1 is_buf is NOT null!!");
						if (is_cmd != null) System.out.println("NFInputStream.read: 1 is_cmd is NOT null!!");
						return -1;
					}
					// wait releases the lock so that put or close can run and notify this reader.
					wait ();
					if (is_closed && is_buf == null && is_cmd == null) {
						if (is_buf != null) System.out.println("NFInputStream.read: 2 is_buf is NOT null!!");
						if (is_cmd != null) System.out.println("NFInputStream.read: 2 is_cmd is NOT null!!");
						return -1;
					}
				}
				// Masking keeps values in 0..255, so a 0xFF byte is not mistaken for -1, end of
				// stream.
				int rc = (int)(is_buf[is_idx++] & 0xFF);
				if (is_idx == is_buf.length) {
					// When the buffer is drained, the queued command's first input parameter
					// becomes current, and replying to that command lets its sender go on.
					if (is_cmd != null) {
						is_cmd.SetReturnCode (0);
						is_sn.SendPostponedReply(is_cmd);
						is_buf = is_cmd.InputParm(1);
						is_idx = 0;
						is_cmd = null;
					} else {
						is_buf = null;
						is_idx = 0;
					}
				}
				return rc;
			}
		} catch (Exception ex) {
			// Only the message survives when a failure is wrapped.
			throw new IOException (ex.getMessage());
		}
	}
	
	void put (byte[] buf, Command cmd) throws IOException {
		try {
			synchronized (this) {
				// If no buffer is current, reply at once and make buf current. Otherwise hold the
				// command unanswered. A second held command is rejected.
				if (is_buf == null) {
					cmd.SetReturnCode (0);
					is_sn.SendPostponedReply(cmd);
					is_cmd = null;
					is_buf = buf;
					is_idx = 0;
					notify ();
				} else if (is_cmd != null) {
					throw new IOException ("is_cmd is not null");
				} else
					is_cmd = cmd;
			}
		} catch (Exception ex) {
			throw new IOException (ex.getMessage());
		}
	}
	
	public void close () throws IOException {
		synchronized (this) {
			// Data already buffered is still read before -1 is returned.
			is_closed = true;
			notify();
		}
	}
}
