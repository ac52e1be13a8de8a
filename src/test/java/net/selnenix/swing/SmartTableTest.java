/*
 * Exercises the table components: `SmartTable` and `SmartGrid`, `DelegateTable` with the drag
 * decorator, and `BeanTableModel` with its column handlers, live rows, filters and renderers. It
 * also covers button columns, the check-box and text filters, the data-feed model builder and
 * `HStringProvider`. Local helpers run code on the event thread and return values from it, poll
 * conditions, show components, and fake mouse and key input. `view` reads a model column in view
 * order, so sorting and filtering are checked through the sorter. Each test gets its own `_x` and
 * `_model`; `table` adds the name, dept and age columns, and `@After` disposes every window.
 */
package net.selnenix.swing;

import static org.junit.Assert.*;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.container.BeanContainer;
import net.model3.guice.DependencyInjector;
import net.model3.lang.NotImplementedException;
import net.selnenix.datafeed.DataFeedService;
import net.selnenix.swing.table.ColumnFilter;

import org.junit.After;
import org.junit.Test;

public class SmartTableTest {

    /**
     * A bean with three properties; binding it in the constructor lets the tables read the fields
     * as bean properties.
     */
    public static class Person {
        public final Property<String> name = new PropertyImpl<>();
        public final Property<String> dept = new PropertyImpl<>();
        public final Property<Integer> age = new PropertyImpl<>();
        public Person() { BeanContainer.bind(this); }
    }

    public static Person p(String name, String dept, int age) {
        Person p = new Person();
        p.name.set(name);
        p.dept.set(dept);
        p.age.set(age);
        return p;
    }

    public static List<Person> people() {
        // The names mix upper and lower case, so sorts and searches below show whether case
        // counts; tests refer to these rows by index 0 to 2.
        return Arrays.asList(p("Carol", "A", 30), p("alice", "A", 25), p("Bob", "B", 40));
    }

    /**
     * Unlike `Runnable`, it lets test code throw checked exceptions.
     */
    public interface Edt { void run() throws Exception; }

    public static void edt(Edt r) throws Exception {
        // Checked exceptions are wrapped, and assertion errors pass straight through; either way
        // `invokeAndWait` rethrows them as an `InvocationTargetException`, so a failure on the
        // event thread fails the test.
        SwingUtilities.invokeAndWait(() -> { try { r.run(); } catch (Exception e) { throw new RuntimeException(e); } });
    }

    @SuppressWarnings("unchecked")
    public static <T> T make(Callable<T> c) throws Exception {
        // A one-slot array carries the result out of the lambda, since a lambda cannot assign a
        // local variable.
        Object[] o = new Object[1];
        edt(() -> o[0] = c.call());
        return (T) o[0];
    }

    public static void waitFor(BooleanSupplier c) throws Exception {
        // The condition is read on the event thread every 20 ms; after 10 seconds the assertion
        // fails with "timed out".
        for (long end = System.currentTimeMillis() + 10000; !(Boolean) make(c::getAsBoolean); Thread.sleep(20))
            assertTrue("timed out", System.currentTimeMillis() < end);
    }

    public static JFrame show(Component c) throws Exception {
        JFrame f = make(JFrame::new);
        // The frame is sized to a fixed 500 x 400 instead of packed; the helper returns only once
        // the component is showing.
        edt(() -> { f.add(c); f.setSize(500, 400); f.setVisible(true); });
        waitFor(c::isShowing);
        return f;
    }

    @After
    public void close() throws Exception {
        // Disposes every window, including popups and dialogs opened by the test, so none leaks
        // into the next test.
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    public static void mouse(Component c, int x, int y, int... ids) {
        // Every event carries the first button and its down mask, even releases, and a zero time
        // stamp.
        for (int id : ids)
            c.dispatchEvent(new MouseEvent(c, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    public static void click(Component c, Rectangle r) {
        // Clicks the centre of the rectangle, for example the middle of a cell rectangle from
        // `getCellRect`.
        mouse(c, r.x + r.width / 2, r.y + r.height / 2, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED);
    }

    public static void click(Component c) { click(c, new Rectangle(c.getSize())); }

    public static void type(JTextField f, String s) {
        // Only key-typed events with a character are sent, so the text goes through the field's
        // own key handling.
        for (char ch : s.toCharArray())
            f.dispatchEvent(new KeyEvent(f, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
    }

    /**
     * Searches depth first through nested containers; a null name matches every component of the
     * type.
     */
    public static <C extends Component> List<C> all(Container root, Class<C> type, String name) {
        List<C> out = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && (name == null || name.equals(c.getName()))) out.add(type.cast(c));
            if (c instanceof Container) out.addAll(all((Container) c, type, name));
        }
        return out;
    }

    /** the values of a model column in view order */
    public static List<Object> view(JTable t, int modelColumn) {
        List<Object> out = new ArrayList<>();
        // Each view row is mapped to its model row, so the list follows the current sort and
        // filter.
        for (int r = 0; r < t.getRowCount(); r++) out.add(t.getModel().getValueAt(t.convertRowIndexToModel(r), modelColumn));
        return out;
    }

    /**
     * A template bean used only for the property contexts that define the columns.
     */
    final Person _x = new Person();
    final BeanTableModel<Person> _model = new BeanTableModel<>();

    /** a JTable over _model and its row sorter: name, dept, age */
    JTable table(List<Person> rows) throws Exception {
        // Model columns end up in the order name 0, dept 1, age 2; `_model` is per test, so
        // earlier tests' columns do not carry over.
        _model.addColumn(_x.name.getContext());
        _model.addColumn(_x.dept.getContext());
        _model.addColumn(_x.age.getContext());
        _model.setRows(rows);
        return make(() -> {
            JTable t = new JTable(_model);
            // The table uses the model's own sorter, so filters set on the model's columns take
            // effect in this table.
            t.setRowSorter(_model.getRowSorter());
            return t;
        });
    }

    /** T1 */
    @Test
    public void smartTableSortsAndReportsTheSelectedBean() throws Exception {
        List<Person> ps = people();
        List<Person> selected = new ArrayList<>();
        SmartTable<Person> st = make(() -> SmartTable.create(Person.class));
        JTable t = st.getTableImpl();
        edt(() -> {
            st.setRows(ps);
            st.addSimpleSelectionListener(selected::add);
            // The second column's header reads "Dept"; that column is then removed from display.
            assertEquals("Dept", t.getColumnName(1));
            st.removeColumn(st.getDisplayedColumns().get(1));
            // a property that is no longer shown leaves the sort alone
            st.setSortColumn(ps.get(0).dept.getContext(), SortOrder.ASCENDING);
            assertTrue(t.getRowSorter().getSortKeys().isEmpty());
            st.setSortColumn(ps.get(0).age.getContext(), SortOrder.ASCENDING);
        });
        show(new JScrollPane(st));
        edt(() -> {
            // Ascending by age gives alice 25, Carol 30, Bob 40.
            assertEquals(Arrays.asList("alice", "Carol", "Bob"), view(t, 0));
            click(t, t.getCellRect(1, 0, true));
        });
        // Clicking view row 1 selects Carol, who is model row 0; the listener was added after
        // `setRows`, so this click is the only report.
        assertEquals(Arrays.asList(ps.get(0)), selected);
    }

    /** T3 */
    @Test
    public void smartGridSearchKeepsMatchingRows() throws Exception {
        SmartGrid<Person> g = make(() -> SmartGrid.create(Person.class));
        edt(() -> g.getSmartTable().setRows(people()));
        show(g);
        JTable t = g.getSmartTable().getTableImpl();
        edt(() -> {
            // After "b" all three rows stay; adding "O" gives "bO", which matches only Bob, so the
            // search ignores case.
            type(g.getSearchField(), "b"); // one character does not filter
            assertEquals(3, t.getRowCount());
            type(g.getSearchField(), "O");
            assertEquals(Arrays.asList("Bob"), view(t, 0));
        });
    }

    /** T11 */
    @Test
    public void delegateTableStripesAndHoldsSelectionWhileDragging() throws Exception {
        List<Integer> exports = new ArrayList<>();
        DelegateTable dt = make(() -> new DelegateTable(new DefaultTableModel(5, 2)));
        JTable plain = make(() -> new JTable(new DefaultTableModel(5, 2)));
        JPanel both = make(() -> new JPanel(new GridLayout(1, 2)));
        edt(() -> {
            new DragAndDropTableDecorator(plain);
            both.add(dt);
            both.add(plain);
            dt.setTransferHandler(new TransferHandler() {
                @Override
                public void exportAsDrag(JComponent c, InputEvent e, int action) { exports.add(action); }
            });
        });
        show(both);
        edt(() -> {
            // Odd rows get the light grey stripe, even rows the table background, and the
            // roll-over row the selection background.
            assertEquals(new Color(232, 232, 232), dt.prepareRenderer(null, 1, 0).getBackground());
            assertEquals(dt.getBackground(), dt.prepareRenderer(null, 2, 0).getBackground());
            dt.setRollOverRowIndex(2);
            assertEquals(dt.getSelectionBackground(), dt.prepareRenderer(null, 2, 0).getBackground());
            for (JTable t : new JTable[] {dt, plain}) {
                int h = t.getRowHeight();
                mouse(t, 5, 2, MouseEvent.MOUSE_PRESSED);
                // The press is on row 0 at y 2; moving one pixel within that row starts a drag,
                // and `exportAsDrag` then records one copy action.
                mouse(t, 6, 3, MouseEvent.MOUSE_DRAGGED); // a drag starts inside the pressed row
                mouse(t, 5, 3 * h + 2, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_DRAGGED);
                t.setRowSelectionInterval(3, 3);
                // While the drag is under way, changing the selection has no effect and row 0
                // stays selected.
                assertArrayEquals(new int[] {0}, t.getSelectedRows());
                mouse(t, 5, 3 * h + 2, MouseEvent.MOUSE_RELEASED);
                // After the release, selection changes work again.
                t.setRowSelectionInterval(2, 2);
                assertArrayEquals(new int[] {2}, t.getSelectedRows());
            }
        });
        // Only `dt` has the recording handler, and it sees one export despite several drag events.
        assertEquals(Arrays.asList(TransferHandler.COPY), exports);
    }

    /** T12 */
    @Test
    public void renderersChosenByTypeShowDatesAsText() throws Exception {
        BeanTableModel<Person> m = new BeanTableModel<>();
        m.addColumn(new Person().name.getContext());
        m.addColumn(new AbstractColumnHandler<Person>("Born", Date.class) {
            @Override
            public Object getColumnValue(Person row, int i) { return new GregorianCalendar(2020, 0, 2, 14, 5); }
        });
        m.setRows(people());
        edt(() -> {
            JTable t = new JTable(m);
            m.initializeDefaultCellRenderers(t, new RendererFactory() {
                public TableCellRenderer getTableCellRenderer(Class<?> type) { return type == Date.class ? new DateCellRenderer() : null; }
                public TableCellEditor getTableCellEditor(Class<?> type) { return null; }
            });
            assertNull(t.getColumnModel().getColumn(0).getCellRenderer()); // none for String: the table's default stays
            assertEquals("1/2/2020 14:05", ((JLabel) t.prepareRenderer(t.getCellRenderer(0, 1), 0, 1)).getText());
            // `EditorProxy` asks for the same size as a ten-column text field.
            assertEquals(new JTextField(10).getPreferredSize(), new EditorProxy().getPreferredSize());
        });
    }

    /** T4 */
    @Test
    public void beanTableModelColumnsLiveRowsAndColumnFilters() throws Exception {
        EventList<Person> live = new BasicEventList<>();
        live.addAll(people());
        JTable t = table(new ArrayList<>());
        edt(() -> {
            // Inserted at index 0, so the model columns become Initial, name, dept, age.
            _model.addColumn(new AbstractColumnHandler<Person>("Initial", String.class) {
                @Override
                public Object getColumnValue(Person row, int i) { return row.name.get().substring(0, 1); }
            }, 0);
            _model.setLiveRows(live);
            // Model row 1 is alice, whose initial is "a".
            assertEquals("a", _model.getValueAt(1, 0));
            live.add(p("Dan", "B", 50));
            // Adding to the live list adds a table row without another `setRows` call.
            assertEquals(4, t.getRowCount());
            ColumnFilter<Person> f = _model.getColumn(1).getFilter();
            f.setActive(true);
            f.setSearchText("O");
            _model.getRowSorter().sort();
            // The name filter "O" keeps Carol and Bob and drops alice and Dan, so it ignores case;
            // `view` now reads names from model column 1.
            assertEquals(Arrays.asList("Carol", "Bob"), view(t, 1));
            _model.removeColumn(_model.getColumn(1)); // a hidden column filters no more
            assertEquals(4, t.getRowCount());
            // The removed column stays among all columns: Initial, name, dept and age make 4.
            assertEquals(4, _model.getAllColumns().size());
            assertNull(_model.getRow(7)); // a row that is not there
            ColumnHandler<Person> no = _model.addColumn(new AbstractColumnHandler<Person>("No.", Integer.class) {
                @Override
                public Object getColumnValue(Person row, int i) { return i + 1; }
            }, 0);
            no.getFilter().setActive(true);
            no.getFilter().setSearchText("2"); // a filter tests each row's own value
            _model.getRowSorter().sort();
            assertEquals(Arrays.asList(2), view(t, 0));
        });
    }

    /** T5 */
    @Test
    public void buttonColumnReportsTheRowBeanWhenSorted() throws Exception {
        List<Person> got = new ArrayList<>();
        ButtonColumnHandler<Person> button = new ButtonColumnHandler<>("Go");
        button.addListener(row -> got.add(_model.getRow(row)));
        JTable t = table(people());
        edt(() -> {
            _model.addColumn(button);
            _model.initializeDefaultCellRenderers(t, null);
            // Descending by name gives Carol, Bob, alice, so the name order ignores case.
            t.getRowSorter().setSortKeys(Arrays.asList(new SortKey(0, SortOrder.DESCENDING)));
        });
        show(new JScrollPane(t));
        edt(() -> {
            t.editCellAt(0, 3);
            t.getCellEditor().stopCellEditing(); // ending an edit without a push reports nothing
            // View row 2 is alice at model row 1, so the listener gets the model row index and
            // `getRow` finds alice.
            click(t, t.getCellRect(2, 3, true));
        });
        assertEquals(Arrays.asList(_model.getRows().get(1)), got);
    }

    /** T6 */
    @Test
    public void buttonColumnOnAnyTableReportsItsRow() throws Exception {
        List<Integer> got = new ArrayList<>();
        DefaultTableModel dm = new DefaultTableModel(new Object[][] {{"a", "x"}, {"b", "y"}}, new Object[] {"N", "B"});
        JTable t = make(() -> new JTable(dm));
        // Turns column 1 of an ordinary table model into buttons.
        ButtonColumn bc = make(() -> new ButtonColumn(t, 1));
        show(new JScrollPane(t));
        edt(() -> {
            // With no listener set, the click must not fail.
            click(t, t.getCellRect(0, 1, true)); // no listener yet
            bc.setButtonColumnListener(got::add);
            click(t, t.getCellRect(1, 1, true));
        });
        assertEquals(Arrays.asList(1), got);
        // Clicking leaves the cell's value unchanged.
        assertEquals("y", dm.getValueAt(1, 1));
    }

    /** T7, and a value that first shows up later starts checked; a null value is shown unfiltered. */
    @Test
    public void checkBoxFilterHidesUncheckedValues() throws Exception {
        JTable t = table(people());
        CheckBoxFilterComponent cf = make(() -> new CheckBoxFilterComponent(_model, _x.dept.getContext()));
        show(cf);
        edt(() -> {
            // One box each for the two departments, A and B.
            assertEquals(2, all(cf, JCheckBox.class, null).size());
            // Unchecking the second box hides Bob, the only row in department B.
            click(all(cf, JCheckBox.class, null).get(1));
            assertEquals(Arrays.asList("Carol", "alice"), view(t, 0));
            _model.addRow(p("Zed", "0", 1));
            // A department first seen after construction starts checked, so its row stays visible.
            assertTrue(cf.isSelected("0"));
            assertEquals(Arrays.asList("Carol", "alice", "Zed"), view(t, 0));
            _model.addRow(p("Nell", null, 2)); // an unset value gets no box, and its row stays shown
            assertEquals(3, all(cf, JCheckBox.class, null).size());
            assertEquals(Arrays.asList("Carol", "alice", "Zed", "Nell"), view(t, 0));
        });
    }

    /** T8 */
    @Test
    public void textFieldFilterCombinesWithOtherRowFilters() throws Exception {
        // The regex field filter and the age filter added below must both pass for a row to show.
        JTable t = table(people());
        JTextField field = make(JTextField::new);
        edt(() -> {
            new RegexFilterTextfieldAdapter(_model, t, field);
            RowFilterX.addFilterToRowSorter(_model.getRowSorter(), new RowFilter<Object, Integer>() {
                @Override
                public boolean include(Entry<?, ? extends Integer> e) { return (Integer) e.getValue(2) > 26; }
            });
            _model.getRowSorter().sort();
            field.setText("o"); // one character does not filter
            assertEquals(Arrays.asList("Carol", "Bob"), view(t, 0));
            // "oL" matches "Carol" when case is ignored; Bob has no "ol".
            field.setText("oL");
            assertEquals(Arrays.asList("Carol"), view(t, 0));
        });
    }

    /** T9, and a changed bean that stays is redrawn. */
    @Test
    public void filteredModelFollowsTheDataFeed() throws Exception {
        DataFeedService feeds = DependencyInjector.getInstance(DataFeedService.class);
        List<Person> ps = people();
        EventList<Person> feed = feeds.getDataFeed(Person.class, true);
        // The feed comes from a shared service, so it is cleared before the test's rows are added.
        feed.clear();
        feed.addAll(ps);
        // Only beans over 28 pass: Carol (30) and Bob (40).
        FilteredTableModelBuilder<Person> builder = new FilteredTableModelBuilder<>(Person.class, b -> b.age.get() > 28);
        BeanTableModel<Person> m = builder.getTableModel();
        assertEquals(Arrays.asList(ps.get(0), ps.get(2)), m.getRows());
        Person dan = p("Dan", "B", 50);
        feeds.fireBeanInserted(dan);
        ps.get(2).age.set(20);
        // Bob now fails the test, so the update removes him, while the inserted Dan (50) is added.
        feeds.fireBeanUpdated(ps.get(2));
        List<TableModelEvent> events = new ArrayList<>();
        m.addTableModelListener(events::add);
        feeds.fireBeanUpdated(ps.get(0));
        assertEquals(Arrays.asList(ps.get(0), dan), m.getRows());
        assertEquals(TableModelEvent.UPDATE, events.get(0).getType());
        // Carol still passes, so her update is sent as an UPDATE event for her row, row 0.
        assertEquals(0, events.get(0).getFirstRow());
    }

    /** T10 */
    @Test
    public void hStringProviderGivesReadableStrings() throws Exception {
        HStringProvider hs = DependencyInjector.getInstance(HStringProvider.class);
        HStringProvider.HStringAdapter<Object> ints = hs.getAdapter(Integer.class);
        assertEquals("5", ints.valueToString(5));
        // Integers are right-aligned.
        assertEquals(HStringProvider.Justification.Right, ints.getJustification());
        // Null becomes an empty string.
        assertEquals("", hs.toString(null));
        try {
            // Parsing is not supported for this adapter and must throw `NotImplementedException`.
            ints.stringToValue(Integer.class, "5");
            fail();
        } catch (NotImplementedException e) {
        }
    }
}
