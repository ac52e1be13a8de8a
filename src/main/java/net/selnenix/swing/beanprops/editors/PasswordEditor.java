/*
 * Edits a String property in a ten-column password field, which masks what is typed. The value is
 * rebuilt as a new String from the field's characters each time it is read.
 */
package net.selnenix.swing.beanprops.editors;

import javax.swing.JPasswordField;

/**
 * Base editor for editing password fields
 */
public class PasswordEditor extends AbstractEditor<String, JPasswordField> {

  /** {@inheritDoc} */
  @Override
  public String getValueFromWidget() {
    return new String(getWidget().getPassword());
  }

  /** {@inheritDoc} */
  @Override
  public JPasswordField initWidget() {
    return new JPasswordField(10);
  }

  /** {@inheritDoc} */
  @Override
  public void setValueInWidget(String value) {
    getWidget().setText(value);
  }
}
