/*
 * An annotated interface, so a substitution group, which Book and Magazine implement.
 */
package org.ow2.opensuit.xmlmap.example;

import org.ow2.opensuit.xmlmap.annotations.XmlElement;

@XmlElement
public interface Item 
{
}
