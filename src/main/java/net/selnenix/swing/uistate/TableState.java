/*
 * Saves each table column's width, keyed by its header text, and puts the widths back on columns
 * whose headers match on restore.
 */
package net.selnenix.swing.uistate;

import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

import net.model3.collections.MapX;

public class TableState extends ComponentState<JTable> {

    private Map<String, ColumnState> _columns;

    public static class ColumnState {
        private int _width;

        private String _name;

        private int _indexOnView;
    }

    public TableState() {
        _columns = MapX.create();
    }

    @Override
    public void updateStateFromComponent(JTable table) {
        // A fresh map on each capture means columns dropped from the table do not linger between
        // captures.
        _columns = MapX.create();
        for (int index = 0; index < table.getColumnCount(); index++) {
            ColumnState columnState = new ColumnState();
            TableColumn column = table.getColumnModel().getColumn(index);
            // Header values are converted with toString, so a later column with the same header
            // text replaces the earlier entry.
            columnState._name = column.getHeaderValue().toString();
            columnState._width = column.getWidth();
            _columns.put(columnState._name, columnState);
        }

        // The second pass records the view position of each column that getColumnName returns at
        // that index.
        for (int index = 0; index < table.getColumnCount(); index++) {
            String tableColumnName = table.getColumnName(index);
            _columns.get(tableColumnName)._indexOnView = index;
        }
    }

    @Override
    public void updateComponentFromState(JTable table) {

        for (int index = 0; index < table.getColumnCount(); index++) {
            TableColumn column = table.getColumnModel().getColumn(index);
            String tableColumnName = column.getHeaderValue().toString();
            ColumnState columnState = _columns.get(tableColumnName);
            // Columns with no saved entry keep their current width.
            if (columnState != null) {
                column.setWidth(columnState._width);
                // Preferred width is set too, because table layout resizes columns from it.
                column.setPreferredWidth(columnState._width);
                columnState._indexOnView = columnState._indexOnView;
            }
        }
    }

}
