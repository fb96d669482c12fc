/*
 * Describes how one reflected Java field maps to XML: its kind (attribute, child, direct child,
 * content, or link to the parent, root or an ancestor), its XML name and its occurrence bounds.
 * Each kind code is a single bit, so ElementMapping can select several kinds with one mask.
 */
package org.ow2.opensuit.xmlmap.mapping;

import java.lang.reflect.Field;

public class FieldMapping
{

  public static final int ATTRIBUTE = 0x01;
  public static final int CHILD_ELT = 0x02;
  public static final int DIRECT_CHILD_ELT = 0x04;
  public static final int CONTENT = 0x08;

  public static final int PARENT = 0x10;
  
  public static final int ROOT = 0x20;
  
  public static final int ANCESTOR = 0x40;
  
  private int type; // Attr, Child_elt, Content
  private Field field;
  
  private String name;
  /**
   * Bounds default to exactly one. toString reports minOccurs 0 as optional and shows maxOccurs
   * Integer.MAX_VALUE as unbounded.
   */
  private int minOccurs = 1;
  private int maxOccurs = 1;

  public FieldMapping(Field f)
  {
    this.field = f;
  }
  
  public String toString()
  {
    if (type == ATTRIBUTE)
    {
      return this.field.getName()+": "+((this.minOccurs == 0)?"optional":"required")+" attribute '"+this.name+"' of type "+this.field.getType().getName(); 
    } else if (type == CONTENT)
    {
      return this.field.getName()+": HTML content";
    } else if (type == PARENT)
    {
      return this.field.getName()+": parent node";
    } else if (type == ROOT)
    {
      return this.field.getName()+": root node";
    } else if (type == ANCESTOR)
    {
      return this.field.getName()+": ancestor node";
    } else if (this.field.getType().isArray() && this.field.getType() != byte[].class)
    {
      return this.field.getName()+": "+(this.type == CHILD_ELT?("indirect children '"+this.name+"'"):"direct children")+" ["+this.minOccurs+","+(this.maxOccurs==Integer.MAX_VALUE?"unbounded":(this.maxOccurs+""))+"] of type "+this.field.getType().getComponentType().getName();
    } else
    {
      return this.field.getName()+": "+((this.minOccurs == 0)?"optional":"required")+" "+(this.type == CHILD_ELT?"indirect child '"+this.name+"'":"direct child")+" of type "+this.field.getType().getName();
    }
  }

  public int getType() 
  {
    return type;
  }

  public String getName() 
  {
    return name;
  }

  public Field getField()
  {
    return field;
  }
  
  public Class getBaseClass()
  {
    // A byte[] counts as a single value, so its base class stays byte[]; any other array gives its
    // component type, for example String[] gives String.
    return this.field.getType().isArray() && this.field.getType() != byte[].class? this.field.getType().getComponentType():this.field.getType();
  }
  
  public boolean isUseRequired()
  {
    // True when minOccurs is positive; with the default of 1, a mapping is required until
    // minOccurs is set to 0.
    return this.minOccurs > 0;
  }
  
  public int getMinOccurs()
  {
    return this.minOccurs;
  }

  public int getMaxOccurs()
  {
    return this.maxOccurs;
  }

  public void setType(int type)
  {
    this.type = type;
  }
  
  public void setName(String name) 
  {
    this.name = name;
  }

  public void setMinOccurs(int minOccurs)
  {
    this.minOccurs = minOccurs;
  }

  public void setMaxOccurs(int maxOccurs) 
  {
    this.maxOccurs = maxOccurs;
  }
  
  
}
