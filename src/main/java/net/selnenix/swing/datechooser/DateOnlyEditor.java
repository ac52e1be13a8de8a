/*
 * Connects a TextFieldDateOnlyChooser to the editor base class: values pass straight through the
 * widget's getValue and setValue, and listeners on the widget's "value" and "validValue"
 * properties run the change check and validation each time either property fires.
 */
package net.selnenix.swing.datechooser;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import net.model3.chrono.DateOnly;
import net.selnenix.swing.beanprops.editors.AbstractEditor;

public class DateOnlyEditor extends AbstractEditor<DateOnly, TextFieldDateOnlyChooser>
{
	@Override
	public DateOnly getValueFromWidget()
	{
		return getWidget().getValue();
	}

	@Override
	public void setValueInWidget(DateOnly value)
	{
		getWidget().setValue(value);
	}

	@Override
	public TextFieldDateOnlyChooser initWidget()
	{
		return new TextFieldDateOnlyChooser();
	}

	@Override
	public void validate()
	{
		super.validate();
		// The base validation runs first; an error is then added only when the widget reports its
		// text as not a valid date.
		if (getWidget().isValidValue() == false)
		{
			addErrorMessage(this, "Text entered is not a valid date.");
		}
	}

	@Override
	public void wireUpListeners()
	{
		getWidget().addPropertyChangeListener("value",
			new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent p_propertyChangeEvent)
				{
					checkEditorForChanges();
				}

			});
		getWidget().addPropertyChangeListener("validValue",
			new PropertyChangeListener()
			{
				@Override
				public void propertyChange(PropertyChangeEvent p_propertyChangeEvent)
				{
					validate();
				}

			});
	}
}
