package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;
import com.google.inject.Injector;

import net.java.dev.properties.container.IPropertyContext;

/**
 * Choose an editor based upon an attribute of the property's context.
 */
public class PropertyAttributeChooser extends AbstractEditorChooser {

  @Inject
  Injector _injector;

  /** {@inheritDoc} */
  @Override
  public boolean canHandleProperty (IPropertyContext property) {
    // The attribute is keyed by the Editor class name and holds the editor class to use.
    Class<? extends Editor> editorClass = (Class<? extends Editor>)property.getAttribute(Editor.class.getName());
    if (editorClass != null) {
      return true;
    }
    return false;
  }

  /** {@inheritDoc} */
  @Override
  public Editor<?> createInstance(IPropertyContext property) {
    Class<? extends Editor> editorClass = (Class<? extends Editor>)property.getAttribute(Editor.class.getName());
    if (editorClass != null) {
      // A new instance is created on every call, through the injector.
      return _injector.getInstance(editorClass);
    }
    return null;
  }
}
