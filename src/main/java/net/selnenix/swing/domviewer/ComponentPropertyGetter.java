/*
 * Base for reading one property of a component as text. Subclasses return the raw value from the
 * component or its ComponentWrapper in getImpl, and get converts that value with toString, or
 * returns an empty string for null.
 */
package net.selnenix.swing.domviewer;

import css.component.ComponentWrapper;

import java.awt.Component;

abstract class ComponentPropertyGetter {
	abstract Object getImpl(Component component_, ComponentWrapper componentWrapper_);

	String get(Component component_, ComponentWrapper componentWrapper_) {
		Object value = getImpl(component_, componentWrapper_);
		if (value != null) {
			return value.toString();
		} else {
			return ""; //$NON-NLS-1$
		}
	}
}
