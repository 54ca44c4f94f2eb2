package com.syrerio.twg.libs;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Used by the behaviour objects to transmit and receive data on a TWGDataLink.
 * Outgoing messages which do not fit in a single block are split into multiple
 * blocks, each tagged with the transfer id, so that the other side can maintain
 * the data's discreteness.
 *
 * It is also possible that we will receive an incoming buffer from the local link which
 * has been separated into multiple buffers. It will be the responsibility of this
 * multiplexer to recombine the separate incoming buffers into a single discrete buffer to
 * be sent to the appropriate object.
 */
public class TWGDataLinkMultiplexer implements Runnable {

	// Message type identifiers
	private static final byte MSG_TYPE_FULL_MESSAGE          = 0;
	private static final byte MSG_TYPE_SPLIT_MESSAGE_START   = 1;
	private static final byte MSG_TYPE_SPLIT_MESSAGE_MIDDLE  = 2;
	private static final byte MSG_TYPE_SPLIT_MESSAGE_END     = 3;

	// Constants related to maximum transfer size
	private static final int  MAX_XMIT_BLOCK_LEN             = 512;
	private static final int  MAX_FULL_MESSAGE_DATA          = MAX_XMIT_BLOCK_LEN - 3;
	private static final int  MAX_SPLIT_MESSAGE_START_DATA   = MAX_XMIT_BLOCK_LEN - 7;
	private static final int  MAX_SPLIT_MESSAGE_MIDDLE_DATA  = MAX_XMIT_BLOCK_LEN - 3;
	private static final int  MAX_SPLIT_MESSAGE_END_DATA     = MAX_XMIT_BLOCK_LEN - 3;

	private TWGDataLink link;
	private ObjectQueue xmit_queue;
	private Thread thrd;
	
	public TWGDataLinkMultiplexer(TWGDataLink the_link) {
		link = the_link;
		xmit_queue = new ObjectQueue();
		recv_list = new Hashtable();
		recv_pkt_buf = new byte[MAX_XMIT_BLOCK_LEN];
		thrd = new Thread(this);
		thrd.start();
	}
	private boolean is_shutdown = false;
	
	private Hashtable recv_list;
	private byte[] recv_pkt_buf;
	/**
	 * Run method for transmission splitter thread.
	 */
	public void run() {
		TWGTransmitObject this_member = null;
		byte[] pkt_buf = new byte[MAX_XMIT_BLOCK_LEN];
		
		try {
			while (true) {
				this_member = null;
                boolean xfer_is_start = false;
                boolean xfer_is_last = false;
				this_member = (TWGTransmitObject)xmit_queue.dequeue();
				int msg_total_len = this_member.TotalMsgLen();
                int msg_type;
                int rd_byt_cnt;
                if (msg_total_len <= MAX_FULL_MESSAGE_DATA) {
                    //-------------------------------
                    // Full message
                    msg_type = MSG_TYPE_FULL_MESSAGE;
                    //-------------------------------
                    rd_byt_cnt = msg_total_len;
                    xfer_is_last = true;
                } else {
                	int msg_remaining = this_member.TotalMsgRemaining();
                	if (msg_remaining == msg_total_len) {
	                	//---------------------------------
	                	msg_type = MSG_TYPE_SPLIT_MESSAGE_START;
	                	//---------------------------------
	                	rd_byt_cnt = MAX_SPLIT_MESSAGE_START_DATA;
	                    xfer_is_start = true;
                	} else if (msg_remaining <= MAX_SPLIT_MESSAGE_END_DATA){
	                	msg_type = MSG_TYPE_SPLIT_MESSAGE_END;
	                	rd_byt_cnt = msg_remaining;
	                	xfer_is_last = true;
	               	} else {
	                	msg_type = MSG_TYPE_SPLIT_MESSAGE_MIDDLE;
	                	rd_byt_cnt = MAX_SPLIT_MESSAGE_MIDDLE_DATA;
                	}
                }
                
				pkt_buf[0] = (byte)msg_type;
				short xfer_id = this_member.TransferID();
				pkt_buf[1] = (byte)((xfer_id) & 0xff);
				pkt_buf[2] = (byte)((xfer_id >> 8) & 0xff);
				int data_strt_idx;
				if (xfer_is_start) {
					pkt_buf[3] = (byte)((msg_total_len) & 0xff);
					pkt_buf[4] = (byte)((msg_total_len >> 8) & 0xff);
					pkt_buf[5] = (byte)((msg_total_len >> 16) & 0xff);
					pkt_buf[6] = (byte)((msg_total_len >> 24) & 0xff);
					this_member.ReadBytesToTransfer(pkt_buf, 7, rd_byt_cnt);
					data_strt_idx = 7 + rd_byt_cnt;
				} else {
					this_member.ReadBytesToTransfer(pkt_buf, 3, rd_byt_cnt);
					data_strt_idx = 3 + rd_byt_cnt;
				}
                this.link.TWGWriteData(pkt_buf, 0, data_strt_idx);
                if (xfer_is_last) {
                    this_member.TransferDone(true);
                } else {
                    xmit_queue.enqueue(this_member);
                    this_member = null;
                }
			}
		} catch (InterruptedException e) {
		} catch (IOException e) {
		} finally {
			is_shutdown = true;
			if (link != null) {
				try { link.TWGCloseLink(); } catch (IOException e) { }
				link = null;
			}
			if (this_member != null) {
				this_member.TransferDone(false);
			}
			try {
				while (xmit_queue.peek() != null) {
					TWGTransmitObject this_object = (TWGTransmitObject)xmit_queue.dequeue();
					this_object.TransferDone(false);
				}
			} catch (InterruptedException e) { }
			xmit_queue = null;
		}
	}
	
	public void Shutdown() throws InterruptedException {
		is_shutdown = true;
		if (thrd != null) {
			thrd.interrupt();
			thrd.join();
			thrd = null;
		}
	}

	/**
	 * Append a transfer object to the transmit queue.
	 * @param xmit_obj The object to be queued for transmission.
	 */
	public void EnqueueTransmitMessage(TWGTransmitObject xmit_obj) throws IOException {
		if (is_shutdown) throw new IOException("Data Link Closed");
		xmit_queue.enqueue(xmit_obj);
	}
	
	public void EnqueueTransmitMessage(byte[] xmit_buf, int off, int len) throws IOException {
		if (is_shutdown) throw new IOException("Data Link Closed");
		TWGTransmitObject new_object = new TWGTransmitObject(xmit_buf, off, len);
		xmit_queue.enqueue(new_object);
	}
	
	public void EnqueueTransmitMessage(byte[] hdr_buf, int hdr_off, int hdr_len,
		byte[] body_buf, int body_off, int body_len) throws IOException {
		if (is_shutdown) throw new IOException("Data Link Closed");
		TWGTransmitObject new_object = new TWGTransmitObject(hdr_buf, hdr_off, hdr_len, body_buf, body_off, body_len);
		xmit_queue.enqueue(new_object);
	}
	
	/**
	 * Return the received message to the calling behaviour.
	 * @return A TWGReceiveObject object which holds the message
	 */
	public TWGReceiveObject ReceiveMessage() throws IOException {
		TWGDataLink link = this.link;
		if (is_shutdown || link == null) {
			throw new IOException("Data Link Closed");
		}
		boolean is_complete;
		TWGReceiveObject return_object = null;
		
		do {
			int upb = link.TWGReadData(recv_pkt_buf, 0, MAX_XMIT_BLOCK_LEN);
			int msg_type = (recv_pkt_buf[0] & 0xff);
			short xfer_id = (short)((recv_pkt_buf[1] & 0xff) + ((recv_pkt_buf[2] & 0xff) << 8));
			if (msg_type == MSG_TYPE_FULL_MESSAGE) {
				return_object = new TWGReceiveObject(xfer_id, recv_pkt_buf, 3, upb - 3);
				is_complete = true;
			} else if (msg_type == MSG_TYPE_SPLIT_MESSAGE_START) {
				int msg_len = (recv_pkt_buf[3] & 0xff) + ((recv_pkt_buf[4] & 0xff) << 8) +
					((recv_pkt_buf[5] & 0xff) << 16) + ((recv_pkt_buf[6] & 0xff) << 24);
				return_object = new TWGReceiveObject(xfer_id, msg_len, recv_pkt_buf, 7, upb - 7);
				recv_list.put(new Short(xfer_id), return_object);
				is_complete = false;
			} else if ((msg_type == MSG_TYPE_SPLIT_MESSAGE_MIDDLE) ||
						(msg_type == MSG_TYPE_SPLIT_MESSAGE_END)) {
				Short objectKey = new Short(xfer_id);
				return_object = (TWGReceiveObject)recv_list.get(objectKey);
				if (return_object != null) {
					return_object.ReceivePacket(recv_pkt_buf, 3, upb - 3);
					is_complete = return_object.IsCompleted();
					if (is_complete) {
						recv_list.remove(objectKey);
					}
				} else {
					is_complete = false;
				}
			} else {
				is_complete = false;
			}
		} while (is_complete == false);
		
		return return_object;
	}
	
	/**
	 * Tells whether the link has been shut down.
	 * @return <code>true</code> once the link has been shut down.
	 */
	public boolean IsShutdown() {
		return is_shutdown;
	}

	public void finalize() throws java.lang.Throwable {
		super.finalize();
	}

	
}
