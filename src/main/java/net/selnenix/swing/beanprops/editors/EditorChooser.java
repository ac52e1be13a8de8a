/*
 * Strategy that decides whether it can supply an editor and then creates one, either by property
 * context or by plain class.
 */
package net.selnenix.swing.beanprops.editors;

import net.java.dev.properties.container.IPropertyContext;

public interface EditorChooser {

	boolean canHandleProperty(IPropertyContext context);

	boolean canHandleType(Class<?> type);

	Editor<?> createInstance(IPropertyContext context);

	Editor<?> createInstance(Class<?> type);

}
