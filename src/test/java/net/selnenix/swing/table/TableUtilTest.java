/*
 * Tests the table package's header popups and dialogs. It covers the SmartTable header filter
 * popup for searching, sorting and filtering, and the corner menu that opens the modal
 * AdvancedSorter and ColumnChooser dialogs. It also tests AdvancedSorter alone on a plain JTable
 * and FilterPopup on a live table. Components are built on the event thread with the helpers
 * imported from SmartTableTest, and every test ends with that class's close. A modal dialog blocks
 * the event-thread call that shows it, so dialogs are opened with invokeLater and then found
 * through Window.getWindows.
 */
package net.selnenix.swing.table;

import static net.selnenix.swing.SmartTableTest.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import ca.odell.glazedlists.GlazedLists;
import net.selnenix.swing.ColumnHandler;
import net.selnenix.swing.IBeanTableModel;
import net.selnenix.swing.SmartTable;
import net.selnenix.swing.SmartTableTest;
import net.selnenix.swing.SmartTableTest.Person;
import net.selnenix.swing.live.LiveTable;
import net.selnenix.swing.live.LiveTableModel;

import org.junit.After;
import org.junit.Test;

public class TableUtilTest {

    @After
    public void close() throws Exception {
        new SmartTableTest().close();
    }

    /**
     * Waits for a showing window of the given type and returns the first one in Window.getWindows
     * order.
     */
    static <W extends Window> W dialog(Class<W> type) throws Exception {
        waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> type.isInstance(w) && w.isShowing()));
        return type.cast(Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst().get());
    }

    static JButton button(Window w, String text) {
        // Matches the exact button text; get() throws NoSuchElementException when no button has
        // it.
        return all(w, JButton.class, null).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /** T2: the header popups of a SmartTable. */
    @Test
    public void headerPopupsFilterSortAndChooseColumns() throws Exception {
        SmartTable<Person> st = make(() -> SmartTable.create(Person.class));
        JTable t = st.getTableImpl();
        edt(() -> st.setRows(people()));
        JScrollPane sp = make(() -> new JScrollPane(st));
        JFrame f = show(sp);
        waitFor(() -> sp.getCorner(JScrollPane.UPPER_RIGHT_CORNER) != null);
        edt(() -> {
            click(t.getTableHeader(), t.getTableHeader().getHeaderRect(0));
            type(all(f, JTextField.class, "SearchField").get(0), "o");
            // Searching for "o" keeps only names that contain it: Carol and Bob stay, alice goes.
            assertEquals(Arrays.asList("Carol", "Bob"), view(t, 0));
            click(all(f, JLabel.class, "Sort Descending Z-A").get(0));
            assertEquals(Arrays.asList(new SortKey(0, SortOrder.DESCENDING)), t.getRowSorter().getSortKeys());
            click(t.getTableHeader(), t.getTableHeader().getHeaderRect(1));
            // Unticking value B in the second column's filter drops Bob, which makes that column's
            // filter active.
            click(all(f, JCheckBox.class, "B").get(0));
            assertEquals(Arrays.asList("Carol"), view(t, 0));
            assertTrue(st.getModel().getColumn(1).getFilter().isActive());
            click(sp.getCorner(JScrollPane.UPPER_RIGHT_CORNER));
        });
        // the dialogs are modal: they are opened later, and driven while they show
        edt(() -> SwingUtilities.invokeLater(() -> click(all(f, JLabel.class, "Advanced Sorting").get(0))));
        AdvancedSorter sorter = dialog(AdvancedSorter.class);
        edt(() -> {
            // Combo boxes come in pairs per sort row, a column and an order, so index 2 is the
            // second row's column. Choosing Age adds model column 2, ascending.
            all(sorter, JComboBox.class, null).get(2).setSelectedItem("Age");
            assertEquals(Arrays.asList(new SortKey(0, SortOrder.DESCENDING), new SortKey(2, SortOrder.ASCENDING)), t.getRowSorter().getSortKeys());
            click(button(sorter, "Done"));
            click(sp.getCorner(JScrollPane.UPPER_RIGHT_CORNER));
            SwingUtilities.invokeLater(() -> click(all(f, JLabel.class, "Add/Remove Columns").get(0)));
        });
        ColumnChooser chooser = dialog(ColumnChooser.class);
        edt(() -> {
            click(all(chooser, JCheckBox.class, "Dept").get(0));
            // Hiding Dept moves Age from view column 2 to view column 1.
            assertEquals(Arrays.asList("Name", "Age"), Arrays.asList(t.getColumnName(0), t.getColumnName(1)));
        });
    }

    /** AdvancedSorter: keys hold model columns; a complete row adds one blank row once; X drops its key. */
    @Test
    public void advancedSorterRowsAndKeys() throws Exception {
        edt(() -> {
            JTable t = new JTable(new DefaultTableModel(new Object[][] {{"b", 1}, {"a", 2}}, new Object[] {"N", "V"}));
            t.setAutoCreateRowSorter(true);
            // Swapping the view columns shows that the sorter works with model columns: key 0 is
            // still shown as "N".
            t.moveColumn(0, 1);
            t.getRowSorter().setSortKeys(Arrays.asList(new SortKey(0, SortOrder.ASCENDING)));
            AdvancedSorter sorter = new AdvancedSorter(null, t);
            List<JComboBox> boxes = all(sorter, JComboBox.class, null);
            assertEquals("N", boxes.get(0).getSelectedItem());
            boxes.get(2).setSelectedItem("V");
            // The list is fetched again because completing a row adds combo boxes; order index 1
            // gives DESCENDING.
            all(sorter, JComboBox.class, null).get(3).setSelectedIndex(1);
            // Six boxes: the two keyed rows plus one blank row, at two boxes each.
            assertEquals(6, all(sorter, JComboBox.class, null).size());
            assertEquals(Arrays.asList(new SortKey(0, SortOrder.ASCENDING), new SortKey(1, SortOrder.DESCENDING)), t.getRowSorter().getSortKeys());
            JButton x = button(sorter, "X");
            // The first X belongs to the first row, so its key (0, ASCENDING) is dropped and (1,
            // DESCENDING) remains.
            x.doClick();
            x.doClick(); // a second click on a removed row does nothing
            assertEquals(Arrays.asList(new SortKey(1, SortOrder.DESCENDING)), t.getRowSorter().getSortKeys());
        });
    }

    /** A live table that is also a column helper, as FilterPopup takes it. */
    static class LiveHelperModel extends LiveTableModel<Person> implements IBeanTableModel<Person> {
        /**
         * These three members do nothing and report no row sorter; the test needs only the
         * LiveTableModel side.
         */
        public TableRowSorter<IBeanTableModel<Person>> getRowSorter() { return null; }
        public void setRows(List<? extends Person> rows) { }
        public void setIgnoreToggleSortOrder(boolean ignore) { }
    }

    /**
     * Forwards every column-helper call to its LiveHelperModel.
     */
    static class LiveHelperTable extends LiveTable<Person> implements TableModelColumnHelper<Person> {
        LiveHelperTable() { super(Person.class, new LiveHelperModel()); }
        public LiveHelperModel getModel() { return (LiveHelperModel) super.getModel(); }
        public List<ColumnHandler<Person>> getDisplayedColumns() { return getModel().getColumns(); }
        public List<ColumnHandler<Person>> getAllColumns() { return getModel().getAllColumns(); }
        public int columnIndex(ColumnHandler<Person> column) { return getModel().columnIndex(column); }
        public void addColumn(ColumnHandler<Person> column, int index) { getModel().addColumn(column, index); }
        public void removeColumn(ColumnHandler<Person> column) { getModel().removeColumn(column); }
    }

    /** FilterPopup on a live table: Sort Descending Z-A sorts the rows descending. */
    @Test
    public void filterPopupSortsLiveTableDescending() throws Exception {
        LiveHelperTable lt = make(LiveHelperTable::new);
        edt(() -> lt.getModel().setLiveRows(GlazedLists.eventList(people())));
        JFrame f = show(new JScrollPane(lt));
        edt(() -> {
            // Opens the popup for column 0 at the table's top-left corner, with an empty set as
            // its last argument.
            new FilterPopup(lt, lt.getLocationOnScreen(), lt.getModel().getColumn(0), new HashSet<>());
            click(all(f, JLabel.class, "Sort Descending Z-A").get(0));
        });
        // The sort order is case-sensitive: 'a' (97) comes after 'C' (67), so descending puts
        // "alice" first.
        waitFor(() -> Arrays.asList("alice", "Carol", "Bob").equals(view(lt.getTableImpl(), 0)));
    }
}
