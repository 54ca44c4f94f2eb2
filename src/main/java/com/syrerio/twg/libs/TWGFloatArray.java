package com.syrerio.twg.libs;

import java.io.Serializable;

/**
 * Class representing a <a href='DataValue.html'>
 * DataValue</a> containing array of floats.
 *
 */
public class TWGFloatArray implements DataValue, Serializable {

  /*
  ***************************************************************
  * @fileTitle         TWGFloatArray
  * @fileFunction      A DataValue encapsulating an array of floats
  ****************************************************************
  */
  public static final long serialVersionUID = 2016450372150073652L;
    private static final int LEN_STEP = 16;

    /**
     * Data
     */
    private float []val;

    /**
     * length of array in val
     */
    private int len;

    /**
     * Create null DataValue array.
     */
    public TWGFloatArray () {
	val = new float [LEN_STEP];
	len = 0;
    }

    /**
     * Create DataValue array from value array contained in another DataValue.
     *
     * @param _val value to use as value of array.
     * @param offset offset of value array in val.
     * @param len length of value array in val.
     */
    public TWGFloatArray (float []_val, int offset, int len) {
	val = new float [LEN_STEP + len];
	this.len = len;
	System.arraycopy (_val, offset, val, 0, this.len);
    }

    /**
     * Create DataValue array from value array contained in another DataValue.
     *
     * @param _val value to use as value of array
     */
    public TWGFloatArray (float []_val) {
	this (_val, 0, _val.length);
    }

    /**
     * Create DataValue array from a DataValueSet.
     *
     * @param _val value set to use as value of array.
     */
    public TWGFloatArray (FloatValueSet _val) {
	this (_val.AccessValues(), 0, _val.Length());
    }

    /**
     * Return a string representation of the array.
     *
     * @return the string representation
     */
    public String toString() {
	StringBuffer result = new StringBuffer ();
	result.append ("{ ");
	for (int i = 0; i < len; i ++) {
	    result.append (Float.toString (val[i]));
	    result.append (" ");
	}
	result.append ("}");
	return result.toString();
    }

    /**
     * Return the value as an array of float.
     *
     * @return the float array value
     */
    public float [] getValue() {
	float [] _val = new float [len];
	System.arraycopy (val, 0, _val, 0, len);
	return _val;
    }

    /**
     * Set the value array. Same as TWGFloatArray (_val)
     *
     * @param _val array of float value to set
     */
    public void setValue (float _val []) {
	setValue (_val, 0, _val.length);
    }

    /**
     * Set the value array. Same as TWGFloatArray (_val, offset, len)
     *
     * @param _val array of float value to set
     * @param offset offset into _val
     * @param len length of value to set
     */
    public void setValue (float _val[], int offset, int len) {
	this.len = len;
	if (val.length < len) {
	    val = new float [LEN_STEP + len];
	}
	System.arraycopy (_val, offset, val, 0, len);
    }

    /**
     * Get an element at index in the array
     *
     * @param index element index of desired value
     * @return value at index
     */
    public float getValueAt (int index) {
	return val[index];
    }

    /**
     * Remove value at element index in the array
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
     * Set element value at index in the array
     *
     * @param index element index to set
     * @param _val value to set at index
     */
    public void setValueAt (int index, float _val) {
	val[index] = _val;
    }

    /**
     * Append a value to the array
     *
     * @param _val value to append
     */
    public void appendValue (float _val) {
	if ((len + 1) > val.length) {
	    float [] new_val = new float [LEN_STEP + len];
	    System.arraycopy (val, 0, new_val, 0, len);
	    val = new_val;
	}
	val[len] = _val;
	len ++;
    }

    /**
     * Get the length of the value set.
     *
     * @return the length of the set
     */
    public int getLength() {
	return len;
    }

    /**
     * Set the length of the value set.
     *
     * @param _len the new length
     */
    public void setLength(int _len) {
	if (_len > val.length) {
	    float [] new_val = new float [LEN_STEP + _len];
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
	bufferLeftOffset = IntelByteBuffer.WriteFloatArray (buffer, val, 0, len,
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
	return (4 + (len * 4)) ;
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
	val = IntelByteBuffer.ReadFloatArray (buffer, offset + 4, len);
	return (offset + 4 + (len * 4));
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
	return 16;
    }
}
