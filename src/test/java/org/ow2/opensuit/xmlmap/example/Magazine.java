/*
 * A concrete Publication with a required int attribute, written as xs:int, and ROOT and ANCESTOR
 * references to Library that the XSD leaves out.
 */
package org.ow2.opensuit.xmlmap.example;

import org.ow2.opensuit.xmlmap.annotations.XmlElement;
import org.ow2.opensuit.xmlmap.annotations.XmlField;
import org.ow2.opensuit.xmlmap.mapping.FieldMapping;

@XmlElement
public class Magazine extends Publication 
{
  @XmlField(type=FieldMapping.ATTRIBUTE)
  public int issue;

  @XmlField(type=FieldMapping.ROOT)
  public Library root;

  @XmlField(type=FieldMapping.ANCESTOR)
  public Library library;
}
