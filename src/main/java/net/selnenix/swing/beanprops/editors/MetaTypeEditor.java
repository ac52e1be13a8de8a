package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;
import com.google.inject.Injector;

import javax.swing.JTextField;

import net.selnenix.swing.HStringProvider;
import net.selnenix.swing.textfield.MetaType;
import net.selnenix.swing.textfield.TextFieldAdapterForMetaType;
import net.selnenix.swing.textfield.TextFieldUtils;

/**
 * Editor for things with @MetaType annotations.
 *
 * @param <T> the type of data element contained in the edited property
  */
public class MetaTypeEditor<T> extends AbstractEditor<T, JTextField> {

  /** adapter for the text field */
  @SuppressWarnings("cast")
  TextFieldAdapterForMetaType _textFieldAdapterForMetaType;

  /** string adapter */
  HStringProvider.HStringAdapter<T> _stringAdapter;

  /** the metadata */
  MetaType _metaType;

  /** dependency */
  @Inject
  Injector _injector;

  /**
   * @param type the meta-data that describes what this text field should look like and do
   */
  @SuppressWarnings("unchecked")
  public void setMetaType(MetaType type) {
    _metaType = type;
    // Must be called before initWidget() and before reading values, since both use the meta type
    // and the adapter. The adapter comes from the injector so its own dependencies are filled.
    _stringAdapter = (HStringProvider.HStringAdapter) _injector.getInstance(_metaType.hstringAdapter());
  }

  /**
   * Removes the characters the MetaType excludes before converting the text to a value.
   *
   * @return the value from the widget. */
  @Override
  public T getValueFromWidget() {
    String text = getWidget().getText();
    // Excluded characters are stripped before conversion. For example, if "-" is excluded,
    // "555-1234" becomes "5551234".
    text = filterChars(text);
    return _stringAdapter.stringToValue(getProperty().getType(), text);
  }

  /**
   * @return this widget */
  @Override
  public JTextField initWidget() {
    // The width in columns comes from the meta type.
    JTextField jfield = new JTextField(_metaType.defaultLength());
    _textFieldAdapterForMetaType = new TextFieldAdapterForMetaType(_metaType);
    TextFieldUtils.decorate(jfield, _textFieldAdapterForMetaType, _textFieldAdapterForMetaType
        .getMetaType().caseSensitivity());
    return jfield;
  }

  /** {@inheritDoc} */
  @Override
  public void setValueInWidget(T value) {
    // A null value shows as an empty field.
    if (value == null) {
      getWidget().setText("");
    }
    else {
      getWidget().setText(_stringAdapter.valueToString(value));
    }
  }

  /** @return the string, minus offending characters */
  String filterChars(String text) {
    StringBuilder ret = new StringBuilder();
    char[] chars = text.toCharArray();
    for (char c : chars) {
      // A character is dropped if it occurs anywhere in removeCharacters().
      if (_metaType.removeCharacters().indexOf(c) == -1) {
        ret.append(c);
      }
    }
    return ret.toString();
  }
}
