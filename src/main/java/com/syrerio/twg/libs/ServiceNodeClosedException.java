package com.syrerio.twg.libs;

/**
 * Thrown when a ServiceNode is closed or its connection could not be created.
 */
public class ServiceNodeClosedException extends ServiceNodeException
{
  public ServiceNodeClosedException()
  {
    super();
  }

  public ServiceNodeClosedException(String s)
  {
    super(s);
  }

}
