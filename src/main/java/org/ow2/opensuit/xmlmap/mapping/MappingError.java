/*
 * Exception carrying the message for a problem found while mapping a class.
 */
package org.ow2.opensuit.xmlmap.mapping;

public class MappingError extends Exception 
{

  private static final long serialVersionUID = 1L;

  public MappingError(String mess)
  {
    super(mess);
  }
  
}
