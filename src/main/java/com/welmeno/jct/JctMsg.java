/*
 * Returns fixed message settings: one constant date, with expiry and nagging disabled.
 */
package com.welmeno.jct;

import java.util.Date;

class JctMsg implements MsgInt {

	public Date getDate() {
		return new Date(97,7,30);
	}
	public boolean getExpire()  {
        
		return false; 
	}
    
	public boolean getNag() {
		return false;
	}
}
