package org.ow2.opensuit.xmlmap.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field. type is one of the FieldMapping type flags, and an empty name stands for the
 * field's own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlField 
{
  int type();
  String name() default "";
  int minOccurs() default 1;
  int maxOccurs() default Integer.MAX_VALUE;
}
