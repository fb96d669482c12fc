/*
 * Abstract base of Book and Magazine. Both inherit its required title attribute, and its PARENT
 * reference is never written to the XSD.
 */
package org.ow2.opensuit.xmlmap.example;

import org.ow2.opensuit.xmlmap.annotations.XmlElement;
import org.ow2.opensuit.xmlmap.annotations.XmlField;
import org.ow2.opensuit.xmlmap.mapping.FieldMapping;

@XmlElement
public abstract class Publication implements Item 
{
  @XmlField(type=FieldMapping.ATTRIBUTE)
  public String title;

  @XmlField(type=FieldMapping.PARENT)
  public Object parent;
}
