/*
 * Describes one XML schema for the classes under a root package: its name, locator, used schemas
 * and elements. It is built from the classpath, writes its XSD into a DOM Document, and exposes
 * its mapping method.
 */
package org.ow2.opensuit.xmlmap.schema;

import org.ow2.opensuit.xmlmap.mapping.IMappingMethod;
import org.w3c.dom.Document;

public interface ISchema
{

  public String getName();
  public String getLocator();
  public String getRootPackage();
  public ISchema[] getUsedSchemas();
  public ISchemaElement[] getAllElements();
 
  public void buildFromClassPath() throws Exception;

  public boolean isFullyBuilt();
  
  public void generateXSD(Document doc);
 
  public ISchemaElement getElement(Class c);
 
  public IMappingMethod getMethod();
}
