/*
 * Bridges the ServiceNode command channel to ConnectionMgr by turning commands into streams.
 * CommandReceived dispatches by command code: 5001 feeds a one-shot buffer into a connection,
 * START builds a receiving stream pair, SEND puts data into a registered NFInputStream, and CLOSE
 * closes and unregisters it. OpenStream is the initiating side: it registers its own input stream,
 * sends START and blocks until the peer answers. The activeStreams table is shared by all of
 * these, keyed by address plus stream id, with OpenStream and StartStream using mirrored keys that
 * differ by a trailing "S".
 */
package com.ibm.NetFinity.upgrader.net;

import com.syrerio.twg.libs.BadServiceNodeImplException;
import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeClosedException;
import com.syrerio.twg.libs.ServiceNodeException;

import ibm.upgrader.net.ConnectionMgr;
import ibm.upgrader.tools.Util;
import ibm.upgrader.workgroup.SettingsDB;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

public
class NFServiceNode extends ServiceNode {

    /**
     * Maps address plus stream id to the NFInputStream that SEND data goes into. OpenStream,
     * StartStream and StreamClose add or remove entries, while StreamSend only reads them.
     * Hashtable is synchronized, so command callbacks and OpenStream callers can use it
     * concurrently.
     */
    Hashtable		activeStreams = new Hashtable();
    String			sn_uid = java.lang.Long.toString(System.currentTimeMillis());


    public static final int START			= 5002;
    public static final int SEND			= 5003;
    public static final int CLOSE			= 5004;

    /**
     * Return code for SEND or CLOSE when no stream is registered under the given address and id.
     */
    public static final long CMDRET_STREAMDEAD	= 0xFFFF0009L;


    NFServiceNode() throws ServiceNodeException, ServiceNodeClosedException,
                              BadServiceNodeImplException
    {
        super();
    }


    NFServiceNode(String parm)	throws ServiceNodeException, ServiceNodeClosedException,
            BadServiceNodeImplException
    {
        super(parm);
    }


    //
    // Upgrader is sending us data to connect the streams.
    //
    boolean ProcessSendCommand(Command cmd)
    {
        try {
            ByteArrayInputStream  data_in;

            // A missing parameter becomes a single zero byte, so the connection is still given a
            // readable stream instead of a null.
            if (cmd.InputParm(0) == null)
                data_in = new ByteArrayInputStream(new byte[1]);
            else
                data_in = new ByteArrayInputStream(cmd.InputParm(0));

            NFByteOutputStream  buf = new NFByteOutputStream(this, cmd);

            // The reply is held back, and the command is handed to NFByteOutputStream with this
            // node, so the answer is left to the output side rather than sent when this method
            // returns. Exceptions are only logged, and true is still returned.
            cmd.PostponeReply();
            ConnectionMgr.startConnection(new DataInputStream(data_in),
                                          new PrintStream(buf),
                                          cmd.DestinationAddress());
        }
        catch (Exception ex) {
            Util.log("NFServiceNode.ProcessSendCommand:"+ex.getMessage());
            Util.log(ex);
        }

        return true;
    }


    //
    // Stream is being started from the source system.
    //
    boolean StartStream(Command cmd)
    {
        NFInputStream InStream = null;

        try {
            InStream = new NFInputStream(this);
        }
        catch (IOException e) {
            Util.log("NFServiceNode.StartStream: "+e);
            Util.log(e);
            // If the input stream can't be built, START is answered with -1 and nothing is
            // registered.
            cmd.SetReturnCode(-1);
            return true;
        }

        // The output stream gets the bare id, while the input stream is stored under address plus
        // id plus "S". This is the mirror of the keys OpenStream uses.
        NFOutputStream OutStream = new NFOutputStream(this, cmd.DestinationAddress(), new String(cmd.InputParm(0)));

        activeStreams.put(cmd.DestinationAddress()+new String(cmd.InputParm(0))+"S", InStream);

        ConnectionMgr.startConnection(new DataInputStream(InStream), new PrintStream(OutStream), cmd.DestinationAddress());

        cmd.SetReturnCode(0);
        return true;
    }


    NFStreamConnection OpenStream(String destination) throws IOException
    {
        NFInputStream InStream = null;

        try {
            InStream = new NFInputStream(this);
        }
        catch (IOException e) {
            Util.log("NFServiceNode.OpenStream: "+e);
            Util.log(e);
            return null;
        }

        // The id joins the current time in milliseconds with the stream's toString, so two streams
        // opened in the same millisecond still differ when their toString values do.
        String stream_id = java.lang.Long.toString(System.currentTimeMillis()) + InStream.toString();
        NFOutputStream OutStream = new NFOutputStream(this, destination, stream_id+"S");

        // The input stream is registered before START goes out, so a SEND for this id that arrives
        // early can already be found.
        activeStreams.put(destination+stream_id, InStream);
        NFStreamConnection newcon = new NFStreamConnection(InStream, OutStream);
        NFCommand c = new NFCommand(START);
        c.SetDestinationAddress(destination);
        c.AddInputParm(stream_id.getBytes());
        // The network timeout setting is scaled by 1000; for example, 30 becomes 30000.
        c.SetTimeOut(SettingsDB.getNetworkTimeout() * 1000);

        try  {
            // Holding c's monitor across the send and the IsComplete check means the thread waits
            // only while the command is still pending. This relies on the completion path
            // notifying c. Any exception here, including an interrupt, is rethrown as an
            // IOException.
            synchronized (c) {
                SendAsynchCommand(c);
                if (!c.IsComplete())  c.wait();
            }
        }
        catch (java.lang.Exception e)  {
            Util.log(e);
            throw new java.io.IOException(e.getMessage());
        }


        if (c.ReturnCode() != 0)  {

            // The long return code is cast to int and matched only to choose the log text. Every
            // nonzero code ends in the same cleanup and exception.
            switch ((int) c.ReturnCode())  {
                case -65536:
                    Util.log("NFServiceNode.OpenStream: SEND FAILED");
                    System.out.println("NFServiceNode.OpenStream: SEND FAILED: to="+
                                       c.DestinationAddress());
                    break;
                case -65535:
                    Util.log("NFServiceNode.OpenStream: SECURITY FAILURE");
                    System.out.println("NFServiceNode.OpenStream: SECURITY FAILURE");
                    break;
                case -65534:
                    Util.log("NFServiceNode.OpenStream: TIMEOUT FAILURE: "+
                             ibm.upgrader.workgroup.SettingsDB.getNetworkTimeout());
                    System.out.println("NFServiceNode.OpenStream: TIMEOUT FAILURE: "+
                                       ibm.upgrader.workgroup.SettingsDB.getNetworkTimeout());
                    break;
                case -65533:
                    Util.log("NFServiceNode.OpenStream: SERVICE FAILURE");
                    System.out.println("NFServiceNode.OpenStream: SERVICE FAILURE");
                    break;
                default:
                    Util.log("NFServiceNode.OpenStream: unknown return code "+c.ReturnCode());
                    System.out.println("NFServiceNode.OpenStream: unknown return code "+c.ReturnCode());
                    break;
            }
            // A failed START removes the registration and closes the input stream, so no entry is
            // left for a stream the peer never opened.
            activeStreams.remove(destination+stream_id);
            try {
                InStream.close();
            }
            catch (java.io.IOException e)  {}
            throw new java.io.IOException("NFServiceNode.OpenStream: START failed, return code "+c.ReturnCode());
        }

        return newcon;
    }


    boolean StreamSend(Command c)
    {
        NFInputStream InStream = null;

        // Parameter 0 carries the stream id and parameter 1 the data. The key is the command's
        // address plus that id.
        Object inp = activeStreams.get(c.DestinationAddress()+new String(c.InputParm(0)));

        if (inp == null)  {
            Util.log("NFServiceNode.StreamSend: Couldn't find stream for "+c.DestinationAddress()+new String(c.InputParm(0)));
            c.SetReturnCode(CMDRET_STREAMDEAD);
        }
        else  {
            InStream = (NFInputStream) inp;

            // Once a stream is found, the reply is postponed and the command is passed to put
            // together with the data, so answering is left to the input stream.
            c.PostponeReply();

            try {
                InStream.put(c.InputParm(1), c);
            }
            catch(java.io.IOException ioe) {
                ioe.printStackTrace();
                // On failure, the postponed reply has to be sent here with -1, or the sender would
                // get no answer. This is the only path that returns false.
                c.SetReturnCode(-1);

                // send the postponed reply
                try {
                    SendPostponedReply(c);
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }

                return false;
            }
        }

        return true;
    }


    boolean StreamClose(Command c)
    {
        NFInputStream InStream = null;

        Object inp = activeStreams.get(c.DestinationAddress()+new String(c.InputParm(0)));

        if (inp == null)  {
            Util.log("NFServiceNode.StreamClose: Couldn't find stream for "+c.DestinationAddress()+new String(c.InputParm(0)));
            c.SetReturnCode(CMDRET_STREAMDEAD);
        }
        else  {
            InStream = (NFInputStream) inp;

            try {
                // Close errors are ignored, so the entry is still removed and 0 returned.
                InStream.close();
            }
            catch (java.io.IOException e)  {}


            // A null from remove means the entry vanished between get and remove; that case is
            // only logged.
            if (activeStreams.remove(c.DestinationAddress()+new String(c.InputParm(0))) == null)  {
                Util.log("NFServiceNode.StreamClose: remove stream failed");
                System.out.println("NFServiceNode.StreamClose: remove stream failed");
            }

            c.SetReturnCode(0);
        }

        return true;
    }


    public boolean CommandReceived(Command c)
    {
        // The long command code is cast to int for the switch, and 5001 has no named constant.
        // Unknown codes are answered with -1.
        switch ((int) c.CommandCode()) {
            case 5001:
                return ProcessSendCommand(c);
            case START:
                return StartStream(c);
            case NFServiceNode.SEND:
                return StreamSend(c);
            case NFServiceNode.CLOSE:
                return StreamClose(c);
            default:
                c.SetReturnCode(-1);
                return true;
        }
    }
}
