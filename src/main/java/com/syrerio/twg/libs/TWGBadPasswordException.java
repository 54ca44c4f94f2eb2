package com.syrerio.twg.libs;

/**
 * Thrown when a logon gives a wrong password.
 */
public class TWGBadPasswordException extends Exception
{
  public TWGBadPasswordException()
  {
    super();
  }

}
