package com.syrerio.twg.libs;

/**
 * Thrown when the ServiceNodeImplFactory in use does not support a function.
 */
public class ServiceNodeFunctionUnsupportedException extends ServiceNodeException
{
  public ServiceNodeFunctionUnsupportedException(String s)
  {
    super(s);
  }

}
