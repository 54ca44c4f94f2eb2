/*
 * Declares the integer type codes for data values and the methods an implementation provides to
 * write to and read from a byte array, report a write length and report its type code.
 */
package com.syrerio.twg.libs;

public interface DataValue {
	//Supported data value types
	public static final int STRING_TYPE = 0;
	/**
	 * Each array code is its scalar code plus one (string 0 and 1, long 2 and 3, up to float 15
	 * and 16); date 12 and NLS string 17 have no array code.
	 */
	public static final int STRING_ARRAY_TYPE = 1;
	public static final int LONG_TYPE = 2;
	public static final int LONG_ARRAY_TYPE = 3;
	public static final int INTEGER_TYPE = 4;
	public static final int INTEGER_ARRAY_TYPE = 5;
	public static final int SHORT_TYPE = 6;
	public static final int SHORT_ARRAY_TYPE = 7;
	public static final int BYTE_TYPE = 8;
	public static final int BYTE_ARRAY_TYPE = 9;
	public static final int BOOLEAN_TYPE = 10;
	public static final int BOOLEAN_ARRAY_TYPE = 11;
	public static final int DATE_TYPE = 12;
	public static final int DOUBLE_TYPE = 13;
	public static final int DOUBLE_ARRAY_TYPE = 14;
	public static final int FLOAT_TYPE = 15;
	public static final int FLOAT_ARRAY_TYPE = 16;
	public static final int NLSSTRING_TYPE = 17;
	
	/**
	 * Lies outside the consecutive range 0 to 17 used by the supported types, so it equals none of
	 * them.
	 */
	public static final int NONE_TYPE = 255;
	
	public int writeDataValue(byte buf[], int len);
	public int writeDataValueLength();
	public int readDataValue(byte buf[], int len);
	public int getDataValueType();

}
