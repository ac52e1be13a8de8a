/*
 * Drives CrudWidget for Toy beans: a grid fed by the data feed, with a form for the selected row
 * whose commits are written to the database. edit() types into the form and then moves the focus
 * out of it. names() reads the table over its own JDBC connection, ordered by id, so it shows what
 * was stored whatever any session holds.
 */
package net.selnenix.swing;

import static net.selnenix.swing.MiscUi.*;
import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.*;

import javax.swing.*;
import javax.swing.event.TableModelEvent;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.RProperty;
import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.jdbc.CurrentSession;
import net.java.dev.properties.jdbc.SessionConfiguration;
import net.model3.guice.DependencyInjector;
import net.selnenix.datafeed.DataFeedService;

import org.junit.Test;

public class CrudWidgetTest {

    public static class Toy {
        public final Property<String> name = new PropertyImpl<>();
        public final RProperty<Long> id = new PropertyImpl<>();
        public Toy() { BeanContainer.bind(this); }
    }

    /**
     * Opens its own connection; try-with-resources closes the result set and the connection even
     * if a read fails.
     */
    static List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        try (Connection c = SessionConfiguration.openConnection();
                ResultSet rows = c.createStatement().executeQuery("SELECT name FROM Toy ORDER BY id")) {
            while (rows.next()) {
                names.add(rows.getString(1));
            }
        }
        return names;
    }

    /** Types into the form's field, then moves the focus out of the form. */
    static void edit(JTextField field, String text, JTextField outside) throws Exception {
        focus(field);
        run(() -> field.setText(text));
        focus(outside);
    }

    @Test
    public void gridFollowsTheFeedAndFormCommitsAreSaved() throws Exception {
        database("crud", Toy.class);
        DataFeedService feed = DependencyInjector.getInstance(DataFeedService.class);
        feed.createDataFeed(Toy.class);
        Toy ball = new Toy(), kite = new Toy();
        ball.name.set("ball");
        kite.name.set("kite");
        feed.save(ball);
        // ball is saved and put straight into the feed's list without an insert event; the widget
        // built later still shows it as a row.
        feed.getDataFeed(Toy.class).add(ball);
        // The session that the save left bound is closed before the widget is built.
        CurrentSession.get().close();
        CrudWidget crud = edt(() -> new CrudWidget(Toy.class));
        JFrame frame = edt(() -> frame(crud.getContentPanel()));
        JTable table = crud.getSmartGrid().getSmartTable().getTableImpl();
        JTextField search = crud.getSmartGrid().getSearchField();
        // The form's first text field is taken as the name field; the form is reached through a
        // package-private field.
        JTextField name = edt(() -> find(crud._form, JTextField.class, f -> true));
        run(() -> {
            // kite is saved and announced on the event thread, which brings the grid to two rows.
            feed.save(kite);
            feed.fireBeanInserted(kite);
        });
        assertEquals(2, (int) edt(table::getRowCount));
        // Selecting row 1 puts kite into the form.
        run(() -> table.setRowSelectionInterval(1, 1));
        // leaving the form with nothing changed saves nothing
        edit(name, "kite", search);
        // a commit redraws the grid's row, for an edited bean and for an added one
        List<Integer> redrawn = new ArrayList<>();
        // Records the first row of every UPDATE event, so the test can check which rows were
        // redrawn after a commit.
        run(() -> table.getModel().addTableModelListener(e -> {
            if (e.getType() == TableModelEvent.UPDATE) redrawn.add(e.getFirstRow());
        }));
        edit(name, "red kite", search);
        // The commit writes the form's value back into the bean itself.
        assertEquals("red kite", kite.name.get());
        // The add button creates a new bean in row 2 and selects it, so the next edit fills that
        // new row.
        run(crud.getSmartGrid().getAddRowButton()::doClick);
        edit(name, "yo-yo", search);
        assertEquals(2, (int) edt(table::getSelectedRow));
        assertTrue(redrawn.containsAll(List.of(1, 2)));
        // Three rows in id order: ball, kite saved under its new name, and yo-yo added through the
        // form.
        assertEquals(List.of("ball", "red kite", "yo-yo"), names());
        run(table::clearSelection);
        // With no row selected the form's field is disabled.
        assertFalse(edt(name::isEnabled));
        run(frame::dispose);
    }
}
