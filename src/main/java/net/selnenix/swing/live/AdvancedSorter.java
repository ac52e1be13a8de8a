/*
 * Edits the table model's sort keys in a modal dialog, as a stack of rows that each pair a column
 * name with an ascending or descending order. On opening it shows one row per existing sort key
 * plus one empty row. Any change in either combo box of any row rebuilds the whole key list from
 * the complete rows, in row order, and hands it to the model. When no incomplete row is left, a
 * new empty row is appended so another key can be added. Column names are turned back into model
 * indices through a name-to-index map built once in init.
 */
package net.selnenix.swing.live;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;

import net.model3.collections.ListX;
import net.model3.collections.MapX;
import net.model3.lang.StringX;
import net.selnenix.swing.EntityComboBoxModel;
import net.selnenix.swing.M3Panel;

/**
 * Provides more advanced sorting functionality.
 */
public class AdvancedSorter extends JDialog {

    private static final long serialVersionUID = -3495239622146054396L;

    private final LiveTable _table;
    /**
     * Serves both as the shared list of names offered in every row and as the way back from a
     * chosen name to a model column index in getSortKey.
     */
    private Map<String, Integer> _columnMap;
    /**
     * Rows in display order, which is also the priority order of the resulting sort keys.
     */
    private List<SortRow> _sortRows = ListX.create();
    private M3Panel _root;
    private M3Panel _rows;

    public AdvancedSorter(Window owner, LiveTable table) {
        super(owner, ModalityType.APPLICATION_MODAL);
        this._table = table;
        init();
    }

    private void init() {
        List<SortKey> keys = _table.getModel().getSortKeys();

        _columnMap = MapX.create();
        // Maps each column name to its model position. If two columns share a name, the later
        // position wins.
        for (int i = 0; i < _table.getModel().getColumnCount(); i++) {
            _columnMap.put(_table.getModel().getColumnName(i), i);
        }

        _root = new M3Panel("fill");
        _rows = new M3Panel("fill");
        for (SortKey sk : keys) {
            addRow(sk);
        }
        // The trailing empty row is where the user adds one more key.
        addRow();

        _root.add(_rows, "grow, wrap");
        JButton btn = new JButton(new AbstractAction("Done") {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e) {
                AdvancedSorter.this.setVisible(false);
            }
        });
        _root.add(btn, "span, align center");

        add(_root);
        pack();
    }

    /**
     * Incomplete rows are skipped, so a row whose column box is cleared drops its key. For
     * example, rows [Name/ASC, empty] give keys [Name ASC], and no row is added because one row is
     * still incomplete.
     */
    void applySortOrder() {
        // apply the sort keys from the completed rows.
        List<SortKey> keys = ListX.create();
        for (SortRow row : _sortRows) {
            if (row.isComplete())
                keys.add(row.getSortKey());
        }

        _table.getModel().setSortKeys(keys);
        // A row is appended only if every row is complete. Picking a column in the trailing empty
        // row therefore spawns the next one, while any incomplete row elsewhere suppresses it.
        boolean addRow = true;
        for (SortRow row : _sortRows) {
            if (!row.isComplete()) {
                addRow = false;
            }
        }
        if (addRow)
            addRow();
    }

    private SortRow addRow() {
        SortRow row = new SortRow();
        _rows.add(row.getRow(), "growx, wrap");
        _sortRows.add(row);
        pack();
        return row;
    }

    private SortRow addRow(SortKey sk) {
        SortRow row = new SortRow(sk);
        _rows.add(row.getRow(), "growx, wrap");
        _sortRows.add(row);
        pack();
        return row;
    }

    class SortRow {

        M3Panel _panel;
        JComboBox _columnNameBox;
        JComboBox _sortOrderBox;
        EntityComboBoxModel<String> _columnModel;
        EntityComboBoxModel<SortOrder> _sortModel;

        boolean _lastRowInserted = false;

        SortRow() {
            init(null, null);
        }

        SortRow(SortKey sortKey) {
            int index = sortKey.getColumn();
            // The sort key holds a model column index, so the name is read from the model at that
            // index.
            init(_table.getModel().getColumnName(index), sortKey.getSortOrder());
        }

        void init(String columnName, SortOrder order) {
            _panel = new M3Panel("fillx");
            _panel.add(new JLabel("Sort by"));
            // Each row gets its own model over the same set of names. A row with no column
            // selected counts as incomplete and adds no key.
            _columnModel = new EntityComboBoxModel<String>(_columnMap.keySet());
            _columnModel.setNullable(true);
            _columnNameBox = new JComboBox(_columnModel);
            _panel.add(_columnNameBox);
            _sortModel = new EntityComboBoxModel<SortOrder>(
                    ListX.create(SortOrder.ASCENDING, SortOrder.DESCENDING));
            // The order defaults to ascending, so a new row becomes complete as soon as a column
            // is picked.
            _sortModel.setSelectedEntity(SortOrder.ASCENDING);
            _sortOrderBox = new JComboBox(_sortModel);
            _panel.add(_sortOrderBox);
            // The given order is applied only together with a non-blank column name; the
            // no-argument constructor leaves the order at ascending.
            if (StringX.isNotBlank(columnName)) {
                _columnModel.setSelectedEntity(columnName);
                _sortModel.setSelectedEntity(order);
            }

            if (isComplete())
                _lastRowInserted = true;

            // The listeners are attached after the initial selections are set, so building a row
            // does not call applySortOrder.
            ActionListener action = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    applySortOrder();
                }
            };
            _columnNameBox.addActionListener(action);
            _sortOrderBox.addActionListener(action);

        }

        boolean isComplete() {
            return _columnModel.getSelectedEntity() != null &&
                    _sortModel.getSelectedEntity() != null;
        }

        M3Panel getRow() {
            return _panel;
        }

        /**
         * Only valid for complete rows. The map gives the model index the key is made on.
         */
        SortKey getSortKey() {
            // The index comes from the name map. With columns [Id, Name, Name], "Name" resolves to
            // 2 because the later column wins.
            int index = _columnMap.get(_columnModel.getSelectedEntity());
            SortOrder order = _sortModel.getSelectedEntity();

            return new SortKey(index, order);
        }
    }
}
