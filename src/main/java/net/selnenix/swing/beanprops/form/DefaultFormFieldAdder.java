/*
 * Puts each form cell into the FormBuilder's fields panel, using layout constraint strings. A
 * labelled cell adds two components, a right-aligned label and a growing editor. An unlabelled
 * cell adds only the editor, with the cell's own constraint appended. The first cell of a row gets
 * a "newline," prefix so the layout starts a new row. Separators take a whole row to themselves.
 */
package net.selnenix.swing.beanprops.form;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class DefaultFormFieldAdder implements FormFieldAdder {
	@Override
	public void addFormField(FormBuilder<?> form, FormField field,
			CellDefinition cellDefinition, boolean isFirstColumn) {
		// For example, a labelled first-column cell gives the label the constraint "newline,right,
		// gap unrel 0".
		String newlineString = "";
		if (isFirstColumn) {
			newlineString = "newline,";
		}

		JLabel label = null;
		JComponent editorWidget = null;

		// A null field comes from FormBuilder.addEmptyColumn. Two empty labels fill the slots so
		// the cells after it stay aligned.
		if (field == null) {
			// this is a blank column
			label = new JLabel();
			editorWidget = new JLabel();
		} else {
			label = field.getLabel();
			editorWidget = field.getEditor().getWidget();
		}

		if (cellDefinition.getShowLabel()) {
			form.getFormContainers().getFieldsPanel().add(label,
					newlineString + "right, gap unrel 0");
			// The editor gets no "newline" because it must sit on the same row as its label.
			form.getFormContainers()
					.getFieldsPanel()
					.add(editorWidget, "growx, left, gap 0 unrel");
		} else {
			// The cell's own constraint is added only here, after a separator.
			String constraint = cellDefinition.getLayoutConstraint();
			// For example, a first-column cell with constraint "span 2" yields "newline,growx,
			// left, gap 0 unrel, span 2". An empty constraint adds nothing.
			form.getFormContainers()
					.getFieldsPanel()
					.add(editorWidget,
							newlineString + "growx, left, gap 0 unrel"
									+ (constraint.isEmpty() ? "" : ", " + constraint));
		}
	}

	@Override
	public void addSeperator(FormBuilder<?> form, JComponent separator) {
		// "newline" and "wrap" make the separator start and end its own row. FormBuilder then
		// calls nextRow so the next cell also opens a new row.
		form.getFormContainers().getFieldsPanel()
				.add(separator, "newline, growx, spanx, wrap, left");
	}
}
