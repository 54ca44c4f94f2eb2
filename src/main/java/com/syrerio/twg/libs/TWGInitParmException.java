package com.syrerio.twg.libs;

/**
 * Thrown when the initialization string of a TWGDataLink is bad.
 */
public class TWGInitParmException extends Exception
{
  public TWGInitParmException(String s)
  {
    super(s);
  }

}
