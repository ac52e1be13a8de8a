package net.selnenix.swing.beanprops.form;

/**
 * Listens to changes of a {@link FormField}.
 */
public interface FormFieldListener {

    /**
     * Called when the {@link FormField} was changed.
     */
    void formFieldChanged(FormField formField);

}
