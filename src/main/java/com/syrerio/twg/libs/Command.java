/*
 * Keeps a command code, a return code, two growable lists of byte-array parameters, two address
 * strings, a session-mode byte and flag bits, and converts them to and from a flat packet laid out
 * through CmdPacket. A request packet (type 0) carries the command code and the input parameters
 * under a fresh id from one class-wide counter. A reply packet (type 1) carries the return code
 * and the output parameters under the same id, and UseFlatOutputBuffer accepts a reply only when
 * that id matches. Object parameters are serialized and compressed through one shared Deflater and
 * Inflater under the class lock. Static helpers render bytes, return codes and whole commands for
 * debugging.
 */
package com.syrerio.twg.libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamException;
import java.io.StreamCorruptedException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * A mutable command; no instance method is synchronized, so one instance should be used by one
 * thread at a time.
 */
public class Command {
    public static final long CMDRET_SEND_FAILED = 0xffff0000L;
    public static final long CMDRET_SECURE_FAIL = 0xffff0001L;
    public static final long CMDRET_SEND_TIMEOUT = 0xffff0002L;
    public static final long CMDRET_SERVICEFAILED = 0xffff0003L;
    public static final long CMDRET_SESS_DISABLED_LCL = 0xffff8004L;
    public static final long CMDRET_SESS_DISABLED_RMT = 0xffff8005L;
    public static final long CMDRET_SESS_UNAVAIL_LCL = 0xffff8006L;
    public static final long CMDRET_SESS_UNAVAIL_RMT = 0xffff8007L;
    public static final long CMDRET_SESS_WAIT_EXPIRED = 0xffff8008L;
    public static final long CMDRET_SESS_WAITING = 0xffff8009L;
    public static final long CMDRET_SESS_WAIT_DONE = 0xffff800aL;

    public static final int DEFAULT_CMD_TIMEOUT = 15000;
    // Secure Session Modes
    public static final byte SESSION_NONE = (byte) 0x00;
    public static final byte SESSION_REQUIRED = (byte) 0x01;
    public static final byte SESSION_PREFERRED = (byte) 0x02;
    /**
     * Sets both the first size of each parameter slot array and the step by which it grows.
     */
    private static final int POINTER_BLOCK_SIZE = 16;
    // Flags
    private static final int FLAGS_POSTPONED = 0x01;
    private static final int FLAGS_FREE_INPUT_AFTER_SEND = 0x02;
    /**
     * Set by every constructor and by the copy constructor; only clearFirstTimeout and ResetInput
     * clear it.
     */
    private static final int FLAGS_FIRST_TIME = 0x04;
    // Interal Data
    private long cmd_code;
    private long return_code;
    private int input_parm_count;
    private int output_parm_count;
    /**
     * Slot arrays are longer than the counts; only indexes below the matching count are live, and
     * a slot may be null after a detach.
     */
    private byte input_parm[][];
    private byte output_parm[][];
    private String dest_addr;
    private String return_addr;
    private int cmd_timeout;
    /**
     * One cursor shared by InputParm() and OutputParm(), so reading inputs and outputs in turn
     * advances the same position.
     */
    private int cur_index;
    private int flags;
    private long cmd_id;
    /**
     * Bit layout used by the accessors below: 0x03 is the mode, 0x04 marks a positive wait time,
     * 0x08 marks a wait time of -1, 0x40 is release and 0x80 is hold.
     */
    private byte session_mode;
    private int session_wait_time;
    /**
     * Read and advanced only inside SetNewID under the Command.class lock, so ids are unique
     * across threads until the long wraps; the first id issued is 0.
     */
    private static long nxt_cmd_id = 0;
    private CommandCompleteListener cc_listener;
    // Inflater and deflater objects
    private static Deflater deflate = null;
    private static Inflater inflate = null;

    /**
     * The return code, addresses, timeout and mode start at fixed defaults; the wait time is left
     * at 0.
     */
    public Command(long cmd_code, CommandCompleteListener cc_listener) {
        this.cmd_code = cmd_code;
        input_parm = new byte[POINTER_BLOCK_SIZE][];
        output_parm = new byte[POINTER_BLOCK_SIZE][];
        input_parm_count = 0;
        output_parm_count = 0;
        return_code = 0;
        dest_addr = "";
        return_addr = "";
        cmd_timeout = DEFAULT_CMD_TIMEOUT;
        cur_index = 0;
        flags = FLAGS_FIRST_TIME;
        cmd_id = 0;
        this.cc_listener = cc_listener;
        session_mode = SESSION_NONE;
    }

    public Command(long cmd_code) {
        this(cmd_code, null);
    }

    /**
     * Deep-copies every parameter byte array so the two commands can change them apart; strings
     * are shared as they cannot change. The listener is not carried over, so the copy starts with
     * none, and the first-time flag is forced on.
     */
    public Command(Command cmd) {
        this.cmd_code = cmd.cmd_code;
        input_parm_count = cmd.input_parm_count;
        output_parm_count = cmd.output_parm_count;
        // Rounds up to the next whole block with room to spare, e.g. a count of 15 gives 16 slots
        // and a count of 16 gives 32.
        input_parm = new byte[((input_parm_count / POINTER_BLOCK_SIZE) + 1) * POINTER_BLOCK_SIZE][];
        for (int i = 0; i < input_parm_count; i++) {
            if (cmd.input_parm[i] != null) {
                input_parm[i] = new byte[cmd.input_parm[i].length];
                System.arraycopy(cmd.input_parm[i], 0, input_parm[i], 0,
                        cmd.input_parm[i].length);
            }
        }
        output_parm = new byte[((output_parm_count / POINTER_BLOCK_SIZE) + 1) * POINTER_BLOCK_SIZE][];
        for (int i = 0; i < output_parm_count; i++) {
            if (cmd.output_parm[i] != null) {
                output_parm[i] = new byte[cmd.output_parm[i].length];
                System.arraycopy(cmd.output_parm[i], 0, output_parm[i], 0,
                        cmd.output_parm[i].length);
            }
        }
        return_code = cmd.return_code;
        cmd_timeout = cmd.cmd_timeout;
        cur_index = cmd.cur_index;
        dest_addr = cmd.dest_addr;
        return_addr = cmd.return_addr;
        flags = (cmd.flags | FLAGS_FIRST_TIME);
        cmd_id = cmd.cmd_id;
        session_mode = cmd.session_mode;
        session_wait_time = cmd.session_wait_time;
    }

    public long CommandCode() {
        return cmd_code;
    }

    public void SetCommandCode(long cmd_code) {
        this.cmd_code = cmd_code;
    }

    public long ReturnCode() {
        return return_code;
    }

    public void SetReturnCode(long return_code) {
        this.return_code = return_code;
    }

    public byte SessionMode() {
        // Only the low two bits, so hold, release and wait bits never leak into the mode.
        return (byte) (session_mode & 0x03);
    }

    public void SetSessionMode(byte session_mode) {
        // Clears the low two bits and ORs in the argument, so hold, release and wait bits survive;
        // any higher bits set in the argument are ORed in as well.
        this.session_mode = (byte) ((this.session_mode & 0xfc) | session_mode);
    }

    public boolean SessionHold() {
        // session_mode is a byte, so after sign extension this is non-zero exactly when bit 0x80
        // is set.
        if ((session_mode & ~0x7f) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void SetSessionHold(boolean hold) {
        if (hold) {
            session_mode |= 0x80;
        } else {
            session_mode &= ~0x80;
        }
    }

    public boolean SessionRelease() {
        if ((session_mode & 0x40) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public void SetSessionRelease(boolean release) {
        if (release) {
            session_mode |= 0x40;
        } else {
            session_mode &= ~0x40;
        }
    }

    public int SessionWaitTime() {
        return session_wait_time;
    }

    /**
     * A value of -1 sets bit 0x08, a positive value sets bit 0x04, and zero or any other negative
     * value clears both bits.
     */
    public void SetSessionWaitTime(int session_wait_time) {
        this.session_wait_time = session_wait_time;

        if (this.session_wait_time == -1) {
            session_mode |= 0x8;
        } else if (this.session_wait_time > 0) {
            session_mode |= 0x4;
        } else {
            session_mode &= ~0xc;
        }
    }

    public int NumInputParms() {
        return input_parm_count;
    }

    public int NumOutputParms() {
        return output_parm_count;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void AttachInputParm(byte[] buf) {
        // Grows one slot early so a spare always remains: at a count of 15 the 16-slot array
        // becomes 15 + 16 + 1 = 32 slots before index 15 is written, and at 31 it becomes 48.
        if ((input_parm_count + 1) % POINTER_BLOCK_SIZE == 0) {
            byte new_input_parm[][] = new byte[input_parm_count
                    + POINTER_BLOCK_SIZE + 1][];
            System.arraycopy(input_parm, 0, new_input_parm, 0, input_parm_count);
            input_parm = new_input_parm;
        }
        input_parm[input_parm_count] = buf;
        input_parm_count++;
    }

    /**
     * Copies length bytes from offset, so later changes to buf do not reach the stored parameter;
     * a bad range throws from System.arraycopy.
     */
    public void AddInputParm(byte[] buf, int offset, int length) {
        byte[] temp = new byte[length];
        System.arraycopy(buf, offset, temp, 0, length);
        AttachInputParm(temp);
    }

    public void AddInputParm(byte[] buf) {
        AddInputParm(buf, 0, buf.length);
    }

    /**
     * Serializes obj through a DeflaterOutputStream into a ByteArrayOutputStr and returns its
     * bytes. The shared Deflater is reset first so no state from the last call leaks in.
     */
    public static synchronized byte[] CompressObject(Object obj)
            throws NotSerializableException {
        if (deflate == null) {
            deflate = new Deflater();
        } else {
            deflate.reset();
        }
        try {
            ByteArrayOutputStr wrtr = new ByteArrayOutputStr();
            DeflaterOutputStream defl_str = new DeflaterOutputStream(wrtr,
                    deflate);
            ObjectOutputStream out_str = new ObjectOutputStream(defl_str);
            out_str.writeObject(obj);
            out_str.flush();
            // The object stream is flushed, then the deflater stream is flushed and closed so the
            // compressed tail is written before the bytes are taken.
            defl_str.flush();
            defl_str.close();
            wrtr.close();
            return wrtr.toByteArray();
        } catch (NotSerializableException e) {
            throw e;
        } catch (IOException e) {
            throw new NotSerializableException();
        }
    }

    public void AddObjectAsInputParm(Object obj) throws NotSerializableException {
        byte[] temp = CompressObject(obj);
        AttachInputParm(temp);
    }

    public void AttachOutputParm(byte[] buf) {
        if ((output_parm_count + 1) % POINTER_BLOCK_SIZE == 0) {
            byte new_output_parm[][] = new byte[output_parm_count
                    + POINTER_BLOCK_SIZE + 1][];
            System.arraycopy(output_parm, 0, new_output_parm, 0,
                    output_parm_count);
            output_parm = new_output_parm;
        }
        output_parm[output_parm_count] = buf;
        output_parm_count++;
    }

    public void AddOutputParm(byte[] buf, int offset, int length) {
        byte[] temp = new byte[length];
        System.arraycopy(buf, offset, temp, 0, length);
        AttachOutputParm(temp);
    }

    public void AddOutputParm(byte[] buf) {
        AddOutputParm(buf, 0, buf.length);
    }

    public void AddObjectAsOutputParm(Object obj)
            throws NotSerializableException {
        byte[] temp = CompressObject(obj);
        AttachOutputParm(temp);
    }

    /**
     * Reverses CompressObject using the shared Inflater after a reset, and limits which classes
     * the stream may resolve.
     */
    public static synchronized Object DecompressObject(byte[] buf)
            throws ObjectStreamException, ClassNotFoundException {
        if (inflate == null) {
            inflate = new Inflater();
        } else {
            inflate.reset();
        }
        try {
            InputStream rdr = new ByteArrayInputStr(buf);
            InflaterInputStream infl_str = new InflaterInputStream(rdr, inflate);
            // resolveClass is called for each class description in the stream, so the check below
            // runs before any listed class is loaded.
            ObjectInputStream in_str = new ObjectInputStream(infl_str) {
                // only the JDK's plain value classes and this library's own
                protected Class resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Array names are stripped of every leading '[' and then of an "L...;"
                    // wrapper, so "[[Ljava.lang.String;" is checked as "java.lang.String".
                    while (name.startsWith("["))
                        name = name.substring(1);
                    if (name.startsWith("L") && name.endsWith(";"))
                        name = name.substring(1, name.length() - 1);
                    // Passes single-letter names (what remains of primitive arrays such as "[I"),
                    // names under com.syrerio., and classes directly inside java.lang or
                    // java.util. Both prefixes are 10 characters long, so any dot from index 10 on
                    // marks a subpackage: "java.util.HashMap" passes but
                    // "java.util.concurrent.ConcurrentHashMap" is refused.
                    if (!(name.length() == 1 || name.startsWith("com.syrerio.")
                            || ((name.startsWith("java.lang.") || name.startsWith("java.util."))
                                && name.indexOf('.', 10) < 0)))
                        throw new InvalidClassException(name, "class not allowed");
                    return super.resolveClass(desc);
                }
            };
            Object obj = in_str.readObject();
            in_str.close();
            rdr.close();
            return obj;
        } catch (ObjectStreamException e) {
            throw e;
        } catch (IOException e) {
            throw new StreamCorruptedException();
        }
    }

    /**
     * Returns the stored array itself, or null when pos is out of range or the slot was detached.
     */
    public byte[] InputParm(int pos) {
        if (pos >= 0 && pos < input_parm_count) {
            return input_parm[pos];
        } else {
            return null;
        }
    }

    public Object GetObjectFromInputParm(int pos) throws ObjectStreamException,
            ClassNotFoundException {
        byte[] par = InputParm(pos);
        // Covers both an out-of-range position and a detached slot.
        if (par == null) {
            throw new StreamCorruptedException();
        } else {
            return DecompressObject(par);
        }
    }

    public byte[] OutputParm(int pos) {
        if (pos >= 0 && pos < output_parm_count) {
            return output_parm[pos];
        } else {
            return null;
        }
    }

    public Object GetObjectFromOutputParm(int pos) throws ObjectStreamException,
            ClassNotFoundException {
        byte[] par = OutputParm(pos);
        if (par == null) {
            throw new StreamCorruptedException();
        } else {
            return DecompressObject(par);
        }
    }

    public int InputParmLength(int pos) {
        if (pos >= 0 && pos < input_parm_count) {
            return input_parm[pos].length;
        } else {
            return 0;
        }
    }

    public int OutputParmLength(int pos) {
        if (pos >= 0 && pos < output_parm_count) {
            return output_parm[pos].length;
        } else {
            return 0;
        }
    }

    /**
     * Hands the array to the caller and leaves a null slot; the count does not change, so the
     * flattened packet still lists this position with length 0.
     */
    public byte[] DetachInputParm(int pos) {
        byte buf[];
        if (pos >= 0 && pos < input_parm_count) {
            buf = input_parm[pos];
            input_parm[pos] = null;
        } else
            buf = null;
        return buf;
    }

    public byte[] DetachOutputParm(int pos) {
        byte buf[];
        if (pos >= 0 && pos < output_parm_count) {
            buf = output_parm[pos];
            output_parm[pos] = null;
        } else
            buf = null;
        return buf;
    }

    public String DestinationAddress() {
        return dest_addr;
    }

    public void SetDestinationAddress(String addr) {
        dest_addr = addr;
    }

    public String ReturnAddress() {
        return return_addr;
    }

    public void SetReturnAddress(String addr) {
        return_addr = addr;
    }

    /**
     * Returns the part before the first "::", e.g. "a::b::c" gives "a", or the whole address when
     * there is none.
     */
    public String RootDestinationAddress() {
        int ind;
        if (dest_addr == null) {
            return null;
        } else if ((ind = dest_addr.indexOf("::")) == -1) {
            return dest_addr;
        } else {
            return dest_addr.substring(0, ind);
        }
    }

    public String RootReturnAddress() {
        int ind;
        if (return_addr == null) {
            return null;
        } else if ((ind = return_addr.indexOf("::")) == -1) {
            return return_addr;
        } else {
            return return_addr.substring(0, ind);
        }
    }

    /**
     * Also clears every flag bit, including first-time, postponed and free-after-send, and resets
     * the shared read cursor.
     */
    public void ResetInput() {
        cmd_code = 0;
        input_parm_count = 0;
        input_parm = new byte[POINTER_BLOCK_SIZE][];
        cmd_timeout = DEFAULT_CMD_TIMEOUT;
        cur_index = 0;
        flags = 0;
    }

    /**
     * Resets the shared read cursor as well, which also moves the input cursor.
     */
    public void ResetOutput() {
        return_code = 0;
        output_parm_count = 0;
        output_parm = new byte[POINTER_BLOCK_SIZE][];
        cur_index = 0;
    }

    public void ResetIndex() {
        cur_index = 0;
    }

    public byte[] InputParm() {
        return InputParm(cur_index++);
    }

    public byte[] OutputParm() {
        return OutputParm(cur_index++);
    }

    /**
     * Builds a reply packet: a 32-byte header, the return address and destination address as
     * ASCIIZ, a table with one 4-byte length per output parameter, and then the parameter bytes
     * back to back. With address lengths r and d and two outputs of 3 and 5 bytes, the size is 32
     * + r + d + 8 + 8, the table starts at 32 + r + d and the data starts at 40 + r + d. The
     * current cmd_id is kept, so the reply carries the request's id.
     */
    public byte[] MakeFlatOutputBuffer(int offset) {
        int ret_cmd_size;

        int cmd_hdr_size = 32;
        int ret_addr_len = IntelByteBuffer.GetASCIIZLength(return_addr);
        int dest_addr_len = IntelByteBuffer.GetASCIIZLength(dest_addr);
        // Get size of buffer based on addresses
        ret_cmd_size = cmd_hdr_size + ret_addr_len + dest_addr_len + 4
                * output_parm_count;
        // Now add in ret value and parms sizes
        for (int i = 0; i < output_parm_count; i++) {
            // Null slots add nothing to the data area but still take a table entry.
            if (output_parm[i] != null)
                ret_cmd_size += output_parm[i].length;
        }

        CmdPacket pkt = new CmdPacket(ret_cmd_size, offset);
        pkt.SetLength(ret_cmd_size);
        pkt.SetHeaderLen(cmd_hdr_size);
        // Type 1 marks a reply; the receivers test only bit 0 of this byte.
        pkt.SetPacketType((byte) 1);
        pkt.SetSessionMode(session_mode);
        pkt.SetReturnAddrLen(ret_addr_len);
        pkt.SetReturnAddrOff(cmd_hdr_size);
        pkt.SetDestAddrLen(dest_addr_len);
        pkt.SetDestAddrOff(pkt.ReturnAddrOff() + ret_addr_len);
        pkt.SetStepNum(0);
        // The same header field holds the return code here and the command code in a request.
        pkt.SetCmdRetCode(return_code);
        pkt.SetParmCount(output_parm_count);
        pkt.SetParmLenTableOff(pkt.DestAddrOff() + dest_addr_len);
        pkt.SetParmOff(pkt.ParmLenTableOff() + (output_parm_count * 4));
        pkt.SetCmdID(cmd_id);
        pkt.WriteASCIIZ(return_addr, pkt.ReturnAddrOff());
        pkt.WriteASCIIZ(dest_addr, pkt.DestAddrOff());

        pkt.SetOffset(pkt.ParmLenTableOff());
        for (int i = 0; i < output_parm_count; i++) {
            if (output_parm[i] != null)
                pkt.WriteULONG(output_parm[i].length);
            else
                pkt.WriteULONG(0L);
        }

        pkt.SetOffset(pkt.ParmOff());
        for (int i = 0; i < output_parm_count; i++) {
            if (output_parm[i] != null)
                pkt.WriteCHARArray(output_parm[i]);
        }

        return pkt.GetBuffer();
    }

    /**
     * Mirrors MakeFlatOutputBuffer for the input side, with packet type 0 and the command code in
     * the code field. Every call takes a new id first, so a resend of the same command cannot
     * match a reply to the earlier send.
     */
    public byte[] MakeFlatInputBuffer(int offset) {
        int cmd_cmd_size;
        // Setup CmdID for this command
        SetNewID();

        int cmd_hdr_size = 32;
        int ret_addr_len = IntelByteBuffer.GetASCIIZLength(return_addr);
        int dest_addr_len = IntelByteBuffer.GetASCIIZLength(dest_addr);
        // Get size of buffer based on addresses

        cmd_cmd_size = cmd_hdr_size + ret_addr_len + dest_addr_len + 4
                * input_parm_count;
        // Now add in ret value and parms sizes
        for (int i = 0; i < input_parm_count; i++) {
            if (input_parm[i] != null)
                cmd_cmd_size += input_parm[i].length;
        }

        CmdPacket pkt = new CmdPacket(cmd_cmd_size, offset);
        pkt.SetLength(cmd_cmd_size);
        pkt.SetHeaderLen(cmd_hdr_size);
        pkt.SetPacketType((byte) 0);
        pkt.SetSessionMode(session_mode);
        pkt.SetReturnAddrLen(ret_addr_len);
        pkt.SetReturnAddrOff(cmd_hdr_size);
        pkt.SetDestAddrLen(dest_addr_len);
        pkt.SetDestAddrOff(pkt.ReturnAddrOff() + ret_addr_len);
        pkt.SetStepNum(0);
        pkt.SetCmdRetCode(cmd_code);
        pkt.SetParmCount(input_parm_count);
        pkt.SetParmLenTableOff(pkt.DestAddrOff() + dest_addr_len);
        pkt.SetParmOff(pkt.ParmLenTableOff() + (input_parm_count * 4));
        pkt.SetCmdID(cmd_id);
        pkt.WriteASCIIZ(return_addr, pkt.ReturnAddrOff());
        pkt.WriteASCIIZ(dest_addr, pkt.DestAddrOff());

        pkt.SetOffset(pkt.ParmLenTableOff());
        for (int i = 0; i < input_parm_count; i++) {
            if (input_parm[i] != null)
                pkt.WriteULONG(input_parm[i].length);
            else
                pkt.WriteULONG(0L);
        }

        pkt.SetOffset(pkt.ParmOff());
        for (int i = 0; i < input_parm_count; i++) {
            if (input_parm[i] != null) {
                pkt.WriteCHARArray(input_parm[i]);
                // With FreeInputsAfterSend set, each slot is dropped once copied, so a second
                // flatten writes length 0 for it and no data.
                if ((flags & FLAGS_FREE_INPUT_AFTER_SEND) != 0)
                    input_parm[i] = null;
            }
        }

        return pkt.GetBuffer();
    }

    /**
     * ResetOutput runs before any check, so the old outputs are gone even when the buffer is
     * refused. Returns false for a request packet or an id that differs from this command's id.
     */
    public boolean UseFlatOutputBuffer(byte[] buf, int offset) {
        ResetOutput();

        CmdPacket pkt = new CmdPacket(buf, offset);
        if ((pkt.PacketType() & 1) == 0) {
            return false;
        }
        if (pkt.CmdID() != cmd_id) {
            return false;
        }

        return_code = pkt.CmdRetCode();
        cmd_id = pkt.CmdID();
        SetSessionMode(pkt.SessionMode());
        // Read crosswise: the packet's destination becomes this command's return address and its
        // return address becomes the destination.
        SetReturnAddress(pkt.ReadASCIIZ(pkt.DestAddrOff()));
        SetDestinationAddress(pkt.ReadASCIIZ(pkt.ReturnAddrOff()));
        int count = pkt.ParmCount();
        int lens[];
        lens = pkt.ReadLONGArray(pkt.ParmLenTableOff(), count);
        // Parameter offsets in the header are relative to the start of the packet, hence offset is
        // added to index into buf.
        int loc = offset + pkt.ParmOff();
        for (int i = 0; i < count; i++) {
            // Each parameter is copied out of buf, so buf may be reused once this returns.
            AddOutputParm(buf, loc, lens[i]);
            loc += lens[i];
        }
        return true;
    }

    /**
     * Accepts any request-type packet with no id check and takes the packet's id, so a reply built
     * later from this command carries it back.
     */
    public boolean UseFlatInputBuffer(byte[] buf, int offset) {
        ResetInput();

        CmdPacket pkt = new CmdPacket(buf, offset);
        if ((pkt.PacketType() & 1) != 0) {
            return false;
        }
        cmd_code = pkt.CmdRetCode();
        cmd_id = pkt.CmdID();
        SetSessionMode(pkt.SessionMode());
        SetReturnAddress(pkt.ReadASCIIZ(pkt.DestAddrOff()));
        SetDestinationAddress(pkt.ReadASCIIZ(pkt.ReturnAddrOff()));
        int count = pkt.ParmCount();
        int lens[];
        lens = pkt.ReadLONGArray(pkt.ParmLenTableOff(), count);
        int loc = offset + pkt.ParmOff();
        for (int i = 0; i < count; i++) {
            AddInputParm(buf, loc, lens[i]);
            loc += lens[i];
        }
        return true;
    }

    /**
     * Has no effect; arrays from AllocateBuffer are reclaimed by the garbage collector.
     */
    public static void FreeBuffer(byte[] buffer) {
    }

    public static byte[] AllocateBuffer(int length) {
        return new byte[length];
    }

    /**
     * Tests only bit 0 of the packet type; the id is not checked here.
     */
    public boolean IsFlatOutputBuffer(byte[] buffer, int offset) {
        CmdPacket pkt = new CmdPacket(buffer, offset);
        if ((pkt.PacketType() & 1) == 0) {
            return false;
        }
        return true;
    }

    public boolean IsFlatInputBuffer(byte[] buffer, int offset) {
        CmdPacket pkt = new CmdPacket(buffer, offset);
        if ((pkt.PacketType() & 1) != 0) {
            return false;
        }
        return true;
    }

    public void SetNewID() {
        synchronized (Command.class) { // nxt_cmd_id is shared by all commands
            cmd_id = nxt_cmd_id++;
        }
    }

    public final long CmdId() {
        return cmd_id;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void CommandComplete() {
        if (cc_listener != null)
            cc_listener.CommandComplete(this);
    }

    public final void SetTimeOut(int timeout) {
        cmd_timeout = timeout;
    }

    public final int TimeOut() {
        return cmd_timeout;
    }

    /**
     * Stays set until ResetInput clears all flags.
     */
    public final void PostponeReply() {
        flags |= FLAGS_POSTPONED;
    }

    public final boolean IsPostponedReply() {
        if ((flags & FLAGS_POSTPONED) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public final void FreeInputsAfterSend() {
        flags |= FLAGS_FREE_INPUT_AFTER_SEND;
    }

    public void setCommandCompleteListener(CommandCompleteListener cc_listener) {
        this.cc_listener = cc_listener;
    }

    void clearFirstTimeout() {
        flags &= ~FLAGS_FIRST_TIME;
    }

    boolean isFirstTimeout() {
        if ((flags & FLAGS_FIRST_TIME) == 0) {
            return false;
        } else {
            return true;
        }
    }

    //
    // These methods are useful for debugging commands or other
    // data structures.
    //

    private static final byte[] hexChars = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * 33 spaces and a line feed: 16 pairs plus one gap fill indexes 0 to 32, leaving the last
     * index for the line feed.
     */
    private static final byte[] blankLine = {' ', ' ', ' ', ' ', ' ', ' ', ' ',
            ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
            ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
            '\n'};

    /**
     * Writes 16 bytes per line as hex pairs, with one blank after the 8th byte, e.g.
     * "0011223344556677 8899AABBCCDDEEFF" followed by a line feed. Each line is prefixed with
     * indent.
     */
    public static final String hexDump(String indent, byte[] buf) {
        int len;

        StringBuffer sb = new StringBuffer();
        len = buf.length;
        byte[] aLine = new byte[blankLine.length];

        int column, buf_idx = 0;
        // always emits at least one line, even for an empty buffer
        do {
            System.arraycopy(blankLine, 0, aLine, 0, aLine.length);

            // fill the hex digits for a "line" (16 bytes)
            column = 0;
            int line_idx;
            for (line_idx = 0; line_idx < 16 && buf_idx < len; line_idx++, buf_idx++) {
                // Masking after the shift keeps negative bytes in range: the byte 0xFF is -1, -1
                // >> 4 is -1, and & 0x0F gives 15, which is 'F'.
                aLine[column++] = hexChars[(buf[buf_idx] >> 4) & 0x0F];
                aLine[column++] = hexChars[buf[buf_idx] & 0x0F];
                // gap after each group of 8 bytes
                if ((line_idx % 8) == 7) {
                    column++;
                }
            }

            // add an LF if we filled up a whole line
            if (line_idx < 16) {
                // A short last line ends in a space instead of a line feed, e.g. the bytes 0x0A
                // 0xFF 0x10 give "0AFF10" and 28 spaces; an empty buffer gives one line of 34
                // spaces.
                aLine[aLine.length - 1] = ' ';
            }

            // append the line to the complete output
            sb.append(indent);
            sb.append(new String(aLine));
        } while (buf_idx < len);
        return sb.toString();
    }

    public static final String ReturnCodeToString(long code) {
        String s = null;
        // The switch works on the low 32 bits, so any long whose low 32 bits equal a constant maps
        // to that name. Codes 0xffff8009 and 0xffff800a reach the default branch.
        switch ((int) code) {
        case (int) CMDRET_SEND_FAILED: {
            s = "CMDRET_SEND_FAILED"; // 0xFFFF0000
            break;
        }
        case (int) CMDRET_SECURE_FAIL: {
            s = "CMDRET_SECURE_FAIL"; // 0xFFFF0001
            break;
        }
        case (int) CMDRET_SEND_TIMEOUT: {
            s = "CMDRET_SEND_TIMEOUT"; // 0xFFFF0002
            break;
        }
        case (int) CMDRET_SERVICEFAILED: {
            s = "CMDRET_SERVICEFAILED"; // 0xFFFF0003
            break;
        }
        case (int) CMDRET_SESS_DISABLED_LCL: {
            s = "CMDRET_SESS_DISABLED_LCL"; // 0xFFFF8004
            break;
        }
        case (int) CMDRET_SESS_DISABLED_RMT: {
            s = "CMDRET_SESS_DISABLED_RMT"; // 0xFFFF8005
            break;
        }
        case (int) CMDRET_SESS_UNAVAIL_LCL: {
            s = "CMDRET_SESS_UNAVAIL_LCL"; // 0xFFFF8006
            break;
        }
        case (int) CMDRET_SESS_UNAVAIL_RMT: {
            s = "CMDRET_SESS_UNAVAIL_RMT"; // 0xFFFF8007
            break;
        }
        case (int) CMDRET_SESS_WAIT_EXPIRED: {
            s = "CMDRET_SESS_WAIT_EXPIRED"; // 0xFFFF8008
            break;
        }
        default: {
            // Prints the low 32 bits in lowercase hex, e.g. "UNKNOWN RC =1234".
            s = "UNKNOWN RC =" + Integer.toHexString((int) code);
        }
        }
        return s;
    }

    /**
     * Uses the indexed accessors, so the shared read cursor is left where it was.
     */
    public static final void debugPrint(Command cmd) {
        System.out.println(cmd.getClass().getName() + " contents:");
        int np;
        np = cmd.NumInputParms();
        System.out.println("   NumInputParms = " + np);
        int ii;
        for (ii = 0; ii < np; ii++) {
            System.out.println("   InputParm(" + ii + "):");
            System.out.println(Command.hexDump("      ", cmd.InputParm(ii)));
        }
        np = cmd.NumOutputParms();
        System.out.println("   NumOutputParms = " + np);
        for (ii = 0; ii < np; ii++) {
            System.out.println("   OutputParm(" + ii + "):");
            System.out.println(Command.hexDump("      ", cmd.OutputParm(ii)));
        }
    }
}
