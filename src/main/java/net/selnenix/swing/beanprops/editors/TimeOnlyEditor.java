/*
 * Edits a TimeOnly property in a six-column text field. Values are written with the shared "h:mm
 * aa" formatter and read back through TimeOnly.parse.
 */
package net.selnenix.swing.beanprops.editors;

import javax.swing.JTextField;

import net.model3.chrono.DateFormatter;
import net.model3.chrono.TimeOnly;

/**
 * An editor for TimeOnly objects.
 *
 */
public class TimeOnlyEditor extends AbstractEditor<TimeOnly, JTextField> {

  /** the date formatter we'll use to format the date */
  public static final DateFormatter dateFormatter = new DateFormatter("h:mm aa");

  /** {@inheritDoc} */
  @Override
  public JTextField initWidget() {
    JTextField field = new JTextField(6);
    return field;
  }

  /** {@inheritDoc} */
  @Override
  public TimeOnly getValueFromWidget() {
    TimeOnly value;
    try {
      // Any exception thrown while parsing the typed text gives null instead of being passed on to
      // the caller.
      value = TimeOnly.parse(getWidget().getText());
    }
    catch (Exception e) {
      value = null;
    }
    return value;
  }

  /** {@inheritDoc} */
  @Override
  public void setValueInWidget(TimeOnly value) {
    // A null time is shown as an empty field.
    if (value == null) {
      getWidget().setText("");
    }
    else {
      getWidget().setText(dateFormatter.format(value));
    }
  }
}
