/*
 * Checked exception type carrying an optional detail message.
 */
package com.syrerio.twg.libs;

public class NoSuchKeyException extends Exception
{
  public NoSuchKeyException()
  {
    super();
  }  

  public NoSuchKeyException(String s)
  {
    super(s);
  }  

}
