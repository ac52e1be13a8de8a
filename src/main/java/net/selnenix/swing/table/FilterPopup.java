/*
 * A popup for one table column that offers ascending and descending sort, clearing the filter, a
 * search field, a select-all box and one checkbox per distinct non-null value of the column. The
 * constructor makes sure the column filter has a selected-values set, starting with every choice
 * selected, and holds the set the filter returns, so the checkbox handlers add to and remove from
 * it directly. Every change, whether a checkbox, select all, the search text or clearing, goes
 * through refilterTable. That method keeps the select-all box in step, marks the filter active or
 * inactive, sorts the rows again and repaints the header. Sorting uses the list comparator when
 * the helper is a LiveTable, and row sorter sort keys otherwise.
 */
package net.selnenix.swing.table;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.model3.collections.ListX;
import net.model3.collections.MapX;
import net.model3.collections.SetX;
import net.model3.lang.StringX;
import net.model3.logging.Logger;
import net.model3.logging.LoggerHelper;
import net.selnenix.swing.ColumnHandler;
import net.selnenix.swing.live.LiveTable;
import net.selnenix.swing.popup.AbstractPopup;

public class FilterPopup extends AbstractPopup {
	static final Logger						logger				= LoggerHelper.getLogger();
	final Set<Object>						_selectedChoices;
	final Set<Object>						_allChoices;
	final ColumnHandler		_column;
	/**
	 * Holds each choice that got a checkbox, so select all and clear can tick every box without
	 * rebuilding the panel.
	 */
	final Map<Object, JCheckBox>	_choicesToCheckboxes	= MapX.create();
	final TableModelColumnHelper						_table;
	final JTextField						_searchField		= new JTextField(20);

	/**
	 * Stays null until createSelectAllCB runs from addComponentsToPanel, and refilterTable and
	 * clearFilter both dereference it, so neither may run before then.
	 */
	JCheckBox								_selectAll;

	public FilterPopup(final TableModelColumnHelper table, final Point location, final ColumnHandler column, final Set<Object> allChoices) {
		super(table.getTableImpl(), location);
		_table = table;
		_allChoices = allChoices;
		// A filter with no selection yet starts with every choice selected, so a freshly opened
		// popup hides no rows.
		if (column.getFilter().getSelectedValues() == null) {
			column.getFilter().setSelectedValues(SetX.create(_allChoices));
		}
		_selectedChoices = column.getFilter().getSelectedValues();
		_column = column;
		initView();
	}

	@Override
	protected void addComponentsToPanel() {
		_searchField.setName("SearchField");
		addItem("Sort Ascending A-Z", new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				logger.debug("sort ascending");
				setSort(SortOrder.ASCENDING);
				FilterPopup.this.close();
			}
		});
		addItem("Sort Descending Z-A", new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				logger.debug("sort descending");
				setSort(SortOrder.DESCENDING);
				FilterPopup.this.close();
			}
		});
		addItem("Clear Filter", new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				logger.debug("clear filter");
				clearFilter();
			}
		});
		// The text is set before the listener is attached, so it causes no refilter. A refilter at
		// this point would reach _selectAll, which is still null until createSelectAllCB runs below.
		_searchField.setText(_column.getFilter().getSearchText());
		_searchField.getDocument().addDocumentListener(new DocumentListener() {
			public void removeUpdate(final DocumentEvent e) {
				updateSearchText();
			}
			public void insertUpdate(final DocumentEvent e) { updateSearchText(); }
			public void changedUpdate(final DocumentEvent e) { updateSearchText(); }
		});
		_panel.add(_searchField, "wrap");

		_panel.add(createSelectAllCB(), "wrap");

		// The sort compares string forms, so numeric values sort as text: for 9 and 10, "10" comes
		// before "9".
		final List list = ListX.create(_allChoices);
		Collections.sort(list,new Comparator<Object>(){
			public int compare(final Object o1, final Object o2) {
				// null choices are skipped below, but must not break the sort
				return String.valueOf(o1).compareTo(String.valueOf(o2));
			}
		});
		for (final Object choice : list) {
			// A null value gets no checkbox, but select all and clear still add it to the selected
			// set because they add all of _allChoices.
			if (choice == null) continue;
			final JCheckBox cb = new JCheckBox(choice.toString());
			cb.setName(choice.toString());
			cb.setFocusable(true);
			cb.setSelected(_selectedChoices.contains(choice));
			_panel.add(cb, "wrap");
			_choicesToCheckboxes.put(choice, cb);
			cb.addActionListener(new ActionListener() {
				public void actionPerformed(final ActionEvent e) {
					cb.requestFocusInWindow();
					if (cb.isSelected()) {
						_selectedChoices.add(choice);
					} else {
						_selectedChoices.remove(choice);
					}
					refilterTable();
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	void setSort(final javax.swing.SortOrder order) {
		// The same index serves as the LiveTable comparator index and as the sort key column.
		final int index = _table.columnIndex(_column);
		if (_table instanceof LiveTable) {
			final LiveTable table = (LiveTable) _table;
			final Comparator comparator = table.getModel().getTableFormat().getColumnComparator(index);
			// Descending wraps the column comparator in reverseOrder rather than fetching a second
			// comparator.
			table.getModel().getSortabledList().setComparator(order == SortOrder.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
		}
		else{
			// setSortKeys replaces any earlier keys, so after this the table is sorted by this
			// column alone.
			final java.util.List list = ListX.create(new RowSorter.SortKey(index, order));
			_table.getModel().getRowSorter().setSortKeys(list);
		}
	}

	protected final JCheckBox createSelectAllCB() {
		String text = "Select All";
		if (StringX.isNotBlank(_column.getFilter().getSearchText()))
			text += "*";
		_selectAll = new JCheckBox(text);
		_selectAll.setName("SelectAll");
		// Ticked only when every choice, including any null one, is in the selected set.
		_selectAll.setSelected(_selectedChoices.containsAll(_allChoices));
		_selectAll.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				_selectAll.requestFocusInWindow();
				if (_selectAll.isSelected()) {
					_selectedChoices.addAll(_allChoices);
				} else {
					_selectedChoices.clear();
				}
				for (final JCheckBox cb : _choicesToCheckboxes.values()) {
					cb.setSelected(_selectAll.isSelected());
				}
				refilterTable();
			}
		});
		return _selectAll;
	}

	private void updateSearchText() {
		_column.getFilter().setSearchText(_searchField.getText());
		refilterTable();
	}

	void clearFilter() {
		logger.debug("clearing filter");
		_selectAll.setSelected(true);
		_selectedChoices.addAll(_allChoices);
		// When the field holds text, this fires the document listener, which refilters once before
		// the boxes below are ticked; the final refilterTable then runs with the finished state.
		_searchField.setText("");
		for (final JCheckBox cb : _choicesToCheckboxes.values()) {
			cb.setSelected(true);
		}
		refilterTable();
	}

	void refilterTable() {
		boolean active = false;
		final boolean blankSearchText = StringX.isBlank(_column.getFilter().getSearchText());
		// The filter is active when any choice is deselected, or when all are selected but the
		// search text is not blank. With choices {A,B}: {A} is active; {A,B} with search "x" is
		// active with Select All ticked; {A,B} with a blank search is inactive. An empty selection
		// counts as active even when there are no choices.
		if (_selectedChoices.isEmpty() || !_selectedChoices.containsAll(_allChoices)) {
			_selectAll.setSelected(false);
			active = true;
		}
		else {
			_selectAll.setSelected(true);
			if (!blankSearchText) active = true;
		}
		if (blankSearchText) 
			_selectAll.setText("Select All");
		else
			_selectAll.setText("Select All*");
		_column.getFilter().setActive(active);
		// Sorting again re-applies the row filter. Repainting the header lets the renderer redraw
		// the filter marker.
		_table.getModel().getRowSorter().sort();
		_table.getTableHeader().repaint();
	}
}
