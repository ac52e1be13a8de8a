package net.selnenix.swing;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Supplies no renderers or editors, so tables keep their own.
 */
public class NoopRendererFactory implements RendererFactory {

    public TableCellRenderer getTableCellRenderer(Class<?> type) {
        return null;
    }

    public TableCellEditor getTableCellEditor(Class<?> type) {
        return null;
    }
}
