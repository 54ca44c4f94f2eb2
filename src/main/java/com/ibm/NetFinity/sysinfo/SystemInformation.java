package com.ibm.NetFinity.sysinfo;

import ibm.upgrader.recognizer.SysInfoImpl;
import ibm.upgrader.recognizer.SysInfoImplFactory;

import java.util.Properties;

//#######################################################################
//# Delivers basic system information as a set of properties, obtained
//# from a pluggable SysInfoImpl implementation.
//#---------------------------------------------------------------


public class SystemInformation

//#######################################################################

// Interface
//
//  Before constructing this class for the very first time, build an instance
//      of an implementation of SysInfoImplFactory and pass it to this
//      class's static SetSysInfoImplFactory method.  The constructor uses
//      that factory to create the SysInfoImpl.
//
//  SystemInformationDestructor() calls the implementation's "destructor()"
//      method.
//
//  Use this class's getBasicSysInfo() method to obtain the basic system
//      information.
{
  /**
   * Created by the factory in the constructor.
   */
  private SysInfoImpl impl;
  /**
   * Shared across all instances; set at most once per VM.
   */
  private static SysInfoImplFactory factory;


  public SystemInformation ( )

  {
    // The factory must already be set; with none, this throws NullPointerException.
    impl = factory.createSysInfoImpl();

    return;
  }


  public void SystemInformationDestructor ( )

  {
    // Hands cleanup to the implementation; this object keeps its reference afterwards.
    impl.destructor();

    return;
  }


  // A single Java VM invocation can only have one SysInfoImplFactory
  //   (an attempt to set it again when one is already set throws an exception).
  public static synchronized void SetSysInfoImplFactory ( SysInfoImplFactory fact )
    throws Exception
  {
    // Synchronized, so two threads cannot both see null and both set it. Passing null leaves it
    // unset and allows a later call.
    if (factory == null)
      factory = fact;
    else
      throw new Exception("SysInfoImplFactory already set");
  }


  public Properties getBasicSysInfo ( Properties usePropBag )

  {
    // The caller's Properties goes straight to the implementation, which decides what is returned.
    return impl.getBasicSysInfo(usePropBag);
  }


} // end of SystemInformation class
