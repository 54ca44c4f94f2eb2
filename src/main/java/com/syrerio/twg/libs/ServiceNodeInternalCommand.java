package com.syrerio.twg.libs;

/**
 * The <code>ServiceNodeInternalCommand</code> class is used to delimit
 * packets that have their own control settings. This is an internal
 * command handling class that marks the flattened packets it produces
 * with the value 6 in their header.
 *
 *
 * @see ServiceNodeImpl
 * @see ServiceNodeImplFactory
 * @see ServiceNode
 */
public class ServiceNodeInternalCommand extends Command {

    /**
     * Create an internal command type packet.
     *
     * @param cmdcode The command that is being issued.
     */
    public ServiceNodeInternalCommand(long cmdcode) {
	super(cmdcode);
    }


    /**
     * Create an internal command type packet.
     *
     * @param cmdcode The command that is being issued.
     * @param listener Any handler that is to be used to determine when the command is complete.
     */
    public ServiceNodeInternalCommand(long cmdcode, CommandCompleteListener listener) {
	super(cmdcode, listener);
    }


    /**
     * Allocate an output buffer that will hold the reply to a submitted command and
     * mark it as internal by writing 6 at offset 5.
     *
     * @param packet_len Passed on to the superclass.
     * @see #MakeFlatInputBuffer
     * @see #UseFlatOutputBuffer
     *
     * @return A buffer containing the Command that is to be sent to some other system.
     */
    public byte[] MakeFlatOutputBuffer(int packet_len) {
	byte buf[];

	buf = super.MakeFlatOutputBuffer(packet_len);
	IntelByteBuffer.WriteUCHAR(buf, 0x5, 0x6);

	return(buf);
    }


    /**
     * Allocate a buffer that will hold the command to be sent to some other system and
     * mark it as internal by writing 6 at offset 4.
     *
     * @param packet_len Passed on to the superclass.
     * @see #UseFlatInputBuffer
     * @see #MakeFlatOutputBuffer
     *
     * @return A buffer containing the Command that is to be sent to some other system.
     */
    public byte[] MakeFlatInputBuffer(int packet_len) {
	byte buf[];

	buf = super.MakeFlatInputBuffer(packet_len);
	IntelByteBuffer.WriteUCHAR(buf, 0x4, 0x6);

	return(buf);
    }

}
