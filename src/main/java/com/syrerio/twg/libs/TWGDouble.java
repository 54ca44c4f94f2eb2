package com.syrerio.twg.libs;

//******************************************************************************
//*
//*	Class:		TWGDouble
//*
//*	Description:  This class represents a double data value.
//*
///////////////////////////////////////////////////////////////////////////////

public class TWGDouble implements DataValue {
	
	private double val;

	//******************************************************************************
	//*
	//*	Method:		TWGDouble
	//*
	//*	Parameters:	none.
	//*
	//*	Returns:	none.
	//*
	//*	Description:  This constructor creates a TWGDouble object
	//*               with the value 0.0.
	//*
	///////////////////////////////////////////////////////////////////////////////

	public TWGDouble() {
		this(0.0);
	}

	//******************************************************************************
	//*
	//*	Method:		TWGDouble
	//*
	//*	Parameters:	init_val	the initial double value
	//*
	//*	Returns:	none.
	//*
	//*	Description:  This constructor creates an initialized TWGDouble
	//*               object.
	//*
	///////////////////////////////////////////////////////////////////////////////

	public TWGDouble(double init_val)    {
		val = init_val;
	}

	//******************************************************************************
	//*
	//*	Method:		toString
	//*
	//*	Parameters:	none.
	//*
	//*	Returns:	a String object.
	//*
	//*	Description:  This method converts this object to a String representation.
	//*
	///////////////////////////////////////////////////////////////////////////////

	public String toString() {
		return Double.toString(val);
	}

	//******************************************************************************
	//*
	//*	Method:		setValue
	//*
	//*	Parameters: newval	the new double value to be used.
	//*
	//*	Returns:	none.
	//*
	//*	Description:  This method sets the value of this object.
	//*
	///////////////////////////////////////////////////////////////////////////////

	public void setValue(double newval) {
		val = newval;
	}

	//******************************************************************************
	//*
	//*	Method:		getValue
	//*
	//*	Parameters: none.
	//*
	//*	Returns:	The double value of this object.
	//*
	//*	Description:  This method gets the value of this object.
	//*
	///////////////////////////////////////////////////////////////////////////////

	public double getValue()    {
		return val;
	}

	//******************************************************************************
	//*
	//*	Method:		writeDataValue
	//*
	//*	Parameters: buf		the buffer in which to store the value.
	//*				start	the start location within the buffer.
	//*
	//*	Returns:	the index within the buffer of the next unused
	//*               location.
	//*
	//*	Description:  This method stores this object's value in the
	//*               given buffer.
	//*
	///////////////////////////////////////////////////////////////////////////////

	public int writeDataValue(byte[] buf, int start)    {
		return IntelByteBuffer.WriteDouble(buf, val, start);
	}

	//******************************************************************************
	//*
	//*	Method:		writeDataValueLength
	//*
	//*	Parameters: none.
	//*
	//*	Returns:	the number of bytes required by this object within a buffer.
	//*
	//*	Description:  This method gets the number of bytes needed by this object
	//*               within a buffer.
	//*
	///////////////////////////////////////////////////////////////////////////////

	public int writeDataValueLength() {
		return 8;
	}

	//******************************************************************************
	//*
	//*	Method:		readDataValue
	//*
	//*	Parameters: buf		the buffer from which to read the value.
	//*				start	the start location within the buffer.
	//*
	//*	Returns:	the index within the buffer following the value read.
	//*
	//*	Description:  This method reads the value for this object from
	//*               the given buffer.
	//*
	///////////////////////////////////////////////////////////////////////////////

	public int readDataValue(byte[] buf, int start) {
		val = IntelByteBuffer.ReadDouble(buf, start);
		return start+8;
	}

	//******************************************************************************
	//*
	//*	Method:		getDataValueType
	//*
	//*	Parameters: none.
	//*
	//*	Returns:	the type of the DataValue object.
	//*
	//*	Description:  This method gets the type of the DataValue object.
	//*
	///////////////////////////////////////////////////////////////////////////////

	public int getDataValueType() {
		return 13;
	}

}
