/*
 * Tests text field decoration. A digits-only acceptor strips every other character from set text,
 * and StringFormatter fills a mask. A field decorated from a @MetaType annotation upper-cases its
 * text, keeps only the allowed characters, and supports undo and redo through Ctrl+Z and Ctrl+Y.
 */
package net.selnenix.swing.textfield;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import net.selnenix.swing.HStringProvider;

public class TextFieldUtilsTest {

    /**
     * The third test reads this annotation by reflection; the field itself is never assigned.
     */
    @MetaType(allowedCharacters = "ABC", caseSensitivity = CaseSensitivity.Upper, hstringAdapter = HStringProvider.HStringAdapter.class)
    String _code;

    /**
     * Sends a synthetic Ctrl key press with no key char straight to the field.
     */
    static void ctrl(JTextField field, int keyCode) {
        field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    @Test
    public void digitsOnlyFieldKeepsDigitsOfPastedText() {
        JTextField field = new JTextField();
        TextFieldUtils.decorate(field, new DigitsOnlyTextAcceptor(), null);
        field.setText("a1b2");
        // "a1b2" keeps only its digits: "12".
        assertEquals("12", field.getText());
    }

    @Test
    public void formatterFillsMaskUntilInputRunsOut() {
        assertEquals("123-45", StringFormatter.format("#: ###-##", "12345"));
        // With only two digits the output ends after them and the rest of the mask is dropped.
        assertEquals("12", StringFormatter.format("#: ###-##", "12"));
    }

    @Test
    public void metaTypeFieldUpperCasesFiltersAndUndoes() throws Exception {
        MetaType metaType = getClass().getDeclaredField("_code").getAnnotation(MetaType.class);
        SwingUtilities.invokeAndWait(() -> {
            JTextField field = new JTextField(10);
            TextFieldUtils.decorate(field, new TextFieldAdapterForMetaType(metaType), metaType.caseSensitivity());
            TextFieldUtils.addUndoableFunctionality(field);
            JFrame frame = new JFrame();
            frame.add(field);
            frame.pack();
            frame.setVisible(true); // key events reach showing components only
            field.setText("abd c");
            // "abd c" is upper-cased to "ABD C", then filtered to the allowed A, B and C: "ABC".
            assertEquals("ABC", field.getText());
            // The caret is at the end, so this gives "ABCA"; Ctrl+Z takes it back to "ABC" and
            // Ctrl+Y restores it.
            field.replaceSelection("a");
            ctrl(field, KeyEvent.VK_Z);
            assertEquals("ABC", field.getText());
            ctrl(field, KeyEvent.VK_Y);
            // nothing left to redo: it beeps and the text stays
            ctrl(field, KeyEvent.VK_Y);
            assertEquals("ABCA", field.getText());
            frame.dispose();
        });
    }
}
