package net.selnenix.swing.beanprops.editors;

import net.java.dev.properties.container.IPropertyContext;

/**
 * A generic editor is an editor that can be applied to several properties and be correctly configured
 * based on property metadata
 *
 */
public interface GenericEditor {

  /**
   *  @param property the property we're concerned about
   *  @return true if this editor can edit the given property */
  public boolean canEditProperty(IPropertyContext property);

  /**
   * @param property The property to find an editor for
   * @return The appropriate editor for the given property. Or null if no acceptable editor is found. */
  public Editor<?> createEditor(IPropertyContext property);
}
