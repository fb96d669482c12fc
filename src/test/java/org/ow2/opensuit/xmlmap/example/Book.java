/*
 * A concrete Publication with an optional enum attribute, an optional attribute built from a
 * String, and text content that makes its XSD type mixed.
 */
package org.ow2.opensuit.xmlmap.example;

import org.ow2.opensuit.xmlmap.annotations.XmlElement;
import org.ow2.opensuit.xmlmap.annotations.XmlField;
import org.ow2.opensuit.xmlmap.mapping.FieldMapping;

@XmlElement
public class Book extends Publication 
{
  @XmlField(type=FieldMapping.ATTRIBUTE, minOccurs=0)
  public Genre genre;

  @XmlField(type=FieldMapping.ATTRIBUTE, minOccurs=0)
  public Isbn isbn;

  @XmlField(type=FieldMapping.CONTENT)
  public String summary;
}
