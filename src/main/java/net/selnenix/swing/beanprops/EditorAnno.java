/*
 * A runtime-retained marker naming the Editor class to use and a column count; the defaults are
 * Editor.class itself and -1.
 */
package net.selnenix.swing.beanprops;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.selnenix.swing.beanprops.editors.Editor;

// Notes: TYPE targets class annotation
//        FIELD targets field annotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface EditorAnno {
  Class<? extends Editor> value() default Editor.class;
  int columnCount() default -1;
}
