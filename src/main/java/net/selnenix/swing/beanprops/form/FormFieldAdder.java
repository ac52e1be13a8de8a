package net.selnenix.swing.beanprops.form;

import javax.swing.JComponent;

/**
 * Renders {@link FormField}s into the containers, labels and editor widgets.
 */
public interface FormFieldAdder {

    /**
     * Adds {@link FormField} components to the {@link FormContainers} container. The implementor
     * may want to wrap the editor components in something.
     */
    void addFormField(FormBuilder<?> formBuilder, FormField formField, CellDefinition cellDefinition, boolean isFirstColumn);
    
    /**
     * Adds a separator component to the {@link FormContainers} container.
     */
    void addSeperator(FormBuilder<?> formBuilder, JComponent seperator);

}
