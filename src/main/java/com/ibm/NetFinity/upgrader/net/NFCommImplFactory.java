/*
 * Picks a service node name from a one-letter type code and builds NFCommImpl instances with it. A
 * failed construction is logged and returned as null.
 */
package com.ibm.NetFinity.upgrader.net;

import com.ibm.NetFinity.util.CommandLine;

import ibm.upgrader.net.CommImpl;
import ibm.upgrader.net.CommImplFactory;
import ibm.upgrader.tools.Util;

public class NFCommImplFactory implements CommImplFactory {
	private String name;
	public NFCommImplFactory(String type) {
		if (type.equals("M")) 
			name = NFCommImpl.SERVICENODE;
		else if (type.equals("C"))
			name = NFCommImpl.CLIENTSERVICENODE;
		else {
			// Every other code, including lowercase "m" or "c", lands here: a remote run uses the
			// local name from the command line, otherwise the GUI node.
			if (CommandLine.Remote())
				name = CommandLine.LocalName();
			else
				name = NFCommImpl.GUISERVICENODE;
		}
	}

	 public CommImpl createCommImpl() {
	 	CommImpl commimpl = null;
	 	try {
	 		if (name == null)
	 			commimpl = new NFCommImpl();
	 		else
	 			commimpl = new NFCommImpl(name);
	 	} catch (Exception e) {
	 		e.printStackTrace();
	 		Util.log("Impl not created:" + e);
			Util.log(e);
	 	}
	 	// Null means construction threw, so callers must check for it.
	 	return commimpl;
	 }
}
