package net.selnenix.swing.textfield;

import static org.junit.Assert.assertEquals;

import javax.swing.JTextField;

import org.junit.Test;

public class TextFieldUtilsTest {

    @Test
    public void digitsOnlyFieldKeepsDigitsOfPastedText() {
        JTextField field = new JTextField();
        TextFieldUtils.decorate(field, new DigitsOnlyTextAcceptor(), null);
        field.setText("a1b2");
        assertEquals("12", field.getText());
    }

    @Test
    public void formatterFillsMaskUntilInputRunsOut() {
        assertEquals("123-45", StringFormatter.format("#: ###-##", "12345"));
        assertEquals("12", StringFormatter.format("#: ###-##", "12"));
    }
}
