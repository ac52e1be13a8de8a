/*
 * Adds set for properties that can also be written back to a component from a string.
 */
package net.selnenix.swing.domviewer;

import java.awt.Component;

abstract class ComponentPropertyGetterSetter extends ComponentPropertyGetter {
	abstract void set(Component component_, String newValue);
}
