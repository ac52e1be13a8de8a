/*
 * A view of a table component that FilterPopup, AdvancedPopup and TableUtil work through: the
 * underlying JTable, its parent and ancestor listeners, the displayed and full column lists with
 * index lookup and column add or remove, the bean table model, and the header along with a panel
 * that can hold it.
 */
package net.selnenix.swing.table;

import java.awt.Container;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.AncestorListener;
import javax.swing.table.JTableHeader;

import net.selnenix.swing.ColumnHandler;
import net.selnenix.swing.IBeanTableModel;

public interface TableModelColumnHelper<T> {
	public JTable getTableImpl();

	public Container getParent();
	public void addAncestorListener(AncestorListener listener);
	public void removeAncestorListener(AncestorListener listener);

	
	public List<ColumnHandler<T>> getDisplayedColumns();
	public List<ColumnHandler<T>> getAllColumns();
	public int columnIndex(ColumnHandler<T> column);
	public void addColumn(ColumnHandler<T> column, int index);
	public void removeColumn(ColumnHandler<T> column);
	public IBeanTableModel<T> getModel();
	
	public JTableHeader getTableHeader();
	public JPanel getTableHeaderContainer();
}
