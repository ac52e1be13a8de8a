/*
 * Describes one table column over row objects of type TRow: its singular and plural names, whether
 * it is editable, reading and writing the cell value by row object and index, value type, text
 * adapter, preferred width, renderer, editor and filter.
 */
package net.selnenix.swing;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.selnenix.swing.table.ColumnFilter;

public interface ColumnHandler<TRow> {
	String getSingularName();

	String getPluralName();

	Boolean isEditable();

	void setColumnValue(TRow rowObject, int rowIndex, Object aValue);

	Object getColumnValue(TRow rowObject, int rowIndex);

	Class<?> getColumnType();

	HStringProvider.HStringAdapter<Object> getHStringAdapter();

	Integer getPreferredWidth();

	void setPreferredWidth(Integer preferredWidth);

	TableCellRenderer getTableCellRenderer();

	TableCellEditor getTableCellEditor();

	ColumnFilter<TRow> getFilter();
}
