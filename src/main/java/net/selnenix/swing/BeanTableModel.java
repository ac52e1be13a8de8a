/*
 * Adapts a list of row beans to a Swing table model. Each column is a ColumnHandler, and every
 * cell read or write is delegated to the handler at that column index with the bean at that row
 * index. Two column lists are kept: the visible handlers in display order, and a deduplicated
 * record of every handler ever added, which removal does not shrink. Rows either come from a list
 * passed to setRows or a live glazed EventList whose changes refire whole-table data events. The
 * lazily built row sorter carries a row filter that asks every visible column's ColumnFilter.
 * setPreferredWidths and initializeDefaultCellRenderers copy per-handler widths, renderers and
 * editors onto a JTable's column model by position.
 */
package net.selnenix.swing;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import net.java.dev.properties.container.IPropertyContext;
import net.java.dev.properties.container.PropertyContextable;
import net.model3.collections.ListX;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.selnenix.swing.table.ColumnFilter;

/**
 * TODO: put type parameters on properties
 * a model that can be set up column-by-column, binding columns to bean properties
 * columns can also be set to editable, etc.
 *
 * @param <TRow> the row type
 */
public class BeanTableModel<TRow> extends AbstractTableModel implements IBeanTableModel<TRow>
{
    private static final Logger logger = LoggerHelper.getLogger();
	private static final long serialVersionUID = 6705157214332813822L;

	/**
	 * Visible columns in display order. A handler's position here is its model column index.
	 */
	private final List<ColumnHandler<TRow>> _columnHandlers = new ArrayList<ColumnHandler<TRow>>();

    /**
     * Starts empty and is replaced wholesale by setRows or setLiveRows.
     */
    private List<TRow> _rows = ListX.<TRow>create();

    private TableRowSorter<IBeanTableModel<TRow>> _rowSorter;

    private boolean _defaultColumnEditability = false;

    /**
     * When true, header clicks do not change the sort. Protected so subclasses can switch it
     * directly.
     */
    protected boolean _ignoreToggleSortOrder = false;

	/**
	 * Every handler ever passed to addColumn, each kept once. Neither removeColumn nor
	 * clearColumns removes entries from it.
	 */
	final List<ColumnHandler<TRow>> _allColumns = ListX.<ColumnHandler<TRow>>create();

    /**
     * Keeps a row only if every visible column's filter accepts that column's value for it. The
     * entry identifier is the model row index. With no visible columns, every row passes. Column
     * values are recomputed on each filter pass.
     */
    private RowFilter<? super IBeanTableModel<TRow>, ? super Integer> _rowFilter = new RowFilter<IBeanTableModel<TRow>, Integer>()
    {
        @Override
        public boolean include( Entry<? extends IBeanTableModel<TRow>, ? extends Integer> entry )
        {
            TRow row = getRow( entry.getIdentifier() );
            for ( ColumnHandler<TRow> colHandler : _columnHandlers )
            {
                Object columnValue = colHandler.getColumnValue( row, entry.getIdentifier() );
                ColumnFilter<TRow> filter = colHandler.getFilter();
                if ( !filter.include( columnValue ) )
                {
                    return false;
                }
            }

            return true;
        }
    };

    @Override
    public void clearColumns()
    {
        _columnHandlers.clear();
        // A structure change makes a JTable rebuild its columns from the handlers.
        fireTableStructureChanged();
    }

    /*
     * TABLE STUFF
     */
    @Override
    public boolean isCellEditable( final int rowIndex, final int columnIndex )
    {
        // A handler returning null falls back to the model-wide default, which is false unless
        // changed.
        Boolean columnEditable = getColumn( columnIndex ).isEditable();

        if ( columnEditable == null )
        {
            columnEditable = _defaultColumnEditability;
        }

        return columnEditable;
    }

    @Override
	public ColumnHandler<TRow> addColumn( PropertyContextable pc )
    {
        return addColumn( pc.getContext() );
    }

	@Override
	public ColumnHandler<TRow> addColumn( ColumnHandler<TRow> colHandler )
    {
        return addColumn( colHandler, -1 );
    }

    protected void addAllColumn( ColumnHandler<TRow> colHandler )
    {
		if ( !_allColumns.contains( colHandler ) )
        {
			_allColumns.add( colHandler );
        }
    }

	/**
	 * The handler is recorded in the all-columns list before insertion, so it stays recorded even
	 * if the insert throws. A negative index such as -1 appends. An index above the current count
	 * throws from ArrayList.add. The visible list does not check for duplicates, so the same
	 * handler can appear twice.
	 */
	@Override
	public ColumnHandler<TRow> addColumn( ColumnHandler<TRow> colHandler, int columnIndex )
    {
		addAllColumn( colHandler );
        if ( columnIndex < 0 )
        {
            _columnHandlers.add( colHandler );
        }
        else
        {
            _columnHandlers.add( columnIndex, colHandler );
        }
        fireTableStructureChanged();
        return colHandler;
    }

	public ColumnHandler<TRow> addColumn( IPropertyContext pc )
	{
		return addColumn( new PropertyContextColumnHandler<TRow>( pc ) );
	}

	/**
	 * Each element is used through its getContext(), and one handler is built per element. Each
	 * add fires its own structure change.
	 */
	public void addColumns( List<IPropertyContext> props )
	{
		for ( PropertyContextable pc : props )
        {
			addColumn( pc.getContext() );
        }
	}

    public void addColumns( Iterable<PropertyContextable> props )
    {
        for ( PropertyContextable pc : props )
        {
            addColumn( pc.getContext() );
        }
    }

    @Override
	public boolean removeColumn( ColumnHandler<TRow> colHandler )
    {
        // Removes only the first occurrence. The structure change fires even when nothing was
        // removed.
        boolean removed = _columnHandlers.remove( colHandler );
        fireTableStructureChanged();
        return removed;
    }

    @Override
    public int getColumnCount()
    {
        return _columnHandlers.size();
    }

    @Override
	public ColumnHandler<TRow> getColumn( int columnIndex )
    {
        return _columnHandlers.get( columnIndex );
    }

    @Override
	public int columnIndex( ColumnHandler<TRow> colHandler )
    {
        return _columnHandlers.indexOf( colHandler );
    }

    /*
     * ROW STUFF
     */
    @Override
	public int getRowIndex( TRow row )
    {
        return _rows.indexOf( row );
    }

    @Override
    public int getRowCount()
    {
        return _rows.size();
    }

    /*
     * VALUE HANDLING
     */
    @Override
    public Class<?> getColumnClass( final int columnIndex )
    {
        return getColumn( columnIndex ).getColumnType();
    }

    @Override
    public String getColumnName( final int columnIndex )
    {
        return getColumn( columnIndex ).getSingularName();
    }

    /**
     * Failures are logged and swallowed so they do not propagate into Swing's editing code. An
     * out-of-range row index reaches the handler as a null row, because getRow returns null.
     */
    @Override
    public void setValueAt( Object value, final int rowIndex, final int columnIndex )
    {
        try
        {
            TRow row = getRow( rowIndex );
            ColumnHandler<TRow> colHandler = getColumn( columnIndex );
            colHandler.setColumnValue( row, rowIndex, value );
        }
        catch ( Exception e )
        {
            logger.warn( "error setting row={} col={} to={}", rowIndex, columnIndex, value, e );
        }
    }

    /**
     * Logs any handler failure and shows an empty (null) cell instead.
     */
    @Override
    public Object getValueAt( final int rowIndex, final int columnIndex )
    {
        try
        {
            TRow row = getRow( rowIndex );
            ColumnHandler<TRow> colHandler = getColumn( columnIndex );
            return colHandler.getColumnValue( row, rowIndex );
        }
        catch ( Exception e )
        {
            logger.warn( "error getting row={} col={}", rowIndex, columnIndex, e );
        }
        return null;
    }

    /*
     * OBJECT STUFF
     */
    @Override
    public TRow getRow( final int rowIndex )
    {
        // Out-of-range indexes return null rather than throwing. For example, -1 or getRowCount()
        // both give null.
        if ( rowIndex < 0 || rowIndex >= getRowCount() )
        {
            return null;
        }
        return getRows().get( rowIndex );
    }

    @Override
    public List<? extends TRow> getRows()
    {
        return _rows;
    }

    @Override
    public void setRows( final List<? extends TRow> rows )
    {
        // No list listener is registered here, unlike setLiveRows. Firing data changed makes
        // listeners reread every cell.
        _rows = ListX.create( rows );
        fireTableDataChanged();
    }

    @Override
    public void setLiveRows( EventList<TRow> rows )
    {
        // The given list is used directly. Every ListEvent, whatever its size, is turned into one
        // whole-table data change rather than a row-level event.
        _rows = rows;
        rows.addListEventListener( new ListEventListener<TRow>()
        {
            @Override
            public void listChanged( ListEvent<TRow> event )
            {
                fireTableDataChanged();
            }
        } );
        fireTableDataChanged();
    }

    /*
     * TABLE SORTER
     */
    @Override
    public TableRowSorter<IBeanTableModel<TRow>> getRowSorter()
    {
        // Built once. Comparators are installed only for columns visible at that moment. Columns
        // added later use TableRowSorter's own comparator choice.
        if ( _rowSorter == null )
        {
            _rowSorter = new TableRowSorter<IBeanTableModel<TRow>>( this )
            {
                @Override
                public void toggleSortOrder( int column )
                {
                    // Header clicks reach the sorter through toggleSortOrder, so skipping the
                    // super call freezes the current sort.
                    if ( !_ignoreToggleSortOrder )
                    {
                        super.toggleSortOrder( column );
                    }
                }
            };

            // Uses the cell values' own compareTo for every column, whatever its type, and ignores
            // each handler's getComparator. Values in a sorted column must be mutually Comparable,
            // or a ClassCastException is thrown.
            @SuppressWarnings( "all" )
            Comparator<? super Comparable<Object>> rawCompare = new Comparator<Comparable<Object>>()
                {
                    @Override
                    public int compare( Comparable<Object> a, Comparable<Object> b )
                    {
                        return a.compareTo( b );
                    }
                };
            @SuppressWarnings( "unchecked" )
            Comparator<Object> comparator = ( Comparator<Object> ) rawCompare;

            for ( int i = 0; i < _columnHandlers.size(); i++ )
            {
                _rowSorter.setComparator( i, comparator );
            }

            // Installed through setRowSorter so the row filter is attached and subclass overrides
            // of that method apply.
            setRowSorter( _rowSorter );

        }
        return _rowSorter;
    }

    /**
     * An implementor may want to override this if the rowsorter used is a different class
     */
    public void setRowSorter( TableRowSorter<IBeanTableModel<TRow>> rowSorter )
    {
        // The column-filter row filter is attached to whatever sorter is passed, including one a
        // subclass supplies.
        rowSorter.setRowFilter( _rowFilter );
        _rowSorter = rowSorter;
    }


    public void setPreferredWidths( TableColumnModel colMod )
    {
        for ( int i = 0; i < colMod.getColumnCount(); i++ )
        {
            TableColumn column = colMod.getColumn( i );
            ColumnHandler<TRow> colHandler = getColumn( i );
            if ( colHandler.getPreferredWidth() != null )
            {
                // Handler widths are in units of 8 pixels, so a width of 10 becomes 80. View
                // column i is paired with handler i by position, so reordered view columns get
                // other handlers' widths. A view with more columns than handlers throws from
                // getColumn.
                column.setPreferredWidth( colHandler.getPreferredWidth() * 8 );
            }
        }
    }

    /**
     * notify the outside world that a row has been updated
     *
     * @param changedObject
     */
    public void fireRowChanged( Object changedObject )
    {
        // Matched with equals. An object not in the list fires nothing.
        int indexOfChangedRow = getRows().indexOf( changedObject );
        if ( indexOfChangedRow >= 0 )
        {
            fireTableRowsUpdated( indexOfChangedRow, indexOfChangedRow );
        }
    }

    @Override
    public void removeRow( Object obj )
    {
        // Removes the first equal row. An object that is not present leaves the model and
        // listeners untouched.
        int indexOfObj = _rows.indexOf( obj );
        if ( indexOfObj == -1 )
        {
            return;
        }
        _rows.remove( indexOfObj );
        fireTableRowsDeleted( indexOfObj, indexOfObj );
    }

	@Override
	public int addRow( TRow obj )
    {
        // The returned index is the old row count, which is where the row lands. For example, a
        // row added to a 3-row model returns 3.
        int rowCount = getRowCount();
        insertRow( rowCount, obj );
		return rowCount;
    }

	public void addAllRows( List<TRow> rows )
    {
		for ( TRow row : rows )
        {
			insertRow( getRowCount(), row );
        }
    }

    public void insertRow( int rowIndex, TRow obj )
    {
        // An index above the row count throws from List.add. A row-level insert event is followed
        // by a full data change, which makes listeners reread every row.
        _rows.add( rowIndex, obj );

        fireTableRowsInserted( rowIndex, rowIndex );
        fireTableDataChanged();
    }

    public void clearAllRows()
    {
        // With a live EventList, the list's own listener also fires a data change, so listeners
        // see two.
        _rows.clear();
        fireTableDataChanged();
    }

    @Override
    public void initializeDefaultCellRenderers( JTable table, RendererFactory rendererFactory )
    {
        for ( int i = 0; i < getColumnCount(); i++ )
        {
            ColumnHandler<TRow> colHandler = getColumn( i );
            TableCellRenderer renderer = colHandler.getTableCellRenderer();
            // A handler's own renderer wins. The factory is asked only when the handler returns
            // null and a factory was given. With neither, the JTable keeps its default for the
            // column class. Column i of the table's column model is paired with handler i by
            // position.
            if ( renderer == null && rendererFactory != null )
            {
                renderer = rendererFactory.getTableCellRenderer( colHandler.getColumnType() );
            }
            if ( renderer != null )
            {
                table.getColumnModel().getColumn( i ).setCellRenderer( renderer );
            }

            TableCellEditor editor = colHandler.getTableCellEditor();
            if ( editor == null && rendererFactory != null )
            {
                editor = rendererFactory.getTableCellEditor( colHandler.getColumnType() );
            }
            if ( editor != null )
            {
                table.getColumnModel().getColumn( i ).setCellEditor( editor );
            }
        }
    }

	@Override
	public List<ColumnHandler<TRow>> getAllColumns()
	{
		// Returns the internal list itself. Changes made through it fire no table events.
		return _allColumns;
	}

	@Override
	public List<ColumnHandler<TRow>> getColumns()
	{
		return _columnHandlers;
	}

	public void setColumns( List<ColumnHandler<TRow>> coldefs )
	{
		// Fires one structure change for the clear plus one per added column.
		clearColumns();
		for ( ColumnHandler<TRow> colHandler : coldefs )
		{
			addColumn( colHandler );
		}
	}

    public boolean hasRow( TRow row )
    {
        return _rows.contains( row );
    }

    @Override
    public void setIgnoreToggleSortOrder( boolean ignoreToggleSortOrder )
    {
        _ignoreToggleSortOrder = ignoreToggleSortOrder;
    }
    
	/**
	 * A static form of addColumns that works on any IBeanTableModel, adding one property-context
	 * handler per element.
	 */
	public static <T> void addColumns( IBeanTableModel<T> model, Iterable<IPropertyContext> props )
	{
		for ( PropertyContextable pc : props )
		{
			model.addColumn( new PropertyContextColumnHandler<T>( pc.getContext() ) );
		}
	}

}
