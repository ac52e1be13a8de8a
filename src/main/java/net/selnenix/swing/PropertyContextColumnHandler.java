/*
 * Adapts one property context into a table column. The display name serves as both the singular
 * and the plural heading, and cell reads and writes go through the context's getValue and
 * setValue. Renderer, editor and string adapter are looked up as context attributes keyed by their
 * class names. The preferred width is held locally and may be null, and each handler owns one
 * column filter built around itself.
 */
package net.selnenix.swing;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.java.dev.properties.container.IPropertyContext;
import net.model3.guice.DependencyInjector;
import net.selnenix.swing.table.ColumnFilter;

public class PropertyContextColumnHandler<T> implements ColumnHandler<T> {

	private IPropertyContext _propertyContext;
	private Integer _preferredWidth;
	private HStringProvider.HStringAdapter<Object> _hStringAdapter;
	/**
	 * Created once per handler and passed this handler; getFilter always returns this same
	 * instance.
	 */
	private ColumnFilter<T> _filter = new ColumnFilter<T>(this);

	public PropertyContextColumnHandler(IPropertyContext propertyContext) {
		_propertyContext = propertyContext;
	}

	public PropertyContextColumnHandler(IPropertyContext propertyContext, Integer preferredWidth) {
		_propertyContext = propertyContext;
		_preferredWidth = preferredWidth;
	}

	@Override
	public String getSingularName() {
		return _propertyContext.getDisplayName();
	}

	@Override
	public Boolean isEditable() {
		return false;
	}

	@Override
	public String getPluralName() {
		return _propertyContext.getDisplayName();
	}

	@Override
	public Object getColumnValue(T rowObject, int modelRowIndex) {
		return _propertyContext.getValue(rowObject);
	}

	@Override
	public Class<?> getColumnType() {
		return _propertyContext.getType();
	}

	@Override
	public Integer getPreferredWidth() {
		return _preferredWidth;
	}

	@Override
	public void setPreferredWidth(Integer preferredWidth) {
		_preferredWidth = preferredWidth;
	}

	@Override
	public TableCellRenderer getTableCellRenderer() {
		// Reads the attribute that setTableCellRenderer writes, keyed by the renderer interface's
		// class name.
		return (TableCellRenderer) _propertyContext.getAttribute(TableCellRenderer.class.getName());
	}

	/**
	 * Set a custom table cell renderer
	 * @param renderer  Renderer to set
	 */
	public void setTableCellRenderer(TableCellRenderer renderer) {
		_propertyContext.setAttribute(TableCellRenderer.class.getName(), renderer);
	}

	@Override
	public TableCellEditor getTableCellEditor() {
		return (TableCellEditor) _propertyContext.getAttribute(TableCellEditor.class.getName());
	}

	@Override
	public void setColumnValue(T rowObject, int modelRowIndex, Object value) {
		_propertyContext.setValue(rowObject, value);
	}

	@Override
	public HStringProvider.HStringAdapter<Object> getHStringAdapter() {
		// Resolved once and then cached. A context attribute wins; otherwise the injected string
		// provider supplies an adapter for the column type. A null result is looked up again on
		// the next call.
		if (_hStringAdapter == null) {
			_hStringAdapter = (HStringProvider.HStringAdapter<Object>) _propertyContext.getAttribute(HStringProvider.HStringAdapter.class.getName());
			if (_hStringAdapter == null) {
				_hStringAdapter = DependencyInjector.getInstance(HStringProvider.class).getAdapter(getColumnType());
			}
		}
		return _hStringAdapter;
	}

	public IPropertyContext getPropertyContext() {
		return _propertyContext;
	}

	@Override
	public ColumnFilter<T> getFilter() {
		return _filter;
	}

}
