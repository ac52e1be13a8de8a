/*
 * Builds an in-memory H2 database with two customers, fills the customer data feed from it, and
 * drives a form over an Order whose three customer properties use a selection popup, a foreign-key
 * drop-down and a list editor. Each pick opens the entity table window, clicks a row and waits for
 * the window to close. The test then saves and checks the bean, including that a repeated pick is
 * listed once and that reloading keeps the property's own order.
 */
package net.selnenix.swing.beanprops;

import static net.selnenix.swing.beanprops.Ui.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.*;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.RProperty;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.jdbc.CurrentSession;
import net.java.dev.properties.jdbc.Session;
import net.java.dev.properties.jdbc.handlers.TableCreator;
import net.model3.guice.DependencyInjector;
import net.selnenix.datafeed.DataFeedService;
import net.selnenix.swing.beanprops.editors.Editor;
import net.selnenix.swing.beanprops.editors.ForeignKeyDropDownEditor;
import net.selnenix.swing.beanprops.editors.ListEditor;
import net.selnenix.swing.beanprops.form.FormBuilder;

import org.junit.Test;

public class EntityEditorsTest {

    /**
     * toString gives the name, so the saved contact list prints as [Ann] in the final comparison.
     */
    public static class Customer {
        public final RProperty<Long> id = new PropertyImpl<>();
        public final Property<String> name = new PropertyImpl<>();
        public Customer() { BeanContainer.bind(this); }
        public String toString() { return name.get(); }
    }

    /**
     * buyer gets the popup editor by annotation, seller gets the drop-down through a context
     * attribute set in the test, and contacts gets the list editor.
     */
    public static class Order {
        @EditorAnno(EntitySelectionPopupEditor.class)
        public final Property<Customer> buyer = new PropertyImpl<>();
        public final Property<Customer> seller = new PropertyImpl<>();
        @EditorAnno(ListEditor.class)
        public final Property<List<Customer>> contacts = new PropertyImpl<>();
        public Order() { BeanContainer.bind(this); }
    }

    /** Opens the entity picker with the button and clicks the named row in it. */
    static void pick(JButton button, String name) throws Exception {
        // Queued rather than run and waited on, so the test thread stays free to poll for the
        // picker window while the click is handled.
        SwingUtilities.invokeLater(button::doClick);
        // the picker takes the focus first, so the form's commit on focus lost comes before the pick
        waitFor(() -> find(JTable.class) != null && find(JTable.class).getRowCount() == 2
                && SwingUtilities.getWindowAncestor(find(JTable.class)).isFocused());
        run(() -> {
            JTable table = find(JTable.class);
            // Row order is not assumed: column 1 of row 0 is compared with the name and the other
            // row is taken otherwise.
            int row = name.equals(table.getValueAt(0, 1)) ? 0 : 1;
            Rectangle cell = table.getCellRect(row, 1, true);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                // A press and release 2 pixels inside the cell, with a click count of 1, act as a
                // single click on the row.
                table.dispatchEvent(new MouseEvent(table, id, 0, 0, cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            }
        });
        // The picker window closing, so that no showing window holds a table, marks the pick as
        // done.
        waitFor(() -> find(JTable.class) == null);
    }

    @Test
    public void referencesArePickedFromTheDatabase() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database alive between connections, and
        // NON_KEYWORDS=VALUE lets VALUE be used as an identifier.
        System.setProperty("model3.configuration.directory", Files.createTempDirectory("forms-config").toString());
        System.setProperty("orm.url", "jdbc:h2:mem:forms-entities;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE");
        run(() -> {
            // A session left over from before is closed first, so the table and rows go to the
            // database configured above.
            Session old = CurrentSession.get(false);
            if (old != null) {
                old.close();
            }
            new TableCreator(Customer.class).createTable();
            for (String name : new String[] {"Ann", "Bob"}) {
                Customer c = new Customer();
                c.name.set(name);
                CurrentSession.get().insert(c);
            }
            CurrentSession.get().commit();
            // The feed is filled from the committed rows, which gives the picker the two rows that
            // pick waits for.
            DependencyInjector.getInstance(DataFeedService.class).getDataFeed(Customer.class, true)
                    .addAll(CurrentSession.get().selectAll(Customer.class));
        });
        Order o = new Order();
        o.seller.getContext().setAttribute(Editor.class.getName(), ForeignKeyDropDownEditor.class);
        FormBuilder<Order> fb = edt(() -> new FormBuilder<Order>(o, o.buyer, o.seller, o.contacts));
        show(fb.getForm());
        JComponent buyer = fb.getEditor(o.buyer).getWidget();
        pick(find(buyer, JButton.class), "Bob");
        waitFor(fb::hasChanges);
        assertEquals("Bob", edt(() -> ((EntitySelectionPopupEditor<?>) fb.getEditor(o.buyer)).getLabel().getText()));

        JComponent seller = fb.getEditor(o.seller).getWidget();
        // The drop-down is set to Ann before the button beside it picks Bob, and the saved seller
        // shows that the pick wins.
        run(() -> find(seller, JComboBox.class).setSelectedItem("Ann"));
        pick((JButton) seller.getComponent(1), "Bob");

        JButton add = (JButton) fb.getEditor(o.contacts).getWidget().getComponent(1);
        pick(add, "Ann");
        // an entity picked twice is listed once
        pick(add, "Ann");
        run(fb::saveChanges);
        assertEquals(Arrays.asList("Bob", "Bob", "[Ann]"), Arrays.asList(o.buyer.get().name.get(), o.seller.get().name.get(), o.contacts.get().toString()));
        // shown again, a list keeps the property's own order
        o.contacts.set(Arrays.asList(o.buyer.get(), o.contacts.get().get(0)));
        // setBean reloads every editor from the bean, with the contacts list now holding Bob
        // before Ann.
        run(() -> fb.setBean(o));
        ListModel<?> contacts = edt(() -> find(fb.getEditor(o.contacts).getWidget(), JList.class).getModel());
        assertEquals(Arrays.asList("Bob", "Ann"), Arrays.asList(contacts.getElementAt(0), contacts.getElementAt(1)));
        run(() -> CurrentSession.get().close());
        disposeWindows();
    }
}
