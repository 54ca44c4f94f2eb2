/*
 * Sends stream output to a remote destination as commands through a service node, so callers can
 * use it as an ordinary OutputStream. Every write becomes one SEND command carrying the stream id
 * and the data, and close sends one CLOSE command with the same id. Each call blocks on the
 * command's monitor until the command completes. A nonzero return code is mapped to a logged
 * failure: write throws an IOException, while close only logs. When a stream is reported dead,
 * write also removes its entry from the node's active stream table.
 */
package com.ibm.NetFinity.upgrader.net;

import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.SettingsDB;

class NFOutputStream extends java.io.OutputStream {

    /**
     * Node that carries every command; its activeStreams table is pruned when a write finds the
     * stream dead.
     */
    NFServiceNode	sn;
    String			destination;
    /**
     * Stream id as bytes in the platform default charset, sent as the first parameter of each SEND
     * and CLOSE.
     */
    byte[]			os_uid;

    NFOutputStream(NFServiceNode _sn, String _destination, String _uid)
    {
        super();
        sn = _sn;
        destination = _destination;
        os_uid = _uid.getBytes();
    }

    public void write(int b) throws java.io.IOException
    {
        // The cast keeps only the low 8 bits, so 0x1FF is sent as the byte 0xFF, as a single-byte
        // SEND of its own.
        byte[] buf = new byte[1];
        buf[0] = (byte) b;
        write(buf, 0, buf.length);
    }

    public void write(byte[] buffer, int offset, int length) throws java.io.IOException
    {
        NFCommand c = new NFCommand(NFServiceNode.SEND);
        c.SetDestinationAddress(destination);
        c.AddInputParm(os_uid, 0, os_uid.length);
        c.AddInputParm(buffer, offset, length);
        // The configured network timeout is scaled by 1000, so a setting of 30 gives 30000.
        c.SetTimeOut(SettingsDB.getNetworkTimeout() * 1000);

        try  {
            // IsComplete is checked inside the same lock as the send, so a command that has
            // already completed is not waited on.
            synchronized (c) {
                sn.SendAsynchCommand(c);
                if (!c.IsComplete())  c.wait();
            }

            if (c.ReturnCode() != 0)  {

                // Only the codes handled here get specific messages, and every branch ends by
                // throwing.
                switch ((int) c.ReturnCode())  {
                    case -65536:
                        Util.log("NFOutputStream.write: SEND FAILED");
                        System.out.println("NFOutputStream.write: SEND FAILED: to=" + c.DestinationAddress());
                        throw new java.lang.Exception("SendAsynchCommand to "+
                                                      c.DestinationAddress()+
                                                      " failed.");
                    case -65535:
                        Util.log("NFOutputStream.write: SECURITY FAILURE");
                        System.out.println("NFOutputStream.write: SECURITY FAILURE");
                        throw new ibm.upgrader.workgroup.SecureException("SendAsynchCommand to "+
                                                                         c.DestinationAddress()+
                                                                         " had security failure.");
                    case -65534:
                        Util.log("NFOutputStream.write: TIMEOUT FAILURE: "+
                                 ibm.upgrader.workgroup.SettingsDB.getNetworkTimeout());
                        System.out.println("NFOutputStream.write: TIMEOUT FAILURE: "+
                                           ibm.upgrader.workgroup.SettingsDB.getNetworkTimeout());
                        throw new ibm.upgrader.net.TimeOutException("SendAsynchCommand to "+
                                                                    c.DestinationAddress()+
                                                                    " timed out.");
                    case -65533:
                        Util.log("NFOutputStream.write: SERVICE FAILURE");
                        System.out.println("NFOutputStream.write: SERVICE FAILURE");
                        throw new java.lang.Exception("SendAsynchCommand to "+
                                                      c.DestinationAddress()+
                                                      " failed because service failed.");
                    case (int) NFServiceNode.CMDRET_STREAMDEAD:
                        // InputParm(0) is the stream id added first, so the key is destination +
                        // id + "S"; for destination "A" and id "7" it is "A7S".
                        if (sn.activeStreams.remove(c.DestinationAddress()+new String(c.InputParm(0))+"S") != null)  {
                            Util.log("NFOutputStream.write: STREAM DEAD remove succeeded");
                            System.out.println("NFOutputStream.write: STREAM DEAD remove succeeded");
                        }
                        else  {
                            Util.log("NFOutputStream.write: STREAM DEAD remove failed");
                            System.out.println("NFOutputStream.write: STREAM DEAD remove failed");
                            System.out.println("    "+c.DestinationAddress()+new String(c.InputParm(0)));
                        }
                        throw new java.io.IOException("Stream is dead.");
                    default:
                        Util.log("NFOutputStream.write: unknown return code "+c.ReturnCode());
                        System.out.println("NFOutputStream.write: unknown return code "+c.ReturnCode());
                        throw new java.lang.Exception("SendAsynchCommand to "+
                                                      c.DestinationAddress()+
                                                      " failed - unknown.");
                }
            }
        }
        catch (java.lang.Exception e)  {
            // The exception is caught here, so callers see only an IOException carrying the
            // original message, including for security and timeout failures.
            throw new java.io.IOException(e.getMessage());
        }
    }

    public void close()
    {
        try {

            // Once the node is inactive, close sends nothing and returns quietly.
            if (!sn.IsActive())  return;

            NFCommand c = new NFCommand(NFServiceNode.CLOSE);
            c.AddInputParm(os_uid);
            c.SetDestinationAddress(destination);
            c.SetTimeOut(SettingsDB.getNetworkTimeout() * 1000);

            synchronized (c) {
                sn.SendAsynchCommand(c);
                if (!c.IsComplete())  c.wait();
            }

            // Unlike write, close never throws: each failure code is logged and the method
            // returns.
            if (c.ReturnCode() != 0)  {

                switch ((int) c.ReturnCode())  {
                    case -65536:
                        Util.log("NFOutputStream.close: SEND FAILED");
                        System.out.println("NFOutputStream.close: SEND FAILED: to="+c.DestinationAddress()+
                                           "  from="+sn.Name());
                        return;
                    case -65535:
                        Util.log("NFOutputStream.close: SECURITY FAILURE");
                        System.out.println("NFOutputStream.close: SECURITY FAILURE");
                        return;
                    case -65534:
                        Util.log("NFOutputStream.close: TIMEOUT FAILURE: "+
                                 ibm.upgrader.workgroup.SettingsDB.getNetworkTimeout());
                        System.out.println("NFOutputStream.close: TIMEOUT FAILURE: "+
                                           ibm.upgrader.workgroup.SettingsDB.getNetworkTimeout());
                        return;
                    case -65533:
                        Util.log("NFOutputStream.close: SERVICE FAILURE");
                        System.out.println("NFOutputStream.close: SERVICE FAILURE");
                        return;
                    default:
                        Util.log("NFOutputStream.close: unknown return code "+c.ReturnCode());
                        System.out.println("NFOutputStream.close: unknown return code "+c.ReturnCode());
                        return;
                }
            }
        }
        catch (java.lang.Exception e)  {
            // Exceptions, including an interrupted wait, are logged and not passed on to the
            // caller.
            Util.log(e);
        }
    }
}
