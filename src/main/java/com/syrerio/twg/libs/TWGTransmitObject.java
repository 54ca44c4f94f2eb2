package com.syrerio.twg.libs;

 /**
  *
  * <CODE>TWGTransmitObject</CODE> provides an object that has information regarding the 
  * transmission of a Message. It identifies the ID of the message, number of bytes to be 
  * transmitted, and provides an "Notification" function that allows the message object to
  * Notify when a transmission is complete.
  * 
  */
public class TWGTransmitObject {

//****************************************************************************
//***  Data ******************************************************************
//****************************************************************************

    /*
     * queue information for the buffer to be sent
     *
     */

    private byte[] buffer;          // buffer containing the message to send

    private int buf_start;          // the start of the message in the buffer

    private int buf_len;            // length of the message

    private int bytes_to_send;      // # of bytes still to be sent


    /*
     * queue information for the optional second buffer to be sent
     *
     */

    private byte[] buffer2;         // second buffer to send, may be NULL

    private int buf2_start;         // the start of the message in the buffer

    private int buf2_len;           // length of what is in buffer 2
                                    //   if NULL, this will be 0

    private int bytes_to_send2;     // # of bytes still to be sent


    /*
     * flow control info
     */

    private short xmit_id;          // used in transmission so we know later
                                    //   which object to notify
    private static short next_xmit_id = 0;

    /**
     *
     * Return the next id value.
     *
     * @return short the next id
     */
    private static synchronized short GetNextID() {
        return ++next_xmit_id;
    }

//****************************************************************************
//***  Methods ***************************************************************
//****************************************************************************


    /**
    * Constructor .. create a transmit object with the correct characteristics
    * 
    * This constructor is for messages with only one transmit buffer
    *
    */
    public TWGTransmitObject ( byte buf1[], int start, int length )
    {
        super();

        buffer  = buf1;
        buf_start = start;
        buf_len = length;
        bytes_to_send = buf_len;

        buffer2 = null;
        buf2_start = 0;
        buf2_len = 0;
        bytes_to_send2 = 0;

        xmit_id = GetNextID();
    }

    /**
    * Constructor .. create a transmit object with the correct characteristics
    * 
    * This constructor is for messages with two transmit buffers
    *
    */
    public TWGTransmitObject ( byte buf1[], int buf1_start, int buf1_len,
                               byte buf2[], int buf2_start, int buf2_len )
    {
        super();

        buffer  = buf1;
        buf_start = buf1_start;
        buf_len = buf1_len;
        bytes_to_send = buf_len;

        buffer2 = buf2;
        this.buf2_start = buf2_start;
        this.buf2_len = buf2_len;
        bytes_to_send2 = buf2_len;

        xmit_id = GetNextID();
    }


    /**
    * Constructor .. create a transmit object with a one TWG Message frame buffer.
    * 
    *
    */
    public TWGTransmitObject( byte buf[] )
    {
        super();

        buffer  = buf;
        buf_start = 0;
        buf_len = buf.length;
        bytes_to_send = buf_len;

        buffer2 = null;
        buf2_start = 0;
        buf2_len = 0;
        bytes_to_send2 = 0;

        xmit_id = GetNextID();
    }


    /**
    * controlled ID access function
    *
    */
    public final short TransferID()
    {
        return xmit_id;
    }

    /*
     *   Methods for the Queue and Socket to get information on this object
     */

    /**
     * return the total length of the message in the object
     *
     */
    public final int TotalMsgLen() 
    { 
        return buf_len + buf2_len; 
    }

    /**
     * return the number of bytes not yet transmitted
     *
     */
    public final int TotalMsgRemaining() 
    { 
        return bytes_to_send + bytes_to_send2; 
    }

    /**
     *   Gather the bytes to transfer into this buffer in the correct sequence
     *
     *   return the number of bytes actually written to the buffer
     */
    public int ReadBytesToTransfer( byte readBuf[], int index, int max )
    {
        int total = 0;          // total bytes read.. place where we start

        int i;          // bytes taken from the second buffer

        /*
         *   Calculate if the first buffer will be involved in this message 
         */
        if ( bytes_to_send > 0 ) {
            total = max;
            if ( total > bytes_to_send ) {
                total = bytes_to_send;
            }
            System.arraycopy( buffer, ((buf_start + buf_len) - bytes_to_send),
                              readBuf, index, total );
            bytes_to_send -= total;
        }

        /*
         *   Calculate if the second buffer will be involved in this message 
         */
        if ( (bytes_to_send2 > 0) && (max > total) ) {
                int remaining = max - total;
                i = remaining;
                if ( i > bytes_to_send2 ) {
                    i = bytes_to_send2;
                }
                System.arraycopy( buffer2, ((buf2_start + buf2_len) - bytes_to_send2),
                                  readBuf, index + total, i );
                total += i;
                bytes_to_send2 -= i;
        }

        return total;

    } // end ReadBytesToTransfer()


    /**
     *   This is the ".. ah, all done" call that is executed when the writer
     *   has finished trying to send our object
     */
    protected void TransferDone( boolean thumbsUp )
    {

    } // end TransferDone()

} // end class
