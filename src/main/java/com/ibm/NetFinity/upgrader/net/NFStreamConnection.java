package com.ibm.NetFinity.upgrader.net;

import ibm.upgrader.net.StreamConnection;

import java.io.IOException;

/** A stream connection over NetFinity service node streams: the input
 *	stream receives what the peer sends, the output stream sends to it.
 */
class NFStreamConnection extends StreamConnection {

    public NFStreamConnection(NFInputStream is, NFOutputStream os)
    {
        this.is = is;
        this.os = os;
    }

    public void close()
    {
        try {
            is.close();
        }
        catch (IOException e) {
        }
        try {
            os.close();
        }
        catch (IOException e) {
        }
    }
}
