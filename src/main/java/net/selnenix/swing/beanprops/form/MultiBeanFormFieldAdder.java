/*
 * Places each FormField's editor widget, without its label, into the builder's fields panel so
 * that one FormBuilder's widgets share a row; separators are ignored.
 */
package net.selnenix.swing.beanprops.form;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import net.model3.swing.GuiHelper;

/**
 * Aligns {@link FormBuilder} editors in a table.
 */
public class MultiBeanFormFieldAdder implements FormFieldAdder {
    JPanel _fieldsPanel;
    FormBuilder<?> _formBuilder;
    List<FormField> _fields;
    MultiBeanFormBuilder<?> _multiBeanFormBuilder;
    
    MultiBeanFormFieldAdder(MultiBeanFormBuilder<?> multiBeanFormBuilder) {
        _multiBeanFormBuilder = multiBeanFormBuilder;
    }

    @Override
    public void addFormField(FormBuilder<?> formBuilder, FormField formField, CellDefinition cd, boolean isFirstColumn) {
        String layoutConstraints = "";
        // Builders are compared by reference, so the first field from a new FormBuilder gets
        // "newline" and its later fields get no constraint, which lays out one row per bean.
        if(formBuilder != _formBuilder) {
            _formBuilder = formBuilder;
            layoutConstraints = "newline";
        }
        JComponent widget = formField.getEditor().getWidget();
        formBuilder.getFormContainers().getFieldsPanel().add(widget, layoutConstraints);
        GuiHelper.doLayoutHack(widget, true);
    }

    @Override
    public void addSeperator(FormBuilder<?> formBuilder, JComponent seperator) {
        //Separators are not added to multi-bean forms.
    }
}
