/*
 * Edits a DateTime with a date chooser and a separate time text field placed side by side on a
 * panel. The value exists only when both parts are present and the time text parses. Change
 * detection listens to the time field through the inherited listeners and to the chooser's "value"
 * property.
 */
package net.selnenix.swing.beanprops.editors;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.model3.chrono.DateOnly;
import net.model3.chrono.DateTime;
import net.model3.chrono.TimeOnly;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.datechooser.TextFieldDateOnlyChooser;

public class DateTimeEditor extends AbstractEditor<DateTime, JPanel> {
	TextFieldDateOnlyChooser _dateChooser = new TextFieldDateOnlyChooser();
	/**
	 * Six columns wide.
	 */
	JTextField _time = new JTextField(6);

	@Override
	public JPanel initWidget() {
		JPanel panel = new JPanel() {
			
			@Override
			public int getBaseline(int width, int height) {
				// The panel reports the time field's baseline so baseline-aligned form layouts
				// line it up with neighbouring labels.
				return _time.getBaseline(width,height);
			}
			
			@Override
			public Component.BaselineResizeBehavior getBaselineResizeBehavior() {
				
				return _time.getBaselineResizeBehavior();
			}
		};

		panel.setLayout(new M3Layout("fill, ins 0"));
		panel.add(_dateChooser,"growx");
		panel.add(_time);
		return panel;
	}

	@Override
	public void wireUpListeners() {
		// The inherited wiring covers the text components in the panel, such as the time field.
		super.wireUpListeners();
		// the date text is read once the chooser has parsed it, as DateOnlyEditor does
		_dateChooser.addPropertyChangeListener("value", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				checkEditorForChanges();
			}
		});
	}

	@Override
	public DateTime getValueFromWidget() {
		DateOnly dateOnly = _dateChooser.getValue();
		TimeOnly timeOnly = getTimeOnly();

		// Either part missing gives null. For example, a chosen date with time text "abc" makes
		// TimeOnly.parse throw, getTimeOnly return null, and the whole value null.
		if (dateOnly == null || timeOnly == null) {
			return null;
		}
		return new DateTime(dateOnly, getTimeOnly());
	}

	TimeOnly getTimeOnly() {
		try {
			return TimeOnly.parse(_time.getText());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void setValueInWidget(DateTime value) {
		if (value == null) {
			_dateChooser.setValue(null);
			// Clearing both parts keeps a null value reading back as null.
			_time.setText("");
		} else {
			_dateChooser.setValue(value.asDateOnly());
			_time.setText(TimeOnlyEditor.dateFormatter.format(value));
		}
	}

}
