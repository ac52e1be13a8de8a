/*
 * Supplies a table cell renderer and editor for a value type; Guice falls back to
 * NoopRendererFactory when nothing else is bound.
 */
package net.selnenix.swing;

import com.google.inject.ImplementedBy;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

@ImplementedBy(NoopRendererFactory.class)
public interface RendererFactory {

	TableCellRenderer getTableCellRenderer(Class<?> type);

	TableCellEditor getTableCellEditor(Class<?> type);

}
