package com.syrerio.twg.libs;

/**
 * Thrown when a logon names an unknown user ID.
 */
public class TWGBadUserIDException extends Exception
{
  public TWGBadUserIDException(String s)
  {
    super(s);
  }

}
