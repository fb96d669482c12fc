/*
 * Example simple type, recognized only through its public String constructor.
 */
package org.ow2.opensuit.xmlmap.example;

public class Isbn 
{

  public Isbn(String iValue)
  {
  }

}
