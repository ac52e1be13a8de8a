/*
 * Checks that the decorated field shows its gray placeholder only while it is unfocused and blank,
 * hides it on focus, and keeps typed or programmatically set text; the second field exists only to
 * take the focus away.
 */
package net.selnenix.swing;

import static net.selnenix.swing.MiscUi.*;
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.event.KeyEvent;

import javax.swing.*;

import org.junit.Test;

public class TextFieldOverlayDecoratorTest {

    @Test
    public void placeholderShowsWhileTheFieldIsUnfocusedAndBlank() throws Exception {
        JTextField field = new JTextField(10), other = new JTextField(10);
        JPanel panel = new JPanel();
        JFrame frame = edt(() -> {
            panel.add(other);
            panel.add(field);
            new TextFieldOverlayDecorator(field, "Search");
            return frame(panel);
        });
        // The undecorated field's foreground is the colour the decorated one must return to once
        // it holds real text.
        Color real = other.getForeground();
        focus(other);
        assertEquals("Search", edt(field::getText));
        assertEquals(Color.GRAY, field.getForeground());
        focus(field);
        assertEquals("", edt(field::getText));
        run(() -> {
            for (char c : "ab".toCharArray()) {
                // KEY_TYPED with VK_UNDEFINED inserts each character as typing would, so the
                // decorator sees an ordinary edit.
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
        });
        focus(other);
        assertEquals("ab", edt(field::getText));
        assertEquals(real, field.getForeground());
        // blank text counts as empty: the placeholder comes back
        focus(field);
        run(() -> field.setText("  "));
        focus(other);
        assertEquals("Search", edt(field::getText));
        // text set while the placeholder shows is the field's text
        run(() -> field.setText("cd"));
        focus(field);
        assertEquals("cd", edt(field::getText));
        run(frame::dispose);
    }
}
