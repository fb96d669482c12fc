/*
 * Example enumeration; its constant names are the only values the XSD accepts.
 */
package org.ow2.opensuit.xmlmap.example;

public enum Genre 
{
  NOVEL, ESSAY, POETRY
}
