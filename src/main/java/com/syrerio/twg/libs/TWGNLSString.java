package com.syrerio.twg.libs;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * <p>The TWGNLSString class is used to reference a string that requires
 * language-specific translation.</p>
 *
 * <p>The string ID and resource bundle path are used as an internal name that
 * allows a string to be retrieved from a resource bundle.  An internal name
 * can be converted to a String by the toString() method which can take an
 * optional Locale argument.  If no Locale argument is passed to toString(), the
 * Locale.getDefault() is used.</p>
 *
 * @see MultiLocaleBundle
 * @see DataValue
 */
public class TWGNLSString implements DataValue {
	private String val, nls_bundle;

public TWGNLSString()
	{ this("", null); }

/**
 * <p>Creates a TWGNLSString instance that can be used in data structures
 * that support the DataValue interface described above.</p>
 *
 * @param val The string ID of this TWGNLSString
 *
 * @param nls_bundle The name of a MultiLocaleBundle resource bundle.
 */
public TWGNLSString(String val, String nls_bundle)
	{
	this.val = val;
	this.nls_bundle = nls_bundle;
	}

public String toString()
	{
	return (toString(Locale.getDefault()));
	}

/**
 * <p>Returns the translation of this TWGNLSString for the given Locale,
 * or the string ID if no translation is found.</p>
 *
 * @return The translated string.
 */
public String toString(Locale loc)
	{
	String ret_string = val;

	if (nls_bundle != null) {
		try {
			MultiLocaleBundle mbundle = null;

			mbundle = MultiLocaleBundle.getSharedBundle(nls_bundle);
			ret_string = mbundle.getString(loc, val, val);
			}
		catch (MissingResourceException mre) {}
		}
	return (ret_string);
	}

public void setValue(String val, String nls_bundle)
	{
	this.val = val;
	this.nls_bundle = nls_bundle;
	}

/**
 * <p>Returns the string ID of this TWGNLSString.</p>
 *
 * @return The string ID.
 */
public String getStringID()
	{
	return (val);
	}

/**
 * <p>Returns the MultiLocaleBundle path of this TWGNLSString.</p>
 *
 * @return The MultiLocaleBundle path.
 */
public String getNLSBundle()
	{
	return (nls_bundle);
	}

public int writeDataValue(byte[] buf, int off)
	{
	off = IntelByteBuffer.WriteCompUnicode(buf, val, off);
	String tmp_nlsbundle = nls_bundle;
	if (tmp_nlsbundle == null)
		tmp_nlsbundle = "";
	off = IntelByteBuffer.WriteCompUnicode(buf, tmp_nlsbundle, off);
	return (off);
	}

public int writeDataValueLength()
	{
	int nbytes = IntelByteBuffer.GetCompUnicodeLength(val);

	if (nls_bundle == null)
		nbytes += IntelByteBuffer.GetCompUnicodeLength("");
	else
		nbytes += IntelByteBuffer.GetCompUnicodeLength(nls_bundle);
	return (nbytes);
	}

public int readDataValue(byte[] buf, int off)
	{
	val = IntelByteBuffer.ReadCompUnicode(buf, off);
	off += IntelByteBuffer.GetCompUnicodeLength(val);
	nls_bundle = IntelByteBuffer.ReadCompUnicode(buf, off);
	off += IntelByteBuffer.GetCompUnicodeLength(nls_bundle);
	if (nls_bundle.length() == 0)
		nls_bundle = null;
	return (off);
	}

public int getDataValueType()
	{
	return (17);
	}

}
