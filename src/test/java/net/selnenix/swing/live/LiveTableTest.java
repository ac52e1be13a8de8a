package net.selnenix.swing.live;

import static java.util.Arrays.asList;
import static javax.swing.SortOrder.ASCENDING;
import static javax.swing.SortOrder.DESCENDING;
import static org.junit.Assert.*;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;

import java.awt.*;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.*;
import javax.swing.RowSorter.SortKey;
import javax.swing.table.JTableHeader;

import net.java.dev.properties.Property;
import net.java.dev.properties.PropertyImpl;
import net.java.dev.properties.container.BeanContainer;
import net.model3.collections.SetX;
import net.selnenix.swing.table.ColumnFilter;

import org.junit.After;
import org.junit.Test;

public class LiveTableTest {

    public static class Fruit {
        public final Property<String> name = new PropertyImpl<>();
        public final Property<String> colour = new PropertyImpl<>();
        public final Property<Integer> weight = new PropertyImpl<>();
        public Fruit() { BeanContainer.bind(this); }
    }

    static Fruit fruit(String name, String colour, Integer weight) {
        Fruit f = new Fruit();
        f.name.set(name);
        f.colour.set(colour);
        f.weight.set(weight);
        return f;
    }

    LiveTable<Fruit> _table;
    LiveTableModel<Fruit> _model;
    final EventList<Fruit> _list = new BasicEventList<>();

    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static void waitFor(Object what, BooleanSupplier c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        boolean[] ok = new boolean[1];
        for (edt(() -> ok[0] = c.getAsBoolean()); !ok[0]; edt(() -> ok[0] = c.getAsBoolean())) {
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Shows the live table (or c) in a frame over Apple red 150, Lime green 60, Cherry red 10, Plum (no colour) 30. */
    void show(JComponent c) throws Exception {
        edt(() -> {
            _list.addAll(asList(fruit("Apple", "red", 150), fruit("Lime", "green", 60), fruit("Cherry", "red", 10), fruit("Plum", null, 30)));
            if (_table == null) {
                _table = new LiveTable<>(Fruit.class);
                _table.getModel().setLiveRows(_list);
            }
            _model = _table.getModel();
            JFrame frame = new JFrame();
            frame.add(c != null ? c : new JScrollPane(_table));
            frame.setSize(500, 400);
            frame.setVisible(true);
        });
        waitFor("frame", () -> _table.isShowing());
    }

    @After
    public void close() throws Exception {
        edt(() -> { for (Window w : Window.getWindows()) w.dispose(); });
    }

    /** Waits until the table shows these names, in this order. */
    void expect(Object... names) throws Exception {
        waitFor(asList(names), () -> {
            List<Object> shown = new ArrayList<>();
            for (int r = 0; r < _table.getTableImpl().getRowCount(); r++) shown.add(_model.getValueAt(r, 0));
            return shown.equals(asList(names));
        });
    }

    /** Posts a click on the middle of r in c to its window, which finds the target as for the mouse. */
    static void click(Component c, Rectangle r) throws Exception {
        Window w = SwingUtilities.getWindowAncestor(c);
        Point at = SwingUtilities.convertPoint(c, (int) r.getCenterX(), (int) r.getCenterY(), w);
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            w.getToolkit().getSystemEventQueue().postEvent(new MouseEvent(w, id, 0, MouseEvent.BUTTON1_DOWN_MASK, at.x, at.y, 1, false, MouseEvent.BUTTON1));
        }
    }

    static void click(Component c) throws Exception {
        click(c, new Rectangle(c.getSize()));
    }

    /** The showing component of that type and name (any name if null), once it appears. */
    static <C extends Component> C find(Class<C> type, String name) throws Exception {
        List<C> found = new ArrayList<>();
        waitFor(name, () -> {
            for (Window w : Window.getWindows()) collect(w, type, found);
            found.removeIf(c -> !c.isShowing() || name != null && !name.equals(c.getName()));
            return !found.isEmpty();
        });
        return found.get(0);
    }

    static <C extends Component> List<C> collect(Component c, Class<C> type, List<C> out) {
        if (type.isInstance(c)) out.add(type.cast(c));
        if (c instanceof Container) for (Component k : ((Container) c).getComponents()) collect(k, type, out);
        return out;
    }

    /** L1: the rows follow the live list, several keys sort them and a column filter narrows them. */
    @Test
    public void liveRowsSortAndFilter() throws Exception {
        show(null);
        expect("Apple", "Lime", "Cherry", "Plum");
        Fruit kiwi = fruit("Kiwi", "green", 80);
        edt(() -> {
            _list.add(kiwi);
            _model.setSortKeys(asList(new SortKey(1, DESCENDING), new SortKey(2, ASCENDING)));
        });
        expect("Cherry", "Apple", "Lime", "Kiwi", "Plum");
        ColumnFilter<Fruit> filter = _model.getColumn(1).getFilter();
        edt(() -> {
            filter.setSelectedValues(SetX.create("green"));
            filter.setActive(true);
            _model.addFilter(filter);
            _model.addFilter(filter); // twice: kept once
            _list.remove(kiwi);
        });
        assertEquals(1, _model.getFilters().size());
        expect("Lime", "Plum");
        edt(() -> _model.removeFilter(filter));
        expect("Cherry", "Apple", "Lime", "Plum");
    }

    /** L2: a header click opens the filter popup (sort, uncheck a value); "..." opens the advanced sorter and the column chooser. */
    @Test
    public void headerPopups() throws Exception {
        show(null);
        JTableHeader header = _table.getTableHeader();
        click(header, header.getHeaderRect(1)); // colour: a null among the choices
        click(find(JLabel.class, "Sort Descending Z-A"));
        expect("Apple", "Cherry", "Lime", "Plum");
        click(header, header.getHeaderRect(1));
        click(find(JCheckBox.class, "green"));
        expect("Apple", "Cherry", "Plum");
        SortableFilterableHeaderRender r = (SortableFilterableHeaderRender) header.getDefaultRenderer();
        edt(() -> r.getTableCellRendererComponent(_table.getTableImpl(), "Colour", false, false, -1, 1));
        assertNotNull(r._filter.getIcon());

        click(_table.getTableImpl(), new Rectangle(10, 10)); // a press outside closes the popup
        waitFor("popup closed", () -> collect(header.getRootPane(), JCheckBox.class, new ArrayList<>()).isEmpty());
        JScrollPane sp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, _table);
        click(sp.getCorner(JScrollPane.UPPER_RIGHT_CORNER));
        click(find(JLabel.class, "Advanced Sorting"));
        AdvancedSorter sorter = find(AdvancedSorter.class, null);
        List<JComboBox> boxes = collect(sorter, JComboBox.class, new ArrayList<>());
        edt(() -> boxes.get(2).setSelectedItem("Weight")); // second key, on the blank row
        expect("Cherry", "Apple", "Plum");
        edt(() -> boxes.get(0).setSelectedItem("")); // a row left without a column gives no key
        assertEquals(asList(new SortKey(2, ASCENDING)), _model.getSortKeys());
        expect("Cherry", "Plum", "Apple");
        click(collect(sorter, JButton.class, new ArrayList<>()).stream().filter(b -> "Done".equals(b.getText())).findFirst().get());
        waitFor("sorter closed", () -> !sorter.isShowing());

        click(sp.getCorner(JScrollPane.UPPER_RIGHT_CORNER));
        click(find(JLabel.class, "Add/Remove Columns"));
        click(find(JCheckBox.class, "Weight"));
        waitFor("column hidden", () -> _table.getTableImpl().getColumnCount() == 2);
    }

    /** Sort rules: no value sorts first, no keys give the list's order; marks and the sorter name model columns after a column move. */
    @Test
    public void sortKeysOnMovedColumns() throws Exception {
        show(null);
        String[] marks = new String[3];
        edt(() -> {
            _table.getTableImpl().moveColumn(2, 0); // view: Weight, Name, Colour
            _model.setSortKeys(asList(new SortKey(1, ASCENDING), new SortKey(0, DESCENDING)));
            SortableFilterableHeaderRender r = (SortableFilterableHeaderRender) _table.getTableHeader().getDefaultRenderer();
            for (int v = 0; v < 3; v++) {
                r.getTableCellRendererComponent(_table.getTableImpl(), "x", false, false, -1, v);
                marks[v] = r._order.getIcon() == null ? "-" : r._number.getText();
            }
            List<JComboBox> boxes = collect(new AdvancedSorter(null, _table), JComboBox.class, new ArrayList<>());
            assertEquals("Colour", boxes.get(0).getSelectedItem());
            boxes.get(4).setSelectedItem("Weight");
        });
        expect("Plum", "Lime", "Cherry", "Apple");
        assertEquals(asList("-", "1", "0"), asList(marks));
        assertEquals(asList(new SortKey(1, ASCENDING), new SortKey(0, DESCENDING), new SortKey(2, ASCENDING)), _model.getSortKeys());
        edt(() -> _model.setSortKeys(new ArrayList<>()));
        expect("Apple", "Lime", "Cherry", "Plum");
    }

    /** Column filter rules: chosen values and search text both hold, no value or a blank one passes, two column filters both hold. */
    @Test
    public void columnFilterRules() throws Exception {
        show(null);
        ColumnFilter<Fruit> colour = _model.getColumn(1).getFilter(), weight = _model.getColumn(2).getFilter();
        edt(() -> {
            _list.add(fruit("Fig", " ", 150));
            colour.setSelectedValues(SetX.create("red", "green"));
            colour.setSearchText("D");
            colour.setActive(true);
            _model.addFilter(colour);
        });
        expect("Apple", "Cherry", "Plum", "Fig");
        edt(() -> {
            weight.setSelectedValues(SetX.create(150, 60));
            weight.setActive(true);
            _model.addFilter(weight);
        });
        expect("Apple", "Fig");
    }

    /** Search text rules: any shown column, ignoring case, numbers by their text; an empty cell never matches. */
    @Test
    public void searchTextRules() throws Exception {
        JTextField field = new JTextField();
        show(null);
        edt(() -> {
            new TextFieldFilter<>(_model, field);
            field.setText("LE");
        });
        expect("Apple");
        edt(() -> field.setText("6"));
        expect("Lime");
        edt(() -> field.setText("null"));
        expect();
    }

    /** L3: typing in the grid's search field keeps the matching rows, also rows added later. */
    @Test
    public void gridSearch() throws Exception {
        List<LiveGrid<Fruit>> grid = new ArrayList<>();
        edt(() -> {
            grid.add(new LiveGrid<>(Fruit.class));
            _table = grid.get(0).getLiveTable();
            _table.getModel().setLiveRows(_list);
        });
        show(grid.get(0));
        JTextField field = grid.get(0).getSearchField();
        for (String text : new String[] {" ", "aP"}) {
            edt(() -> { for (char ch : text.toCharArray()) field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch)); });
            if (text.isBlank()) expect("Apple", "Lime", "Cherry", "Plum"); // blank text keeps every row
        }
        expect("Apple");
        edt(() -> _list.add(fruit("Grape", "green", 5)));
        expect("Apple", "Grape");
    }
}
