/*
 * Checks two helpers on the event thread through MiscUi's `edt`, `run` and `focus` calls. The
 * first test moves focus in and out of a panel watched by a `FocusMonitor` and expects events only
 * when focus crosses the panel's edge, including for a child added after the monitor was made. The
 * second lays out a panel under `FirstVisibleComponentLayoutManager` without showing it. It
 * expects the first visible child to take the whole panel, later children to get no size, and an
 * all-hidden panel to add nothing to its parent.
 */
package net.selnenix.swing;

import static net.selnenix.swing.MiscUi.*;
import static org.junit.Assert.assertEquals;

import java.awt.*;
import java.awt.event.*;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.*;

import org.junit.Test;

/** M6: FocusMonitor and FirstVisibleComponentLayoutManager. */
public class FocusMonitorTest {

    @Test
    public void focusIsReportedOnlyWhenItEntersOrLeavesThePanel() throws Exception {
        // The listener adds from the event thread while the test thread reads the list at the end,
        // so a list that is safe across threads is used.
        List<String> events = new CopyOnWriteArrayList<>();
        JTextField outside = new JTextField(5), first = new JTextField(5), second = new JTextField(5), later = new JTextField(5);
        JPanel panel = new JPanel();
        JFrame frame = edt(() -> {
            panel.add(first);
            panel.add(second);
            // The monitor is made before `later` exists and before the names are set; the listener
            // reads a name only when an event arrives, so the late names still appear.
            new FocusMonitor(panel).addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) { events.add("gained " + e.getComponent().getName()); }
                public void focusLost(FocusEvent e) { events.add("lost " + e.getComponent().getName()); }
            });
            first.setName("first");
            second.setName("second");
            later.setName("later");
            JPanel root = new JPanel();
            root.add(outside);
            root.add(panel);
            return frame(root);
        });
        // Traced: outside to first gives "gained first"; first to second stays inside the panel
        // and gives nothing; second to outside gives "lost second", named after the component that
        // lost focus.
        focus(outside);
        focus(first);
        focus(second);
        focus(outside);
        run(() -> {
            // `later` joins the panel after the monitor was built, so a "gained later" event shows
            // the monitor also watches children added afterwards; packing gives it a size so it
            // can take focus.
            panel.add(later);
            frame.pack();
        });
        focus(later);
        assertEquals(Arrays.asList("gained first", "lost second", "gained later"), events);
        run(frame::dispose);
    }

    @Test
    public void firstVisibleChildFillsThePanelAndTheOthersTakeNoRoom() throws Exception {
        JLabel hidden = new JLabel("hidden"), shown = new JLabel("shown"), next = new JLabel("next");
        JPanel panel = new JPanel(new FirstVisibleComponentLayoutManager());
        hidden.setVisible(false);
        panel.add(hidden);
        panel.add(shown);
        panel.add(next);
        panel.setSize(200, 50);
        // `doLayout` is called directly, so the layout runs without a frame or a peer.
        panel.doLayout();
        // `hidden` is skipped, so `shown` is the first visible child and gets the full 200 x 50
        // bounds.
        assertEquals(new Rectangle(0, 0, 200, 50), shown.getBounds());
        assertEquals(new Dimension(0, 0), next.getSize());
        // The panel's preferred size is taken from the first visible child alone.
        assertEquals(shown.getPreferredSize(), panel.getPreferredSize());
        // with every child hidden, the panel is empty and its parent can be laid out
        shown.setVisible(false);
        next.setVisible(false);
        JPanel parent = new JPanel();
        parent.add(panel);
        // With no visible child, the minimum size is a zero dimension rather than a failure.
        assertEquals(new Dimension(), panel.getMinimumSize());
        assertEquals(new Dimension(10, 10), parent.getPreferredSize()); // the FlowLayout's gaps alone
    }
}
