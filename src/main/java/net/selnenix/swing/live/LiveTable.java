/*
 * Builds a Swing table component over a LiveTableModel whose rows are beans. Each constructor
 * injects dependencies, resolves the bean context for the row type and calls init. init wires the
 * model and an EventSelectionModel into an inner DelegateTable and lays out the header, the table
 * and a hidden add-row button. It also installs rollover, cell-rendering and context-menu
 * handlers, fills an empty model with columns from the bean's table view definition, and hands the
 * component to LiveTableUtil for header popups. Renderers are applied lazily in paint whenever the
 * column count changes, and addNotify places the table header either in the enclosing scroll pane
 * or in the component's own header container.
 */
package net.selnenix.swing.live;

import ca.odell.glazedlists.swing.EventSelectionModel;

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
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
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
import net.model3.guice.DependencyInjector;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.model3.swing.GuiHelper;
import net.selnenix.swing.BeanListener;
import net.selnenix.swing.ColumnHandler;
import net.selnenix.swing.ContextMenuFactory;
import net.selnenix.swing.DelegateTable;
import net.selnenix.swing.HStringProvider;
import net.selnenix.swing.M3Layout;
import net.selnenix.swing.M3Panel;
import net.selnenix.swing.PropertyContextColumnHandler;
import net.selnenix.swing.RendererFactory;
import net.selnenix.swing.beanprops.BeanViewsFactory;
import net.selnenix.swing.beanprops.TableViewDefinition;

public class LiveTable<T> extends JComponent {

  private static final Logger logger = LoggerHelper.getLogger();
  static {
    logger.toString();
  }

  private static final long serialVersionUID = 1L;

  /**
   * Filled by DependencyInjector.inject at the start of every constructor, before init runs; init
   * reads _beanViewsFactory when the model has no columns, and the context-menu click handler uses
   * _contextMenuFactory.
   */
  @Inject
  HStringProvider _stringProvider;

  @Inject
  RendererFactory _rendererFactory;

  @Inject
  ContextMenuFactory _contextMenuFactory;

  @Inject
  BeanViewsFactory _beanViewsFactory;

  /**
   * Bean context of the row type; its display name labels the add-row button, and its type selects
   * the table view definition when no property context is given.
   */
  final IBeanContext _beanContext;

  /**
   * Null unless the component was built from an IPropertyContext; when set, init takes the table
   * view definition from it instead of from the row type.
   */
  final IPropertyContext _propertyContext;

  final LiveTableModel<T> _tableModel;

  /**
   * Inner table that does the drawing and selection; most public methods of this component
   * delegate to it.
   */
  DelegateTable _table = new DelegateTable();

  /**
   * Created in init over the model's source list and installed as the inner table's selection
   * model, so getSelectionModel and addSimpleSelectionListener work on the same object.
   */
  EventSelectionModel<T> _eventSelectionModel;

  /**
   * Holds the table header when this component is not the view of a scroll pane;
   * configureEnclosingScrollPane empties it and decides whether it is shown.
   */
  M3Panel _tableHeaderContainer = new M3Panel("ins 0, fillx");

  /**
   * Column count at the last paint; -1 never equals a real count, so the first paint always
   * initializes renderers.
   */
  int _lastPaintColumntCount = -1;

  /**
   * Hidden by init and exposed only through getAddRowButton.
   */
  JButton _addRowButton = new JButton();

  /**
   * Read inside init, so the four-argument constructor must assign it before calling init; when
   * false, no context-menu mouse listener is installed.
   */
  boolean _addStandardMouseClickAdapter = true;

  /**
   * Create a LiveTable for the specified IPropertyContext. The row type is determined by the context type.
   * 
   * @param context
   */
  public LiveTable(IPropertyContext context) {
    // Injection has to come first because init, called at the end, needs the injected factories.
    DependencyInjector.inject(this);
    this._propertyContext = context;
    _beanContext = BeanContainer.get().getContext(context.getType());
    _tableModel = new LiveTableModel<T>();
    init();
  }

  /**
   * Create a LiveTable for the specified rowClass. {@link LiveTableModel} is derived from defaults.
   * 
   */
  public LiveTable(Class<T> rowClass) {
    DependencyInjector.inject(this);
    _beanContext = BeanContainer.get().getContext(rowClass);
    _tableModel = new LiveTableModel<T>();
    // Without a property context, init looks up the table view definition by the row class.
    this._propertyContext = null;
    init();
  }

  public LiveTable(Class<T> rowClass, LiveTableModel<T> tableModel) {
    DependencyInjector.inject(this);
    _beanContext = BeanContainer.get().getContext(rowClass);
    // A model that already has columns keeps them, because init adds default columns only to an
    // empty model.
    _tableModel = tableModel;
    this._propertyContext = null;
    init();
  }

  public LiveTable(Class<T> rowClass, LiveTableModel<T> tableModel, boolean addStandardMouseClickAdapter) {
    DependencyInjector.inject(this);
    _beanContext = BeanContainer.get().getContext(rowClass);
    _tableModel = tableModel;
    this._propertyContext = null;
    _addStandardMouseClickAdapter = addStandardMouseClickAdapter;
    init();
  }

  private void init() {

    _table.setModel(_tableModel);
    // The selection model is built over the model's source list and replaces the inner table's
    // default selection model.
    _eventSelectionModel = new EventSelectionModel<T>(_tableModel.getSource());
    _table.setSelectionModel(_eventSelectionModel);

    setLayout(new M3Layout("fillx, insets 0, hidemode 3"));
    _tableHeaderContainer.add(_table.getTableHeader(), "growx");
    add(_tableHeaderContainer, "growx,wrap");
    add(_table, "growx, wrap");
    add(_addRowButton, "right, wrap");
    // The label comes from the bean context, e.g. a display name of Order gives "Add Order".
    _addRowButton.setText("Add " + _beanContext.getDisplayName());
    _addRowButton.setVisible(false);

    setDoubleBuffered(true);

    // rollover
    MouseAdapter rollOverAdapter = new MouseAdapter() {

      @Override
      public void mouseExited(MouseEvent e) {
        // Leaving the table resets the rollover row to -1, the same value rowAtPoint returns off
        // any row.
        _table.setRollOverRowIndex(-1);
        repaint();
      }

      @Override
      public void mouseMoved(MouseEvent e) {
        // rowAtPoint returns -1 below the last row, which clears the rollover just as leaving the
        // table does.
        int rowIndex = _table.rowAtPoint(e.getPoint());
        // Repainting only when the row changes avoids a repaint for every pixel moved within one
        // row.
        if (rowIndex != _table.getRollOverRowIndex()) {
          _table.setRollOverRowIndex(rowIndex);
          repaint();

        }
      }

    };
    // Registered as both kinds of listener because exits arrive as mouse events and moves as
    // mouse-motion events.
    _table.addMouseListener(rollOverAdapter);
    _table.addMouseMotionListener(rollOverAdapter);
    _table.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    // default cell renderer
    _table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {

      private static final long serialVersionUID = -347184672129699492L;

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // column is a view index; the handler is looked up by the column's model index, so a moved
        // column still gets its own handler.
        TableColumn tableColumn = table.getColumnModel().getColumn(column);
        @SuppressWarnings("unchecked")
        ColumnHandler<T> handler = getModel().getColumn(tableColumn.getModelIndex());

        String nss;

        // A null value renders as an empty string.
        if (value == null) {
          nss = "";
        } else if (value instanceof Collection) {
          StringBuilder sb = new StringBuilder();
          @SuppressWarnings("rawtypes")
          Collection c = (Collection) value;
          @SuppressWarnings("rawtypes")
          Iterator iter = c.iterator();
          while (iter.hasNext()) {
            Object o = iter.next();
            if (sb.length() > 0) {
              sb.append(",");
            }
            sb.append(handler.getHStringAdapter().valueToString(o));
          }
          nss = sb.toString();

        } else {
          nss = handler.getHStringAdapter().valueToString(value);
        }

        // The formatted string is passed instead of the raw value, so the superclass only ever
        // renders text.
        return super.getTableCellRendererComponent(table, nss, isSelected, hasFocus, row, column);
      }
    });


    // addSimpleSelectionListener reads only getSelectedRow, which matches single selection.
    _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    if (_addStandardMouseClickAdapter) {
      _table.addMouseListener(new MouseAdapter() {

        @Override
        public void mouseClicked(MouseEvent e) {
          // Only clicks that GuiHelper treats as context-menu triggers count, and a click off any
          // row (row -1) is ignored.
          if (GuiHelper.isContextMenuTrigger(e)) {
            int row = _table.rowAtPoint(e.getPoint());
            if (row >= 0) {
              // The view row is converted to a model row because getRow indexes the model's source
              // list.
              row = _table.convertRowIndexToModel(row);
              T value = getModel().getRow(row);

              _contextMenuFactory.show(value, _table, e.getPoint());

            }
          }
        }

      });
    }

    // Default columns are added only to an empty model, so a model supplied with its own columns
    // is left as it is.
    if (getModel().getColumnCount() == 0) {
      TableViewDefinition def;
      if (_propertyContext != null) {
        def = _beanViewsFactory.getTableViewDefinition(_propertyContext);
      } else {
        def = _beanViewsFactory.getTableViewDefinition(_beanContext.getType());
      }
      // Visible properties become table columns through addColumn, which also records them in the
      // all-columns list.
      for (IPropertyContext child : def.getProperties()) {
        getModel().addColumn(child);
      }
      // Non-visible properties go only into the all-columns list, so the model knows them but the
      // table does not show them.
      for (IPropertyContext child : def.getNonVisibleProperties()) {
        ColumnHandler<T> handler = new PropertyContextColumnHandler<T>(child);
        getModel().getAllColumns().add(handler);

      }
    }

    // Runs last so the header renderers see the columns just added; inside a constructor the
    // component has no parent yet, so the scroll-pane setup there waits for an ancestor event.
    LiveTableUtil.addPopupsToTable(this, true);

  }

  /**
   * Get the model for this table, which is a {@link LiveTableModel}
   */
  public LiveTableModel<T> getModel() {
    return _tableModel;
  }

  /**
   * Applies renderers and editors from the column handlers or the injected RendererFactory; paint
   * calls this when the column count changes.
   */
  void initializeDefaultCellRenderers() {
    getModel().initializeDefaultCellRenderers(_table, _rendererFactory);
  }

  public EventSelectionModel<T> getSelectionModel() {
    return _eventSelectionModel;
  }

  @Override
  public void paint(Graphics g) {
    // A hack to register renderers only when the table is painted: the table model can be changed before the view is
    // painted, so the renderers are (re)initialized here whenever the column count changes.
    if (_lastPaintColumntCount != getModel().getColumnCount()) {
      // Only the column count is compared; e.g. going from 3 to 4 columns re-initializes the
      // renderers on the next paint.
      initializeDefaultCellRenderers();
      _lastPaintColumntCount = getModel().getColumnCount();
    }

    super.paint(g);
  }

  // ----------------------
  // * Delegates to JTable
  // ----------------------

  public Color getOddRowBackground() {
    return _table.getOddRowBackground();
  }

  public Color getEvenRowBackground() {
    return _table.getEvenRowBackground();
  }

  public void setEvenRowBackground(Color c) {
    _table.setEvenRowBackground(c);
  }

  public void setOddRowBackground(Color c) {
    _table.setOddRowBackground(c);
  }

  public void addSimpleSelectionListener(final BeanListener<T> simpleSelectionListener) {
    // Listens on the EventSelectionModel installed in init and reports only final changes,
    // skipping events that are still adjusting.
    _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

      public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) {
          T selection = null;
          try {
            // The selected view row is converted to a model row before the lookup; if any step
            // throws, selection stays null and the listener receives null.
            int row = _table.getSelectedRow();
            row = _table.convertRowIndexToModel(row);
            selection = getModel().getRow(row);
          } catch (Exception ee) {
            // nothing
          }


          simpleSelectionListener.beanEvent(selection);
        }
      }
    });
  }


  public JButton getAddRowButton() {
    return _addRowButton;
  }

  public void setRolloverBackground(Color rollOverColor) {
    _table.setRolloverBackground(rollOverColor);
  }

  public void setRolloverForeground(Color rollOverForeground) {
    _table.setRolloverForeground(rollOverForeground);

  }

  public Color getRolloverForeground() {
    return _table.getRolloverForeground();
  }

  public Color getRolloverBackground() {
    return _table.getRolloverBackground();
  }

  public int rowAtPoint(Point point) {
    return _table.rowAtPoint(point);
  }

  /**
   * Exposes the inner table; LiveTableUtil uses it to reach the header and to convert column
   * indices.
   */
  public JTable getTableImpl() {
    return _table;
  }

  @Override
  public void setName(String name) {
    // Names the inner table rather than this component, whose own name is left unchanged.
    _table.setName(name);
  }

  public void clearSelection() {
    _table.clearSelection();
  }

  @SuppressWarnings("unchecked")
  public static <T> LiveTable<T> create(Class<?> clz) {
    // The cast is unchecked, so nothing verifies that clz matches the T the caller expects.
    return new LiveTable<T>((Class<T>) clz);
  }

  public static <T> LiveTable<T> create(IPropertyContext view) {
    return new LiveTable<T>(view);
  }

  @Override
  public void addNotify() {
    // Runs each time the component is attached to a displayable hierarchy, so the header is placed
    // again after every move into or out of a scroll pane.
    super.addNotify();
    configureEnclosingScrollPane();
  }

  protected void configureEnclosingScrollPane() {
    // Emptied first so the header is never added twice; only the non-viewport branch refills it.
    _tableHeaderContainer.removeAll();

    Container p = getParent();
    // A viewport that is not inside a JScrollPane, or whose view is not this component, leaves the
    // container empty with its visibility unchanged.
    if (p instanceof JViewport) {
      Container gp = p.getParent();
      if (gp instanceof JScrollPane) {
        JScrollPane scrollPane = (JScrollPane) gp;
        JViewport viewport = scrollPane.getViewport();
        // Make certain we are the viewport's view and not, for
        // example, the rowHeaderView of the scrollPane -
        // an implementor of fixed columns might do this.
        if (viewport != null && viewport.getView() == this) {

          _tableHeaderContainer.setVisible(false);
          scrollPane.setColumnHeaderView(_table.getTableHeader());

          Border border = scrollPane.getBorder();
          // Only a missing border or a look-and-feel border is replaced, so a border the
          // application set on the scroll pane is kept.
          if (border == null || border instanceof UIResource) {
            Border scrollPaneBorder = UIManager.getBorder("Table.scrollPaneBorder");

            if (scrollPaneBorder != null) {
              scrollPane.setBorder(scrollPaneBorder);
            }
          }
        }
      }
    } else {
      // Any other parent, or no parent at all, shows the header in the container above the table.
      _tableHeaderContainer.setVisible(true);
      _tableHeaderContainer.add(_table.getTableHeader(), "growx");

    }
    GuiHelper.doLayoutHack(_tableHeaderContainer);
  }

  /**
   * This is the same header object that configureEnclosingScrollPane moves between the container
   * and the scroll pane.
   */
  public JTableHeader getTableHeader() {
    return _table.getTableHeader();
  }

  public JPanel getTableHeaderContainer() {
    return _tableHeaderContainer;
  }

}
