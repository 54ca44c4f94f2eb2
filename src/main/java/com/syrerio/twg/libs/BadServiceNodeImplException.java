package com.syrerio.twg.libs;

/**
 * Thrown when no ServiceNodeImplFactory has been registered.
 */
public class BadServiceNodeImplException extends ServiceNodeException
{
  public BadServiceNodeImplException()
  {
    super();
  }

}
