/*
 * Ties one class of a SchemaImpl to the element type chosen when that schema was built. Questions
 * that span schemas go through the schema's package-visible _manager, and the tag name is always
 * the class's simple name.
 */
package org.ow2.opensuit.xmlmap.impl;

import java.util.ArrayList;
import java.util.List;

import org.ow2.opensuit.xmlmap.schema.ISchema;
import org.ow2.opensuit.xmlmap.schema.ISchemaElement;

public class SchemaElementImpl implements ISchemaElement
{

  /**
   * An empty array given to toArray only to fix the result type.
   */
  private static ISchemaElement[] ELTS_ARRAY_TYPE = new ISchemaElement[0];

  private SchemaImpl _schema;
  private Class _class;
  private int _type;

  public SchemaElementImpl(SchemaImpl iSchema, Class iClass, int iType)
  {
    this._schema = iSchema;
    this._class = iClass;
    this._type = iType;
  }

  public int getType()
  {
    return this._type;
  }

  public Class getMappedClass()
  {
    return this._class;
  }

  public String getTagName()
  {
    return this._class.getSimpleName();
  }

  public ISchema getSchema()
  {
    return this._schema;
  }

  public ISchemaElement[] getSubstitutionGroups()
  {
    // Scans every element of every schema the manager holds, so the result depends on those
    // schemas having been built. An interface matches when it is assignable from this class, so
    // Book finds Item through Publication.
    List /*ISchemaElement*/ groups = new ArrayList();
    ISchema[] schemas = this._schema._manager.getAllSchemas();
    for (int i=0; i<schemas.length; i++)
    {
      ISchemaElement[] elements = schemas[i].getAllElements();
      for (int j=0; j<elements.length; j++)
      {
        if (elements[j].getType() == SUBSTITUTION_GROUP_TYPE && elements[j].getMappedClass().isAssignableFrom(this._class)) groups.add(elements[j]);
      }
    }
    return (ISchemaElement[]) groups.toArray(ELTS_ARRAY_TYPE);
  }

  public ISchemaElement getSuperType()
  {
    // Climbs from the direct superclass and returns the nearest ancestor the manager maps;
    // interfaces are never considered.
    for (Class c = this._class.getSuperclass(); c != null; c = c.getSuperclass())
    {
      ISchemaElement element = this._schema._manager.getElement(c);
      if (element != null) return element;
    }
    return null;
  }

}
