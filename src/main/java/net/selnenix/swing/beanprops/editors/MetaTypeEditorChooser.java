package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;
import com.google.inject.Injector;

import net.java.dev.properties.container.IPropertyContext;
import net.selnenix.swing.textfield.MetaType;

/** An editor chooser that chooses based on @MetaType annotations on fields. */
class MetaTypeEditorChooser extends AbstractEditorChooser {

  /** dependency */
  @Inject
  Injector _injector;

  /** {@inheritDoc} */
  @Override
  public boolean canHandleProperty(IPropertyContext property) {
    // Only the annotation on the property counts here; canHandleType checks the class.
    MetaType metaType = property.getAnnotation(MetaType.class);
    if (metaType != null) {
      return true;
    }
    return false;
  }

  /** @return instance of an mask aware text field editor */
  @SuppressWarnings("unchecked")
  @Override
  public Editor<?> createInstance(IPropertyContext property) {
    MetaType metaType = property.getAnnotation(MetaType.class);
    // Built by the injector so its @Inject fields are set. setMetaType must follow at once.
    MetaTypeEditor editor = _injector.getInstance(MetaTypeEditor.class);
    editor.setMetaType(metaType);
    return editor;
  }

  /** @return true if the class provided has a MetaType annotation on it */
  @Override
  public boolean canHandleType(Class<?> type) {
    MetaType metaType = type.getAnnotation(MetaType.class);
    if (metaType != null) {
      return true;
    }
    return false;
  }

  /** @return instance of an mask aware text field editor */
  @SuppressWarnings("unchecked")
  @Override
  public Editor<?> createInstance(Class<?> type) {
    // The annotation is read from the class itself.
    MetaType metaType = type.getAnnotation(MetaType.class);
    MetaTypeEditor editor = _injector.getInstance(MetaTypeEditor.class);
    editor.setMetaType(metaType);
    return editor;
  }
}
