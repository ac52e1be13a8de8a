/*
 * Edits a Boolean property with a checkbox, treating null as unchecked.
 */
package net.selnenix.swing.beanprops.editors;

import javax.swing.JCheckBox;

/**
 * Draws a checkbox
 *
 */
public class BooleanEditor extends AbstractEditor<Boolean, JCheckBox> {

	@Override
	public Boolean getValueFromWidget() {
		// Never returns null, so a required check on this editor always passes.
		return getWidget().isSelected();
	}


	@Override
	public void setValueInWidget(Boolean b) {
		if(b == null){
			b = false;
		}
		getWidget().setSelected(b);
	}


	@Override
	public JCheckBox initWidget() {
		return new JCheckBox();
	}

}
