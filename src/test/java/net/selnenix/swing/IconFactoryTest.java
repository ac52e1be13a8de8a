package net.selnenix.swing;

import static net.selnenix.swing.MiscUi.*;
import static org.junit.Assert.*;

import java.awt.*;

import javax.swing.*;

import net.model3.guice.DependencyInjector;

import org.junit.Test;

public class IconFactoryTest {

    @Test
    public void errorAndRequiredMarksFollowTheComponentsLeftCorners() throws Exception {
        IconFactory icons = DependencyInjector.getInstance(IconFactory.class);
        JTextField field = new JTextField();
        JPanel panel = new JPanel(null);
        JFrame frame = edt(() -> {
            panel.setPreferredSize(new Dimension(200, 100));
            field.setBounds(30, 40, 100, 20);
            panel.add(field);
            return frame(panel);
        });
        JLabel error = edt(() -> icons.createErrorIconLabel(field));
        JLabel required = edt(() -> icons.createRequiredIconLabel(field));
        run(() -> {
            panel.add(error, 0);
            panel.add(required, 0);
            field.setSize(120, 30);
        });
        // 10 x 10 marks centred 2 px right of the left edge, 3 px inside the bottom or top edge
        waitFor(() -> error.getLocation().equals(new Point(27, 62)));
        assertEquals(new Point(27, 38), edt(required::getLocation));
        assertEquals(10, error.getIcon().getIconWidth());
        assertEquals(10, required.getIcon().getIconHeight());
        // a name that no resource has gives no icon, the second time too
        assertNull(icons.getIcon("no-such-icon.png"));
        assertNull(icons.getIcon("no-such-icon.png"));
        run(frame::dispose);
    }
}
