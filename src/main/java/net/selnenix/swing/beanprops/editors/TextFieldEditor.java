package net.selnenix.swing.beanprops.editors;

import com.google.inject.Inject;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import net.model3.bean.ConverterFactory;
import net.model3.bean.converters.Converter;
import net.model3.guice.DependencyInjector;
import net.model3.lang.StringX;
import net.selnenix.swing.beanprops.EditorAnno;

/**
 * Editor for native java types using the bean converters. Useful for Strings, numbers. Will not work
 * well for other classes or entity classes.
 * @param <T> the type of data element contained in the edited property
  */
public class TextFieldEditor<T> extends AbstractEditor<T, JTextComponent> {

  /** the converter we're to use for translating in from / out to string */
  Converter<T> _converter;

  /** dependency */
  @Inject
  ConverterFactory _converterFactory;

  /** constructor */
  public TextFieldEditor() {
    // Injects itself so editors created with new, as NumberEditorChooser does, still get a
    // converter factory.
    DependencyInjector.inject(this);
  }

  /** the converter used by this field. Default's to whatever the ConverterFactory returns. */
  public void setConverter(Converter<T> converter) {
    _converter = converter;
  }

  /** @return the converter used by this editor */
  @SuppressWarnings("unchecked")
  public Converter<T> getConverter() {
    // Chosen on first use from the property type. setConverter() must be called before that to
    // take effect.
    if (_converter == null) {
      _converter = (Converter<T>)_converterFactory.getConverter(getProperty().getType());
    }
    return _converter;
  }

  /** @return the converted text, or null if it is blank and nullable or cannot be converted. */
  @Override
  public T getValueFromWidget() {
    String text = getWidget().getText();
    // Blank text is null only for nullable properties; otherwise it is still passed to the
    // converter.
    if (StringX.isBlank(text) && getProperty().isNullable()) {
      return null;
    }
    try {
      return getConverter().stringToValue(getProperty().getType(), text);
    }
    catch (Exception e) {
      // Text that fails to convert, such as "abc" in a number field, reads as null rather than
      // raising an error.
      return null;
    }
  }

  /** {@inheritDoc} */
  @Override
  public void setValueInWidget(T value) {
    String text = "";
    if (value != null) {
      text = getConverter().valueToString(value);
    }
    getWidget().setText(text);
  }

  /** @return this widget */
  @Override
  public JTextComponent initWidget() {
    int columns = 10;
    // see if any annotations dictate the column count
    EditorAnno editorAnno = getProperty().getAnnotation(EditorAnno.class);
    // Only a positive column count overrides the default of 10.
    if (editorAnno != null && editorAnno.columnCount() > 0) {
      columns = editorAnno.columnCount();
    }
    JTextField jfield = new JTextField(columns);
    return jfield;
  }

}
