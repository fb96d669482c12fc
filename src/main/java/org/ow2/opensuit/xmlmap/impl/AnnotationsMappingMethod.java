/*
 * Decides, from the XmlElement and XmlField annotations read by reflection, how a Java class maps
 * to XML: as an element, a substitution group, an enumeration or a simple type. populateMappings
 * walks a class's superclass chain, builds a FieldMapping for each annotated field and checks that
 * the field's type can take the requested mapping, adding a MappingError where it can't. The enum
 * helpers work on Class.getEnumConstants. Every title and details lookup goes through getDoc,
 * which reads a properties bundle named doc in the class's package.
 */
package org.ow2.opensuit.xmlmap.impl;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.ow2.opensuit.xmlmap.annotations.XmlElement;
import org.ow2.opensuit.xmlmap.annotations.XmlField;
import org.ow2.opensuit.xmlmap.mapping.FieldMapping;
import org.ow2.opensuit.xmlmap.mapping.IMappingMethod;
import org.ow2.opensuit.xmlmap.mapping.MappingError;

public class AnnotationsMappingMethod extends IMappingMethod
{

  /**
   * XmlElement on an interface means a substitution group instead, so interfaces are excluded here
   * and only isSubstitutionGroup takes them.
   */
  public boolean isXmlElement(Class mappedClass)
  {
    return !mappedClass.isInterface() && mappedClass.isAnnotationPresent(XmlElement.class);
  }

  public boolean isSubstitutionGroup(Class mappedClass)
  {
    return mappedClass.isInterface() && mappedClass.isAnnotationPresent(XmlElement.class);
  }

  public boolean isEnumeration(Class mappedClass)
  {
    return mappedClass.isEnum();
  }

  /**
   * Also any class with a public constructor that takes one String.
   */
  public boolean isSimpleType(Class mappedClass)
  {
    // Character is listed because it has no String constructor. Isbn in the example qualifies only
    // through its public Isbn(String), and getConstructor finds public constructors only.
    if (mappedClass.isPrimitive() || mappedClass == byte[].class || mappedClass == Character.class || mappedClass.isEnum()) return true;
    try
    {
      mappedClass.getConstructor(String.class);
      return true;
    } catch (NoSuchMethodException e)
    {
      return false;
    }
  }

  public boolean isImportable(Class mappedClass)
  {
    return this.isXmlElement(mappedClass) || this.isSubstitutionGroup(mappedClass) || this.isEnumeration(mappedClass) || this.isSimpleType(mappedClass);
  }

  /**
   * A java.lang class, a primitive or byte[] is its own base; any other simple type is based on
   * String.
   */
  public Class getBaseSimpleType(Class mappedClass)
  {
    // Returns null for a class that is not simple. Integer's name equals "java.lang." plus
    // "Integer", so Integer is returned as is, while Isbn and the enum Genre both yield
    // String.class.
    if (!this.isSimpleType(mappedClass)) return null;
    if (mappedClass.isPrimitive() || mappedClass == byte[].class || mappedClass.getName().equals("java.lang."+mappedClass.getSimpleName())) return mappedClass;
    return String.class;
  }

  protected void populateMappings(List /*FieldMapping*/ outMappedFields, List /*MappingError*/ outErrors, Class mappedClass, Class iExcludeFromClass)
  {
    // Recursing into the superclass before reading the declared fields puts inherited mappings
    // ahead of the class's own. The walk stops at null or at iExcludeFromClass, whose fields are
    // left out.
    if (mappedClass == null || mappedClass == iExcludeFromClass) return;
    this.populateMappings(outMappedFields, outErrors, mappedClass.getSuperclass(), iExcludeFromClass);
    Field[] fields = mappedClass.getDeclaredFields();
    for (int i=0; i<fields.length; i++)
    {
      XmlField annotation = fields[i].getAnnotation(XmlField.class);
      if (annotation == null) continue;
      FieldMapping mapping = new FieldMapping(fields[i]);
      mapping.setType(annotation.type());
      mapping.setName(annotation.name().length() == 0 ? fields[i].getName() : annotation.name());
      mapping.setMinOccurs(annotation.minOccurs());
      // maxOccurs is applied only to arrays other than byte[], which maps to a single base64
      // value; a non-array field keeps FieldMapping's own default, which SchemaTest expects to be
      // 1 for Library.featured.
      if (fields[i].getType().isArray() && fields[i].getType() != byte[].class) mapping.setMaxOccurs(annotation.maxOccurs());
      // Child checks use the base class returned by FieldMapping, while ATTRIBUTE and CONTENT
      // check the declared field type itself.
      Class base = mapping.getBaseClass();
      boolean isElement = this.isXmlElement(base) || this.isSubstitutionGroup(base);
      boolean accepted = true;
      // Other mapping types, such as PARENT, keep accepted true and are added unchecked. Traced on
      // SchemaTest.Broken: an Object attribute fails (no String constructor), int content fails
      // (only String is allowed), a String direct child fails (not an element), and an Object
      // child fails.
      switch (annotation.type())
      {
        case FieldMapping.ATTRIBUTE: accepted = this.isSimpleType(fields[i].getType()); break;
        case FieldMapping.CONTENT: accepted = fields[i].getType() == String.class; break;
        case FieldMapping.DIRECT_CHILD_ELT: accepted = isElement; break;
        case FieldMapping.CHILD_ELT: accepted = isElement || this.isSimpleType(base); break;
      }
      if (accepted) outMappedFields.add(mapping);
      else outErrors.add(new MappingError("Field '"+fields[i].getName()+"' of class '"+mappedClass.getName()+"' has a type that can't take its mapping: "+mapping));
    }
  }

  public int getNbOfEnumItems(Class mappedClass)
  {
    // Only meaningful for enum classes, because getEnumConstants returns null for any other class.
    return mappedClass.getEnumConstants().length;
  }

  public Object getEnumItem(Class mappedClass, String name)
  {
    // Linear search on Enum.name(); returns null where no constant matches, as FANTASY does for
    // Genre.
    Object[] items = mappedClass.getEnumConstants();
    for (int i=0; i<items.length; i++)
    {
      if (this.getEnumItemName(items[i]).equals(name)) return items[i];
    }
    return null;
  }

  public Object getEnumItem(Class mappedClass, int index)
  {
    // The index follows declaration order, so Genre's index 1 is ESSAY; an index out of range
    // throws ArrayIndexOutOfBoundsException.
    return mappedClass.getEnumConstants()[index];
  }

  public String getEnumItemName(Class mappedClass, int index)
  {
    return this.getEnumItemName(this.getEnumItem(mappedClass, index));
  }

  public String getEnumItemName(Object instance)
  {
    return ((Enum) instance).name();
  }

  /**
   * Reads iKey from the bundle "doc" of iClass's package, in iLocale only; iDefault where the
   * bundle or the key is missing.
   */
  private String getDoc(Locale iLocale, Class iClass, String iKey, String iDefault)
  {
    // Classes from the bootstrap loader, such as java.lang ones, have no loader to search, so they
    // get the default.
    if (iClass.getClassLoader() == null) return iDefault;
    // For org.ow2.opensuit.xmlmap.example.Book the base name is
    // org.ow2.opensuit.xmlmap.example.doc, and its title key is Book.title.
    String bundle = iClass.getName().substring(0, iClass.getName().lastIndexOf('.')+1)+"doc";
    try
    {
      // The no-fallback control keeps the JVM's default locale out of the search, so results don't
      // depend on the host, and only .properties files are read.
      return ResourceBundle.getBundle(bundle, iLocale, iClass.getClassLoader(), ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(iClass.getSimpleName()+"."+iKey);
    } catch (MissingResourceException e)
    {
      return iDefault;
    }
  }

  public String getInstanceName(Locale iLocale, Object iInstance)
  {
    if (!(iInstance instanceof Enum)) return this.getElementTitle(iLocale, iInstance.getClass());
    String name = this.getEnumItemName(iInstance);
    // getDeclaringClass rather than getClass, because a constant with its own body is an anonymous
    // subclass. For Genre.NOVEL the key is NOVEL.title in Genre's bundle, and the default is the
    // constant name.
    return this.getDoc(iLocale, ((Enum) iInstance).getDeclaringClass(), name+".title", name);
  }

  public String getElementTitle(Locale iLocale, Class iInstance)
  {
    return this.getDoc(iLocale, iInstance, "title", iInstance.getSimpleName());
  }

  public String getElementDetails(Locale iLocale, Class iInstance)
  {
    return this.getDoc(iLocale, iInstance, "details", null);
  }

  public String getMappingTitle(Locale iLocale, FieldMapping iMap)
  {
    // The key uses the Java field name in the bundle of the field's declaring class, so Book's
    // inherited title is looked up as Publication.title.title; the default is the mapped XML name.
    return this.getDoc(iLocale, iMap.getField().getDeclaringClass(), iMap.getField().getName()+".title", iMap.getName());
  }

  public String getMappingDetails(Locale iLocale, FieldMapping iMap)
  {
    return this.getDoc(iLocale, iMap.getField().getDeclaringClass(), iMap.getField().getName()+".details", null);
  }

  public String getEnumItemDetails(Locale iLocale, Class mappedClass, String name)
  {
    // The key is the constant name, as Genre.NOVEL.details; null when it is absent.
    return this.getDoc(iLocale, mappedClass, name+".details", null);
  }

}
