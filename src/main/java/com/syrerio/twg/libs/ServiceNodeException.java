package com.syrerio.twg.libs;

/**
 * Thrown when a ServiceNode or its ServiceNodeImplFactory fails.
 */
public class ServiceNodeException extends Exception
{
  public ServiceNodeException()
  {
    super();
  }

  public ServiceNodeException(String s)
  {
    super(s);
  }

}
