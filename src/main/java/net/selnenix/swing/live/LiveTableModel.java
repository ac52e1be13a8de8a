/*
 * Turns a glazed event list of beans into a Swing table model whose columns are ColumnHandler
 * objects held in an M3TableFormat. addColumn, removeColumn and clearColumns do not edit the
 * installed format; each installs a fresh M3TableFormat through setTableFormat. _allColumns
 * separately records every column added through addColumn, hidden ones included. Rows are written
 * to the root list and read by model index from the source list, each under the matching write or
 * read lock. Sorting installs chained per-column comparators on the inherited sorted list, and
 * filters are kept in the inherited filter list.
 */
package net.selnenix.swing.live;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.impl.SyncListener;

import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import net.java.dev.properties.container.PropertyContextable;
import net.model3.collections.ListX;
import net.model3.lang.ObjectX;
import net.selnenix.swing.ColumnHandler;
import net.selnenix.swing.PropertyContextColumnHandler;
import net.selnenix.swing.RendererFactory;
import net.selnenix.swing.table.ColumnFilter;

/**
 * Table model backed by an event list. The columns are defined by {@link ColumnHandler}s.
 * 
 * @param <TRow> the row type
 */
public class LiveTableModel<TRow> extends EventTableModel<TRow> {

  /**
   * all columns (including hidden)
   */
  List<ColumnHandler<TRow>> _allColumns = ListX.create();

  /**
   * The list last passed to setSortKeys, stored as given; its column numbers are model indices
   * into the current format.
   */
  List<SortKey> _sortKeys = ListX.create();

  /**
   * Adapts a list of ColumnHandler objects to glazed lists' AdvancedTableFormat: the name, value,
   * class and comparator of a column all come from the handler at that index.
   */
  public static class M3TableFormat<T> implements AdvancedTableFormat<T> {

    List<ColumnHandler<T>> _handlers;

    public M3TableFormat() {
      _handlers = ListX.create();
    }

    <U> List<ColumnHandler<U>> copyHandlers() {
      // addColumn and removeColumn edit this result and then wrap it in a new format.
      return ObjectX.magicast(ListX.create(_handlers));
    }

    public M3TableFormat(List<ColumnHandler<T>> cols) {
      // Keeps the given list itself, so later changes to cols show up in this format.
      _handlers = cols;
    }

    public int getColumnCount() {
      return _handlers.size();
    }

    public String getColumnName(int column) {
      return _handlers.get(column).getSingularName();
    }

    public Object getColumnValue(T baseObject, int column) {
      return _handlers.get(column).getColumnValue(baseObject, -1);
    }

    @SuppressWarnings("rawtypes")
    public Class getColumnClass(int column) {
      return _handlers.get(column).getColumnType();
    }

    @SuppressWarnings({
        "unchecked", "rawtypes"
    })
    public Comparator getColumnComparator(final int column) {
      // Compares two rows by their values in this column using ObjectX.compareTo; setSortKeys
      // reverses and chains these comparators.
      return new Comparator<T>() {

        public int compare(T c1, T c2) {
          Object v1 = getColumnValue(c1, column);
          Object v2 = getColumnValue(c2, column);

          return ObjectX.compareTo(v1, v2);
        }

      };

    }

  }

  public LiveTableModel(EventList<TRow> rows) {
    // A new model starts with no columns because it gets an empty format.
    super(rows, new M3TableFormat<TRow>());
  }

  public LiveTableModel() {
    // Starts from a new, empty BasicEventList.
    this(new BasicEventList<TRow>());
  }

  /**
   * Initialize the renderers and editors for each column using the specified RendererFactory, which may be null. The column handler's
   * renderer and editor are used when not null. Otherwise rendererFactory (if not null) is consulted using the column type. If neither
   * provides one, the table's original renderer or editor is kept.
   */
  public void initializeDefaultCellRenderers(JTable table, RendererFactory rendererFactory) {

    // Handler i is applied to column i of the table's column model, so this matches only while the
    // view columns are in model order, and the column model must have at least getColumnCount()
    // columns.
    for (int i = 0; i < getColumnCount(); i++) {
      ColumnHandler<TRow> handler = getColumn(i);

      TableCellRenderer renderer = handler.getTableCellRenderer();
      if (renderer == null && rendererFactory != null) {
        renderer = rendererFactory.getTableCellRenderer(handler.getColumnType());
      }
      if (renderer != null) {
        table.getColumnModel().getColumn(i).setCellRenderer(renderer);

      }

      TableCellEditor editor = handler.getTableCellEditor();
      if (editor == null && rendererFactory != null) {
        editor = rendererFactory.getTableCellEditor(handler.getColumnType());
      }
      if (editor != null) {
        table.getColumnModel().getColumn(i).setCellEditor(editor);

      }
    }
  }

  /**
   * Keep the root list of this model in sync with the given list.
   * 
   * @param liveRows
   */
  public void setLiveRows(EventList<TRow> liveRows) {

    // The read lock on liveRows and the write lock on the root are both held while the
    // SyncListener is created, so no other writer changes either list during that step; the
    // unlocks in finally run even if construction throws.
    liveRows.getReadWriteLock().readLock().lock();
    getRoot().getReadWriteLock().writeLock().lock();
    try {
      new SyncListener<TRow>(liveRows, getRoot());
    } finally {
      liveRows.getReadWriteLock().readLock().unlock();
      getRoot().getReadWriteLock().writeLock().unlock();
    }

  }

  public int columnIndex(ColumnHandler<TRow> column) {
    // Returns -1 for a column that is not in the current format, even if it is in the all-columns
    // list.
    return getColumns().indexOf(column);
  }

  @SuppressWarnings("unchecked")
  public M3TableFormat<? super TRow> getTableFormat() {
    return (M3TableFormat<? super TRow>) super.getTableFormat();
  }

  @SuppressWarnings({
      "unchecked", "rawtypes"
  })
  public ColumnHandler<TRow> addColumn(PropertyContextable context) {
    return addColumn(new PropertyContextColumnHandler<TRow>(context.getContext()));
  }

  public ColumnHandler<TRow> addColumn(ColumnHandler<TRow> col) {
    // -1 means append at the end.
    return addColumn(col, -1);
  }

  public ColumnHandler<TRow> addColumn(ColumnHandler<TRow> col, int colId) {
    // Recorded in the all-columns list first, where duplicates are skipped.
    addAllColumn(col);

    List<ColumnHandler<TRow>> cols = getTableFormat().copyHandlers();

    // A negative colId appends; otherwise the column is inserted at that position and later
    // columns shift right, e.g. colId 1 on [A, B, C] gives [A, col, B, C]; a colId above the
    // column count makes List.add throw.
    if (colId < 0) {
      cols.add(col);
    } else {
      cols.add(colId, col);
    }

    // The edited list goes into a new format rather than into the one already installed.
    setTableFormat(new M3TableFormat<TRow>(cols));

    return col;
  }

  protected void addAllColumn(ColumnHandler<TRow> col) {
    // contains relies on ColumnHandler equality, so an equal handler is recorded only once.
    if (!_allColumns.contains(col)) {
      _allColumns.add(col);
    }
  }

  /**
   * Get row at the given model index.
   * 
   * @param rowIndex
   * @return
   */
  public TRow getRow(int rowIndex) {
    // rowIndex is a model index into the source list, which is read under its read lock.
    _source.getReadWriteLock().readLock().lock();
    try {
      return _source.get(rowIndex);
    } finally {
      _source.getReadWriteLock().readLock().unlock();
    }
  }

  /**
   * Get the column at the given model index.
   * 
   * @param columnIndex
   * @return
   */

  public ColumnHandler<TRow> getColumn(int columnIndex) {
    return ObjectX.magicast(getTableFormat()._handlers.get(columnIndex));
  }

  public List<ColumnHandler<TRow>> getColumns() {
    return ObjectX.magicast(getTableFormat()._handlers);
  }

  /**
   * Remove all columns.
   */
  public void clearColumns() {
    // Only the visible format is emptied; the all-columns list keeps its entries.
    setTableFormat(new M3TableFormat<TRow>());
  }


  public boolean removeColumn(ColumnHandler<TRow> column) {

    List<ColumnHandler<TRow>> cols = getTableFormat().copyHandlers();

    // Returns false when the column was not in the format; a new format is installed either way,
    // and the all-columns list is never changed here.
    boolean ret = cols.remove(column);

    setTableFormat(new M3TableFormat<TRow>(cols));

    return ret;
  }

  public List<ColumnHandler<TRow>> getAllColumns() {
    return _allColumns;
  }

  public EventList<? extends TRow> getRows() {
    return _source;
  }


  /**
   * Add a row to the root list. Returns the row count before the row was added.
   */
  public int addRow(final TRow row) {
    _root.getReadWriteLock().writeLock().lock();
    try {
      int idx = this.getRowCount();
      _root.add(row);
      return idx;
    } finally {
      _root.getReadWriteLock().writeLock().unlock();

    }
  }

  /**
   * Remove the given row from the root list.
   */
  public void removeRow(final TRow row) {
    _root.getReadWriteLock().writeLock().lock();
    try {
      // Removes the first element equal to row, or nothing if there is none.
      _root.remove(row);
    } finally {
      _root.getReadWriteLock().writeLock().unlock();
    }
  }

  public int getRowIndex(TRow object) {
    _source.getReadWriteLock().readLock().lock();

    try {
      // Returns -1 when object is not in the source list.
      return _source.indexOf(object);
    } finally {
      _source.getReadWriteLock().readLock().unlock();
    }
  }

  public List<SortKey> getSortKeys() {
    return _sortKeys;
  }

  @SuppressWarnings("unchecked")
  public void setSortKeys(List<SortKey> sortKeys) {
    List<Comparator<TRow>> sort = ListX.create();

    // Keys are chained in list order, so the first key decides and later keys only break ties;
    // e.g. [(2, DESCENDING), (0, ASCENDING)] sorts by column 2 from high to low, then by column 0.
    // Any order other than DESCENDING, UNSORTED included, sorts ascending.
    for (final SortKey key : sortKeys) {

      final Comparator<TRow> columnComparator = getTableFormat().getColumnComparator(key.getColumn());
      if (key.getSortOrder() == SortOrder.DESCENDING) {
        Comparator<TRow> reverseComparator = GlazedLists.reverseComparator(columnComparator);
        sort.add(reverseComparator);
      } else {
        sort.add(columnComparator);
      }

    }
    _sortedList.setComparator(GlazedLists.chainComparators(sort));

    // Assigned only after the comparator is installed, so if building the comparator throws, the
    // old keys remain.
    this._sortKeys = sortKeys;

  }


  public void addFilter(final ColumnFilter filter) {
    // An equal filter already in the list is not added again.
    if (!_filters.contains(filter)) {
      this._filters.add(filter);
    }
  }

  public void removeFilter(final ColumnFilter filter) {
    // Removing a filter that is not in the list does nothing.
    if (_filters.contains(filter)) {
      this._filters.remove(filter);
    }
  }

}
