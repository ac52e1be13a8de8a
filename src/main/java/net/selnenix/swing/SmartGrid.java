/*
 * Lays out a search field above a scrolling smart table and ties the two together with a filter
 * adapter. Whenever the table's model property changes, the adapter is pointed at the table's
 * current model.
 */
package net.selnenix.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SmartGrid<T> extends M3Panel {

	private static final long serialVersionUID = 1L;
	SmartTable<T> _table;
	RegexFilterTextfieldAdapter _regexFilterTextfieldAdapter;
	JTextField _search;
	JScrollPane _scrollPane;

	public SmartGrid(Class<T> rowType) {
		super("ins 0, fill", "[grow]", "[][grow][]");
		_table = new SmartTable<T>(rowType);
		_search = new JTextField();
		_scrollPane = new JScrollPane();
		_regexFilterTextfieldAdapter = new RegexFilterTextfieldAdapter(_table.getModel(), _table.getTableImpl(), _search);
		add(_search, "growx, wrap");
		add(_scrollPane, "grow, wrap");
		_scrollPane.setViewportView(_table);
		_table.addPropertyChangeListener("model", new PropertyChangeListener() {
			{
				propertyChange(null);
			}
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (_regexFilterTextfieldAdapter != null)
					_regexFilterTextfieldAdapter.setTableModel((BeanTableModel<T>)getSmartTable().getTableImpl().getModel());
			}

		});
	}

	public JButton getAddRowButton() {
		return _table.getAddRowButton();
	}

	public SmartTable<T> getSmartTable() {
		return _table;
	}

	public JTextField getSearchField() {
		return _search;
	}

	public static <T> SmartGrid<T> create(Class<T> rowType) {
		return new SmartGrid<T>(rowType);
	}

}
