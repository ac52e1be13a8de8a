/*
 * Offers an editor for any type that ClassX.isAssignable accepts against Number, creating a fresh
 * TextFieldEditor on each call.
 */
package net.selnenix.swing.beanprops.editors;

import net.model3.lang.ClassX;

/**
 * 'can handle' any type extending Number
 */
public class NumberEditorChooser extends AbstractEditorChooser {

  public boolean canHandleType(Class<?> type) {
    return ClassX.isAssignable(Number.class, type);
  }

  @SuppressWarnings("unchecked")
  public Editor<?> createInstance(Class<?> type) {
    return new TextFieldEditor();
  }
}
