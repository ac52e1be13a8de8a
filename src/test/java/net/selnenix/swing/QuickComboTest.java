/*
 * Checks `QuickCombo` and the `PopupBuilder` it relies on, both shown in a panel styled by the
 * injected `Stylesheet`. The combo test reads the shown item from `_labelField` and compares
 * widths. It opens the popup with a press, expects the current item painted as selected, and picks
 * another item by pressing its label. Then the popup must close, the index and text must follow,
 * and exactly one action must fire. The second test toggles a builder's popup open and closed and
 * checks that a "selected" item gets the stylesheet's colour. `_frame` is shared with the `@After`
 * method, which disposes it.
 */
package net.selnenix.swing;

import static java.awt.event.MouseEvent.*;
import static net.selnenix.swing.MiscUi.*;
import static org.junit.Assert.assertEquals;

import java.awt.*;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.*;

import com.jidesoft.swing.JideButton;

import css.CssHelper;
import css.Stylesheet;

import net.model3.guice.DependencyInjector;

import org.junit.After;
import org.junit.Test;

/** M9: the compact combo and the styled popup it is built on. */
public class QuickComboTest {

    /**
     * The background the tests expect the stylesheet to give an item in the selected state.
     */
    static final Color SELECTED = new Color(0x3366cc);
    /**
     * Set by `styledFrame`; it stays null if a test fails before showing anything, hence the null
     * check when closing.
     */
    JFrame _frame;

    @After
    public void close() throws Exception {
        run(() -> { if (_frame != null) _frame.dispose(); });
    }

    /** Shows the component in a panel styled by the application's stylesheet. */
    void styledFrame(Component c) {
        JPanel panel = new JPanel();
        panel.add(c);
        _frame = frame(panel);
        // The stylesheet is applied after the frame is packed and shown, to the panel and what it
        // holds; the caller must be on the event thread.
        DependencyInjector.getInstance(Stylesheet.class).applyTo(panel);
    }

    /**
     * Returns the first label below the root whose text matches exactly, or null if none does.
     */
    static JLabel label(Container root, String text) {
        return find(root, JLabel.class, l -> text.equals(l.getText()));
    }

    @Test
    public void comboShowsItsItemAndPicksAnotherFromThePopup() throws Exception {
        AtomicInteger actions = new AtomicInteger();
        QuickCombo q = edt(() -> new QuickCombo(new String[] { "January", "February", "March" }));
        run(() -> {
            q.addActionListener(e -> actions.incrementAndGet());
            styledFrame(q);
        });
        assertEquals("January", edt(q._labelField::getText));
        // as wide as its widest item
        assertEquals(edt(() -> new JideButton("February").getPreferredSize().width), edt(() -> q.getPreferredSize().width));
        // A press on the label field, not a full click, opens the popup; showing it may take more
        // than one event, so the test waits for it.
        run(() -> mouse(q._labelField, MOUSE_PRESSED, 3, 3, BUTTON1));
        waitFor(q.getPopup()::isPopupVisible);
        Container items = q.getPopup().getContentPane();
        // The item for the current value, January, is painted with the selected background.
        assertEquals(SELECTED, edt(() -> label(items, "January").getBackground()));
        // Pressing another item's label is enough to pick it and close the popup.
        run(() -> mouse(label(items, "March"), MOUSE_PRESSED, 3, 3, BUTTON1));
        waitFor(() -> !q.getPopup().isPopupVisible());
        // "March" is the third item, so the selected index is 2.
        assertEquals(2, (int) edt(q::getSelectedIndex));
        assertEquals("March", edt(q._labelField::getText));
        // The listener was added after construction, so this one action comes from the pick alone.
        assertEquals(1, actions.get());
    }

    @Test
    public void toggleShowsThePopupStyledThenHidesIt() throws Exception {
        JButton owner = new JButton("open");
        PopupBuilder builder = edt(() -> new PopupBuilder(owner));
        JLabel item = new JLabel("item");
        run(() -> {
            styledFrame(owner);
            // The item gets the "selected" style class before the popup is shown, so the colour
            // checked later must come from styling applied when the popup appears.
            CssHelper.addStyleClass(item, "selected");
            builder.getPopup().getContentPane().add(item);
            builder.togglePopupVisibility();
        });
        waitFor(builder::isPopupVisible);
        assertEquals(SELECTED, edt(item::getBackground));
        // The second toggle hides the popup that the first one showed.
        run(builder::togglePopupVisibility);
        waitFor(() -> !builder.isPopupVisible());
    }
}
