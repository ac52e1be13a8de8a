package net.selnenix.swing;

import ca.odell.glazedlists.EventList;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import net.java.dev.properties.container.PropertyContextable;

/**
 * A TableModel presenting beans as rows.
 * @param <TRow> Type of Row object to present as a row.
 */
public interface IBeanTableModel<TRow> extends TableModel {

    public abstract ColumnHandler<TRow> addColumn(final PropertyContextable property);

	public abstract ColumnHandler<TRow> addColumn(final ColumnHandler<TRow> column);

	/**
	 * Add a column at a given index.
	 * @param column
	 * @param columnIndex
	 * @return
	 */
	public abstract ColumnHandler<TRow> addColumn(final ColumnHandler<TRow> column, final int columnIndex);

	public abstract boolean removeColumn(final ColumnHandler<TRow> property);

	/**
	 * Returns the column at the position
	 * @param index
	 * @return
	 */
	public abstract ColumnHandler<TRow> getColumn(int index);

	/**
	 * Returns the Sorter
	 * @return
	 */
	public abstract TableRowSorter<IBeanTableModel<TRow>> getRowSorter();


	/**
	 * Returns the bean at the row index.
	 * @param row
	 * @return
	 */
	public abstract TRow getRow(int row);

	/**
	 * Return the columns.
	 * @return
	 */
	public abstract List<ColumnHandler<TRow>> getColumns();

	/**
	 * Fetch the list of all the available columns
	 * <p>The set of all possible columns is constant, but it is too
	 * expensive to create a duplicate list. As such, code should avoid
	 * operations which change this List.
	 *
	 * @return the list of all available columns.
	 */
	public abstract List<ColumnHandler<TRow>> getAllColumns();

	/**
	 * Returns the position of the column
	 * @param column
	 * @return
	 */
	public abstract int columnIndex(final ColumnHandler<TRow> column);

	/**
	 * Set the default cell renderers.
	 * @param table
	 */
	public abstract void initializeDefaultCellRenderers(JTable table, RendererFactory rendererFactory);

	/**
	 * Return the rows.
	 * @return
	 */
	public abstract List<? extends TRow> getRows();

	/**
	 * Sets the rows.
	 * @param rows
	 */
	public abstract void setRows(final List<? extends TRow> rows);

    /** Use an already built list of Live rows */
    public abstract void setLiveRows(EventList<TRow> rows);

    /**
	 * Remove all the columns (typically used when column set is changing)
	 */
	public abstract void clearColumns();

	/**
	 * Configures the table to toggle between descending, ascending and unsorted
	 * when clicking the header column repeatedly.  The default behavior is to
	 * simply cycle the direction for each new click.
	 * @param ignoreToggleSortOrder
	 */
	public abstract void setIgnoreToggleSortOrder(boolean ignoreToggleSortOrder);

	/**
	 * Declared here because TableModel itself has no fire methods. Callers holding only this
	 * interface can still notify listeners.
	 */
	public abstract void fireTableDataChanged();

	/**
	 * As with TableModelEvent, the indexes are model rows, not rows as sorted in the view.
	 */
	public abstract void fireTableRowsUpdated(int firstRow, int lastRow);

    /** Find the row index for a given object */
    public abstract int getRowIndex(final TRow row);

    /**
     * Insert a new row into the tables model
     * @param row row to add
     */
    public abstract int addRow(final TRow row);

    /**
     * Remove a row from the table model
     * @param row row to remove
     */
    public abstract void removeRow(final TRow row);
}
