/*
 * Renders every header cell of a JTable through one reused panel that shows the column title, a
 * filter marker, a sort-direction icon and, when several columns are sorted, the sort position.
 * Each call to getTableCellRendererComponent maps the view column to a model column and asks the
 * shared LiveTableModel two things: whether that column's filter is active, and whether the column
 * appears among the sort keys. It then updates the four labels and returns the same panel. Because
 * one component serves every column, each label is either set or cleared on each call, so nothing
 * carries over from the previously painted column.
 */
package net.selnenix.swing.live;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import net.selnenix.swing.M3Panel;

/**
 * Table header renderer showing filter and sort state for a {@link LiveTableModel}
 */
public class SortableFilterableHeaderRender extends JPanel implements TableCellRenderer {

    /**
     * The same four labels are reused for every header cell. They are added to the centre panel in
     * this order: title, filter marker, sort icon, sort position.
     */
    JLabel _title;
    JLabel _order;
    JLabel _filter;
    JLabel _number;
    StringIcon _filterIcon;
    Icon _ascIcon;
    Icon _descIcon;
    LiveTableModel<?> _tableModel;

    /**
     * Create {@code SortableFilterableHeaderRender}
     *
     * @param tableModel for table
     */
    public SortableFilterableHeaderRender(LiveTableModel<?> tableModel) {
        _tableModel = tableModel;
        _title = new JLabel();
        _order = new JLabel();
        _filter = new JLabel();
        _number = new JLabel();
        // The look-and-feel sort icons are used when they exist. A text arrow drawn by StringIcon
        // is the fallback when the look and feel supplies none.
        _ascIcon = UIManager.getIcon("Table.ascendingSortIcon");
        if (_ascIcon == null) {
            _ascIcon = new StringIcon("\u25B2");
        }
        _descIcon = UIManager.getIcon("Table.descendingSortIcon");
        if (_descIcon == null) {
            _descIcon = new StringIcon("\u25BC");
        }
        _filterIcon = new StringIcon("*");
        setLayout(new BorderLayout());
        M3Panel centerPanel = new M3Panel();
        centerPanel.add(_title);
        centerPanel.add(_filter);
        centerPanel.add(_order);
        centerPanel.add(_number);
        add(centerPanel, BorderLayout.CENTER);
        // The border comes from the look and feel so that this panel matches the default header
        // cells.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int viewColumn) {
        _title.setText(value.toString());
        // Filters and sort keys are indexed by model column, so a column the user has dragged to a
        // new position must be converted before either lookup.
        int column = table.convertColumnIndexToModel(viewColumn);
        boolean foundFilter = false;
        try {
            // With no columns the filter lookup is skipped and the marker is cleared below.
            if (_tableModel.getColumnCount() > 0) {
                if (_tableModel.getColumn(column).getFilter().isActive()) {
                    _filter.setIcon(_filterIcon);
                    foundFilter = true;
                }
            }
            if (!foundFilter) {
                _filter.setIcon(null);
            }
        } catch (IndexOutOfBoundsException e) {
            System.out.println(e.getMessage());
        }
        boolean foundSort = false;
        // Sort keys are scanned in priority order and the first key for this column wins. The
        // key's index is shown only when more than one key exists. For example, with keys on model
        // columns 3 then 1, column 3 shows "0" and column 1 shows "1". With a single key, no
        // number is shown.
        for (int ii = 0; ii < _tableModel.getSortKeys().size(); ++ii) {
            RowSorter.SortKey sortKey = _tableModel.getSortKeys().get(ii);
            if (sortKey.getColumn() == column) {
                Icon icon = sortKey.getSortOrder() == SortOrder.ASCENDING ? _ascIcon : _descIcon;
                if (_tableModel.getSortKeys().size() > 1) {
                    _number.setText("" + ii);
                } else {
                    _number.setText("");
                }
                _order.setIcon(icon);
                foundSort = true;
                break;
            }
        }
        // A column with no sort key gets both its icon and its number cleared.
        if (!foundSort) {
            _order.setIcon(null);
            _number.setText("");
        }
        return this;
    }

    /**
     * Icon that draws a fixed string inside a 12 by 12 box, with the text baseline 10 pixels below
     * the icon's top edge.
     */
    class StringIcon implements Icon {

        private String string;

        public StringIcon(String string) {
            this.string = string;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.drawString(string, x, y + 10);
        }

        @Override
        public int getIconWidth() {
            return 12;
        }

        @Override
        public int getIconHeight() {
            return 12;
        }

    }

}
