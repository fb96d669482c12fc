/*
 * Registry of schemas, one per root package, that builds them all from the classpath and resolves
 * a class to the schema whose root package most closely encloses it. It also caches, per
 * substitution-group type, the concrete elements from all registered schemas that implement it.
 * The class loader is only stored and returned here.
 */
package org.ow2.opensuit.xmlmap.schema;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.ow2.opensuit.xmlmap.impl.SchemaImpl;

public class SchemasManager 
{  
  
  private static ISchema[] SCHEMAS_ARRAY_TYPE = new ISchema[0];
  private static ISchemaElement[] ELTS_ARRAY_TYPE = new ISchemaElement[0];
  
  private List _schemas = new ArrayList();
  /**
   * Filled lazily by getAllImplementors and never cleared here, so each result reflects the
   * schemas present at its first lookup.
   */
  private Hashtable _interface2Implementors = new Hashtable();
  private ClassLoader classLoader = SchemaImpl.class.getClassLoader();

  public ClassLoader getClassLoader()
  {
    return classLoader;
  }

  public void setClassLoader(ClassLoader classLoader) 
  {
    this.classLoader = classLoader;
  }

  public ISchema declareSchema(String iName, String iLocator, String iPackage)
  {
    // Declaring a package that is already known returns the existing schema, and the new name and
    // locator are ignored.
    ISchema schema = this.getSchema(iPackage);
    if (schema == null)
    {
      schema = new SchemaImpl(this,iName,iLocator,iPackage);
      this._schemas.add(schema);
    }
    return schema;
  }
  
  public ISchema getSchema(String iPackage)
  {
    for (int i=0; i<this._schemas.size(); i++)
    {
      ISchema schema = (ISchema) this._schemas.get(i);
      if (iPackage.equals(schema.getRootPackage())) return schema;
    }
    return null;
  }

  public void buildAllFromClassPath() throws Exception
  {
    for (int i=0; i<this._schemas.size(); i++)
    {
      // Only declareSchema adds entries, and it adds SchemaImpl instances only, so this cast
      // holds.
      SchemaImpl schema = (SchemaImpl) this._schemas.get(i);
      schema.buildFromClassPath();
    }
  }
  
  public ISchema[] getAllSchemas()
  {
    return (ISchema[]) this._schemas.toArray(SCHEMAS_ARRAY_TYPE);
  }

  public ISchemaElement getElement(Class iClass) 
  {
    ISchema schema = this.getDeclaringSchema(iClass);
    // A class outside every declared root package yields null.
    if (schema == null) return null;
    return schema.getElement(iClass);
  }
  

  public ISchemaElement[] getAllImplementors(Class iSubstitutionGroup)
  {
    ISchemaElement[] implementors = (ISchemaElement[]) this._interface2Implementors.get(iSubstitutionGroup);
    if (implementors == null)
    {
      List implementorsVect = new ArrayList();
      for (int i=0; i<this._schemas.size(); i++)
      {
        ISchema schema = (ISchema) this._schemas.get(i);
        ISchemaElement[] elements = schema.getAllElements();
        for (int j=0; j<elements.length; j++)
        {
          // Interfaces and abstract classes are skipped, so only instantiable classes are listed.
          if (elements[j].getMappedClass().isInterface() || (elements[j].getMappedClass().getModifiers() & Modifier.ABSTRACT) != 0) continue;
          // The group type itself counts, as does any subtype of it.
          if (iSubstitutionGroup.isAssignableFrom(elements[j].getMappedClass())) implementorsVect.add(elements[j]);
        }
      }
      implementors = (ISchemaElement[]) implementorsVect.toArray(ELTS_ARRAY_TYPE);
      this._interface2Implementors.put(iSubstitutionGroup,implementors);
    }
    return implementors;
  }
  
  public ISchema getDeclaringSchema(Class iClass)
  {
    String classname = iClass.getName();
    int lastDotIdx = classname.lastIndexOf('.');
    // A class in the default package has no dot and belongs to no schema.
    if (lastDotIdx < 0) return null;
    String pack = classname.substring(0,lastDotIdx);
    ISchema found = null;
    if (this._schemas != null) for (int i=0; i<this._schemas.size(); i++)
    {
      ISchema schema = (ISchema) this._schemas.get(i);
      // The longest root that is the package or one of its parents wins: root "com.x" matches
      // package "com.x.ui" but not "com.xy".
      String root = schema.getRootPackage();
      if ((pack+".").startsWith(root+".") && (found == null || root.length() > found.getRootPackage().length())) found = schema;
    }
    return found;
  }
}
