/*
 * Tests ComponentFactory from the injector. The first test covers titled borders and their
 * justification, the titled separator and the search button. The second seeds an Owner table with
 * Ann and Bob and opens the entity selection popup from a button in a frame. It picks a row once,
 * then adds a new owner through the popup's form. The popup call is queued with invokeLater, and
 * the test then finds each window by its title through the MiscUi helpers and drives it from the
 * test thread.
 */
package net.selnenix.swing;

import static net.selnenix.swing.MiscUi.*;
import static org.junit.Assert.*;

import java.awt.Insets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.*;
import javax.swing.border.TitledBorder;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.RProperty;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.jdbc.CurrentSession;
import net.java.dev.properties.jdbc.Session;
import net.model3.guice.DependencyInjector;

import org.junit.Test;

public class ComponentFactoryTest {

    public static class Owner {
        public final Property<String> name = new PropertyImpl<>();
        public final RProperty<Long> id = new PropertyImpl<>();
        public Owner() { BeanContainer.bind(this); }
    }

    ComponentFactory _factory = DependencyInjector.getInstance(ComponentFactory.class);

    @Test
    public void factoryMakesTitledBorderSeparatorAndSearchButton() throws Exception {
        TitledBorder border = (TitledBorder) _factory.createTitledBorder("Owner", HStringProvider.Justification.Right);
        // Right justification maps to TRAILING.
        assertEquals(TitledBorder.TRAILING, border.getTitleJustification());
        // no justification falls back to the leading edge
        assertEquals(TitledBorder.LEADING, ((TitledBorder) _factory.createTitledBorder("Owner", null)).getTitleJustification());
        // The separator must contain a JLabel whose text is the title given.
        assertNotNull(find(_factory.createTitledSeperator("Details"), JLabel.class, l -> "Details".equals(l.getText())));
        JButton search = _factory.createSearchButton();
        // The button shows the factory's own icon instance, 16 pixels wide, with no margin around
        // it.
        assertSame(_factory.getSearchImageIcon(), search.getIcon());
        assertEquals(16, search.getIcon().getIconWidth());
        assertEquals(new Insets(0, 0, 0, 0), search.getMargin());
    }

    @Test
    public void pickerDialogPicksARowOrAddsOneThroughItsForm() throws Exception {
        database("picker", Owner.class);
        Session session = CurrentSession.get();
        for (String name : new String[] { "Ann", "Bob" }) {
            Owner o = new Owner();
            o.name.set(name);
            session.insert(o);
        }
        // The commit makes the two owners visible to the query behind the popup.
        session.commit();
        List<Owner> picked = new CopyOnWriteArrayList<>();
        JButton parent = new JButton("pick");
        JFrame frame = edt(() -> frame(parent));
        SwingUtilities.invokeLater(() -> _factory.showEntitySelectionPopup(parent, Owner.class, picked::add));
        JDialog dialog = window(JDialog.class, "Select Owner");
        // Row 1 is Bob: clicking it hands that bean to the callback and closes the dialog.
        run(() -> clickRow(find(dialog, JTable.class, t -> true), 1));
        waitFor(() -> !dialog.isShowing());
        assertEquals("Bob", picked.get(0).name.get());

        SwingUtilities.invokeLater(() -> _factory.showEntitySelectionPopup(parent, Owner.class, picked::add));
        JDialog again = window(JDialog.class, "Select Owner");
        // The second round uses the dialog's "Add Owner" button instead, which opens a form window
        // titled "Add Owner".
        run(() -> find(again, JButton.class, b -> "Add Owner".equals(b.getText())).doClick());
        JFrame form = window(JFrame.class, "Add Owner");
        JButton create = edt(() -> find(form, JButton.class, b -> "Create and Select".equals(b.getText())));
        // nothing typed yet: the button is disabled and creates nothing
        run(create::doClick);
        run(() -> find(form, JTextField.class, f -> true).setText("Cy"));
        // Typing a name is what enables the button, so the test waits for that before clicking.
        waitFor(create::isEnabled);
        run(create::doClick);
        // The new owner reaches the callback and the form closes.
        waitFor(() -> picked.size() == 2);
        assertEquals("Cy", picked.get(1).name.get());
        assertFalse(edt(form::isShowing));
        // Cy is stored as the third owner; the read runs on the event thread through the current
        // session.
        assertEquals("Cy", edt(() -> CurrentSession.get().selectAll(Owner.class).get(2).name.get()));
        run(() -> {
            form.dispose();
            frame.dispose();
        });
    }
}
