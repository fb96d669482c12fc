/*
 * Holds the reflection-derived description of one mapped class: its default constructor, the
 * errors found while mapping it, and an ordered list of field mappings. Each lookup scans that
 * list in order and filters by the FieldMapping type bits.
 */
package org.ow2.opensuit.xmlmap.mapping;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class ElementMapping 
{

  /**
   * Empty typed array passed to toArray only so that the result is a FieldMapping[].
   */
  private static FieldMapping[] MAPPED_ARRAY_TYPE = new FieldMapping[0];

  private Class _class;
 
  /**
   * Stays null for abstract or non-element classes, and when the constructor lookup in
   * IMappingMethod failed.
   */
  private Constructor _defaultCS;
  
  private List /*FieldMapping*/ _mappings;
  
  private MappingError[] _mappingErrors;

  protected ElementMapping(Class mappedClass, Constructor iDefaultConstructor, List /*FieldMapping*/ iMappings, MappingError[] iMappingErrors)
  {
    this._class = mappedClass;
    this._mappingErrors = iMappingErrors;
    this._defaultCS = iDefaultConstructor;
    this._mappings = iMappings;
  }
  
  public Class getMappedClass()
  {
    return this._class;
  }

  public MappingError[] getMappingErrors()
  {
    return this._mappingErrors;
  }

  public Constructor getDefaultConstructor()
  {
    return this._defaultCS;
  }

  public FieldMapping[] getMappings(int iTypes)
  {
    // Zero means no filter, so every mapping is returned. Otherwise a mapping is kept if its type
    // shares any bit with the mask; for example ATTRIBUTE|CONTENT (0x09) keeps attributes and
    // content.
    if (iTypes == 0)
    {
      return (FieldMapping[]) this._mappings.toArray(MAPPED_ARRAY_TYPE);
    }
    ArrayList ret = new ArrayList();
    for (int i=0; i<this._mappings.size(); i++)
    {
      FieldMapping mapping = (FieldMapping) this._mappings.get(i);
      if ((mapping.getType() & iTypes) != 0) ret.add(mapping);
    }
    return (FieldMapping[]) ret.toArray(MAPPED_ARRAY_TYPE);
  }
  
  public FieldMapping getMappingByNameAndType(String iName,int iType)
  {
    for (int i=0; i<this._mappings.size(); i++)
    {
      FieldMapping mapping = (FieldMapping) this._mappings.get(i);
      // Matches the type exactly, unlike the bitmask test in getMappings; the first match in list
      // order wins.
      if (mapping.getType() == iType && mapping.getName().equals(iName)) return mapping;
    }
    return null;
  }
  
  public FieldMapping getCollectedMapping(Class iClass)
  {
    for (int i=0; i<this._mappings.size(); i++)
    {
      FieldMapping mapping = (FieldMapping) this._mappings.get(i);
      // The first direct-child mapping wins if its base class is the given class or one of its
      // supertypes.
      if (mapping.getType() == FieldMapping.DIRECT_CHILD_ELT && mapping.getBaseClass().isAssignableFrom(iClass)) return mapping;
    }
    return null;
  }
  
  
}
