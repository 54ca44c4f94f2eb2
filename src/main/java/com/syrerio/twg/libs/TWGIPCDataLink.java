/*
 * Defines the wire format of the IPC link and the shared send paths: byte 0 of every message is a
 * message id, and the offset constants place the fields after it. Command replies carry the
 * command id at offset 1, a result code at 5 and output from 9, which is why most subcommand
 * output offsets equal 9. The enqueue methods build messages and pass them to the multiplexer,
 * throwing IOException once link_mux is null, as it is after TWGIPCClientLink.Shutdown.
 */
package com.syrerio.twg.libs;

import java.io.IOException;

public class TWGIPCDataLink {

	public static final byte LOGON_MSG_ID		= 0x01;
	public static final byte LOGON_REPLY_MSG_ID	= 0x02;
	public static final byte DATA_SEND_MSG_ID	= 0x03;
	public static final byte SEND_CMD_MSG_ID	= 0x04;
	public static final byte SEND_CMD_REPLY_MSG_ID	= 0x05;
	public static final byte DATA_SEND_ERROR_MSG_ID	= 0x06;

	public static final int LOGON_MSG_GARBLE_OFF	= 1;
	public static final int LOGON_MSG_GARBLE_LEN	= 4;
	/**
	 * Equals 5, just after the id byte and the four random bytes.
	 */
	public static final int LOGON_MSG_USERID_OFF	= LOGON_MSG_GARBLE_OFF + LOGON_MSG_GARBLE_LEN;

	public static final int LOGON_REPLY_LEN			= 2;
	public static final int LOGON_REPLY_STATUS_OFF	= 1;

	public static final byte LOGON_REPLY_STATUS_GOOD	= 0;
	public static final byte LOGON_REPLY_STATUS_BAD_UID	= 1;
	public static final byte LOGON_REPLY_STATUS_BAD_PWD	= 2;


	public static final int SEND_CMD_MSG_ID_OFF		= 1;
	public static final int SEND_CMD_CMD_CODE_OFF	= 5;
	public static final int SEND_CMD_CMD_PARMS_OFF	= 6;

	public static final int SEND_CMD_RSLT_ID_OFF		= 1;
	public static final int SEND_CMD_RSLT_RC_OFF		= 5;
	/**
	 * Output begins after the 1-byte id plus two 4-byte fields at offsets 1 and 5.
	 */
	public static final int SEND_CMD_RSLT_OUTPUT_OFF	= 9;

	public static final int SEND_CMD_RSLT_OK				= 0;
	public static final int SEND_CMD_RSLT_BAD_CMD			= 1;
	public static final int SEND_CMD_RSLT_FAIL				= 2;
	public static final int SEND_CMD_RSLT_TRUE				= 3;
	public static final int SEND_CMD_RSLT_FALSE				= 4;

	public static final byte SEND_CMD_SUBCMD_GET_UNIQUE_ID	= 0x00;
	public static final byte SEND_CMD_SUBCMD_CONNECT_ACTIVE	= 0x01;
	public static final byte SEND_CMD_SUBCMD_LOCAL_SYSNAME	= 0x02;
	public static final byte SEND_CMD_SUBCMD_GET_MAC_ADDR	= 0x03;
	public static final byte SEND_CMD_SUBCMD_GET_TIMEOUT	= 0x04;
	public static final byte SEND_CMD_SUBCMD_CREATE_SVCNODE	= 0x05;
	public static final byte SEND_CMD_SUBCMD_DELETE_SVCNODE	= 0x06;
	public static final byte SEND_CMD_SUBCMD_GET_FEATURES	= 0x07;


	public static final int SUBCMD_GET_UNIQUE_ID_OFF		= 9;
	public static final int SUBCMD_GET_UNIQUE_ID_LEN		= 8;

	public static final int SUBCMD_CONNECT_ACTIVE_SVCNODE_OFF = 6;

	public static final int SUBCMD_LOCAL_SYSNAME_NAME_OFF	= 9;

	public static final int SUBCMD_GET_MAC_ADDR_ID_OFF		= 9;
	public static final int SUBCMD_GET_MAC_ADDR_ID_LEN		= 6;

	public static final int SUBCMD_GET_TIMEOUT_OUT_VAL_OFF	= 9;

	public static final int SUBCMD_CREATE_SVCNODE_IN_NAME_OFF	= 6;
	public static final int SUBCMD_CREATE_SVCNODE_OUT_NAME_OFF	= 9;

	public static final int SUBCMD_DELETE_SVCNODE_IN_NAME_OFF	= 6;

	public static final int SUBCMD_GET_FEATURES_OUT_VAL_OFF	= 9;

	public static final int DATA_SEND_HDR_LEN			= 3;
	/**
	 * Data-send header is the id byte plus a two-byte header length at offset 1, 3 bytes in total.
	 */
	public static final int DATA_SEND_HDR_LEN_OFF		= 1;

	public static final int DATA_SEND_ERR_CMD_ID_OFF	= 1;
	public static final int DATA_SEND_ERR_RC_OFF		= 5;
	public static final int DATA_SEND_ERR_SVCNODE_OFF	= 9;

	/** Currently associated TWGDataLink Object  */
	protected TWGDataLink link;
	protected TWGDataLinkMultiplexer link_mux;
	protected TWGIPCDataLinkListener link_listener = null;


	/**
	 * Enqueue the given buffer at the end of the transmit queue.
	 * @param tx_msg_buff the buffer to enqueue
	 * @exception IOException	if cannot place on the queue
	 */
	public void EnqueueMessage (byte tx_msg_buff[], int tx_off, int tx_len) throws IOException {

		// The caller gives the offset and length of the part of the buffer to send.
		if (link_mux != null) {
			link_mux.EnqueueTransmitMessage (tx_msg_buff, tx_off, tx_len);
		} else {
			throw (new IOException ("LinkMultiplexer Closed"));
		}
	}

	public void EnqueueDataSend (byte[] ds_buff, int tx_off, int tx_len) throws IOException {

		byte[] hdr_buff = new byte[DATA_SEND_HDR_LEN];
		hdr_buff[0] = DATA_SEND_MSG_ID;
		// The header records its own length, 3, which the receiver uses as the payload offset.
		IntelByteBuffer.WriteSHORT (hdr_buff, hdr_buff.length, DATA_SEND_HDR_LEN_OFF);
		if (link_mux != null) {
			// The header and the payload are passed as two separate pieces, so the caller's buffer
			// is not copied into a joined array here.
			link_mux.EnqueueTransmitMessage (hdr_buff, 0, hdr_buff.length, ds_buff, tx_off, tx_len);
		} else {
			throw (new IOException ("LinkMultiplexer Closed"));
		}
	}

	public void EnqueueDataSendError (
		String svc_nd_name, long cmd_id, long errno
		) throws IOException {

		// Size is a fixed 9 bytes (id, command id at 1, error code at 5) plus the zero-terminated
		// service node name at 9.
		byte[] err_buff = new byte[DATA_SEND_ERR_SVCNODE_OFF
									+ IntelByteBuffer.GetASCIIZLength (svc_nd_name)];
		err_buff[0] = DATA_SEND_ERROR_MSG_ID;
		IntelByteBuffer.WriteULONG (err_buff, cmd_id, DATA_SEND_ERR_CMD_ID_OFF);
		IntelByteBuffer.WriteULONG (err_buff, errno, DATA_SEND_ERR_RC_OFF);
		IntelByteBuffer.WriteASCIIZ (err_buff, svc_nd_name, DATA_SEND_ERR_SVCNODE_OFF);
		if (link_mux != null) {
			link_mux.EnqueueTransmitMessage (err_buff, 0, err_buff.length);
		} else {
			throw (new IOException ("LinkMultiplexer Closed"));
		}
	}

	/**
	 * Register a new TWGIPCDataLinkListener
	 *
	 * @param listener the TWGIPCDataLinkListener to register
	 */
	public void RegisterLinkListener(TWGIPCDataLinkListener listener){

		// Only one listener is kept, and registering a new one replaces the previous one.
		link_listener = listener;
	}

	/**
	 * Remove the Registered TWGIPCDataLinkListener
	 */
	public void UnregisterLinkListener(){

		link_listener = null;
	}

}
