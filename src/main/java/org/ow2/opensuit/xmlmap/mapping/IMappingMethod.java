/*
 * Abstract strategy that decides how Java classes map to XML (simple types, elements, substitution
 * groups, enumerations) and supplies localized titles and details. Its only concrete method builds
 * and caches one ElementMapping per class. For a concrete element class it first looks up the
 * public no-arg constructor; then the subclass fills in the field mappings and errors. The cache
 * is static, so it is shared by all instances of all subclasses.
 */
package org.ow2.opensuit.xmlmap.mapping;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public abstract class IMappingMethod 
{

  private static MappingError[] MAPPING_ERROR_ARRAY_TYPE = new MappingError[0];

  /**
   * Keyed by class name, with a "(full)@" prefix when inherited fields are included, so both views
   * of a class are cached separately; entries are never removed.
   */
  private static Hashtable _class2Mappings = new Hashtable();
  
  public abstract boolean isSimpleType(Class mappedClass);

  public abstract boolean isXmlElement(Class mappedClass);

  public abstract boolean isSubstitutionGroup(Class mappedClass);

  public abstract boolean isEnumeration(Class mappedClass);

  public abstract boolean isImportable(Class mappedClass);
  
  /**
   * Implementations append to the two output lists. The exclude class is Object for the full view
   * and the direct superclass otherwise.
   */
  protected abstract void populateMappings(List /*FieldMapping*/ outMappedFields, List /*MappingError*/ outErrors, Class mappedClass, Class iExcludeFromClass);
  
  public abstract Class getBaseSimpleType(Class mappedClass);

  public final ElementMapping getElementMappings(Class iClass, boolean iGetInherited) 
  { 
    String key = iClass.getName();
    if (iGetInherited) key = "(full)@"+key;
    ElementMapping mappings = (ElementMapping) _class2Mappings.get(key);
    if (mappings == null)
    {
      List /*FieldMapping*/ mappedFields = new ArrayList();
      List /*MappingError*/ mappingErrors = new ArrayList();
      Constructor cs = null;
      // Only concrete XML element classes need a constructor; other classes keep a null
      // constructor and get no constructor error.
      if (this.isXmlElement(iClass) && (iClass.getModifiers() & Modifier.ABSTRACT) == 0)
      {
        try 
        {
          cs = iClass.getConstructor();
          if (cs == null) mappingErrors.add(new MappingError("Class '"+iClass.getName()+"' has no default constructor."));
          
        } catch (SecurityException e) 
        {
          mappingErrors.add(new MappingError("SecurityError while retrieveing '"+iClass.getName()+"' default constructor: "+e.getMessage()));
        } catch (NoSuchMethodException e) 
        {
          mappingErrors.add(new MappingError("Class '"+iClass.getName()+"' has no default constructor."));
        } 
      }
      // This exclude class is the only input that differs between the two cached views of a class.
      Class excludeFromClass = iGetInherited?Object.class:iClass.getSuperclass();
      this.populateMappings(mappedFields, mappingErrors, iClass,excludeFromClass);
      MappingError[] errors = (MappingError[]) mappingErrors.toArray(MAPPING_ERROR_ARRAY_TYPE);
      mappings = new ElementMapping(iClass, cs, mappedFields, errors);
      _class2Mappings.put(key,mappings);
    }
    return mappings;
  }
    
  public abstract int getNbOfEnumItems(Class mappedClass);
  
  public abstract Object getEnumItem(Class mappedClass,String name);

  public abstract Object getEnumItem(Class mappedClass, int index);
  
  public abstract String getEnumItemName(Class mappedClass, int index);
  
  public abstract String getEnumItemName(Object instance);

  public abstract String getInstanceName(Locale iLocale, Object iInstance);
  
  public abstract String getElementTitle(Locale iLocale, Class iInstance);
  public abstract String getElementDetails(Locale iLocale, Class iInstance);

  public abstract String getMappingTitle(Locale iLocale, FieldMapping iMap);
  public abstract String getMappingDetails(Locale iLocale, FieldMapping iMap);
   
  public abstract String getEnumItemDetails(Locale iLocale,Class mappedClass,String name);
}
