package com.syrerio.twg.libs;

/**
 * Thrown when a Command is used on a raw-mode ServiceNode.
 */
public class ServiceNodeModeException extends ServiceNodeException
{
  public ServiceNodeModeException()
  {
    super();
  }

}
