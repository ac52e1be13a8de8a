/*
 * Holds the settings that describe one table column (singular and plural header names, value type,
 * editability, preferred width) and supplies defaults for the rest of the column contract. The two
 * property-based constructors take the name and type from the property's context. The other
 * constructors use one name for both singular and plural. The cell setter does nothing, and the
 * renderer and editor are null, so the table model's fallbacks apply unless a subclass overrides
 * them. The display-string adapter is looked up through the dependency injector on first use and
 * then cached.
 */
package net.selnenix.swing;

import java.util.Comparator;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.java.dev.properties.Property;
import net.model3.guice.DependencyInjector;
import net.model3.lang.ClassX;
import net.selnenix.swing.table.ColumnFilter;

/**
 * a central place to define properties associated with given beans based on
 * property names. headers, renderers, etc.
 *
 * @param <TRowType>
 *            the row type this handler works on
 */
public abstract class AbstractColumnHandler<TRowType> implements ColumnHandler<TRowType>
{
    private String _singularName, _pluralName;
    private Class<?> _columnType;
    private boolean _editable;
    private Integer _preferredWidth;
    private HStringProvider.HStringAdapter<Object> _hStringAdapter;
    /**
     * Each handler owns its own filter, built with a reference to this handler. The field
     * initializer runs before any constructor body, so the names and type are still unset when the
     * filter is created.
     */
    private ColumnFilter<TRowType> _filter = new ColumnFilter<>( this );

    /**
     * Takes the header text from the context's display name and the value type from the context
     * type. It leaves no preferred width, so the table keeps its own column width.
     */
    public AbstractColumnHandler( final Property<?> property )
    {
        this( property.getContext().getDisplayName(), //
            null, //
            property.getContext().getType() );
    }

    public AbstractColumnHandler( final Property<?> property, final Integer preferredWidth )
    {
        this( property.getContext().getDisplayName(), //
            preferredWidth, //
            property.getContext().getType() );
    }

    /**
     * The single name becomes both the singular and the plural name.
     */
    public AbstractColumnHandler( final String name, final Integer preferredWidth, final Class<?> columnType )
    {
        this( name, name, preferredWidth, columnType );
    }

    public AbstractColumnHandler( final String name, final Class<?> columnType )
    {
        this( name, name, null, columnType );
    }

    public AbstractColumnHandler( final String singularName, final String pluralName, //
        final Integer preferredWidth, final Class<?> columnType )
    {
        _singularName = singularName;
        _pluralName = pluralName;
        _preferredWidth = preferredWidth;
        _columnType = columnType;
    }

    @Override
    public Integer getPreferredWidth()
    {
        return _preferredWidth;
    }

    @Override
    public void setPreferredWidth( Integer width )
    {
        _preferredWidth = width;
    }

    /**
     * Boxes the primitive field, so this never returns null and defaults to false. The table
     * model's default-editability fallback applies only to subclasses that return null.
     */
    @Override
    public Boolean isEditable()
    {
        return _editable;
    }

    public void setEditable( boolean editable )
    {
        _editable = editable;
    }

    @Override
    @SuppressWarnings( "rawtypes" )
    public Class<?> getColumnType()
    {
        return _columnType;
    }

    @SuppressWarnings( "rawtypes" )
    public void setColumnType( Class<?> columnType )
    {
        _columnType = columnType;
    }

    @Override
    public String getSingularName()
    {
        return _singularName;
    }

    public void setSingularName( String singularName )
    {
        _singularName = singularName;
    }

    @Override
    public String getPluralName()
    {
        return _pluralName;
    }

    public void setPluralName( String pluralName )
    {
        _pluralName = pluralName;
    }

	/**
	 * The branch depends on the column type at call time. If ClassX reports the type as assignable
	 * to Comparable (for example, a String or Integer column), values are compared with their own
	 * compareTo. Otherwise their toString texts are compared, so values printing "b" and "a" sort
	 * "a" first. A null first argument throws a NullPointerException in either branch.
	 */
	@SuppressWarnings("unchecked")
	public Comparator<Object> getComparator()
	{
		if ( ClassX.isAssignable( Comparable.class, _columnType ) )
		{
			return new Comparator<Object>()
			{
				@Override
				@SuppressWarnings("rawtypes")
				public int compare(Object a, Object b)
				{
					return ((Comparable) a).compareTo(b);
				}
			};
		}
		else
			return new Comparator<Object>()
			{
				@Override
				public int compare(Object a, Object b)
				{
					return a.toString().compareTo(b.toString());
				}
			};
	}

    /**
     * Discards the value, so edits that reach the model's setValueAt change nothing unless a
     * subclass overrides this.
     */
    @Override
    public void setColumnValue( TRowType row, int rowIndex, Object value )
    {
    }

    /**
     * Null tells BeanTableModel.initializeDefaultCellRenderers to ask its RendererFactory for a
     * renderer based on the column type.
     */
    @Override
    public TableCellRenderer getTableCellRenderer()
    {
        return null;
    }

    @Override
    public TableCellEditor getTableCellEditor()
    {
        return null;
    }
    
    @Override
    public HStringProvider.HStringAdapter<Object> getHStringAdapter()
    {
    	// Looked up once, using the column type at the first call. A later setColumnType does not
    	// refresh the cached adapter. Setting the adapter to null through setHStringAdapter makes
    	// the next call look it up again.
    	if ( _hStringAdapter == null )
    	{
			_hStringAdapter = DependencyInjector.getInstance( HStringProvider.class ).getAdapter( getColumnType() );
    	}
		return _hStringAdapter;
	}

	public void setHStringAdapter( HStringProvider.HStringAdapter<Object> adapter )
	{
		_hStringAdapter = adapter;
	}

	@Override
	public ColumnFilter<TRowType> getFilter()
	{
		return _filter;
	}

}
