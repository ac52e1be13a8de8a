/*
 * Edits a String property in a text area four rows high and eighty columns wide. Text goes into
 * the widget and comes back out without any conversion.
 */
package net.selnenix.swing.beanprops.editors;

import javax.swing.JTextArea;

/**
 * Base editor for Strings.
 */
public class TextAreaEditor extends AbstractEditor<String, JTextArea> {

  /** {@inheritDoc} */
  @Override
  public String getValueFromWidget() {
    return getWidget().getText();
  }

  /** {@inheritDoc} */
  @Override
  public void setValueInWidget(String value) {
    getWidget().setText(value);
  }

  /** {@inheritDoc} */
  @Override
  public JTextArea initWidget() {
    return new JTextArea(4, 80);
  }

}
