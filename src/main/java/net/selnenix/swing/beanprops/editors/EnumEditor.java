/*
 * Offers an enum property's constants in a drop-down.
 */
package net.selnenix.swing.beanprops.editors;

import net.java.dev.properties.container.IPropertyContext;
import net.model3.lang.EnumX;
import net.selnenix.swing.beanprops.form.FormBuilder;

/**
 * A DropDown Editor for an enumerator
 */
public class EnumEditor<T extends Enum> extends DropDownEditor<T> {

	@Override
	public void init(FormBuilder<?> formBuilder, IPropertyContext context) {
		super.init(formBuilder, context);
		// Runs after super.init, so the constants go into the same model the combo box was built
		// on.
		getModel().setItems(EnumX.valuesAsList(context.getType()));
	}
}
