/*
 * Contract for objects initialized with a support object and their parent.
 */
package org.ow2.opensuit.xmlmap.interfaces;

public interface IInitializable 
{
  
  public void initialize(IInitializationSupport iInitializationSupport, Object iParent);
  
}
