/*
 * Opens the example application's frame on the event dispatch thread and checks that its grid
 * shows three rows. It then selects the second row and expects some text field in the frame to
 * show "Alan". Every Swing call goes through invokeAndWait. The selection and the text check are
 * separate calls, so events queued by the selection are handled before the check. The frame is
 * disposed in finally.
 */
package net.selnenix.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import net.selnenix.swing.SmartGrid;

public class ExampleTest {

    @Test
    public void windowShowsTheGridAndFormFollowsSelection() throws Exception {
        final AtomicReference<JFrame> frame = new AtomicReference<JFrame>();
        SwingUtilities.invokeAndWait(() -> {
            frame.set(Example.createFrame());
            // Closing the window then only disposes it, and the test JVM keeps running.
            frame.get().setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.get().setVisible(true);
        });
        try {
            SwingUtilities.invokeAndWait(() -> {
                assertTrue(frame.get().isShowing());
                SmartGrid<?> grid = find(frame.get(), SmartGrid.class);
                assertEquals(3, grid.getSmartTable().getTableImpl().getRowCount());
                // Selecting row 1 should load that row's bean into the form; the check waits for
                // the next call so the selection's queued events run first.
                grid.getSmartTable().getTableImpl().setRowSelectionInterval(1, 1);
            });
            SwingUtilities.invokeAndWait(() -> assertTrue(hasText(frame.get(), "Alan")));
        } finally {
            SwingUtilities.invokeAndWait(() -> frame.get().dispose());
        }
    }

    /**
     * Searches depth first and stops at the first JTextField whose text matches exactly. Since a
     * JTextField is also a Container, a field with other text is searched through as well.
     */
    static boolean hasText(java.awt.Container root, String text) {
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof JTextField && text.equals(((JTextField) c).getText())
                    || c instanceof java.awt.Container && hasText((java.awt.Container) c, text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches depth first in component order, so a parent is checked before its children, and
     * returns null when nothing in the tree matches.
     */
    static <C> C find(java.awt.Container root, Class<C> type) {
        for (java.awt.Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            if (c instanceof java.awt.Container) {
                C found = find((java.awt.Container) c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
