/*
 * Holds the settings for one form cell: the property context whose editor fills it, whether a
 * label is shown beside it, and an extra layout constraint. FormBuilder reads these when it lays
 * out a cell. A null property context makes the cell blank.
 */
package net.selnenix.swing.beanprops.form;

import net.java.dev.properties.container.IPropertyContext;

public class CellDefinition {
	boolean _showLabel = true;
	/**
	 * When this is null, FormBuilder creates no editor or FormField for the cell, but the cell
	 * still takes a grid slot.
	 */
	IPropertyContext _propertyContext;
	/**
	 * Used only when the label is hidden. It is appended to the cell's other constraints.
	 */
	String _layoutConstraint = "";

	/**
	 * Keeps the defaults: the label is shown and the extra constraint is empty.
	 */
	public CellDefinition(IPropertyContext propertyContext) {
		_propertyContext = propertyContext;
	}

	public CellDefinition(IPropertyContext propertyContext, boolean showLabel,
			String layoutConstraint) {
		_showLabel = showLabel;
		_propertyContext = propertyContext;
		_layoutConstraint = layoutConstraint;
	}

	public boolean getShowLabel() {
		return _showLabel;
	}

	public void setShowLabel(boolean showLabel) {
		_showLabel = showLabel;
	}

	public String getLayoutConstraint() {
		return _layoutConstraint;
	}

	/**
	 * Must not be null when the label is hidden, because DefaultFormFieldAdder calls isEmpty on
	 * it.
	 */
	public void setLayoutConstraint(String layoutConstraint) {
		_layoutConstraint = layoutConstraint;
	}

	public IPropertyContext getPropertyContext() {
		return _propertyContext;
	}

	public void setPropertyContext(IPropertyContext propertyContext) {
		_propertyContext = propertyContext;
	}
}
