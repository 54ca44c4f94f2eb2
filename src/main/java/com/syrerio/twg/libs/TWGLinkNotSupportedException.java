package com.syrerio.twg.libs;

/**
 * Thrown when a TWGDataLink class cannot be used or the link protocol is not understood.
 */
public class TWGLinkNotSupportedException extends Exception
{
  public TWGLinkNotSupportedException(String s)
  {
    super(s);
  }

}
