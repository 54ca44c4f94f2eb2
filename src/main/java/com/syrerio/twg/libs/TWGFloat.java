package com.syrerio.twg.libs;

/**
  * Class representing a <a href='DataValue.html'>
  * DataValue</a> containing a float.
  * @see DataValue
  */
public class TWGFloat implements DataValue {

    /*
    ***************************************************************
    * @fileTitle		TWGFloat
    * @fileFunction      A DataValue encapsulating a float
    ****************************************************************
    */

    /**
     *	The value
     */
    private float val;

    /**
     *	Create a DataValue float with value 0
     */
    public TWGFloat() {

	this (0f);
    }

    /**
     *	Create a DataValue float with the given value
     *
     *	@param 	initVal the value that this DataValue represents
     */
    public TWGFloat (float initVal) {

	val = initVal;
    }

    /**
     *	Return a string representation of the value.
     *
     *	@return the string representation
     */
    public String	toString () {

	return Float.toString (val);
    }

    /**
     *	Set the float value
     *
     *	@param value the new value for the float
     */
    public void setValue (float value) {

	val = value;
    }

    /**
     *	Get the float value
     *
     *	@return the float represented by the object
     */
    public float getValue () {

	return val;
    }

    /*
    ***************************************************************************
    * @method           writeDataValue
    * @abstract         function to write the required fields of the object to a buffer.
    *
    * @discussion       The object should write its fields to the buffer passed to it.
    *
    * @param buffer     the buffer to write the fields into.
    * @param offset     the offset within buffer to start writing at.
    * @return           the offset given plus the number of bytes written to buffer.
    ***************************************************************************
    */
    public int writeDataValue (byte [] buffer, int offset) {

	int byteOff = offset;

	byteOff = IntelByteBuffer.WriteFloat (buffer, val, byteOff);

	return byteOff;
    }

    /*
     ***************************************************************************
     * @method           writeDataValueLength
     * @abstract         function to determine the number of bytes required to write the
     *		         fields of the object to a buffer.
     *
     * @discussion       The object should examine its fields and determine how many
     *		         bytes of buffer each field would require.
     *
     * @return           the number of bytes required by the fields of the data value.
     ***************************************************************************
     */
    public int writeDataValueLength () {

	return 8;
    }


    /*
     ***************************************************************************
     * @method           readDataValue
     * @abstract         To read the fields of an object from the byte buffer and return
     *		         the offset past the bytes read.
     *
     * @discussion       This method should initialize the object with values supplied
     *	                 in the buffer passed to it.
     *
     * @param buffer     the buffer that is to be read.
     * @param offset     the offset withing buffer to start reading from.
     * @return           the offset given plus the number of bytes read from buffer.
     ***************************************************************************
     */
    public int readDataValue (byte [] buffer, int offset) {

	int byteOff = offset;

	val = IntelByteBuffer.ReadFloat (buffer, byteOff);
	byteOff += 8;

	return byteOff;
    }

    /*
     ***************************************************************************
     * @method           getDataValueType
     * @abstract         Return the DataValue type.
     *
     * @discussion       Returns the integer value associated with the data
     * 		    value
     ***************************************************************************
     */
    public int getDataValueType () {
    
	return 13;
    }
}
