/*
 * Wraps an inner table in a component that stacks a header container, the table and a hidden
 * add-row button in an M3Layout. Each constructor injects dependencies, resolves the bean context,
 * takes or creates the model and then calls init. init wires in the model's sorter, rollover
 * tracking, string rendering and the context menu, and builds columns from a table view definition
 * when the model has none. Painting sets up the per-column renderers again whenever the column
 * count changes. When this component is the view of a JScrollPane, addNotify moves the header into
 * the scroll pane's column header; otherwise the header stays in the header container.
 */
package net.selnenix.swing;

import com.google.inject.Inject;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import net.java.dev.properties.container.BeanContainer;
import net.java.dev.properties.container.IBeanContext;
import net.java.dev.properties.container.IPropertyContext;
import net.model3.collections.ListX;
import net.model3.guice.DependencyInjector;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.beanprops.BeanViewsFactory;
import net.selnenix.swing.beanprops.TableViewDefinition;
import net.selnenix.swing.table.TableModelColumnHelper;
import net.selnenix.swing.table.TableUtil;

/**
 * Bean centric JTable, made for M3 Views.
 */
@SuppressWarnings("serial")
public class SmartTable<T> extends JComponent implements TableModelColumnHelper<T> {
	
	private static final Logger logger = LoggerHelper.getLogger();
	private static final long serialVersionUID = 1L;
	
	/**
	 * The injected fields are filled by DependencyInjector.inject at the top of each constructor;
	 * init uses _beanViewsFactory and its click listener uses _contextMenuFactory, so injection
	 * has to come before init.
	 */
	@Inject
	HStringProvider _stringProvider;
	
	@Inject
	RendererFactory _rendererFactory;
	
	@Inject
	ContextMenuFactory _contextMenuFactory;
	
	@Inject
	BeanViewsFactory _beanViewsFactory;

	final IBeanContext _beanContext;
	final IPropertyContext _propertyContext;
	final IBeanTableModel<T> _tableModel;

	DelegateTable _table = new DelegateTable();
	M3Panel _tableHeaderContainer = new M3Panel("ins 0, fillx");
	/**
	 * Column count seen at the last paint; -1 matches no real count, so the first paint always
	 * sets up the column renderers.
	 */
	int _lastPaintColumntCount = -1;
	JButton _addRowButton = new JButton();

	/**
	 * init reads this once, so the four-argument constructor sets it before calling init; when
	 * false, no context-menu click listener is added.
	 */
	boolean _addStandardMouseClickAdapter = true;
	
	public SmartTable( IPropertyContext context ) {
		DependencyInjector.inject(this);

		_propertyContext = context;
		// The bean context comes from the property's type, and the property context is kept so
		// that init asks for that property's table view rather than the type's default view.
		_beanContext = BeanContainer.get().getContext(context.getType());
		_tableModel = new BeanTableModel< T >();
		init();		
	}

	public SmartTable( Class<T> beanClass ) {

		DependencyInjector.inject(this);

		_beanContext = BeanContainer.get().getContext(beanClass);
		_tableModel = new BeanTableModel< T >();
		// With no property context, init looks up the table view by bean class.
		_propertyContext = null;
		init();
		
	}

	public SmartTable( Class<T> beanClass, BeanTableModel< T > model ) {
		
		DependencyInjector.inject(this);

		_beanContext = BeanContainer.get().getContext(beanClass);
		// A passed model that already has columns keeps them, because init only builds columns for
		// an empty model.
		_tableModel = model;
		_propertyContext = null;
		init();
	
	}

	public SmartTable( Class<T> beanClass, BeanTableModel< T > model, boolean addStandardMouseClickAdapter ) {
		
		DependencyInjector.inject(this);

		_beanContext = BeanContainer.get().getContext(beanClass);
		_tableModel = model;
		_propertyContext = null;
		_addStandardMouseClickAdapter = addStandardMouseClickAdapter;
		init();
	
	}
	
	private void init() {

		_table.setModel(_tableModel);
		setLayout( new M3Layout("fillx, insets 0, hidemode 3"));
		// The header starts inside the header container so that it shows outside a scroll pane;
		// configureEnclosingScrollPane may move it later.
		_tableHeaderContainer.add(_table.getTableHeader(), "growx");
		add( _tableHeaderContainer, "growx,wrap");

		add( _table, "growx, wrap" );
		add( _addRowButton, "right, wrap" );
		// The button stays hidden here; callers reach it through getAddRowButton.
		_addRowButton.setText("Add " + _beanContext.getDisplayName() );
		_addRowButton.setVisible(false);
		setDoubleBuffered(true);

		// The table uses the model's own sorter, which setSortColumn drives, so view row indices
		// must be converted to model indices before beans are read.
		_table.setRowSorter(getModel().getRowSorter());

		MouseAdapter rollOverAdapter = new MouseAdapter() {
		      @Override
		      public void mouseExited(MouseEvent e) {
		        // Clears the rollover highlight when the pointer leaves the table.
		        _table.setRollOverRowIndex(-1);
		        SmartTable.this.repaint();
		      }

		      @Override
		      public void mouseMoved(MouseEvent e) {
		        // rowAtPoint gives -1 over empty space below the last row, which also clears the
		        // highlight; repainting only when the row changes avoids a repaint on every motion
		        // event.
		        int r = _table.rowAtPoint(e.getPoint());
		        if ( r != _table.getRollOverRowIndex()) {
		          _table.setRollOverRowIndex(r);
		          SmartTable.this.repaint();
		        }
		      }
		    };

		    _table.addMouseListener(rollOverAdapter);
		    _table.addMouseMotionListener(rollOverAdapter);
		_table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		_table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

					private static final long serialVersionUID = -347184672129699492L;
					
					@Override
					public Component getTableCellRendererComponent(JTable table, Object value, 
							boolean isSelected, boolean hasFocus, int row, int col) {

						// The column handler is looked up by model index, since the view's column
						// order can differ from the model's.
						TableColumn tc = table.getColumnModel().getColumn(col);
						ColumnHandler colHandler = getModel().getColumn(tc.getModelIndex());
						
						String str;
						// Null renders as an empty string. A collection renders each element
						// through the column's string adapter, joined by commas, so two elements
						// give "x,y" with no spaces. Any other value goes through the adapter
						// directly.
						if (value == null )
							str = "";
						else if (value instanceof Collection) {
							StringBuilder sb = new StringBuilder();
							for( Object obj : (Collection) value ) {
								if ( sb.length() > 0 )
									sb.append(",");
								sb.append( colHandler.getHStringAdapter().valueToString(obj));
							}
							str = sb.toString();
						}
						else 
							str = colHandler.getHStringAdapter().valueToString(value);
							
						
						// The formatted string is passed as the value, so the default renderer
						// still applies the selection and focus colours.
						return super.getTableCellRendererComponent(
								table, str, isSelected, hasFocus, row, col);
					}
					
		});


		// With single selection, addSimpleSelectionListener reports at most one bean.
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		if ( _addStandardMouseClickAdapter )
			_table.addMouseListener( new MouseAdapter() {

			@Override
				public void mouseClicked( MouseEvent evt ) {
	
					if ( GuiHelper.isContextMenuTrigger(evt)) {
						// A click below the last row gives -1 and shows no menu; otherwise the
						// view row is converted to a model row, because sorting may reorder rows.
						int viewRow = _table.rowAtPoint(evt.getPoint());
						if ( viewRow >= 0 ) {
							int row = _table.convertRowIndexToModel(viewRow);
							T bean = getModel().getRow(row);
							_contextMenuFactory.show(bean, _table, evt.getPoint());
						}
					}
					
				}
	
			});

		// Columns are built from the table view definition only when the model has none. Visible
		// properties go through BeanTableModel.addColumns, and non-visible ones are appended
		// directly to the full column list.
		if ( getModel().getColumnCount() == 0 ) {
			TableViewDefinition rd;
			
			if ( _propertyContext != null )
				rd = _beanViewsFactory.getTableViewDefinition(_propertyContext);
			else
				rd = _beanViewsFactory.getTableViewDefinition(_beanContext.getType());
			
			BeanTableModel.addColumns(getModel(), rd.getProperties());
			
			for ( IPropertyContext prop : rd.getNonVisibleProperties()) {
				getModel().getAllColumns().add( new PropertyContextColumnHandler(prop));
			}			
		}

		// Runs last, after the columns exist; the scroll pane part waits until the table has a parent.
		TableUtil.addPopupsToTable(this, _tableModel, true);
	}

	@Override
	public IBeanTableModel< T > getModel() {
		return _tableModel;
	}

	void initializeDefaultCellRenderers() {
		getModel().initializeDefaultCellRenderers(_table, _rendererFactory);
	}

	@Override
	public void paint( Graphics g ) {
		// When the column count changes, for example from 3 to 4 after addColumn, the next paint
		// sets up the per-column renderers again from the renderer factory and records 4, so later
		// paints skip this step.
		if ( _lastPaintColumntCount != getModel().getColumnCount() ) {
			initializeDefaultCellRenderers();
			_lastPaintColumntCount = getModel().getColumnCount();
		}
		super.paint(g);
	}


	public Color getOddRowBackground() {
		return _table.getOddRowBackground();
	}


	public Color getEvenRowBackground() {
		return _table.getEvenRowBackground();
	}


	public void setEvenRowBackground( Color evenRowBackground ) {
		_table.setEvenRowBackground(evenRowBackground);
	}


	public void setOddRowBackground( Color oddRowBackground ) {
		_table.setOddRowBackground(oddRowBackground);
	}


	/**
	 * Registers a listener that is handed the selected bean, or null, after each completed
	 * selection change.
	 */
	public void addSimpleSelectionListener( final BeanListener<T> simpleSelectionListener ) {
		
		_table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged( ListSelectionEvent event ) {
				// Adjusting events are skipped, so a drag reports only its final selection.
				if ( !event.getValueIsAdjusting() ) {
					T bean = null;
					// With nothing selected, getSelectedRow is -1 and the lookup can fail; any
					// exception leaves bean null, and the listener is still called, with null.
					try {
						int modelRow = _table.convertRowIndexToModel(_table.getSelectedRow());
						bean = getModel().getRow(modelRow);
					}
					catch( Exception e ) {}
					simpleSelectionListener.beanEvent(bean);
				}
			}
		});
	}


	public JButton getAddRowButton() {
		return _addRowButton;
	}


	public void setRolloverBackground( Color rolloverBackground ) {
		_table.setRolloverBackground(rolloverBackground);
	}


	public void setRolloverForeground( Color rolloverForeground ) {
		_table.setRolloverForeground(rolloverForeground);
	}
	
	public Color getRolloverForeground() {
		return _table.getRolloverForeground();
	}
	
	public Color getRolloverBackground() {
		return _table.getRolloverBackground();
	}
	
	public int rowAtPoint( Point point ) {
		return _table.rowAtPoint(point);
	}


	@Override
	public JTable getTableImpl() {
		return _table;
	}


	@Override
	public void setName( String name ) {
		// The name is set on the inner table, not on this component.
		_table.setName( name );
	}


	public void clearSelection() {
		_table.clearSelection();
	}
	
	@SuppressWarnings("unchecked")
	public static< T > SmartTable< T > create( Class<?> beanClass ) {
		// Unchecked cast: the caller's T is not checked against beanClass.
		return new SmartTable< T >( (Class<T>) beanClass );
	}


	public static< T > SmartTable< T > create( IPropertyContext context ) {
		return new SmartTable< T >( context );
	}


	public void setRows( List< T > rows ) {
		getModel().setRows(rows);
	}

	/**
	 * On making the table visible, check whether we need to configure the table for in a scroll pane.
	 */
	@Override
	public void addNotify() {
		super.addNotify();
		// After super.addNotify the parent chain is in place, so the header placement can be
		// decided.
		configureEnclosingScrollPane();
	}


	/**
	 * If this is placed in a JScrollPane
	 * move the table header from the header container to the scroll pane
	 */
	protected void configureEnclosingScrollPane() {
	
	    // Removing the header first means that repeated addNotify calls never add it twice.
	    _tableHeaderContainer.removeAll();
		
	    Container p = getParent();
	
	    if ( p instanceof JViewport ) {
			Container gp = p.getParent();
			if ( gp instanceof JScrollPane ) {
			    JScrollPane scrollPane = ( JScrollPane )gp;
			    // Make certain we are the viewPort's view and not, for
			    // example, the rowHeaderView of the scrollPane -
			    // an implementor of fixed columns might do this.
			    JViewport viewport = scrollPane.getViewport();
			    if ( viewport != null && viewport.getView() == this ) {
				    // Inside the scroll pane the header becomes the column header view, so the
				    // inner container is hidden.
				    _tableHeaderContainer.setVisible(false);
				    scrollPane.setColumnHeaderView(_table.getTableHeader());
				    // If the table was in the scroll pane, and the
				    // scrollpane has a
				    // border, don't paint the standard border.
				    Border border = scrollPane.getBorder();
				    
				    // Only a missing border or one from the look and feel is replaced with the
				    // table's scroll pane border; a border set by the application is kept. Nothing
				    // changes when the look and feel defines no such border.
				    if ( border == null || border instanceof UIResource ) {
				        Border scrollPaneBorder
				            = UIManager.getBorder("Table.scrollPaneBorder");
				        if ( scrollPaneBorder != null) {
				    		scrollPane.setBorder(scrollPaneBorder);
				        }
				    }
			    }
			}
	    }
	    else {
	    	// Outside a scroll pane the header goes back into the visible container.
	    	_tableHeaderContainer.setVisible(true);
	    	_tableHeaderContainer.add(_table.getTableHeader(), "growx");
	    }
	
	    GuiHelper.doLayoutHack(_tableHeaderContainer);
	
	}


	/**
	 * Sorts by the first column whose property context equals the given one. For a match at column
	 * 2, the sort keys become the single key (2, sort); with no match, the current sort is left as
	 * it is.
	 */
	public void setSortColumn( IPropertyContext propertyContext, SortOrder sort ) {
		int index = -1;
		for( int i = 0; i < _tableModel.getColumnCount(); ++i ) {
			ColumnHandler<T> ch = _tableModel.getColumn(i);
			if ( ch instanceof PropertyContextColumnHandler) {
				if ( (((PropertyContextColumnHandler)ch).getPropertyContext()).equals(propertyContext)) {
					index = i;
					break;
				}
			}
		}

		if ( index >= 0 )
			getTableImpl().getRowSorter().setSortKeys(ListX.create(new RowSorter.SortKey[]{ new RowSorter.SortKey(index, sort)}));
		
	}


	@Override
	public List< ColumnHandler<T> > getDisplayedColumns() {
		// Displayed columns come from the model's getColumns, while getAllColumns may also hold
		// the non-visible columns that init appended.
		return _tableModel.getColumns();
	}


	@Override
	public List< ColumnHandler<T> > getAllColumns() {
		return _tableModel.getAllColumns();
	}


	@Override
	public void addColumn( ColumnHandler<T> column, int position ) {
		_tableModel.addColumn(column, position);
	}


	@Override
	public void removeColumn( ColumnHandler<T> column ) {
		_tableModel.removeColumn(column);
	}


	@Override
	public JTableHeader getTableHeader() {
		return _table.getTableHeader();
	}


	@Override
	public int columnIndex( ColumnHandler<T> column ) {
		return _tableModel.columnIndex(column);
	}


	@Override
	public JPanel getTableHeaderContainer() {
		return _tableHeaderContainer;
	}	

}
