/*
 * The schemas are built before elements are read, since getAllElements is empty until then, and
 * Main itself is not importable, so it never appears. Only ELEMENT_TYPE entries have field
 * mappings to print. The XSD goes into an empty DOM and is serialized to standard output by an
 * identity Transformer.
 */
package org.ow2.opensuit.xmlmap.example;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.*;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ow2.opensuit.xmlmap.mapping.*;
import org.ow2.opensuit.xmlmap.schema.*;
import org.w3c.dom.Document;

/**
 * Prints the elements of the example schema, their mappings, then its XSD.
 */
public class Main 
{

  public static void main(String[] iArgs) throws Exception
  {
    SchemasManager manager = new SchemasManager();
    ISchema schema = manager.declareSchema("example", "example.xsd", "org.ow2.opensuit.xmlmap.example");
    manager.buildAllFromClassPath();
    ISchemaElement[] elements = schema.getAllElements();
    for (int i=0; i<elements.length; i++)
    {
      System.out.println(elements[i].getTagName()+": type "+elements[i].getType());
      // Enumerations, simple types and substitution groups have no field mappings.
      if (elements[i].getType() != ISchemaElement.ELEMENT_TYPE) continue;
      ElementMapping mapping = schema.getMethod().getElementMappings(elements[i].getMappedClass(), true);
      FieldMapping[] fields = mapping.getMappings(0);
      for (int j=0; j<fields.length; j++) System.out.println("  "+fields[j]);
      MappingError[] errors = mapping.getMappingErrors();
      for (int j=0; j<errors.length; j++) System.out.println("  error: "+errors[j].getMessage());
    }
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    schema.generateXSD(doc);
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    // An Apache extension property that sets the indent width, which the INDENT flag alone leaves
    // unset.
    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
    transformer.transform(new DOMSource(doc), new StreamResult(System.out));
  }

}
