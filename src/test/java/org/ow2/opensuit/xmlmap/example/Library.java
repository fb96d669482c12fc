/*
 * Top element of the example documents: a required name, any number of Item children placed
 * directly inside it, an optional featured wrapper around one Book, and repeated note text
 * elements.
 */
package org.ow2.opensuit.xmlmap.example;

import org.ow2.opensuit.xmlmap.annotations.XmlElement;
import org.ow2.opensuit.xmlmap.annotations.XmlField;
import org.ow2.opensuit.xmlmap.mapping.FieldMapping;

@XmlElement
public class Library 
{
  @XmlField(type=FieldMapping.ATTRIBUTE)
  public String name;

  @XmlField(type=FieldMapping.DIRECT_CHILD_ELT, minOccurs=0)
  public Item[] items;

  @XmlField(type=FieldMapping.CHILD_ELT, name="featured", minOccurs=0)
  public Book featured;

  @XmlField(type=FieldMapping.CHILD_ELT, name="note", minOccurs=0)
  public String[] notes;
}
