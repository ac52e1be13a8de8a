/*
 * Describes one read-only column of a table whose rows are Object arrays. Its value is read from a
 * fixed array slot, while its class, labels and width come from its fields. Each column owns a
 * ColumnFilter built around itself.
 */
package net.selnenix.swing.table;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.model3.jdbc.dbmetadata.DataType;
import net.model3.lang.ExceptionPropagator;
import net.model3.lang.NotImplementedException;
import net.selnenix.swing.BeanTableModel;
import net.selnenix.swing.ColumnHandler;
import net.selnenix.swing.HStringProvider;

public class Column implements ColumnHandler<Object[]>, Cloneable {

	public int						displayWidth;
	String							name;
	String							label;

	int								columnIndex;
	int								arrayIndex;

	/**
	 * The filter reads values through this instance; a clone shares this same filter object.
	 */
	ColumnFilter<Object[]>			filter	= new ColumnFilter<Object[]>(this);
	BeanTableModel<?>				model;
	DataType						dataType;

	@Override
	public Class<?> getColumnType() {
		// dataType must be set before this is called.
		return dataType.javaClass;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the arrayIndex
	 */
	public int getArrayIndex() {
		return arrayIndex;
	}

	@Override
	public ColumnFilter<Object[]> getFilter() {
		return filter;
	}

	@Override
	public HStringProvider.HStringAdapter<Object> getHStringAdapter() {
		return null;
	}

	@Override
	public TableCellEditor getTableCellEditor() {
		return null;
	}

	@Override
	public void setColumnValue(Object[] row, int rowIndex, Object value) {
		throw new NotImplementedException();
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
		return null;
	}

	@Override
	public Object getColumnValue(Object[] row, int rowIndex) {
		// arrayIndex is the slot in the row array and is separate from columnIndex. rowIndex is
		// ignored, which is why ColumnFilter can pass -1.
		return row[arrayIndex];
	}

	@Override
	public String getPluralName() {
		return label;
	}

	@Override
	public Integer getPreferredWidth() {
		// Uses ten pixels per display unit; for example, a displayWidth of 12 gives 120.
		return displayWidth * 10;
	}

	@Override
	public String getSingularName() {
		return label;
	}

	@Override
	public Boolean isEditable() {
		return false;
	}

	/**
	 * Widths set from outside are ignored, so the preferred width always comes from displayWidth.
	 */
	@Override
	public void setPreferredWidth(Integer preferredWidth) {
	}

	@Override
	protected Column clone() {
		try {
			// Makes a shallow copy, so filter, model and dataType are shared with the original.
			return (Column) super.clone();
		} catch ( CloneNotSupportedException e ) {
			throw ExceptionPropagator.throwUnchecked(e);
		}
	}

	@Override
	public String toString() {
		return getName();
	}
}
