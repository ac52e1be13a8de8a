/*
 * Builds a BeanTableModel that holds only those data-feed entities of one type that pass a
 * predicate. Feed events go through the listener into processRow, which compares the filter result
 * with membership in _rows. It adds or removes a row only when the two differ, so _rows always
 * mirrors the delegate's contents. The first getTableModel call registers with the feed unless
 * attachToDataFeed already ran. Changing the filter affects only later events until resetFilter
 * reprocesses the feed's current list.
 */
package net.selnenix.swing;

import ca.odell.glazedlists.EventList;

import com.google.common.base.Predicate;
import com.google.inject.Inject;

import java.util.Set;

import net.model3.collections.SetX;
import net.model3.guice.DependencyInjector;
import net.model3.lang.ClassX;
import net.selnenix.datafeed.DataFeedListener;
import net.selnenix.datafeed.DataFeedService;

public class FilteredTableModelBuilder<T> {
	/**
	 * The default filter accepts every entity.
	 */
	Predicate<T> _filter = new Predicate<T>() {
		@Override
		public boolean apply(T input) {
			return true;
		}
	};

	BeanTableModel<T> _delegate;

	@Inject
	DataFeedService _dataFeedService;

	/**
	 * Records which entities are in the delegate, so adds and removes stay idempotent without
	 * querying the table model.
	 */
	Set<T> _rows = SetX.create();

	Class<T> _type;

	boolean _attached;

	public FilteredTableModelBuilder() {
		DependencyInjector.inject(this);

		// The type comes from the generic parameter of the runtime class, which requires a
		// subclass that binds T. The toString call throws at construction if no type was found.
		_type = ClassX.getParameterizedType(getClass());
		_type.toString();
		_delegate = new BeanTableModel<T>();

	}

	public FilteredTableModelBuilder(Class<T> type) {
		DependencyInjector.inject(this);
		_type = type;
		_type.toString();
		_delegate = new BeanTableModel<T>();
	}

	public FilteredTableModelBuilder(Class<T> type, Predicate<T> filter) {
		this(type);
		_filter = filter;
		_delegate = new BeanTableModel<T>();
	}

	public FilteredTableModelBuilder(Predicate<T> filter) {
		this();
		_filter = filter;
		_delegate = new BeanTableModel<T>();
	}

	public FilteredTableModelBuilder(BeanTableModel<T> model, Predicate<T> filter) {
		this();
		_filter = filter;
		// The supplied model replaces the one created by this(), so rows go into the caller's
		// model.
		_delegate = model;
	}

	public void setFilter(Predicate<T> filter) {
		_filter = filter;
	}

	public void attachToDataFeed() {
		_attached = true;
		_dataFeedService.registerDataFeed(getType(), _dataFeedListener);
	}

	Class<T> getType() {
		return _type;
	}

	void processRow(T entity) {
		boolean contains = _rows.contains(entity);
		boolean shouldBeInList = _filter.apply(entity);
		// For example, an entity in _rows whose change makes the filter false gives contains true
		// and shouldBeInList false, so the entity is removed. Equal values mean no change.
		if (contains != shouldBeInList) {
			if (shouldBeInList) {
				addRowImpl(entity);
			} else {
				removeRowImpl(entity);
			}
		}
	}

	private void addRowImpl(T entity) {
		_rows.add(entity);
		_delegate.addRow(entity);
	}

	void removeRow(T entity) {
		if (_rows.contains(entity)) {
			removeRowImpl(entity);
		}
	}

	private void removeRowImpl(T entity) {
		_rows.remove(entity);
		_delegate.removeRow(entity);
	}

	public BeanTableModel<T> getTableModel() {
		if (!_attached) {
			attachToDataFeed();
		}
		return _delegate;
	}

	public void resetFilter() {
		EventList<T> list = _dataFeedService.getDataFeed(getType());
		if (list != null) {
			_dataFeedListener.newBeanList(list);
		}
	}

	/**
	 * Field initializers run before any constructor body, so this listener exists by the time
	 * attachToDataFeed can be called.
	 */
	DataFeedListener<T> _dataFeedListener = new DataFeedListener<T>() {

		@Override
		public void beanAdded(T datum) {
			processRow(datum);

		}

		@Override
		public void beanChanged(T datum) {
			processRow(datum);
			// The row-changed event fires even if processRow has just removed the row or added it.
			_delegate.fireRowChanged(datum);
		}

		@Override
		public void beanRemoved(T datum) {
			removeRow(datum);
		}

		@Override
		public void newBeanList(EventList<T> datums) {
			// The delegate and _rows are cleared together to keep them in step, and then every
			// entity in the new list is filtered afresh.
			_delegate.clearAllRows();
			_rows.clear();
			for (T t : datums) {
				processRow(t);
			}
		}

	};

}
