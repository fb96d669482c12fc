/*
 * Holds the elements of one XML schema, found by scanning a root package through the manager's
 * class loader, and writes them as an XSD into a DOM document. buildFromClassPath has to run
 * first: it resets and refills _elements, the list that getAllElements, getElement, getUsedSchemas
 * and generateXSD read. Field mappings come from the schema's own AnnotationsMappingMethod.
 * Classes in other packages are resolved through the SchemasManager, so generateXSD adds an
 * include for each other schema that a concrete element's attributes or children refer to.
 */
package org.ow2.opensuit.xmlmap.impl;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.ow2.opensuit.xmlmap.mapping.ElementMapping;
import org.ow2.opensuit.xmlmap.mapping.FieldMapping;
import org.ow2.opensuit.xmlmap.mapping.IMappingMethod;
import org.ow2.opensuit.xmlmap.schema.ISchema;
import org.ow2.opensuit.xmlmap.schema.ISchemaElement;
import org.ow2.opensuit.xmlmap.schema.SchemasManager;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SchemaImpl implements ISchema
{

  /**
   * Empty arrays passed to toArray only to fix the result types.
   */
  private static ISchema[] SCHEMAS_ARRAY_TYPE = new ISchema[0];
  private static ISchemaElement[] ELTS_ARRAY_TYPE = new ISchemaElement[0];

  private static final String XS = "http://www.w3.org/2001/XMLSchema";
  /**
   * Padded with spaces so that indexOf on " name " matches whole words only.
   */
  private static final String XS_TYPES = " boolean int long short byte float double ";
  /**
   * A bitmask for ElementMapping.getMappings. CONTENT is handled apart, as mixed content, and
   * back-references such as PARENT are left out of the XSD.
   */
  private static final int WRITTEN_MAPPINGS = FieldMapping.ATTRIBUTE | FieldMapping.CHILD_ELT | FieldMapping.DIRECT_CHILD_ELT;

  /**
   * Package-visible so that SchemaElementImpl can reach the other schemas.
   */
  SchemasManager _manager;
  private String _name;
  private String _locator;
  private String _package;
  private AnnotationsMappingMethod _method = new AnnotationsMappingMethod();
  private List /*ISchemaElement*/ _elements = new ArrayList();
  /**
   * Set only when buildFromClassPath returns normally; an exception leaves it false.
   */
  private boolean _fullyBuilt;

  public SchemaImpl(SchemasManager iManager, String iName, String iLocator, String iPackage)
  {
    this._manager = iManager;
    this._name = iName;
    this._locator = iLocator;
    this._package = iPackage;
  }

  public String getName()
  {
    return this._name;
  }

  public String getLocator()
  {
    return this._locator;
  }

  public String getRootPackage()
  {
    return this._package;
  }

  public IMappingMethod getMethod()
  {
    return this._method;
  }

  public boolean isFullyBuilt()
  {
    return this._fullyBuilt;
  }

  public ISchemaElement[] getAllElements()
  {
    return (ISchemaElement[]) this._elements.toArray(ELTS_ARRAY_TYPE);
  }

  public ISchemaElement getElement(Class c)
  {
    for (int i=0; i<this._elements.size(); i++)
    {
      ISchemaElement element = (ISchemaElement) this._elements.get(i);
      if (element.getMappedClass() == c) return element;
    }
    return null;
  }

  /**
   * Takes each importable class under the root package that the manager declares in this schema.
   */
  public void buildFromClassPath() throws Exception
  {
    this._fullyBuilt = false;
    // A fresh list lets a second build, as SchemaTest runs, replace the elements instead of
    // duplicating them.
    this._elements = new ArrayList();
    ClassLoader loader = this._manager.getClassLoader();
    // org.ow2.opensuit.xmlmap.example becomes org/ow2/opensuit/xmlmap/example, the resource path
    // searched for in each folder and jar on the class path.
    String path = this._package.replace('.', '/');
    // The TreeSet drops names found both in a folder and in a jar, and sorts them, so elements
    // come out in order of full class name: Book, Genre, Isbn, Item, Library and so on.
    Set /*String*/ classNames = new TreeSet();
    Enumeration /*URL*/ urls = loader.getResources(path);
    while (urls.hasMoreElements())
    {
      URL url = (URL) urls.nextElement();
      // URLs with protocols other than file and jar are skipped.
      if ("file".equals(url.getProtocol()))
      {
        this.addClassNames(new File(url.toURI()), this._package, classNames);
      } else if ("jar".equals(url.getProtocol()))
      {
        // A jar lists all of its entries. The trailing slash in the prefix check keeps out
        // packages that only share a string prefix, and the six characters of ".class" are cut
        // off, so org/junit/runners/model/InitializationError.class becomes
        // org.junit.runners.model.InitializationError.
        Enumeration /*JarEntry*/ entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
        while (entries.hasMoreElements())
        {
          String entry = entries.nextElement().toString();
          if (entry.startsWith(path+"/") && entry.endsWith(".class")) classNames.add(entry.substring(0, entry.length()-6).replace('/', '.'));
        }
      }
    }
    for (Iterator i = classNames.iterator(); i.hasNext(); )
    {
      // false loads the class without running its static initializers.
      Class c = Class.forName((String) i.next(), false, loader);
      // A class under this root may still belong to another declared schema, as JUnit's
      // org.junit.runners.model classes do in SchemaTest; only classes the manager assigns here
      // are kept.
      if (!this._method.isImportable(c) || this._manager.getDeclaringSchema(c) != this) continue;
      // The order matters: an enum would also pass isSimpleType, so the enum test must come before
      // the simple-type fallback.
      int type = this._method.isXmlElement(c) ? ISchemaElement.ELEMENT_TYPE : this._method.isSubstitutionGroup(c) ? ISchemaElement.SUBSTITUTION_GROUP_TYPE : this._method.isEnumeration(c) ? ISchemaElement.ENUMERATION_TYPE : ISchemaElement.SIMPLE_TYPE_TYPE;
      this._elements.add(new SchemaElementImpl(this, c, type));
    }
    this._fullyBuilt = true;
  }

  private void addClassNames(File iFolder, String iPackage, Set /*String*/ outClassNames)
  {
    File[] files = iFolder.listFiles();
    for (int i=0; i<files.length; i++)
    {
      String name = files[i].getName();
      // A subfolder extends the package name, so a folder sub under example gives
      // org.ow2.opensuit.xmlmap.example.sub.
      if (files[i].isDirectory()) this.addClassNames(files[i], iPackage+"."+name, outClassNames);
      else if (name.endsWith(".class")) outClassNames.add(iPackage+"."+name.substring(0, name.length()-6));
    }
  }

  private boolean isConcreteElement(ISchemaElement iElement)
  {
    // Abstract classes such as Publication get no xs:element of their own; they appear only
    // through their concrete subclasses.
    return iElement.getType() == ISchemaElement.ELEMENT_TYPE && (iElement.getMappedClass().getModifiers() & Modifier.ABSTRACT) == 0;
  }

  /**
   * The elements that a written mapping refers to: the implementors of an element child, else the
   * element of the simple type, or null where no schema holds it.
   */
  private ISchemaElement[] getReferences(FieldMapping iMapping)
  {
    Class base = iMapping.getBaseClass();
    // A non-simple child refers to its implementors, which SchemaTest expects to be Book and
    // Magazine for Item. Otherwise the single entry is the simple type's element, null for types
    // no schema maps, such as String or int, so callers must skip nulls.
    if (iMapping.getType() != FieldMapping.ATTRIBUTE && !this._method.isSimpleType(base)) return this._manager.getAllImplementors(base);
    return new ISchemaElement[] {this._manager.getElement(base)};
  }

  public ISchema[] getUsedSchemas()
  {
    // Kept unique by the contains check, in first-seen order.
    List /*ISchema*/ used = new ArrayList();
    for (int i=0; i<this._elements.size(); i++)
    {
      ISchemaElement element = (ISchemaElement) this._elements.get(i);
      if (!this.isConcreteElement(element)) continue;
      // With true, inherited fields count too: SchemaTest gets 5 mappings for Book with true and 3
      // with false.
      FieldMapping[] mappings = this._method.getElementMappings(element.getMappedClass(), true).getMappings(WRITTEN_MAPPINGS);
      for (int j=0; j<mappings.length; j++)
      {
        ISchemaElement[] references = this.getReferences(mappings[j]);
        for (int k=0; k<references.length; k++)
        {
          // References into this schema need no include. Shop's Item[] yields Book and Magazine,
          // and the example schema is added once.
          if (references[k] != null && references[k].getSchema() != this && !used.contains(references[k].getSchema())) used.add(references[k].getSchema());
        }
      }
    }
    return (ISchema[]) used.toArray(SCHEMAS_ARRAY_TYPE);
  }

  private Element append(Element iParent, String iTag, String iAttribute, String iValue)
  {
    // Every node gets the XML Schema namespace and the xs prefix that generateXSD declares on the
    // root.
    Element element = iParent.getOwnerDocument().createElementNS(XS, "xs:"+iTag);
    if (iAttribute != null) element.setAttribute(iAttribute, iValue);
    iParent.appendChild(element);
    return element;
  }

  private void setOccurs(Element iParticle, FieldMapping iMapping)
  {
    iParticle.setAttribute("minOccurs", String.valueOf(iMapping.getMinOccurs()));
    // Integer.MAX_VALUE, the XmlField default, means no bound and is written as unbounded.
    iParticle.setAttribute("maxOccurs", iMapping.getMaxOccurs() == Integer.MAX_VALUE ? "unbounded" : String.valueOf(iMapping.getMaxOccurs()));
  }

  private String getXsType(Class iBaseType)
  {
    if (iBaseType == byte[].class) return "xs:base64Binary";
    // Integer's simple name lowercases to integer, so it is special-cased to int. Long gives
    // xs:long, int.class gives xs:int, and String, Character or any other name gives xs:string.
    String name = iBaseType == Integer.class ? "int" : iBaseType.getSimpleName().toLowerCase();
    return XS_TYPES.indexOf(" "+name+" ") >= 0 ? "xs:"+name : "xs:string";
  }

  private String getTypeName(Class iSimpleType)
  {
    ISchemaElement element = this._manager.getElement(iSimpleType);
    // A simple type that some schema maps, like Isbn or Genre, is named by its tag, for which a
    // simpleType is generated; an unmapped one falls back to the XSD built-in for its base type.
    return element != null ? element.getTagName() : this.getXsType(this._method.getBaseSimpleType(iSimpleType));
  }

  private void appendParticle(Element iSequence, ISchemaElement[] iImplementors, FieldMapping iMapping)
  {
    // A single implementor is referenced directly and carries the bounds itself. Several are
    // wrapped in an xs:choice that carries the bounds, so each repetition may pick any
    // implementor, as Library's items do with Book and Magazine.
    if (iImplementors.length == 1)
    {
      this.setOccurs(this.append(iSequence, "element", "ref", iImplementors[0].getTagName()), iMapping);
      return;
    }
    Element choice = this.append(iSequence, "choice", null, null);
    this.setOccurs(choice, iMapping);
    for (int i=0; i<iImplementors.length; i++) this.append(choice, "element", "ref", iImplementors[i].getTagName());
  }

  public void generateXSD(Document doc)
  {
    Element schema = doc.createElementNS(XS, "xs:schema");
    // The prefix is declared in the xmlns namespace so that serializers and validators resolve xs.
    schema.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xs", XS);
    doc.appendChild(schema);
    ISchema[] used = this.getUsedSchemas();
    // Includes come before any definition, which the XSD grammar requires.
    for (int i=0; i<used.length; i++) this.append(schema, "include", "schemaLocation", used[i].getLocator());
    for (int i=0; i<this._elements.size(); i++)
    {
      ISchemaElement element = (ISchemaElement) this._elements.get(i);
      Class c = element.getMappedClass();
      if (element.getType() == ISchemaElement.ENUMERATION_TYPE)
      {
        Element restriction = this.append(this.append(schema, "simpleType", "name", element.getTagName()), "restriction", "base", "xs:string");
        // Each constant name becomes an allowed value, so genre='FANTASY' fails validation in
        // XsdTest.
        for (int j=0; j<this._method.getNbOfEnumItems(c); j++) this.append(restriction, "enumeration", "value", this._method.getEnumItemName(c, j));
      } else if (element.getType() == ISchemaElement.SIMPLE_TYPE_TYPE)
      {
        this.append(this.append(schema, "simpleType", "name", element.getTagName()), "restriction", "base", this.getXsType(this._method.getBaseSimpleType(c)));
      }
      // Enumerations, simple types, groups and abstract classes stop here. A concrete element
      // becomes a global xs:element with an inline complexType, so any of them can be a document
      // root.
      if (!this.isConcreteElement(element)) continue;
      Element type = this.append(this.append(schema, "element", "name", element.getTagName()), "complexType", null, null);
      ElementMapping elementMapping = this._method.getElementMappings(c, true);
      // Mixed content lets text sit among the children, as Book's summary text does in XsdTest.
      if (elementMapping.getMappings(FieldMapping.CONTENT).length > 0) type.setAttribute("mixed", "true");
      // The sequence is appended before any attribute, even when it stays empty, because XSD
      // requires attribute declarations to follow the content model.
      Element sequence = this.append(type, "sequence", null, null);
      FieldMapping[] mappings = elementMapping.getMappings(WRITTEN_MAPPINGS);
      for (int j=0; j<mappings.length; j++)
      {
        Class base = mappings[j].getBaseClass();
        if (mappings[j].getType() == FieldMapping.ATTRIBUTE)
        {
          Element attribute = this.append(type, "attribute", "name", mappings[j].getName());
          attribute.setAttribute("type", this.getTypeName(base));
          // In SchemaTest, title with the default minOccurs of 1 is required, and genre with
          // minOccurs 0 is not.
          attribute.setAttribute("use", mappings[j].isUseRequired() ? "required" : "optional");
        } else if (mappings[j].getType() == FieldMapping.DIRECT_CHILD_ELT)
        {
          // Direct children are referenced right inside the sequence, with no wrapper tag.
          this.appendParticle(sequence, this.getReferences(mappings[j]), mappings[j]);
        } else if (this._method.isSimpleType(base))
        {
          // A simple-type child becomes a named local element holding text, as each repeated note
          // of type xs:string does.
          Element child = this.append(sequence, "element", "name", mappings[j].getName());
          child.setAttribute("type", this.getTypeName(base));
          this.setOccurs(child, mappings[j]);
        } else
        {
          // Other children get a wrapper named after the mapping, such as featured. The wrapper is
          // required once only when minOccurs is positive, and the mapping's bounds go on the
          // inner particle.
          Element child = this.append(sequence, "element", "name", mappings[j].getName());
          child.setAttribute("minOccurs", mappings[j].getMinOccurs() > 0 ? "1" : "0");
          this.appendParticle(this.append(this.append(child, "complexType", null, null), "sequence", null, null), this.getReferences(mappings[j]), mappings[j]);
        }
      }
    }
  }

}
