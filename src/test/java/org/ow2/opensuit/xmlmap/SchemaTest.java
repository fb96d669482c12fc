/*
 * Checks schema building from folders and jars, annotation mappings, mapping errors, enum helpers
 * and localized documentation against the example package. JUnit creates a new instance for each
 * test, so every test starts with a fresh SchemasManager that has the example schema declared.
 * testMapping and the documentation test read mappings without building any schema.
 */
package org.ow2.opensuit.xmlmap;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.Test;
import org.junit.runners.model.InitializationError;
import org.ow2.opensuit.xmlmap.annotations.*;
import org.ow2.opensuit.xmlmap.example.*;
import org.ow2.opensuit.xmlmap.mapping.*;
import org.ow2.opensuit.xmlmap.schema.*;

public class SchemaTest 
{

  /**
   * Every field except parent pairs a mapping type with a field type that can't take it, and the
   * only constructor takes an int. testMappingErrors expects the constructor error first, then the
   * four field errors, leaving only the PARENT mapping.
   */
  @XmlElement
  static class Broken
  {
    Broken(int iSize)
    {
    }
    @XmlField(type=FieldMapping.ATTRIBUTE) Object value;
    @XmlField(type=FieldMapping.CONTENT) int text;
    @XmlField(type=FieldMapping.DIRECT_CHILD_ELT) String child;
    @XmlField(type=FieldMapping.CHILD_ELT) Object other;
    @XmlField(type=FieldMapping.PARENT) Object parent;
  }

  private SchemasManager _manager = new SchemasManager();
  private ISchema _schema = _manager.declareSchema("example", "example.xsd", "org.ow2.opensuit.xmlmap.example");
  private IMappingMethod _method = _schema.getMethod();

  @Test
  public void testBuildFromFoldersAndJars() throws Exception
  {
    // JUnit's jar: its classes with a public String constructor are simple types. Roots declared
    // first that are a parent or a mere string prefix of its package own none of them.
    _manager.declareSchema("parent", "parent.xsd", "org.junit");
    _manager.declareSchema("prefix", "prefix.xsd", "org.junit.runner");
    ISchema junit = _manager.declareSchema("junit", "junit.xsd", "org.junit.runners.model");
    // Declaring a schema doesn't build it.
    assertFalse(_schema.isFullyBuilt());
    _manager.buildAllFromClassPath();
    // The second build must not duplicate any element, which the exact string below checks.
    _manager.buildAllFromClassPath();
    assertTrue(_schema.isFullyBuilt());
    // InitializationError is claimed by the junit schema, whose root is its own package, not by
    // the parent or prefix schemas.
    assertEquals(ISchemaElement.SIMPLE_TYPE_TYPE, junit.getElement(InitializationError.class).getType());
    ISchemaElement[] elements = _schema.getAllElements();
    String built = "";
    for (int i=0; i<elements.length; i++) built += elements[i].getTagName()+":"+elements[i].getType()+" ";
    // Each entry is tag:type. Elements are 4, enums 1, simple types 8 and substitution groups 2;
    // the abstract Publication is listed as an element, and Main is absent.
    assertEquals("Book:4 Genre:1 Isbn:8 Item:2 Library:4 Magazine:4 Publication:4 ", built);
    // Main lies under the example root but is not importable, so it has a declaring schema yet no
    // element.
    assertSame(_schema, _manager.getDeclaringSchema(Main.class));
    assertNull(_schema.getElement(Main.class));
    // SchemaTest's package is a parent of the example root, so it has no declaring schema.
    assertNull(_manager.getDeclaringSchema(SchemaTest.class));
    ISchemaElement book = elements[0];
    assertSame(book, _manager.getElement(Book.class));
    // The abstract Publication is not among Item's implementors.
    assertArrayEquals(new Object[] {book, _manager.getElement(Magazine.class)}, _manager.getAllImplementors(Item.class));
    assertSame(_manager.getElement(Publication.class), book.getSuperType());
    assertArrayEquals(new Object[] {_manager.getElement(Item.class)}, book.getSubstitutionGroups());
  }

  @Test
  public void testMapping()
  {
    ElementMapping book = _method.getElementMappings(Book.class, true);
    // The 5 against 3 comes from title and parent, which Book inherits from Publication.
    assertEquals(5, book.getMappings(0).length);
    assertEquals(3, _method.getElementMappings(Book.class, false).getMappings(0).length);
    FieldMapping[] attributes = book.getMappings(FieldMapping.ATTRIBUTE | FieldMapping.CONTENT);
    // The mask selects Book's title, genre, isbn and summary.
    assertEquals(4, attributes.length);
    assertEquals("title: required attribute 'title' of type java.lang.String", attributes[0].toString());
    assertFalse(attributes[1].isUseRequired());
    // Lookup matches the XML name and the mapping type together.
    assertSame(attributes[2], book.getMappingByNameAndType("isbn", FieldMapping.ATTRIBUTE));
    assertNull(book.getMappingByNameAndType("isbn", FieldMapping.CHILD_ELT));
    ElementMapping library = _method.getElementMappings(Library.class, true);
    // Magazine is collected by items through Item; String fits no collection of Library.
    assertEquals("items: direct children [0,unbounded] of type org.ow2.opensuit.xmlmap.example.Item", library.getCollectedMapping(Magazine.class).toString());
    assertNull(library.getCollectedMapping(String.class));
    FieldMapping[] children = library.getMappings(FieldMapping.CHILD_ELT);
    // featured is not an array, so maxOccurs keeps its default.
    assertEquals(1, children[0].getMaxOccurs());
    assertEquals("note", children[1].getName());
    assertEquals("library: ancestor node", _method.getElementMappings(Magazine.class, true).getMappingByNameAndType("library", FieldMapping.ANCESTOR).toString());
  }

  @Test
  public void testMappingErrors()
  {
    ElementMapping broken = _method.getElementMappings(Broken.class, true);
    MappingError[] errors = broken.getMappingErrors();
    // The constructor error plus four field errors.
    assertEquals(5, errors.length);
    assertTrue(errors[0].getMessage().contains("no default constructor"));
    assertTrue(errors[1].getMessage().contains("'value' of class '"+Broken.class.getName()+"'"));
    assertEquals(1, broken.getMappings(0).length);
  }

  @Test
  public void testEnumerationsAndDocumentation()
  {
    assertEquals(3, _method.getNbOfEnumItems(Genre.class));
    assertSame(Genre.ESSAY, _method.getEnumItem(Genre.class, "ESSAY"));
    assertNull(_method.getEnumItem(Genre.class, "FANTASY"));
    assertEquals("ESSAY", _method.getEnumItemName(Genre.class, 1));

    Locale fr = Locale.FRENCH;
    assertEquals("Livre", _method.getElementTitle(fr, Book.class));
    assertEquals("A printed work.", _method.getElementDetails(fr, Book.class));
    // Missing keys give defaults: the simple name where the package has no bundle, the XML name
    // isbn, null for ESSAY's details and the constant name ESSAY.
    assertEquals("SchemaTest", _method.getElementTitle(fr, SchemaTest.class));
    ElementMapping book = _method.getElementMappings(Book.class, true);
    FieldMapping title = book.getMappingByNameAndType("title", FieldMapping.ATTRIBUTE);
    FieldMapping isbn = book.getMappingByNameAndType("isbn", FieldMapping.ATTRIBUTE);
    assertEquals("Titre", _method.getMappingTitle(fr, title));
    assertEquals("The title as printed.", _method.getMappingDetails(fr, title));
    assertEquals("isbn", _method.getMappingTitle(fr, isbn));
    assertEquals("A long fiction.", _method.getEnumItemDetails(fr, Genre.class, "NOVEL"));
    assertNull(_method.getEnumItemDetails(fr, Genre.class, "ESSAY"));
    assertEquals("Roman", _method.getInstanceName(fr, Genre.NOVEL));
    assertEquals("ESSAY", _method.getInstanceName(fr, Genre.ESSAY));
    assertEquals("Livre", _method.getInstanceName(fr, new Book()));
  }

}
