/*
 * Package-private holder of one shared instance created in a static initializer. The validity
 * check always returns true and the message always reads "No Error". Both printSystemInfo and main
 * dump the JVM system properties to standard output.
 */
package com.welmeno.util;

/** Implements a license.
	This is currently just a place holder for licensing.

*/

class JctLicense {

/*---------------------------------------------------------------------------------------------------------------*/
public JctLicense() {
	}
private static JctLicense ivLicense;

static{
	ivLicense=new JctLicense();
	}

/*---------------------------------------------------------------------------------------------------------------*/
public JctLicense getLicense() {
	// The instance lives in a static field, but this accessor is an instance method, so a caller
	// needs a JctLicense object to reach it.
	return ivLicense;
	}

/*---------------------------------------------------------------------------------------------------------------*/
private boolean isValid() {
	return true;
	}

/*---------------------------------------------------------------------------------------------------------------*/
private String getErrorMessage() {
	return "No Error";
	}

/*---------------------------------------------------------------------------------------------------------------*/
public void printSystemInfo() {
	// Properties.list writes one key=value line for each system property to the given stream.
	System.getProperties().list(System.out);
	}

/*---------------------------------------------------------------------------------------------------------------*/
public static void main(String args[]) {
	System.getProperties().list(System.out);
	}

}
