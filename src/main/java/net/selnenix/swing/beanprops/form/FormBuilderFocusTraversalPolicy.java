package net.selnenix.swing.beanprops.form;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.LayoutFocusTraversalPolicy;

/**
 * Orders focus by field in column-then-row order. Within one field, it defers to the layout
 * policy.
 */
class FormBuilderFocusTraversalPolicy extends FocusTraversalPolicy {
	FormBuilder<?> _formBuilder;
	LayoutFocusTraversalPolicy _delegateTraversalPolicy = new LayoutFocusTraversalPolicy();

	public FormBuilderFocusTraversalPolicy(final FormBuilder<?> formBuilder) {
		super();
		_formBuilder = formBuilder;
	}

	@Override
	public Component getComponentAfter(Container aContainer, Component component) {
		return get(component, true);
	}

	Component get(Component component, boolean getAfter) {

		// which field contains or descends from the component that
		// has focus?
		Integer givenIndex = _formBuilder.getEditorIndex(component);

		// get the layout's next component in the fields panel
		Component possibleTarget = null;
		if (getAfter) {
			possibleTarget = _delegateTraversalPolicy.getComponentAfter(
					getEditorLayer(), component);
		} else {
			possibleTarget = _delegateTraversalPolicy.getComponentBefore(
					getEditorLayer(), component);
		}

		// if the layout's choice stays within the same field, use it
		if (possibleTarget != null) {
			Integer resultingIndex = _formBuilder.getEditorIndex(possibleTarget);
			if (resultingIndex != null && resultingIndex.equals(givenIndex)) {
				return possibleTarget;
			}
		}
		// a component in no field, such as a button, keeps the layout's order
		if (givenIndex == null) {
			return possibleTarget;
		}

		// otherwise move to the next/previous field by hand, using the
		// fields sorted by column and row
		// the total number of editors
		int numeditors = _formBuilder.getFields().size();
		int resultIndex = givenIndex;
		Component result = null;
		// a field that cannot take focus, such as a read-only one, gives null and is passed over
		while (result == null) {
			if (getAfter) {
				resultIndex = resultIndex + 1;
			} else {
				resultIndex = resultIndex - 1;
			}

			// return right now if we're at the beginning/end of the editors
			if (resultIndex < 0) {
				return null;
			}
			if (resultIndex >= numeditors) {
				return null;
			}

			FormField field = _formBuilder.getFieldsByRowColumn().get(resultIndex);
			result = field.getEditor().getWidget();

			// A compound editor is entered at its first component going forward, and at its last
			// component going backward.
			if (result instanceof Container) {
				if (getAfter) {
					result = _delegateTraversalPolicy
							.getFirstComponent((Container) result);
				} else {
					result = _delegateTraversalPolicy
							.getLastComponent((Container) result);

				}
			}
		}
		return result;
	}

	@Override
	public Component getComponentBefore(Container aContainer,
			Component aComponent) {
		return get(aComponent, false);
	}

	@Override
	public Component getDefaultComponent(Container aContainer) {
		// Needs at least one field. Uses insertion order, not the column-then-row order.
		return _formBuilder.getFields().get(0).getEditor().getWidget();
	}

	@Override
	public Component getFirstComponent(Container aContainer) {
		return _formBuilder.getFields().get(0).getEditor().getWidget();
	}

	@Override
	public Component getLastComponent(Container aContainer) {
		// Takes the last field in insertion order and focuses the last component inside its
		// widget.
		JComponent componentInContainer = _formBuilder
				.getFields()
				.get(_formBuilder.getFields().size() - 1)
				.getEditor()
				.getWidget();
		return _delegateTraversalPolicy.getLastComponent(componentInContainer);
	}

	JPanel getEditorLayer() {
		return _formBuilder.getFormContainers()
				.getFieldsPanel();
	}
}
