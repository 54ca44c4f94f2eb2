package com.syrerio.twg.libs;

import java.io.Serializable;

/**
 * Class representing array of <a href='DataValue.html'>
 * DataValue</a> containing double.
 *
 */
public class TWGDoubleArray implements DataValue, Serializable {

    /*
     ***************************************************************
     * @fileTitle         TWGDoubleArray
     * @fileFunction      A DataValue encapsulating an array of doubles
     ****************************************************************
     */

    public static final long serialVersionUID = -9047646940150736594L;

    private static final int LEN_STEP = 16;

    /**
     * data
     */
    private double []val;

    /**
     * length of array in val
     */
    private int len;

    /**
     * Create a null DataValue array.
     */
    public TWGDoubleArray () {
	val = new double [LEN_STEP];
	len = 0;
    }

    /**
     * Create a DataValue array from value array contained in another DataValue.
     *
     * @param _val value to use as value if value array
     * @param offset offset of value array in val.
     * @param len length of value array in val.
     */
    public TWGDoubleArray (double []_val, int offset, int len) {
	val = new double [LEN_STEP + len];
	this.len = len;
	System.arraycopy (_val, offset, val, 0, this.len);
    }

    /**
     * Create a DataValue array from value array contained in another DataValue.
     *
     * @param _val value to use as value if value array
     */
    public TWGDoubleArray (double []_val) {
	this (_val, 0, _val.length);
    }

    /**
     * Create a DataValue array from a DataValueSet.
     *
     * @param _val value set to use as value of array.
     */
    public TWGDoubleArray (DoubleValueSet _val) {
	this (_val.AccessValues(), 0, _val.Length());
    }

    /**
     * Return a string representation of the value.
     *
     * @return the string representation
     */
    public String toString() {
	StringBuffer result = new StringBuffer ();
	result.append ("{ ");
	for (int i = 0; i < len; i ++) {
	    result.append (Double.toString (val[i]));
	    result.append (" ");
	}
	result.append ("}");
	return result.toString();
    }

    /**
     * Return the value array.
     *
     * @return the double values in the array
     */
    public double [] getValue() {
	double [] _val = new double [len];
	System.arraycopy (val, 0, _val, 0, len);
	return _val;
    }

    /**
     * Set the value for an array. Same as TWGDoubleArray(_val)
     *
     * @param _val value to use as value of array
     */
    public void setValue (double _val []) {
	setValue (_val, 0, _val.length);
    }

    /**
     * Set the value for an array. Same as TWGDoubleArray(_val, offset, len)
     *
     * @param _val value to use as value of array
     * @param offset offset of desired value
     * @param len length of desired value
     */
    public void setValue (double _val[], int offset, int len) {
	this.len = len;
	if (val.length < len) {
	    val = new double [LEN_STEP + len];
	}
	System.arraycopy (_val, offset, val, 0, len);
    }

    /**
     * Get the value at an element index in the array.
     *
     * @param index element index of desired value
     * @return value at index in the array
     */
    public double getValueAt (int index) {
	return val[index];
    }

    /**
     * Remove the value at element index in the array
     *
     * @param index element index of desired value
     */
    public void removeValueAt (int index) {
	if (index < len) {
	    System.arraycopy (val, index + 1, val, index, len - index - 1);
	    len --;
	}
    }

    /**
     * Set the value at index in the array
     *
     * @param index index of desired value
     * @param _val value to set
     */
    public void setValueAt (int index, double _val) {
	val[index] = _val;
    }

    /**
     * Append a value to the array
     *
     * @param _val value to append to array.
     */
    public void appendValue (double _val) {
	if ((len + 1) > val.length) {
	    double [] new_val = new double [LEN_STEP + len];
	    System.arraycopy (val, 0, new_val, 0, len);
	    val = new_val;
	}
	val[len] = _val;
	len ++;
    }

    /**
     * Get the length of the array.
     *
     * @return the length
     */
    public int getLength() {
	return len;
    }

    /**
     * Set the length of the array
     *
     * @param _len desired new length
     */
    public void setLength(int _len) {
	if (_len > val.length) {
	    double [] new_val = new double [LEN_STEP + _len];
	    System.arraycopy (val, 0, new_val, 0, len);
	    val = new_val;
	}
	for (int i = len; i < _len; i ++) {
	    val[i] = 0;
	}
	len = _len;
    }

    /*
     ***************************************************************************
     * @method writeDataValue
     * @abstract function to write the required fields of the object to a buffer.
     *
     * @discussion The object should write its fields to the buffer passed to it.
     *
     * @param buffer the buffer to write the fields into.
     * @param offset the offset within buffer to start writing at.
     * @return the offset given plus the number of bytes written to buffer.
     ***************************************************************************
     */
    public int writeDataValue (byte [] buffer, int offset) {

	int bufferLeftOffset = offset;
	bufferLeftOffset = IntelByteBuffer.WriteLONG (buffer, len, bufferLeftOffset);
	bufferLeftOffset = IntelByteBuffer.WriteDoubleArray (buffer, val, 0, len,
																												bufferLeftOffset);
	return bufferLeftOffset;
    }

    /*
     ***************************************************************************
     * @method writeDataValueLength
     * @abstract function to determine the number of bytes required to write the
     *				fields of the object to a buffer.
     *
     * @discussion The object should examine its fields and determine how many
     *							bytes of buffer each field would require.
     *
     * @return the number of bytes required by the fields of the data value.
     ***************************************************************************
     */
    public int writeDataValueLength () {
	return (4 + (len * 8)) ;
    }

    /*
     ***************************************************************************
     * @method readDataValue
     * @abstract To read the fields of an object from the byte buffer and return
     *		 the offset past the bytes read.
     *
     * @discussion This method should initialize the object with values supplied
     *	       in the buffer passed to it.
     *
     * @param buffer the buffer that is to be read.
     * @param offset the offset withing buffer to start reading from.
     * @return the offset given plus the number of bytes read from buffer.
     ***************************************************************************
     */
    public int readDataValue (byte [] buffer, int offset) {
	len = IntelByteBuffer.ReadLONG (buffer, offset);
	val = IntelByteBuffer.ReadDoubleArray (buffer, offset + 4, len);
	return (offset + 4 + (len * 8));
    }	   

    /*
     ***************************************************************************
     * @method getDataValueType
     * @abstract fetches the type of data value.
     *
     * @discussion returns the integer value associated with the data
     * value
     *
     *************************************************************************** 
     */
    public int getDataValueType () {
	return 14;
    }
}
