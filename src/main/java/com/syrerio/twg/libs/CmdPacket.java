package com.syrerio.twg.libs;

/**
 * The flat (wire) image of one <code>Command</code>: a 32-byte header, the
 * return and destination addresses as ASCIIZ strings, a table of ULONG
 * parameter lengths and the parameter bytes.  All offsets are relative to
 * the start of the packet in the buffer.
 *
 * <pre>
 *  0 ULONG  Length          total packet length
 *  4 USHORT HeaderLen       32
 *  6 UCHAR  PacketType      0 command, 1 reply, 2/4 internal command, 3/5 its reply
 *  7 UCHAR  SessionMode
 *  8 ULONG  CmdRetCode      command code in a command, return code in a reply
 * 12 USHORT ReturnAddrOff
 * 14 USHORT DestAddrOff
 * 16 USHORT ReturnAddrLen
 * 18 USHORT DestAddrLen
 * 20 USHORT ParmCount
 * 22 USHORT ParmLenTableOff
 * 24 USHORT ParmOff
 * 26 UCHAR  StepNum
 * 27 UCHAR  reserved
 * 28 ULONG  CmdID
 * </pre>
 *
 * @see Command
 */
public class CmdPacket extends IntelByteBuffer
{
  private static final int OFF_LENGTH		= 0;
  private static final int OFF_HEADER_LEN	= 4;
  private static final int OFF_PACKET_TYPE	= 6;
  private static final int OFF_SESSION_MODE	= 7;
  private static final int OFF_CMD_RET_CODE	= 8;
  private static final int OFF_RETURN_ADDR_OFF	= 12;
  private static final int OFF_DEST_ADDR_OFF	= 14;
  private static final int OFF_RETURN_ADDR_LEN	= 16;
  private static final int OFF_DEST_ADDR_LEN	= 18;
  private static final int OFF_PARM_COUNT	= 20;
  private static final int OFF_PARM_LEN_TABLE_OFF	= 22;
  private static final int OFF_PARM_OFF		= 24;
  private static final int OFF_STEP_NUM		= 26;
  private static final int OFF_CMD_ID		= 28;

  /*
   * Wraps the packet that starts at <code>start</code> in <code>buf</code>.
   */
  public CmdPacket(byte buf[], int start)
    {
      super(buf, start);
    }

  /*
   * Allocates a buffer for a packet of <code>length</code> bytes that
   * starts at <code>start</code>.
   */
  public CmdPacket(int length, int start)
    {
      super(new byte[start + length], start);
    }

  public final long Length()			{ return ReadULONG(OFF_LENGTH); }
  public final void SetLength(int len)		{ WriteULONG(len, OFF_LENGTH); }

  public final void SetHeaderLen(int len)	{ WriteUSHORT(len, OFF_HEADER_LEN); }

  public final byte PacketType()		{ return ReadCHAR(OFF_PACKET_TYPE); }
  public final void SetPacketType(byte type)	{ WriteUCHAR(type, OFF_PACKET_TYPE); }

  public final byte SessionMode()		{ return ReadCHAR(OFF_SESSION_MODE); }
  public final void SetSessionMode(byte mode)	{ WriteUCHAR(mode, OFF_SESSION_MODE); }

  public final long CmdRetCode()		{ return ReadULONG(OFF_CMD_RET_CODE); }
  public final void SetCmdRetCode(long code)	{ WriteULONG(code, OFF_CMD_RET_CODE); }

  public final int ReturnAddrOff()		{ return ReadUSHORT(OFF_RETURN_ADDR_OFF); }
  public final void SetReturnAddrOff(int off)	{ WriteUSHORT(off, OFF_RETURN_ADDR_OFF); }

  public final int DestAddrOff()		{ return ReadUSHORT(OFF_DEST_ADDR_OFF); }
  public final void SetDestAddrOff(int off)	{ WriteUSHORT(off, OFF_DEST_ADDR_OFF); }

  public final int ReturnAddrLen()		{ return ReadUSHORT(OFF_RETURN_ADDR_LEN); }
  public final void SetReturnAddrLen(int len)	{ WriteUSHORT(len, OFF_RETURN_ADDR_LEN); }

  public final int DestAddrLen()		{ return ReadUSHORT(OFF_DEST_ADDR_LEN); }
  public final void SetDestAddrLen(int len)	{ WriteUSHORT(len, OFF_DEST_ADDR_LEN); }

  public final int ParmCount()			{ return ReadUSHORT(OFF_PARM_COUNT); }
  public final void SetParmCount(int count)	{ WriteUSHORT(count, OFF_PARM_COUNT); }

  public final int ParmLenTableOff()		{ return ReadUSHORT(OFF_PARM_LEN_TABLE_OFF); }
  public final void SetParmLenTableOff(int off)	{ WriteUSHORT(off, OFF_PARM_LEN_TABLE_OFF); }

  public final int ParmOff()			{ return ReadUSHORT(OFF_PARM_OFF); }
  public final void SetParmOff(int off)		{ WriteUSHORT(off, OFF_PARM_OFF); }

  public final void SetStepNum(int step)	{ WriteUCHAR(step, OFF_STEP_NUM); }

  public final long CmdID()			{ return ReadULONG(OFF_CMD_ID); }
  public final void SetCmdID(long id)		{ WriteULONG(id, OFF_CMD_ID); }
}
