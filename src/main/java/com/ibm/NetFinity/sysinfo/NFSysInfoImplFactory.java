/*
 * Factory whose createSysInfoImpl builds an NFSysInfoImpl, whose constructor runs the whole start,
 * collect and stop sequence before returning.
 */
package com.ibm.NetFinity.sysinfo;

import ibm.upgrader.recognizer.SysInfoImpl;
import ibm.upgrader.recognizer.SysInfoImplFactory;

public class NFSysInfoImplFactory implements SysInfoImplFactory {

    public SysInfoImpl createSysInfoImpl() {
        return new NFSysInfoImpl();
    }
}
