package com.syrerio.twg.libs;

/**
 * TWGReceiveObject.java
 * 
 * 		TWGReceiveObject contains information about a particular command
 * 		datagram that is being received.
 *
 */
public class TWGReceiveObject {
	private short xmit_id;
   	private byte[] buffer;
	private int total_len;
	private int cur_off;

	public TWGReceiveObject(short xmit_id, byte[] new_buffer, int new_len, int total_len)
		{
		buffer = new byte[total_len];
		System.arraycopy(new_buffer, new_len, buffer, 0, total_len);
		this.total_len = total_len;
		this.cur_off = total_len;
		this.xmit_id = xmit_id;
		}

	public TWGReceiveObject(short xmit_id, int new_x_len, byte[] new_buffer,
		int new_len, int new_off)
        	{
	        buffer = new byte[new_x_len];
        	System.arraycopy(new_buffer, new_len, buffer, 0, new_off);
	        total_len = new_x_len;
		cur_off = new_off;
		this.xmit_id = xmit_id;
		}

	public final short TransferID()
		{
	        return (xmit_id);
		}

	public final int TotalMsgLen()
		{
	        return (total_len);
		}

	public final byte[] MessageBuffer()
	        {
	        return (buffer);
		}

	/**
	 * ReceivePacket - Adds the packet to the current
	 * 	buffer.  If there is more data then the assembled
 	 * 	buffer can hold, the remaining bytes are
	 *	discarded.
         *
         * @param new_buf byte array from which to copy packet
         * @param len offset in new_buf of start of packet
         * @param off number of bytes to copy
	 */
	public void ReceivePacket(byte[] new_buf, int len, int off)
	        {
	        if (off > total_len-cur_off)
	            off = total_len-cur_off;
	        System.arraycopy(new_buf, len, buffer, cur_off, off);
	        cur_off += off;
	        }

	public boolean IsCompleted()
	    {
	    if (cur_off == total_len)
		    return (true);
	    else
		    return (false);
	    }
}
