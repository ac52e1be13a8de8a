/*
 * Drives `LookAndFeelHelper` through a menu built for one frame. The test expects one item for
 * each available look and feel, with only the current one checked. Clicking the Nimbus item must
 * change the global look and feel, move the check and update the frame's button. A class name that
 * is not a look and feel makes `setLookAndFeel` return false. The `@After` method puts Metal back,
 * because the look and feel is global state shared with later tests.
 */
package net.selnenix.swing;

import static net.selnenix.swing.MiscUi.*;
import static org.junit.Assert.*;

import java.util.*;

import javax.swing.*;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import org.junit.After;
import org.junit.Test;

public class LookAndFeelHelperTest {

    @After
    public void restoreMetal() throws Exception {
        run(() -> LookAndFeelHelper.setLookAndFeel(MetalLookAndFeel.class.getName()));
    }

    /**
     * Collects the text of every selected item, so the assertions see which entries show a check
     * mark.
     */
    static List<String> checked(JMenu menu) {
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < menu.getItemCount(); i++) {
            if (menu.getItem(i).isSelected()) {
                checked.add(menu.getItem(i).getText());
            }
        }
        return checked;
    }

    @Test
    public void menuItemSwitchesTheLookAndFeelOfTheGivenWindow() throws Exception {
        JButton button = new JButton("b");
        JMenu menu = new JMenu("Look and Feel");
        JFrame frame = edt(() -> {
            LookAndFeelHelper.setLookAndFeel(MetalLookAndFeel.class.getName());
            JFrame f = frame(button);
            LookAndFeelHelper.addLookAndFeelMenuItems(menu, f);
            return f;
        });
        List<UIManager.LookAndFeelInfo> lafs = LookAndFeelHelper.getPossibleLookAndFeels();
        // The menu has exactly one item per entry of `getPossibleLookAndFeels`.
        assertEquals(lafs.size(), menu.getItemCount());
        assertEquals(List.of("Metal"), checked(menu));
        run(() -> {
            // The loop uses the same index for the menu and the list, so it depends on the items
            // keeping the list's order.
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (lafs.get(i).getClassName().equals(NimbusLookAndFeel.class.getName())) {
                    menu.getItem(i).doClick();
                }
            }
        });
        assertTrue(UIManager.getLookAndFeel() instanceof NimbusLookAndFeel);
        assertEquals(List.of("Nimbus"), checked(menu));
        // Nimbus components use Synth-based UI delegates, so a button UI class name holding
        // "Synth" shows that the frame's existing components were updated, not just the global
        // setting.
        assertTrue(edt(() -> button.getUI().getClass().getName()).contains("Synth"));
        // a class that is no look and feel is refused
        assertFalse(edt(() -> LookAndFeelHelper.setLookAndFeel("no.such.LookAndFeel")));
        run(frame::dispose);
    }
}
