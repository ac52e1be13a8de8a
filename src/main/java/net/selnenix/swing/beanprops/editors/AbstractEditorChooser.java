/*
 * Default EditorChooser that matches a property by its declared type and otherwise claims nothing
 * and creates nothing. Subclasses override only the checks and factories they need.
 */
package net.selnenix.swing.beanprops.editors;

import net.java.dev.properties.container.IPropertyContext;

public class AbstractEditorChooser implements EditorChooser{

	@Override
	public boolean canHandleProperty(IPropertyContext context) {
		// A subclass that overrides only canHandleType is therefore matched for properties of that
		// type too.
		return canHandleType(context.getType()) ;
	}

	@Override
	public boolean canHandleType(Class<?> type) {
		return false;
	}

	@Override
	public Editor<?> createInstance(Class<?> type) {
		return null;
	}

	@Override
	public Editor<?> createInstance(IPropertyContext context) {
		return null;
	}

}
