/*
 * Implements each FormListener callback as a no-op, so a listener overrides only the events it
 * needs, as configureAutoEnabledSaveButton does.
 */
package net.selnenix.swing.beanprops.form;

public class FormAdapter<T> implements FormListener<T> {
	@Override
	public void formChanged(FormBuilder<T> formBuilder) {
	}

	@Override
	public void errorMessagesChanged(FormBuilder<T> formBuilder) {
	}

	@Override
	public void formPopulated(FormBuilder<T> formBuilder) {
	}

	@Override
	public void formCommitted(FormBuilder<T> formBuilder) {
	}
}
