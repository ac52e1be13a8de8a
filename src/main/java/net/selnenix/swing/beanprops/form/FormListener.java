package net.selnenix.swing.beanprops.form;

/**
 * Handles events from a {@link FormBuilder}.
 */
public interface FormListener<T> {
    
    /**
     * Called when the form is populated from the bean.
     * 
     * @param formBuilder the callee
     */
    void formPopulated(FormBuilder<T> formBuilder);

    /**
     * Called when a field in the form changes.
     * 
     * @param formBuilder the callee
     */
    void formChanged(FormBuilder<T> formBuilder);
    
    /**
     * Called when the bean is updated from the editors.
     * 
     * @param formBuilder the callee
     */
    void formCommitted(FormBuilder<T> formBuilder);

    /**
     * Called when any form {@link FormField}s' error messages changed.
     * 
     * @param formBuilder the callee
     */
    void errorMessagesChanged(FormBuilder<T> formBuilder);
}
