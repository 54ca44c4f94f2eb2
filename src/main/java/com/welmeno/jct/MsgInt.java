/*
 * A package-private interface that exposes one date and two boolean flags.
 */
package com.welmeno.jct;

import java.util.Date;

interface MsgInt {

    public Date getDate();

    public boolean getNag();

    public boolean getExpire();
}
