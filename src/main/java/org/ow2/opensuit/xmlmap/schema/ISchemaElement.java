/*
 * A class as it appears in a schema: its tag name, its kind, its substitution groups and its super
 * type. Each kind code is a distinct bit.
 */
package org.ow2.opensuit.xmlmap.schema;

public interface ISchemaElement 
{

  public final static int ENUMERATION_TYPE = 1;
  public final static int SUBSTITUTION_GROUP_TYPE = 2;
  public final static int ELEMENT_TYPE = 4;
  public final static int SIMPLE_TYPE_TYPE = 8;
  
  public int getType();

  public Class getMappedClass();
  public String getTagName();
  public ISchema getSchema();
  public ISchemaElement[] getSubstitutionGroups();
  public ISchemaElement getSuperType();
  
}
