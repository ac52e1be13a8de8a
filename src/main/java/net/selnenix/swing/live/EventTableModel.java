package net.selnenix.swing.live;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.event.ListEvent;
import ca.odell.glazedlists.event.ListEventListener;
import ca.odell.glazedlists.gui.AdvancedTableFormat;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.matchers.MatcherEditor;
import ca.odell.glazedlists.swing.GlazedListsSwing;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over the pipeline root, then the rows that every filter matches, then their sorted
 * order. The table reads the sorted rows through a proxy whose changes arrive on the event
 * dispatch thread, so the root may be changed from any thread.
 *
 * @param <E> the row type
 */
public class EventTableModel<E> extends AbstractTableModel implements ListEventListener<E> {

    /**
     * The writable rows, unfiltered and unsorted.
     */
    protected EventList<E> _root;

    /**
     * The filters; a row is shown when all of them match it. Adding, removing or changing one
     * filters again.
     */
    protected EventList<MatcherEditor<E>> _filters = new BasicEventList<MatcherEditor<E>>();

    /**
     * The filtered rows, in the order of its comparator (source order while it has none).
     */
    protected SortedList<E> _sortedList;

    /**
     * The displayed rows: the sorted list as seen on the event dispatch thread. Row i of the table
     * is element i of this list.
     */
    protected EventList<E> _source;

    TableFormat<? super E> _tableFormat;

    final MutableTableModelEvent _tableModelEvent = new MutableTableModelEvent(this);

    public EventTableModel(EventList<E> root, TableFormat<? super E> tableFormat) {
        _root = root;
        _tableFormat = tableFormat;
        _root.getReadWriteLock().readLock().lock();
        try {
            FilterList<E> filtered = new FilterList<E>(_root, new CompositeMatcherEditor<E>(_filters));
            _sortedList = new SortedList<E>(filtered, null);
            _source = GlazedListsSwing.swingThreadProxyList(_sortedList);
            _source.addListEventListener(this);
        } finally {
            _root.getReadWriteLock().readLock().unlock();
        }
    }

    public EventList<E> getRoot() {
        return _root;
    }

    public EventList<E> getSource() {
        return _source;
    }

    public SortedList<E> getSortabledList() {
        return _sortedList;
    }

    public EventList<MatcherEditor<E>> getFilters() {
        return _filters;
    }

    public TableFormat<? super E> getTableFormat() {
        return _tableFormat;
    }

    /**
     * Replaces the columns; the table rebuilds them.
     */
    public void setTableFormat(TableFormat<E> tableFormat) {
        _tableFormat = tableFormat;
        _tableModelEvent.setStructureChanged();
        fireTableChanged(_tableModelEvent);
    }

    public void listChanged(ListEvent<E> listChanges) {
        while (listChanges.nextBlock()) {
            _tableModelEvent.setValues(listChanges.getBlockStartIndex(), listChanges.getBlockEndIndex(), listChanges.getType());
            fireTableChanged(_tableModelEvent);
        }
    }

    public int getRowCount() {
        _source.getReadWriteLock().readLock().lock();
        try {
            return _source.size();
        } finally {
            _source.getReadWriteLock().readLock().unlock();
        }
    }

    public int getColumnCount() {
        return _tableFormat.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return _tableFormat.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        if (_tableFormat instanceof AdvancedTableFormat) {
            return ((AdvancedTableFormat<?>) _tableFormat).getColumnClass(column);
        }
        return super.getColumnClass(column);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        _source.getReadWriteLock().readLock().lock();
        try {
            return _tableFormat.getColumnValue(_source.get(rowIndex), columnIndex);
        } finally {
            _source.getReadWriteLock().readLock().unlock();
        }
    }
}
