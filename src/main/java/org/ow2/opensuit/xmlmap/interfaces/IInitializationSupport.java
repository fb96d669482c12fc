/*
 * Callback for reporting validation messages against an object's field at ERROR, WARNING or INFO
 * level, and for initializing a given parent.
 */
package org.ow2.opensuit.xmlmap.interfaces;

public interface IInitializationSupport
{

  public static final int ERROR = 1;
  public static final int WARNING = 3;
  public static final int INFO = 5;
  
  public void addValidationMessage(Object iInitializable, String iFieldName, int iMessageType, String iMessage);

  public boolean initialize(Object iParent);
  
}
