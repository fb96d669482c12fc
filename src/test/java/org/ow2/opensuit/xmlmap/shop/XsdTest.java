/*
 * Validates instance documents with javax.xml.validation against the XSD generated for the example
 * schema. It also checks that a schema whose elements refer to another schema's elements includes
 * that schema first. Shop lives in this package, so declaring a shop schema makes Shop an element
 * whose Item children come from the example schema.
 */
package org.ow2.opensuit.xmlmap.shop;

import static org.junit.Assert.*;

import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.*;

import org.junit.Test;
import org.ow2.opensuit.xmlmap.annotations.*;
import org.ow2.opensuit.xmlmap.example.Item;
import org.ow2.opensuit.xmlmap.mapping.FieldMapping;
import org.ow2.opensuit.xmlmap.schema.*;
import org.w3c.dom.*;

public class XsdTest 
{

  @XmlElement
  public static class Shop
  {
    @XmlField(type=FieldMapping.DIRECT_CHILD_ELT)
    public Item[] items;
  }

  private SchemasManager _manager = new SchemasManager();
  private ISchema _example = _manager.declareSchema("example", "example.xsd", "org.ow2.opensuit.xmlmap.example");

  private Document generateXSD(ISchema iSchema) throws Exception
  {
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    iSchema.generateXSD(doc);
    return doc;
  }

  @Test
  public void testXsdValidatesTheExample() throws Exception
  {
    // Without a build _elements is empty, and the generated XSD would declare nothing.
    _manager.buildAllFromClassPath();
    Validator validator = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new DOMSource(this.generateXSD(_example))).newValidator();
    // The valid document covers mixed text in Book, direct children of two implementors, the
    // featured wrapper and repeated notes.
    validator.validate(new StreamSource(new StringReader("<Library name='City'><Book title='A' genre='NOVEL' isbn='1-2'>Text</Book><Magazine title='M' issue='3'/>"
      +"<featured><Book title='B'/></featured><note>n</note><note>m</note></Library>")));
    // The first uses a genre outside the enumeration; the second omits the title that Magazine
    // inherits from Publication as a required attribute.
    String[] bad = {"<Library name='x'><Book title='A' genre='FANTASY'/></Library>", "<Library name='x'><Magazine issue='1'/></Library>"};
    for (int i=0; i<bad.length; i++)
    {
      try
      {
        validator.validate(new StreamSource(new StringReader(bad[i])));
        fail(bad[i]);
      } catch (org.xml.sax.SAXException e)
      {
      }
    }
  }

  @Test
  public void testUsedSchemaIsIncluded() throws Exception
  {
    ISchema shop = _manager.declareSchema("shop", "shop.xsd", "org.ow2.opensuit.xmlmap.shop");
    _manager.buildAllFromClassPath();
    assertArrayEquals(new Object[] {_example}, shop.getUsedSchemas());
    // The example schema refers only to its own elements and to built-in types.
    assertEquals(0, _example.getUsedSchemas().length);
    // The include is the first child of xs:schema, because generateXSD writes includes before any
    // definition.
    Element include = (Element) this.generateXSD(shop).getDocumentElement().getFirstChild();
    assertEquals("include", include.getLocalName());
    assertEquals("example.xsd", include.getAttribute("schemaLocation"));
  }

}
