/*
 * Contract for an editor that binds one bean property to a Swing widget. init is called first; the
 * rest move values between bean and widget, validate, report changes and control editability and
 * whether a value is required.
 */
package net.selnenix.swing.beanprops.editors;

import javax.swing.JComponent;

import net.java.dev.properties.container.IPropertyContext;
import net.selnenix.swing.beanprops.form.FormBuilder;

public interface Editor<T> {

	void init(FormBuilder<?> formBuilder, IPropertyContext property);

	JComponent getWidget();

	IPropertyContext getProperty();

	T getValueFromWidget();

	void populateWidget();

	void populateBean();

	void validate();

	boolean hasChanges();

	void setEditable(boolean editable);

	boolean isEditable();

	void setRequired(boolean required);

	boolean isRequired();

	void addChangeListener(MegaListener megaListener);

}
