/*
 * A Glazed Lists matcher editor that filters rows by one column's value. Its matcher reads each
 * row's value through the column and passes it to include. While the filter is active, include
 * keeps a value only if it is in the selected set (when a set is given) and its text contains the
 * search text, ignoring case. Setters do not refilter on their own; callers must call refilter to
 * notify listeners.
 */
package net.selnenix.swing.table;

import ca.odell.glazedlists.matchers.AbstractMatcherEditor;
import ca.odell.glazedlists.matchers.Matcher;

import java.util.Set;

import net.model3.lang.StringX;
import net.model3.logging.Log;
import net.model3.logging.LogHelper;
import net.selnenix.swing.ColumnHandler;

public class ColumnFilter<T> extends AbstractMatcherEditor<T> {

	private static final Log	logger				= LogHelper.getLog(ColumnFilter.class);
	String						_searchText			= "";
	String						_searchTextLowerCase = "";
	Set<Object>					_selectedValues;
	boolean						_active;
	ColumnHandler<T>			_column;

	public ColumnFilter(ColumnHandler<T> column) {
		_active = false;
		currentMatcher = new Matcher<T>() {

			@Override
			public boolean matches(T item) {
				// _column is read when the matcher runs, after the constructor has assigned it,
				// and -1 is passed because the row index is not known.
				Object value = _column.getColumnValue(item, -1);
				return include(value);
			}
		};
		_column = column;
	}

	public void refilter() {
		fireChanged(currentMatcher);
	}

	/**
	 * @param value
	 * @return whether to include the value given the searchText and selectedValues
	 */
	public boolean include(Object value) {
		// An inactive filter passes everything; a null value or a value with blank text also
		// passes, so empty cells are never hidden.
		if (!_active) {
			return true;
		}
		if (value == null) {
			return true;
		}
		if (StringX.isBlank(value.toString())) {
			// Blank text from a value that is not a String is logged with a stack trace, but the
			// value still passes.
			if (!(value instanceof String)) {
				logger.warn("toString is null, but column value is not null", new RuntimeException());				
			}
			return true;
		}

		// A null set means any value is allowed; otherwise the value must equal a set member. Its
		// lower-cased text must then contain the search text, so "Berlin" passes the search "ERL",
		// and an empty search passes everything.
		boolean inSelection = _selectedValues == null || _selectedValues.contains(value);
		if (inSelection) {
			return value.toString().toLowerCase().contains(_searchTextLowerCase);
		}
		return false;
	}

	public boolean isActive() {
		return _active;
	}

	public void setActive(boolean b) {
		_active = b;
	}

	public void setSearchText(String searchText) {
		_searchText = searchText;
		// The lower-case copy is kept so that include does not convert the search text for every
		// row; searchText must not be null.
		_searchTextLowerCase = _searchText.toLowerCase();
	}

	public String getSearchText() {
		return _searchText;
	}

	public void setSelectedValues(Set<Object> checkBoxItems) {
		_selectedValues = checkBoxItems;
	}

	public Set<Object> getSelectedValues() {
		return _selectedValues;
	}
}
